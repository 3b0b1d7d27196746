/*
 * Shows one contact's name, phone number and e-mail as three text rows and hides any row whose
 * value is null or empty. A tap on the cell is reported to an optional selection callback. The
 * constructor inflates and binds the rows and applies layout params that every cell shares.
 * setContact must then be called to fill the rows and install the click listener, and it can be
 * called again to rebind the cell to another contact.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;

import unnamed.ComponentAttendeeSearchCellBinding;
import unnamed.ContactInfo2;
import unnamed.ContactSelectionCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Cell that shows a contact's name, phone and e-mail in the attendee search.
 */
public class ContactSearchCell<C extends ContactInfo2> extends RelativeLayout {
    /**
     * One LayoutParams object, created on first use and handed to every cell; changing its fields
     * on one cell changes them for all cells.
     */
    public static RelativeLayout.LayoutParams sharedParams;
    public ComponentAttendeeSearchCellBinding binding;
    public static final Companion Companion = new Companion(null);

    /**
     * The mask picks defaults: when bit 2 is set, attrs is replaced by null, so a mask of 2 builds
     * a cell with no XML attributes.
     */
    public /* synthetic */ ContactSearchCell(Context context, AttributeSet attrs, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attrs);
    }

    public ContactSearchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views to the cell itself, and the
        // returned root is bound so the three text views can be reached.
        binding = ComponentAttendeeSearchCellBinding.bind(inflate(context, R.layout.component_attendee_search_cell, this));
        setLayoutParams(Companion.layoutParamsFor(Companion, context));
    }

    public final void setTextOrHide(TextView textView, CharSequence charSequence) {
        textView.setText(charSequence);
        // Null or empty text sets GONE rather than INVISIBLE, so a contact without a phone number
        // takes no space for that row.
        textView.setVisibility((charSequence == null || charSequence.length() == 0) ? View.GONE : View.VISIBLE);
    }

    public void setContact(C contact, ContactSelectionCallback contactSelectionCallback) {
        ComponentAttendeeSearchCellBinding componentAttendeeSearchCellBinding = binding;
        AppCompatTextView appCompatTextView = componentAttendeeSearchCellBinding.attendeeName;
        setTextOrHide(appCompatTextView, contact.getName());
        AppCompatTextView appCompatTextView2 = componentAttendeeSearchCellBinding.attendeePhone;
        setTextOrHide(appCompatTextView2, contact.getNumber());
        AppCompatTextView appCompatTextView3 = componentAttendeeSearchCellBinding.attendeeEmail;
        setTextOrHide(appCompatTextView3, contact.getMail());
        // Each call replaces the previous listener, so a reused cell reports the contact it was
        // most recently given.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ContactSearchCell.onContactClicked(contactSelectionCallback, contact, view);
            }
        });
    }

    public static final void onContactClicked(ContactSelectionCallback contactSelectionCallback, ContactInfo2 contactInfo, View view) {
        // With no callback the tap is ignored; the clicked view is not used.
        if (contactSelectionCallback != null) {
            contactSelectionCallback.onContactSelected(contactInfo);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final RelativeLayout.LayoutParams layoutParamsFor(Companion companion, Context context) {
            return companion.getOrCreateLayoutParams(context);
        }

        // All cells share one lazily created layout params instance.
        public final RelativeLayout.LayoutParams getOrCreateLayoutParams(Context context) {
            RelativeLayout.LayoutParams layoutParams = ContactSearchCell.sharedParams;
            if (layoutParams == null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the cell takes the parent's full
                // width and a height fitted to its rows.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
                ContactSearchCell.sharedParams = layoutParams2;
                return layoutParams2;
            }
            return layoutParams;
        }
    }
}
