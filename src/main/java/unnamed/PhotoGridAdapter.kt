/*
 * Backs a RecyclerView grid of image paths, drawing each cell from mFiles and a parallel list of
 * selected flags. Binding shows an add-photo icon for the entry "add" and otherwise loads a
 * thumbnail, preferring a path from ImageFileCache over the raw string. setClickListener must run
 * before any bound cell is tapped, because the listener is lateinit and is read inside the click
 * handler.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.imagechooser.R

class PhotoGridAdapter(private val mContext: Context, private val itemLayout: Int, private val imageLoader: ImageLoader2, private val mFiles: ArrayList<String>) : RecyclerView.Adapter<PhotoGridAdapter.ImageViewHolder>() {

    private val inflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Sized once in init to mFiles.size, one flag per position, indexed in step with mFiles.
     */
    private val selectedStates = mutableListOf<Boolean>()

    private lateinit var mClickListener: OnItemClickListener2


    init {
        // Only the first item starts out selected
        for (x in 0 until mFiles.size) selectedStates.add((x == 0))
    }

    fun clearSelection() {
        // Only resets the flags; nothing is redrawn here, so visible cells keep their background
        // until they are rebound.
        for (x in 0 until mFiles.size) selectedStates[x] = false
    }


    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {

        mFiles[position]?.let { file ->

            if (file == "add") {
                holder.thumbnail.scaleType = ImageView.ScaleType.CENTER
                holder.thumbnail.setImageDrawable(mContext.resources.getDrawable(R.drawable.add_photo_alternate))
            } else {
                holder.thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                val filePath: String = if (ImageFileCache.getInstance().getCachedFile(file) != null)
                    ImageFileCache.getInstance().getCachedFile(file).path
                else
                    file
                imageLoader.displayImage(filePath, holder.thumbnail, 150)
            }

            // The listener receives the position captured at bind time.
            holder.parentLayout.setOnClickListener { mClickListener.onItemClick(it, position) }

            // A selected cell gets the pressed background, so right after construction only
            // position 0 shows it.
            if (selectedStates[position])
                holder.selectorLayout.setBackgroundResource(R.drawable.image_background_pressed)
            else
                holder.selectorLayout.setBackgroundResource(R.drawable.image_selector);
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(inflater.inflate(itemLayout, parent, false))
    }

    fun setItemSelected(position: Int, selected: Boolean) {
        // notifyItemChanged rebinds just this cell, so its background follows the new flag.
        selectedStates[position] = selected
        notifyItemChanged(position)
    }

    fun setClickListener(listener: OnItemClickListener2) {
        mClickListener = listener
    }

    override fun getItemCount() = mFiles.size

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.ivThumbnail)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent_layout)
        val selectorLayout: FrameLayout = itemView.findViewById(R.id.flSelector)
    }


}
