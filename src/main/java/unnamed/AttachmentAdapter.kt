/*
 * Shows a list of messages as cells that hold either an image thumbnail or a colored file tile
 * with the file's name and size. onCreateViewHolder inflates each cell and keeps its views in
 * AttachmentViewHolder. onBindViewHolder chooses the thumbnail or the tile for each item and
 * attaches a click handler. setOnItemClickListener must be called before any cell is tapped.
 */
package unnamed

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.R

internal class AttachmentAdapter(
    private val context: Context,

    private val imageLoader: ImageLoaderManager,

    var messageWithAttachment: List<MessageWithDetails>

) : RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder>() {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Item count and binding read this reference, which is taken once at construction.
     */
    private val messages = messageWithAttachment
    /**
     * This stays uninitialized until setOnItemClickListener runs, so a click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: UnamedCommonAttachmentFragment.AttachmentClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = inflater.inflate(R.layout.item_layout_attachment_list, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val item = messages[position]
        holder.thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP

        val attachment = item.attachment
        // The file tile is used when there is no attachment, when it is not stored locally, or
        // when it is not an image, so only a local image gets a thumbnail.
        if (attachment == null || !attachment.existsLocally(false) || !attachment.isImage) {
            // INVISIBLE keeps the thumbnail's space in the layout while the tile is shown.
            holder.thumbnail.visibility = View.INVISIBLE
            holder.fileLayout.visibility = View.VISIBLE

            // AvatarColors picks the tile color from the attachment name, and an empty name is
            // passed when there is no attachment.
            holder.fileLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    AvatarColors.pick(attachment?.name ?: "")
                )
            )

            holder.nameView.text = attachment?.name ?: ""
            // A missing attachment shows a size of 0 bytes in the locale's size format.
            holder.sizeView.text = Formatter.formatFileSize(context, attachment?.size ?: 0L)
        } else {
            holder.thumbnail.visibility = View.VISIBLE
            holder.fileLayout.visibility = View.GONE

            imageLoader.load(
                attachment.getStorageFile(false).path,
                holder.thumbnail,
                200
            )
        }

        // The listener receives the clicked root view and the position captured when the cell was
        // bound.
        holder.root.setOnClickListener { handleClick(position, it) }
    }

    private fun handleClick(position: Int, v: View) {
        clickListener.onItemClick(v, position)
    }

    fun setOnItemClickListener(listener: UnamedCommonAttachmentFragment.AttachmentClickListener) {
        clickListener = listener
    }

    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.ivThumbnail)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val sizeView: TextView = itemView.findViewById(R.id.tv_size)
        val fileLayout: FrameLayout = itemView.findViewById(R.id.fl_file)
        val root: FrameLayout = itemView.findViewById(R.id.root)
    }
}
