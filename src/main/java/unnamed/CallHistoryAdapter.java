/*
 * Shows call history rows in a RecyclerView and diffs submitted lists through ChatDiffCallback.
 * The constructor decodes six status icons once and uses a built-in drawable for any resource id
 * of 0. Each bind picks one icon by call direction, missed state and video flag. setSelectionMode
 * rebinds every row so delete buttons replace detail buttons and row taps act as deletes. Every
 * click goes to the listener from setClickListener, which must be set before the first click.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.history.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Lists call history entries with a call type icon and detail and delete buttons.
 */
public final class CallHistoryAdapter extends ListAdapter<CallHistoryItem, CallHistoryAdapter.CallHolder> {
    public final int viewType;
    /**
     * The six icons are decoded once here and shared by all rows, so binding never decodes
     * bitmaps.
     */
    public final Bitmap incomingBitmap;
    public final Bitmap outgoingBitmap;
    public final Bitmap missedBitmap;
    public final Bitmap videoIncomingBitmap;
    public final Bitmap videoOutgoingBitmap;
    public final Bitmap videoMissedBitmap;
    public final LayoutInflater inflater;
    /**
     * Stays null until setClickListener is called; each click handler then throws an
     * uninitialized-property exception.
     */
    public HistoryItemListener clickListener;
    /**
     * Read at bind time and at click time, so it must change through setSelectionMode for existing
     * rows to update.
     */
    public boolean selectionMode;

    /**
     * Each resource id of 0 selects the matching built-in drawable. For example, passing 0 as
     * missedBitmapResource decodes R.drawable.call_status_missed.
     */
    public CallHistoryAdapter(FragmentActivity activity, int missedBitmapResource, int outgoingBitmapResource, int incomingBitmapResource, int videoMissedBitmapResource, int videoOutgoingBitmapResource, int videoIncomingBitmapResource, int viewType) {
        super(new ChatDiffCallback());
        Intrinsics.checkNotNullParameter(activity, "context");
        this.viewType = viewType;
        Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), incomingBitmapResource == 0 ? R.drawable.call_status_incoming : incomingBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource, "decodeResource(...)");
        this.incomingBitmap = decodeResource;
        Bitmap decodeResource2 = BitmapFactory.decodeResource(activity.getResources(), outgoingBitmapResource == 0 ? R.drawable.call_status_outgoing : outgoingBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource2, "decodeResource(...)");
        this.outgoingBitmap = decodeResource2;
        Bitmap decodeResource3 = BitmapFactory.decodeResource(activity.getResources(), missedBitmapResource == 0 ? R.drawable.call_status_missed : missedBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource3, "decodeResource(...)");
        this.missedBitmap = decodeResource3;
        Bitmap decodeResource4 = BitmapFactory.decodeResource(activity.getResources(), videoIncomingBitmapResource == 0 ? R.drawable.video_call_status_incoming : videoIncomingBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource4, "decodeResource(...)");
        this.videoIncomingBitmap = decodeResource4;
        Bitmap decodeResource5 = BitmapFactory.decodeResource(activity.getResources(), videoOutgoingBitmapResource == 0 ? R.drawable.video_call_status_outgoing : videoOutgoingBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource5, "decodeResource(...)");
        this.videoOutgoingBitmap = decodeResource5;
        Bitmap decodeResource6 = BitmapFactory.decodeResource(activity.getResources(), videoMissedBitmapResource == 0 ? R.drawable.video_call_status_missed : videoMissedBitmapResource);
        Intrinsics.checkNotNullExpressionValue(decodeResource6, "decodeResource(...)");
        this.videoMissedBitmap = decodeResource6;
        LayoutInflater from = LayoutInflater.from(activity);
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        this.inflater = from;
    }

    public final class CallHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView numberView;
        public final TextView timeView;
        public final ImageView detailButton;
        public final ImageView deleteButton;
        public final RelativeLayout parentLayout;

        public CallHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.icon);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(id)");
            this.iconView = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.sipUri);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(id)");
            this.nameView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.tvNumber);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(id)");
            this.numberView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.sipUriTime);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(id)");
            this.timeView = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.detail);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(id)");
            this.detailButton = (ImageView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.delete);
            Intrinsics.checkExpressionValueIsNotNull(findViewById6, "findViewById(id)");
            this.deleteButton = (ImageView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.parent);
            Intrinsics.checkExpressionValueIsNotNull(findViewById7, "findViewById(id)");
            this.parentLayout = (RelativeLayout) findViewById7;
        }

        public final ImageView getIconView() { return iconView;}
        public final TextView getNameView() {return nameView;}
        public final ImageView getDeleteButton() {return deleteButton;}
        public final ImageView getDetailButton() {return detailButton;}
        public final RelativeLayout getParentLayout() {return parentLayout;}
        public final TextView getTimeView() {return timeView;}
        public final TextView getNumberView() {return numberView;}
    }

    /**
     * notifyDataSetChanged rebinds every visible row, and onBindViewHolder then swaps detail and
     * delete button visibility from the new flag.
     */
    public final void setSelectionMode(boolean z) {
        this.selectionMode = z;
        notifyDataSetChanged();
    }

    /**
     * Returns the entry from the list last submitted to the ListAdapter, and fails the non-null
     * check if that entry is null.
     */
    public CallHistoryItem getItemAt(int i) {
        Object M = super.getItem(i);
        Intrinsics.checkNotNullExpressionValue(M, "getItem(...)");
        return (CallHistoryItem)M;
    }

    public final void setClickListener(HistoryItemListener historyItemListener) {
        Intrinsics.checkNotNullParameter(historyItemListener, "listener");
        this.clickListener = historyItemListener;
    }

    /**
     * The id is just the position, so it follows the row slot rather than the call entry it holds.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public CallHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View inflate = this.inflater.inflate(R.layout.item_history_call, viewGroup, false);
        Intrinsics.checkNotNull(inflate);
        return new CallHolder(inflate);
    }

    @Override
    public void onBindViewHolder(CallHolder callHolder, int i) {
        Intrinsics.checkNotNullParameter(callHolder, "holder");
        CallHistoryItem itemAt = getItemAt(i);
        if (itemAt != null) {
            // A selected TextView can run a marquee when its layout enables one, which lets long
            // names scroll.
            callHolder.getNameView().setSelected(true);
            callHolder.getNumberView().setText(itemAt.getSipUri());
            TextView numberView = callHolder.getNumberView();
            // Visibility values are View constants: 0 is VISIBLE and 8 is GONE.
            int i2 = 0;
            boolean z = false;
            // The number is shown only when sipUri is non-null, non-empty and does not start with
            // "IMConference-". For example, "IMConference-7" hides the number view, while
            // "sip:100" shows it.
            if (itemAt.getSipUri() != null) {
                if (!(itemAt.getSipUri().length() == 0)) {
                    if (!StringsKt.startsWith(itemAt.getSipUri(), "IMConference-", false)) {
                        z = true;
                    }
                }
            }
            if (!z) {
                i2 = 8;
            }
            numberView.setVisibility(i2);
            callHolder.getTimeView().setText(itemAt.getTimeText());
            // Incoming calls show the display name; other calls show the number.
            callHolder.getNameView().setText(itemAt.isIncoming() ? itemAt.getDisplayName() : itemAt.getNumber());
            // Selection mode shows only the delete button, and normal mode shows only the detail
            // button.
            callHolder.getDetailButton().setVisibility(this.selectionMode ? 8 : 0);
            callHolder.getDeleteButton().setVisibility(this.selectionMode ? 0 : 8);
            // The missed state is checked only for incoming calls. For example, an incoming video
            // call that was missed gets videoMissedBitmap, and any call that is not incoming gets
            // an outgoing icon.
            if (itemAt.isIncoming()) {
                ImageView iconView = callHolder.getIconView();
                if (itemAt.isMissed()) {
                    iconView.setImageBitmap(itemAt.isVideo() ? this.videoMissedBitmap : this.missedBitmap);
                } else {
                    iconView.setImageBitmap(itemAt.isVideo() ? this.videoIncomingBitmap : this.incomingBitmap);
                }
            } else {
                callHolder.getIconView().setImageBitmap(itemAt.isVideo() ? this.videoOutgoingBitmap : this.outgoingBitmap);
            }
            // Listeners are set again on every bind because holders are recycled. The position is
            // read when the click happens, so it matches the row's current place and is
            // NO_POSITION (-1) if the row was removed.
            callHolder.getDeleteButton().setOnClickListener(view -> {
                if (clickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                }
                clickListener.onDeleteClick(callHolder.getBindingAdapterPosition());
            });
            callHolder.getDetailButton().setOnClickListener(view -> {
                if (clickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                }
                clickListener.onDetailClick(callHolder.getBindingAdapterPosition());
            });
            final RelativeLayout parentLayout = callHolder.getParentLayout();
            parentLayout.setOnClickListener(view -> {
                if (clickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                }
                // In selection mode a row tap acts like the delete button.
                if (selectionMode) {
                    clickListener.onDeleteClick(callHolder.getBindingAdapterPosition());
                } else {
                    clickListener.onItemClick(callHolder.getBindingAdapterPosition());
                }
            });
            // Returning true consumes the long press, so it does not also fire the row's click
            // listener.
            parentLayout.setOnLongClickListener(view -> {
                if (clickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                }
                clickListener.onDetailClick(callHolder.getBindingAdapterPosition());
                return true;
            });
        }
    }
}
