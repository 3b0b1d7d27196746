/*
 * Base view for one editable meeting field. It keeps the ContentType that picks the field, turns
 * an input of type In into an output of type Out through a converter, and reports user changes.
 * The type comes from the contentType XML attribute or setContentType and must be set before
 * setIn, which converts the input and stores it through updateOutValue without notifying.
 * User-driven changes go through updateOutValue with userDriven true, which sets modified and
 * calls onModifiedListener with the type, the cell and the new value. Titles come from
 * titleParser, using the content type and a lazily made StringGrabber.
 */
package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsanor.virtualmeeting.R;

import kotlin.collections.ArraysKt;
import unnamed.ContentType;
import unnamed.EditCell;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.StringGrabber;
import kotlin.Unit;
import androidx.core.view.ViewCompat;

public abstract class EditCellAbs<In, Out> extends FrameLayout implements EditCell<In, Out> {

    public static final Companion Companion = new Companion();
    public static final Function2<ContentType, StringGrabber, String> defaultTitleParser = DefaultTitleParser.instance;
    /**
     * Shared, lazily built MATCH_PARENT by WRAP_CONTENT params, used for example by
     * EditCellCallTo's title view.
     */
    public static final Lazy<LinearLayout.LayoutParams> defaultLayoutParams = LazyKt.lazy(LayoutParamsFactory.instance);

    /**
     * Builds a ContextStringGrabber over the constructor's context the first time a title is
     * looked up.
     */
    public final Lazy stringGrabberLazy;
    public Function2<? super ContentType, ? super StringGrabber, String> titleParser;
    /**
     * Set true by user-driven output changes; setModified only writes the field and notifies
     * nobody.
     */
    public boolean modified;
    public Function3<? super ContentType, ? super EditCell<In, Out>, ? super Out, Unit> onModifiedListener;
    public Function2<? super ContentType, ? super In, ? extends Out> inputOutputConverter;
    public ContentType contentType;
    /**
     * Last converter result stored by setIn; outValue, unlike this field, also changes on user
     * edits.
     */
    public Out convertedValue;
    public Out outValue;

    // Bits of flag tell which arguments were not given and take their defaults
    public EditCellAbs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int flag) {
        this(
                context,
                (flag & 2) != 0 ? null : attrs,
                (flag & 4) != 0 ? 0 : defStyleAttr,
                (flag & 8) != 0 ? 0 : defStyleRes
        );
    }

    public static final class Companion {
        public Companion() {
        }

        public final Lazy<LinearLayout.LayoutParams> getDefaultLayoutParams() {
            return defaultLayoutParams;
        }
    }


    public EditCellAbs(Context context) {
        // 14 is 2|4|8, so attrs becomes null and both style values become 0.
        this(context, null, 0, 0, 14);
    }

    public EditCellAbs(Context context, AttributeSet attrs) {
        // 12 is 4|8: attrs is kept and both style values become 0.
        this(context, attrs, 0, 0, 12);
    }

    public EditCellAbs(Context context, AttributeSet attrs, int defStyleAttr) {
        // 8 replaces only defStyleRes with 0.
        this(context, attrs, defStyleAttr, 0, 8);
    }

    public EditCellAbs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The view's context is wrapped in a theme made from defStyleRes.
        super(new ContextThemeWrapper(context, defStyleRes), attrs, defStyleAttr);
        this.stringGrabberLazy = LazyKt.lazy(new StringGrabberFactory(context));
        this.titleParser = defaultTitleParser;
        // INVALID marks an unset type; setIn refuses to run until a real type replaces it.
        this.contentType = ContentType.INVALID;

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EditCellAbs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullExpressionValue(styledAttributes, "obtainStyledAttributes(...)");

        // The attribute is an index into ContentType.Companion.getAll(). -1 means it is absent,
        // and an out-of-range index gives null from getOrNull, so either case leaves the type
        // INVALID.
        int contentTypeIndex = styledAttributes.getInt(R.styleable.EditCellAbs_contentType, -1);
        if (contentTypeIndex != -1) {
            ContentType unsafeParsed = ArraysKt.getOrNull(ContentType.Companion.getAll(), contentTypeIndex);
            if (unsafeParsed != null) {
                // Going through setContentType also schedules the title update, since the view is
                // not laid out yet during construction.
                setContentType(unsafeParsed);
            }
        }

        if (this.contentType == ContentType.INVALID) {
            Logger.warn("no contentType was specified in xml");
        }

        Unit unit = Unit.INSTANCE;
        // Recycled once reading is done; the TypedArray must not be used after this.
        styledAttributes.recycle();
    }

    private final StringGrabber getStringGrabber() {
        return (StringGrabber) this.stringGrabberLazy.getValue();
    }


    public final Function2<ContentType, StringGrabber, String> getTitleParser() {
        return (Function2<ContentType, StringGrabber, String>) this.titleParser;
    }

    public final void setTitleParser(Function2<? super ContentType, ? super StringGrabber, String> value) {
        // Only a different parser refreshes the title at once, using the current content type;
        // setting null keeps the old title text.
        if (!Intrinsics.areEqual(this.titleParser, value)) {
            this.titleParser = value;
            if (this.titleParser != null) {
                Function2<? super ContentType, ? super StringGrabber, String> parser = this.titleParser;
                setTitleText((String) parser.invoke(this.contentType, getStringGrabber()));
            }
        }
    }

    public abstract void setTitleText(String title);

    @Override
    public abstract void setAllowModify(boolean allowModify);

    public final ContentType getContentType() {
        return this.contentType;
    }

    public void updateTitle(ContentType contentType2) {
        Intrinsics.checkNotNullParameter(contentType2, "contentType");
        Function2<? super ContentType, ? super StringGrabber, String> parser = this.titleParser;
        if (parser != null) {
            setTitleText(parser.invoke(contentType2, getStringGrabber()));
        }
    }

    /**
     * Throws IllegalStateException for INVALID and ignores a value equal to the current one. If
     * the view is laid out and no layout is pending, the title updates at once; otherwise a
     * one-shot layout listener updates it after the next layout and then removes itself.
     */
    public final void setContentType(ContentType value) {
        Intrinsics.checkNotNullParameter(value, "value");
        boolean isValid = value != ContentType.INVALID;
        if (isValid) {
            if (this.contentType != value) {
                this.contentType = value;
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested()) {
                    updateTitle(value);
                    return;
                }
                final ContentType contentType2 = value;
                // Update the title once the pending layout has happened
                addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Intrinsics.checkNotNullParameter(view, "view");
                        view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) this);
                        EditCellAbs.this.updateTitle(contentType2);
                    }
                });
            }
        } else {
            throw new IllegalStateException(("cannot set contentType to " + value + ", that is not supposed to happen").toString());
        }
    }

    public Function2<ContentType, In, Out> getInputOutputCellConverter() {
        return (Function2<ContentType, In, Out>) inputOutputConverter;
    }

    public void setInputOutputCellConverter(Function2<? super ContentType, ? super In, ? extends Out> function2) {
        this.inputOutputConverter = function2;
    }

    public Out getOutValue() {
        return outValue;
    }

    public void updateOutValue(Out value2, boolean userDriven) {
        // Equal values (null-safe equals) are ignored entirely, so neither applyOutValue nor the
        // listener runs.
        if (!Intrinsics.areEqual(this.outValue, value2)) {
            this.outValue = value2;
            applyOutValue(value2);
            // applyOutValue runs for both kinds of change; only the user-driven path marks the
            // cell modified and notifies.
            if (userDriven) {
                setModified(true);
                Function3<ContentType, EditCell<In, Out>, Out, Unit> listener = getOnModifiedListener();
                if (listener != null) {
                    listener.invoke(this.contentType, this, getOutValue());
                }
            }
        }
    }

    public void setIn(In value, boolean userDriven) {
        boolean contentTypeSet;
        if (this.contentType != ContentType.INVALID) {
            contentTypeSet = true;
        } else {
            contentTypeSet = false;
        }
        if (contentTypeSet) {
            Function2<ContentType, In, Out> inputOutputCellConverter = getInputOutputCellConverter();
            Object obj = null;
            if (inputOutputCellConverter != null) {
                obj = inputOutputCellConverter.invoke(this.contentType, value);
            }
            // A missing converter and a converter that returns null are handled alike: an error is
            // logged, stating whether the converter was null, and nothing is stored.
            if (obj == null) {
                Logger.error(new StringBuilder().append(getClass().getSimpleName()).append(" setIn was called, however got null value from inputOutputCellConverter, which is null:").append(getInputOutputCellConverter() == null).toString());
                return;
            }
            // false keeps the listener silent and modified unchanged for this stored input.
            updateOutValue((Out) obj, false);
            this.convertedValue = (Out) obj;
            // When the caller flags the call as user-driven, modified is reset to false after the
            // input is applied.
            if (userDriven) {
                setModified(false);
                return;
            }
            return;
        }
        // Reached while contentType is still INVALID, for example when neither the XML attribute
        // nor setContentType gave a type.
        throw new IllegalStateException("contentType is not set, please set the value first".toString());
    }

    public abstract void applyOutValue(Out value);

    public final void setModified(boolean value) {
        if (this.modified != value) {
            this.modified = value;
        }
    }

    public Function3<ContentType, EditCell<In, Out>, Out, Unit> getOnModifiedListener() {
        return (Function3<ContentType, EditCell<In, Out>, Out, Unit>) (Function3) this.onModifiedListener;
    }

    @Override
    public void setOnModifiedListener(Function3<? super ContentType, ? super EditCell<In, Out>, ? super Out, Unit> listener) {
        this.onModifiedListener = listener;
    }
}
