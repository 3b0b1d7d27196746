/*
 * Observes the message list that the activity-scoped view model shares with its host and shows it
 * in a three-column RecyclerView. Each time the list is emitted, a new adapter replaces the old
 * one and gets its own click listener. A tap passes its position to the hosting
 * AttachmentActivity.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.v2.attachment.AttachmentActivity

/** The conversation's files and images in a grid; a tap opens the one tapped in the pager. */
class UnamedCommonAttachmentFragment : Fragment() {

    interface AttachmentClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val viewModel: AttachmentViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = RecyclerView(inflater.context)
        grid.layoutManager = GridLayoutManager(inflater.context, 3)
        // The observer is tied to the view's lifecycle, so updates stop once the view is
        // destroyed. Every emission builds a fresh adapter instead of updating the current one.
        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            grid.adapter = AttachmentAdapter(requireContext(), ImageLoaderManager.getInstance(), messages).apply {
                setOnItemClickListener(object : AttachmentClickListener {
                    // The host must be an AttachmentActivity; any other activity makes this cast
                    // throw.
                    override fun onItemClick(view: View, position: Int) {
                        (requireActivity() as AttachmentActivity).showAttachment(position)
                    }
                })
            }
        }
        return grid
    }
}
