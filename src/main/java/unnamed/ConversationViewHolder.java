/*
 * Holds the views of one conversation row, looked up once by ID when the holder is built, and
 * picks the type icon for a conversation. The constructor's null checks fail fast if the layout
 * lacks any of the nine IDs, so every field is non-null afterward. bindTypeIcon chooses among
 * eight drawables from three tests: group or not, SMS or not, and whether the unread count is
 * zero. It then sets that drawable on the given image view, and the getters simply expose the
 * cached views.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.frsiplibrary.custom.views.PresenceView;
import com.welsanor.messaging.R$drawable;
import com.welsanor.messaging.R$id;

/**
 * ViewHolder for a single conversation item in a list.
 */
public final class ConversationViewHolder extends RecyclerView.d0 {
    /**
     * Every field is final and is assigned exactly once in the constructor.
     */
    public final RelativeLayout chatItem;
    public final ImageView contactPic;
    public final TextView contactName;
    public final ImageView typeIcon;
    public final TextView lastChat;
    public final PresenceView presenceView;
    public final TextView timeText;
    public final TextView serverName;
    public final TextView unreadCount;

    /**
     * Each lookup is checked before its cast, so a missing ID throws a NullPointerException naming
     * findViewById instead of leaving a null field; a view of the wrong type throws
     * ClassCastException.
     */
    public ConversationViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "itemView");
        View findViewById = view.findViewById(R$id.contact_name);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.contactName = (TextView) findViewById;
        View findViewById2 = view.findViewById(R$id.last_chat);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.lastChat = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R$id.tvDate);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.timeText = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R$id.chat_item);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.chatItem = (RelativeLayout) findViewById4;
        View findViewById5 = view.findViewById(R$id.unreadCount);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.unreadCount = (TextView) findViewById5;
        View findViewById6 = view.findViewById(R$id.contact_pic);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.contactPic = (ImageView) findViewById6;
        View findViewById7 = view.findViewById(R$id.tvServerName);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.serverName = (TextView) findViewById7;
        View findViewById8 = view.findViewById(R$id.ivTypeIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.typeIcon = (ImageView) findViewById8;
        View findViewById9 = view.findViewById(R$id.user_presence);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        // user_presence must be a PresenceView, or a subclass of it, in the inflated layout, or
        // this cast fails.
        this.presenceView = (PresenceView) findViewById9;
    }

    /**
     * The target image view is passed in rather than taken from typeIcon, so a caller can apply
     * the icon to any image view.
     */
    public final void bindTypeIcon(Context context, ConversationDetails conversationDetails, ImageView imageView) {
        Conversation conversation;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationDetails, "conversationDetails");
        Intrinsics.checkNotNullParameter(imageView, "ivTypeIcon");

        // A missing conversation counts as a non-group chat; for example, a null conversation that
        // is SMS with 3 unread yields ic_sms_unread.
        boolean isGroupChat = (conversation = conversationDetails.getConversation()) != null && conversation.isGroup();

        int drawable;

        // Only an unread count of exactly zero selects a clear icon; any other value, including a
        // negative one, selects the unread variant.
        if(isGroupChat) {
            // Group Chat
            if(conversationDetails.isSms()) {
                // SMS Group Chat
                drawable = (conversationDetails.getUnreadCount() == 0 ?
                        R$drawable.ic_sms_group_clear :
                        R$drawable.ic_sms_group_unread);
            } else {
                // IM Group Chat
                drawable = (conversationDetails.getUnreadCount() == 0 ?
                        R$drawable.ic_im_group_clear :
                        R$drawable.ic_im_group_unread);
            }
        } else {
            // Regular Chat
            if(conversationDetails.isSms()) {
                // SMS Regular Chat
                drawable = (conversationDetails.getUnreadCount() == 0 ?
                        R$drawable.ic_sms_clear :
                        R$drawable.ic_sms_unread);
            } else {
                // IM Regular Chat
                drawable = (conversationDetails.getUnreadCount() == 0 ?
                        R$drawable.ic_im_clear :
                        R$drawable.ic_im_unread);
            }
        }

        // The drawable is resolved through the given context on each bind; ContextCompat may
        // return null, and setting null clears the image.
        Drawable finalDrawable = ContextCompat.getDrawable(context, drawable);
        imageView.setImageDrawable(finalDrawable);
    }

    /**
     * Getters return the views cached in the constructor without doing any further lookups.
     */
    public final RelativeLayout getChatItem() {
        return this.chatItem;
    }

    public final ImageView getContactPic() {
        return this.contactPic;
    }

    public final TextView getContactName() {
        return this.contactName;
    }

    public final ImageView getTypeIcon() {
        return this.typeIcon;
    }

    public final TextView getLastChat() {
        return this.lastChat;
    }

    public final PresenceView getPresenceView() {
        return this.presenceView;
    }

    public final TextView getTimeText() {
        return this.timeText;
    }

    public final TextView getServerName() {
        return this.serverName;
    }

    public final TextView getUnreadCount() {
        return this.unreadCount;
    }
}
