package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a Profile row of the saved-profile list.
 */
public final class ProfileViewHolder extends RecyclerView.ViewHolder {
    public ProfileViewHolder(View itemView) {
        super(itemView);
    }
}
