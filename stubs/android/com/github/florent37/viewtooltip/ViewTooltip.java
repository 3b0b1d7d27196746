// Stand-in for com.github.florent37:viewtooltip's ViewTooltip, which no registry serves: only what the app calls; it shows the text in a plain PopupWindow under the view.
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final View view;
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private boolean autoHide;
    private long duration;
    private boolean clickToHide;

    private ViewTooltip(Activity activity, View view) {
        this.view = view;
        this.textView = new TextView(activity);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        this.textView.setPadding(padding, padding, padding, padding);
        this.textView.setBackground(background);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip corner(int corner) {
        background.setCornerRadius(corner);
        return this;
    }

    /**
     * The position is ignored here, and show() always drops the tooltip below the view, whereas
     * the library's ViewTooltip places it on the requested side.
     */
    public ViewTooltip position(Position position) {
        return this;
    }

    public ViewTooltip text(String text) {
        textView.setText(text);
        return this;
    }

    public ViewTooltip color(int color) {
        background.setColor(color);
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        textView.setTextColor(textColor);
        return this;
    }

    public ViewTooltip maxWidth(int maxWidth) {
        textView.setMaxWidth(maxWidth);
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public PopupWindow show() {
        final PopupWindow popup = new PopupWindow(textView, -2, -2);
        popup.setOutsideTouchable(true);
        if (clickToHide) {
            textView.setOnClickListener(v -> popup.dismiss());
        }
        popup.showAsDropDown(view);
        if (autoHide) {
            view.postDelayed(popup::dismiss, duration);
        }
        return popup;
    }
}
