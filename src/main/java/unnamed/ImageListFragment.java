/*
 * Shows the images of one folder in a three-column grid and handles taps in two modes. Outside
 * selection a tap sends just that image to the host for preview. A long tap, or any tap while the
 * action mode is up, toggles the image in the selection, capped at ten, and the action bar's title
 * shows the count. Confirming hands over a copy of the selection; ending the action mode clears
 * it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welsanor.imagechooser.activity.ImageChooserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The images of one folder in a grid. A tap previews the image; a long tap starts selecting several,
 * which the contextual action bar hands over together.
 */
public class ImageListFragment extends Fragment {

    /**
     * Must be implemented by the hosting context.
     */
    public interface Listener {
        void onImageTapped(ArrayList<String> imagePaths, View view, int position);

        void onImagesChosen(ArrayList<String> imagePaths);
    }

    private static final String ARG_PATH = "path";
    /**
     * Upper limit of selectedPaths; beyond it a tap on an unselected image is ignored.
     */
    private static final int MAX_IMAGES = 10;
    private static final int COLUMNS = 3;

    private final ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Kept in the order the images were selected.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private Listener listener;
    private ActionMode actionMode;
    private ImageAdapter adapter;

    public static ImageListFragment newInstance(String path) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
        // Registers this fragment with the chooser activity so that it can reach it.
        if (context instanceof ImageChooserActivity) {
            ((ImageChooserActivity) context).setChooserFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance, so the list is rebuilt rather than
        // appended.
        imagePaths.clear();
        File[] files = new File(requireArguments().getString(ARG_PATH)).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (ImageFolderFragment.isImage(file)) {
                    imagePaths.add(file.getPath());
                }
            }
        }
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        return grid;
    }

    /** Adds the image at the position to the selection, or takes it out, starting the action bar if needed. */
    public void selectItem(View view, int position) {
        // Also rejects the -1 an adapter position gives when the row is no longer bound.
        if (position < 0 || position >= imagePaths.size()) {
            return;
        }
        String path = imagePaths.get(position);
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() < MAX_IMAGES) {
            selectedPaths.add(path);
        }
        // The first selection starts the action mode; a host that is not an AppCompatActivity
        // throws on the cast.
        if (actionMode == null && !selectedPaths.isEmpty() && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new SelectionMode());
        }
        if (actionMode != null) {
            if (selectedPaths.isEmpty()) {
                // Finishing leads to onDestroyActionMode, which nulls actionMode and clears the
                // selection.
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(selectedPaths.size()));
            }
        }
        if (adapter != null) {
            // Rebinds the row so its alpha shows the new state.
            adapter.notifyItemChanged(position);
        }
    }

    public void hideContextualActionBar() {
        if (actionMode != null) {
            // Finishing also clears the selection through onDestroyActionMode.
            actionMode.finish();
        }
    }

    private class SelectionMode implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The single confirm item uses android.R.id.button1, the id onActionItemClicked
            // checks.
            menu.add(Menu.NONE, android.R.id.button1, Menu.NONE, android.R.string.ok)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Nothing in the menu changes with the selection.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == android.R.id.button1) {
                // A copy, so clearing the selection later does not alter the list handed over; the
                // action mode stays open.
                listener.onImagesChosen(new ArrayList<>(selectedPaths));
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether by back, by finish() or after the last image is
            // deselected.
            actionMode = null;
            selectedPaths.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Square-ish cells: a third of the grid's width, or 240 when the parent has no width
            // yet.
            int size = parent.getWidth() / COLUMNS;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setPadding(2, 2, 2, 2);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String path = imagePaths.get(position);
            ImageView view = (ImageView) holder.itemView;
            // Decoded no larger than needed for 240 pixels, from a cache shared by every grid.
            ImageLoaderManager.getInstance().load(path, view, 240);
            // Selected images are dimmed to half opacity.
            view.setAlpha(selectedPaths.contains(path) ? 0.5f : 1f);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, since the bound position can be stale by then.
                    int current = holder.getAdapterPosition();
                    if (actionMode != null) {
                        selectItem(v, current);
                    } else {
                        ArrayList<String> tapped = new ArrayList<>();
                        tapped.add(path);
                        // A preview gets a one-item list holding just the tapped image.
                        listener.onImageTapped(tapped, v, current);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long tap always toggles, and starts the action mode on the first
                    // selection.
                    selectItem(v, holder.getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }
}
