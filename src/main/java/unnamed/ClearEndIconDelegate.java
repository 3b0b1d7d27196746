/*
 * End-icon delegate whose clearEndIcon removes both the click and long-click listeners from the
 * layout's end icon.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends BaseEndIconDelegate {

  public ClearEndIconDelegate( TextInputLayout  textInputLayout) {
    super(textInputLayout);
  }

  @Override
  public void clearEndIcon() {
    textInputLayout.setEndIconOnClickListener(null);
    textInputLayout.setEndIconOnLongClickListener(null);
  }
}
