/*
 * Handles replies typed into a message notification: onStartCommand turns each start intent into
 * messages for one background handler thread, and ServiceHandler handles them one at a time. For a
 * reply with a nonzero conversation uid it queues SEND_REPLY and a ten-second ON_TIME_OUT carrying
 * the same extras. It also queues either CONNECT plus ON_DISCONNECT, when the intent is flagged
 * isFCM, or ON_STOP_SERVICE. Sending and storing run as coroutines on the handler's IO scope,
 * while the timeout path posts a toast and a failure notification to the main thread and records
 * the reply as failed. Stopping through ServiceHandler.stopService also drops every message still
 * queued.
 */
package com.welsanor.messaging.v2.broadcast.receiver

import android.app.ActivityManager
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welsanor.messaging.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.BadgeHelper
import unnamed.ContactInfo
import unnamed.ConversationGroup
import unnamed.ImageUtils
import unnamed.Logger
import unnamed.Message2
import unnamed.MessageNotifier
import unnamed.MessageRepository
import unnamed.MessageStatus
import unnamed.MessagingUtils
import unnamed.User
import unnamed.XmppManager

class NotificationResponseReceiverService : Service() {
    /**
     * Message codes for ServiceHandler.handleMessage; sendDelayedMessage uses them to avoid
     * queuing the same code twice.
     */
    companion object {
        const val SEND_REPLY = 2
        const val CONNECT = 1
        const val ON_DISCONNECT = 3
        const val ON_STOP_SERVICE = 4
        const val ON_TIME_OUT = 5
    }

    /**
     * Both handler fields are set in onCreate, which Android runs before any onStartCommand, so
     * the lateinit reads there are already initialised.
     */
    @Volatile
    lateinit var mHandlerThread: HandlerThread
    internal lateinit var mServiceHandler: ServiceHandler

    /**
     * Queues an empty message only if none with the same code is already waiting, so repeated
     * start intents collapse into one CONNECT, ON_DISCONNECT or ON_STOP_SERVICE. A delay of 0
     * makes it due at once, behind messages already due.
     */
    fun sendDelayedMessage(what: Int, delay: Long = 0) {
        if (!mServiceHandler.hasMessages(what)) {
            mServiceHandler.sendEmptyMessageDelayed(what, delay)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("Notification service created")
        mHandlerThread = HandlerThread("NotificationResponseReceiverService[ReplyThread]")
        mHandlerThread.start()

        val serviceLooper = mHandlerThread.looper
        // Binding the handler to the thread's looper makes handleMessage run on that thread rather
        // than on the main thread, where onStartCommand is called.
        mServiceHandler = ServiceHandler(serviceLooper, this)

    }

    override fun onDestroy() {
        Logger.log("Stop NotificationResponseReceiverService")
        mHandlerThread.interrupt()
        // Quitting the looper discards any messages still queued, including pending timeouts,
        // without handling them.
        mHandlerThread.quit()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log("Start handling reply message on %s", Thread.currentThread().name)
        // A START_STICKY restart can call onStartCommand with a null intent, and then nothing is
        // done.
        intent?.let {
            val context = applicationContext
            val senderId = intent.getStringExtra("com.welsanor.messages.msg.notification.sender.id") ?: ""
            val serverName = intent.getStringExtra("com.welsanor.messages.msg.notification.server.name") ?: ""
            // The notification is dismissed first, whichever branch handles the intent.
            MessageNotifier.cancelNotification(context, senderId, serverName)
            // A nonzero conversation uid sends the reply through the handler. A uid of 0 takes the
            // else branch, which first creates the user or group record.
            if (intent.extras?.getLong("com.welsanor.messages.msg.notification.conversation.uid", 0) != 0.toLong()) {
                val queueMessage = Message()
                queueMessage.what = ON_TIME_OUT
                queueMessage.data = intent.extras
                intent.extras?.getLong("com.welsanor.messages.msg.notification.conversation.uid", 0)
                queueMessage.obj = intent.getStringExtra("com.welsanor.messages.msg.notification.stanza.id")
                // The timeout is due 10000 ms later unless stopService clears the queue first. Its
                // obj and data tell onMessageTimeout which reply to report.
                mServiceHandler.sendMessageDelayed(queueMessage, 10000)
                // only call connect if stanzaId is from FCM
                val isFCM = intent.getBooleanExtra("isFCM", false)
                if (isFCM) {
                    if (!mServiceHandler.hasMessages(CONNECT)) {
                        sendDelayedMessage(CONNECT)
                    }
                }

                // ON_DISCONNECT is queued ahead of SEND_REPLY, so its first run finds SEND_REPLY
                // pending and re-posts itself instead of disconnecting.
                if (isFCM) {
                    if (!mServiceHandler.hasMessages(ON_DISCONNECT)) {
                        sendDelayedMessage(ON_DISCONNECT)
                    }
                }

                // Non-FCM starts never connect or disconnect here; they only schedule the check
                // that stops the service once nothing is pending.
                if (!isFCM) {
                    sendDelayedMessage(ON_STOP_SERVICE)
                }

                val message = Message()
                message.data = intent.extras
                message.what = SEND_REPLY
                message.obj = it.getStringExtra("com.welsanor.messages.msg.notification.stanza.id")
                // Sent with no delay, this lands behind the messages queued just above, because
                // messages due at the same time keep their insertion order.
                mServiceHandler.sendMessage(message)
            } else {
                // The scope is built here and is not held by the service, so stopping the service
                // does not cancel this work.
                CoroutineScope(Dispatchers.IO + Job()).launch {
                    val repo = MessageRepository.getInstance(this@NotificationResponseReceiverService)
                    val senderID = intent.extras?.getString("com.welsanor.messages.msg.notification.sender.id") ?: ""
                    val serverName = intent.extras?.getString("com.welsanor.messages.msg.notification.server.name") ?: ""

                    val isMUC = intent.extras?.getBoolean("isMUC", false) ?: false
                    var conversation : ConversationGroup
                    // isMUC decides whether the sender is saved as a user or as a group before the
                    // conversation is looked up.
                    if (!isMUC)  {
                        val userSaved = repo.insertUserSuspend(User(senderID, serverName))
                        conversation = repo.getConversation(null, userSaved)
                    } else {
                        val groupSaved = repo.insertGroup(ContactInfo(senderID, serverName))
                        conversation = repo.getConversation(groupSaved, null)
                    }

                    // The intent and the resolved conversation are handed to
                    // OnStartCommandCoroutine on the main dispatcher.
                    withContext(
                        Dispatchers.Main,
                        OnStartCommandCoroutine(intent, conversation, this@NotificationResponseReceiverService)
                    )
                }
            }
        }

        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The scope's IO coroutines let network sends and database writes run without blocking this
     * looper thread.
     */
    class ServiceHandler(looper: Looper, internal val context: Context) : Handler(looper) {
        val job = Job()
        val scope = CoroutineScope(Dispatchers.IO + job)

        /**
         * The same sender and server always give the same id, so notify and cancel address one
         * notification. For example, "a" and "b" hash the string "a@b".
         */
        internal fun notificationId(senderId: String, serverName: String) =
            "$senderId@$serverName".hashCode()

        override fun handleMessage(msg: Message) {
            when {
                msg.what == ON_TIME_OUT -> {
                    Logger.log("ON_TIME_OUT get called")
                    val stanzaID = msg.obj as String
                    val bundle = msg.data
                    onMessageTimeout(stanzaID, bundle)
                }

                msg.what == CONNECT -> {
                    Logger.log("CONNECT get called")
                    XmppManager.getInstance(context).connect()
                }

                msg.what == ON_DISCONNECT -> {
                    Logger.log("ON_DISCONNECT get called")
                    checkAndDisconnect(ON_DISCONNECT)
                }

                msg.what == SEND_REPLY -> {
                    Logger.log("SEND_REPLY get called")
                    replyMessage(context, msg.data)
                }

                msg.what == ON_STOP_SERVICE -> {
                    Logger.log("ON_STOP_SERVICE get called")
                    checkAndDisconnect(ON_STOP_SERVICE)

                }
            }
        }

        fun stopService() {
            // Clearing every message here means no pending timeout or disconnect check runs after
            // the stop request.
            removeCallbacksAndMessages(null)
            val stopServiceIntent = Intent(context, NotificationResponseReceiverService::class.java)
            context.stopService(stopServiceIntent)
        }

        /**
         * The retry is always posted as ON_DISCONNECT, so a postponed ON_STOP_SERVICE check may
         * disconnect on its next run.
         */
        fun checkAndDisconnect(what: Int) {
            if (hasMessages(SEND_REPLY) || XmppManager.getInstance(context).getMessageQueue()
                    .hasPendingMessages()
            ) {
                Logger.log("There is remaining messages, check again in 1 sec")
                sendEmptyMessageDelayed(ON_DISCONNECT, 6000)
            } else {
                // The connection is closed only when the app is in the background, so a visible
                // app keeps its XMPP session.
                if (!isAppInForeground() && what == ON_DISCONNECT) {
                    Logger.log("Try close xmpp connection")
                    XmppManager.getInstance(context).disconnect()
                }
                stopService()
            }
        }

        fun onMessageTimeout(stanzaID: String, bundle: Bundle) {
            Logger.log("Message %s time out", stanzaID)

            // Check if the queue still has pending messages
            val pendingMessages = XmppManager.getInstance(context).getMessageQueue()
            // This checks whether the queue holds any pending message at all, not whether this
            // stanza is still among them.
            if (pendingMessages.hasPendingMessages()) {
                val messageBody = pendingMessages.getMessageName(stanzaID)
                // The toast and the notification calls are posted to the main looper, not run on
                // this handler thread.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        context, "Failed sending $messageBody", Toast.LENGTH_LONG
                    ).show()

                    val bossID = bundle.getBoolean("isMUC", false)
                    val senderID = bundle.getString("com.welsanor.messages.msg.notification.sender.id") ?: ""
                    val msgBody = bundle.getCharSequence("key_text_reply")
                    val serverName = bundle.getString("com.welsanor.messages.msg.notification.server.name") ?: ""
                    val senderName = bundle.getString("com.welsanor.messages.msg.notification.sender.name") ?: ""
                    val channelId = bundle.getString("com.welsanor.messages.msg.notification.channel.id") ?: ""
                    val largeIcon = ImageUtils.decodeSampledBitmap(
                        context.resources, R.drawable.ic_launcher, 200, 200
                    )
                    val newNotification: Notification =
                        NotificationCompat.Builder(context, channelId)
                            .setSmallIcon(MessagingUtils.getInstance().application.getNotificationIcon())
                            .setLargeIcon(largeIcon)
                            .setContentText("Failed sending \"$messageBody\"")
                            .setAutoCancel(false)
                            .setPriority(Notification.PRIORITY_LOW)
                            .setContentTitle(senderName)
                            .build()
                    BadgeHelper.clear(context)
                    NotificationManagerCompat.from(context)
                        .notify(notificationId(senderID, serverName), newNotification)
                    NotificationManagerCompat.from(context)
                        .cancel(notificationId(senderID, serverName))

                    // This is called on the main thread but only launches the store on the IO
                    // scope.
                    storeFailedMessage(context, bundle)
                }
            }

            // no more timeout message
            if (!hasMessages(ON_TIME_OUT)) {
                // When this was the last outstanding timeout, the connection is closed and the
                // service stopped, whether or not the app is in the foreground.
                XmppManager.getInstance(context).disconnect()
                stopService()
            }

        }

        fun isAppInForeground(): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                val runningAppProcessInfo = am.runningAppProcesses
                // Only the first process entry is checked. Lower importance values mean more
                // visible, so a value at or below IMPORTANCE_FOREGROUND counts as foreground.
                if (runningAppProcessInfo != null && runningAppProcessInfo[0].importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            } else {
                Logger.log("ActivityManager is null.")
            }
            return false
        }

        fun sendReplyMessage(
            context: Context,
            bundle: Bundle,
            reused: Boolean,
            msgBody: CharSequence?,
            uid: Long
        ) {
            val stanzaID = bundle.getString("com.welsanor.messages.msg.notification.stanza.id") ?: ""
            val senderID = bundle.getString("com.welsanor.messages.msg.notification.sender.id") ?: ""
            val serverName = bundle.getString("com.welsanor.messages.msg.notification.server.name") ?: ""
            val bossId = bundle.getBoolean("isMUC", false)
            val time = bundle.getLong("com.welsanor.messages.msg.notification.time")
            // The send and the pending-message store below are launched separately on the IO
            // dispatcher, so neither waits for the other.
            scope.launch(block = SendMessageCoroutine(context, senderID, stanzaID, serverName, msgBody, bossId))
            // Only non-reused replies build and store a pending Message2. Its last argument is
            // true when the sender id equals "sms", ignoring case.
            if (!reused) {
                val msg = Message2(
                    stanzaID,
                    uid,
                    time,
                    msgBody.toString(),
                    "",
                    MessagingUtils.getLoginPrefs(context).uid,
                    senderID.equals("sms", true)
                )

                scope.launch(block = SendPendingMessageCoroutine(context, msg))
            }
        }

        internal fun storeFailedMessage(
            context: Context, bundle: Bundle
        ) {
            val stanzaID = bundle.getString("com.welsanor.messages.msg.notification.stanza.id") ?: ""
            val senderID = bundle.getString("com.welsanor.messages.msg.notification.sender.id") ?: ""
            val serverName = bundle.getString("com.welsanor.messages.msg.notification.server.name")
            val bossId = bundle.getBoolean("isMUC", false)
            val time = bundle.getLong("com.welsanor.messages.msg.notification.time")
            val uid = bundle.getLong("com.welsanor.messages.msg.notification.conversation.uid", 0)
            Logger.log("here is storeFailedMessage: $uid")
            val msgBody = bundle.getCharSequence("key_text_reply")
            val msg = Message2(
                stanzaID,
                uid,
                time,
                msgBody.toString(),
                "",
                MessagingUtils.getLoginPrefs(context).uid,
                senderID.equals("sms", true)
            )
            // The record is marked Failed before it is stored, unlike the pending copy built in
            // sendReplyMessage.
            msg.state = MessageStatus.Failed.value
            scope.launch(block = StoreFailedMessageCoroutine(context, msg))
        }

        fun replyMessage(context: Context, bundle: Bundle) {
            // reused mirrors the isFCM flag, and a bundle without that key counts as reused.
            val reused = bundle.getBoolean("isFCM", true)
            val msgBody = bundle.getCharSequence("key_text_reply")
            val senderID = bundle.getString("com.welsanor.messages.msg.notification.sender.id") ?: ""
            val serverName = bundle.getString("com.welsanor.messages.msg.notification.server.name") ?: ""
            val isMUC = bundle.getBoolean("isMUC", false)
            val uid = bundle.getLong("com.welsanor.messages.msg.notification.conversation.uid", 0)

            // Without reply text nothing is sent, but the ON_TIME_OUT queued for this reply still
            // fires.
            if (msgBody != null) {
                // Group replies flagged reused go through ReplyMessageCoroutine, which is given
                // this handler. Every other reply is sent directly.
                if (isMUC && reused) {
                    scope.launch(
                        block = ReplyMessageCoroutine(context, senderID, serverName, this, bundle, reused, msgBody, uid)
                    )
                } else {
                    sendReplyMessage(context, bundle, reused, msgBody, uid)
                }
            }
        }
    }
}
