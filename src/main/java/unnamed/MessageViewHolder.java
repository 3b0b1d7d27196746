/*
 * Binds one chat message row in a RecyclerView. The constructor looks up the shared child views.
 * bind stores the MessageWithDetails and its Message2, then fills in the time with its status
 * suffix, the failed icon, the sender-icon tint and the reply preview. The other binders, such as
 * bindSender, bindStatusDates, showBody, setTimeVisible and updateProgress, are called separately
 * and read the stored message and isIncoming, so they expect bind to have run first. bindReply
 * looks up rlReplyRoot and posts syncReplyWidth, which widens the reply area to match the message
 * after layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R;
import com.welsanor.messaging.crosssite.DomainManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * Base Message View holder
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {

    public final Context mContext;
    public final View itemView;
    public final boolean isLocal;
    /**
     * Used by bind to fetch the full details of the replied-to message by its id.
     */
    public final BaseViewModel mViewModel;

    public final TextView timeView;
    public final TextView numberTypeView;
    public final ImageView fromIndicator;
    public final TextView statusIndicator;

    public final LinearLayout progressLayout;
    public final FrameLayout downloadLayout;
    public final View textLayout;
    public final ProgressBar fileProgress;
    public final RelativeLayout parentMessageLayout;
    public final View replyLayout;
    public final LinearLayout bubbleLayout;

    public final LinearLayout messageLayout;

    /**
     * Formats a medium date with a short time in the default locale. It is used only for the
     * delivered and read lines in bindStatusDates.
     */
    public final java.text.DateFormat dateFormat;

    /**
     * Set from the message in bind. bindTime, showBody and bindSender choose colours and content
     * from it, so it reads false before bind runs.
     */
    public boolean isIncoming;

    /**
     * Looked up lazily by hideStatusIndicators or bindStatusDates, whichever runs first. Both stay
     * null when the layout has no such view, and both callers check for that.
     */
    public TextView receivedStatusView;
    public TextView readStatusView;

    public Message2 mMessage;

    public MessageWithDetails mMessageDetails;

    /**
     * Assigned only when bindReply gets past its early return. syncReplyWidth and getRlReplyRoot
     * read it.
     */
    public LinearLayout rlReplyRoot;

    public MessageViewHolder(final Context context, final View view, boolean isLocal, BaseViewModel baseViewModel) {
        super(view);
        mContext = context;
        itemView = view;
        this.isLocal = isLocal;
        mViewModel = baseViewModel;

        // Most of these views are later used without null checks, so a layout that omits one fails
        // when the matching method runs.
        timeView = view.findViewById(R.id.tvMessageTime);
        numberTypeView = view.findViewById(R.id.tvNumberType);
        fromIndicator = view.findViewById(R.id.ivFromIndicator);
        statusIndicator = view.findViewById(R.id.tvMessageStatusIndicator);
        progressLayout = view.findViewById(R.id.llProgress);
        downloadLayout = view.findViewById(R.id.flDownload);
        textLayout = view.findViewById(R.id.llText);
        fileProgress = view.findViewById(R.id.pbFileProgress);
        parentMessageLayout = view.findViewById(R.id.llParentMessage);
        replyLayout = view.findViewById(R.id.rlReply);
        bubbleLayout = view.findViewById(R.id.llBubble);

        messageLayout = view.findViewById(R.id.llMessage);

        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }

    /**
     * Static so the posted runnable can call it after layout, once measured widths are known.
     * Example: with the root measured at 300 and the message at 520, both replyLayout and
     * rlReplyRoot get a minimum width of 520. A root that is already at least as wide is left
     * alone.
     */
    public static final void syncReplyWidth(MessageViewHolder holder) {
        if (holder.getRlReplyRoot().getMeasuredWidth() < holder.messageLayout.getMeasuredWidth()) {
            holder.replyLayout.setMinimumWidth(holder.messageLayout.getMeasuredWidth());
            holder.getRlReplyRoot().setMinimumWidth(holder.messageLayout.getMeasuredWidth());
        }

    }

    public final void setDownloadVisible(boolean visible) {
        downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Senders on the local server are named through the application's IM-user lookup, and others
     * by their display name. The server check reads the argument, but both name lookups read
     * getMessageDetails(); bindSender passes that same object.
     */
    public final String getSenderLabel(MessageWithDetails messageWithDetails, boolean withMessage) {
        DomainManager.Companion instance = DomainManager.Companion;

        String contactName;
        if (instance.isLocalServer(mContext, messageWithDetails.getSender().getServerName())) {
            contactName = MessagingUtils.getInstance().getApplication().getFullNameByImUser(getMessageDetails().getSender().getId());
            return contactName;
        }
        contactName = getMessageDetails().getSender().getDisplayName(mContext);
        return contactName;
    }

    /**
     * Maps a state value to a bullet separator plus a status label; for example, Sent gives the
     * separator followed by the sent string. States other than the four listed give an empty
     * string.
     */
    public final String getStatusSuffix(int status) {
        if (status == MessageStatus.Sent.getValue()) {
            return " \u2022 " + mContext.getString(R.string.message_status_sent);
        } else if (status == MessageStatus.Failed.getValue()) {
            return " \u2022 " + mContext.getString(R.string.message_status_faled);
        } else if (status == MessageStatus.ReceivedByRemote.getValue()) {
            return " \u2022 " + mContext.getString(R.string.message_status_delivered);
        } else if (status == MessageStatus.ReadByRemote.getValue()) {
            return " \u2022 " + mContext.getString(R.string.read_state);
        }
        return "";
    }

    /**
     * Shares the lazy lookup with bindStatusDates, so it can run before or after it.
     */
    public final void hideStatusIndicators() {
        if (receivedStatusView == null) {
            receivedStatusView = itemView.findViewById(R.id.tvMessageStatusIndicatorReceived);
        }
        if (readStatusView == null) {
            readStatusView = itemView.findViewById(R.id.tvMessageStatusIndicatorRead);
        }
        if (receivedStatusView != null) {
            receivedStatusView.setVisibility(View.GONE);
        }
        if (readStatusView != null) {
            readStatusView.setVisibility(View.GONE);
        }
    }

    public final void hideTextLayout() {
        textLayout.setVisibility(View.GONE);
    }

    public final void hideStatusIndicator() {
        statusIndicator.setVisibility(View.GONE);
    }

    /**
     * The message must be stored first, because getMessage() below and every helper read it.
     * isIncoming must be set before bindTime, which picks its colour and suffix from it.
     */
    public void bind(MessageWithDetails messageWithDetails) {
        this.mMessageDetails = messageWithDetails;
        this.mMessage = getMessageDetails().getMessage();

        isIncoming = getMessage().isIncoming();

        // The time is written into statusIndicator, not timeView, so the status suffix sits next
        // to it.
        bindTime(statusIndicator, getMessage().getDateTime());
        setFailedStatusVisible(getMessageDetails().getMessage().getState() == MessageStatus.Failed.getValue());
        tintFromIcon(isIncoming, messageWithDetails.getMessage().isSms());
        Message2 parentMessage = getMessageDetails().getReplyMessage();
        // Only the id of the reply message is taken from the details, and the full record comes
        // from the view model. A null result still reaches bindReply, so it can show the
        // missing-reply placeholder.
        bindReply(parentMessage != null ? mViewModel.getMessageById(parentMessage.getId()) : null);
    }

    public final void setFailedStatusVisible(boolean visible) {
        ImageView failedStatus = itemView.findViewById(R.id.ivFailedStatus);
        failedStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Outgoing SMS uses the SMS colour and outgoing IM uses the primary colour. Incoming messages
     * get the from colour whatever their type.
     */
    public final void tintFromIcon(boolean isIncoming, boolean isSmsMessage) {
        if (!isIncoming) {
            if (isSmsMessage) {
                AppUtils.tintDrawable(fromIndicator.getDrawable(), ContextCompat.getColor(mContext, R.color.sms_message_item_color));
            } else {
                AppUtils.tintDrawable(fromIndicator.getDrawable(), ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        } else {
            AppUtils.tintDrawable(fromIndicator.getDrawable(), ContextCompat.getColor(mContext, R.color.from_message_item_color));
        }
    }

    public final void setTimeVisible(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The text is refreshed only when the view is shown; hiding it leaves the old text in
            // place.
            timeView.setText(AppUtils.formatDateMedium(getMessage().getDateTime().getTime()));
        }
    }

    public final void setNumberTypeVisible(boolean visible) {
        numberTypeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            boolean isSms = getMessage().isSms();
            numberTypeView.setText(isSms ? "SMS" : "IM");
        }
    }

    public final void bindReply(MessageWithDetails reply) {

        // A null or empty reply id hides the whole reply area and skips everything below, so
        // rlReplyRoot keeps its previous value.
        if (getMessage().getReplyMessageId() == null || getMessage().getReplyMessageId().length() == 0) {
            replyLayout.setVisibility(View.GONE);
            return;
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            // The minimum widths here and on rlReplyRoot are 400 pixels, and syncReplyWidth can
            // raise them further.
            replyLayout.setMinimumWidth(400);
        }


        // This local shadows the replyLayout field: it is the llReply view inside the reply area,
        // while the field is rlReply.
        final LinearLayout replyLayout = itemView.findViewById(R.id.llReply);
        final ImageView ivReplyAvatar = itemView.findViewById(R.id.ivAvatarReply);
        final TextView tvReplySender = itemView.findViewById(R.id.tvReplySender);
        final ImageView ivReplyFileIcon = itemView.findViewById(R.id.ivReplyFileIcon);
        final TextView tvReplyBody = itemView.findViewById(R.id.tvReplyBody);
        final ImageView ivReplyThumbnail = itemView.findViewById(R.id.ivReplyThumbnail);
        final ImageView ivReplyFileThumbnail = itemView.findViewById(R.id.ivReplyFileThumbnail);
        final FrameLayout flReplyThumbnail = itemView.findViewById(R.id.flReplyFile);
        final FrameLayout flAttach = itemView.findViewById(R.id.flReplyAttachment);
        rlReplyRoot = itemView.findViewById(R.id.rlReplyRoot);
        rlReplyRoot.setMinimumWidth(400);
        final FrameLayout flEmptyReply = itemView.findViewById(R.id.flNoReplyMessage);

        // Incoming messages use the plain reply background and outgoing ones use the local
        // variant.
        getRlReplyRoot().setBackground(getMessage().isIncoming() ? ContextCompat.getDrawable(mContext, R.drawable.reply_message_bg) : ContextCompat.getDrawable(mContext, R.drawable.reply_message_bg_local));

        // When a reply id is set but its message was not found, the empty-reply frame is shown and
        // the content and attachment frames are hidden.
        boolean hasParentMessage = reply != null;
        flEmptyReply.setVisibility(hasParentMessage ? View.GONE : View.VISIBLE);
        replyLayout.setVisibility(hasParentMessage ? View.VISIBLE : View.GONE);
        flAttach.setVisibility(hasParentMessage ? View.VISIBLE : View.GONE);

        if (!hasParentMessage) return;

        Message2 parentMessage = reply.getMessage();
        Attachment attachment = reply.getAttachment();

        ContactSyncHelper.loadAvatar(mContext, ivReplyAvatar, reply.getSender().getId(), false);

        final ReplyPreview replyInfo = ReplyPreviewFactory.INSTANCE.create(mContext, reply);

        // The parent's body is the default text; an attachment with a preview replaces it with the
        // preview text.
        tvReplyBody.setText(parentMessage.getBody());

        // An outgoing parent is labelled with the "me" string instead of a display name.
        tvReplySender.setText(parentMessage.isIncoming() ? reply.getSender().getDisplayName(mContext) : mContext.getString(R.string.me));

        if (attachment == null) {
            ivReplyFileIcon.setVisibility(View.GONE);
            ivReplyThumbnail.setVisibility(View.GONE);
            flReplyThumbnail.setVisibility(View.GONE);
        } else {
            if (replyInfo != null) {
                tvReplyBody.setText(replyInfo.getText());
                if (replyInfo.getIconRes() != 0) {
                    ivReplyFileIcon.setImageResource(replyInfo.getIconRes());
                    ivReplyFileIcon.setVisibility(View.VISIBLE);
                }
                // Images always load the preview thumbnail URL, and videos load it only when one
                // exists. Other files fall back to an icon and, when a background resource is
                // given, to a background frame.
                if (attachment.isImage()) {
                    new ImageLoader(mContext).load(replyInfo.getThumbnailUrl(), ivReplyThumbnail);
                    ivReplyThumbnail.setVisibility(View.VISIBLE);
                    flReplyThumbnail.setVisibility(View.GONE);
                } else if (attachment.isVideo() && replyInfo.getThumbnailUrl() != null) {
                    new ImageLoader(mContext).load(replyInfo.getThumbnailUrl(), ivReplyThumbnail);
                    ivReplyThumbnail.setVisibility(View.VISIBLE);
                    flReplyThumbnail.setVisibility(View.GONE);
                } else if (replyInfo.getFileIconRes() != 0) {
                    ivReplyThumbnail.setVisibility(View.GONE);
                    ivReplyFileThumbnail.setImageResource(replyInfo.getFileIconRes());
                    if (replyInfo.getBackgroundRes() != 0) {
                        flReplyThumbnail.setVisibility(View.VISIBLE);
                        flReplyThumbnail.setBackground(ContextCompat.getDrawable(mContext, replyInfo.getBackgroundRes()));
                    }
                }

            }
        }

        // Posted to run after the next layout pass, when the bubble and reply views have measured
        // widths to compare.
        bubbleLayout.post(() -> syncReplyWidth(this));
    }

    public final void showBody(String body) {

        textLayout.setVisibility(View.VISIBLE);
        TextView tvMessageBody = itemView.findViewById(R.id.tvBody);

        if (tvMessageBody != null) {
            // White text on outgoing bubbles and black on incoming ones, following the isIncoming
            // value set in bind.
            tvMessageBody.setTextColor(!isIncoming ? ContextCompat.getColor(mContext, android.R.color.white)
                    : ContextCompat.getColor(mContext, android.R.color.black));
            tvMessageBody.setText(body);
        }
    }

    public final void bindTime(TextView tvTime, Date time) {
        CharSequence per = AppUtils.formatTime(time.getTime());
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setTextColor(isIncoming ? ContextCompat.getColor(mContext, R.color.more_transparent_black)
                : ContextCompat.getColor(mContext, R.color.less_transparent_white));
        // Outgoing rows append the status suffix, giving the formatted time followed by the
        // separator and, for example, the delivered label. Incoming rows show the time alone.
        tvTime.setText(isIncoming ? per : per + getStatusSuffix(getMessage().getState()));
    }


    /**
     * Only incoming rows get a sender. The name is shown only when isMessageOldFiltered is true,
     * while the avatar is loaded for every incoming row.
     */
    public final void bindSender(boolean isMessageOldFiltered) {
        if (isIncoming) {
            if (isMessageOldFiltered) {
                EmojiconTextView senderTV = itemView.findViewById(R.id.tvMessageSender);

                senderTV.setText(getSenderLabel(getMessageDetails(), isMessageOldFiltered));
                senderTV.setTextColor(ContactAvatars.INSTANCE.getColor(mContext, getMessageDetails().getSender().getId()));
            }

            ImageView ivAvatar = itemView.findViewById(R.id.ivAvatar);
            ContactSyncHelper.loadAvatar(mContext, ivAvatar, getMessageDetails().getSender().getId(), false);
        }
    }


    public final void bindStatusDates(MessageReceipts.Result.Receipt statuses) {
        if (receivedStatusView == null) {
            receivedStatusView = itemView.findViewById(R.id.tvMessageStatusIndicatorReceived);
        }
        if (readStatusView == null) {
            readStatusView = itemView.findViewById(R.id.tvMessageStatusIndicatorRead);
        }

        // An unknown state value leaves the views as they are, after the lazy lookup above.
        MessageStatus status = MessageStatus.fromValue(getMessage().getState());
        if (status == null) {
            return;
        }
        Date date;
        switch (status) {
            // Delivered rows show only the delivered time. States without a case here change
            // nothing, and a null date skips its line.
            case ReceivedByRemote:
                date = statuses.getDeliveredAt();
                if (date != null && receivedStatusView != null) {
                    receivedStatusView.setVisibility(View.VISIBLE);
                    receivedStatusView.setText(mContext.getString(R.string.message_status_delivered_at, dateFormat.format(date)));
                }
                break;

            case ReadByRemote:
                // A read message shows both lines, delivered and then read, each only when its
                // date is known.
                date = statuses.getDeliveredAt();
                if (date != null && receivedStatusView != null) {
                    receivedStatusView.setVisibility(View.VISIBLE);
                    receivedStatusView.setText(mContext.getString(R.string.message_status_delivered_at, dateFormat.format(date)));
                }
                date = statuses.getReadAt();
                if (date != null
                        && readStatusView != null) {
                    readStatusView.setVisibility(View.VISIBLE);
                    readStatusView.setText(mContext.getString(R.string.message_status_read_at, dateFormat.format(date)));
                }
                break;
        }
    }

    public final void updateProgress(int progress) {
        // A message id present in the shared in-progress map means its attachment is transferring:
        // the download button is hidden and the bar shows the progress. Otherwise only the bar is
        // hidden, and the download visibility is left as it was.
        if (MessagingUtils.getInstance().attachmentMsgIdsInProgress.containsKey(getMessageDetails()
                .getMessage().getId())) {
            setDownloadVisible(false);
            setProgressVisible(true);
            fileProgress.setProgress(progress);
        } else {
            setProgressVisible(false);
        }
    }

    public final LinearLayout getBubbleLayout() {
        return bubbleLayout;
    }

    public final LinearLayout getMessageLayout() {
        return messageLayout;
    }

    public final Message2 getMessage() {
        return mMessage;
    }

    public final MessageWithDetails getMessageDetails() {
        return mMessageDetails;
    }

    public final RelativeLayout getParentMessageLayout() {
        return parentMessageLayout;
    }

    public final View getReplyView() {
        return replyLayout;
    }

    public final LinearLayout getRlReplyRoot() {
        return rlReplyRoot;
    }

    public final View getTextLayout() {
        return textLayout;
    }

    public final boolean isDownloading() {
        // Uses the same in-progress check as updateProgress, without touching any view.
        return MessagingUtils.getInstance().attachmentMsgIdsInProgress.containsKey(getMessageDetails()
                .getMessage().getId());
    }

    public final boolean isIncoming() {
        return isIncoming;
    }

    /**
     * Replaces what bind stored without updating isIncoming or any view.
     */
    public final void setMessage(Message2 message) {
        this.mMessage = message;
    }

    public final void setMessageDetails(MessageWithDetails messageDetails) {
        this.mMessageDetails = messageDetails;
    }

    public final void setRlReplyRoot(LinearLayout rlReplyRoot) {
        this.rlReplyRoot = rlReplyRoot;
    }
}
