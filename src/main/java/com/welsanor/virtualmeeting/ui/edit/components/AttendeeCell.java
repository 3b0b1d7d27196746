/*
 * Shows one meeting attendee as a row. The constructor inflates component_attendee_cell into the
 * cell and keeps its name, email, access code, remove and avatar views. setAttendee fills the
 * texts, hiding any that are empty, and wires the remove button so a click passes that attendee to
 * the listener given to setOnDeleteListener. setEditing shows or hides the button, and every cell
 * receives the same FrameLayout.LayoutParams object from the companion.
 */
package com.welsanor.virtualmeeting.ui.edit.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

import unnamed.Attendee;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import kotlin.Unit;

public class AttendeeCell extends RelativeLayout {
    public static final Companion Companion = new Companion();
    public static final int roleOrganizerRes = R.string.virtual_meeting_attendee_role_organizer;
    public static final int roleAttendeeRes = R.string.virtual_meeting_attendee_role_attendee;
    public static final int roleOtherRes = R.string.virtual_meeting_attendee_role_other;
    public final AppCompatTextView nameText;
    public final AppCompatTextView emailText;
    public final AppCompatTextView accessCodeText;
    public final AppCompatImageView removeButton;
    public final AppCompatImageView avatarImage;
    /**
     * Last attendee passed to setAttendee; null until then.
     */
    public Attendee attendee;
    /**
     * Called with the bound attendee when remove is clicked; while it is null, clicks do nothing.
     */
    public Function1<? super Attendee, Unit> deleteListener;

    public static final class Companion {
        public Companion() {
        }

        /**
         * Builds MATCH_PARENT by WRAP_CONTENT params on the first call and returns that same
         * instance afterwards; synchronized so two threads calling at once cannot both create it.
         */
        public synchronized FrameLayout.LayoutParams obtainLayoutParams(Context context) {
            FrameLayout.LayoutParams sharedLp;
            Intrinsics.checkNotNullParameter(context, "context");
            sharedLp = AttendeeCell.sharedLayoutParams;
            if (sharedLp == null) {
                sharedLp = new FrameLayout.LayoutParams(-1, -2);
                AttendeeCell.sharedLayoutParams = sharedLp;
            }
            return sharedLp;
        }
    }

    /**
     * Filled by obtainLayoutParams; null until the first cell is built.
     */
    public static FrameLayout.LayoutParams sharedLayoutParams;

    public AttendeeCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this cell as the root, the layout's children are attached to the cell and the cell
        // itself is returned, so the lookups below search those children.
        View root = inflate(context, R.layout.component_attendee_cell, this);

        setLayoutParams(Companion.obtainLayoutParams(context));

        View findViewById = root.findViewById(R.id.attendeeName);
        // Each lookup throws a NullPointerException if the layout lacks the id, instead of storing
        // null in a final field.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.nameText = (AppCompatTextView) findViewById;
        View findViewById2 = root.findViewById(R.id.attendeeEmail);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.emailText = (AppCompatTextView) findViewById2;

        View findViewById3 = root.findViewById(R.id.tvAccessCode);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.accessCodeText = (AppCompatTextView) findViewById3;

        View findViewById4 = root.findViewById(R.id.attendeeRemove);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.removeButton = (AppCompatImageView) findViewById4;

        View findViewById5 = root.findViewById(R.id.avatarImageView);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.avatarImage = (AppCompatImageView) findViewById5;
    }

    // Bit 2 of flags means the attribute set was not given
    public AttendeeCell(Context context, AttributeSet attrs, int flags) {
        this(context, (flags & 2) != 0 ? null : attrs);
    }

    /**
     * Null and zero-length text are treated alike: the view is set GONE (8) and keeps its old
     * text; otherwise it is made VISIBLE (0) and given the new text.
     */
    public final void setTextOrHide(TextView textView, CharSequence charSequence) {
        boolean isEmpty;
        if (charSequence == null || charSequence.length() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (isEmpty) {
            textView.setVisibility(8);
            return;
        }
        textView.setVisibility(0);
        textView.setText(charSequence);
    }

    public final void setAttendee(final Attendee attendee) {
        Intrinsics.checkNotNullParameter(attendee, "attendee");
        Logger.debug("setAttendee: " + attendee);
        setTextOrHide(this.nameText, attendee.getAttendeeName());

        setTextOrHide(this.emailText, attendee.getAttendeeEmail());

        AppCompatTextView appCompatTextView = this.accessCodeText;
        CharSequence c = attendee.getAttendeeAccessCode();
        java.lang.String string;
        // An absent or empty code becomes the empty string, which setTextOrHide hides; otherwise a
        // code such as 1234 is passed as the single format argument of vm_access_code.
        if (c == null || c.length() == 0) {
            string = "";
        } else {
            Context context = getContext();
            int i = R.string.vm_access_code;
            Object[] objArr = new Object[1];
            objArr[0] = attendee.getAttendeeAccessCode();
            string = context.getString(i, objArr);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        }
        setTextOrHide(appCompatTextView, string);

        this.attendee = attendee;
        // Each call replaces the click listener with one that captures this call's attendee.
        this.removeButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                AttendeeCell.onRemoveClicked(AttendeeCell.this, attendee, it);
            }
        });
    }

    /**
     * Reads deleteListener at click time, so a listener set after setAttendee still gets the
     * click.
     */
    public static final void onRemoveClicked(AttendeeCell attendeeCell, Attendee attendee, View it) {
        Intrinsics.checkNotNullParameter(attendeeCell, "this$0");
        Intrinsics.checkNotNullParameter(attendee, "$attendee");
        Function1<? super Attendee, Unit> clickCallback = attendeeCell.deleteListener;
        if (clickCallback != null) {
            clickCallback.invoke(attendee);
        }
    }

    public final void setEditing(boolean isEditing) {
        // GONE rather than INVISIBLE, so the button takes no space outside edit mode.
        this.removeButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }
    public final void setOnDeleteListener(Function1<? super Attendee, Unit> clickCallback) {
        Intrinsics.checkNotNullParameter(clickCallback, "listener");
        this.deleteListener = clickCallback;
    }


}
