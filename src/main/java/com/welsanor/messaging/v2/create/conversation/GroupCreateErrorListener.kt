/*
 * Handles a failed group-creation request. After the base error logging, it clears the view
 * model's group-creation flag and shows a long failure toast.
 */
package com.welsanor.messaging.v2.create.conversation

import android.app.Application
import android.widget.Toast
import com.android.volley.VolleyError
import com.welsanor.messaging.R
import unnamed.ApiRequest

class GroupCreateErrorListener(
    requestType: ApiRequest.RequestType,
    private val viewModel: ContactSearchViewModel,
    application: Application
) : ApiRequest.ErrorHandler(application, requestType) {
    override fun logError(error: VolleyError) {
        super.logError(error)
        // The success path clears this same flag once the group is stored, so both outcomes end
        // the creation state.
        viewModel.isCreatingGroup = false
        val networkResponse = error.networkResponse
        Toast.makeText(
            viewModel.context, viewModel.context
                .getString(R.string.create_group_failed), Toast.LENGTH_LONG
        ).show()
    }
}
