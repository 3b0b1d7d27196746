/*
 * Holds the state for a screen that shows one contact and exposes it as many LiveData streams that
 * the view observes for text, visibility, colors and one-shot events. A contact enters through
 * showContact, which sets the colors and phone text, then either binds the contact directly when
 * it is local only or loads it through refreshContact; in both cases bindContact writes each
 * present field into its stream. The app bar listener turns the collapse offset into title, alpha
 * and visibility values, and it shares isCollapsed and hasDepartment with bindContact. The action
 * methods (delete, favorite, dial, email, navigation, share, edit) read the bound contact back
 * from _contactLiveData, so they rely on a contact having been bound first.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welsanor.contacts.R
import com.welsanor.contacts.refactor.edit.ContactEditorActivity
import com.welsanor.contacts.refactor.view.ContactViewActivity
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.launch

class ContactViewViewModel(private val contactsRepository: ContactsRepository) : BaseContactViewModel(
    contactsRepository
) {

    private val _contactLiveData = MutableLiveData<Contact>()
    private val _progressVisibility = MutableLiveData<Int>()
    private val _appBarAlpha = MutableLiveData<Float>()
    private val _collapsedTitleVisibility = MutableLiveData<Int>()
    private val _deleteLiveData = MutableLiveData<Event<Boolean>>()
    private val _titleText = MutableLiveData<String>()
    private val _favoriteLiveData = MutableLiveData<Boolean>()
    private val _deleteEnabledLiveData = MutableLiveData<Event<Boolean>>()
    private val _emailEnabledLiveData = MutableLiveData<Event<Boolean>>()
    private val _callStateLiveData = MutableLiveData<Int>()
    private val _secondaryColorLiveData = MutableLiveData<Int>()
    private val _photoLiveData = MutableLiveData<Event<Int>>()
    private val _infoLiveData = MutableLiveData<Event<String?>>()
    private val _otherLiveData = MutableLiveData<Event<String>>()
    private val _phoneLiveData = MutableLiveData<Event<String>>()
    private val _faxLiveData = MutableLiveData<Event<String>>()
    private val _faxNumberLiveData = MutableLiveData<Event<String>>()
    private val _webLiveData = MutableLiveData<Event<String>>()
    private val _homeLiveData = MutableLiveData<Event<String>>()
    private val _workLiveData = MutableLiveData<Event<String>>()
    private val _emailTextLiveData = MutableLiveData<Event<String>>()
    private val _nicknameLiveData = MutableLiveData<Event<String>>()
    private val _noteLiveData = MutableLiveData<Event<String?>>()
    private val _phoneNoteLiveData = MutableLiveData<Event<String>>()
    private val _emailNoteLiveData = MutableLiveData<Event<String>>()
    private val _statusLiveData = MutableLiveData<Event<String>>()
    private val _organizationLiveData = MutableLiveData<Event<String>>()
    private val _deptLiveData = MutableLiveData<Event<Int>>()
    private val _addressTextLiveData = MutableLiveData<Event<String>>()
    private val _studentLevelLiveData = MutableLiveData<Event<String>>()
    private val _addressLiveData = MutableLiveData<Event<String?>>()
    private val _workPhoneLiveData = MutableLiveData<Event<String>>()
    private val _contactPhoneNumberLiveData = MutableLiveData<String>()
    /**
     * This starts as false so that the first toggleFavorite flips it to true; with a null start
     * value, ?.not() would stay null.
     */
    private val _favoriteStateLiveData = MutableLiveData<Boolean>(false)
    private val _favVisibility = MutableLiveData<Int>()
    private val _nameVisibility = MutableLiveData<Int>()
    private val _departmentVisibility = MutableLiveData<Int>()
    private val _emailVisibility = MutableLiveData<Int>()
    private val _titleVisibility = MutableLiveData<Int>()
    private val _subtitleVisibility = MutableLiveData<Int>()
    private val _callButtonVisibility = MutableLiveData<Int>()
    private val _photoVisibility = MutableLiveData<Int>()
    private val _workVisibility = MutableLiveData<Int>()
    private val _collapsedLiveData = MutableLiveData<Int>()
    private val _moreVisibility = MutableLiveData<Int>()
    private val _alphaLiveData = MutableLiveData<Int>()
    private val _displayNameVisibility = MutableLiveData<Int>()
    private val _smsEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Records the last app bar state so that bindContact can fill the title when a contact arrives
     * while the bar is already collapsed.
     */
    private var isCollapsed = false
    /**
     * Set by bindContact when the phonetic name is non-empty, and read by the app bar listener to
     * decide whether _progressVisibility may show at all.
     */
    private var hasDepartment: Boolean = false
    /**
     * contactId and forceRefresh keep the last refresh arguments; refreshContact uses them as its
     * defaults, so calling it with no arguments repeats the last load.
     */
    private var contactId = ""
    private var forceRefresh = false
    /**
     * Only showContact sets this, and only to true; nothing here resets it, so once it is set,
     * every later refreshContact returns early.
     */
    private var isLocalOnly = false
    /**
     * Builds a suspend action for a given contact; toggleFavorite hands this factory to
     * FavoriteSyncHelper.updateFavorite along with the favorite-state stream.
     */
    private var onFavoriteToggle: (Contact) -> suspend () -> DataResult<Boolean> = { contact ->
        suspend {
            contact.toggleFavoriteCoroutine(context)
        }
    }
    /**
     * Delete action used by deleteContact; it wraps the repository delete so the call runs inside
     * the launched coroutine.
     */
    private var onDefaultDelete: (Contact) -> suspend () -> DataResult<Boolean> = { contact ->
        suspend {
            contactsRepository.deleteContact(contact)
        }
    }

    val contactLiveData: LiveData<Contact>
        get() = _contactLiveData
    /**
     * Null until bindContact has stored a contact; every action method reads through this.
     */
    private val contact: Contact?
        get() = _contactLiveData.value

    /**
     * Each read of this property creates a new listener instance, so a caller that removes the
     * listener later must keep the same instance it added.
     */
    val appBarListener: AppBarLayout.OnOffsetChangedListener
        get() = AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val scrollProgress = appBarLayout.totalScrollRange + offset
            val isCollapsed = scrollProgress == 0
            this.isCollapsed = isCollapsed
            _titleText.value = if (isCollapsed) contact?.getDisplayName(context) else ""

            // Alpha ramps linearly over the last 100 pixels: 50 gives 0.5, 0 gives 0, and anything
            // above 100 is clamped to 1.
            _appBarAlpha.value = if (scrollProgress <= 100) (scrollProgress.toFloat() / 100) else 1f
            // Below 25 pixels the view is hidden with INVISIBLE, so it keeps its layout space.
            _collapsedTitleVisibility.value = if (scrollProgress < 25) View.INVISIBLE else View.VISIBLE

            // Without a phonetic name the view stays GONE at every scroll position; otherwise it
            // follows the same 25-pixel threshold as the collapsed title.
            _progressVisibility.value =
                if (hasDepartment) (if (scrollProgress < 25) View.INVISIBLE else View.VISIBLE) else View.GONE
        }

    val appBarAlphaLiveData: LiveData<Float>
        get() = _appBarAlpha
    val collapsedVisibility: LiveData<Int>
        get() = _collapsedTitleVisibility
    val deleteLiveData: LiveData<Event<Boolean>>
        get() = _deleteLiveData
    val titleTextLiveData: LiveData<String>
        get() = _titleText
    val favoriteLiveData: LiveData<Boolean>
        get() = _favoriteLiveData
    val deleteEnabledLiveData: LiveData<Event<Boolean>>
        get() = _deleteEnabledLiveData
    val emailEnabledLiveData: LiveData<Event<Boolean>>
        get() = _emailEnabledLiveData
    val callStateLiveData: LiveData<Int>
        get() = _callStateLiveData
    val secondaryColorLiveData: LiveData<Int>
        get() = _secondaryColorLiveData
    val photoLiveData: LiveData<Event<Int>>
        get() = _photoLiveData
    val infoLiveData: LiveData<Event<String?>>
        get() = _infoLiveData
    val otherLiveData: LiveData<Event<String>>
        get() = _otherLiveData
    val phoneLiveData: LiveData<Event<String>>
        get() = _phoneLiveData
    val faxLiveData: LiveData<Event<String>>
        get() = _faxLiveData
    val faxNumberLiveData: LiveData<Event<String>>
        get() = _faxNumberLiveData
    val webLiveData: LiveData<Event<String>>
        get() = _webLiveData
    val homeLiveData: LiveData<Event<String>>
        get() = _homeLiveData
    val workLiveData: LiveData<Event<String>>
        get() = _workLiveData
    val emailTextLiveData: LiveData<Event<String>>
        get() = _emailTextLiveData
    val nicknameLiveData: LiveData<Event<String>>
        get() = _nicknameLiveData
    val noteLiveData: LiveData<Event<String?>>
        get() = _noteLiveData
    val phoneNoteLiveData: LiveData<Event<String>>
        get() = _phoneNoteLiveData
    val emailNoteLiveData: LiveData<Event<String>>
        get() = _emailNoteLiveData
    val statusLiveData: LiveData<Event<String>>
        get() = _statusLiveData
    val organizationLiveData: LiveData<Event<String>>
        get() = _organizationLiveData
    val deptLiveData: LiveData<Event<Int>>
        get() = _deptLiveData
    val addressTextLiveData: LiveData<Event<String>>
        get() = _addressTextLiveData
    val studentLevelLiveData: LiveData<Event<String>>
        get() = _studentLevelLiveData
    val addressLiveData: LiveData<Event<String?>>
        get() = _addressLiveData
    val workPhoneLiveData: LiveData<Event<String>>
        get() = _workPhoneLiveData
    val contactPhoneNumberLiveData: LiveData<String>
        get() = _contactPhoneNumberLiveData
    val favoriteStateLiveData: LiveData<Boolean>
        get() = _favoriteStateLiveData
    val favVisibility: LiveData<Int>
        get() = _favVisibility
    val nameVisibility: LiveData<Int>
        get() = _nameVisibility
    val departmentVisibility: LiveData<Int>
        get() = _departmentVisibility
    val progressVisibility: LiveData<Int>
        get() = _progressVisibility
    val emailVisibility: LiveData<Int>
        get() = _emailVisibility
    val titleVisibility: LiveData<Int>
        get() = _titleVisibility
    val subtitleVisibility: LiveData<Int>
        get() = _subtitleVisibility
    val callButtonVisibility: LiveData<Int>
        get() = _callButtonVisibility
    val photoVisibility: LiveData<Int>
        get() = _photoVisibility
    val workVisibility: LiveData<Int>
        get() = _workVisibility
    val collapsedLiveData: LiveData<Int>
        get() = _collapsedLiveData
    val moreVisibility: LiveData<Int>
        get() = _moreVisibility
    val alphaLiveData: LiveData<Int>
        get() = _alphaLiveData
    val displayNameVisibility: LiveData<Int>
        get() = _displayNameVisibility
    val smsEnabledLiveData: LiveData<Boolean>
        get() = _smsEnabledLiveData

    /**
     * Loading is shown before the coroutine starts. On success, the block passed to handleResult
     * posts a one-shot Event(true) on deleteEnabledLiveData for the view to react to.
     */
    fun deleteContact() {
        showLoading()
        viewModelScope.launch {
            val current = contact ?: return@launch
            handleResult(onDefaultDelete(current)()) {
                _deleteEnabledLiveData.value = Event(true)
            }
        }
    }

    // Display
    private fun bindContact(contact: Contact) {

        // Stored first so the contact getter, used by the listener and the action methods, returns
        // this contact from now on.
        _contactLiveData.value = contact
        hasDepartment = contact.getPhoneticName(context).isNotEmpty()

        _progressVisibility.value = if (hasDepartment) View.VISIBLE else View.GONE

        // In education mode the photo stream gets a fixed drawable resource, and the nickname
        // stream carries contact.id.
        if (ContactFlags.isEducationMode()) {
            _photoLiveData.value = Event(R.drawable.baseline_school_black)
            _nicknameLiveData.value = Event(contact.id)
        }

        // Covers the case where the bar collapsed before the data arrived; the listener only
        // updates the title on offset changes.
        if (isCollapsed) _titleText.value = contact.getDisplayName(context)

        if (contact.hasImUser) {
            _infoLiveData.value = Event(contact.imUser)
            _photoVisibility.value = View.VISIBLE

        } else _photoVisibility.value = View.GONE

        // The favorite control shows only for contacts with a phone number and never in education
        // mode.
        if (contact.hasPhoneNumber) {
            _favVisibility.value = if (ContactFlags.isEducationMode()) View.GONE else View.VISIBLE
            _workPhoneLiveData.value = Event(contact.phoneNumber)
            _departmentVisibility.value = View.VISIBLE

        } else {
            _departmentVisibility.value = View.GONE
            _favVisibility.value = View.GONE
        }


        // Numbers are ranked phone, mobile, other, sms. Each row's extra view is INVISIBLE when a
        // higher-ranked number exists and VISIBLE when it is the first number. For example, with
        // only a mobile and an sms number, collapsedLiveData is VISIBLE and moreVisibility is
        // INVISIBLE. These values are written only when that number exists, so an earlier value
        // stays when a contact without it is bound.
        if (contact.hasMobileNumber) {
            _faxLiveData.value = Event(contact.mobileNumber)
            _collapsedLiveData.value =
                if (contact.hasPhoneNumber) View.INVISIBLE else View.VISIBLE

        }
        if (contact.hasOtherNumber) {
            _workLiveData.value = Event(contact.otherNumber)
            _workVisibility.value =
                if (contact.hasPhoneNumber || contact.hasMobileNumber) View.INVISIBLE else View.VISIBLE
        }
        if (contact.hasSmsNumber) {
            _otherLiveData.value = Event(contact.smsNumber)
            _moreVisibility.value =
                if (contact.hasPhoneNumber || contact.hasMobileNumber || contact.hasOtherNumber) View.INVISIBLE else View.VISIBLE
        }
        if (contact.hasFax) _faxNumberLiveData.value = Event(contact.fax)
        // One section covers both email and location, so it shows if either is present.
        if (contact.hasEmail || contact.hasLocation) _emailVisibility.value = View.VISIBLE
        else {
            _emailVisibility.value = View.GONE
        }

        if (contact.hasEmail) _noteLiveData.value = Event(contact.email)
        if (contact.hasLocation) _addressLiveData.value = Event(contact.location)
        _nameVisibility.value = if (contact.hasLocation) View.VISIBLE else View.GONE

        // In education mode this counts as true even when the contact has no display name.
        val hasObmName = ContactFlags.isEducationMode() || contact.hasAnyDisplayName
        // Visibility table: the subtitle shows if either flag is set; displayName follows
        // hasObmName; alpha follows hasSubtitle; the title needs both. For example, with
        // hasObmName true and hasSubtitle false, the subtitle and displayName are VISIBLE while
        // alpha and the title are GONE.
        _subtitleVisibility.value = if (hasObmName || contact.hasSubtitle) View.VISIBLE else View.GONE

        // Display Title and Subtitle depending on available data
        _displayNameVisibility.value = if (hasObmName) View.VISIBLE else View.GONE

        _alphaLiveData.value = if (contact.hasSubtitle) View.VISIBLE else View.GONE
        _titleVisibility.value =
            if (hasObmName && contact.hasSubtitle) View.VISIBLE else View.GONE

        if (contact.hasPhoneticName) _emailTextLiveData.value = Event(contact.getPhoneticName(context))
        if (contact.hasOtherName) _webLiveData.value = Event(contact.otherName)
        if (contact.hasNameTitle) _statusLiveData.value = Event(contact.nameTitle)
        if (contact.hasCompany) _organizationLiveData.value = Event(contact.company)
        if (contact.hasJobTitle) _homeLiveData.value = Event(contact.jobTitle)
        if (contact.hasDepartment) _addressTextLiveData.value = Event(contact.department)
        if (contact.hasFaculty) {
            _phoneLiveData.value = Event(contact.faculty)
            // employeeType is compared with Contact.studentType ignoring case, and it picks which
            // label resource goes with the faculty text.
            _deptLiveData.value =
                Event(if (contact.employeeType.equals(Contact.studentType, true)) R.string.faculty_student else R.string.faculty_employee)
        }
        if (contact.hasStudentProgram) _phoneNoteLiveData.value = Event(contact.studentProgram)
        if (contact.hasStudentYear) _emailNoteLiveData.value = Event(contact.studentYear)
        if (contact.hasStudentLevel) _studentLevelLiveData.value = Event(contact.studentLevel)

        // The call button is visible and SMS is enabled only under the combined checks in
        // canShowCallButton and canShowSmsButton.
        _callButtonVisibility.value =
            if (canShowCallButton(contact)) View.VISIBLE else View.GONE
        _smsEnabledLiveData.value = canShowSmsButton(contact)
        // This stays false whenever forceRefresh is true, that is, when the last load went through
        // getCorporateContact.
        _favoriteLiveData.value =
            (AppUtils.isSupportFavorite(context) || ContactFlags.isFavoriteAllowed(context)) && !forceRefresh

        // The star state comes from the device-side favorite flag, and toggleFavorite later flips
        // it.
        _favoriteStateLiveData.value = contact.isFavoriteOnDevice(context)
    }


    /**
     * Does nothing when no contact is bound or it has no imUser; the callback gets both the view
     * and this view model.
     */
    fun loadPhoto(imageView: ImageView) {
        contact?.imUser?.let {
            contactsRepository.loadBigAvatar(
                imageView,
                it,
                false,
                R.drawable.transparent_image,
                AvatarCallback(imageView, this)
            )
        }
    }


    /**
     * The defaults repeat the previous id and load mode, which are stored below before the
     * coroutine starts.
     */
    fun refreshContact(id: String = contactId, isEntirePath: Boolean = forceRefresh) {
        // Local-only contacts never hit the repository; showSuccess is reported so the loading
        // state still ends.
        if (isLocalOnly) {
            Logger.debug("Contact is local only. Ignoring refresh")
            showSuccess()
            return
        }
        forceRefresh = isEntirePath
        this.contactId = id
        showLoading()
        viewModelScope.launch {
            // isEntirePath picks getCorporateContact, while otherwise fetchContact is used; on
            // success the result goes to bindContact.
            val contact = if (isEntirePath) {
                contactsRepository.getCorporateContact(id)
            } else contactsRepository.fetchContact(id)

            handleResult(contact) {
                bindContact(it)
            }
        }
    }

    fun showContact(contact: Contact, isEntirePath: Boolean, isLocalOnly: Boolean) {
        // Colors and phone text are set from the passed contact before any load, so they show
        // while the refresh is still running.
        _callStateLiveData.value = ContactColors.getPrimaryColor(context, contact.id)
        _secondaryColorLiveData.value = ContactColors.getSecondaryColor(context, contact.id)

        _contactPhoneNumberLiveData.value = contact.getPhoneNumberText(context)

        if (isLocalOnly) {
            // Only a true argument is stored; passing false later does not clear an earlier true.
            this.isLocalOnly = isLocalOnly
            bindContact(contact)
        } else {
            refreshContact(contact.id, isEntirePath)
        }
    }

    /**
     * Opens a mailto URI built from the bound contact's email, using ACTION_VIEW.
     */
    fun sendEmail(activity: ContactViewActivity) {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "mailto:" + contact?.email
                )
            )
        )
    }

    /**
     * Checks the permission in order
     * to know to show show the call button or not
     */
    private fun canShowCallButton(contact: Contact): Boolean {
        // Uses the non-short-circuit and, so all three checks run every time; the result is true
        // only outside education mode, with call permission, and when isCurrentUser returns true.
        return !ContactFlags.isEducationMode() and PermissionHelper.canCall(context) and contact.isCurrentUser(context)
    }

    /**
     * Checks the permission in order
     * to know to show show the sms button or not
     */
    private fun canShowSmsButton(contact: Contact): Boolean {
        return !ContactFlags.isEducationMode() and PermissionHelper.canSendSms(context) and contact.isCurrentUser(context)
    }

    /**
     * Despite its name, this returns the first available number in the same rank as bindContact
     * (phone, mobile, other, sms), or "" when there is no contact or no number; dialContact and
     * dialNumber use it as their default number.
     */
    val displayName: String
        get() = contact?.run {
            when {
                hasPhoneNumber -> phoneNumber
                hasMobileNumber -> mobileNumber
                hasOtherNumber -> otherNumber
                hasSmsNumber -> smsNumber
                else -> ""
            }
        } ?: ""

    fun shareContact(activity: ContactViewActivity) {
        // The contact's imUser is converted with toString before it is passed to the repository.
        contactsRepository.shareContact(activity, contact?.imUser.toString())
    }

    fun toggleFavorite() {
        // The state is flipped before any sync, so the UI updates at once. The new value is then
        // written to the contact and passed with the toggle factory to FavoriteSyncHelper.
        _favoriteStateLiveData.value = _favoriteStateLiveData.value?.not()
        contact?.setFavoriteAndSync(context, _favoriteStateLiveData.value == true)
        FavoriteSyncHelper.updateFavorite(contact, onFavoriteToggle, _favoriteStateLiveData)
    }

    fun dialContact(activity: ContactViewActivity, number: String = displayName) {
        // callNumber and dialNumber in the next method take the same arguments and differ only in
        // which repository method is called.
        contactsRepository.callNumber(activity, number, contact?.getDisplayName(activity).toString())
    }

    fun dialNumber(activity: ContactViewActivity, number: String = displayName) {
        contactsRepository.dialNumber(activity, number, contact?.getDisplayName(activity).toString())

    }

    fun openNavigation(activity: ContactViewActivity) {


        // Spaces in the location become plus signs to form the query of a navigation URI opened
        // with ACTION_VIEW.
        val gmmIntentUri =
            Uri.parse("google.navigation:q=" + contact?.location?.replace(" ", "+"))
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        activity.startActivity(mapIntent)
    }

    /**
     * Passes the bound contact, which is null if none has been bound yet.
     */
    fun openEditor(activity: ContactViewActivity) {
        ContactEditorActivity.start(
            activity,
            contact
        )
    }

    /**
     * Only asks the view to show a confirmation; the actual removal happens in deleteContact.
     */
    fun showDeleteDialog() {
        _deleteLiveData.value = Event(true)
    }
}
