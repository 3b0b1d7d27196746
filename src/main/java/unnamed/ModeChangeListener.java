/*
 * One-shot layout listener that slides the add button once the content view has a real layout. In
 * VIEW mode it pushes the button past the content's right edge, and in any other mode it returns
 * the button to offset 0.
 */
package unnamed;

import android.view.View;

import com.welsanor.virtualmeeting.ui.edit.EditMode;

public final class ModeChangeListener implements View.OnLayoutChangeListener {
    public final EditMode mode;
    public final FragmentAttendeesBinding binding;

    @Override
    public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // Removing itself first makes the work run only on the first layout after registration,
        // not on every later layout pass.
        view.removeOnLayoutChangeListener(this);

        int offset = 0;
        if (mode == EditMode.VIEW) {
            // Uses the right edge of the view this listener was attached to, e.g. right 1080 and
            // button left 900 give an offset of 180.
            offset = view.getRight() - binding.addButton.getLeft();
        }
        binding.addButton.animate().translationX(offset).start();
    }

    public ModeChangeListener(final EditMode mode, final FragmentAttendeesBinding binding) {
        this.mode = mode;
        this.binding = binding;
    }
}
