/*
 * Backs a conversation list screen: it exposes the repository's conversation list, the title and
 * options flag for the selected tab, and the menu items offered for a conversation. Deleting and
 * leaving a conversation load the group on the IO dispatcher inside viewModelScope, then update
 * flags through MessagingUtils or show its leave dialog. measureGroupPresence combines the
 * presence of a group's other members into one state by a fixed priority. Tab changes go through
 * setTab, which maps a tab index to a title string resource and an options flag.
 */
package unnamed

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.welsanor.messaging.R
import com.welsanor.messaging.v2.models.DraftLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap

class ConversationListViewModel (
    private val mRepository: MessageRepository2,
    private val context: Application
) : ViewModel() {

    private var currentTab = -1

    private val mutableTab = MutableLiveData<Int>()
    val tab: LiveData<Int>
        get() = mutableTab

    private val mutableShowOptions = MutableLiveData<Boolean>()
    val showOptions: LiveData<Boolean>
        get() = mutableShowOptions

    private val mutableLoading = MutableLiveData<Boolean>(false)
    /**
     * Each new value set on mutableLoading re-subscribes to observeConversationList; the initial
     * false gives the first subscription once the list is observed.
     */
    val conversations = mutableLoading.switchMap {
        mRepository.observeConversationList()
    }

    private val mutableUpdatedConversation = MutableLiveData<String>()
    val updatedConversation: LiveData<String>
        get() = mutableUpdatedConversation

    val draft: DraftLiveData = DraftLiveData.getInstance()

    /**
     * A direct chat, or a group already left, gets only the clear option; a group still joined
     * also gets exit, e.g. isGroup true and not left gives two items.
     */
    fun getConversationOptions(targetId: String, isGroup: Boolean, serverName: String): Array<String> {
        return if (!isGroup)
            arrayOf (
                context.getString(R.string.clear_conversation)
            )
        else if (!hasLeftGroup(targetId, serverName))
            arrayOf(
                context.getString(R.string.clear_conversation),
                context.getString(R.string.exit_group)
            )
        else
            arrayOf(
                context.getString(R.string.clear_conversation)
            )
    }

    /**
     * Matches group rows by roomId and direct rows by user id; returns -1 if no row matches or the
     * list has not loaded yet.
     */
    fun indexOfConversation(id: String): Int {
        conversations.value?.forEachIndexed { index, conversationDetails ->
            val isGroupConversation = conversationDetails.conversation ?.isGroup ?: false
            val conversationId = if (isGroupConversation)
                conversationDetails.group ?.roomId
            else
                conversationDetails.user ?.id
            if (id == conversationId) {
                return index
            }
        }
        return -1
    }

    fun setTabState(tab: Int, enableOptions: Boolean) {
        mutableTab.value = tab
        mutableShowOptions.value = enableOptions
    }

    /**
     * Indexes 0 to 5 map to a title and an options flag, and only the two group tabs (2 and 3)
     * enable options; any other index updates currentTab but leaves both LiveData values
     * unchanged.
     */
    fun setTab(tab: Int) {
        currentTab = tab
        when (tab) {
            0 -> setTabState(R.string.chat, false)
            1 -> setTabState(R.string.messages, false)
            2 -> setTabState(R.string.private_group, true)
            3 -> setTabState(R.string.public_group, true)
            4 -> setTabState(R.string.forward_message_to, false)
            5 -> setTabState(R.string.share_to, false)
        }
    }

    fun deleteConversation(
        conversationDetails: ConversationDetails,
        isGroup: Boolean
    ) {
        // Before deleting, notifications are re-enabled and a group's left flag is cleared, so a
        // later conversation with the same target starts with default settings.
        viewModelScope.launch {
            if (isGroup) {
                // Missing ids or server names fall back to an empty string rather than skipping
                // the updates.
                val id = conversationDetails.group?.roomId ?: ""
                val server = conversationDetails.group?.serverName ?: ""
                val group = withContext(Dispatchers.IO) {
                    mRepository.getGroup(id, server)
                }
                MessagingUtils.setNotificationEnabled(
                    context,
                    id,
                    server,
                    true
                )
                MessagingUtils.getInstance().setLeftGroup(
                    context,
                    group,
                    false
                )
            } else {
                val id = conversationDetails.user ?.id ?: ""
                val server = conversationDetails.user ?.serverName ?: ""
                MessagingUtils.setNotificationEnabled(context, id, server, true)
            }

            conversationDetails.conversation ?.let {
                mRepository.deleteConversation(it)
            }
        }
    }

    /**
     * Requires mRepository to actually be a MessageRepository, otherwise the cast throws
     * ClassCastException; the lookup runs on the caller's thread.
     */
    fun getParticipants(grpID: Long) : List<ParticipantInfo> {
        return (mRepository as MessageRepository).getParticipantsByGroupAsync(grpID)
    }
    /**
     * Members without a presence entry and the current user are skipped, and 0 is returned when no
     * one else has a matching state.
     */
    fun measureGroupPresence(grpId: Long, presences: HashMap<String, JSONObject>): Int {
        Logger.debug("measureGroupPresence grpId : %s", grpId)
        val formattedJid = MessagingUtils.getInstance().getFormattedJid(context)
        val participantUsers = getParticipants(grpId)
        Logger.debug("get participantUsers for grpId : %s", grpId)

        var broadcastPresence = 0

        // Priority: AVAILABLE > BREAK > OFF_WORK > OFFLINE
        for (participant in participantUsers) {
            val userId = participant.user.id
            if (presences.containsKey(userId) && userId != formattedJid) {
                // getInt throws JSONException when an entry has no state field.
                val state = presences[userId]?.getInt("state")
                // AVAILABLE wins at once, so the remaining participants are not checked.
                if (state == PresenceState.AVAILABLE.code()) {
                    Logger.info("return Presence AVAILABLE grpId : %s, userId : %s", grpId, userId)
                    return PresenceState.AVAILABLE.code()
                } else if (state == PresenceState.BREAK.code()) {
                    broadcastPresence = PresenceState.BREAK.code()
                } else if (state == PresenceState.LONG_BREAK.code()) {
                    // LONG_BREAK is folded into BREAK, so callers never receive LONG_BREAK from
                    // this method.
                    broadcastPresence = PresenceState.BREAK.code()
                } else if (broadcastPresence != PresenceState.BREAK.code()
                    && state == PresenceState.OFF_WORK.code()
                ) {
                    broadcastPresence = PresenceState.OFF_WORK.code()
                } else if (broadcastPresence != PresenceState.OFF_WORK.code()
                    && broadcastPresence != PresenceState.BREAK.code()
                    && state == PresenceState.OFFLINE.code()
                ) {
                    broadcastPresence = PresenceState.OFFLINE.code()
                }
            }
        }
        Logger.info("return Presence  grpId : %s, State : %s", grpId, broadcastPresence)
        return broadcastPresence
    }

    fun measurePresence(grpId: Long, presencesMap: HashMap<String, JSONObject>): Int {
        return measureGroupPresence(grpId, presencesMap)
    }

    fun hasLeftGroup(targetId: String, serverName: String): Boolean {
        return MessagingUtils.getInstance().hasLeftGroup(context, targetId, serverName)
    }

    fun leaveGroup(activity: Activity, targetId: String, serverName: String) {
        // The group is read off the main thread, and the dialog is shown back on viewModelScope's
        // main dispatcher only if the group was found.
        viewModelScope.launch {
            val conversationDetail = withContext(Dispatchers.IO) {
                mRepository.getGroup(targetId, serverName)
            }
            conversationDetail?.let {
                MessagingUtils.getInstance().showLeaveGroupDialog(activity, it)
            }
        }
    }

    fun refresh() { }
}
