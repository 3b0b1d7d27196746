package unnamed

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.preference.PreferenceManager
import androidx.appcompat.app.AlertDialog
import com.welsanor.call.LinphoneManager
import com.welsanor.settings.v2.web.login.QRWebLoginActivity
import welsanor.com.root.R
import org.linphone.RootApplication
import org.linphone.RootMainActivity
import org.linphone.setup.LoginFragmentBase

class SettingsViewModel(
    application: Application,
    scheduleRepository: AccountManager2,
    scheduleEnabled: Boolean,
    presenceEnabled: Boolean,
    settingsCallback: AbstractSettingsPresenter.CallActions,
    permissionsValidator: PermissionsValidator
) : ViewModelBase() {

    var hasSavedNumber: Boolean = AppUtils.isHttpNumberingPlanEnabled(application)
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    var scheduleEnabled: Boolean = true
    var presenceEnabled: Boolean = true
    var scheduleLabel: String = ""

    private lateinit var imageChooserManager: ImageChooserManager

    private val application: Application?
    private val scheduleRepository: AccountManager2?
    private val settingsCallback: AbstractSettingsPresenter.CallActions?
    private val permissionsValidator: PermissionsValidator?

    private var voipAvailable: Boolean = DeviceUtils.isVoipAvailable()
    var pttDisabled: Boolean = DeviceUtils.isPttDisabled()
        private set

    // Public state
    var fullName = ""

    // LiveData for UI events
    val callActivated = MutableLiveData<Boolean>(false)
    val ongoingCallEvent = MutableLiveData<Boolean>(false)
    val logoutInProgress = MutableLiveData<Boolean>(false)
    val logoutError = MutableLiveData<Boolean>(false)
    val ringtoneTitle = MutableLiveData<String>("")
    val statusEvent = MutableLiveData<StatusEvent>()
    val errorMessage = MutableLiveData<String>("")
    val avatarFetched = MutableLiveData<Boolean>(false)

    // Internal state
    private var callInProgress = false
    var pendingAction: Runnable? = null
        private set
    var selfName = ""
        private set
    private var syncNeeded = true
    val syncing: MutableLiveData<Boolean> = MutableLiveData(false)

    val presenceStatusCode: Int
        get() : Int = AppUtils.getPresenceState(application!!)

    val presenceStatus: String
        get() : String = AppUtils.getPresenceStatus(application!!)

    private fun onAvatarFetched() {
        Logger.info("Avatar Fetched")
        avatarFetched.value = true
    }

    init {
        this.application = application
        this.scheduleRepository = scheduleRepository
        this.scheduleEnabled = scheduleEnabled
        this.presenceEnabled = presenceEnabled
        this.settingsCallback = settingsCallback
        this.permissionsValidator = permissionsValidator
        this.scheduleLabel = application.getString(R.string.follow_my_schedule)
        selfName = MessagingUtils.getInstance().getSelfName(application)
        start()
    }

    private fun terminateCallsAndRestart() {
        val lm = LinphoneManager.getCore()
        lm?.terminateAllCalls()
        val app = application
        if (app is RootApplication) {
            app.setSyncEnabled(true)
        }
        settingsCallback?.onHangup()
    }

    fun updateRingtoneTitle() {
        val ringtonePref = preferences.getString(
            application!!.getString(R.string.pref_ringing_tone),
            RingtoneUtils.getDefaultRingtone(application)
        )
        val defaultTitle = application.getString(R.string.ringtone_default)
        val newRingtoneTitle = if (DeviceUtils.isPttDisabled() || ringtonePref != "com.welsanor.settings.RootSettingsPresenter.WELSANOR_RINGING_TONE") {
            RingtoneManager.getRingtone(application, Uri.parse(ringtonePref)).getTitle(application)
        } else {
            defaultTitle
        }
        ringtoneTitle.value = newRingtoneTitle
    }

    fun resolveFullName(): String {
        var selfName = MessagingUtils.getInstance().getUsername(application)!!
        if (selfName.isEmpty()) {
            selfName = AccountPrefs.getAccountIdentifier(application)!!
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

        if (LoginFragmentBase.profiles == null || LoginFragmentBase.profiles!!.size < 1) {
            LoginFragmentBase.profiles = ProfileStore.getInstance(application).loadProfiles()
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
            if (voipAvailable) {
                VoipStarter.start(application, object : VoipStarter.Callback {
                    override fun onError(errorMsg: String) {}
                    override fun onStatus(statusCode: Int, status: String) {
                        statusEvent.value = StatusEvent(statusCode, status)
                    }
                })
            }
        }
        updateRingtoneTitle()
    }

    fun confirmCallThenRun() {
        val lm = LinphoneManager.getCore()
        pendingAction = Runnable {
            terminateCallsAndRestart()
        }
        if (lm != null && lm.callsNb > 0) {
            Logger.debug("on going call, size: %d", lm.callsNb)
            ongoingCallEvent.value = true
        } else {
            pendingAction!!.run()
        }
    }

    fun logout() {
        logoutInProgress.value = true
        LogoutHelper.logout(
            application,
            AccountPrefs.getAccountIdentifier(application),
            object : LogoutHelper.LogoutCallback {
                override fun onError(errorMsg: String) {
                    logoutInProgress.value = false
                    logoutError.value = true
                }

                override fun onSuccess() {
                    if (application is RootApplication) {
                        application.setSyncEnabled(false)
                    }
                    settingsCallback!!.onHangup()
                    logoutInProgress.value = false
                }
            })
    }

    fun handleCallRequest() {
        if (callInProgress) {
            callActivated.value = true
        } else {
            confirmCallThenRun()
        }
    }

    fun setStatus(statusCode: Int, status: String) {
        statusEvent.value = StatusEvent(statusCode, status)
    }

    fun setSyncing(isSyncing: Boolean) {
        syncing.value = isSyncing
    }

    fun chooseAvatarImage(activity: Activity) {
        permissionsValidator!!.requestPermission(1, ImageOptionsCallback(activity, this))
    }

    fun hasPttGroup(): Boolean {
        return preferences.getBoolean(application!!.getString(R.string.pref_has_ptt_group), false)
    }

    fun fetchAvatar() {
        ContactSyncHelper.downloadAvatar(application, AccountPrefs.getAccountIdentifier(application),
            Runnable { this.onAvatarFetched() })
    }

    fun startQrLogin(activity: Activity) {
        permissionsValidator!!.requestPermission(1, QrLoginCallback(activity));
    }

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
            val camera = (which != 0)
            dialog.dismiss()

            val type = if (camera) {
                291
            } else {
                294
            }
            viewModel.imageChooserManager = ImageChooserManager(activity, type, AppStorage.getImageDir().path, false, DeviceUtils.isTablet())
            viewModel.imageChooserManager.setImageChooserListener(AvatarImageCallback(activity, viewModel))
            try {
                viewModel.imageChooserManager.choose()
                val rma = (activity as RootMainActivity)
                rma.setEchoCallback(viewModel.imageChooserManager)
            } catch (e: Exception) {
                e.printStackTrace()
                viewModel.errorMessage.value = e.message
            }
        }

        private class AvatarImageCallback (
            private val activity: Activity,
            private val viewModel: SettingsViewModel
        )  : ImageChooserListener {

            private fun uploadImage(input: Activity, image: ChosenImage, viewModel: SettingsViewModel) {
                AvatarUploadTask(
                    input,
                    image,
                    "image/jpeg",
                    false,
                    MessagingUtils.getInstance()
                        .getSelfName(viewModel.application)
                ).execute()
            }

            override fun onImageChosen(image: ChosenImage) {
                activity.runOnUiThread {
                    uploadImage(activity, image, viewModel)
                }
            }

            override fun onError(reason: String) {
                viewModel.errorMessage.value = reason
            }
        }
    }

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
