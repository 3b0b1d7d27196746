package unnamed

import com.welsanor.frsiplibrary.applications.FrsipApplication

/**
 * Runs the avatar loader once the application has loaded the avatar.
 */
class AvatarLoaderCallback(private val loader: AvatarLoader) : FrsipApplication.DeviceCallback {
    override fun onSuccess() {
        loader.run()
    }

    override fun onFailure() {
    }
}
