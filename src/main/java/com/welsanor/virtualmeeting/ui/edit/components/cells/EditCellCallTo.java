/*
 * Edit cell for the CALL_TO field, stacking a title text above an EditCallTo picker in a vertical
 * LinearLayout. Its input is a MeetingsResult: the default converter loads its call-tos into the
 * picker, registers this cell as the picker's listener and returns the picker's current CallTo,
 * which setIn stores without counting as a user change. When the user picks an entry, the picker
 * calls onCallToSet, which records it as a user-driven output change and notifies the modified
 * listener.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.ui.edit.components.EditCallTo;


import unnamed.CallTo;
import unnamed.ContentType;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.Logger;
import unnamed.MeetingsResult;

public final class EditCellCallTo extends EditCellAbs<MeetingsResult, CallTo> implements EditCallTo.OnCallToSetListener {
    public final EditCallTo callToView;
    public final AppCompatTextView titleView;
    public Function2<? super ContentType, ? super MeetingsResult, CallTo> callToConverter;

    // Bits of flag tell which arguments were not given and take their defaults
    public EditCellCallTo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int flag) {
        this(
                context,
                (flag & 2) != 0 ? null : attrs,
                (flag & 4) != 0 ? 0 : defStyleAttr,
                (flag & 8) != 0 ? R.style.VirtualMeetingTheme_Detail_Cell : defStyleRes
        );
    }


    public EditCellCallTo(Context context) {
        this(context, null, 0, 0, 14);
    }
    public EditCellCallTo(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12);
    }

    public EditCellCallTo(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8);
    }

    public EditCellCallTo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Created without attributes; its list of call-tos stays empty until setIn runs the
        // converter.
        this.callToView = new EditCallTo(context, null);
        AppCompatTextView titleView2 = new AppCompatTextView(context, null, R.style.VirtualMeetingTheme_Cell_Title);

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel value that getDimension
        // returns.
        titleView2.setTextSize(0, titleView2.getResources().getDimension(R.dimen.default_recycler_view_three_line_primary_text_size));
        titleView2.setTextColor(ContextCompat.getColor(titleView2.getContext(), android.R.color.black));
        // Uses the one params object held by EditCellAbs.defaultLayoutParams.
        titleView2.setLayoutParams((ViewGroup.LayoutParams) EditCellAbs.Companion.getDefaultLayoutParams().getValue());
        this.titleView = titleView2;

        final class CallToConverter extends Lambda<CallTo> implements Function2<ContentType, MeetingsResult, CallTo> {
            CallToConverter() {
                super(2);
            }

            @Override
            public final CallTo invoke(ContentType contentType, MeetingsResult meetingsResult) {
                Intrinsics.checkNotNullParameter(contentType, "contentType");
                Intrinsics.checkNotNullParameter(meetingsResult, "callTo");
                // Only CALL_TO is accepted; any other type throws IllegalStateException naming the
                // class and the type.
                if (contentType == ContentType.CALL_TO) {
                    EditCallTo callToPicker = EditCellCallTo.this.callToView;
                    EditCellCallTo owner = EditCellCallTo.this;
                    callToPicker.setCallTos(meetingsResult.getCallTos());
                    // Registers this cell again on each conversion; it is the same listener set at
                    // the end of the constructor.
                    callToPicker.setOnCallToSetListener((EditCallTo.OnCallToSetListener) owner);
                    // This CallTo becomes the out value in setIn; if it is null, setIn logs an
                    // error and stores nothing.
                    return callToPicker.getCurrentCallTo();
                }
                throw new IllegalStateException((EditCellCallTo.this.getClass().getSimpleName() + " inputOutputCellConverter contentType:" + contentType + " is not " + ContentType.CALL_TO).toString());
            }
        }
        this.callToConverter = new CallToConverter();

        LinearLayout layoutView = new LinearLayout(context);
        layoutView.setOrientation(LinearLayout.VERTICAL);
        layoutView.addView(this.titleView);
        layoutView.addView(this.callToView);
        addView(layoutView);

        this.callToView.setOnCallToSetListener(this);


    }

    @Override
    public void onCallToSet(CallTo callTo) {
        Logger.debug("EditCellCallTo -> callTo:" + callTo);
        // true marks the cell modified and notifies onModifiedListener, unless the chosen CallTo
        // equals the current out value.
        updateOutValue(callTo, true);
    }

    @Override
    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    @Override
    public void applyOutValue(CallTo value) {
    }

    @Override
    public void setAllowModify(boolean allowModify) {
        this.callToView.setEnabled(allowModify);
    }

    @Override
    public Function2<ContentType, MeetingsResult, CallTo> getInputOutputCellConverter() {
        return (Function2<ContentType, MeetingsResult, CallTo>) callToConverter;
    }

    @Override
    public void setInputOutputCellConverter(Function2<? super ContentType, ? super MeetingsResult, ? extends CallTo> function2) {
        // Replaces the default converter; both accessors are overridden, so the base field
        // inputOutputConverter is not read for this class.
        this.callToConverter = (Function2<? super ContentType, ? super MeetingsResult, CallTo>) function2;
    }

    public void setIn(MeetingsResult input, boolean userDriven) {
        Intrinsics.checkNotNullParameter(input, "input");
        super.setIn(input, userDriven);
    }

    /**
     * Passes the value straight to the picker without touching outValue or modified.
     */
    public final void setInitialCallTo(CallTo callTo) {
        Intrinsics.checkNotNullParameter(callTo, "callTo");
        this.callToView.setInitialCallTo(callTo);
    }
}
