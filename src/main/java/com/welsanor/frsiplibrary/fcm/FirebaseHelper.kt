/*
 * Manages the device's Firebase Cloud Messaging push token through static helpers that check
 * Google Play services and that fetch, store, clear and renew the token and pass it to
 * RegistrationStatusHelper. The token and the time of the last successful renewal are kept under
 * two keys in a private preferences file named after the class. Renewal runs in a fixed order.
 * renewTokenIfNeeded waits a second, then renewToken turns auto-init off, clears the stored token
 * and deletes the Firebase token. Only after deletion completes does fetchPushToken get a new
 * token, store it, re-enable auto-init and send it. The listener interfaces carry these
 * asynchronous outcomes back to callers.
 */
package com.welsanor.frsiplibrary.fcm

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.text.TextUtils

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import unnamed.AccountPrefs
import unnamed.Logger
import unnamed.RegistrationStatusHelper

class FirebaseHelper {
    companion object {
        private val TOKEN_KEY = "con.welsanor.frsiplibrary.fcm.FirebaseHelper.TOKEN_KEY"
        private val LAST_ACTIVE_PUSH = "con.welsanor.frsiplibrary.fcm.FirebaseHelper.LAST_ACTIVE_PUSH"

        @JvmStatic
        fun isPlayServicesAvailable(context: Context): Boolean {
            val checkGPAvailability = GoogleApiAvailability.getInstance()
            // Fails for any result other than SUCCESS, including an installed version below the
            // minimum passed here.
            val resultCode = checkGPAvailability.isGooglePlayServicesAvailable(context, 1000000)
            if (resultCode != ConnectionResult.SUCCESS) {
                Logger.error("This device is not supported.")
                // The package lookup only logs the installed Play services version for diagnosis;
                // the method returns false whether or not the package is found.
                try {
                    val pInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
                    val version = pInfo.versionCode
                    Logger.debug("GP service apk version is $version")

                } catch (nnfe: PackageManager.NameNotFoundException) {
                    Logger.debug("No GP service found")
                    nnfe.printStackTrace()
                }
                return false
            }
            return true
        }

        fun clearStoredToken(context: Context) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so storedToken returns an empty string right after this call.
            val prefs = getPrefs(context).edit()
            prefs.remove(TOKEN_KEY)
            prefs.apply()
            Logger.debug("FCM token cleared")
        }

        @JvmStatic
        fun disableFcm(context: Context) = disableFcmWithListener(context, null)

        fun disableFcmWithListener(context: Context,
                                   listener: FirebaseHelper.DisableListener?) {
            // Auto-init is turned off and the local copy cleared before deletion starts, so the
            // stored token is empty even if deletion later fails.
            FirebaseMessaging.getInstance().setAutoInitEnabled(false)
            clearStoredToken(context)
            Logger.debug("FCM disabled")

            // Each call starts its own IO scope, which no caller holds or cancels.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                try {
                    // The listener is notified from the deletion task's completion callback, which
                    // may run after this coroutine has finished.
                    FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
                        Logger.debug("InstanceId deleted")
                        listener?.onSuccess()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Logger.debug("failed disabling FCM")
                    listener?.onFailure()
                }
            }
        }

        @JvmStatic
        fun enableFcm() {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
            Logger.debug("FCM enabled")
        }

        @JvmStatic
        fun fetchPushToken(context: Context, autoSend: Boolean,
                           listener: FirebaseHelper.TokenResultListener?) {
            Logger.debug("fetching FCM token")
            // Task completion listeners added without an executor run on the main thread. A result
            // counts as success only when it is non-null and non-empty. The token is stored before
            // sending, so sendTokenToServer reads the new value.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task: Task<String> ->
                if (task.isSuccessful && task.result != null && !TextUtils.isEmpty(task.result)) {
                    Logger.debug("fetching successful")
                    val token = task.result ?: ""
                    enableFcm()
                    Logger.debug("new token = $token")
                    storeToken(context, token)
                    if (autoSend) {
                        sendTokenToServer(context)
                    }
                    listener?.onSuccess(token)
                } else {
                    Logger.debug("fetching failed. ${task.exception}")
                    listener?.onFailure()
                }
            }
        }

        @JvmStatic
        fun renewTokenIfNeeded(context: Context) {
            // 24 hours is 86,400,000 ms. With no stored time, lastActiveTime returns 0, so the
            // difference equals the current epoch time and the first call always renews.
            val refreshTime = TimeUnit.HOURS.toMillis(24)
            val lastRefreshDifference = System.currentTimeMillis() - lastActiveTime(context)
            Logger.debug("current time = ${System.currentTimeMillis()}, last refresh time = ${lastActiveTime(context)}")
            Logger.debug("Last refresh time difference = $lastRefreshDifference, refreshTime = $refreshTime")
            if (lastRefreshDifference > refreshTime) {
                Logger.debug("Need to restart FCM. Restarting..")
                CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                    // Waits one second before renewing. The caller has already returned, so the
                    // result only reaches the log and the stored time.
                    delay(1000)
                    renewToken(context, object : FirebaseHelper.TokenResultListener {
                        override fun onSuccess(pushToken: String) {
                            Logger.debug("Restart successful")
                            // The last active time is saved only after a successful renewal, so a
                            // failed attempt is retried on the next call.
                            storeLastActiveTime(context)
                        }

                        override fun onFailure() {
                            Logger.debug("Restart failed")
                        }
                    })
                }
            } else {
                Logger.debug("Still active. Ignoring")
            }
        }

        @JvmStatic
        fun renewToken(context: Context, fetchPushTokenResult: FirebaseHelper.TokenResultListener) {
            Logger.debug("current token: ${storedToken(context)}")
            disableFcmWithListener(context,
                    object : FirebaseHelper.DisableListener {
                        override fun onSuccess() {
                            fetchPushToken(context, true, fetchPushTokenResult)
                        }

                        override fun onFailure() {
                            fetchPushTokenResult.onFailure()
                        }
                    })
        }

        fun sendTokenToServer(context: Context) {
            Logger.debug("sending token to server. ${storedToken(context)}")
            // Sends the account, an empty string, the stored token and two true flags. Both
            // callbacks only log, so a failed send is not retried here and does not change stored
            // state.
            RegistrationStatusHelper.registerPushToken(context,
                    AccountPrefs.getAccount(context), "", storedToken(context),
                    true, true, object : RegistrationStatusHelper.RegistrationCallback {
                override fun onFailure(response: String) {
                    Logger.debug("Send to backend failed.")
                }

                override fun onSuccess() {
                    Logger.debug("Send to backend successful. Storing last active time")
                }
            })
        }

        fun storeLastActiveTime(context: Context) {
            val prefs = getPrefs(context).edit()
            val time = System.currentTimeMillis()
            prefs.putLong(LAST_ACTIVE_PUSH, time)
            prefs.apply()
            Logger.debug("last active time = $time")
        }

        fun storeToken(context: Context, token: String) {
            val prefs = getPrefs(context).edit()
            prefs.putString(TOKEN_KEY, token)
            prefs.apply()
            Logger.debug("FCM token stored. $token")
        }

        /**
         * Every read and write goes through this file, named by the class's simple name and opened
         * in private mode.
         */
        private fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(FirebaseHelper::class.java.simpleName,
                    Context.MODE_PRIVATE)
        }

        fun lastActiveTime(context: Context): Long {
            val prefs = getPrefs(context)
            return prefs.getLong(LAST_ACTIVE_PUSH, 0)
        }

        @JvmStatic
        fun storedToken(context: Context): String {
            val prefs = getPrefs(context)
            // Returns an empty string when no token has been stored, which hasValidToken treats as
            // having no token.
            return prefs.getString(TOKEN_KEY, "").toString()
        }

        @JvmStatic
        fun hasValidToken(context: Context): Boolean {
            // Play services are checked first; when they are missing, the preferences are not
            // read.
            return isPlayServicesAvailable(context) && storedToken(context).isNotEmpty()
        }
    }

    /**
     * Reports the outcome of fetchPushToken and renewToken; onSuccess receives the non-empty
     * token.
     */
    public interface TokenResultListener {
        fun onSuccess(pushToken: String)
        fun onFailure()
    }

    /**
     * Reports the outcome of token deletion in disableFcmWithListener.
     */
    public interface DisableListener {
        fun onSuccess()
        fun onFailure()
    }
}
