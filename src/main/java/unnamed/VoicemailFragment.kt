/*
 * Shows the voicemail list from a shared view model and lets the user select items to delete or
 * mark as read. setupViews runs from onViewCreated once the layout is inflated. It binds the views
 * and subscribes to four view-model streams using the view's lifecycle, so the observers stop when
 * the view is torn down. The list adapter is created on the first non-empty list and afterwards
 * only refreshed, and selection changes push the current list to it again so rows redraw. Both
 * confirmation methods check the current selection before opening a dialog, then hand the chosen
 * action back to the view model.
 */
package unnamed

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.call.R
import com.welsanor.call.voicemail.VoiceMailActivity

class VoicemailFragment(viewModel: VoiceMailViewModel? = null): Fragment() {
    // one the system makes again (after a rotation) takes its activity's
    val viewModel by lazy { viewModel ?: (requireActivity() as VoiceMailActivity).voiceMailViewModel }
    lateinit var recyclerView : RecyclerView
    private lateinit var placeHolder : LinearLayout
    private lateinit var editLayout : RelativeLayout
    private lateinit var deleteAll : TextView
    private lateinit var markAsRead : TextView
    private lateinit var selectAll : CheckBox
    lateinit var swipeRefreshLayout : SwipeRefreshLayout
    /**
     * Stays null until the first non-empty voicemail list arrives, then is kept across updates so
     * rows are refreshed rather than rebuilt.
     */
    private var adapter : VoiceMailListAdapter? = null

    /**
     * Only inflates; attachToRoot is false because the fragment manager adds the view to the
     * container itself.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_voicemail, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun setupViews(view: View){

        recyclerView = view.findViewById(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        // The divider orientation is read from the layout manager set just above, so it always
        // matches the list direction.
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context,
                (recyclerView.layoutManager as LinearLayoutManager).orientation))

        placeHolder = view.findViewById(R.id.emptyPlaceHolder)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        editLayout = view.findViewById(R.id.rl_edit)
        deleteAll = view.findViewById(R.id.tv_delete_all)
        markAsRead = view.findViewById(R.id.tv_mark_as_read)
        selectAll = view.findViewById(R.id.cb_select_all)

        deleteAll.setOnClickListener {
            showDeleteConfirmation()
        }

        markAsRead.setOnClickListener {
            showMarkReadConfirmation()
        }

        // The checkbox state is read after the click has toggled it, so checked means the user
        // just asked to select everything; the current list is then pushed to the adapter so
        // selection marks redraw.
        selectAll.setOnClickListener {
            if (selectAll.isChecked)
                viewModel.selectAll()
            else
                viewModel.clearSelection()

            viewModel.voicemails.value?.let { voiceMailList ->
                adapter?.updateVoiceMails(voiceMailList)
            }
        }

        viewModel.voicemails.observe(viewLifecycleOwner) {
            Logger.debug("Voicemail list update")

            // A null list and an empty list both show the placeholder, so a list of zero items
            // hides the recycler view.
            if (it != null && it.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                placeHolder.visibility = View.GONE
                // The first non-empty list builds the adapter with the view model so rows can
                // reach the selection; later lists are passed to the existing adapter.
                if (adapter == null) {
                    adapter = VoiceMailListAdapter(requireContext(), it, viewModel)
                    recyclerView.adapter = adapter
                } else {
                    adapter?.updateVoiceMails(it)
                }
            } else {
                recyclerView.visibility = View.GONE
                placeHolder.visibility = View.VISIBLE
            }
        }

        // The spinner mirrors the loading state, so it covers refreshes started elsewhere as well
        // as the swipe below.
        viewModel.loading.observe(viewLifecycleOwner){
            swipeRefreshLayout.isRefreshing = it
        }

        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadVoiceMails()
        }

        viewModel.selected.observe(viewLifecycleOwner){
            Logger.debug("viewModel Selected list update")
            adapter?.updateVoiceMails(viewModel.voicemails.value!!)
        }

        // Entering selection mode shows the edit bar and unchecks select-all so it starts cleared;
        // leaving selection mode clears the selection.
        viewModel.hasSelection.observe(viewLifecycleOwner){
            Logger.debug("viewModel editMode update")
            if(it){
                editLayout.visibility = View.VISIBLE
                selectAll.isChecked = false
            } else {
                editLayout.visibility = View.GONE
                viewModel.clearSelection()
            }
            adapter?.updateVoiceMails(viewModel.voicemails.value!!)
        }
    }

    /**
     * The adapter is released in onDestroy rather than onDestroyView, so it lives for the
     * fragment's whole life.
     */
    override fun onDestroy() {
        adapter?.release()
        super.onDestroy()
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; delete acts on whatever
     * the view model holds as selected when the user confirms.
     */
    fun showDeleteConfirmation(){
        if (viewModel.selected.value!!.size > 0) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.delete_voicemails))
            builder.setMessage(getString(R.string.confirm_delete_voicemails))
            builder.setCancelable(false)
            builder.setPositiveButton(
                getString(R.string.delete)
            ) { _: DialogInterface?, _: Int ->
                viewModel.deleteVoicemails()
            }
            builder.setNegativeButton(
                R.string.cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.create().show()
        } else {
            Toast.makeText(
                context, getString(R.string.select_list_items),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun  showMarkReadConfirmation() {
        if (viewModel.selected.value!!.size > 0) {
            // Only unread items are collected, so three selected items with one already read give
            // a list of two to mark.
            val unreadList: ArrayList<VoiceMail> = ArrayList<VoiceMail>()
            for (vmail in viewModel.selected.value!!) {
                if (!vmail.isRead) {
                    unreadList.add(vmail)
                }
            }

            // If every selected item is already read, a toast is shown instead of the dialog.
            if (unreadList.size > 0) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(getString(R.string.read_voicemails))
                builder.setMessage(getString(R.string.confirm_mark_read))
                builder.setCancelable(false)
                // The positive action uses the unread list built before the dialog opened, not a
                // fresh read of the selection.
                builder.setPositiveButton(
                    getString(R.string.mark_as_read)
                ) { _: DialogInterface?, _: Int ->
                    viewModel.readVoicemails(unreadList)
                }
                builder.setNegativeButton(
                    R.string.cancel
                ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                builder.create().show()
            } else {
                Toast.makeText(
                    context, getString(R.string.select_unread),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                context, getString(R.string.select_list_items),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
