/*
 * Binds the message-list layout: an emoji panel with its toggle, a reply-close button, and an
 * included input row bound by a nested binding. bind checks nothing. Each view is found by id and
 * cast, so a missing id leaves a null field despite the annotation, and a view of the wrong type
 * fails with a ClassCastException. The nested bind gets the included row's root, so its lookups
 * search only inside that row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.messaging.R;

public final class ActivityMessageListBinding {
  /**
   * Private, unlike the other fields; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emojiconsLayout;

  @NonNull
  public final ImageView ivCloseReply;

  @NonNull
  public final ImageView ivEmojicons;

  @NonNull
  public final MessageInputBinding messageInput;

  @NonNull
  public final RecyclerView rvEmojicons;

  private ActivityMessageListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emojiconsLayout,
      @NonNull ImageView ivCloseReply, @NonNull ImageView ivEmojicons, @NonNull MessageInputBinding messageInput,
      @NonNull RecyclerView rvEmojicons) {
    this.rootView = rootView;
    this.emojiconsLayout = emojiconsLayout;
    this.ivCloseReply = ivCloseReply;
    this.ivEmojicons = ivEmojicons;
    this.messageInput = messageInput;
    this.rvEmojicons = rvEmojicons;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so that bind sees the layout's own root. Passing true for
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageListBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout, so the layout's top element must be one. If no view has
    // the messageInput id, the nested bind receives null and its first lookup throws a
    // NullPointerException instead of leaving a null field.
    return new ActivityMessageListBinding((LinearLayout) rootView,
        (LinearLayout) rootView.findViewById(R.id.emojiconsLayout),
        (ImageView) rootView.findViewById(R.id.ivCloseReply),
        (ImageView) rootView.findViewById(R.id.ivEmojicons),
        MessageInputBinding.bind(rootView.findViewById(R.id.messageInput)),
        (RecyclerView) rootView.findViewById(R.id.rvEmojicons));
  }

  /** The included input row: attachment, emoji, send and voice-note buttons. */
  public static final class MessageInputBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout flAttachment;

    @NonNull
    public final FrameLayout flRecordAudio;

    @NonNull
    public final ImageView ivAttachment;

    @NonNull
    public final ImageView ivEmoticon;

    @NonNull
    public final ImageView ivRecordAudio;

    @NonNull
    public final ImageView ivSend;

    @NonNull
    public final TextView tvAudioRecordingInstruction;

    @NonNull
    public final TextView tvAudioTimer;

    private MessageInputBinding(@NonNull View rootView, @NonNull FrameLayout flAttachment,
        @NonNull FrameLayout flRecordAudio, @NonNull ImageView ivAttachment, @NonNull ImageView ivEmoticon,
        @NonNull ImageView ivRecordAudio, @NonNull ImageView ivSend, @NonNull TextView tvAudioRecordingInstruction,
        @NonNull TextView tvAudioTimer) {
      this.rootView = rootView;
      this.flAttachment = flAttachment;
      this.flRecordAudio = flRecordAudio;
      this.ivAttachment = ivAttachment;
      this.ivEmoticon = ivEmoticon;
      this.ivRecordAudio = ivRecordAudio;
      this.ivSend = ivSend;
      this.tvAudioRecordingInstruction = tvAudioRecordingInstruction;
      this.tvAudioTimer = tvAudioTimer;
    }

    /**
     * Returns the included row, which sits inside the outer layout, not the outer root.
     */
    @NonNull
    public View getRoot() {
      return rootView;
    }

    @NonNull
    public static MessageInputBinding bind(@NonNull View rootView) {
      // All eight lookups search only below the included row, so these ids must be inside it. None
      // is null-checked, and each cast must match the view's real type.
      return new MessageInputBinding(rootView,
          (FrameLayout) rootView.findViewById(R.id.flAttachment),
          (FrameLayout) rootView.findViewById(R.id.flRecordAudio),
          (ImageView) rootView.findViewById(R.id.ivAttachment),
          (ImageView) rootView.findViewById(R.id.ivEmoticon),
          (ImageView) rootView.findViewById(R.id.ivRecordAudio),
          (ImageView) rootView.findViewById(R.id.ivSend),
          (TextView) rootView.findViewById(R.id.tvAudioRecordingInstruction),
          (TextView) rootView.findViewById(R.id.tvAudioTimer));
    }
  }
}
