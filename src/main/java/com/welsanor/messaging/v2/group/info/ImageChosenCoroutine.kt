/*
 * Invoked as a suspending function, it starts an ImageUploader task for the chosen image, marked
 * as JPEG and tied to the activity's current room.
 */
package com.welsanor.messaging.v2.group.info

import android.os.AsyncTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ChosenImage
import unnamed.ImageUploader

/**
 * Starts the task for the chosen image on the main dispatcher.
 */
class ImageChosenCoroutine(
    private val activity: GroupInfoActivity,
    private val image: ChosenImage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // AsyncTask must be started from the main thread, and its background work then runs on the
        // shared thread pool.
        withContext(Dispatchers.Main) {
            ImageUploader(
                activity,
                image,
                "image/jpeg",
                true,
                activity.viewModel.room?.value?.roomId ?: ""
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
