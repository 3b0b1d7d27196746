/*
 * Shows one preview page per message in a ViewPager and keeps the selected page index in a view
 * model shared with the activity. The first messages list builds the pager adapter. Each later
 * list is swapped into the existing adapter. When the user selects a page, its index is written
 * back to the view model. Each page fragment gets the message at its position and the view model's
 * attachmentScope.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welsanor.messaging.R

/**
 * A fragment that is used for displaying attachments in a pager.
 */
class AttachmentFragment : Fragment(R.layout.fragment_attachment) {

    /**
     * Scoped to the activity, so the messages and the current position outlive this fragment's
     * view.
     */
    private val viewModel: AttachmentViewModel by activityViewModels()

    private lateinit var viewPager: ViewPager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindViews(view)
        // Views are bound first because each delivery reaches onAttachmentsChanged, which reads
        // viewPager.
        observeMessages()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun observeMessages() = viewModel.messages.observe(viewLifecycleOwner, this::onAttachmentsChanged)

    private fun onAttachmentsChanged(result: List<MessageWithDetails>) {
        // A null adapter means this is the first list for this view; later lists reuse the
        // adapter.
        if (viewPager.adapter == null) {
            viewPager.adapter = AttachmentPagerAdapter(childFragmentManager, result)
            // The listener is attached before the stored position is applied, so page changes from
            // then on are written to the view model.
            viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
                override fun onPageScrollStateChanged(i: Int) {}

                override fun onPageSelected(i: Int) {
                    viewModel.setCurrentPosition(i)
                }

            })
            // Restores the stored page; with no stored value, -1 is passed.
            viewPager.currentItem = viewModel.getCurrentPosition().value ?: -1
        } else {
            (viewPager.adapter as AttachmentPagerAdapter).apply {
                setMessages(result)
                notifyDataSetChanged()
            }
        }
    }

    private fun bindViews(view: View) {
        viewPager = view.findViewById(R.id.view_pager)
    }

    inner class AttachmentPagerAdapter(fragmentManager: FragmentManager, messageWithAttachment: List<MessageWithDetails>) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var messages: List<MessageWithDetails> = messageWithAttachment

        override fun getItem(position: Int): Fragment {
            return AttachmentPreviewFragment.newInstance(messages[position], viewModel.attachmentScope)
        }

        override fun getCount(): Int {
            return messages.size
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages show the newly
         * set list.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        fun setMessages(messageList: List<MessageWithDetails>) {
            this.messages = messageList
        }
    }
}
