package com.welsanor.messaging.v2.group.info

import android.os.AsyncTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ImageUploadTask
import unnamed.SelectedImage

/**
 * Starts the task for the chosen image on the main dispatcher.
 */
class ImageChosenCoroutine(
    private val activity: GroupInfoActivity,
    private val image: SelectedImage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            ImageUploadTask(
                activity,
                image,
                "image/jpeg",
                activity.viewModel.getGroupInfo()?.value
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }
}
