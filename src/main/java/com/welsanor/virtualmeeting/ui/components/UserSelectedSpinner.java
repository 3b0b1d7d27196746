/*
 * A spinner that tells its listener whether a selection followed a user tap. performClick, which
 * runs when the user opens the dropdown, raises userSelected and notifies the listener. The next
 * onItemSelected passes that flag along and clears it, so selections made from code, such as
 * setSelection, arrive with false. This only works when the listener is a SelectionListener, which
 * is routed through an internal wrapper.
 */
package com.welsanor.virtualmeeting.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UserSelectedSpinner extends AppCompatSpinner {

    /**
     * Raised by performClick and cleared after each item selection is reported.
     */
    public boolean userSelected;

    public SelectionListener userListener;

    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UserSelectedSpinner.SelectionListener selectionListener = UserSelectedSpinner.this.userListener;
            if (selectionListener != null) {
                selectionListener.onUserItemSelected(parent, view, UserSelectedSpinner.this.userSelected, position, id);
            }
            // The flag is cleared even when there is no listener, so one tap marks only the next
            // selection as the user's.
            UserSelectedSpinner.this.userSelected = false;
        }

        @Override // android.widget.AdapterView.OnItemSelectedListener
        public void onNothingSelected(AdapterView<?> parent) {
            UserSelectedSpinner.SelectionListener selectionListener = UserSelectedSpinner.this.userListener;
            if (selectionListener != null) {
                selectionListener.onNothingSelected(parent);
            }
        }
    };


    public UserSelectedSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public /* synthetic */ UserSelectedSpinner(Context context, AttributeSet attrs, int defStyleAttr, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bit 2 nulls attrs and bit 4 zeroes defStyleAttr; the one-argument constructor
        // passes 6, which applies both defaults.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public UserSelectedSpinner(Context context) {
        this(context, null, 0, 6, null);
    }

    public UserSelectedSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // A plain listener goes straight to the platform spinner and clears userListener, so
        // neither the user flag nor onUserOpenedMenu reaches it.
        if (onItemSelectedListener instanceof SelectionListener) {
            super.setOnItemSelectedListener(itemSelectedListener);
            userListener = (SelectionListener) onItemSelectedListener;
        } else {
            super.setOnItemSelectedListener(onItemSelectedListener);
            userListener = null;
        }
    }

    @Override // android.widget.Spinner, android.view.View
    public boolean performClick() {
        // The flag is set before super.performClick opens the dropdown, ready for the selection
        // that follows.
        userSelected = true;
        SelectionListener selectionListener = userListener;
        if (selectionListener != null) {
            selectionListener.onUserOpenedMenu();
        }
        return super.performClick();
    }


    public interface SelectionListener extends AdapterView.OnItemSelectedListener {
        @Override
        default void onNothingSelected(final AdapterView<?> parent) {
        }

        @Override
        default void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        }

        /**
         * By default the flag is dropped and the call is forwarded to onItemSelected, so
         * implementers may override either method.
         */
        default void onUserItemSelected(final AdapterView<?> parent, View view, boolean userSelected, int position, long id) {
            onItemSelected(parent, view, position, id);
        }

        default void onUserOpenedMenu() {
        }
    }

}
