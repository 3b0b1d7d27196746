/*
 * Holds the progress bar and the no-results text of the fragment_virtual_meetings layout. inflate
 * builds the layout, adds it to the parent if asked and hands it to bind, which can also wrap a
 * view inflated elsewhere; both paths look each view up by id once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsanor.virtualmeeting.R;

public final class FragmentVirtualMeetingsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View progressBar;

  @NonNull
  public final TextView noResultsText;

  private FragmentVirtualMeetingsBinding(@NonNull View rootView, @NonNull View progressBar,
      @NonNull TextView noResultsText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.noResultsText = noResultsText;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static FragmentVirtualMeetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_virtual_meetings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVirtualMeetingsBinding bind(@NonNull View rootView) {
    // The no-results view is cast to TextView, so a layout whose noResultsText is some other view
    // type fails here with ClassCastException.
    return new FragmentVirtualMeetingsBinding(rootView, rootView.findViewById(R.id.progressBar),
        (TextView) rootView.findViewById(R.id.noResultsText));
  }
}
