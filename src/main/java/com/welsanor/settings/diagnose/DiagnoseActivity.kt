/*
 * Runs a diagnosis of the device's messaging and calling set-up and posts the result as a report.
 * A click starts LogCompressTask, which zips the log folder and asks whether to attach it; either
 * answer calls startDiagnose. startDiagnose runs a worker thread that checks connectivity, opens a
 * separate XMPP session, registers a SIP account and places a test call. The worker waits on
 * volatile status fields that Linphone and account callbacks set, and it can be stopped through
 * the running flag. Every step is written twice: as HTML to diagnoseReport, which is uploaded, and
 * as plain text to the on-screen TextView. A report that fails to upload is kept in preferences
 * and offered again on the next onCreate.
 */
package com.welsanor.settings.diagnose

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.format.Formatter
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.welsanor.call.LinphoneManager
import com.welsanor.call.CallListener
import com.welsanor.meetMe.R as MeetMeRes
import com.google.firebase.perf.network.FirebasePerfHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection

import welsanor.com.root.R

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.FormBodyPart
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.json.JSONObject
import org.linphone.core.Call
import org.linphone.core.CoreException
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState

import unnamed.AppUtils
import unnamed.AccountPrefs
import unnamed.AddressUtils
import unnamed.BroadcastSender
import unnamed.Logger
import unnamed.MessagingUtils
import unnamed.JidUtils
import unnamed.ApiRequest
import unnamed.XmppManager
import unnamed.CallConfigurator
import unnamed.ProgressRequestEntity
import unnamed.FileUtils
import unnamed.MimeTypes
import unnamed.AccountProvisioner

/**
 * Implements the Linphone registration and call-state listeners, so that
 * LinphoneManager.addListener(this) in startDiagnose sends registration results and test-call
 * states to this activity.
 */
class DiagnoseActivity : AppCompatActivity(), CallListener.RegistrationListener,
    CallListener.CallStateListener {

    /**
     * Preference key under which a report that failed to send is stored by saveReportOnUi, then
     * read and cleared in onCreate.
     */
    private val reportKey = "Diagnose"
    private val activityClassName = "com.welsanor.hkbu.DiagnoseActivity";

    private lateinit var mWebViewDiagnose: WebView
    private lateinit var mTextDiagnose: TextView
    private lateinit var mButtonDiagnose: Button


    /**
     * Zip archive built by LogCompressTask and uploaded by sendDiagnosis. It is set to null when
     * the user declines to attach logs or after a send that returns 200.
     */
    private var attachmentFile: File? = null
    /**
     * Extra XMPP session opened only for the messaging test. It is set back to null once that test
     * ends.
     */
    private var xmppConnection: XMPPTCPConnection? = null
    /**
     * Registration result: 0 while pending, 1 for Ok, -1 for Failed. It is written by the Linphone
     * callback and read in the worker's wait loops, and resetOnUiThread sets it back to 0.
     */
    @Volatile
    private var registrationStatus = 0
    @Volatile
    private var accountStatus = 0
    @Volatile
    private var callReleased = false
    @Volatile
    private var callStreaming = false
    /**
     * The outgoing test call. onDestroy and onBackPressed use it to hang up a call that is still
     * streaming.
     */
    private var call: Call? = null
    /**
     * HTML report built up across the run, from "<html><body>" to the closing tags, and sent as
     * the "log" form part.
     */
    private var diagnoseReport = ""
    /**
     * Plain-text copy of the on-screen log, taken when a run ends so it can be shown again after
     * recreation.
     */
    private var diagnoseText = ""
    /**
     * Cleared by onBackPressed. The worker checks it between stages and in its wait loops so it
     * can stop early. sendReport also refuses to send once it is false.
     */
    @Volatile
    private var running = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The web view stays hidden. The report is only shown as text in the TextView.
        AppUtils.setStatusBarColor(this, R.color.status_bar_bg)

        setContentView(R.layout.activity_diagnose)
        val toolbar = findViewById<View>(MeetMeRes.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        mWebViewDiagnose = findViewById<View>(R.id.wvDiagnose) as WebView
        mTextDiagnose = findViewById<View>(R.id.tvDiagnose) as TextView
        // Lets the log text scroll inside its TextView as lines are appended.
        mTextDiagnose.movementMethod = ScrollingMovementMethod()
        mButtonDiagnose = findViewById<View>(R.id.btnDiagnose) as Button
        mWebViewDiagnose.visibility = View.GONE

        // getPreferences is private to this activity, so this reads the same store that
        // saveReportOnUi writes to.
        val savedReport = getPreferences(Context.MODE_PRIVATE)
        val report = savedReport.getString(reportKey, "")

        // A non-empty value means an earlier upload failed. Both answers clear the stored copy, so
        // the prompt appears at most once for each saved report.
        if (report!!.isNotEmpty()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Information")
            builder
                .setMessage("Your previous diagnosis report wasn't sent successfully. Do you want to re-send it now?")
            builder.setIcon(android.R.drawable.ic_dialog_info)
            builder.setNegativeButton("No") { di, _ ->
                di.dismiss()
                val editor = savedReport.edit()
                editor.putString(reportKey, "")
                editor.apply()
            }
            builder.setPositiveButton("Yes") { di, _ ->
                mButtonDiagnose.isEnabled = false
                sendReport(report, false)
                di.dismiss()
                val editor = savedReport.edit()
                editor.putString(reportKey, "")
                editor.apply()
            }
            builder.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow behaves like the back key, which also stops the worker through
        // onBackPressed.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the report, log text and registration status that onSaveInstanceState stored
        // under the same keys.
        diagnoseReport = savedInstanceState.getString("diagnose").toString()
        diagnoseText = savedInstanceState.getString("diagnoseText").toString()
        registrationStatus = savedInstanceState.getInt("registrationStatus")
    }

    override fun onResume() {
        super.onResume()
        // Redraws the restored report and log text after recreation. Both are skipped while still
        // empty.
        if (diagnoseReport.isNotEmpty()) {
            mWebViewDiagnose.loadData(diagnoseReport, "text/html", null)
        }
        if (diagnoseText.isNotEmpty()) {
            mTextDiagnose.text = diagnoseText
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("diagnose", diagnoseReport)
        outState.putString("diagnoseText", diagnoseText)
        outState.putInt("registrationStatus", registrationStatus)
    }

    override fun onDestroy() {
        // Only a call in StreamsRunning is hung up here. Calls in other states are left alone.
        if (call != null && call?.state == Call.State.StreamsRunning) {
            call!!.terminate()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Cleared after super so the worker thread stops at its next check or leaves its wait
        // loop.
        running = false
        if (call != null && call?.state == Call.State.StreamsRunning) {
            call!!.terminate()
        }
    }

    override fun onRegistrationStateChanged(
        config: ProxyConfig?, state: RegistrationState?
    ) {
        // Only the first Ok or Failed after a reset is recorded. Later changes are ignored until
        // resetOnUiThread sets the status back to 0. Other states, such as Progress, leave it at
        // 0, so the worker keeps waiting.
        if (registrationStatus != 0) {
            return
        }
        if (state == RegistrationState.Ok) {
            registrationStatus = 1
        } else if (state == RegistrationState.Failed) {
            registrationStatus = -1
        }
    }

    override fun onCallStateChanged2(call: Call, state: Call.State, message: String?) {
        // The test call's address gets this display name in startDiagnose, so only the diagnostic
        // call is logged and tracked here.
        if (call.remoteAddress.displayName != getString(R.string.diagnosis_call)) {
            return
        }
        // Released is written under its own label. Every other state is written using its enum
        // name.
        if (state == Call.State.Released) {
            callReleased = true
            appendLog("CallReleased", true)

        } else {
            appendLog(state.toString(), true)
        }

        // Any ending state stops the stats loop. Only StreamsRunning starts it.
        if (state == Call.State.End || state == Call.State.Released
            || state == Call.State.Error
        ) {
            callStreaming = false
        }
        if (state == Call.State.StreamsRunning) {
            callStreaming = true
        }
    }

    /**
     * Gathers device details and looks up the public address.
     * @param context
     * @return The separator line that opens the report
     */
    private fun collectDeviceInfo(context: Context): String {

        // Collects build, display, Android ID, app version and Wi-Fi address details, then asks a
        // public service for the device's outside address.
        val savedPhoneNumber = AccountPrefs.getUsername(context)
        val sdkVersion = Build.VERSION.SDK_INT
        val androidVersion = Build.VERSION.RELEASE

        val androidVersionCommonName = getAndroidVersionName(sdkVersion)
        val androidManufacturer = Build.MANUFACTURER

        val deviceModel = Build.MODEL
        val deviceResolutionWidth = context.getResources().getDisplayMetrics().widthPixels
        val deviceDensity = context.getResources().getDisplayMetrics().density
        val densityName = getDensityName(context)

        val androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)

        var packageInfo: PackageInfo? = null
        try {
            // On NameNotFoundException, packageInfo stays null and the stack trace is printed.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val versionName = packageInfo!!.versionName

        val wm = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // WifiManager reports the IPv4 address as an int with the first octet in its lowest byte.
        // Masking after shifts of 0, 8, 16 and 24 gives the octets in dotted order, so an int
        // whose lowest byte is 10 gives a string starting "10.".
        val ip = wm.getConnectionInfo().ipAddress
        val ipString = String.format(
            "%d.%d.%d.%d", ip and 0xff, ip shr 8 and 0xff,
            ip shr 16 and 0xff, ip shr 24 and 0xff
        )

        var connection: HttpURLConnection? = null
        var inputReader: InputStreamReader? = null
        var rd: BufferedReader? = null
        try {
            val ip2countryUrl = URL("http://ip2country.sourceforge.net/ip2c.php?format=JSON")
            // Wraps the connection with Firebase Performance monitoring. The request itself is a
            // plain GET.
            connection = FirebasePerfUrlConnection.instrument(ip2countryUrl.openConnection()) as HttpURLConnection
            connection.setRequestMethod("GET")
            connection.connect()
            inputReader = InputStreamReader(connection.getInputStream())
            rd = BufferedReader(inputReader)
            val sb = StringBuffer()
            var line = rd.readLine()
            while (line != null) {
                // Response lines are joined with '\r' before the whole text is parsed as one JSON
                // object.
                sb.append(line).append('\r')
                line = rd.readLine()
            }

            rd.close()
            inputReader.close()
            val json = JSONObject(sb.toString())
            val strIpv4 = json.getString("ip")
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Cleanup runs on both paths. Closing an already closed reader is tolerated, and any
            // error here is printed.
            try {
                connection?.disconnect()
                rd?.close()
                inputReader?.close()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // The caller adds this to the HTML report and shows it with <br> turned into newlines.
        return "=========================<br>"

    }

    /**
     * Build and return auto generated file name of diagnose logs
     * @return string of format YYYYmmDDHHMM-xxxx.zip
     */
    private fun buildLogFileName(): String {
        // Calendar.MONTH counts from 0, hence the +1 below, so January becomes 1.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val hour = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)

        val bareJid = MessagingUtils.getInstance().getSelfBareJID(this)
        // Uses the bare JID's part before the first "@" as the name suffix. With no "@", the whole
        // JID is used.
        val username = bareJid.split("@")[0]
        return "" + year + AppUtils.twoDigits(month) +
                AppUtils.twoDigits(day) + AppUtils.twoDigits(hour) + AppUtils.twoDigits(minute) + "-" + username + ".zip"
    }

    private fun timestamp(): String {
        // Report entries start with a <br> so each one begins a new HTML line.
        val now = System.currentTimeMillis()
        return "<br>[" + SimpleDateFormat("HH:mm:ss").format(Date(now)) + "] "
    }

    private fun newlineTimestamp(): String {
        // Same time stamp as timestamp(), but with "\n" for the plain-text TextView.
        val now = System.currentTimeMillis()
        return "\n[" + SimpleDateFormat("HH:mm:ss").format(Date(now)) + "] "
    }

    private fun acquireAccount() {
        val builder = MessagingUtils.getLoginPrefs(this);
        // The account comes back through a callback. onAcquired adds a SIP account with the stored
        // domain and sets accountStatus to 1, while onFailed sets -1. The worker spins until one
        // of these happens.
        AccountProvisioner.acquire(this, builder, null, object : AccountProvisioner.Callback {
            override fun onAcquired(uid: String, sipid: String, pwd: String) {
                LinphoneManager.getInstance().addSipAccount(
                    sipid, pwd,
                    AccountPrefs.getDomain(this@DiagnoseActivity), true
                )
                accountStatus = 1
            }

            override fun onFailed() {
                accountStatus = -1
            }
        })
    }

    private fun appendError(msg: String) {
        // An error goes to both outputs in red: an HTML font tag in the report and a colour span
        // in the TextView.
        diagnoseReport += (timestamp() + msg.redFontHtml())
        appendHtml(newlineTimestamp())
        appendSpanned(redFontSpanned(msg))
    }

    // Create span for message color
    private fun redFontSpanned(msg: String): Spanned {
        // Html.fromHtml turns the font tag into a colour span that the TextView can show.
        return Html.fromHtml("<font color=\"red\">$msg</font>")
    }

    // Create message HTML color
    private fun String.redFontHtml(): String {
        return "<font color=\"red\">$this</font>"
    }

    // Append HTML on UI thread
    private fun appendHtml(message: String) {
        // The worker thread calls this, so the TextView is only touched on the main thread.
        runOnUiThread {
            mTextDiagnose.append(message)
        }
    }

    // Append color messages on UI thread
    private fun appendSpanned(message: Spanned) {
        runOnUiThread {
            mTextDiagnose.append(message)
        }
    }

    // Save report on UI thread
    private fun saveReportOnUi(diagnoseResult: String) {
        runOnUiThread {
            // Keeps the unsent report in activity-private preferences so onCreate can offer to
            // resend it, and tells the user with a toast.
            val savedReportResend = getPreferences(Context.MODE_PRIVATE)
            val editor = savedReportResend.edit()

            Toast.makeText(
                this,
                getString(R.string.unable_to_send_diagnosis_this_time),
                Toast.LENGTH_LONG
            ).show()

            editor.putString(reportKey, diagnoseResult)
            editor.apply()
        }
    }

    // Update after diagnosis report is sent
    private fun resetOnUiThread() {
        runOnUiThread {
            // Keeps the finished log text for onSaveInstanceState and onResume, re-enables the
            // button, and resets all status flags so a later run starts fresh.
            mTextDiagnose.text.let { diagnoseText = it.toString() }
            mButtonDiagnose.isEnabled = true
            registrationStatus = 0
            accountStatus = 0
            callReleased = false
            callStreaming = false
        }
    }

    private fun appendLog(s: String, newline: Boolean) {
        // With newline false, text continues the current line. For example, " (fast connection"
        // followed by ")" gives one line.
        if (newline) {
            // The stamp goes into both outputs so the report and the screen match line for line.
            diagnoseReport += timestamp()
            appendHtml(newlineTimestamp())
        }
        diagnoseReport += s
        appendHtml(s)
    }

    fun getAndroidVersionName(sdkVersion : Int) : String {
        // Maps API levels to release names. Any level not listed, higher or lower, returns the
        // else value.
        return when (sdkVersion) {
            Build.VERSION_CODES.ICE_CREAM_SANDWICH, Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 -> "Ice Cream Sandwich"

            Build.VERSION_CODES.HONEYCOMB, Build.VERSION_CODES.HONEYCOMB_MR1, Build.VERSION_CODES.HONEYCOMB_MR2 -> "Honeycomb"

            Build.VERSION_CODES.JELLY_BEAN, Build.VERSION_CODES.JELLY_BEAN_MR1, Build.VERSION_CODES.JELLY_BEAN_MR2 -> "Jelly Bean"

            Build.VERSION_CODES.KITKAT, Build.VERSION_CODES.KITKAT_WATCH -> "Kitkat"

            Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1 -> "Lollipop"

            else -> "GingerBread"
        }
    }

    fun getDensityName(context : Context) : String {
        // Exact comparisons. Any density other than 0.75, 1.0, 1.5 or 2.0 (for example 3.0 or
        // 1.75) is reported as XXHDPI.
        val density = context.getResources().getDisplayMetrics().density.toDouble();
        if (density == 0.75) {
            return "LDPI";
        }
        if (density == 1.0) {
            return "MDPI";
        }
        if (density == 1.5) {
            return "HDPI";
        }
        if (density == 2.0) {
            return "XHDPI";
        }
        return "XXHDPI";
    }

    fun onDiagnoseClicked(v: View) {
        // Entry point for the diagnose button: compressing the logs comes first, and the diagnosis
        // starts only after the user answers the attach prompt.
        LogCompressTask(this).execute()
    }

    // Async task to compress all the log files into a single zip
    // to attach to the report
    inner class LogCompressTask(
        private val mContext: Context) : AsyncTask<Void, Void, String>() {

        /**
         * Blocking spinner shown while zipping. It cannot be cancelled and is dismissed in
         * onPostExecute.
         */
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            super.onPreExecute()
            // Runs on the main thread before doInBackground, so the dialog is showing while the
            // archive is built.
            progressDialog = ProgressDialog(mContext)
            progressDialog?.run {
                setMessage("Compressing logs..")
                isIndeterminate = true
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        }

        override fun doInBackground(vararg params: Void): String {

            // The name includes the minute, so an archive from a run in the same minute would
            // share this path. It is deleted first so the zip starts empty.
            attachmentFile = File(mContext.filesDir, this@DiagnoseActivity.buildLogFileName())
            if (attachmentFile!!.exists()) {
                attachmentFile?.delete() // Delete old attachment file if any
            }

            val inputDir = File(mContext.filesDir.toString() + "/logs")
            // If the logs folder is missing, listFiles returns null, and both the array and the
            // loop fall back to size zero.
            val files = arrayOfNulls<String>(inputDir.listFiles()?.size ?: 0)

            val logFiles = inputDir.listFiles() ?: emptyArray<File>()
            for (i in logFiles.indices) {
                files[i] = logFiles[i].path
            }

            // Compress the log files into single archive file
            FileUtils.zip(
                files, attachmentFile?.path
            )

            // Compressed file size
            val fileSizeInBytes = attachmentFile!!.length()
            // Turns the archive's byte count into a short human-readable size for the prompt.
            val fileSizeHuman = Formatter.formatFileSize(mContext, fileSizeInBytes)

            return fileSizeHuman
        }

        override fun onPostExecute(fileSize: String) {
            // Back on the main thread: the spinner is removed and the user must choose.
            // setCancelable(false) below rules out dismissing the prompt without an answer.
            progressDialog!!.dismiss()
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle("Attach Logs?")
            builder.setMessage(
                "Attaching logs can be helpful for UChat developers to analyze the problem." +
                        "The archived log file size is " + fileSize + ". Would you like to attach the log with the report?"
            )
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setNegativeButton("No") { di, _ ->
                di.dismiss()
                this@DiagnoseActivity.startDiagnose(false)
            }
            builder.setPositiveButton("Attach Logs") { di, _ ->
                di.dismiss()
                this@DiagnoseActivity.startDiagnose(true)
            }
            builder.setCancelable(false)
            builder.show()
        }
    }

    private fun startDiagnose(attachLog: Boolean) {
        if (!attachLog) {
            // A null attachment also means the finally block in sendDiagnosis has no file to
            // delete.
            attachmentFile = null // No attachment
        }

        // Registered before the worker starts, so registration and call-state callbacks reach this
        // activity while the worker waits for them.
        LinphoneManager.addListener(this)

        mTextDiagnose.text = ""
        mButtonDiagnose.isEnabled = false

        Thread(Runnable {
            // Checks like this stop the run between stages after back is pressed. No report is
            // sent then.
            if (!running) return@Runnable

            // Starts a fresh HTML report and drops anything from an earlier run.
            diagnoseReport = "<html><body>"


            val deviceInfo = collectDeviceInfo(this)
            diagnoseReport += deviceInfo
            appendHtml(deviceInfo.replace("<br>", "\n"))
            Log.d("Diagnose", deviceInfo.replace("<br>", "\n"))


            // check connectivity
            appendLog("Checking device connection to server...", true)
            // Network available but neither Wi-Fi nor mobile writes nothing more. Only no network
            // at all is written as an error.
            if (BroadcastSender.isNetworkAvailable(this)) {
                if (BroadcastSender.isWifi(this)) {
                    appendLog("Reachable via Wi-Fi.", true)
                } else if (BroadcastSender.isMobile(this)) {
                    appendLog("Reachable via Mobile network.", true)
                    val networkType = BroadcastSender.getNetworkType(this)
                    if (BroadcastSender.isFastConnection(this)) {
                        appendLog(" (fast connection", false)
                    } else {
                        appendLog(" (slow connection", false)
                    }
                    // Adds the type to the open bracket, for example " (slow connection, EDGE)"
                    // when getNetworkType gives "EDGE", or just closes it when the type is empty.
                    if (networkType!!.isNotEmpty()) {
                        appendLog(", $networkType)", false)
                    } else {
                        appendLog(")", false)
                    }

                }
            } else {
                appendError("Not reachable")
            }


            // diagnose messaging connection
            if (!running) return@Runnable
            appendLog("About to diagnose Messaging", true)

            appendLog("Current messaging connection status:", true)
            // Written straight into the report and then separately to the screen, because the
            // screen needs a colour span instead of a font tag for the red case.
            diagnoseReport += timestamp()
            if (XmppManager.getInstance(this).isConnected()) {
                diagnoseReport += "Connected"
            } else {
                diagnoseReport += "Not Connected".redFontHtml()
            }
            appendHtml(newlineTimestamp())
            if (XmppManager.getInstance(this).isConnected()) {
                appendHtml("Connected")
            } else {
                appendSpanned(redFontSpanned("Not Connected"))
            }


            appendLog("Trying to establish a new connection", true)
            // A new connection built from the main manager's configuration, so the test does not
            // touch the app's live session.
            xmppConnection = XMPPTCPConnection(XmppManager.getInstance(this).getConfiguration())


            // connect to messaging server
            if (!running) return@Runnable
            val preferences = PreferenceManager
                .getDefaultSharedPreferences(this@DiagnoseActivity)
            // Stored XMPP credentials. Both default to "" when missing.
            val username = preferences.getString("com.welsanor.messaging.pref.xmpp.username", "")
            val pwd = preferences.getString("com.welsanor.messaging.pref.xmpp.auth.password", "")

            try {
                appendLog("Connecting..", true)
                xmppConnection?.connect()
                appendLog("Messaging server connected.", true)
            } catch (ex: SmackException) {
                appendError("SmackExceptionOccurred: " + ex.message)
                ex.printStackTrace()
            } catch (ex: IOException) {
                appendError("IOException occurred: " + ex.message)
                ex.printStackTrace()
            } catch (ex: XMPPException) {
                appendError("XMPPException occurred: " + ex.message)
                ex.printStackTrace()
            }
            // Login is tried even when connect failed. Any error from it is written in red in the
            // same way.
            try {
                appendLog("Authenticating..", true)
                xmppConnection?.login(
                    username, pwd, JidUtils.toResourcepart(
                        "android-" + AppUtils.DeviceIdHolder.getDeviceId2(
                            this
                        ) + "-diagnose"
                    )
                )
                appendLog("Connection authenticated", true)
            } catch (ex: XMPPException) {
                appendError("XMPPException occurred: " + ex.message)
                ex.printStackTrace()
            } catch (ex: SmackException) {
                appendError("SmackExceptionOccurred: " + ex.message)
                ex.printStackTrace()
            } catch (ex: IOException) {
                appendError("IOException occurred: " + ex.message)
                ex.printStackTrace()
            }
            // Disconnects only if still connected, then drops the reference. This stage always
            // ends with the finished line.
            if (xmppConnection?.isConnected!!) {
                xmppConnection?.disconnect()
            }
            xmppConnection = null
            appendLog("Messaging server diagnose finished", true)


            // diagnose call
            if (!running) return@Runnable
            if (!BroadcastSender.isNetworkAvailable(this)) {
                appendError("Network unreachable. Abort call diagnose")
            } else {
                appendLog("About to diagnose Call", true)
                val fixedExt = AccountPrefs.getFixedExtension(this)
                // With a fixed extension, the existing default account is checked and
                // re-registered. Without one, a temporary account is acquired first.
                if (fixedExt.length > 0) {
                    appendLog("current SIP account:", true)
                    val s = (LinphoneManager.getCore()!!.getDefaultProxyConfig()?.identityAddress
                        ?.asString() ?: "<null>")
                    appendLog(s, true)
                    val config = LinphoneManager.getCore()!!.getDefaultProxyConfig()
                    if (config?.state == RegistrationState.Ok) {
                        appendLog("registered", true)
                    } else {
                        appendError("not registered")
                    }
                    appendLog("Refreshing registration", true)
                    appendLog("Registration in progress", true)
                    // Starts a new registration. Its Ok or Failed result arrives in
                    // onRegistrationStateChanged.
                    LinphoneManager.getCore().refreshRegisters()
                    // Spins with no sleep until the callback sets the status or back is pressed.
                    while (registrationStatus == 0 && running) {
                        // wait for the registration callback
                    }
                    if (registrationStatus == 1) {
                        appendLog("Registration successful", true)
                    } else if (registrationStatus == -1) {
                        appendError("Registration failed")
                    }
                } else {
                    appendLog("No fixed extension", true)
                    appendLog("Acquiring account and registering", true)
                    acquireAccount()
                    while (accountStatus == 0 && running) {
                        // wait for the account callback
                    }
                    if (accountStatus == 1) {
                        appendLog("Acquired", true)
                    } else if (accountStatus == -1) {
                        appendError("failed to acquire account")
                    }
                    if (accountStatus == 1) {
                        // Adding the acquired account triggers registration. The loop waits for
                        // that first result from the listener.
                        while (registrationStatus == 0 && running) {
                            // wait for the registration callback
                        }
                        if (registrationStatus == 1) {
                            appendLog("Registered", true)
                        } else if (registrationStatus == -1) {
                            appendError("Registration failed")
                        }
                    }
                } // end acquire account

                if (!running) return@Runnable

                // The test call runs only if the fixed-extension path registered, or the
                // no-extension path both acquired an account and registered. For example, a fixed
                // extension with status -1 aborts.
                if (!(AccountPrefs.getFixedExtension(this).isNotEmpty() && registrationStatus == 1)
                    && !(AccountPrefs.getFixedExtension(this).isEmpty()
                    && accountStatus == 1 && registrationStatus == 1)
                ) {
                    appendError("Abort call diagnose")
                } else {
                    appendLog("Testing call..", true)
                    val core = LinphoneManager.getCore()
                    try {
                        // The diagnosis_call string is used both as the address and as its display
                        // name. onCallStateChanged2 matches on that name.
                        val addr = core!!
                            .interpretUrl(getString(R.string.diagnosis_call))!!
                        addr.displayName = getString(R.string.diagnosis_call)
                        val params = core.createCallParams(null)
                        // Applies the shared call settings first. After that, video is turned off
                        // and, on slow links, low-bandwidth mode is turned on.
                        CallConfigurator.get().apply(core, params)
                        params?.setVideoEnabled(false)
                        // enable low bandwidth mode when possible
                        if (!BroadcastSender.isFastConnection(this@DiagnoseActivity)) {
                            params?.setLowBandwidthEnabled(true)
                            org.linphone.mediastream.Log.d("Low bandwidth enabled in call params")
                        }
                        // Without params, the core's default invite is used.
                        if (params == null) {
                            call = core.inviteAddress(addr)
                        } else {
                            call = core.inviteAddressWithParams(
                                addr, params
                            )
                        }
                        // This outer loop ends only when the Released callback arrives. It does
                        // not check running, and it spins until streaming starts or the call ends.
                        while (callReleased == false) {
                            // count restarts each time the outer loop re-enters, so it counts
                            // samples within one streaming period.
                            var count = 0
                            while (callStreaming == true) {
                                val audioStats = call?.getAudioStats()
                                count++
                                appendLog("***** call audio stats updated *****", true)
                                val str = "<br>upload bandwith: " +
                                        audioStats?.getUploadBandwidth()
                                diagnoseReport += str
                                appendHtml(str.replace("<br>", "\n"))
                                val str2 = "<br>download bandwith: " +
                                        audioStats?.getDownloadBandwidth()
                                diagnoseReport += str2
                                appendHtml(str2.replace("<br>", "\n"))

                                val str3 = "<br>receiver inter arrival jitter: " +
                                        audioStats?.getReceiverInterarrivalJitter()
                                diagnoseReport += str3
                                appendHtml(str3.replace("<br>", "\n"))

                                val str4 = "<br>receiver loss rate: " +
                                        audioStats?.getReceiverLossRate()
                                diagnoseReport += str4
                                appendHtml(str4.replace("<br>", "\n"))

                                val str5 = "<br>sender arrival jitter: " +
                                        audioStats?.getSenderInterarrivalJitter()
                                diagnoseReport += str5
                                appendHtml(str5.replace("<br>", "\n"))

                                val str6 = "<br>sender loss rate: " +
                                        audioStats?.getSenderLossRate()
                                diagnoseReport += str6
                                appendHtml(str6.replace("<br>", "\n"))

                                // Stats are sampled once a second. From the 11th sample on (about
                                // 11 s), each pass asks the call to end, until a state callback
                                // clears callStreaming.
                                SystemClock.sleep(1000)
                                if (count > 10) {
                                    call?.terminate()
                                }
                            }
                        }
                        // Only the acquired-account path sets accountStatus to 1, so accounts are
                        // cleared only in that case and a fixed-extension account is kept.
                        if (accountStatus == 1) {
                            appendLog("Releasing account", true)
                            LinphoneManager.getInstance().clearAllSipAccounts()
                            appendLog("Account released", true)
                        }
                    } catch (ex: CoreException) {
                        appendError("CoreException: " + ex.message)
                    }
                    // Short pause after the call stage before the report is closed.
                    SystemClock.sleep(500)
                }
            } // end Diagnose Call

            diagnoseReport += timestamp() + "Diagnose finished</body></html>"
            appendHtml(newlineTimestamp() + "Diagnose finished")
            // Sending starts its own thread. The reset below re-enables the button and clears the
            // flags at once, without waiting for the upload.
            sendReport(diagnoseReport, attachLog)
            resetOnUiThread()


        }, "DiagnoseThread").start()
    }

    /**
     * Posts the diagnose report to the server, optionally with the log
     * archive attached
     */
    private fun sendDiagnosis(
        context: Context, attachLog: Boolean, diagnosis: String
    ) {
        // The diagnose endpoint URL comes from ApiRequest for this request type.
        val type = ApiRequest.RequestType.SendDiagnose
        ApiRequest.getHttpMethod(type, true)
        val url = ApiRequest.buildFullUrl(context, type, null, null)
        val httpPost = HttpPost(url)

        val token =
            MessagingUtils.getInstance().getChatManager().getAppToken()
        // The app token authorises the upload. Only a masked form of it is written to the log
        // below.
        httpPost.setHeader("X-frSIP-App-Token", token)
        httpPost.setHeader("User-Agent", AddressUtils.getUserAgent(this))
        Logger.log("Header: X-frSIP-App-Token: ***")
        Logger.log(
            "Header: User-Agent: " + AddressUtils.getUserAgent(
                context
            )
        )

        // Multipart body. The progress callback here does nothing.
        val entity = ProgressRequestEntity { finishedCount -> }
        if (attachLog) {
            // The archive is sent as form part "attachment" only when attachLog is true. The
            // report text always goes as part "log".
            val fileBody = FileBody(
                attachmentFile, MimeTypes.getMimeType(attachmentFile)
            )
            entity.addPart(FormBodyPart("attachment", fileBody))
        }
        entity.addPart(FormBodyPart("log", StringBody(diagnosis)))

        try {
            httpPost.entity = entity
            val client = MessagingUtils.getInstance()
                .createHttpClient()
            // Runs synchronously on the calling thread, which is why sendReport starts a new
            // thread for it.
            val response = FirebasePerfHttpClient.execute(client, httpPost)
            val statusCode = response.statusLine.statusCode
            // Only status 200 counts as sent. Any other status, or an IOException, keeps the
            // report for the resend prompt.
            if (statusCode == 200) {// Successfully sent
                attachmentFile = null
                runOnUiThread {
                    Toast.makeText(
                        context,
                        getString(R.string.diagnosis_successfully_sent),
                        Toast.LENGTH_LONG
                    ).show()
                }

            } else {
                saveReportOnUi(diagnosis)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            saveReportOnUi(diagnosis)
        } finally {
            // Removes the archive if the field still points to a file that exists.
            if ((attachmentFile?.exists()) == true) {
                attachmentFile?.delete() // Delete attachment
                // file
            }

            runOnUiThread {
                // The activity closes after every attempt, successful or not.
                finish()
            }
        }

    }

    /**
     * Sends diagnose report using apache http client, used in a new thread
     * (non-blocking UI update).
     * @param report
     * The diagnose report as html formatted string
     * @param attachLog
     * True for log compression and attachment, false for report only
     */
    private fun sendReport(report: String, attachLog: Boolean) {
        // Nothing is sent once back has been pressed. A report from the resend prompt still goes,
        // because running starts true.
        if (!running)
            return
        val context = this
        // Runs the blocking upload off the main thread, where Android does not allow network
        // calls.
        Thread({ ->
            sendDiagnosis(context, attachLog, report)
        }).start()
    }

}
