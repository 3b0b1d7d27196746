/*
 * Records voice notes while the button is held. A press starts a MediaRecorder writing AAC in
 * MPEG-4 to a new timestamped .m4a file, starts the timer and tells the listener. A release or
 * cancel frees the recorder, then passes the path on or deletes the file. A non-null recorder is
 * the only sign that recording is on.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.File

/**
 * Voice notes: hold [recordButton] to record into the audio folder, release to send; [timer] shows the
 * elapsed time and [instruction] the hint while recording.
 */
@SuppressLint("ClickableViewAccessibility")
class AudioRecorder(
    private val context: Context,
    private val recordButton: View,
    private val timer: TextView,
    private val instruction: TextView
) {
    interface Listener {
        fun onAudioRecorded(path: String)

        fun onRecordingStarted()

        fun onRecordingStopped()
    }

    private var listener: Listener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            timer.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            // Reposting every 500 ms keeps the shown seconds at most half a second behind, so 75 s
            // elapsed reads 01:15.
            handler.postDelayed(this, 500)
        }
    }

    init {
        recordButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> start()
                MotionEvent.ACTION_UP -> stop(true)
                MotionEvent.ACTION_CANCEL -> stop(false)
            }
            // Every touch is consumed, so the button gets no click or long-press handling, and
            // moves are ignored.
            true
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun start() {
        val output = File(StorageDirs.getAudioDirectory(), "VOICE_" + System.currentTimeMillis() + ".m4a")
        try {
            @Suppress("DEPRECATION")
            val mediaRecorder = MediaRecorder()
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            file = output
        } catch (e: Exception) {
            Logger.error("Cannot record audio: %s", e.message)
            return
        }
        startTime = SystemClock.elapsedRealtime()
        timer.visibility = View.VISIBLE
        instruction.visibility = View.VISIBLE
        handler.post(tick)
        listener?.onRecordingStarted()
    }

    private fun stop(send: Boolean) {
        val mediaRecorder = recorder ?: return
        // Cleared first, so a second up or cancel returns early.
        recorder = null
        handler.removeCallbacks(tick)
        timer.visibility = View.GONE
        instruction.visibility = View.GONE
        // Under a second of audio is dropped
        val keep = send && SystemClock.elapsedRealtime() - startTime >= 1000
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop throws when no audio was captured, so the empty file is removed and never sent.
            file?.delete()
            file = null
        }
        mediaRecorder.release()
        // The listener hears of the stop before it gets the path.
        listener?.onRecordingStopped()
        val recorded = file
        if (recorded != null && keep) {
            listener?.onAudioRecorded(recorded.absolutePath)
        } else {
            recorded?.delete()
        }
    }
}
