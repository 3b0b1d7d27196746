/*
 * Shows what the presenter sets: the invite number, the admin and mute toggles and the mode.
 */
package unnamed

/**
 * The invite-participant dialog, driven by [InviteParticipantPresenter].
 */
interface InviteParticipantView {
    fun setNumber(number: String)

    fun setJoinAsAdmin(admin: Boolean)

    fun setMuteWhenJoin(mute: Boolean)

    fun setPresenter(presenter: InviteParticipantPresenter)

    fun updateMode(mode: Int)
}
