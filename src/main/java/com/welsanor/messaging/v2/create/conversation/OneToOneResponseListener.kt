/*
 * Handles the server's reply to a one-to-one conversation request. On success, it builds a User
 * from the contact's extension and the fingerprint of the contact's domain, and hands it to the
 * view model under the given JID.
 */
package com.welsanor.messaging.v2.create.conversation

import com.welsanor.messaging.crosssite.DomainManager
import org.jivesoftware.smack.SmackException
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiRequest
import unnamed.Contact
import unnamed.Logger
import unnamed.User

class OneToOneResponseListener(
    requestType: ApiRequest.RequestType,
    private val contact: Contact,
    private val viewModel: CreateConversationViewModel,
    private val jid: String
) : ApiRequest.ResponseLogger(requestType) {
    override fun onResponse(response: JSONObject) {
        super.onResponse(response)
        Logger.log("Response: $response")
        try {
            // A missing success key raises a JSONException. That and the two connection-related
            // exceptions below are only printed, with no further handling.
            if (response.getBoolean("success")) {
                val user = User(
                    contact.extension, DomainManager.getDomainFingerprint(
                        viewModel.context,
                        contact.getDomain(viewModel.context)
                    )
                )
                viewModel.addUser(jid, user)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: SmackException.NotConnectedException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
