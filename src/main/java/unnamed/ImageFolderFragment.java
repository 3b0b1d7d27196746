/*
 * Walks a directory tree to find every subfolder that directly holds image files and shows them as
 * a tappable list; a tap passes the folder to the hosting context. The scan runs each time the
 * view is created, and its result is fixed in the adapter. The static helpers isImage and
 * hasImages are also used by the image grid to pick files.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Lists the folders under a directory that hold images. */
public class ImageFolderFragment extends Fragment {

    /**
     * Must be implemented by the hosting context, which receives the tapped folder.
     */
    public interface Listener {
        void onDirectoryOpened(File directory);
    }

    private static final String ARG_PATH = "path";

    private Listener listener;

    public static ImageFolderFragment newInstance(String path) {
        ImageFolderFragment fragment = new ImageFolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement Listener throws ClassCastException here.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new FolderAdapter(findImageFolders(new File(requireArguments().getString(ARG_PATH)))));
        return list;
    }

    /**
     * The extension check ignores case, so "A.JPG" counts; directories never count even if their
     * name ends that way.
     */
    public static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp"));
    }

    /**
     * Looks only at direct children; a directory that cannot be listed counts as having no images.
     */
    public static boolean hasImages(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (isImage(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Every folder below the directory that holds images itself, as a gallery lists its albums.
    public static List<File> findImageFolders(File directory) {
        // Depth-first: a folder comes right before its own subfolders. With a/ holding images,
        // a/b/ holding images, and c/ empty except c/d/ with images, the result is a, a/b, c/d;
        // the starting directory itself is never included.
        List<File> folders = new ArrayList<>();
        File[] files = directory.listFiles();
        if (files != null) {
            // Sorted so siblings appear in path order.
            Arrays.sort(files);
            for (File file : files) {
                // Hidden folders are skipped together with everything below them.
                if (file.isDirectory() && !file.isHidden()) {
                    if (hasImages(file)) {
                        folders.add(file);
                    }
                    // Recurses even when this folder has no images, so albums nested inside an
                    // image-free folder are still found.
                    folders.addAll(findImageFolders(file));
                }
            }
        }
        return folders;
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<File> folders;

        FolderAdapter(List<File> folders) {
            this.folders = folders;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final File folder = folders.get(position);
            ((TextView) holder.itemView).setText(folder.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener can be null before attach, so a tap then does nothing.
                    if (listener != null) {
                        listener.onDirectoryOpened(folder);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
