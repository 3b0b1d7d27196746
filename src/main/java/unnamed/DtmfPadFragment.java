/*
 * Builds the pad in code and reports key touches and the close tap to a DtmfPadListener set
 * through setPresenter. Keys fill a three-column grid in KEYS order, giving rows 1-3, 4-6, 7-9 and
 * *, 0, #, with the close button underneath. The presenter must be set before the view exists for
 * start to run, and an icon set early is kept until the button is made.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

/** The twelve keys of the DTMF pad and a button that closes it. */
public class DtmfPadFragment extends Fragment implements DtmfPadView {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    /**
     * Key touches and the close tap are ignored while this is null.
     */
    private DtmfPadListener presenter;
    private ImageButton closeButton;
    /**
     * 0 means no icon has been chosen yet.
     */
    private int iconResource;

    @Override
    public void setPresenter(DtmfPadListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setIconResource(int resId) {
        iconResource = resId;
        if (closeButton != null) closeButton.setImageResource(resId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GridLayout grid = new GridLayout(requireContext());
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(requireContext());
            button.setText(key);
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false here and below leaves the touch to the Button too, so its
                    // pressed look and click handling still work.
                    if (presenter == null) return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        presenter.onDigitPressed(key);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        presenter.onDigitSent(key);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        presenter.onDigitReleased(key);
                    }
                    return false;
                }
            });
            grid.addView(button);
        }
        root.addView(grid);
        closeButton = new ImageButton(requireContext());
        if (iconResource != 0) closeButton.setImageResource(iconResource);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) presenter.onDismissed("");
            }
        });
        root.addView(closeButton);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // start runs once per view creation, and only if the presenter was set before this point.
        if (presenter != null) presenter.start();
    }
}
