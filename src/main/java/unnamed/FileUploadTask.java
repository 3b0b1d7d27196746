/*
 * Uploads one file as a multipart POST on a background thread and, on success, announces it over
 * XMPP in a message carrying the attachment extension. The constructor builds the attachment and
 * records the file in a shared in-progress set. onPreExecute seeds the progress map at 0,
 * doInBackground joins a group room if needed, posts the file and sends the message, and
 * updateProgress feeds onProgressUpdate, which throttles broadcasts. The attachment's uploaded
 * flag, set in the background, decides whether onPostExecute on the main thread reports failure
 * before it broadcasts completion and sweeps the cache directory.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsanor.messaging.R;
import com.welsanor.messaging.crosssite.DomainManager;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileUploadTask extends AsyncTask<Void, Integer, Void> {

    public final XMPPConnection connection;
    public AttachmentExtension attachment;
    public Context context;
    public File file;
    public MultiUserChat groupChat;
    public String body;
    public long fileLength;
    public String targetId;
    public boolean isGroup;
    /**
     * HTTP status of the upload response; stays at 0 when the request never returns a response.
     */
    public int statusCode;
    /**
     * Reason text from the server's error object; it stays empty unless a 200 response reports
     * failure, and it is appended to the failure toast only when non-empty.
     */
    public String errorReason = "";
    public String stanzaId = "";
    /**
     * Time of the last progress broadcast; starting at 0 lets the first update pass the 500 ms
     * gate, since the current time minus 0 is far above it.
     */
    public long lastPublishTime = 0;
    public String extraData;
    public String domain;
    /** The files of the uploads still running, kept when the cache is cleared. */
    private static final Set<File> uploading = ConcurrentHashMap.newKeySet();

    public FileUploadTask(File file, String stanzaId, String targetId,
                          Context context, boolean isGroup, int time,
                          boolean config, String domain, String data, String body) {
        this.context = context;
        // An empty body is replaced by a placeholder so a message with no text still carries a
        // body.
        this.body = "".equals(body) ? "[attachment]" : body;
        this.file = file;
        // Registered here so that the cache sweep in onPostExecute of other tasks skips this file
        // while it is being uploaded.
        uploading.add(file);
        fileLength = file.length();
        connection = MessagingUtils.getXmppConnection(context);
        this.targetId = targetId;
        this.context = context;
        this.isGroup = isGroup;
        this.stanzaId = stanzaId;
        // The attachment id is the hex digest AppUtils.md5Hex gives for the file name, so two
        // files with the same name get the same id.
        attachment = new AttachmentExtension(this.file,
                AppUtils.md5Hex(this.file.getName()),
                this.file.getName(),
                MimeTypes.getMimeType(this.file),
                fileLength, config, time);
        attachment.uploading = true;
        this.extraData = data;
        this.domain = domain;
    }

    /**
     * Called through the upload entity's callback on the background thread with the running byte
     * count. It turns the count into a whole percentage of the cached file's length, or of the
     * source file's when nothing is cached, e.g. 512 of 2048 bytes gives 25. publishProgress then
     * hands that percentage to onProgressUpdate on the main thread.
     */
    private void updateProgress(long bytesUploaded) {
        attachment.bytesUploaded = bytesUploaded;
        long fileLength;
        if (attachment.cachedFile != null) {
            fileLength = attachment.cachedFile.length();
        } else {
            fileLength = attachment.sourceFile.length();
        }
        Logger.debug("fileLength: " + fileLength);
        int progress = (int) (bytesUploaded * 100 / fileLength);
        publishProgress(progress);
    }

    @Override
    public Void doInBackground(Void... params) {
        // With no connection nothing is uploaded; onPostExecute sees the same null connection and
        // marks the message failed.
        if (connection == null) {
            return null;
        }
        Logger.info("thread:" + Thread.currentThread().getName());

        // true when the room is joined here and has to be left again afterwards
        boolean isLocal = false;
        try {

            if (isGroup) {
                String jid = MessagingUtils.getConferenceJid(context, targetId);
                MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                groupChat = manager.getMultiUserChat(JidUtils.toEntityBareJid(jid));
                // The room is joined only when it is not already joined, with no history requested
                // and a 120 second timeout; any join failure returns early and skips both the
                // upload and the message.
                if (groupChat == null || !groupChat.isJoined()) {
                    isLocal = true;
                    try {

                        MucEnterConfiguration configuration = groupChat
                                .getEnterConfigurationBuilder(
                                        JidUtils.toResourcepart(MessagingUtils.getInstance().getFullJid(context)))
                                .requestMaxCharsHistory(0)
                                .timeoutAfter(120000)
                                .build();
                        groupChat.join(configuration);

                    } catch (SmackException.NoResponseException e) {
                        e.printStackTrace();
                        return null;
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                        return null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return null;
                    } catch (MultiUserChatException.NotAMucServiceException e) {
                        e.printStackTrace();
                        return null;
                    }

                }

            }
        } catch (XMPPException e) {
            e.printStackTrace();
            return null;
        }

        ApiRequest.RequestType type = ApiRequest.RequestType.AttachmentUpload;
        ApiRequest.getHttpMethod(type, true);
        String url = ApiRequest.buildFullUrl(context, type, null, null);
        // Reset before the request, so every path that does not reach the success branch leaves
        // the attachment marked not uploaded, which onPostExecute treats as failure.
        attachment.uploaded = false;
        try {

            attachment.httpClient = MessagingUtils.getInstance().createHttpClient();

            HttpPost post = new HttpPost(url);
            // The session token from the chat manager authenticates the upload; a 401 below means
            // the server rejected it.
            post.setHeader("X-frSIP-App-Token", MessagingUtils.getInstance().
                    getChatManager().getToken());

            post.setHeader("User-Agent", AddressUtils.getUserAgent(context));

            // The entity reports bytes written through this callback, which drives updateProgress
            // and so the progress broadcasts.
            ProgressRequestEntity entity = new ProgressRequestEntity(
                    (bytesUploaded) -> updateProgress(bytesUploaded));
            entity.addPart("attachment", new FileBody(file));
            post.setEntity(entity);

            HttpResponse response = FirebasePerfHttpClient.execute(attachment.httpClient, post);

            statusCode = response.getStatusLine().getStatusCode();
            // The toast is posted to the main looper because this runs on the background thread;
            // the token is then invalidated and a local sign-out broadcast is sent, while uploaded
            // stays false.
            if (statusCode == 401) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(MessagingUtils.getInstance().getApplication(), "Token is expired. Please sign in again.", Toast.LENGTH_LONG).show());
                MessagingUtils.getInstance().getChatManager().invalidateToken();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
            } else if (statusCode == 200) {

                InputStream inputStream = response.getEntity().getContent();

                // Only the first line of the body is read and parsed as one JSON object, so the
                // response must be single-line JSON with a boolean success field.
                String responseData = new BufferedReader(new InputStreamReader(inputStream, "UTF-8")).readLine();
                Logger.info("Attachment response: " + responseData);
                JSONTokener tokener = new JSONTokener(responseData);
                final JSONObject json = new JSONObject(tokener);

                // On failure the server's reason is kept for the toast; on success the remote id
                // and thumbnail flag are copied into the attachment that goes into the message
                // below.
                if (!json.getBoolean("success")) {
                    errorReason = json.getJSONObject("error").getString("reason");
                    attachment.uploaded = false;
                    Logger.info("Upload file result: " + errorReason);
                } else {
                    attachment.uploaded = true;
                    JSONObject meta = json.getJSONObject("meta");
                    attachment.remoteId = meta.getString("id");
                    attachment.hasThumbnail = meta.getBoolean("thumbnail");
                }
            } else {
                // Any other status is only logged and leaves uploaded false.
                Logger.info("Upload file status code: " + statusCode);
            }
        } catch (Exception e) {
            // Network and JSON errors are logged and swallowed, so the uploaded flag alone decides
            // what follows.
            Logger.debug("Exception on uploading file. " + e.getMessage());
        }

        attachment.httpClient = null;
        // send packet

        if (attachment.uploaded) {
            try {
                String mJid = MessagingUtils.getInstance().getSelfBareJID(context);
                // Group messages go to the room JID through the room object and request a delivery
                // receipt only when that setting is on; when groupChat is null the message is not
                // sent.
                if (isGroup) {

                    String jid = MessagingUtils.getConferenceJid(context, targetId);

                    Message message = new Message(JidUtils.toJid(jid), Message.Type.groupchat);
                    message.setStanzaId(stanzaId);
                    message.setBody(body);
                    message.addExtension(attachment);
                    if (extraData != null && !extraData.isEmpty())
                        message.addExtension(new ContentExtension(extraData));

                    if (NetworkUtils.isDeliveryReceiptEnabled(context))
                        DeliveryReceiptRequest.addTo(message);
                    if (groupChat != null)
                        XmppManager.getInstance(context).sendMessage(message, groupChat);

                } else {

                    // One-to-one chats send two copies with the same stanza id: the first goes to
                    // the user's own bare JID and names the real recipient in a
                    // RecipientExtension, the second goes to the recipient at the domain resolved
                    // for this target. Both copies request delivery receipts.
                    Message message = new Message(JidUtils.toJid(mJid), Message.Type.chat);
                    String jid = targetId + "@" + DomainManager.Companion.getDomain(context, domain);
                    DeliveryReceiptRequest.addTo(message);
                    message.setStanzaId(stanzaId);
                    message.setBody(body);
                    message.addExtension(attachment);
                    message.addExtension(new RecipientExtension(jid));
                    if (extraData != null && !extraData.isEmpty())
                        message.addExtension(new ContentExtension(extraData));

                    // isGroup is false on this branch, so no room is passed.
                    XmppManager.getInstance(context).sendMessage(message, isGroup ? groupChat : null);
                    message = new Message(JidUtils.toJid(jid), Message.Type.chat);
                    DeliveryReceiptRequest.addTo(message);
                    message.setBody(body);
                    message.addExtension(attachment);
                    message.setStanzaId(stanzaId);
                    if (extraData != null && !extraData.isEmpty())
                        message.addExtension(new ContentExtension(extraData));

                    XmppManager.getInstance(context).sendMessage(message, isGroup ? groupChat : null);
                }

                // Sent for group and one-to-one chats alike after the messages are handed off; any
                // failure in this block is only logged.
                XmppMessageUtils.Companion.getInstance(context).sendViewAndReadExtensionAsync(context, targetId, domain, stanzaId, isGroup);

            } catch (Throwable e) {
                Logger.info("send packet failed" + e.getMessage());
            }
        }

        // Only a room this task joined is left, so a room that was already joined stays joined.
        if (isLocal) {
            try {
                groupChat.leave();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Override
    public void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground; the file leaves the in-progress set first
        // so that the sweep below can delete it.
        uploading.remove(file);
        MessageRepository r = MessageRepository.getInstance(context);
        if (connection == null) {
            r.launchUpdateMessageState(stanzaId, MessageStatus.Failed.getValue());
            Toast.makeText(context, context.getText(
                    R.string.no_connection_available), Toast.LENGTH_LONG).show();
            return;
        }
        // A failed upload marks the message failed, sends a local broadcast and shows the generic
        // text followed by the server's reason when there is one.
        if (!attachment.uploaded) {
            r.launchUpdateMessageState(stanzaId, MessageStatus.Failed.getValue());
            Intent noRecord = new Intent("com.welsanor.messaging.chat.log.did.fetch");
            LocalBroadcastManager.getInstance(context).sendBroadcast(noRecord);
            if(context != null)
            Toast.makeText(context, (context.getString(R.string.unable_to_upload) +
                    (errorReason.equals("") ? "" : " " + errorReason)), Toast.LENGTH_LONG)
                    .show();
        }
        // These steps run after both success and failure: the progress entry is removed and the
        // completion broadcast carries the stanza id and the remote id, which this class sets only
        // on success.
        attachment.uploading = false;
        MessagingUtils.getInstance().attachmentMsgIdsInProgress.remove(stanzaId);
        Intent intent = new Intent("attachmentDownloadFinished");
        intent.putExtra("com.welsanor.hkbu.message.id", stanzaId);
        intent.putExtra("com.welsanor.hkbu.file.id", attachment.remoteId);
        LocalBroadcastManager.getInstance(MessagingUtils.getInstance().getApplication()).sendBroadcast(intent);

        // Every cache entry not held by a running upload is deleted, this task's file included;
        // File.delete removes a subdirectory only when it is empty.
        File dir = context.getCacheDir();

        for(File file: dir.listFiles()){
            if(file == null || !file.exists() || uploading.contains(file)) continue;

            file.delete();
        }

    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Broadcasts at most about every 500 ms, except that a 100 percent update gets through
        // while the stored value is below 100, so the final state is not dropped; e.g. 100
        // arriving 200 ms after a broadcast of 87 still publishes.
        if (System.currentTimeMillis() - lastPublishTime > 500L ||
                (progress[0] >= 100 && MessagingUtils.getInstance().
                        attachmentMsgIdsInProgress.get(stanzaId) < 100)) {
            Logger.info("Uploading file " + progress[0]);
            lastPublishTime = System.currentTimeMillis();
            Intent intent = new Intent("attachmentUpdate");
            intent.putExtra("com.welsanor.hkbu.message.id", stanzaId);
            // The percentage travels in the shared map keyed by stanza id, not in the intent, so
            // receivers look it up there.
            MessagingUtils.getInstance().attachmentMsgIdsInProgress.put(stanzaId, progress[0]);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onPreExecute() {
        Intent intent = new Intent("attachmentUpdate");
        intent.putExtra("com.welsanor.hkbu.message.id", stanzaId);
        // Seeding the entry at 0 before any progress arrives gives onProgressUpdate a stored value
        // to compare against.
        MessagingUtils.getInstance().attachmentMsgIdsInProgress.put(stanzaId, 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
