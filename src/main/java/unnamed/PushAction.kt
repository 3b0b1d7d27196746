package unnamed

import org.json.JSONObject

/**
 * What a push's data asks for: a BMS alarm (`frSIPBMSAlarmId`...) is shown, a chat message (`msgId`...) starts
 * the chat session or is notified, any other push is an incoming call that starts the SIP service (for the
 * account `sipAccount`, `{"u": user, "s": server}`, when given); `badge` is the count the app's badge shows.
 */
abstract class PushAction : NotificationHandler {
    abstract fun acquireWakeLockAndStartService(sipAccount: String)
    abstract fun startMessagingService()
    abstract fun startService()
    abstract fun showBmsAlarm(jsonObj: JSONObject)
    abstract fun showMessagingNotification(map: Map<String, String>)
    abstract fun onSipEvent(jsonObj: JSONObject)
    abstract fun onXmppEvent(jsonObj: JSONObject)
    abstract fun updateNotificationCount(fcmCount: Int)

    override fun handleData(data: Map<String, String>) {
        val jsonObj = JSONObject(data)
        when {
            data.containsKey("frSIPBMSAlarmId") -> showBmsAlarm(jsonObj)
            data.containsKey("msgId") -> {
                onXmppEvent(jsonObj)
                startMessagingService()
                showMessagingNotification(data)
            }
            else -> {
                onSipEvent(jsonObj)
                acquireWakeLockAndStartService(data["sipAccount"] ?: "")
            }
        }
        data["badge"]?.toIntOrNull()?.let { updateNotificationCount(it) }
    }
}
