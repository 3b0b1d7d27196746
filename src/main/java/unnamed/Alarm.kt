/*
 * Posts a high-importance notification for each alarm, keyed by the hash of its id, with an
 * acknowledge action that broadcasts back to this receiver. On receipt, the receiver sends the
 * acknowledgement with the account key and the device id. Only on success does it cancel the
 * matching notification and send the local broadcast, so a failed acknowledgement leaves the alert
 * in place.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsanor.frsiplibrary.applications.FrsipApplication
import org.json.JSONObject
import welsanor.com.root.R

/**
 * A BMS alarm that came with a push: its alert (a notification), and the alarm history reloads. The alert's
 * "Acknowledge" comes back here: the alarm is acknowledged on the server (`SubscriptionClient`), the alert goes
 * and the alarm history reloads.
 */
class Alarm : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent without the alarm id extra is ignored; show always sets it.
        val alarmId = intent.getStringExtra("frSIPBMSAlarmId") ?: return
        SubscriptionClient.acknowledgeBmsAlarm(context, AccountPrefs.getAccountKey(context), alarmId,
            AppUtils.DeviceIdHolder.getDeviceId2(context), object : SubscriptionClient.SubscriptionCallback {
                override fun onFailure() {}

                override fun onSuccess(jSONObject: JSONObject) {
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(CHANNEL_ID, alarmId.hashCode())
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CHANNEL_ID))
                }
            })
    }

    companion object {
        private const val CHANNEL_ID = "X-frSIP-BMS-Alarm"

        @JvmStatic
        fun show(context: Context, alarmId: String, title: String, time: String, alertDuration: String) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists leaves it as is, so this can run for
                // every alarm.
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "BMS alarm", NotificationManager.IMPORTANCE_HIGH))
            }
            // The id's hash is also the request code, so each alarm gets its own PendingIntent
            // carrying its own id instead of reusing another alarm's extras.
            val acknowledge = PendingIntent.getBroadcast(context, alarmId.hashCode(),
                Intent(context, Alarm::class.java).putExtra("frSIPBMSAlarmId", alarmId), PendingIntent.FLAG_IMMUTABLE)
            // Example: an alertDuration of "30" times out after 30000 ms; text that is not a
            // number gives 0, which sets no timeout.
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon((context.applicationContext as FrsipApplication).notificationIcon)
                .setContentTitle(title)
                .setContentText(time)
                .setTimeoutAfter(alertDuration.toLongOrNull()?.times(1000) ?: 0)
                .addAction(0, context.getString(R.string.alarm_acknowledge), acknowledge)
                .build()
            manager.notify(CHANNEL_ID, alarmId.hashCode(), notification)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CHANNEL_ID))
        }
    }
}
