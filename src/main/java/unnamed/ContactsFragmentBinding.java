/*
 * Inflates or wraps the contacts_fragment layout and keeps its root and its parentLayout child as
 * typed fields. inflate always inflates the layout detached, adds the root to the parent itself
 * when asked, and then hands the view to bind, which finds the child by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsanor.contacts.R;

/**
 * View binding of layout contacts_fragment.
 */
public final class ContactsFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout parentLayout;

  private ContactsFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout parentLayout) {
    this.rootView = rootView;
    this.parentLayout = parentLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root instead of the parent,
    // which is the view bind needs. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.contacts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactsFragmentBinding bind(@NonNull View rootView) {
    int id = R.id.parentLayout;
    LinearLayout parentLayout = rootView.findViewById(id);
    // A layout without parentLayout fails here, with the resource name in the message, rather than
    // later with a bare null.
    if (parentLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's root to be a LinearLayout; any other root view throws
    // ClassCastException.
    return new ContactsFragmentBinding((LinearLayout) rootView, parentLayout);
  }
}
