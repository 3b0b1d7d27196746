/*
 * Builds and posts chat message notifications and keeps two pieces of state in a private
 * preferences file: each account's last notification channel id, and the set of message ids
 * already notified. notifyMessage works out the conversation key, the names to show and a body
 * text from the message, then hands them to showNotification. That method checks do-not-disturb,
 * per-conversation settings and whether the chat is on screen, and skips ids already notified. It
 * then builds the notification with avatar, tap intent and inline reply, recreates the channel on
 * Android O and later, posts it and records the id. cancelNotification derives the same id, so it
 * clears what showNotification posted.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import androidx.preference.PreferenceManager
import com.welsanor.frsiplibrary.fcm.FirebaseHelper
import com.welsanor.messaging.R
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import java.util.LinkedHashSet

/**
 * Handles IM notifications
 */
object MessageNotifier {
    /**
     * Preference key for the string set of message ids already shown; isNotified reads it,
     * addNotifiedId appends to it, and clearNotifiedIds removes it so those ids can notify again.
     */
    const val NOTIFIED_MSG_ID = "com.welsanor.messaging.notification.FrsipMessagingNotificationManager.NOTIFIED_MSG_ID"

    /**
     * Default that getChannelId returns when nothing is saved, so on first run the channel
     * migration in showNotification deletes this id.
     */
    @JvmField
    val IM_NOTIF_CHANNEL_ID = MessageNotifier::class.java.name + ":IM_NOTIF_CHANNEL_ID"
    /**
     * Channel for notifications posted with notify false; its id is fixed and is never saved as
     * the account's channel id.
     */
    @JvmField
    val IM_SILENT_NOTIF_CHANNEL_ID = MessageNotifier::class.java.name + ":IM_SILENT_NOTIF_CHANNEL_ID"
    /**
     * Appended to the account key prefix, so each account keeps its own last channel id.
     */
    @JvmField
    val CHANNEL_ID_KEY: String = MessageNotifier::class.java.name + ":CHANNEL_ID_KEY"

    @JvmStatic
    fun cancelNotification(context: Context, user: String, serverName: String) {
        // Uses the same sender@server hash as showNotification, so user must be the value
        // notifyMessage passed as sender: the room id for groups, the peer id otherwise.
        getNotificationManager(context).cancel(getNotificationId(user, serverName))
    }

    @JvmStatic
    fun cancelAllNotifications(context: Context) {
        getNotificationManager(context).cancelAll()
    }

    @JvmStatic
    fun clearNotifiedIds(context: Context) {
        val preferences = getPreferences(context)
        val edit = preferences.edit()
        edit.remove(NOTIFIED_MSG_ID)
        edit.apply()
    }

    @JvmStatic
    suspend fun notifyMessage(context: Context
                      , messagingApplication: MessagingApplication
                      , conversationDetails: ConversationDetails
                      , messageDetails: MessageWithDetails
                      , smallIcon: Int
                      , notify: Boolean) {
        val user = conversationDetails.group
        // Conversation key: the group's room id when the details carry a group, otherwise the
        // sender's id; a null sender throws here or on the lines below.
        val sender = user?.roomId ?: messageDetails.sender!!.id
        val msgId = messageDetails.message.id
        val serverName = messageDetails.sender!!.serverName
        var group = conversationDetails.conversation

        val senderName: String
        var actualSenderName: String
        // One-to-one conversation: title and sender line get the same name, from the application's
        // directory or, for a non-local server with cross-site enabled, the sender's own display
        // name. Otherwise the title is the group name (empty without a group) and the sender line
        // names the individual author.
        if (group != null && !group.isGroup) {
            val fullName = messagingApplication.getFullNameByImUser(sender)
            senderName = if (!DomainManager.isLocalServer(context, serverName) && DomainManager.isCrossSiteEnabled(context)) {
                messageDetails.sender!!.getDisplayName(context)
            } else {
                fullName
            }
            actualSenderName = senderName
        } else {
            senderName = user?.getName() ?: ""
            val senderId = messageDetails.sender!!.id
            actualSenderName = messagingApplication.getFullNameByImUser(senderId)
            if (!DomainManager.isLocalServer(context, serverName) && DomainManager.isCrossSiteEnabled(context)) {
                actualSenderName = messageDetails.sender!!.getDisplayName(context)
            }
        }

        var notifBody = ""
        // Body text by priority: system message, then location, then attachment type label, then
        // plain text; each falls back to an empty string rather than null.
        if (messageDetails.systemMessage != null) {
            notifBody = messageDetails.systemMessage!!.let { it.oldDisplay ?: it.details ?: "" }
        } else if (messageDetails.location != null) {
            notifBody = context.getString(R.string.location_attachment)
        } else if (messageDetails.attachment != null) {
            val attachment = messageDetails.attachment!!
            notifBody = if (attachment.isImage()) {
                context.getString(R.string.photo_attachment)
            } else if (attachment.isAudio()) {
                context.getString(R.string.audio_attachment)
            } else if (attachment.isVideo()) {
                context.getString(R.string.video_attachment)
            } else {
                context.getString(R.string.last_chat_attachment)
            }
        } else {
            notifBody = messageDetails.message.body ?: ""
        }

        group = conversationDetails.conversation
        // Nothing is shown when the details have no conversation; its uid is passed on so the
        // reply broadcast can carry it, with unreadCount left at 0.
        if (group != null) {
            showNotification(context,
                    messagingApplication,
                    sender,
                    msgId,
                    serverName,
                    senderName,
                    actualSenderName,
                    notifBody,
                    notify,
                    smallIcon,
                    0,
                    group.uid)
        }
    }

    @JvmStatic
    suspend fun showNotification(context: Context, messagingApplication: MessagingApplication, sender: String, msgId: String,
                         serverName: String, senderName: String, actualSenderName: String, message: String, notify: Boolean, smallIcon: Int, unreadCount: Int = 0, conversationUid: Long = 0) {
        var senderName = senderName
        var actualSenderName = actualSenderName
        senderName = senderName.trim()
        actualSenderName = actualSenderName.trim()

        val repository = MessageRepository.getInstance(context)
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val prefDnd = preferences.getBoolean(context.getString(R.string.pref_dnd_message), false)
        // False when notifications are disabled for this conversation or the user has left the
        // group.
        val isNotificationEnabled = MessagingUtils.isNotificationEnabled(context, sender, serverName) && !MessagingUtils.getInstance().hasLeftGroup(context, sender, serverName)

        val tag = "MessageListViewModel"
        if (!prefDnd) {
            // Posts only when DND is off, the conversation allows it, and either no chat is
            // visible or the visible chat belongs to a different sender.
            if (isNotificationEnabled && (!messagingApplication.isChatVisible() || messagingApplication.getActiveChatUser() != sender)) {
                val nm = getNotificationManager(context)
                val bitmap = ImageUtils.decodeSampledBitmap(context.resources, R.drawable.messaging_icon_04, 200, 200)
                val dummyAvatarBitmap = ImageUtils.decodeSampledBitmap(context.resources, R.drawable.messaging_icon_05, 200, 200)
                // A message id already recorded by addNotifiedId returns here, so a second
                // delivery of the same message shows nothing.
                if (isNotified(context, msgId)) {
                    return
                }
                val activityClass = messagingApplication.getLaunchActivityClass()
                val intent = Intent(context, activityClass)

                intent.putExtra("other_id", sender)
                intent.putExtra("serverName", serverName)

                val groupInfo = repository.getGroup(sender, serverName)
                Logger.debug("sender: $sender, serverName: $serverName")
                // Whether the repository knows a group for this sender decides the MUC extra, the
                // avatar address and the conversation title.
                val isGroup = groupInfo != null
                intent.putExtra("isMUC", isGroup)
                val flags = AppUtils.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)

                var fullAddress: String? = sender
                // Avatar lookup key: the group's cross-site room id, the private JID for a peer on
                // a non-local server, or the plain sender id.
                if (isGroup) {
                    fullAddress = groupInfo!!.getCrossSiteRoomId(context)
                } else {
                    val domainManager = DomainManager
                    if (!domainManager.isLocalServer(context, serverName)) {
                        fullAddress = domainManager.getPrivateJid(context, sender, serverName)
                    }
                }
                val image = ContactSyncHelper.getAvatarName(context, fullAddress
                        ?: "", 200, isGroup)
                val uri = ContactSyncHelper.getAvatarFile(context, image)

                // Avatar precedence: a stored avatar file wins, then the group icon for groups,
                // then the generic contact icon.
                var avatarBitmap = dummyAvatarBitmap
                if (groupInfo != null) {
                    avatarBitmap = bitmap
                }
                if (uri != null) {
                    avatarBitmap = BitmapFactory.decodeFile(uri.path)
                }
                val messageBuilder = NotificationCompat.MessagingStyle(senderName)
                            .addMessage(message, System.currentTimeMillis(), actualSenderName)
                if (groupInfo != null) {
                    messageBuilder.setConversationTitle(groupInfo.getName())
                }

                val peer = repository.getUser(sender, serverName)
                // Repository unread count for a known peer (0 for groups or unknown senders), plus
                // the caller's unreadCount, shown as the notification number.
                var unreadMsgCount = if (peer != null) repository.getUnreadCount(peer.uid) else 0
                unreadMsgCount += unreadCount
                Logger.debug("UnreadCount: %s", unreadMsgCount)
                val chat = repository.getConversationNoCreate(groupInfo, peer)
                intent.putExtra("doShowChat", chat != null)

                // Request code is the sender's hash, so each sender keeps one PendingIntent, and
                // FLAG_UPDATE_CURRENT replaces its extras on every new message.
                val pendingIntent = PendingIntent.getActivity(context, sender.hashCode(), intent, flags)

                val defaultSound = SettingsHelper.getInstance().getNotificationSound(context)
                // Channel id built from the sound setting and both toggles: sound S with sound on
                // and vibration off gives S:true:false. Changing any of them yields a new id and
                // so a new channel, because on Android O and later the app cannot change an
                // existing channel's sound or vibration.
                val defaultSoundUri = defaultSound.toString() + ":" + SettingsHelper.getInstance().isSoundEnabled(context) + ":" + SettingsHelper.getInstance().isVibrationEnabled(context)
                val prefSoundVibrate = SettingsHelper.getInstance().isSoundEnabled(context)
                val prefVibrate = SettingsHelper.getInstance().isVibrationEnabled(context)

                val channelId = if (notify) defaultSoundUri else IM_SILENT_NOTIF_CHANNEL_ID

                val builder = NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(smallIcon)
                        .setLargeIcon(avatarBitmap)
                        .setContentIntent(pendingIntent)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setSound(null)
                        .setAutoCancel(true)
                        .setNumber(unreadMsgCount)
                // When AppUtils.isKyoceraNp501kc() is true, a plain title and text replace
                // MessagingStyle; the title is the group name or the author.
                if (AppUtils.isKyoceraNp501kc()) {
                    builder.setContentText(message)
                            .setContentTitle(if (groupInfo != null) groupInfo.getName() else actualSenderName)
                } else {
                    builder.setStyle(messageBuilder)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    val label = context.getString(R.string.reply)
                    // Reply text is stored under this key, and the receiving side must read the
                    // same key from the RemoteInput results.
                    val remoteInput = RemoteInput.Builder("key_text_reply").run {
                        setLabel(label)
                        build()
                    }

                    val broadcastIntent = Intent("com.welsanor.messages.receive.notification.input.broadcast")
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.msg.id", msgId)
                    // channelId already equals the silent id when notify is false, so this extra
                    // is channelId in both cases.
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.channel.id", if (notify) channelId else IM_SILENT_NOTIF_CHANNEL_ID)
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.sender.id", sender)
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.sender.name", actualSenderName)
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.server.name", serverName)
                    broadcastIntent.putExtra("com.welsanor.messages.msg.notification.conversation.uid", conversationUid)
                    broadcastIntent.putExtra("isMUC", isGroup)
                    // Explicit component so the broadcast reaches that receiver class;
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even when the app is
                    // stopped.
                    broadcastIntent.setClassName(context, "com.welsanor.messaging.v2.broadcast.receiver.NotificationResponseReceiver")
                    broadcastIntent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                    Logger.debug(context.toString())
                    val replyIntent = PendingIntent.getBroadcast(context, sender.hashCode(), broadcastIntent, flags)
                    val replyAction = NotificationCompat.Action.Builder(null as IconCompat?, label, replyIntent)
                            .addRemoteInput(remoteInput)
                            .build()

                    builder.addAction(replyAction)
                }

                if (notify) {
                    if (prefSoundVibrate)
                        builder.setSound(defaultSound)

                    if (prefVibrate)
                        // Loud posts always request lights; they request vibration only when the
                        // vibration setting is on.
                        builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                    else
                        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Migrate preference to new channel ID
                    val oldChannelId = getChannelId(context)
                    // True whenever the sound or toggles changed since the last post, and on first
                    // run against the IM_NOTIF_CHANNEL_ID default. The old channel is deleted so
                    // only the current one remains, and this runs for silent posts too.
                    if (defaultSoundUri != oldChannelId) {
                        nm.deleteNotificationChannel(oldChannelId)
                        saveChannelId(context, defaultSoundUri)
                        Logger.debug("Deleted old channel id $oldChannelId")
                        Logger.debug("New channel id = $defaultSoundUri")
                    }

                    // Declare message channel
                    val channel: NotificationChannel
                    // Loud posts use high importance, with sound and vibration from settings;
                    // silent posts use low importance. Creating a channel whose id already exists
                    // does not alter its sound, which is why the id encodes them.
                    if (notify) {
                        channel = NotificationChannel(defaultSoundUri, "Messages", NotificationManager.IMPORTANCE_HIGH)
                        if (prefSoundVibrate) {
                            val audioAttr = AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build()
                            channel.setSound(defaultSound, audioAttr)
                        } else {
                            channel.setSound(null, null)
                        }
                        channel.enableLights(true)
                        channel.enableVibration(prefVibrate)
                    }
                    else {
                        channel = NotificationChannel(IM_SILENT_NOTIF_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_LOW)
                    }
                    nm.createNotificationChannel(channel)
                }

                val notif = builder.build()
                notif.flags = notif.flags or Notification.FLAG_AUTO_CANCEL
                Log.d(tag, "$sender, $serverName = ${getNotificationId(sender, serverName)}")
                // One notification per sender@server, so a new message replaces the previous one
                // for the same conversation; the message id is recorded only after posting.
                nm.notify(getNotificationId(sender, serverName), notif)
                addNotifiedId(context, msgId)
            }
        }
    }

    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getNotificationId(sender: String, serverName: String): Int {
        // For sender r1 on server s1 this hashes the string r1@s1; cancelNotification relies on
        // the same formula.
        val id = "$sender@$serverName"
        return id.hashCode()
    }

    fun saveChannelId(context: Context, channelId: String) {
        val preferences = getPreferences(context)
        val edit = preferences.edit()
        edit.putString(AccountPrefs.getAccountKeyPrefix(context) + CHANNEL_ID_KEY, channelId)
        edit.apply()
    }

    fun getChannelId(context: Context): String? {
        val preferences = getPreferences(context)
        return preferences.getString(AccountPrefs.getAccountKeyPrefix(context) + CHANNEL_ID_KEY, IM_NOTIF_CHANNEL_ID)
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(FirebaseHelper::class.java.simpleName, Context.MODE_PRIVATE)
    }
    fun isNotified(context: Context, msgId: String) = getNotifiedIds(context).contains(msgId)

    /**
     * Synchronized so two posts in this process cannot both read the set and drop each other's id;
     * commit writes at once so a following isNotified sees it. The set only shrinks through
     * clearNotifiedIds.
     */
    @Synchronized
    fun addNotifiedId(context: Context, msgId: String) {
        val ids = getNotifiedIds(context)
        ids.add(msgId)
        val preferences = getPreferences(context)
        val edit = preferences.edit()
        edit.putStringSet(NOTIFIED_MSG_ID, ids.toSet())
        edit.commit()
    }

    fun getNotifiedIds(context: Context): MutableSet<String> {
        val preferences = getPreferences(context)
        // Copied into a new set because the set returned by getStringSet must not be modified; an
        // absent key gives an empty set.
        return LinkedHashSet(preferences.getStringSet(NOTIFIED_MSG_ID, null) ?: emptySet<String>())
    }
}
