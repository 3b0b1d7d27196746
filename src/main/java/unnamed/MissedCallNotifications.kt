/*
 * Posts one missed-call notification per call id and keeps the set of notified ids in shared
 * preferences so that cancelAll can later remove them all. show builds the notification, makes
 * sure a matching channel exists on Android O and later, posts it under the id's hash code, and
 * then records the id. The channel id currently in use is also stored per user, so a change in
 * sound or vibration settings replaces the old channel with a new one.
 */
package unnamed

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import androidx.core.app.NotificationCompat
import com.welsanor.call.R
import com.welsanor.frsiplibrary.fcm.FirebaseHelper
import java.util.LinkedHashSet

object MissedCallNotifications {
    val missedCallChannelKey = MissedCallNotifications::class.java.name + ":MISSED_CALL_NOTIF_CHANNEL_ID"
    val notifiedCallIdsKey = "com.welsanor.call.notif.MissedCallNotificationManager.NOTIFIED_CALL_ID"
    val channelIdKey = MissedCallNotifications::class.java.name + ":CHANNEL_ID_KEY"

    @JvmStatic
    fun cancelAll(context: Context) {
        // Notifications were posted under callId.hashCode() in show, so hashing each stored id
        // again finds the same notification. The set is then cleared so the next show starts from
        // empty.
        val notifiedCalls = getNotifiedCalls(context)
        notifiedCalls.forEach {
            getNotificationManager(context).cancel(it.hashCode())
        }
        val editor = getPreferences(context).edit()
        editor.putStringSet(notifiedCallIdsKey, emptySet())
        editor.apply()
    }

    @JvmStatic
    fun show(context: Context, mainActivity: Class<out Activity>, icon: Int, callId: String, name: String) {
        Logger.log("Showing missed call notification $callId $name")
        val notificationManager = getNotificationManager(context)
        val intent = Intent(context, mainActivity)
        // FLAG_UPDATE_CURRENT with request code 0 means every missed call shares one
        // PendingIntent, and each call updates its extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, AppUtils.addMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        val title = context.getString(R.string.missed_call_notif, name)
        val text = context.getString(R.string.tap_to_open)
        val soundUri = SettingsHelper.getInstance().getNotificationSound(context)
        // The channel id follows the sound uri and the sound and vibration settings, so a change gets a fresh channel
        val channelId = soundUri.toString() + ":" + SettingsHelper.getInstance().isSoundEnabled(context) + ":" + SettingsHelper.getInstance().isVibrationEnabled(context)
        val notificationBuilder = NotificationCompat
                .Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        val soundEnabled = SettingsHelper.getInstance().isSoundEnabled(context)
        val vibrationEnabled = SettingsHelper.getInstance().isVibrationEnabled(context)
        if (soundEnabled) {
            notificationBuilder.setSound(soundUri)
        }
        if (vibrationEnabled) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        }
        // A channel's sound and vibration are fixed once it is created, so they are set here only
        // for a new id. With sound on and vibration off, the id is "<uri>:true:false".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When no id has been saved yet, missedCallChannelKey comes back, so the first call
            // deletes that default id before saving the new one.
            val oldChannelId = getChannelId(context)
            if (channelId != oldChannelId) {
                notificationManager.deleteNotificationChannel(oldChannelId)
                saveChannelId(context, channelId)
                Logger.log("Deleted old channel id $oldChannelId")
                Logger.log("New channel id = $channelId")
            }
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, "Missed call", importance)
            if (soundEnabled) {
                channel.setSound(soundUri, AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build())
            } else {
                // Passing null for both arguments makes the channel silent when sound is off.
                channel.setSound(null, null)
            }
            channel.enableLights(true)
            channel.enableVibration(vibrationEnabled)
            notificationManager.createNotificationChannel(channel)
        }
        val notification = notificationBuilder.build()
        // Auto-cancel removes the notification when the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // Two call ids with equal hash codes share one notification slot, so the later one
        // replaces the earlier one.
        notificationManager.notify(callId.hashCode(), notification)

        addNotifiedCall(context, callId)
        Logger.log("Missed call notification successfully shown")
    }

    fun addNotifiedCall(context: Context, callId: String) {
        // The set returned by getStringSet must not be modified in place, so it is copied before
        // the add. Adding an id that is already present leaves the set unchanged.
        val callIds = LinkedHashSet(getNotifiedCalls(context))
        callIds.add(callId)
        val editor = getPreferences(context).edit()
        editor.putStringSet(notifiedCallIdsKey, callIds)
        editor.apply()
    }

    fun saveChannelId(context: Context, channelId: String) {
        val editor = getPreferences(context).edit()
        // Prefixing the key with the user URI keeps a separate channel id for each account.
        editor.putString(AccountPrefs.getUserUri(context) + channelIdKey, channelId)
        editor.apply()
    }

    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun getChannelId(context: Context): String? {
        return getPreferences(context).getString(AccountPrefs.getUserUri(context) + channelIdKey, MissedCallNotifications.missedCallChannelKey)
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(FirebaseHelper::class.java.simpleName, Context.MODE_PRIVATE)
    }

    fun getNotifiedCalls(context: Context): MutableSet<String> {
        val preferences = getPreferences(context)
        // The ?: fallback turns a null result into an empty, modifiable set, so callers never
        // receive null.
        return preferences.getStringSet(notifiedCallIdsKey, LinkedHashSet()) ?: LinkedHashSet()
    }

}
