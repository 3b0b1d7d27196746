/*
 * Error handler for conversation API requests that adds nothing to the base
 * ApiRequest.ErrorHandler logging for its request type.
 */
package com.welsanor.messaging.v2.create.conversation

import android.app.Application
import com.android.volley.VolleyError
import unnamed.ApiRequest

class ConversationErrorListener(
    requestType: ApiRequest.RequestType,
    application: Application
) : ApiRequest.ErrorHandler(application, requestType) {

    override fun logError(error: VolleyError) {
        super.logError(error)
        val networkResponse = error.networkResponse
    }
}
