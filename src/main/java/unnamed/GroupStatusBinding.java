/*
 * Holds the views of the group_status layout: the LinearLayout root, the FrameLayout flParent and
 * the toolbar. Both inflate overloads end in bind, which looks up each required view and throws
 * with the missing view's resource name instead of returning a binding with null fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.welsanor.messaging.R;

// View binding of res/layout/group_status.xml.
public final class GroupStatusBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flParent;

  @NonNull
  public final Toolbar toolbar;

  private GroupStatusBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flParent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.flParent = flParent;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached for the caller to install.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupStatusBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // missing; if the toolbar is absent, id holds R.id.toolbar.
    missingId: {
      id = R.id.flParent;
      FrameLayout flParent = rootView.findViewById(id);
      if (flParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the view handed to bind must be one.
      return new GroupStatusBinding((LinearLayout) rootView, flParent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:id/name form, which names the missing view in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
