package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R$drawable;
import com.welsanor.messaging.R$layout;
import com.welsanor.messaging.R$string;
import com.welsanor.messaging.crosssite.DomainManager;

import java.util.List;

public class ChatListAdapter extends RecyclerView.h<ConversationViewHolder> {
    public static final Companion Companion = new Companion(null);
    public final Activity activity;
    public List<ConversationDetails> chatList;
    public final LayoutInflater inflater;
    public String keyword;
    public fi1<? super View, ? super Integer, nj4> onItemClickListenerFun;
    public int matchCount;

    public static final class Companion {
        public Companion() {
        }

        public Companion(km0 marker) {
            this();
        }
    }

    public ChatListAdapter(Activity activity) {
        super();
        x02.f(activity, "context");
        this.activity = activity;
        LayoutInflater from = LayoutInflater.from(activity);
        x02.e(from, "from(...)");
        this.inflater = from;
        this.chatList = hx.g();
        this.keyword = "";
    }

    public final CharSequence getPreviewText(ConversationDetails conversationDetails, int i, boolean isGroup) {
        ChatItem lastMessage = conversationDetails.getLastMessage();
        CharSequence charSequence = null;
        if (lastMessage != null) {
            if (i < this.matchCount) {
                charSequence = lastMessage.getContent().getText();
            } else if (isGroup) {
                User sender = lastMessage.getSender();
                String senderName;
                if (x02.a(MessagingUtils.getCurrentUser(this.activity), sender)) {
                    senderName = this.activity.getString(R$string.me);
                } else {
                    senderName = sender.getDisplayName(this.activity);
                }
                x02.c(senderName);
                charSequence = SearchHighlightKt.highlight(this.activity, this.keyword, senderName + " : " + lastMessage.getContent().getText(), senderName.length());
            } else {
                charSequence = SearchHighlightKt.highlight(this.activity, this.keyword, lastMessage.getContent().getText(), 0);
            }
        }
        String text = String.valueOf(charSequence);
        if (text.length() == 0) {
            return "";
        }
        return text.subSequence(0, Math.min(140, text.length() - 1));
    }

    @Override
    public int l() {
        return this.chatList.size();
    }

    @Override
    public long m(int i) {
        return i;
    }

    @Override
    public void A(ConversationViewHolder conversationViewHolder, int i) {
        x02.f(conversationViewHolder, "holder");
        ConversationDetails conversationDetails = this.chatList.get(i);
        if (conversationDetails != null) {
            ConversationGroup conversation = conversationDetails.getConversation();
            boolean isGroup;
            if (conversation != null) {
                isGroup = conversation.isGroup();
            } else {
                isGroup = false;
            }
            // Display name, falling back to the id when no name is known
            String name;
            if (isGroup) {
                ContactInfo group = conversationDetails.getGroupInfo();
                name = group != null ? group.getName() : null;
                if (name == null) {
                    ContactInfo fallback = conversationDetails.getGroupInfo();
                    name = fallback != null ? fallback.getId() : null;
                }
            } else {
                User user = conversationDetails.getUser();
                name = user != null ? user.getDisplayName(this.activity) : null;
                if (name == null) {
                    User fallback = conversationDetails.getUser();
                    name = fallback != null ? fallback.getId() : null;
                }
            }
            TextView serverNameView = conversationViewHolder.getServerNameView();
            String serverName;
            if (isGroup) {
                ContactInfo group = conversationDetails.getGroupInfo();
                serverName = group != null ? group.getServerName() : null;
            } else {
                User user = conversationDetails.getUser();
                serverName = user != null ? user.getServerName() : null;
            }
            showServerName(serverNameView, serverName == null ? "" : serverName);
            TextView nameView = conversationViewHolder.getNameView();
            CharSequence nameText = name;
            if (i < this.matchCount) {
                nameText = SearchHighlightKt.highlight(this.activity, this.keyword, name == null ? "" : name, 0);
            }
            nameView.setText(nameText);
            conversationViewHolder.getPreviewView().setText(getPreviewText(conversationDetails, i, isGroup));
            TextView timeView = conversationViewHolder.getTimeView();
            ChatItem lastMessage = conversationDetails.getLastMessage();
            timeView.setText(lastMessage != null ? DateTimeUtils.formatDate(lastMessage.getContent().getTimestamp()) + " " + DateTimeUtils.formatTime(lastMessage.getContent().getTimestamp()) : null);
            ImageView avatarView = conversationViewHolder.getAvatarView();
            if (isGroup) {
                ContactInfo group = conversationDetails.getGroupInfo();
                ContactSyncHelper.loadAvatar(this.activity, avatarView, group != null ? group.getId() : null, R$drawable.messaging_icon_04, true);
            } else {
                User user = conversationDetails.getUser();
                ContactSyncHelper.loadAvatar(this.activity, avatarView, user != null ? user.getId() : null, false);
            }
            conversationViewHolder.bindStatus(this.activity, conversationDetails, conversationViewHolder.getStatusView());
            TextView unreadView = conversationViewHolder.getUnreadCountView();
            if (conversationDetails.getUnreadCount() == 0) {
                ViewUtils.hide(unreadView);
            } else {
                ViewUtils.show(unreadView);
                Context context = unreadView.getContext();
                x02.e(context, "getContext(...)");
                unreadView.setText(String.valueOf(conversationDetails.getUnreadCountText(context)));
                unreadView.setBackgroundResource(conversationDetails.isHighlighted() ? R$drawable.green_circle_white_border : R$drawable.blue_circle_white_border);
            }
            conversationViewHolder.getContainer().setOnClickListener(view -> onItemClick(this, conversationViewHolder, i, view));
        }
    }

    @Override
    public ConversationViewHolder C(ViewGroup viewGroup, int i) {
        x02.f(viewGroup, "parent");
        View inflate = this.inflater.inflate(R$layout.chat_list_item_v2, viewGroup, false);
        x02.c(inflate);
        return new ConversationViewHolder(inflate);
    }

    public final void setSearchResults(List<ConversationDetails> list, int i, String str) {
        x02.f(list, "searchChatList");
        x02.f(str, "keyword");
        this.chatList = list;
        this.matchCount = i;
        this.keyword = str;
    }

    public final void showServerName(TextView textView, String serverName) {
        x02.f(textView, "view");
        x02.f(serverName, "serverName");
        DomainManager.Companion companion = DomainManager.Companion;
        if (companion.isCrossSiteEnabled(this.activity)) {
            if (serverName.length() > 0 && !companion.isCurrentServer(this.activity, serverName)) {
                textView.setText(this.activity.getString(R$string.on_server, serverName));
                textView.setVisibility(0);
            } else {
                textView.setVisibility(8);
            }
            return;
        }
        textView.setVisibility(8);
    }

    public static final void onItemClick(ChatListAdapter this$0, ConversationViewHolder $this_apply, int i, View view) {
        x02.f(this$0, "this$0");
        x02.f($this_apply, "$this_apply");
        fi1<View, Integer, nj4> listener = this$0.getOnItemClickListenerFun();
        View itemView = $this_apply.itemView;
        x02.e(itemView, "itemView");
        listener.o(itemView, i);
    }

    public final int getMatchCount() {
        return this.matchCount;
    }

    public final List<ConversationDetails> getChatList() {
        return this.chatList;
    }

    public final String getKeyword() {
        return this.keyword;
    }

    public final fi1<View, Integer, nj4> getOnItemClickListenerFun() {
        fi1<? super View, ? super Integer, nj4> listener = this.onItemClickListenerFun;
        if (listener != null) {
            return (fi1<View, Integer, nj4>) listener;
        }
        x02.t("onItemClickListenerFun");
        return null;
    }

    public final void setOnItemClickListener(fi1<? super View, ? super Integer, nj4> listener) {
        x02.f(listener, "listener");
        setOnItemClickListenerFun(listener);
    }

    public final void setOnItemClickListenerFun(fi1<? super View, ? super Integer, nj4> listener) {
        x02.f(listener, "<set-?>");
        this.onItemClickListenerFun = listener;
    }
}
