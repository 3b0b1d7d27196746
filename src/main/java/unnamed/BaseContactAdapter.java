/*
 * Base RecyclerView adapter for contact lists: it inflates every row from the contact list layout
 * and routes a tap on a row to the listener with that row's index. Subclasses still have to supply
 * the item count and fill in each row's name and number views. ViewHolder is an inner class so its
 * click handler can reach the adapter's listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.contacts.R;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

/**
 * Base of the contact picker lists: one row per contact with its name and numbers;
 * a click on a row is passed to the {@link OnItemClickListener} with the row's index.
 */
public abstract class BaseContactAdapter extends RecyclerView.Adapter<BaseContactAdapter.ViewHolder> {

    /**
     * The index is the row's current adapter position. It is read when the tap happens, not when
     * the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public final FrsipApplication application;
    public final OnItemClickListener listener;

    public BaseContactAdapter(FrsipApplication application, OnItemClickListener listener) {
        this.application = application;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's parameters apply, and attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_list, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView numberView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textName);
            numberView = itemView.findViewById(R.id.textNumber);
            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION while a row is being removed or is not yet laid out,
                // so such taps are dropped. Taps are also dropped when there is no listener.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
