/*
 * An activity that shows, edits or creates one virtual meeting on a two-page pager, with a detail
 * page and an attendees page. Each page has its own presenter, and both presenters attach to this
 * activity as their view. onCreate builds the views, then parseIntent picks the starting mode,
 * then loadVM fills the meeting from the cache or the repository. setMode passes every mode change
 * to both presenters, the menu and the title. LoadingContent flags held in a LoadingCounter lock
 * editing while work is pending, and finishWithAction returns the outcome to the caller as an
 * action ordinal plus the meeting id.
 */
package com.welsanor.virtualmeeting.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.welsanor.virtualmeeting.R
import com.welsanor.virtualmeeting.base.BaseActivity
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AlertDialogBuilder
import unnamed.Attendee
import unnamed.AttendeesHolder
import unnamed.AttendeesPresenter
import unnamed.AttendeesPresenterBase
import unnamed.AttendeesPresenterImpl
import unnamed.ContentType
import unnamed.DateFormatter
import unnamed.DetailHolder
import unnamed.DetailPresenter
import unnamed.DetailPresenterBase
import unnamed.DetailPresenterImpl
import unnamed.DeviceUtils
import unnamed.EditActivityBinding
import unnamed.EmailValidator
import unnamed.LoadingCounter
import unnamed.Logger
import unnamed.PermissionUtils
import unnamed.RepositoryProvider
import unnamed.VMAction
import unnamed.VirtualMeeting
import unnamed.hideKeyboard

class VMEditActivity : BaseActivity(), VMEditView {
    /**
     * The coroutines launched by loadVM and actuallyDeleteVM, and the context saveVM switches
     * into, all use this context. It is the activity's coroutine context plus a
     * NetworkErrorHandler built with this activity.
     */
    private val scope = coroutineContext + NetworkErrorHandler(CoroutineExceptionHandler, this)
    internal val repository = RepositoryProvider.getInstance(this)

    /**
     * Both holders are created once, and createPageFragment returns these same instances, so the
     * pager and the presenters always work on the same fragment objects.
     */
    private val detailFragment = DetailHolder()
    private val attendeesFragment = AttendeesHolder()

    /**
     * Each presenter wraps its page's holder, and attach(this) in onCreate links it to this
     * activity.
     */
    private val detailPresenter: DetailPresenter = DetailPresenterImpl(detailFragment)
    private val attendeesPresenter: AttendeesPresenter = AttendeesPresenterImpl(attendeesFragment)
    /**
     * This is a plain cast on every access, so the result is never null in practice, and the safe
     * calls below only guard the declared type.
     */
    private val attendeesPresenterBase: AttendeesPresenterBase?
        get() = attendeesPresenter as AttendeesPresenterBase
    internal val detailPresenterBase: DetailPresenterBase?
        get() = detailPresenter
    /**
     * Exactly two pages: 0 is detail and 1 is attendees. Only the visible page is moved to the
     * resumed state.
     */
    private val pagerAdapter = object : FragmentPagerAdapter(
        supportFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        // Any position other than 0 or 1 throws, which matches getCount returning 2.
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return getString(R.string.virtual_meeting_edit_pager_title_detail)
                1 -> return getString(R.string.virtual_meeting_edit_pager_title_attendees)
                else -> throw IllegalArgumentException("invalid position for title: $position")
            }
        }

        override fun getItem(position: Int): Fragment = createPageFragment(position)
        override fun getCount(): Int = 2
    }
    private lateinit var binding: EditActivityBinding

    /**
     * Only markModified sets this to true, and nothing in this class sets it back to false.
     */
    internal var modified: Boolean = false
    /**
     * A null id makes parseIntent choose CREATE, and it also hides the delete menu item.
     */
    internal var virtualMeetingId: String? = null

    /**
     * initialVM holds the first loaded meeting. currentVM holds the duplicate given to the detail
     * presenter, and Done validates and saves currentVM.
     */
    internal var initialVM: VirtualMeeting? = null
    private var initialAttendees: List<Attendee>? = null
    private var currentAttendees: List<Attendee>? = null

    internal var currentVM: VirtualMeeting? = null

    /**
     * Stays INVALID until parseIntent calls setMode. While it is INVALID, updateMenuVisibility
     * hides every menu item.
     */
    internal var currentMode: EditMode = EditMode.INVALID
    /**
     * loadVM checks whether this is initialized and throws if parseIntent has not run yet.
     */
    internal lateinit var initialMode: EditMode

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            Logger.debug(this@VMEditActivity.javaClass.simpleName + " " + "handleOnBackPressed")
            // In EDIT with no changes, Back returns to VIEW. In VIEW or CREATE, or after any
            // change, confirmDiscardChanges runs, and it finishes right away when nothing was
            // modified.
            if (modified || currentMode != EditMode.EDIT) {
                confirmDiscardChanges()
            } else {
                setMode(EditMode.VIEW)
            }
        }
    }
    /**
     * Tracks the flags of loads still in progress, and a count of 0 means nothing is pending.
     */
    private val loadingCounter = LoadingCounter()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EditActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // Phones are locked to portrait, while tablets keep free rotation.
        if (!DeviceUtils.isTabletMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Display back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // The user cannot swipe to refresh, so showLoading drives the layout only as a progress
        // spinner.
        binding.swipeRefreshLayout.isEnabled = false

        with(binding.tabLayout) {
            tabGravity = TabLayout.GRAVITY_FILL
            setupWithViewPager(binding.viewPager)
            setSelectedTabIndicatorColor(
                ContextCompat.getColor(context, android.R.color.white)
            )
        }

        binding.viewPager.adapter = pagerAdapter
        // Order matters here. The presenters must be attached before parseIntent, because its
        // setMode call reaches them. parseIntent must then run before loadVM, which requires
        // initialMode.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        detailPresenterBase?.attach(this)
        attendeesPresenterBase?.attach(this)
        parseIntent(intent.extras)
        loadVM()
    }



    private fun loadVM() {
        launch(scope) {
            // The REQUESTING_VM flag is cleared only in onInitialVMSet, so it stays set until some
            // meeting reaches that method.
            showLoading(VMEditView.LoadingContent.REQUESTING_VM, true)
            val initialId = virtualMeetingId
            if (!this@VMEditActivity::initialMode.isInitialized) {
                throw IllegalStateException("initialMode hasn't been initialized, call parseIntent first")
            }
            showLoading(VMEditView.LoadingContent.REQUESTING_VM_CALL_TO, true)
            // The call-to load starts at the same time as the meeting load and is only awaited at
            // the end of this coroutine.
            val getCallToCoroutine = async(block = LoadVMCoroutine(this@VMEditActivity))
            // In create mode, or when there is no id, a default meeting is used and no attendees
            // are fetched.
            if (initialMode == EditMode.CREATE || initialId.isNullOrEmpty()) {
                onInitialVMSet(VirtualMeeting.Companion().createDefault())
            } else {// mVirtualMeetingId is not null or empty
                try {
                    // A cached meeting is shown at once, and the repository is asked only when the
                    // cache is missing or has no attendees. Example: a cached meeting with 0
                    // attendees is set first, then fetched, and the fetched copy then supplies
                    // only the attendees.
                    val cached = repository.getCachedVirtualMeeting(initialId)
                    if (cached != null) {
                        onInitialVMSet(cached)
                    }
                    if (cached == null || cached.attendees.isNullOrEmpty()) {//cache is null or empty
                        // request
                        Logger.debug("cached is null or attendee list is empty, requesting virtualMeetingGet()")
                        showLoading(VMEditView.LoadingContent.REQUESTING_VM_GET, true)
                        val vm = repository.getVirtualMeeting(initialId)
                        Logger.debug("start: ${DateFormatter.format(vm.startTimeDate)} stop: ${DateFormatter.format(vm.stopTimeDate)}")
                        showLoading(VMEditView.LoadingContent.REQUESTING_VM_GET, false)
                        // Skipping this when the cache already set initialVM avoids the "skipping"
                        // error log in onInitialVMSet.
                        if (initialVM == null) {
                            onInitialVMSet(vm)
                        }
                        setInitialAttendees(vm.attendees ?: listOf())
                    } else {//list is not null
                        setInitialAttendees(cached.attendees ?: listOf())
                    }
                } catch (e: Exception) {
                    // On failure the result is CANCELLED with initialVM, which can be null. The
                    // call-to await below still runs afterwards.
                    Logger.error("error loading vm:${e.localizedMessage}")
                    showToast(getString(R.string.vm_error_unknown_network_failure) + (e.message
                        ?: ""))
                    finishWithAction(VMAction.CANCELLED, initialVM)
                } finally {
                    showLoading(VMEditView.LoadingContent.REQUESTING_VM_CALL_TO, false)
                }
            }
            try {
                // The call-to result goes only to the detail presenter. Its flag is cleared even
                // if the await throws.
                detailPresenterBase?.setCallTo(getCallToCoroutine.await())
            } finally {
                showLoading(VMEditView.LoadingContent.REQUESTING_VM_CALL_TO, false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_virtual_meeting_edit, menu)
        // The menu is rebuilt each time it is invalidated, so the items visible after
        // refreshOptionsMenu always follow currentMode.
        updateMenuVisibility(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Routes through the back dispatcher, so the Up button behaves exactly like
                // backPressedCallback.
                onBackPressed()
                true
            }
            R.id.action_edit -> {
                setMode(EditMode.EDIT)
                true
            }
            R.id.action_delete -> {
                confirmDeleteVM()
                true
            }
            R.id.action_done -> {
                val currentVM = currentVM
                hideKeyboard()
                // Saving happens only when something changed or the meeting is new, and then only
                // if validation passes; on failure the screen stays as it is. Example: open in
                // EDIT, change nothing, press Done, and the mode simply becomes VIEW.
                if (modified || initialMode == EditMode.CREATE) {
                    if (currentVM != null) {
                        if (validateVM(currentVM)) {
                            // This launch uses the activity's own context, and saveVM then
                            // switches into scope.
                            launch { saveVM(currentVM) }
                        }
                        true
                    } else {
                        setMode(EditMode.VIEW)
                        true
                    }
                } else {
                    setMode(EditMode.VIEW)
                    true
                }
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /*
        Methods
     */
    internal fun actuallyDeleteVM(sendEmail: Boolean?) {
        // In create mode there is no id to delete, so the activity just finishes as cancelled.
        // Otherwise the repository receives the negation of sendEmail. Example: true becomes
        // false, and null stays null.
        if (initialMode != EditMode.CREATE) {
            launch(scope) {
                showLoading(VMEditView.LoadingContent.DELETING_VM, true)
                try {
                    // The throw stays inside the coroutine, and finally still clears DELETING_VM.
                    val deleteId = virtualMeetingId ?: throw IllegalStateException("unable to get initialId while initialMode is not create but:$initialMode")

                    repository.deleteVirtualMeetings(listOf(deleteId), sendEmail?.not())
                    finishWithAction(VMAction.DELETED, currentVM)
                } finally {
                    showLoading(VMEditView.LoadingContent.DELETING_VM, false)
                }
            }
        } else {
            finishWithAction(VMAction.CANCELLED, initialVM)
        }
    }

    override fun confirmDeleteVM(sendEmail: Boolean?) {
        AlertDialogBuilder.build(
            this,
            R.string.virtual_meeting_detail_dialog_remove_vm_message,
            R.string.virtual_meeting_detail_dialog_remove_vm_title
        ) {
            // The positive button passes on the caller's sendEmail value, while the negative
            // button always passes false. Both buttons go through ConfirmClickListener.
            it.positiveButton(
                R.string.virtual_meeting_detail_dialog_remove_send_email_yes,
                ConfirmClickListener(this@VMEditActivity, sendEmail)
            )
            it.negativeButton(R.string.virtual_meeting_detail_dialog_remove_send_email_no, ConfirmClickListener(this@VMEditActivity, false))
        }.show()
    }

    override fun finishWithAction(
        action: VMAction,
        vm: VirtualMeeting?
    ) {
        // Only CANCELLED gives RESULT_CANCELED, and every other action gives RESULT_OK. The id
        // extra is null when vm or its id is null.
        val resultCode = if (action == VMAction.CANCELLED) Activity.RESULT_CANCELED else Activity.RESULT_OK
        val resultData = Intent().apply {
            putExtra("virtual_meeting_finish_action", action.ordinal)
            putExtra("virtual_meeting_id", vm?.id)
        }
        setResult(resultCode, resultData)
        finish()
    }

    /*
        pager
     */

    internal fun createPageFragment(position: Int): Fragment = when (position) {
        0 -> detailFragment
        1 -> attendeesFragment
        else -> throw Exception()
    }

    /*
        functions called by coroutines or Presenters
     */

    internal fun onInitialVMSet(vm: VirtualMeeting) {
        Logger.debug("onInitialVMSet: $vm")
        // The first meeting set here wins, and later calls are only logged. Either way, the
        // REQUESTING_VM flag is cleared below.
        if (initialVM != null) {
            Logger.error("onInitialVMSet when initialVM is not null, skipping, initialVM:${initialVM?.toString()}, vm:${vm.toString()}")
        } else {
            initialVM = vm
            // initialVM keeps the loaded object, while the detail presenter and currentVM share
            // the duplicate.
            val clone = vm.duplicate()
            detailPresenterBase?.updateVM(clone)
            currentVM = clone
        }

        showLoading(VMEditView.LoadingContent.REQUESTING_VM, false)
    }

    override fun showAttendeesPage() {
        binding.viewPager.setCurrentItem(1, true)
    }

    override fun showDetailPage() {
        binding.viewPager.setCurrentItem(0, true)
    }

    private fun parseIntent(extras: Bundle?) {
        val id = extras?.getString("virtual_meeting_id")
        virtualMeetingId = id
        // Without an id the mode is always CREATE, whatever mode extra was passed. With an id, an
        // extra that is missing (so -1) or out of range falls back to VIEW. Example: an extra of 1
        // picks cachedValues()[1].
        val actualMode = if (id == null)
            EditMode.CREATE
        else {
            val modes = EditMode.cachedValues()
            val extraValue = extras?.getInt("virtual_meeting_initial_mode", -1) ?: -1
            if (extraValue in 0..modes.lastIndex) {
                modes[extraValue]
            } else EditMode.VIEW
        }

        initialMode = actualMode
        Logger.debug("initialMode: $initialMode")
        setMode(initialMode)
    }

    internal fun confirmDiscardChanges(): Boolean {
        val confirmCallback = { finishWithAction(VMAction.CANCELLED, currentVM) }
        // A local copy is taken so that the returned value matches the branch taken. It is true
        // only when the discard dialog was shown.
        val modified = modified
        if (modified) {
            // confirmCallback is passed to AlertDialogConfigurer. Without changes, the activity
            // finishes as CANCELLED with currentVM right away.
            AlertDialogBuilder.build(
                this,
                R.string.virtual_meeting_modified_discard_changes_message,
                R.string.virtual_meeting_modified_discard_changes_title,
                AlertDialogConfigurer(confirmCallback)
            ).show()
        } else {
            confirmCallback.invoke()
        }
        return modified
    }

    private fun updateTitle() {
        val titleRes = when (currentMode) {
            EditMode.CREATE -> R.string.virtual_meeting_title_create
            EditMode.EDIT -> R.string.virtual_meeting_title_edit
            EditMode.VIEW -> R.string.virtual_meeting_title_view
            else -> null
        }
        // INVALID has no title string, so the current title is left as it is.
        if (titleRes != null) {//edge condition
            supportActionBar?.setTitle(titleRes)
        }
    }

    internal fun setInitialAttendees(attendees: List<Attendee>) {
        Logger.debug("setInitialAttendees: ${attendees.joinToString()}")
        initialAttendees = attendees
        // The presenter and currentAttendees share this mutable copy, while initialAttendees keeps
        // the list that was passed in.
        val providedList = ArrayList<Attendee>(attendees)
        attendeesPresenterBase?.setAttendees(providedList)
        currentAttendees = providedList
    }

    private fun updateMenuVisibility(menu: Menu) {
        val mode = currentMode
        if (mode == EditMode.INVALID) {
            Logger.error("unable to set menu visibility when mode is INVALID")
            menu.children.forEach { it.isVisible = false }
        } else menu.children.forEach {
            val changeTo = when (it.itemId) {
                R.id.action_edit -> mode == EditMode.VIEW && PermissionUtils.isEditEnabled(this)
                R.id.action_done -> mode != EditMode.VIEW
                R.id.action_delete -> virtualMeetingId != null && PermissionUtils.isDeleteEnabled(
                    this
                )
                else -> null
            }
            if (changeTo != null) {
                it.isVisible = changeTo
            }
        }
    }

    internal fun setMode(mode: EditMode) {
        // Both presenters learn the new mode before the menu is invalidated and the title is
        // updated.
        currentMode = mode
        detailPresenterBase?.setMode(mode)
        attendeesPresenterBase?.setMode(mode)
        refreshOptionsMenu()
        updateTitle()
    }

    @Synchronized
    override fun showLoading(content: VMEditView.LoadingContent, loading: Boolean) {
        val flag = content.flag
        // Both the flag add and remove and the recount happen under the activity's lock. Example:
        // with REQUESTING_VM and REQUESTING_VM_CALL_TO both set, the spinner stays on and editing
        // stays blocked until both are removed. The log prints the count in base 2.
        if (loading) loadingCounter.add(flag)
        else loadingCounter.remove(flag)

        val allDone = loadingCounter.count() == 0
        binding.swipeRefreshLayout.isRefreshing = !allDone
        attendeesPresenterBase?.setAllowModify(allDone)
        detailPresenterBase?.setAllowModify(allDone)
        Logger.debug("showLoading -> content:${content}, loading:$loading, refresh Loading, flag:${loadingCounter.count().toString(2)}b")
    }

    @Synchronized
    override fun markModified(changedContentType: ContentType?) {
        Logger.debug("markModified, contentType:$changedContentType")
        // The content type is only logged, and once set, the flag stays true for the life of this
        // activity.
        if (!modified) {
            modified = true
        }
    }

    internal fun handleNetworkError(e: Throwable) {
        // Acts only on a VMNetworkException that has a non-empty errors map. It looks at the first
        // key in the map's iteration order: "attendees" selects that page, and any other key
        // selects the detail page.
        if (e is VMNetworkException) {
            val errors = e.errors
            if (errors != null) {
                val iterator = errors.entries.iterator()
                if (iterator.hasNext()) {
                    val firstKey = iterator.next().key
                    when (firstKey) {
                        "attendees" -> showAttendeesPage()
                        else -> showDetailPage()
                    }
                }
            }
        }

    }

    override fun validateVM(vm: VirtualMeeting): Boolean {
        val detailPresenter = detailPresenterBase ?: error("Required value was null.")
        val attendeesPresenter = attendeesPresenterBase ?: error("Required value was null.")
        // The detail presenter is reset and both presenters receive vm before any check. The
        // checks run in order and the first failure wins. Example: an empty title together with an
        // empty attendee list reports only the title error.
        detailPresenter.reset()
        detailPresenter.setData(vm)
        attendeesPresenter.setData(vm)
        val startDate = vm.startTimeDate
        val endDate = vm.stopTimeDate
        val name = vm.title

        val result = when {
            name.isNullOrEmpty() -> {
                showDetailPage()
                detailPresenter.setError(
                    ContentType.TITLE,
                    getString(R.string.vm_validation_error_empty_name)
                )
                false
            }
            // A non-null message from validateAttendees is shown as a toast and makes validation
            // fail.
            validateAttendees(vm.attendees)?.also { showToast(it) } != null -> false
            startDate == null || endDate == null -> {
                showDetailPage()
                showToast(R.string.vm_validation_error_invalid_date_not_set)
                false
            }
            // after() is strict, so a start equal to the end passes.
            startDate.after(endDate) -> {
                showDetailPage()
                showToast(R.string.vm_validation_error_invalid_date)
                false
            }
            else -> true
        }
        return result
    }

    fun validateAttendees(attendees: List<Attendee>?): String? {
        // A null or empty list also switches to the attendees page, but invalid emails do not
        // switch pages. Every attendee that fails EmailValidator is gathered, and all of them are
        // listed in one message, comma-separated. null means every email passed.
        val resValue = if (attendees.isNullOrEmpty()) {
            showAttendeesPage()
            getString(R.string.vm_validation_error_attendee_list_empty)
        } else {
            val invalids =
                attendees.fold(mutableListOf<Attendee>()) { acc: MutableList<Attendee>, attendee: Attendee ->
                    val itemIsValid = EmailValidator.instance.isValidEmail(attendee.attendeeEmail)
                    if (!itemIsValid) acc.add(attendee)
                    acc
                }
            if (invalids.isNotEmpty()) {
                getString(
                    R.string.vm_validation_error_invalid_email,
                    invalids.joinToString(", ") { it.attendeeEmail.toString() }
                )
            } else null
        }
        return resValue
    }


    override fun refreshOptionsMenu() {
        invalidateOptionsMenu()
    }

    fun showToast(@StringRes string: Int) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show()
    }

    internal fun showToast(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show()
    }


    override suspend fun saveVM(vm: VirtualMeeting) {
        // Runs SubmitVMCoroutine in scope's context, and the caller stays suspended until it
        // finishes.
        withContext(scope, SubmitVMCoroutine(vm, this@VMEditActivity))
    }

    /*
        statics
     */

    companion object {
        /**
         * By default the mode is CREATE when there is no id and VIEW when there is one. The same
         * request code, 1002, is used both for the launch and as the return value.
         */
        fun startEdit(
            activity: BaseActivity,
            id: String? = null,
            startMode: EditMode = if (id == null) EditMode.CREATE else EditMode.VIEW
        ): Int {
            activity.startActivityForResult(Intent(activity, VMEditActivity::class.java).apply {
                putExtra("virtual_meeting_id", id)
                putExtra("virtual_meeting_initial_mode", startMode.ordinal)
            }, 1002)

            return 1002
        }
    }
}
