/*
 * Holds the views of the edit_activity layout (toolbar, pull-to-refresh layout, tab strip and
 * swipe-lockable pager) so callers can reach them without further lookups. The constructor is
 * private, so inflate is the only way to get one: it inflates the layout, finds each view by id
 * once and keeps the views in final fields for the life of that inflation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.ui.components.SwipeLockableViewPager;

public final class EditActivityBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final SwipeLockableViewPager viewPager;

  private EditActivityBinding(@NonNull View rootView, @NonNull Toolbar toolbar,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TabLayout tabLayout,
      @NonNull SwipeLockableViewPager viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static EditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and the caller must install getRoot
    // itself, for example with setContentView.
    View root = inflater.inflate(R.layout.edit_activity, null, false);
    return new EditActivityBinding(root, root.findViewById(R.id.toolbar),
        root.findViewById(R.id.swipeRefreshLayout), root.findViewById(R.id.tabLayout),
        root.findViewById(R.id.viewPager));
  }
}
