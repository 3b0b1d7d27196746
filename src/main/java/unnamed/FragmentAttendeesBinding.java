/*
 * Holds the views of the fragment_attendees layout: the edit and add buttons, the content area,
 * the recycler list and the empty-state view. The constructor is private, so callers go through
 * inflate, which inflates the layout, adds it to the parent if asked, and looks up each view by id
 * once into final fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.virtualmeeting.R;

public final class FragmentAttendeesBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View editButton;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final View addButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View emptyView;

  private FragmentAttendeesBinding(@NonNull View rootView, @NonNull View editButton,
      @NonNull View contentLayout, @NonNull View addButton, @NonNull RecyclerView recyclerView,
      @NonNull View emptyView) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.contentLayout = contentLayout;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static FragmentAttendeesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the XML root gets layout params that fit it; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_attendees, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentAttendeesBinding(root, root.findViewById(R.id.editButton),
        root.findViewById(R.id.contentLayout), root.findViewById(R.id.addButton),
        root.findViewById(R.id.recyclerView), root.findViewById(R.id.emptyView));
  }
}
