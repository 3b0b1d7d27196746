/*
 * Binds a chat message that carries an attachment into a row that shows either an audio clip, with
 * a wave image and its duration, or a file, with its name, size and a category icon. bind runs the
 * base binding, stores the attachment, shows any real caption, then takes the audio path or the
 * file path. bindFileState adds the download and progress controls on top of bindFileMessage.
 * updateAudioWave swaps the wave between an animated drawable and a still one; its stop case casts
 * the current background to AnimationDrawable, so a start call must come first. fileMessage keeps
 * the last bound attachment for isFileAvailable.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.format.Formatter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welsanor.messaging.R

class FileMessageViewHolder(context: Context, view: View, incoming: Boolean,
                            mViewModel: BaseViewModel)
    : MessageViewHolder(context, view, incoming, mViewModel) {

    val fileLayout: View = view.findViewById(R.id.llFile)
    val viewContext: Context = context
    val parentLayout: LinearLayout = view.findViewById(R.id.parentLayout)

    val filePictureFrame: FrameLayout = view.findViewById(R.id.flFilePicture)
    val filePicture: ImageView = view.findViewById(R.id.ivFilePicture)
    val audioWave: ImageView = view.findViewById(R.id.ivAudioWave)
    val audioNameView: TextView = view.findViewById(R.id.tvAudioName)

    val fileNameView: TextView = view.findViewById(R.id.tvFileName)
    val fileSizeView: TextView = view.findViewById(R.id.tvFileSize)

    var fileMessage: Attachment? = null

    /**
     * In tablet mode the time style is applied to the three text views once, when the holder is
     * built; later binds do not apply it again.
     */
    init {
        fileLayout.visibility = View.VISIBLE
        if (DeviceUtils.isTabletMode()) {
            ViewUtils.applyTimeStyle(audioNameView, context)
            ViewUtils.applyTimeStyle(fileNameView, context)
            ViewUtils.applyTimeStyle(fileSizeView, context)
        }
    }

    fun showAudioDuration(duration: String) {
        ViewUtils.show(audioWave)
        ViewUtils.show(audioNameView)
        ViewUtils.hide(fileSizeView)
        ViewUtils.hide(fileNameView)
        ViewUtils.hide(filePictureFrame)
        audioNameView.setTextColor(ContextCompat.getColor(viewContext,
                R.color.seven_five_percent_transparent_black))
        audioNameView.text = duration
        parentLayout.background = ContextCompat.getDrawable(viewContext, R.drawable.audio_message_bg)

        // Converts 5 dp to pixels with the screen density, so at density 2.0 this is 10 px on
        // every side.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, viewContext.resources.displayMetrics).toInt()
        parentLayout.setPadding(padding, padding, padding, padding)
    }

    fun bindFileMessage(it: Attachment) {
        // Formatter.formatFileSize turns the byte count into a short size string with a unit,
        // formatted for the current locale.
        fileSizeView.text = "" + Formatter.formatFileSize(viewContext, it.size)

        // Incoming rows get black text and outgoing rows get white text; the name line below
        // follows the same rule.
        fileSizeView.setTextColor(if (isIncoming()) ContextCompat.getColor(viewContext,
                android.R.color.black) else ContextCompat.getColor(viewContext,
                android.R.color.white))

        fileNameView.text = it.name

        fileNameView.setTextColor(if (isIncoming()) ContextCompat.getColor(viewContext,
                android.R.color.black) else ContextCompat.getColor(viewContext,
                android.R.color.white))

        ViewUtils.show(fileNameView)
        ViewUtils.hide(audioNameView)


        // These are the binary icon and background, used as defaults. Only categories 0 to 3
        // replace them, with the audio, video, text or PDF drawables, so any other value keeps the
        // binary look.
        var image = R.drawable.ic_attachment_binary
        var roundBg = R.drawable.rounded_attachment_binary_bg
        when (FileUtils.getFileCategory(it.name)) {
            0 -> {
                Logger.log("file is attachment audio")
                image = R.drawable.ic_attachment_audio
                roundBg = R.drawable.rounded_attachment_audio_bg
            }
            1 -> {
                image = R.drawable.ic_attachment_video
                roundBg = R.drawable.rounded_attachment_video_bg
            }
            2 -> {
                image = R.drawable.ic_attachment_text
                roundBg = R.drawable.rounded_attachment_text_bg
            }
            3 -> {
                image = R.drawable.ic_attachment_pdf
                roundBg = R.drawable.rounded_attachment_pdf_bg
            }
            else -> {}
        }

        filePicture.setImageDrawable(ContextCompat.getDrawable(viewContext, image))
        filePictureFrame.visibility = View.VISIBLE
        audioWave.visibility = View.GONE
        filePictureFrame.background = ContextCompat.getDrawable(viewContext, roundBg)
        // The file layout uses the same parent background as the audio layout, so both paths leave
        // the row looking the same.
        parentLayout.background = ContextCompat.getDrawable(viewContext, R.drawable.audio_message_bg)
    }

    /**
     * existsLocally gets true for outgoing messages. The download button shows only when the file
     * is not local and no download is running. Progress is hidden once the file exists; otherwise
     * it is left as it was.
     */
    fun bindFileState(it: Attachment) {
        bindFileMessage(it)
        setDownloadVisible(!it.existsLocally(!isIncoming()) and !isDownloading())
        if (it.existsLocally(!isIncoming()))
            setProgressVisible(false)
    }

    override fun bind(messageDetails: MessageWithDetails) {
        super.bind(messageDetails)

        fileMessage = messageDetails.attachment

        // The placeholder bodies "[attachment]" and "[audio clip]" are not shown as captions.
        if (!messageDetails.message.body.isNullOrEmpty() &&
            messageDetails.message.body != "[attachment]" &&
            messageDetails.message.body != "[audio clip]") {
            showBody(messageDetails.message.body)
        }

        fileMessage?.let {
            if (it.isAudio()) {
                // Audio that is not stored locally, or whose formatted duration is empty, falls
                // back to the file layout.
                if (!it.existsLocally(!isIncoming())) {
                    bindFileState(it)
                } else {
                    val audioDuration = FileUtils.formatAudioDuration(viewContext, it.audioDuration(isIncoming()))
                    Logger.log("it.id: ${it.attachmentId}, audioDuration: $audioDuration")
                    if (audioDuration.isNotEmpty()) {
                        showAudioDuration(audioDuration)
                        setDownloadVisible(false)
                    } else {
                        bindFileState(it)
                    }
                }
                // Runs after either audio branch. A local clip ends with download hidden, and a
                // missing one shows download unless a download is running.
                setProgressVisible(isDownloading())
                setDownloadVisible(!it.existsLocally(!isIncoming()) and !isDownloading())

            } else {
                bindFileState(it)
            }
        }

        // Center the message layout for quoted non-audio attachments
        if (messageDetails.replyMessage != null && fileMessage?.isAudio() == false) {
            val audioLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                weight = 1f
                gravity = Gravity.CENTER
            }
            messageLayout.layoutParams = audioLayoutParams
        }
    }



    /**
     * An updateType of 0 starts the animation and 1 stops it; any other value does nothing.
     */
    fun updateAudioWave(updateType: Int) {
        val startAnimation = 0
        val stopAnimation = 1

        val waveAnim = R.drawable.audio_wave_src
        val avd3 = R.drawable.ic_audio_wave_three
        when (updateType) {
            startAnimation -> {
                audioWave.background = viewContext.resources.getDrawable(waveAnim)
                (audioWave.background as AnimationDrawable).start()
            }
            stopAnimation -> {
                (audioWave.background as AnimationDrawable).stop()
                audioWave.background = viewContext.resources.getDrawable(avd3)
            }
        }
    }

    /**
     * Returns false when no attachment has been bound yet.
     */
    fun isFileAvailable() : Boolean {
        return (fileMessage != null && fileMessage!!.existsLocally(!isIncoming()))
    }
}
