package com.welsanor.messaging.v2.create.conversation

import android.os.AsyncTask
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the activity's pending image upload task on the thread pool.
 */
class UChatUploadImageCoroutine(private val activity: UChatCreateConversationActivity) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.imageUploader!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
