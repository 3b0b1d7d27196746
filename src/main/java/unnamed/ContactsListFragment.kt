/*
 * Shows contacts in a fast-scrolling list fed by ContactListViewModel, either as a list of Contact
 * objects or as a Cursor, with a spinner that switches between the app's and the phone's contacts
 * or opens the corporate screen. onAttach sets the factory, onCreateView inflates the binding,
 * gets the view model and wires pull-to-refresh, and onViewCreated finds the list views and
 * subscribes to the view model's LiveData. onStart reloads contacts and subscribes to AppState for
 * favorite progress and snackbar messages. The single adapter is created by whichever data arrives
 * first, reused afterwards and dropped in onDestroyView.
 */
package unnamed

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsanor.contacts.R
import com.google.android.material.snackbar.Snackbar
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import android.content.Context
import javax.inject.Inject
import org.linphone.RootMainActivity

class ContactsListFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Throws if read while _binding is null, so use it only after onCreateView has run.
     */
    private val binding get() = _binding!!
    private var _binding: ContactsFragmentBinding? = null

    lateinit var recyclerView: FastScrollRecyclerView
    /**
     * Null until the first contact list or cursor arrives. Null again after onDestroyView, so the
     * next view builds a fresh adapter.
     */
    var adapter: ContactListAdapter? = null
    lateinit var viewModel: ContactListViewModel
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var placeHolder: LinearLayout
    /**
     * Kept between calls so a later showFavoriteProgress(false) can dismiss the indefinite
     * snackbar that an earlier starred call showed.
     */
    var snackbar : Snackbar? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // What Dagger's injection gave: the view models made with the contacts repository
        viewModelFactory = ViewModelFactory.create(requireActivity().application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContactsFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        // Scoped to this fragment, so the same view model survives view recreation.
        // viewModelFactory must already be set by onAttach.
        viewModel = ViewModelProvider(this,viewModelFactory)[ContactListViewModel::class.java]
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(requireActivity(),R.color.colorPrimary),
            ContextCompat.getColor(requireActivity(),R.color.colorPrimary),
            ContextCompat.getColor(requireActivity(),R.color.colorPrimary))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<FastScrollRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        placeHolder = view.findViewById<LinearLayout>(R.id.emptyPlaceHolder)
        setupContactTypes(view)

        // Both data paths end in the same adapter: contacts fill its list and clear its cursor,
        // and a cursor replaces only its cursor.
        viewModel.contacts.observe(viewLifecycleOwner) {
            updateContactList(it)
        }

        viewModel.cursorData.observe(viewLifecycleOwner) {
            updateCursorList(it)
        }
        // Denied permission shows the empty placeholder in place of the list. Either update method
        // below shows the list again.
        viewModel.permissionDenied.observe(viewLifecycleOwner, EventObserver<Boolean> {
            recyclerView.visibility = View.GONE
            placeHolder.visibility = View.VISIBLE
        })
        viewModel.getLoadingVisible().observe(viewLifecycleOwner) {
            updateRefreshing(it)
        }

        viewModel.getErrorVisible().observe(viewLifecycleOwner) {
            updateEmptyState(it)
        }

        viewModel.getErrorMessage().observe(viewLifecycleOwner) {
            onWorkerUpdate(it)
        }

        // Opens the contact only while the event's content has not been handled yet, so a
        // redelivered event does not open it twice.
        viewModel.selectedContact.observe(viewLifecycleOwner) {
            openContactFromEvent(it)
        }

        viewModel.selectedContact.observe(viewLifecycleOwner, EventObserver<Contact> {
            ContactDetailFragment.start(requireActivity(), it)
        })

        viewModel.pickedContact.observe(viewLifecycleOwner, EventObserver<Contact> {
            ContactDetailFragment.start(requireActivity(), it)
        })

        // Picks from cursor mode go to ContactsHelper with the Cursor, not through
        // ContactDetailFragment.
        viewModel.pickedCursor.observe(viewLifecycleOwner, EventObserver<Cursor> {
            ContactsHelper.openContactDetail(requireActivity(), it)
        })

        viewModel.initialLoadState.observe(viewLifecycleOwner, EventObserver<Boolean> {
            val permissionsFragment = PermissionsFragment.newInstance()
            // commitNow adds the headless fragment at once, so requestPermission can be called on
            // it on the next line.
            childFragmentManager.beginTransaction()
                .add(permissionsFragment, PermissionsFragment.TAG)
                .commitNow()
            permissionsFragment.requestPermission(
                5,
                object : PermissionsValidator.PermissionResponse {
                    override fun onPermissionGranted() {
                        childFragmentManager.beginTransaction()
                            .remove(permissionsFragment)
                        // Once permission is granted, contacts are loaded again so the list can
                        // fill without a manual refresh.
                        viewModel.reloadContacts()
                    }

                    override fun onPermissionDenied() {
                        childFragmentManager.beginTransaction()
                            .remove(permissionsFragment)
                    }
                })
        })
    }

    // The contact types over the list, as ContactsViewModel's tabs: the app's contacts, the phone's (the list's native
    // mode) and the corporate directory, which opens (its picker goes back here)
    private fun setupContactTypes(view: View) {
        val types = view.findViewById<Spinner>(R.id.spinContactTypes)
        val corporate = getString(R.string.corporate)
        val adapter = ArrayAdapter(requireContext(), R.layout.spinner_title,
            listOf(getString(R.string.frsip_contacts), getString(R.string.phone_contacts), corporate))
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        types.adapter = adapter
        types.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, selected: View?, position: Int, id: Long) {
                // Corporate is matched by its label text and not by its index. It navigates away
                // without changing the list mode.
                if (parent.getItemAtPosition(position) == corporate) {
                    (requireActivity() as RootMainActivity).navigateToMenu(ActivityId.CORPORATE, null)
                } else if (viewModel.nativeContacts != (position == 1)) {
                    viewModel.nativeContacts = position == 1
                    viewModel.resetSearch()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen refreshes the list.
        viewModel.reloadContacts()
        // Observers are tied to the fragment lifecycle here, so they are removed first to keep
        // repeated onStart calls from stacking duplicates.
        AppState.getFavoriteInProgress().removeObservers(this)
        AppState.getSnackbarMessage().removeObservers(this)
        AppState.getFavoriteInProgress().observe(this) {
            onFavoriteStateChanged(it)
        }
        AppState.getSnackbarMessage().observe(this, EventObserver<Int> {
            Snackbar.make(binding.parentLayout,it,Snackbar.LENGTH_LONG).show()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        // The AppState observers use the fragment as owner, so they are removed here together with
        // the adapter.
        AppState.getFavoriteInProgress().removeObservers(this)
        AppState.getSnackbarMessage().removeObservers(this)
    }

    private fun onRefresh() {
        viewModel.requestRefresh()
    }

    private fun onFavoriteStateChanged(starred: Boolean) {
        // Null, true or false selects the message in showFavoriteProgress.
        val removeFav = AppState.getAddingFavorite()
        showFavoriteProgress(starred, removeFav,binding.parentLayout)
    }

    private fun showFavoriteProgress(starred: Boolean, removeFav: Boolean?,view: View) {
        // removeFav null keeps the generic text. true gives the adding text and false gives the
        // removing text. For example, starred true with removeFav false shows an indefinite
        // snackbar with the removing text.
        var favoriteInProgressMessage = R.string.favorite_in_progress_message
        if (removeFav != null) {
            favoriteInProgressMessage = if (removeFav)
                R.string.adding_favorite_in_progress_message
            else
                R.string.removing_favorite_in_progress_message
        }
        // A new snackbar is built only while a favorite change is in progress. When it ends, the
        // one kept from before is reused.
        if (starred) {
           snackbar =
                Snackbar.make(
                    view,
                    favoriteInProgressMessage,
                    Snackbar.LENGTH_INDEFINITE
                )
        }
        // If starred is false and no snackbar was ever made, nothing happens, and the default
        // query is not reloaded.
        if (snackbar != null) {
            val snackbarLayout = snackbar!!.view
            val snackTextView =
                snackbarLayout.findViewById<View>(com.google.android.material.R.id.snackbar_text)
            // The snackbar's text sits in a ViewGroup, and a spinner is added next to it as a
            // progress indicator.
            val contentLayout = snackTextView.parent
            (contentLayout as ViewGroup).addView(
                ProgressBar(
                    snackbar!!.context
                )
            )
            if (starred) {
                snackbar!!.show()
            } else {
                // When the favorite change ends, the default query reloads before the snackbar is
                // dismissed, so the list reflects the change.
                viewModel.loadDefaultQuery()
                snackbar!!.dismiss()
            }
        }
    }


    private fun updateRefreshing(loading: Boolean) {
        swipeRefreshLayout.isRefreshing = loading
    }

    private fun onWorkerUpdate(update: WorkerUpdate) {
        // Worker updates are not shown in this list
    }

    private fun updateEmptyState(errorVisible: Boolean) {
        // Reads the view model's current value rather than the argument. It only hides the list:
        // showing it again is left to updateContactList and updateCursorList.
        if (viewModel.getErrorVisible().value == true) {
            recyclerView.visibility = View.GONE
            placeHolder.visibility = View.VISIBLE
        }

    }

    private fun updateContactList(contactList: List<Contact>) {
        recyclerView.visibility = View.VISIBLE
        placeHolder.visibility = View.GONE
        val contactsAdapter = adapter
        // The first delivery creates the adapter and subscribes to presence once. Later deliveries
        // swap the data and redraw the whole list.
        if (contactsAdapter == null) {
            adapter = ContactListAdapter(
                requireContext(),
                contacts = contactList,
                viewModel = viewModel
            )
            recyclerView.adapter = adapter
            subscribePresence()
        } else {
            contactsAdapter.contacts = contactList
            // Clears any earlier cursor so the adapter shows the new list and not stale cursor
            // rows.
            contactsAdapter.cursor = null
            contactsAdapter.notifyDataSetChanged()
        }
        Logger.log("********************Contacts shown in UI********************")
    }

    private fun subscribePresence(){
        // Presence is observed only when this version check passes. It is tied to
        // viewLifecycleOwner, so it ends with the view.
        if(AppUtils.isVersionAtLeast53(context)){
            Logger.log("Update Presence")
            PresenceManager.getInstance(requireContext()).getPresenceLiveData().observe(viewLifecycleOwner, {
                Logger.log("presence Map updated : ")
            // The safe call skips the update if the adapter was dropped before the presence data
            // arrived.
            adapter?.setPresenceStates(it)
        })}
    }

    private fun updateCursorList(cursor: Cursor) {
        recyclerView.visibility = View.VISIBLE
        placeHolder.visibility = View.GONE
        val contactsAdapter = adapter
        if (contactsAdapter == null) {
            adapter = ContactListAdapter(
                requireContext(),
                viewModel = viewModel,
                cursor = cursor
            )
            recyclerView.adapter = adapter
            subscribePresence()
        } else {
            // Only the cursor is replaced here. Any contact list set earlier stays on the adapter.
            contactsAdapter.cursor = cursor
            contactsAdapter.notifyDataSetChanged()
        }

    }

    private fun openContactFromEvent(event: Event<Contact>) {
        // Returns the contact only once per event. Later calls get null, so the detail screen
        // opens a single time.
        val handled = event.getContentIfNotHandled()
        if (handled != null) {
            ContactDetailFragment.start(requireActivity(), handled)
        }
    }
}
