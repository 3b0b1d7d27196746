/*
 * Returns null for a message with no attachment. An image gets a preview built from its stored
 * file path, with no icons. Any other attachment gets an icon and background chosen by category.
 */
package unnamed

import android.content.Context
import com.welsanor.messaging.R

/** Builds the quote preview of a replied-to message that has an attachment. */
object ReplyPreviewFactory {

    fun create(context: Context, reply: MessageWithDetails): ReplyPreview? {
        val attachment = reply.attachment ?: return null
        val label = attachment.getTypeLabel(context)
        if (attachment.isImage) {
            // The storage file is looked up with the outgoing flag, so the sender's and receiver's
            // copies resolve separately.
            return ReplyPreview(label, 0, attachment.getStorageFile(!reply.message.isIncoming).path, 0, 0)
        }
        // Audio is forced to category 0. Any value that no branch below names, for example -1,
        // falls through to the binary icon and background.
        val category = if (attachment.isAudio) 0 else FileUtils.getFileCategory(attachment.name)
        return when (category) {
            0 -> ReplyPreview(label, R.drawable.ic_attachment_audio, null, R.drawable.ic_attachment_audio, R.drawable.rounded_attachment_audio_bg)
            1 -> ReplyPreview(label, R.drawable.ic_attachment_video, null, R.drawable.ic_attachment_video, R.drawable.rounded_attachment_video_bg)
            2 -> ReplyPreview(label, R.drawable.ic_attachment_text, null, R.drawable.ic_attachment_text, R.drawable.rounded_attachment_text_bg)
            3 -> ReplyPreview(label, R.drawable.ic_attachment_pdf, null, R.drawable.ic_attachment_pdf, R.drawable.rounded_attachment_pdf_bg)
            else -> ReplyPreview(label, R.drawable.ic_attachment_binary, null, R.drawable.ic_attachment_binary, R.drawable.rounded_attachment_binary_bg)
        }
    }
}
