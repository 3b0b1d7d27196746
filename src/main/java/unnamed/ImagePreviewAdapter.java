/*
 * Binds the chosen paths to rows of an inflated layout, showing the add icon for the "add" entry
 * and the image for any other path. Images go through ImageChooserManager, so an edited copy is
 * shown in place of its original. Selection marks are kept by position and change how a row looks;
 * clicks go to the listener with the row's current position.
 */
package unnamed;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The strip of chosen images under the preview. The entry "add" stands for the button that goes back
 * to the chooser; the image shown in the pager is marked selected.
 */
public final class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.ViewHolder> {
    private final Context context;
    private final int layoutRes;
    private final ImageLoader imageLoader;
    private final List<String> paths;
    /**
     * Keyed by position, so marks stay with positions, not paths, if the list changes.
     */
    private final SparseBooleanArray selections = new SparseBooleanArray();
    private OnItemClickListener listener;

    public ImagePreviewAdapter(Context context, int layoutRes, ImageLoader imageLoader, List<String> paths) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.imageLoader = imageLoader;
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clearSelections() {
        // Only the stored marks change; rows already bound keep their look until rebound.
        selections.clear();
    }

    public void setSelected(int position, boolean selected) {
        selections.put(position, selected);
        // Rebinds that row so the mark and alpha show at once.
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String path = paths.get(position);
        // The literal "add" is the entry that stands for the add button, not a file.
        if ("add".equals(path)) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // Shows the edited copy of the image if one was recorded, otherwise the original path.
            imageLoader.load(ImageChooserManager.get().getFile(path).getPath(), holder.image);
        }
        holder.itemView.setSelected(selections.get(position, false));
        // Unselected rows are dimmed to 0.6.
        holder.itemView.setAlpha(selections.get(position, false) ? 1f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the position at click time, which can be -1 if the row was just
                    // removed.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The image view is the row itself or, failing that, the first one found inside it;
            // null if the layout has none.
            image = itemView instanceof ImageView ? (ImageView) itemView : findImage(itemView);
        }

        /**
         * Depth-first, so the first ImageView in child order wins.
         */
        private static ImageView findImage(View view) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    ImageView found = findImage(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
