package com.welsanor.messaging.v2.create.conversation

import android.os.AsyncTask
import kotlinx.coroutines.CoroutineScope

// Starts the activity's pending image upload task on the shared thread pool.
class UploadImageCoroutine(private val activity: CreateConversationActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Throws NullPointerException if imageUploader is null. The pool runs it in parallel, not
        // queued serially.
        activity.imageUploader!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
