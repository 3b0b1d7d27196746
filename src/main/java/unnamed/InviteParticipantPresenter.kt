package unnamed

import android.content.Context

/**
 * Holds the choices of the invite-participant dialog of conference [conferenceNumber]:
 * the number to invite, join as admin, mute when joining and the [ParticipantMode].
 */
class InviteParticipantPresenter(
    private val context: Context,
    private val view: InviteParticipantView,
    private val conferenceNumber: String,
    private val callback: Callback
) : ParticipantInviter {
    interface Callback {
        fun openParticipantPicker()
    }

    private var number = ""
    private var joinAsAdmin = false
    private var muteWhenJoin = false
    private var mode = ParticipantMode.listenAndTalk()

    init {
        view.setPresenter(this)
    }

    fun start() {
        view.setJoinAsAdmin(joinAsAdmin)
        view.setMuteWhenJoin(muteWhenJoin)
        view.updateMode(mode)
    }

    fun onContacts() {
        callback.openParticipantPicker()
    }

    fun onJoinAsAdmin() {
        joinAsAdmin = !joinAsAdmin
        view.setJoinAsAdmin(joinAsAdmin)
    }

    fun onMuteWhenJoin() {
        muteWhenJoin = !muteWhenJoin
        view.setMuteWhenJoin(muteWhenJoin)
    }

    fun updateMode(mode: Int) {
        this.mode = mode
        view.updateMode(mode)
    }

    /** The number (a group's extension) picked for the invite; empty when typed by hand. */
    fun getNumber(): String = number

    fun updateNumber(number: String) {
        this.number = number
    }

    /** Puts the number picked from the contacts into the dialog. */
    override fun invite(number: String) {
        view.setNumber(number)
    }

    /** @return whether the number field holds a number to invite; if so, the invite is sent */
    fun isValid(field: PasswordField): Boolean {
        if (field.isEmpty()) {
            return false
        }
        ConferenceManager.getInstance(context)
            .inviteParticipant(conferenceNumber, number.ifEmpty { field.value }, joinAsAdmin, muteWhenJoin, mode)
        return true
    }
}
