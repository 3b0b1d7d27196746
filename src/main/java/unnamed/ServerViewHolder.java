package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a Server row of the saved-profile list.
 */
public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public ServerViewHolder(View itemView) {
        super(itemView);
    }
}
