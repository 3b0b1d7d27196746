/*
 * Handles the server's reply to a group-creation request and, on success, builds the room over
 * XMPP. It creates the multi-user chat room with its default configuration and sends the room one
 * groupchat stanza carrying the invite for all participants. Each other selected contact then gets
 * a direct invite pointing back to that stanza's id, and a join message goes to the current user's
 * own bare JID. The selected contacts are also collected as User objects in an AtomicReference,
 * which a coroutine hands to notifyGroupCreatedCoroutine for local storage. A failed reply or any
 * exception clears isCreatingGroup here, while on success the coroutine clears it.
 */
package com.welsanor.messaging.v2.create.conversation

import android.widget.Toast
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.json.JSONObject
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import unnamed.ApiRequest
import unnamed.GroupDescriptionExtension
import unnamed.GroupInviteExtension
import unnamed.GroupJoinExtension
import unnamed.JidUtils
import unnamed.MessagingUtils
import unnamed.User

class GroupCreateResponseListener(
    requestType: ApiRequest.RequestType,
    private val viewModel: ContactSearchViewModel,
    private val roomJid: String,
    private val roomDescription: String,
    private val roomName: String
) : ApiRequest.ResponseLogger(requestType) {

    override fun onResponse(response: JSONObject) {
        super.onResponse(response)
        try {
            // If the reply has no success key, getBoolean throws a JSONException, which the catch
            // below turns into the failure toast.
            if (response.getBoolean("success")) {
                // This maps the given room JID to its conference address. A null result makes the
                // !! below throw, which ends in the failure path.
                val roomJiD = MessagingUtils.getConferenceJid(
                    viewModel.context,
                    roomJid
                )

                // The room handle comes from the view model's XMPP connection. The create call
                // below takes a nickname, here derived from our own full JID.
                val multiUserChat: MultiUserChat =
                    MultiUserChatManager.getInstanceFor(viewModel.xmppConnection)
                        .getMultiUserChat(JidUtils.toEntityBareJid(roomJiD!!))

                val fullJid: String =
                    MessagingUtils.getInstance().getSelfFullfJID(viewModel.context)
                // Create the MUC room
                val form = multiUserChat.create(JidUtils.toResourcepart(fullJid))


                // Submit an empty configuration form to accept the default room configuration
                form.makeInstant()

                // This stanza is addressed to the room itself. Its id, stanzaId, is reused in
                // every direct invite and in the join message so they all refer back to it.
                val stanza = Message(
                    JidUtils.toEntityBareJid(roomJiD),
                    Message.Type.groupchat
                )

                val stanzaId = MessagingUtils.getInstance().generateId(viewModel.context)
                stanza.setStanzaId(stanzaId)

                // This maps each other participant's JID to the fingerprint of its domain, left
                // empty when fingerprint trust is disabled.
                val participants = HashMap<String, String>()
                val trustDomainFing =
                    DomainManager.isDomainFingerprintEnabled(viewModel.context)

                for (contact in viewModel.selectedContacts.value!!) {
                    var domainFing = ""
                    // The current user is skipped, so the map lists only other contacts.
                    if (contact.getJid(viewModel.context) !=
                        MessagingUtils.getInstance().getSelfBareJID(viewModel.context)
                    ) {
                        if (trustDomainFing) {
                            domainFing =
                                DomainManager.getDomainFingerprint(
                                    viewModel.context,
                                    contact.getDomain(
                                        viewModel.context
                                    )
                                )
                        }
                        participants[contact.getJid(viewModel.context)] = domainFing
                    }
                }

                // Include the group description in the group invitation message
                if (roomDescription.isNotEmpty()) {
                    stanza.addExtension(GroupDescriptionExtension(roomDescription))
                }

                // The room-wide invite carries the whole participant map and the trust flag, and
                // the description extension, when present, is added just before it.
                stanza.addExtension(
                    GroupInviteExtension(
                        GroupInviteExtension.Type.INVITE, participants,
                        trustDomainFing
                    )
                )
                // With a null connection the safe call sends nothing and the flow still continues.
                viewModel.xmppConnection?.sendStanza(stanza)

                // Invite each participant individually
                val currentUserBareJid =
                    MessagingUtils.getInstance().getSelfBareJID(viewModel.context)
                // Users of the new group, shared with the coroutine that stores them
                val conversationData =
                    AtomicReference<ArrayList<User>?>(ArrayList())
                // This is a second pass over the same selected contacts. Unlike the map above,
                // every contact becomes a User for storage, including ourselves if selected, and
                // its fingerprint is fetched whatever the trust flag says.
                for (contact in viewModel.selectedContacts.value!!) {
                    val user = User(
                        contact.extension,
                        DomainManager.getDomainFingerprint(
                            viewModel.context,
                            contact.getDomain(viewModel.context)
                        )
                    )
                    user.firstName = contact.name

                    conversationData.get()!!.add(user)

                    // Direct invites go only to other users. Each has its own fresh id but names
                    // the room and the room stanza's id.
                    if (user.jid != currentUserBareJid) {
                        val inviteMessage: Message = Message(
                            JidUtils.toJid(user.jid),
                            Message.Type.normal
                        )
                        inviteMessage.setStanzaId(
                            MessagingUtils.getInstance().generateId(viewModel.context)
                        )
                        if (roomDescription.isNotEmpty()) {
                            inviteMessage.addExtension(GroupDescriptionExtension(roomDescription))
                        }
                        // When fingerprint trust is off, the last argument is an empty string
                        // instead of the description.
                        inviteMessage.addExtension(
                            GroupInviteExtension(
                                GroupInviteExtension.Type.INVITE, roomJiD, stanzaId,
                                if (trustDomainFing) roomDescription else ""
                            )
                        )
                        viewModel.xmppConnection?.sendStanza(inviteMessage)
                    }
                }

                // Send the join message to ourselves
                val joinMessage: Message = Message(
                    JidUtils.toJid(currentUserBareJid!!),
                    Message.Type.normal
                )
                joinMessage.setStanzaId(
                    MessagingUtils.getInstance().generateId(viewModel.context)
                )
                // Like the direct invites, the join extension names the room and the room stanza's
                // id.
                joinMessage.addExtension(
                    GroupJoinExtension(
                        GroupJoinExtension.Type.JOIN,
                        roomJiD, stanzaId
                    )
                )
                viewModel.xmppConnection?.sendStanza(joinMessage)

                // Store the group locally and notify the callback
                viewModel.viewModelScope.launch {
                    // This runs in viewModelScope, so storing and opening the group happen after
                    // onResponse returns, and isCreatingGroup stays set until that coroutine
                    // reaches its end.
                    notifyGroupCreatedCoroutine(
                        viewModel, conversationData, roomJid,
                        roomName, roomDescription
                    )
                }
            } else {
                // A reply with success false ends creation quietly, without the toast that the
                // exception path shows.
                viewModel.isCreatingGroup = false
            }
        } catch (e: Exception) {
            // Any exception from the JSON or XMPP calls lands here, and stanzas sent before the
            // throw have already gone out.
            e.printStackTrace()
            viewModel.isCreatingGroup = false
            Toast.makeText(
                viewModel.context, viewModel.context
                    .getString(R.string.create_group_failed), Toast.LENGTH_LONG
            ).show()
        }
    }
}
