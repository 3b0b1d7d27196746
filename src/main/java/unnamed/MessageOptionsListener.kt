/*
 * Declares the callbacks MessageOptionsDialog invokes: Forward and Delete receive a message id,
 * Copy the text, and Reply, Share, Save, Info and Resend a MessageWithDetails.
 */
package unnamed

/** The actions of the long-press menu of a message. */
interface MessageOptionsListener {
    fun onReply(message: MessageWithDetails?)

    fun onCopy(content: String)

    fun onShowStatus(bean: MessageWithDetails)

    fun onSaveAttachment(messageDetails: MessageWithDetails)

    fun onResend(bean: MessageWithDetails)

    fun onForward(msgId: String)

    fun onDelete(messageId: String)

    fun onShare(bean: MessageWithDetails)

    fun onAttachmentAction(requestCode: Int)
}
