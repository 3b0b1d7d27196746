/*
 * Backs a settings screen: it reads shared preferences and app state, and publishes UI events
 * through MutableLiveData fields that the screen observes. Construction runs start(), which syncs
 * profiles, may register a connectivity receiver that posts to statusEvent, and refreshes the
 * ringtone title; release() unregisters that receiver. Call actions go through
 * confirmCallThenRun(), which either runs the hang-up-and-restart step at once or stores it in
 * pendingAction and signals ongoingCallEvent so the screen can confirm first. Avatar and QR login
 * requests first go to permissionsValidator, and the nested callbacks carry on only after
 * permission is granted.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welsanor.call.LinphoneManager
import com.welsanor.frsiplibrary.network.NetworkManager
import com.welsanor.settings.v2.web.login.QRWebLoginActivity
import welsanor.com.root.R
import org.linphone.RootApplication
import org.linphone.RootMainActivity
import org.linphone.setup.LoginFragmentBase

/**
 * The init block copies the constructor parameters into the nullable private fields, and there
 * scheduleEnabled and presenceEnabled overwrite their true defaults.
 */
class SettingsViewModel(
    application: Application,
    scheduleRepository: AccountManager2,
    scheduleEnabled: Boolean,
    presenceEnabled: Boolean,
    settingsCallback: AbstractSettingsPresenter.CallActions,
    permissionsValidator: PermissionsValidator
) : ViewModel() {

    /**
     * Computed once at construction; when true and PTT is not disabled, start() clears syncNeeded
     * so a later start() skips the profile sync.
     */
    var hasSavedNumber: Boolean = AppUtils.isHttpNumberingPlanEnabled(application)
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    var scheduleEnabled: Boolean = true
    var presenceEnabled: Boolean = true
    var scheduleLabel: String = ""

    private lateinit var imageChooserManager: ImageChooserController

    private val application: Application?
    private val scheduleRepository: AccountManager2?
    private val settingsCallback: AbstractSettingsPresenter.CallActions?
    private val permissionsValidator: PermissionsValidator?

    private var voipAvailable: Boolean = DeviceUtils.getPrimaryOption()
    /**
     * Holds the connectivity receiver that is currently registered, or null; start() replaces it
     * and release() clears it.
     */
    private var networkReceiver: NetworkManager? = null
    /**
     * Read once from DeviceUtils; when true, start() skips the sync-flag and receiver steps, and
     * it is also the initial value of inAppNotification.
     */
    var pttDisabled: Boolean = DeviceUtils.isSecondaryFeatureEnabled()
        private set

    // Public state
    var fullName = ""

    // LiveData for UI events
    val callActivated = MutableLiveData<Boolean>(false)
    val ongoingCallEvent = MutableLiveData<Boolean>(false)
    val logoutInProgress = MutableLiveData<Boolean>(false)
    val logoutError = MutableLiveData<Boolean>(false)
    val ringtoneTitle = MutableLiveData<String>("")
    val statusEvent = MutableLiveData<PcPresence>()
    val errorMessage = MutableLiveData<String>("")
    val avatarFetched = MutableLiveData<Boolean>(false)
    val showSignOutOptions = MutableLiveData<Boolean>(false)
    val inAppNotification = MutableLiveData<Boolean>(pttDisabled)

    // Internal state
    private var callInProgress = false
    /**
     * Set by confirmCallThenRun() to the hang-up-and-restart step; when ongoingCallEvent fires,
     * the observer can run it after the user confirms.
     */
    var pendingAction: Runnable? = null
        private set
    var selfName = ""
        private set
    /**
     * Starts true so the first start() syncs profiles; once cleared it stays false for this
     * instance.
     */
    private var syncNeeded = true
    val syncing: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Not cached: each read asks AppUtils again, so it reflects the current presence state.
     */
    val presenceStatusCode: Int
        get() : Int = AppUtils.getPresenceState(application!!)

    val presenceStatus: String
        get() : String = AppUtils.getPresenceStatus(application!!)

    private fun onAvatarFetched() {
        Logger.info("Avatar Fetched")
        avatarFetched.value = true
    }

    /**
     * The property initializers above run before this block, so start() here sees syncNeeded,
     * networkReceiver, syncing and the LiveData fields already set; a property used by start()
     * that is declared below this block would still be uninitialized when start() runs.
     */
    init {
        this.application = application
        this.scheduleRepository = scheduleRepository
        this.scheduleEnabled = scheduleEnabled
        this.presenceEnabled = presenceEnabled
        this.settingsCallback = settingsCallback
        this.permissionsValidator = permissionsValidator
        this.scheduleLabel = application.getString(R.string.follow_my_schedule)
        selfName = MessagingUtils.getInstance().getFormattedJid(application)
        start()
    }

    /**
     * Ends every call on the core if there is one, re-enables the service on a RootApplication,
     * then tells settingsCallback to hang up; a null core or callback just skips that step.
     */
    private fun terminateCallsAndRestart() {
        val lm = LinphoneManager.getCore()
        lm?.terminateAllCalls()
        val app = application
        if (app is RootApplication) {
            app.setServiceEnabled(true)
        }
        settingsCallback?.onHangup()
    }

    fun updateRingtoneTitle() {
        val ringtonePref = preferences.getString(
            application!!.getString(R.string.pref_ringing_tone),
            RingtoneHelper.getDefaultRingtoneUri(application)
        )
        val defaultTitle = application.getString(R.string.ringtone_default)
        // The stored URI's own title is used on a Pit build or whenever the stored value differs
        // from this constant; only a non-Pit build holding exactly this constant shows the default
        // title.
        val newRingtoneTitle = if (DeviceUtils.isPitBuild() || ringtonePref != "com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE") {
            RingtoneManager.getRingtone(application, Uri.parse(ringtonePref)).getTitle(application)
        } else {
            defaultTitle
        }
        ringtoneTitle.value = newRingtoneTitle
    }

    /**
     * Falls back from the stored full name to the username when the full name is empty, then, on a
     * RootApplication, maps that value through getFullNameByImUser; either prefs lookup throws if
     * it returns null.
     */
    fun resolveFullName(): String {
        var selfName = AccountPrefs.getFullName(application)!!
        if (selfName.isEmpty()) {
            selfName = AccountPrefs.getUsername(application)!!
        }
        fullName = selfName
        val app = application
        if (app is RootApplication) {
            fullName = app.getFullNameByImUser(selfName)
        }
        return fullName
    }

    fun syncContacts() {
        setSyncing(false)

        // Loads the default profiles only when the shared list is null or empty, so a list that
        // already has entries is kept.
        if (LoginFragmentBase.profiles == null || LoginFragmentBase.profiles!!.size < 1) {
            LoginFragmentBase.profiles = ProfileDatabase.Companion.get(application!!).allProfilesDefault()
        }

        setSyncing(true)
    }

    fun start() {
        if (syncNeeded) {
            syncContacts()
        }

        if (!pttDisabled) {
            if (hasSavedNumber) {
                syncNeeded = false
            }
            // Any earlier receiver is unregistered first, so calling start() again leaves just one
            // receiver registered.
            if (voipAvailable) {
                networkReceiver?.let { application!!.unregisterReceiver(it) }
                networkReceiver = object : NetworkManager() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val statusCode = NetworkManager.getNetworkType(context)
                        // A network type of 0 shows network_error and any other value shows
                        // connected; for example, type 1 posts PcPresence(1, the connected text).
                        val status = context.getString(if (statusCode == 0) R.string.network_error else R.string.connected)
                        statusEvent.value = PcPresence(statusCode, status)
                    }
                }
                application!!.registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
        updateRingtoneTitle()
    }

    /**
     * Does nothing when no receiver is registered, and nulls the field so a second call does not
     * unregister the same receiver again.
     */
    fun release() {
        networkReceiver?.let { application!!.unregisterReceiver(it) }
        networkReceiver = null
    }

    fun confirmCallThenRun() {
        val lm = LinphoneManager.getCore()
        pendingAction = Runnable {
            terminateCallsAndRestart()
        }
        // With at least one active call, the action waits for confirmation through
        // ongoingCallEvent; with no core or zero calls it runs at once.
        if (lm != null && lm.callsNb > 0) {
            Logger.debug("on going call, size: %d", lm.callsNb)
            ongoingCallEvent.value = true
        } else {
            pendingAction!!.run()
        }
    }

    /**
     * logoutInProgress stays true until the registrar calls back; onError then sets logoutError,
     * while onSuccess disables the service and hangs up.
     */
    fun logout() {
        logoutInProgress.value = true
        DeviceRegistrar.unregister(
            application,
            AccountPrefs.getUsername(application),
            object : DeviceRegistrar.RegistrarCallback {
                override fun onError(errorMsg: String) {
                    logoutInProgress.value = false
                    logoutError.value = true
                }

                override fun onSuccess() {
                    if (application is RootApplication) {
                        application.setServiceEnabled(false)
                    }
                    settingsCallback!!.onHangup()
                    logoutInProgress.value = false
                }
            })
    }

    /**
     * When callInProgress is true this only signals callActivated; otherwise the request goes
     * through the ongoing-call check in confirmCallThenRun().
     */
    fun handleCallRequest() {
        if (callInProgress) {
            callActivated.value = true
        } else {
            confirmCallThenRun()
        }
    }

    fun setStatus(statusCode: Int, status: String) {
        statusEvent.value = PcPresence(statusCode, status)
    }

    /** The sign-out button: the page asks whether to sign out of this device or of all devices. */
    fun signOut() {
        showSignOutOptions.value = true
    }

    fun setSyncing(isSyncing: Boolean) {
        syncing.value = isSyncing
    }

    fun chooseAvatarImage(activity: Activity) {
        // Request code 1 is also used by startQrLogin; the callback object passed in decides what
        // happens after permission is granted.
        permissionsValidator!!.requestPermission(1, ImageOptionsCallback(activity, this))
    }

    fun hasPttGroup(): Boolean {
        return preferences.getBoolean(application!!.getString(R.string.pref_has_ptt_group), false)
    }

    /**
     * The download helper runs onAvatarFetched as its callback, which sets avatarFetched to true.
     */
    fun fetchAvatar() {
        ContactSyncHelper.downloadAvatar(application!!, AccountPrefs.getAccount(application),
            Runnable { this.onAvatarFetched() })
    }

    fun startQrLogin(activity: Activity) {
        permissionsValidator!!.requestPermission(1, QrLoginCallback(activity));
    }

    /**
     * After permission is granted it shows a dialog of image_options items; the chosen item
     * configures the view model's imageChooserManager and starts the chooser.
     */
    class ImageOptionsCallback(
        private val activity: Activity,
        private val viewModel: SettingsViewModel
    ) : PermissionsValidator.PermissionResponse {

        override fun onPermissionDenied() {}

        override fun onPermissionGranted() {
            val imagePickerDialog = AlertDialog.Builder(activity)
                .setItems(viewModel.application!!.resources.getStringArray(R.array.image_options)) { dialog, which ->
                    onImageOptionSelected(viewModel, activity, dialog, which)
                }
                .create()

            imagePickerDialog.show()
        }

        fun onImageOptionSelected(viewModel : SettingsViewModel, activity : Activity, dialog: DialogInterface, which: Int) {
            // Item 0 gives camera false and type 294; any other item gives camera true and type
            // 291.
            val camera = (which != 0)
            dialog.dismiss()

            val type = if (camera) {
                291
            } else {
                294
            }
            // Each selection makes a new controller, which replaces any earlier one the view model
            // holds.
            viewModel.imageChooserManager = ImageChooserController(activity, type, StorageDirs.getImagesDirectory().path, false, DeviceUtils.getFileProviderPackage())
            viewModel.imageChooserManager.setImageChooserListener(AvatarImageCallback(activity, viewModel))
            // A failure in choose() or in the cast to RootMainActivity is printed and its message
            // posted to errorMessage; choose() has already run by the time the cast happens.
            try {
                viewModel.imageChooserManager.choose()
                val rma = (activity as RootMainActivity)
                rma.setEchoCallback(viewModel.imageChooserManager)
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.errorMessage.value = e.message
            }
        }

        /**
         * Receives the chooser result: a chosen image is uploaded as image/jpeg under the user's
         * formatted JID, and an error reason is posted to errorMessage.
         */
        private class AvatarImageCallback (
            private val activity: Activity,
            private val viewModel: SettingsViewModel
        )  : ImageChooserCallback {

            private fun uploadImage(input: Activity, image: ChosenImage, viewModel: SettingsViewModel) {
                ImageUploader(
                    input,
                    image,
                    "image/jpeg",
                    false,
                    MessagingUtils.getInstance()
                        .getFormattedJid(viewModel.application)
                ).execute()
            }

            override fun onImageChosen(image: ChosenImage) {
                // The upload is built and started on the activity's UI thread.
                activity.runOnUiThread {
                    uploadImage(activity, image, viewModel)
                }
            }

            override fun onError(reason: String) {
                viewModel.errorMessage.value = reason
            }
        }
    }

    /**
     * Opens QRWebLoginActivity only after permission is granted; a denial does nothing.
     */
    class QrLoginCallback(
        private val activity: Activity
    ) : PermissionsValidator.PermissionResponse {
        override fun onPermissionDenied() {}
        override fun onPermissionGranted() {
            val qrLogin = Intent(activity, QRWebLoginActivity::class.java)
            activity.startActivity(qrLogin)
        }
    }
}
