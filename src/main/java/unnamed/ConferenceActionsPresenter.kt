/*
 * Connects a conference details fragment to the room actions. The constructor registers itself as
 * the fragment's presenter, and the fragment then asks it for the current room and for kicks. Mute
 * and unmute calls go on to ConferenceManager, and kicks go to ConferenceParticipantKicker, each
 * with the room number.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Runs the room-wide actions of meet-me conference [conferenceNumber] for its administration screen:
 * mute, unmute or kick everyone, or only the participants who are not admins, or kick one participant.
 */
class ConferenceActionsPresenter(
    private val context: Context,
    private val view: ConferenceDetailsFragment,
    private val conferenceNumber: String,
    private val callback: Callback
) : ConferenceActions {

    interface Callback {
        fun setJoinVisible(visible: Boolean)

        fun showInviteDialog()
    }

    /**
     * Shared by every kick: success reloads the room list so listeners such as the details
     * fragment redraw; a failure toasts its message unless it is empty.
     */
    private val kickCallback = object : ConferenceParticipantKicker.KickCallback {
        override fun onSuccess() {
            ConferenceManager.getInstance(context).fetchConferences(null)
        }

        override fun onFailure(message: String) {
            if (message.isNotEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    init {
        view.setPresenter(this)
    }

    fun getConference(): Conference? = ConferenceManager.getInstance(context).getConference(conferenceNumber)

    fun kickParticipant(id: String) {
        ConferenceParticipantKicker.instance.kickParticipant(context, conferenceNumber, id, kickCallback)
    }

    /**
     * "all" covers everyone in the room and "users" in the NonAdmins methods covers only
     * non-admins; ConferenceManager.setMuted refetches the list on success, and that refetch is
     * how screens see the change.
     */
    override fun muteAll() {
        ConferenceManager.getInstance(context).setMuted(conferenceNumber, "all", true)
    }

    override fun unmuteAll() {
        ConferenceManager.getInstance(context).setMuted(conferenceNumber, "all", false)
    }

    override fun kickAll() {
        ConferenceParticipantKicker.instance.kickAll(context, conferenceNumber, kickCallback)
    }

    override fun muteNonAdmins() {
        ConferenceManager.getInstance(context).setMuted(conferenceNumber, "users", true)
    }

    override fun unmuteNonAdmins() {
        ConferenceManager.getInstance(context).setMuted(conferenceNumber, "users", false)
    }

    override fun kickNonAdmins() {
        ConferenceParticipantKicker.instance.kickUsers(context, conferenceNumber, kickCallback)
    }
}
