/*
 * Carries out push-notification actions for a SIP/XMPP client. It wakes the device and starts the
 * call service, starts the messaging service, shows alarms and chat notifications, and updates
 * unread counts and the app badge. Each override is called on its own through PushAction. The only
 * state kept is an optional PushCallback, set with setListener, which receives forwarded SIP and
 * XMPP events. Start decisions read the SIP registration state, the XMPP connection and config
 * flags, so a push is ignored when a live connection already handles it.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.lifecycle.ProcessLifecycleOwner
import com.welsanor.call.LinphoneManager
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.services.FrsipMessagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import welsanor.com.root.R
import org.json.JSONException
import org.json.JSONObject
import org.linphone.RootApplication
import org.linphone.RootService
import org.linphone.core.RegistrationState

class PushActionHandler(
    private val context: Context,
    private val application: Application,
    private val config: PushConfig
) : PushAction() {

    /**
     * Stays null until setListener is called, so SIP and XMPP events that arrive earlier are
     * dropped.
     */
    private var callback: PushCallback? = null

    /**
     * Acquires a wakelock during after a push notification received
     * and starts the service. If a SIP is already registered, then
     * service will not be launched.
     */
    override fun acquireWakeLockAndStartService(sipAccount: String) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock: PowerManager.WakeLock =
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AcmePhone:PushWakeLock")
        // The wake lock ends through its 30000 ms timeout, because no reference to it is kept for
        // a release. It is taken even when the early return below skips the service start.
        wakeLock.acquire(30000)
        Logger.d("Wakelock acquired")

        val lm = LinphoneManager.getInstance()
        // If getInstance returns null, the comparison is false and the service is started.
        if (lm?.registrationState == RegistrationState.Ok) {
            //If a SIP is already registered, then service will not be launched.
            Logger.d("Will not run main service since SIP is already connected")
            return
        }

        val intent = Intent()
        intent.action = RootService.PUSH_RECEIVED_ACTION

        // An empty account leaves out the extra, so the service gets no account to route the call
        // to.
        if (sipAccount != "") {
            intent.putExtra(
                RootService.EXTRA_SIP_ACCOUNT,
                sipAccount
            ) //set the correct account to handle incoming Call
        }

        // Only the non-foreground path passes config.jobServiceClass; the foreground path passes
        // true instead.
        if (!config.isForegroundMode()) {
            RootService.launchService(
                context,
                intent,
                config.serviceClass,
                config.jobServiceClass
            )
        } else {
            RootService.launchServiceWithForeground(
                context,
                intent,
                config.serviceClass,
                true
            )
        }
    }

    /**
     * Only start the service if messaging is enabled and XMPP is not connected.
     */
    override fun startMessagingService() {
        // Either condition alone, messaging disabled or XMPP already connected, skips the start.
        if (!AppUtils.isMessagingEnabled(context) || XmppManager.getInstance(context).isConnected) {
            Logger.d("Will not run messaging service. messagingIs enabled = ${AppUtils.isMessagingEnabled(context)} and XMPP connection = ${XmppManager.getInstance(context).isConnected}")
            return
        }

        FrsipMessagingService.startWithLogin(
            context,
            config.messagingServiceClass,
            config.messagingJobServiceClass
        )
    }

    override fun startService() {
        val service = Intent(context, config.serviceClass)

        val isForeground = AppUtils.isPttHeadsetControlled(context)

        // startForegroundService exists only from API 26 (O). Older devices, or cases without PTT
        // headset control, use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isForeground) {
            context.startForegroundService(service)
        } else {
            context.startService(service)
        }
    }

    /**
     * Each getString throws JSONException on a missing key, which propagates before Alarm.show
     * runs. The alert duration is passed on as a string.
     */
    @Throws(JSONException::class)
    override fun showBmsAlarm(jsonObj: JSONObject) {
        Logger.tag("RootPushAction").d("showBMSAlarm with json: %s", jsonObj)

        val title = jsonObj.getString("frSIPBMSAlarmDescription")
        val alarmId = jsonObj.getString("frSIPBMSAlarmId")
        val time = jsonObj.getString("frSIPBMSAlarmTime")
        val playSound = jsonObj.getString("frSIPBMSAlarmAlertDuration")

        Alarm.show(context, alarmId, title, time, playSound)
    }

    override fun showMessagingNotification(map: Map<String, String>) {
        Logger.d(ProcessLifecycleOwner.get().lifecycle.currentState.toString())
        Logger.d("Messaging push received")

        // When XMPP is connected the push is only logged, and the live connection shows the
        // notification.
        if (!XmppManager.getInstance(context).isConnected) {
            val msgId = map["msgId"]

            if (!AppUtils.isMessagingEnabled(context) || msgId == null) {
                Logger.w("Failed to show notif. IsImEnabled = ${AppUtils.isMessagingEnabled(context)}, msgId = $msgId")
                return
            }

            Logger.d("Issuing notification for ${map["msg"]}, $msgId")

            // toString on a missing key gives the text "null", not a null reference.
            val fromJid = map["fromJid"].toString()
            val toJid = map["toJid"].toString()
            // Group chats, whose toJid contains "conference", are keyed by toJid. One-to-one chats
            // are keyed by the sender's fromJid. Both are reduced to the bare JID.
            val conversationJid: String =
                JidUtils.getBareJid(if (toJid.contains("conference")) toJid else fromJid)

            val domain =
                DomainManager.getDomain(context, JidUtils.getDomain(fromJid))
            var sender = map["sender"].toString()
            var senderNick = sender
            var content = map["content"].toString()

            // Content equal to the attachment marker string is replaced by the localized
            // attachment label.
            if (content == "\uD83D\uDCCE[attachment]") {
                content = context.getString(R.string.last_chat_attachment)
            }

            // In group chats, the nick is the text before the first "@", and the sender is the
            // text after it with double quotes removed. For example, ann@"room" gives nick ann and
            // sender room.
            if (toJid.contains("conference") && sender.contains("@")) {
                senderNick = sender.substring(0, sender.indexOf("@"))
                sender = sender.substring(sender.indexOf("@") + 1)
                sender = sender.replace("\"", "")
            }

            // The cast throws ClassCastException unless the Application is a MessagingApplication.
            val messagingApp = application as MessagingApplication
            // The unread count is incremented before the coroutine starts, so the notification
            // shows the updated count.
            val unreadCount = MessagingUtils.getInstance()
                .incrementPushUnread(context, conversationJid, domain)

            // The notification is shown on Dispatchers.IO, so this method returns without waiting
            // for it.
            CoroutineScope(Dispatchers.IO).launch { MessageNotifier.showNotification(
                context,
                messagingApp,
                conversationJid,
                msgId,
                domain,
                sender,
                senderNick,
                content,
                true,
                messagingApp.notificationIcon,
                unreadCount
            ) }
        } else {
            Logger.w("Received FCM but XMPP is connected. will let XMPP handle displaying of notification.")
        }
    }

    override fun onSipEvent(jsonObj: JSONObject) {
        callback?.onSipEvent(jsonObj)
    }

    override fun onXmppEvent(jsonObj: JSONObject) {
        callback?.onXmppEvent(jsonObj)
    }

    override fun updateNotificationCount(fcmCount: Int) {
        // updateCount reports the resulting count through the callback. That count updates the
        // application's count and the launcher badge, which needs the Application to be both a
        // RootApplication and a FrsipApplication.
        ActionsHolder.ActionConstants.updateCount(context, fcmCount, object : ActionsHolder.CountCallback {
            override fun onCount(count: Int) {
                Logger.d("Count in notification = $count")
                (application as RootApplication).update(count)
                BadgeHelper.updateBadge(
                    context,
                    application as FrsipApplication,
                    (application as FrsipApplication).notificationIcon,
                    count
                )
            }

        })
    }

    /**
     * Set PushCallback
     */
    fun setListener(listener: PushCallback) {
        // Replaces any earlier listener, so only one is kept.
        callback = listener
    }

    companion object
}
