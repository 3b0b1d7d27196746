package unnamed

import android.content.Context

/** The one meeting store of the app: the server's, cached in memory. */
object RepositoryProvider {
    private var instance: MeetingRepository? = null

    /**
     * Synchronized so concurrent first calls build one repository; it is given the application
     * context.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): MeetingRepository =
        instance ?: RepoInMemory(RepoRemote(context.applicationContext)).also { instance = it }
}
