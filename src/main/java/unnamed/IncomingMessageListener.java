package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.Date;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.Jid;

import com.welsanor.messaging.crosssite.DomainManager;

/**
 * Keeps the one-to-one chat messages that reach the XMPP session in the message store, in the conversation with
 * their sender, and the group messages in their group's conversation (the sender is the occupant, whose nick is the
 * sender's full address; the user's own come back from the room and are skipped), and has them notified; a file sent
 * with one is downloaded (MessageRepository.insertBatchMessages), a position shared with one kept with it.
 */
public class IncomingMessageListener implements StanzaListener {

    public static final StanzaFilter FILTER = new AndFilter(new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.GROUPCHAT),
            new OrFilter(MessageWithBodiesFilter.INSTANCE,
                    new StanzaExtensionFilter(ViewConversationExtension.ELEMENT, ViewConversationExtension.NAMESPACE)));

    private final Context context;

    public IncomingMessageListener(Context context) {
        this.context = context;
    }

    /** One at a time: messages that arrive together (on the async listener's threads) would each make the sender's conversation. */
    @Override
    public synchronized void processStanza(Stanza stanza) {
        Message message = (Message) stanza;
        Jid from = message.getFrom();
        if (from == null || from.getLocalpartOrNull() == null) {
            return;
        }
        String id = message.getStanzaId() != null ? message.getStanzaId() : MessagingUtils.getInstance().generateId(context);
        MessageRepository repository = MessageRepository.getInstance(context);
        if (repository.isMessageExistsAsync(id)) {
            Logger.debug("Message %s already stored", id);
            return;
        }
        boolean isGroup = message.getType() == Message.Type.groupchat;
        String address = isGroup ? from.getResourceOrEmpty().toString() : from.toString();
        String senderId = address.split("@")[0];
        if (isGroup && (address.isEmpty() || senderId.equals(MessagingUtils.getLoginPrefs(context).uid))) {
            return;
        }
        ContactInfo group = isGroup ? repository.getGroupAsync(from.getLocalpartOrNull().toString(), "") : null;
        if (isGroup && group == null) {
            return;
        }
        // the store names the users of this server with no server name
        String domain = address.contains("@") ? address.split("[@/]")[1] : DomainManager.getServerName(context);
        String serverName = DomainManager.isLocalServer(context, domain) ? "" : domain;
        User sender = repository.insertUserAsync(new User(senderId, serverName));
        ConversationGroup conversation = repository.getOrInsertConversationAsync(group, isGroup ? null : sender);
        // the sender has seen the chat up to a message: the user's messages up to it are read by him
        ExtensionElement seen = message.getExtensionElement(ViewConversationExtension.ELEMENT, ViewConversationExtension.NAMESPACE);
        if (seen instanceof StandardExtensionElement) {
            repository.launchSetMessageStatesToRead(((StandardExtensionElement) seen).getFirstElement("msgId").getText(), sender,
                    new ConversationDetails(conversation, group, isGroup ? null : sender, null, 0));
            return;
        }
        DelayInformation delay = DelayInformation.from(message);
        Message2 message2 = new Message2(id, conversation.getUid(), delay != null ? delay.getStamp() : new Date(),
                message.getBody(), 0, null, true, false, sender.getUid(), false);

        // a file sent with the message (FileUploadTask's AttachmentExtension): its id on the IM server, to download
        ExtensionElement element = message.getExtensionElement(AttachmentExtension.ELEMENT, AttachmentExtension.NAMESPACE);
        StandardExtensionElement file = element instanceof StandardExtensionElement ? (StandardExtensionElement) element : null;
        Attachment attachment = file == null ? null : new Attachment(id, file.getFirstElement("id").getText(),
                Long.parseLong(file.getFirstElement("size").getText()), file.getFirstElement("name").getText(),
                file.getFirstElement("type") == null ? "" : file.getFirstElement("type").getText(),
                Integer.parseInt(file.getFirstElement("attachmentType").getText()));
        // a position shared with it (XmppMessageUtils.shareLocation's LocationExtension)
        element = message.getExtensionElement(LocationExtension.ELEMENT, LocationExtension.NAMESPACE);
        StandardExtensionElement place = element instanceof StandardExtensionElement ? (StandardExtensionElement) element : null;
        Location2 location = place == null ? null : new Location2(id, place.getFirstElement("isLive").getText(),
                place.getFirstElement("latitude").getText(), place.getFirstElement("longitude").getText());
        MessageWithDetails details = new MessageWithDetails(message2, null, attachment, location, null, sender);

        Bundle notification = new Bundle();
        notification.putSerializable("conversationDetails", new ConversationDetails(conversation, group, isGroup ? null : sender, null, 0));
        notification.putSerializable("messageDetails", details);
        notification.putBoolean("withTone", true);
        repository.launchInsertBatchMessages(Collections.singletonList(message2),
                attachment == null ? Collections.emptyList() : Collections.singletonList(attachment),
                location == null ? Collections.emptyList() : Collections.singletonList(location), Collections.emptyList(),
                attachment == null ? Collections.emptyList() : Collections.singletonList(details),
                Collections.singletonList(notification));
    }
}
