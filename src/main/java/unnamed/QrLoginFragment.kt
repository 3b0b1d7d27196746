/*
 * Shows a QR login screen with a scan image, a profile button and a manual sign-in button, and
 * passes each tap to the hosting RootLoginActivity. It casts `activity` to RootLoginActivity
 * directly, so it only works inside that activity. Tapping the scan image asks the activity for
 * scan permission; when permission is granted, the callback waits 500 ms and then rebuilds the
 * activity's presenter. The profile button opens the activity's profile screen for a result. Views
 * are bound in onViewCreated, so the lateinit fields must not be read before it runs.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import welsanor.com.root.R
import org.linphone.setup.RootLoginActivity

open class QrLoginFragment : Fragment() {
    lateinit var imageScan: ImageView
    open lateinit var buttonSignInManually: Button
    open lateinit var buttonProfile: Button

    companion object {
        /**
         * Request code for startActivityForResult; the result arrives in the activity's
         * onActivityResult, not in this fragment.
         */
        const val REQUEST_CODE_LOGIN = 6904
    }

    class DelayedLoginCallback(private val fragment: QrLoginFragment) : PermissionsValidator.PermissionResponse {
        override fun onPermissionDenied() {}
        override fun onPermissionGranted() {
            // Runs half a second after the grant on the current thread's looper, then rebuilds the
            // presenter in the hosting activity.
            Handler().postDelayed({ (fragment.activity as RootLoginActivity).setupPresenter() }, 500)
        }
    }

    private fun openLoginActivity(v: View) {
        val loginClass = (activity as RootLoginActivity).profileActivityClass
        // CLEAR_TOP removes any activities above an existing instance of the profile screen, so a
        // second launch does not stack a new copy on top.
        val intent = Intent(activity, loginClass).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }//FLAG_ACTIVITY_CLEAR_TOP
        activity?.startActivityForResult(intent, REQUEST_CODE_LOGIN)
        activity?.overridePendingTransition(R.anim.slide_in_up, 0)
        // Half a second after the launch, the presenter is rebuilt and permission is marked
        // pending, the same reset that resetLoginScreen does.
        Handler().postDelayed({ resetLoginScreen() }, 500)
    }

    fun resetLoginScreen() {
        (activity as RootLoginActivity).setupPresenter()
        (activity as RootLoginActivity).setPermissionPending(true)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onScanClicked(v: View) {
        (activity as RootLoginActivity).requestScanPermission(DelayedLoginCallback(this))
    }

    @Suppress("UNUSED_PARAMETER")
    fun onSignInManuallyClicked(v: View) {
        (activity as RootLoginActivity).startScanTransition(imageScan, this)
        (activity as RootLoginActivity).setPermissionPending(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageScan = view.findViewById(R.id.ivScan)
        // The name "scan" pairs this view with the shared-element transition that
        // onSignInManuallyClicked starts by passing imageScan.
        ViewCompat.setTransitionName(imageScan, "scan")
        imageScan.setOnClickListener { onScanClicked(it) }

        buttonProfile = view.findViewById(R.id.btnProfile)
        // Hidden only when a context is available and there are no profiles
        buttonProfile.visibility =
            if (context?.let { ProfileDatabase.Companion.get(it).allProfilesDefault().isEmpty() } == true) View.GONE else View.VISIBLE
        buttonProfile.setOnClickListener { openLoginActivity(it) }

        buttonSignInManually = view.findViewById(R.id.btnSignInManually)
        buttonSignInManually.setOnClickListener { onSignInManuallyClicked(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    /**
     * Subclasses may return another layout, but it must still contain ivScan, btnProfile and
     * btnSignInManually, or onViewCreated fails.
     */
    open fun getLayoutResId(): Int {
        return R.layout.layout_fragment_qrcode_login
    }
}
