/*
 * Requests runtime and special permissions for PermissionChecker feature codes and reports each
 * outcome to a single PermissionResponse listener. requestPermission handles code 6 with an
 * overlay check and code 8 with a notification-policy check. Code 11 gets an autostart dialog
 * under some conditions. All other codes go through the normal runtime request.
 * requestPermissionsForFeatures merges several codes into one runtime request. Answers come back
 * through onRequestPermissionsResult or onActivityResult and reach the listener.
 * permissionCallback holds the pending listener, and any new request replaces it.
 */
package unnamed

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.welsanor.frsiplibrary.R

/**
 * Fragment used for request for permissions to use performed features.
 * In case of denied permission a message is shown to inform
 * user about this fact and how to enable permission in Settings.
 */
class PermissionsFragment : Fragment(), PermissionsValidator {

    /**
     * Pending listener. notifyPermissionResult sets it to null once it has answered, so a later
     * result for the same request only logs a warning.
     */
    var permissionCallback: PermissionsValidator.PermissionResponse? = null
    /**
     * Set in onAttach and not cleared anywhere in this class.
     */
    private var context: Context? = null
    /**
     * Request codes for the two settings screens started with startActivityForResult;
     * onActivityResult uses them to tell the results apart.
     */
    val overlayRequestCode = 0x155d
    val notificationPolicyRequestCode = 0x155e

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this fragment object, and with it permissionCallback, across
        // activity recreation.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only codes listed in isPermissionRequestCode are handled here. Any other code goes to
        // the superclass, and the listener is not told.
        if (isPermissionRequestCode(requestCode)) {
            // For codes 0, 1, 2, 3 and 7, the folders are migrated before the grant result is
            // checked, so migration runs even when permission was denied.
            if (requestCode == 0
                || requestCode == 1
                || requestCode == 2
                || requestCode == 3
                || requestCode == 7
            ) {
                AppUtils.migrateFrsipMobileFolder(context)
                AppUtils.migrateFrsipAcuteFolder(context)
            }

            val allGranted = PermissionChecker.allGranted(grantResults)
            notifyPermissionResult(allGranted, requestCode)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Invoke request for permission.
     *
     * @param permissionCode Permission detected by using [PermissionChecker]
     * constants to identify features permission.
     * @param listener       Callback after permission response.
     */
    override fun requestPermission(permissionCode: Int, listener: PermissionsValidator.PermissionResponse?) {
        // Below Marshmallow, a granted result is reported before the listener is stored on the
        // next line, and execution still continues into the checks below.
        if (!PermissionChecker.isMarshmallowOrLater()) {
            notifyPermissionResult(true, permissionCode)
        }
        permissionCallback = listener
        val permissions = PermissionChecker.getPermissions(permissionCode)

        // Code 6 is answered by the overlay check. If overlays are not allowed, the settings
        // dialog leads to onActivityResult with overlayRequestCode.
        if (permissionCode == 6) {
            if (PermissionChecker.canDrawOverlays(activity)) {
                notifyPermissionResult(true, permissionCode)
            } else {
                showOverlayPermissionDialog()
            }
        } else if (permissionCode == 8) {
            // Code 8 works the same way with notification policy access, through
            // checkDoNotDisturbPermission and notificationPolicyRequestCode.
            if (PermissionChecker.hasNotificationPolicyAccess(activity)) {
                notifyPermissionResult(true, permissionCode)
            } else {
                checkDoNotDisturbPermission()
            }
        } else if (permissionCode == 11 &&
            AppUtils.isAutostartEnabled(requireActivity()) &&
            !AppUtils.isVersionAtLeast(AppUtils.getLastLoginServerVersion(requireActivity()), "5.2")
        ) {
            // Code 11 reaches this point only when autostart is enabled and isVersionAtLeast
            // returns false for the last login server version against "5.2". The dialog appears
            // only while the asked flag is unset and an autostart intent exists; otherwise code 11
            // counts as granted.
            if (!AppUtils.isAutoStartAsked(activity) &&
                PermissionChecker.getAutostartIntent(activity) != null
            ) {
                showAutostartDialog()
            } else {
                notifyPermissionResult(true, permissionCode)
            }
        } else {
            // All other codes take the runtime path, and so does code 11 when its condition fails.
            // The result is granted at once if every permission is already held; otherwise the
            // system dialog opens with the feature code as the request code.
            if (PermissionChecker.hasPermissions(context, permissions)) {
                notifyPermissionResult(true, permissionCode)
            } else {
                requestPermissions(permissions, permissionCode)
            }
        }
    }

    /**
     * Request for permissions required for selected features.
     *
     * @param requestedFeatures [PermissionChecker] codes for requested permissions of features
     */
    fun requestPermissionsForFeatures(
        requestedFeatures: Array<Int>,
        listener: PermissionsValidator.PermissionResponse?
    ) {
        // Collecting into a set merges permissions shared between features, so each one is
        // requested only once.
        val permissionsSet = HashSet<String>()
        for (feature in requestedFeatures) {
            val permissions = PermissionChecker.getPermissions(feature)
            permissions.forEach { permission: String -> permissionsSet.add(permission) }
        }
        val permissions = permissionsSet.toTypedArray<String>()
        val requestCode: Int
        // When the features map to no permissions, nothing is reported and the listener is not
        // stored.
        if (permissions.isNotEmpty()) {
            // The first feature code serves as the request code for the merged request. The
            // result, the rationale check and the toast all use that code's permissions and
            // labels.
            requestCode = requestedFeatures[0]
            if (!PermissionChecker.isMarshmallowOrLater()) {
                notifyPermissionResult(true, requestCode)
            }
            permissionCallback = listener
            if (PermissionChecker.hasPermissions(context, permissions)) {
                notifyPermissionResult(true, requestCode)
            } else {
                requestPermissions(permissions, requestCode)
            }
        }
    }

    /**
     * These are the codes answered through onRequestPermissionsResult; 6, 8 and 11 are not among
     * them.
     */
    fun isPermissionRequestCode(requestCode: Int): Boolean {
        return requestCode == 0
                || requestCode == 1
                || requestCode == 2
                || requestCode == 3
                || requestCode == 4
                || requestCode == 5
                || requestCode == 7
                || requestCode == 9
                || requestCode == 10
                || requestCode == 12
                || requestCode == 13
                || requestCode == 14
    }

    fun notifyPermissionResult(permissionGranted: Boolean, permissionCode: Int) {
        var rational = false
        if (!permissionGranted) {
            val permissions = PermissionChecker.getPermissions(permissionCode)
            // rational is true when at least one of the code's permissions should show a
            // rationale. shouldShowRequestPermissionRationale returns false both before the first
            // request and after the user chooses not to be asked again.
            rational = permissions.filter { permission ->
                ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    permission
                )
            }.any()
            Logger.d(
                PermissionChecker.getFeatureName(permissionCode)
                        + " permission denied. Show rational is "
                        + rational
            )
            // The toast adds a hint to open Settings only when rational is false.
            Toast.makeText(
                requireContext(),
                if (rational)
                    "App don't have " + PermissionChecker.getFeatureLabel(permissionCode) + " permission."
                else
                    "App don't have " + PermissionChecker.getFeatureLabel(permissionCode) + " permission." + " Go to settings to grant permission.",
                Toast.LENGTH_LONG
            )
                .show()
        }
        if (permissionCallback == null) {
            Logger.w("Permission callback is null.")
            return
        }
        if (permissionGranted) {
            Logger.d(
                PermissionChecker.getFeatureName(permissionCode).toString() + " permission granted"
            )
            permissionCallback?.onPermissionGranted()
        } else {
            // onPermissionRationale is called only when rational is false and the listener
            // implements PermissionResponseRational. Every other denial gets onPermissionDenied.
            if (!rational && permissionCallback is PermissionsValidator.PermissionResponseRational) {
                (permissionCallback as PermissionsValidator.PermissionResponseRational?)!!.onPermissionRationale()
            } else {
                permissionCallback!!.onPermissionDenied()

            }
        }
        // Clearing the listener means each request is answered at most once through this method.
        permissionCallback = null
    }

    /**
     * Shows a dialog asking user to enable autostart of the app in settings.
     */
    fun showAutostartDialog() {
        // Keeps the soft keyboard hidden while the dialog is shown.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val overlayDialog = AlertDialog.Builder(requireActivity())
            .setMessage(getString(R.string.enable_autostart))
            .setPositiveButton(
                getString(R.string.enable_in_settings)
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                // Both buttons mark autostart as asked, and both report code 11 as granted,
                // whatever the user does in Settings.
                AppUtils.setAutoStartAsked(activity)
                // A null autostart intent throws at the !! and a missing activity throws from
                // startActivity; the catch logs both cases and the result is still reported.
                try {
                    val intent = PermissionChecker.getAutostartIntent(activity)
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("Cannot open activity to enable autostart. Not found")
                }
                notifyPermissionResult(true, 11)
            }
            .setNegativeButton(R.string.no) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                AppUtils.setAutoStartAsked(activity)
                notifyPermissionResult(true, 11)
            }
            .create()
        // The dialog cannot be cancelled, so the user must pick one of the two buttons, and each
        // button reports a result.
        overlayDialog.setCancelable(false)
        overlayDialog.show()
    }

    /**
     * Shows a dialog suggesting user to grant do not disturb access in settings.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun checkDoNotDisturbPermission() {
        // Requires onAttach to have run first, because a null context makes this cast throw.
        val n = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // When access is already granted, no dialog is shown and no result is reported here.
        if (PermissionChecker.isMarshmallowOrLater() &&
            !n.isNotificationPolicyAccessGranted
        ) {
            AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.do_not_disturb_permission))
                .setPositiveButton(
                    R.string.enable_permission_in_settings
                ) { _: DialogInterface, _: Int ->
                    startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS),
                        notificationPolicyRequestCode
                    )
                }
                .show()
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not read; the current access state, checked again here, decides the
        // answer.
        if (requestCode == overlayRequestCode ||
            requestCode == notificationPolicyRequestCode
        ) {
            val granted = if (requestCode == notificationPolicyRequestCode)
                (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationPolicyAccessGranted
            else
                Settings.canDrawOverlays(context)
            // This path calls the listener directly. It neither clears permissionCallback nor
            // shows the denial toast the way notifyPermissionResult does.
            if (!granted)
                permissionCallback?.onPermissionDenied()
            else
                permissionCallback?.onPermissionGranted()
        }
    }

    /**
     * This method handles rationale when requestPermission was
     * called for permission_overlay and not granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun showOverlayPermissionDialog() {
        // Returns at once, reporting nothing, when overlays are already allowed.
        if (PermissionChecker.canDrawOverlays(context)) return
        // requireActivity throws IllegalStateException when the fragment is detached; catching it
        // skips the dialog.
        try {
            requireActivity()
        } catch (e: IllegalStateException) {
            Logger.w("Fragment not attached to context. Not showing dialog for system alert window")
            return
        }

        // The message text depends on a device check in AppUtils.
        val message = if (AppUtils.isXiaomi())
            R.string.no_start_in_background_access
        else
            R.string.no_alert_window_access

        // The settings screen opens for this package, and its result comes back to
        // onActivityResult under overlayRequestCode.
        AlertDialog.Builder(requireActivity())
            .setMessage(getString(message))
            .setPositiveButton(
                getString(R.string.enable_permission_in_settings)
            ) { _: DialogInterface, _: Int ->
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + requireContext().packageName)
                    ), overlayRequestCode
                )
            }
            .show()
    }

    companion object {

        /**
         * Static field used for logging.
         */
        @JvmStatic
        val TAG: String = PermissionsFragment::class.java.simpleName

        /**
         * Static factory method used to create fragment.
         *
         * @return New instance of [PermissionsFragment]
         */
        @JvmStatic
        fun newInstance(): PermissionsFragment {
            return PermissionsFragment()
        }
    }
}
