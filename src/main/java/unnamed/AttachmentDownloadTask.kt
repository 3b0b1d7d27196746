/*
 * Downloads one message attachment over HTTP into a local directory on a background thread, and
 * reports its progress by local broadcast. doInBackground builds the request URL, picks a
 * directory by attachment kind or server origin, creates a file on disk and saves its name on the
 * attachment, then streams the response body into that file. onPreExecute and onProgressUpdate run
 * on the main thread and share lastProgressTime and the attachmentMsgIdsInProgress map to limit
 * how often broadcasts are sent. onPostExecute always clears the message's progress entry and
 * sends a finished broadcast that carries no result; only finishedSuccessfully records whether the
 * download worked.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welsanor.messaging.crosssite.DomainManager
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AttachmentDownloadTask(var messageDetails: MessageWithDetails) : AsyncTask<Void?, Int?, Void?>() {

    val appContext: Context = MessagingUtils.getInstance().application
    /**
     * Time of the last progress broadcast in epoch milliseconds; starting at 0 lets the first
     * report through at once.
     */
    var lastProgressTime = 0L
    /**
     * Becomes true only after the whole response body has been written to the file; onPostExecute
     * reads it for logging.
     */
    var finishedSuccessfully = false

    override fun doInBackground(vararg params: Void?): Void? {
        val headers = HashMap<String, String>()
        // With no attachment, nothing is downloaded, but onPostExecute still runs and sends the
        // finished broadcast.
        val attachmentDetails = messageDetails.attachment ?: return null
        val messageModel = messageDetails.message
        val userModel = messageDetails.sender ?: User()
        // A sender whose server is not local makes the download external: the request gets a
        // domain parameter, and non-media files go to the external attachments directory.
        val isExternal = !DomainManager.isLocalServer(appContext, userModel.serverName)
        headers["fileid"] = attachmentDetails.attachmentId
        val parameters = HashMap<String, String?>()
        // The name is URL-encoded here before buildFullUrl receives it as a query value.
        parameters["filename"] = URLEncoder.encode(attachmentDetails.name, "UTF-8")
        parameters["download"] = "1"
        parameters["attachmentType"] = "0"
        if (isExternal) {
            parameters["domain"] = DomainManager.getDomain(appContext, userModel.serverName)
        }
        val requestURL = ApiRequest.buildFullUrl(appContext, ApiRequest.RequestType.AttachmentDownload, parameters, headers)

        finishedSuccessfully = false
        // Get directory to save the file
        val directory = when {
            // Media kind is checked before origin, so an external image still lands in the images
            // directory.
            attachmentDetails.isImage -> StorageDirs.getImagesDirectory()
            attachmentDetails.isVideo -> StorageDirs.getVideosDirectory()
            attachmentDetails.isAudio -> StorageDirs.getAudioDirectory()
            isExternal -> StorageDirs.getExternalAttachmentsDirectory()
            else -> StorageDirs.getAttachmentsDirectory()
        }
        Logger.d("File Downloading : %s", attachmentDetails)
        Logger.d("File Directory: %s", directory)
        // File(name).name keeps only the last path segment, which drops any directory part in the
        // supplied name.
        var fullFileName = File(attachmentDetails.name).name
        var downloadedFile = File(directory, fullFileName)
        // If file name is duplicated generate new file name
        if (downloadedFile.exists()) {
            // On a name clash, the attachment id goes before the last extension, and only the
            // first and last dot-separated pieces are kept. For example, report.final.pdf with id
            // 42 becomes report_42.pdf, and notes with no dot becomes notes_42.notes.
            val fileNames = fullFileName.split(".", ignoreCase = false, limit = 0)
            fullFileName = fileNames[0] + "_" + attachmentDetails.attachmentId + "." + fileNames[fileNames.size-1]
            Logger.d("temp fileName = $fullFileName")
            downloadedFile = File(directory, fullFileName)
        }
        Logger.d("final fileName = $fullFileName")

        // The loop runs until a file exists at the chosen path. Each IOException from
        // createNewFile cuts two characters from the name (one when exactly two remain) and
        // retries. A 5-character name goes to 3, then to 1, and then the task gives up.
        while (!downloadedFile.exists()) {
            try {
                // might throw exception on invalid path (filename.length == 0)
                downloadedFile.createNewFile()
                attachmentDetails.fileName = fullFileName
                // The new name is saved on the attachment right after the file is created, so the
                // stored name matches the file on disk.
                MessageRepository.getInstance(appContext).launchUpdateAttachment(attachmentDetails)
            } catch (e: IOException) {
                Logger.d("$e, fileName = $fullFileName")
                if (fullFileName.length > 2) {
                    fullFileName = fullFileName.substring(0, fullFileName.length - 2)
                } else if (fullFileName.length == 2) {
                    fullFileName = fullFileName.substring(0, fullFileName.length - 1)
                } else {
                    return null
                }
                downloadedFile = File(directory, fullFileName)
            }
        }

        // The task stops without downloading when the file's canonical parent differs from its
        // stated parent, for example when the path resolves through .. or a symbolic link.
        if (!isInsideParent(downloadedFile)) {
            Logger.w("Invalid attachment file name: $fullFileName")
            return null
        }

        try {
            val url = URL(requestURL)
            val token = MessagingUtils.getInstance().chatManager.token

            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", AddressUtils.getUserAgent(appContext))
            connection.setRequestProperty("X-frSIP-App-Token", token)
            connection.useCaches = false
            // Both timeouts are 150000 ms, which is 150 seconds.
            connection.connectTimeout = 150000
            connection.readTimeout = 150000

            val responseCode = connection.responseCode
            Logger.d(responseCode.toString() + " - " + connection.responseMessage)

            // A 404 or 401 deletes the empty file that was created and ends the task. Any other
            // status code falls through to reading the body.
            when (responseCode) {
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    downloadedFile.delete()
                    return null
                }
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    // doInBackground runs off the main thread, so the toast is posted to the main
                    // looper.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(appContext, "Token is expired. Please sign in again.", Toast.LENGTH_LONG).show()
                    }
                    // After a 401, the token is invalidated and an automatic sign-out broadcast is
                    // sent before the task returns.
                    MessagingUtils.getInstance().chatManager.invalidateToken()
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"))
                    downloadedFile.delete()
                    return null
                }
            }
            if (connection.inputStream == null) return null
            val contentLength = connection.contentLength // size of file to download

            Logger.d("contentLength: $contentLength, filename: ${downloadedFile.name}")

            connection.inputStream.use { inputStream ->
                BufferedOutputStream(FileOutputStream(downloadedFile)).use { outputStream ->
                    var totalBytesRead: Long = 0
                    var bytesRead: Int
                    val data = ByteArray(8192)
                    bytesRead = inputStream.read(data)
                    while (bytesRead >= 0) {
                        outputStream.write(data, 0, bytesRead)

                        totalBytesRead += bytesRead
                        // Progress is the percentage of contentLength written so far: 4096 of 8192
                        // bytes gives 50.
                        val progress = totalBytesRead * 100 / contentLength
                        bytesRead = inputStream.read(data)
                        // publishProgress queues onProgressUpdate on the main thread. It is called
                        // after every chunk, including the last one.
                        publishProgress(progress.toInt())
                    }
                }
            }
            finishedSuccessfully = true
            Logger.d("Finish success")
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(e, "exception occurred")
            // exception occurred, delete empty file
            downloadedFile.delete()
        }
        Logger.d("Finish success")
        return null
    }

    /**
     * Runs on the main thread after doInBackground, whether the download worked or not.
     */
    override fun onPostExecute(result: Void?) {
        Logger.d("Finished downloading file. result = $finishedSuccessfully")
        MessagingUtils.getInstance().attachmentMsgIdsInProgress.remove(messageDetails.message.id)

        val uploadFinishedIntent = Intent("attachmentDownloadFinished")
        LocalBroadcastManager.getInstance(MessagingUtils.getInstance().application).sendBroadcast(uploadFinishedIntent)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        Logger.w("update progress")
        val messageModel = messageDetails.message

        // Broadcast at most every 500 ms, except for the first report of completion
        if ((System.currentTimeMillis() - lastProgressTime > 500 || (values[0]!! >= 100 && MessagingUtils.getInstance().attachmentMsgIdsInProgress[messageModel.id]!! < 100))) {
            lastProgressTime = System.currentTimeMillis()
            val progressBroadcastIntent = Intent("attachmentUpdate")
            progressBroadcastIntent.putExtra("com.welsanor.hkbu.message.id", messageModel.id)
            progressBroadcastIntent.putExtra("attachmentProgress", values[0])
            MessagingUtils.getInstance().attachmentMsgIdsInProgress[messageModel.id] = values[0]
            LocalBroadcastManager.getInstance(MessagingUtils.getInstance().application).sendBroadcast(progressBroadcastIntent)
        }
    }

    /**
     * Calling onProgressUpdate(0) sends a 0% broadcast and also creates this message's entry in
     * attachmentMsgIdsInProgress, which the completion check later reads.
     */
    override fun onPreExecute() {
        onProgressUpdate(0)
    }

    private fun isInsideParent(file: File): Boolean {
        return try {
            // Compares the file's canonical parent with the canonical form of its given parent. An
            // IOException while resolving paths counts as outside.
            file.canonicalFile.parentFile == file.absoluteFile.parentFile?.canonicalFile
        } catch (e: IOException) {
            false
        }
    }

}
