/*
 * Shows a chat message's text body, colored by direction: incoming messages get black text with
 * hyperlink-colored links, and outgoing ones get white text and links. The body view is looked up
 * once in the constructor, then recolored and refilled on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.welsanor.messaging.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public final class TextMessageViewHolder extends MessageViewHolder {
  public final Context appContext;
  public final EmojiconTextView bodyTextView;

  public TextMessageViewHolder(Context context, View itemView, boolean isIncoming,
      BaseViewModel mViewModel) {
    super(context, itemView, isIncoming, mViewModel);
    this.appContext = context;
    getTextLayout().setVisibility(View.VISIBLE);
    View findViewById = itemView.findViewById(R.id.tvBody);
    this.bodyTextView = (EmojiconTextView) findViewById;

    // DeviceUtils must already be initialized here, because its flag getter throws when it is not.
    // When the custom-text flag is set, the body takes the time style.
    if (DeviceUtils.isCustomTextEnabled()) {
      ViewUtils.applyTimeStyle(this.bodyTextView, context);
    }
  }

  @Override
  public void bind(MessageWithDetails messageDetails) {
    super.bind(messageDetails);
    // Colors are chosen per bind rather than once, because the same holder can be bound to
    // messages of either direction.
    int colorId = android.R.color.black;
    int linkColorId = R.color.hyperlink_color;
    if (!isIncoming()) {
      colorId = android.R.color.white;
      linkColorId = android.R.color.white;
    }
    this.bodyTextView.setTextColor(ContextCompat.getColor(this.appContext, colorId));
    this.bodyTextView.setLinkTextColor(ContextCompat.getColor(this.appContext, linkColorId));
    TextView textView = this.bodyTextView;
    textView.setText(messageDetails.getMessage().getBody());
  }
}
