/*
 * Builds and sends XMPP stanzas through Smack: text and location messages for one-to-one and group
 * chats, view/read markers, and last-activity queries. Each public method assembles a Message and
 * hands it to the private sendMessage, which moves to the IO dispatcher and passes the stanza to
 * XmppManager together with an optional MultiUserChat. For one-to-one chats a second copy is sent
 * to the user's own bare JID, carrying a RecipientExtension that names the real peer. After a
 * message with an id is sent, sendViewAndReadExtension follows with marker stanzas that refer to
 * that id.
 */
package unnamed

import android.content.Context
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.iqlast.LastActivityManager
import org.jivesoftware.smackx.iqlast.packet.LastActivity
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest

class XmppMessageUtils(private val context: Context) {
    /**
     * Resolved once at construction. When it is null, sendMessage skips the send without raising
     * an error.
     */
    private var xmppManager: XmppManager? = XmppManager.getInstance(context)

    /**
     * Instances come from the SingletonHolder base, built with this constructor and a Context.
     */
    companion object : SingletonHolder<XmppMessageUtils, Context>(
        ::XmppMessageUtils
    )

    /**
     * Smack's getLastActivity waits for the server's reply, so the call runs on the IO dispatcher.
     */
    suspend fun getLastActivity(jid: String): LastActivity = withContext(Dispatchers.IO) {
        LastActivityManager.getInstanceFor(
            xmppManager?.connection
        ).getLastActivity(JidUtils.toJid(jid))
    }

    /**
     * Returns "user@domain", with the domain picked by DomainManager from `without`. For example,
     * user "bob" with isGroup false gives "bob@" followed by the private domain for `without`.
     */
    private fun toJidWithDomain(user: String, without: String, isGroup: Boolean): String {
        return if (isGroup) {
            "$user@${DomainManager.getGroupDomain(context, without)}"
        } else {
            "$user@${DomainManager.getPrivateDomain(context, without)}"
        }
    }

    /**
     * `message` is the recipient's local part, `user` selects the domain and `body` holds the
     * text.
     */
    suspend fun sendTextMessage(
        message: String,
        messageId: String?,
        user: String,
        body: String,
        isGroup: Boolean,
        messageExtension: String?
    ) {
        // Used only in the one-to-one branch, where `!!` throws if no own JID is available.
        val connect =
            MessagingUtils.getInstance().getSelfBareJID(context)
        val toJid = toJidWithDomain(message, user, isGroup)
        Logger.debug("toWithDomain: $toJid")
        val xMessage = Message(
            JidUtils.toJid(
                toJid
            ), getMessageType(isGroup)
        )
        xMessage.body = body
        xMessage.stanzaId = messageId
        // Group stanzas carry the user's own full JID as sender.
        if (isGroup)
            xMessage.from = JidUtils.toJid(MessagingUtils.getInstance().getSelfFullfJID(context))
        if (!messageExtension.isNullOrEmpty()) xMessage.addExtension(
            ContentExtension(messageExtension)
        )
        // In one-to-one chats a receipt is always requested on the peer's copy, while the self
        // copy asks for none. The peer's copy is sent first.
        if (!isGroup) {
            val time = System.currentTimeMillis()
            DeliveryReceiptRequest.addTo(xMessage)
            // Same message addressed to our own bare JID, tagged with the real recipient
            val xMessage1 = Message(
                JidUtils.toJid(connect!!), getMessageType(isGroup)
            )
            xMessage1.stanzaId = messageId
            xMessage1.body = body
            xMessage1.addExtension(RecipientExtension(toJid))
            if (!messageExtension.isNullOrEmpty()) xMessage1.addExtension(
                ContentExtension(messageExtension)
            )
            sendMessage(xMessage, null)

            sendMessage(xMessage1, null)
            Logger.debug("private time: " + (System.currentTimeMillis() - time))
        } else {
            val time = System.currentTimeMillis()
            // In groups a receipt is requested only when NetworkUtils reports receipts as enabled.
            if (NetworkUtils.isDeliveryReceiptEnabled(context)) {
                DeliveryReceiptRequest.addTo(xMessage)
            }
            val multiUserChat2 =
                MessagingUtils.getInstance().getMultiUserChat2(
                    context,
                    DomainManager.getGroupJid(context, message, user)
                )
            sendMessage(xMessage, multiUserChat2)
            Logger.debug("group time: " + (System.currentTimeMillis() - time))
        }
        // Markers refer to the sent stanza id, so none are sent without one.
        if (messageId == null) return
        sendViewAndReadExtension(context, message, user, messageId, isGroup)
    }

    /**
     * Sends a ViewAndReadExtension to the user's own bare JID as a normal message, then a
     * ViewConversationExtension to the peer or group. Each send has its own try block, so a
     * failure in the first still lets the second go out. Each stanza gets a fresh id from
     * generateId.
     */
    suspend fun sendViewAndReadExtension(
        context: Context,
        message: String,
        user: String,
        messageId: String?,
        isGroup: Boolean
    ) {
        if (messageId == null) {
            Logger.warn("sendViewConversationPacketExtension lastMessageItem is null or its id is, lastMessageItem:$messageId")
            return
        }
        val toJid = toJidWithDomain(message, user, isGroup)
        val item = ViewAndReadExtension(
            toJid, messageId,
            isGroup
        )
        try {
            val message1 = Message(
                JidUtils.toJid(MessagingUtils.getInstance().getSelfBareJID(context)),
                Message.Type.normal
            )
            message1.addExtension(item)
            message1.stanzaId = (MessagingUtils.getInstance().generateId(context))
            sendMessage(message1, null)
        } catch (e: Exception) {
            Logger.error(e)
        }
        val item1 = ViewConversationExtension(
            toJid, messageId,
            isGroup
        )
        // groupchat is chosen only when receipts are enabled and the chat is a group. A group with
        // receipts disabled gets type chat. `and` evaluates both operands.
        val type = if (NetworkUtils.isDeliveryReceiptEnabled(context) and isGroup)
            Message.Type.groupchat
        else
            Message.Type.chat
        try {
            val message1 = Message(JidUtils.toJid(toJid), type)
            message1.addExtension(item1)
            message1.stanzaId = (MessagingUtils.getInstance().generateId(context))
            sendMessage(message1, null)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * `user` is the recipient's local part and `withDomain` selects its domain. The location and
     * optional content extensions go on both copies.
     */
    suspend fun shareLocation(
        context: Context,
        messageId: String?,
        user: String,
        isGroup: Boolean,
        locationExtension: LocationExtension?,
        withDomain: String,
        messageExtension: String?
    ) {
        if (JidValidator.isInvalid(
                "Location"
            )
        ) return
        // Taken from the instance's context. The JID lookups below use the `context` parameter.
        val connect =
            MessagingUtils.getInstance().getSelfBareJID(this.context)
        // Built by DomainManager's getGroupJid or getPrivateJid, not by toJidWithDomain.
        val id =
            if (isGroup) DomainManager.getGroupJid(
                context,
                user,
                withDomain
            ) else DomainManager.getPrivateJid(context, user, withDomain)
        val messageType = getMessageType(isGroup)
        val extension: ContentExtension? =
            if (!messageExtension.isNullOrEmpty()) ContentExtension(messageExtension) else null

        val message = Message(JidUtils.toJid(id), messageType)
        message.body = "Location"
        message.stanzaId = (messageId)
        message.addExtension(locationExtension)
        if (extension != null) {
            message.addExtension(extension)
        }
        if (isGroup) {
            message.from = JidUtils.toJid(
                MessagingUtils.getInstance().getSelfFullfJID(context)
            )
            if (NetworkUtils.isDeliveryReceiptEnabled(context)) {
                DeliveryReceiptRequest.addTo(message)
            }
            // The group is resolved through MessagingUtils.getConferenceJid, not the DomainManager
            // group JID.
            val conferenceJid =
                MessagingUtils.getConferenceJid(this.context, user)
            val multiUserChat2 =
                MessagingUtils.getInstance().getMultiUserChat2(
                    this.context,
                    conferenceJid
                )
            sendMessage(message, multiUserChat2)
        } else {
            // Unlike sendTextMessage, this sends the self copy before the peer's copy.
            DeliveryReceiptRequest.addTo(message)
            // Same message addressed to our own bare JID, tagged with the real recipient
            val message1 = Message(JidUtils.toJid(connect!!), getMessageType(isGroup))
            message1.body = "Location"
            message1.stanzaId = (messageId)
            if (extension != null) {
                message1.addExtension(extension)
            }
            message1.addExtension(locationExtension)
            message1.addExtension(RecipientExtension(id))
            sendMessage(message1, null)
            sendMessage(message, null)
        }
        if (messageId == null) return
        // user and withDomain take the local-part and domain-selector positions that
        // sendTextMessage fills with message and user.
        sendViewAndReadExtension(
            this.context,
            user,
            withDomain,
            messageId,
            isGroup
        )
    }

    /**
     * Used for message stanzas, for example isGroup true gives groupchat.
     */
    private fun getMessageType(isGroup: Boolean) =
        if (isGroup) Message.Type.groupchat else Message.Type.chat

    /**
     * multiUserChat2 is null for direct sends and set for group sends.
     */
    private suspend fun sendMessage(message: Message, multiUserChat2: MultiUserChat?) {
        withContext(Dispatchers.IO) {
            xmppManager?.sendMessage(message, multiUserChat2)
        }
    }

    /**
     * Launched in GlobalScope, so the caller does not wait for the sends and cannot cancel them,
     * and the work is not tied to any lifecycle.
     */
    fun sendViewAndReadExtensionAsync(
        context: Context,
        targetId: String,
        serverName: String,
        msgId: String,
        isGroupChat: Boolean
    ) {
        GlobalScope.launch {
            sendViewAndReadExtension(
                context,
                targetId,
                serverName,
                msgId,
                isGroupChat
            )
        }
    }
}
