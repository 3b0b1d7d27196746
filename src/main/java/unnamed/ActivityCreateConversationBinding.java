/*
 * Binds the create-conversation layout, whose root must be a LinearLayout holding a required
 * contacts tab bar. Inflating with a parent attaches only when asked. bind looks up the tab bar
 * and fails at once when it is absent, so a binding never holds a null tab bar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsanor.messaging.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityCreateConversationBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tlContacts;

  private ActivityCreateConversationBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tlContacts) {
    this.rootView = rootView;
    this.tlContacts = tlContacts;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind always gets the layout's
    // own root. Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateConversationBinding bind(@NonNull View rootView) {
    TabLayout tlContacts = rootView.findViewById(R.id.tlContacts);
    // A missing tab bar raises a NullPointerException that names the resource, instead of binding
    // a null field.
    if (tlContacts == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.tlContacts));
    }
    return new ActivityCreateConversationBinding((LinearLayout) rootView, tlContacts);
  }
}
