/*
 * Drives the new-chat screen. setSearchText runs a repository search on the IO dispatcher for the
 * selected tab and publishes the filtered results in contacts, while selectPosition and
 * removeContact keep selectedContacts up to date. createConversation turns the selection into a
 * chat. A one-to-one chat is opened locally through MessageRepository. A new group, or members
 * added to an existing one, goes out as an ApiRequest queued on the chat manager, and its
 * listeners feed the reply into onGroupResponse or errorMessage. setCallback must run before any
 * chat opens, and setParticipants and setGroup must run before searching when adding members to a
 * group.
 */
package com.welsanor.messaging.v2.create.conversation

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.google.android.material.tabs.TabLayout
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.R
import com.welsanor.messaging.crosssite.DomainManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.ApiRequest
import unnamed.ContactInfo
import unnamed.ContactNumber
import unnamed.ContactsRepository
import unnamed.ConversationDetails
import unnamed.MessageRepository
import unnamed.MessagingUtils
import unnamed.ParticipantInfo
import unnamed.User

/**
 * Searches the contacts to start a chat with, keeps the ones selected, and creates the one-to-one chat,
 * the group chat, or adds the selected ones to an existing group.
 */
class ContactSearchViewModel(application: Application, extras: Bundle?) : AndroidViewModel(application) {

    /**
     * Receives the conversation once its details are read from the repository; openConversation is
     * called on the main thread from a viewModelScope coroutine.
     */
    interface OnCreateConversationCallback {
        fun openConversation(conversationDetails: ConversationDetails)

        fun uploadImage(generatedRoomJid: String)
    }

    /** Sent when a search is done with, so that the search field is cleared. */
    class Event

    val context: Application = application
    /**
     * The application must be a FrsipApplication, otherwise constructing the view model throws a
     * ClassCastException.
     */
    private val contactsRepository = ContactsRepository.create(application as FrsipApplication, application)
    val messageRepository = MessageRepository.getInstance(application)
    /**
     * A getter, so each access asks MessagingUtils again instead of holding one connection.
     */
    val xmppConnection get() = MessagingUtils.getXmppConnection(context)
    /**
     * Set just before a GroupCreate request is queued; while it is true, createConversation
     * returns without sending anything.
     */
    var isCreatingGroup = false

    /**
     * Each public LiveData exposes the mutable one above it. Lists are changed in place and then
     * reassigned so that observers are notified.
     */
    private val _contacts = MutableLiveData<ArrayList<ContactNumber>>(ArrayList())
    val contacts: LiveData<ArrayList<ContactNumber>> = _contacts
    private val _numbers = MutableLiveData<ArrayList<ContactNumber>>(ArrayList())
    val numbers: LiveData<ArrayList<ContactNumber>> = _numbers
    private val _selectedContacts = MutableLiveData<ArrayList<ContactNumber>>(ArrayList())
    val selectedContacts: LiveData<ArrayList<ContactNumber>> = _selectedContacts
    private val _searchEvent = MutableLiveData<Event>()
    val searchEvent: LiveData<Event> = _searchEvent
    private val tabs = MutableLiveData<ArrayList<TabLayout.Tab>>()
    /**
     * Filled by the empty-selection check, by a failed group reply and by GroupErrorListener.
     */
    private val errorMessage = MutableLiveData<String?>()

    lateinit var onCreateConversationCallback: OnCreateConversationCallback
    /**
     * 0 means one-to-one and any other value means a group; missing extras also give 0.
     * setSelectedUsers forces 1.
     */
    private var conversationType = extras?.getInt("CreateConversationActivity.TYPE", 0) ?: 0
    private var groupName = ""
    private var searchText = ""
    private var selectedTab = 0
    /**
     * Members already in the group; their IM users are dropped from search results.
     */
    private var participants: ArrayList<ParticipantInfo> = ArrayList()
    /**
     * When set, createConversation adds the selection to this group instead of creating one, and
     * onGroupResponse reads its conversation.
     */
    private var group: ContactInfo? = null

    fun setCallback(callback: OnCreateConversationCallback) {
        onCreateConversationCallback = callback
    }

    fun getTabs(): LiveData<ArrayList<TabLayout.Tab>> = tabs

    fun getErrorMessage(): LiveData<String?> = errorMessage

    /**
     * Tab 0 is IM and tab 1 is SMS; these positions are the values selectedTab is compared with.
     */
    fun setupTabs(tabLayout: TabLayout) {
        tabs.value = arrayListOf(tabLayout.newTab().setText("IM"), tabLayout.newTab().setText("SMS"))
    }

    /**
     * A null tab counts as IM. The search reruns with the current text so the results match the
     * new tab.
     */
    fun onTabSelected(tab: TabLayout.Tab?) {
        selectedTab = tab?.position ?: 0
        setSearchText(searchText)
    }

    fun setGroupName(name: String) {
        groupName = name
    }

    /** The users the new group starts with (the signed-in user). */
    fun setSelectedUsers(users: ArrayList<User>) {
        // Supplying starting users switches the screen to group mode, so later taps add to the
        // selection instead of opening a chat.
        conversationType = 1
        _selectedContacts.value = ArrayList(users.map {
            val name = it.getDisplayName(context)
            ContactNumber(name, name, "IM", it.id).apply { isSelected = true }
        })
    }

    fun setParticipants(participants: ArrayList<ParticipantInfo>) {
        this.participants = participants
    }

    fun setGroup(group: ContactInfo) {
        this.group = group
    }

    /**
     * Matches by address, the same key used by selectPosition and removeContact.
     */
    fun isSelected(address: String): Boolean =
        _selectedContacts.value?.any { it.address == address } == true

    fun setSearchText(text: String) {
        searchText = text
        // Empty text clears the results at once and starts no search.
        if (text.isEmpty()) {
            _contacts.value = ArrayList()
            return
        }
        viewModelScope.launch {
            val found = withContext(Dispatchers.IO) {
                if (selectedTab == 0) contactsRepository.searchImUsers(text)
                else contactsRepository.searchImAndSmsUsers(text)
            }
            // Drops a stale result. If "ab" finishes after the user has typed "abc", searchText is
            // "abc" and the "ab" results are discarded.
            if (text != searchText) return@launch
            val results = ArrayList<ContactNumber>()
            for (contact in found) {
                val imUser = contact.imUser
                // A contact without an IM user is only offered on the SMS tab.
                if (imUser.isNullOrEmpty()) {
                    if (selectedTab == 0) continue
                } else if (participants.any { it.user?.id == imUser }) continue
                // For an SMS-only contact, the selected extension becomes its existing "SMS"
                // number, or else its primary number.
                results.add(ContactNumber.of(context, contact).apply { if (imUser.isNullOrEmpty()) setExtension("SMS", extensions["SMS"] ?: contact.primaryNumber) })
            }
            // On the SMS tab, text of only digits and '+' with no match is offered as a new
            // recipient; for example "+15550100" yields one entry whose address is that text. The
            // text is never empty here because of the check above.
            if (results.isEmpty() && selectedTab == 1 && text.all { it.isDigit() || it == '+' }) {
                results.add(ContactNumber(text, text, "SMS", text, isNewRecipient = true))
            }
            _contacts.value = results
        }
    }

    /** Opens the chat with the contact (one-to-one) or adds it to / removes it from the selection. */
    fun selectPosition(position: Int) {
        // A position outside the list is ignored.
        val contact = _contacts.value?.getOrNull(position) ?: return
        // In one-to-one mode the tapped contact replaces the selection and the chat opens
        // immediately.
        if (conversationType == 0) {
            _selectedContacts.value = arrayListOf(contact)
            createConversation()
            return
        }
        val selected = _selectedContacts.value ?: ArrayList()
        // A tap on an already selected address deselects it, so repeated taps toggle.
        val existing = selected.firstOrNull { it.address == contact.address }
        if (existing != null) {
            removeContact(existing)
        } else {
            contact.isSelected = true
            selected.add(contact)
            _selectedContacts.value = selected
        }
    }

    /**
     * Clears the flag on the passed object and removes every entry with the same address.
     * Reassigning contacts to itself re-notifies the result list so the row redraws as unselected.
     */
    fun removeContact(contact: ContactNumber) {
        contact.isSelected = false
        val selected = _selectedContacts.value ?: return
        selected.removeAll { it.address == contact.address }
        _selectedContacts.value = selected
        _contacts.value = _contacts.value
    }

    fun createConversation() {
        val selected = _selectedContacts.value
        if (selected.isNullOrEmpty()) {
            errorMessage.value = context.getString(R.string.select_a_contact)
            return
        }
        val existingGroup = group
        // Checked only after an empty selection has reported its error. The order is: an existing
        // group gets new members, then one-to-one, then a new group with a freshly generated room
        // id.
        if (isCreatingGroup) return
        when {
            existingGroup != null -> sendGroupRequest(ApiRequest.RequestType.GroupMemberAdd, existingGroup.roomId, selected)
            conversationType == 0 -> openOneToOne(selected[0])
            else -> sendGroupRequest(ApiRequest.RequestType.GroupCreate, MessagingUtils.getInstance().generateId(context), selected)
        }
    }

    private fun openOneToOne(contact: ContactNumber) {
        viewModelScope.launch {
            val details = withContext(Dispatchers.IO) {
                // The user is stored under the local server name; if the insert returns null, no
                // chat opens.
                val user = messageRepository.insertUserSuspend(User(contact.getmSelectedExtension(), DomainManager.getServerName(context)))
                    ?: return@withContext null
                // Its result is discarded; only the details from getConversationByUser reach the
                // callback.
                messageRepository.getConversation(null, user)
                messageRepository.getConversationByUser(user.uid)
            }
            details?.let { onCreateConversationCallback.openConversation(it) }
        }
    }

    /**
     * paramValues holds only unique_id. params also lists the members' selected extensions joined
     * by commas, for example "101,102", plus the group name when creating.
     */
    private fun sendGroupRequest(type: ApiRequest.RequestType, roomId: String, selected: List<ContactNumber>) {
        val paramValues = HashMap<String, String>()
        paramValues["unique_id"] = roomId
        val params = HashMap<String, String>()
        params["unique_id"] = roomId
        params["members"] = selected.joinToString(",") { it.getmSelectedExtension() }
        if (type == ApiRequest.RequestType.GroupCreate) params["name"] = groupName
        val chatManager = MessagingUtils.getInstance().getChatManager()
        // Creation is flagged before the request is queued and uses the GroupCreate listeners;
        // every other type uses the listeners declared below.
        if (type == ApiRequest.RequestType.GroupCreate) {
            isCreatingGroup = true
            chatManager.addRequest(ApiRequest(chatManager, type, params, paramValues,
                GroupCreateResponseListener(type, this, roomId, "", groupName),
                GroupCreateErrorListener(type, this, context)))
            return
        }
        chatManager.addRequest(ApiRequest(chatManager, type, params, paramValues,
            GroupResponseListener(type, this, roomId),
            GroupErrorListener(type, this, context)))
    }

    private fun onGroupResponse(type: ApiRequest.RequestType, roomId: String, response: JSONObject) {
        // On failure the error's "reason" is shown; it is null when the reply has no "error"
        // object.
        if (!response.optBoolean("success")) {
            errorMessage.value = response.optJSONObject("error")?.optString("reason")
            return
        }
        viewModelScope.launch {
            val details = withContext(Dispatchers.IO) {
                // The "group" object of the reply is stored first, so the conversation lookup
                // below can find it.
                response.optJSONObject("group")?.let { messageRepository.initGroup(it) }
                // The conversation is looked up only through group, which only setGroup sets;
                // without it nothing opens.
                val room = group ?: return@withContext null
                messageRepository.getConversationByGroup(room.uid)
            }
            details?.let { onCreateConversationCallback.openConversation(it) }
        }
    }

    class GroupResponseListener(
        type: ApiRequest.RequestType,
        private val viewModel: ContactSearchViewModel,
        private val roomId: String
    ) : ApiRequest.ResponseLogger(type) {
        /**
         * The constructor's type also goes to ResponseLogger; this copy is what onGroupResponse
         * receives.
         */
        private val type = type

        override fun onResponse(response: JSONObject) {
            // Logs through ResponseLogger before handing the reply to the view model.
            super.onResponse(response)
            viewModel.onGroupResponse(type, roomId, response)
        }
    }

    class GroupErrorListener(
        type: ApiRequest.RequestType,
        private val viewModel: ContactSearchViewModel,
        application: Application
    ) : ApiRequest.ErrorHandler(application, type) {
        /**
         * Shows the error's message, or its toString when the message is null.
         */
        override fun logError(error: VolleyError) {
            super.logError(error)
            viewModel.errorMessage.value = error.message ?: error.toString()
        }
    }
}
