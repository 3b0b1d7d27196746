package unnamed

/**
 * Asks for the permissions of a feature, identified by a [PermissionChecker] code.
 */
interface PermissionsValidator {

    fun requestPermission(permissionCode: Int, listener: PermissionResponse?)

    interface PermissionResponse {
        fun onPermissionGranted()

        fun onPermissionDenied()
    }

    interface PermissionResponseRational : PermissionResponse {
        fun onPermissionRationale()
    }
}
