/*
 * Draws one meet-me room's details in code-built views: a header with name, size and status, then
 * one row per participant with a kick button. It reads the room from the presenter, which must be
 * set through setPresenter. It redraws whenever ConferenceManager delivers a new room list while
 * the fragment is started.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welsanor.meetMe.R
import java.util.ArrayList

/**
 * The body of a meet-me conference's administration screen: the room's name, size and status, and its
 * participants, each with a kick button; reloaded when the room list arrives again.
 */
open class ConferenceDetailsFragment : Fragment(), ConferenceListener {
    private var presenter: ConferenceActionsPresenter? = null
    private var content: LinearLayout? = null

    fun setPresenter(presenter: ConferenceActionsPresenter) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scrollView = ScrollView(requireContext())
        content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        scrollView.addView(content)
        showConference()
        return scrollView
    }

    override fun onStart() {
        super.onStart()
        ConferenceManager.getInstance(requireContext()).addListener(this)
        // Registers before fetching so the reply to this fetch reaches onConferencesReceived;
        // onStop removes the listener, so lists that arrive while stopped are not drawn.
        ConferenceManager.getInstance(requireContext()).fetchConferences(null)
    }

    override fun onStop() {
        super.onStop()
        ConferenceManager.getInstance(requireContext()).removeListener(this)
    }

    override fun onConferencesReceived(conferenceList: ArrayList<Conference>) {
        showConference()
    }

    private fun showConference() {
        // Before onCreateView has built the layout there is nothing to draw into, so this returns.
        val content = content ?: return
        // Clears first, so when there is no presenter or the room is gone from the list, the
        // screen is left blank rather than stale.
        content.removeAllViews()
        val conference = presenter?.getConference() ?: return
        // A maxParticipants of 0 means no limit: 0 shows the unlimited text, while 25 fills the
        // max-participants string with "25".
        val size = if (conference.maxParticipants == 0) getString(R.string.meetme_unlimited_participants)
        else getString(R.string.meetme_max_participants, conference.maxParticipants.toString())
        content.addView(TextView(requireContext()).apply {
            // Empty parts are dropped, so a room with no secondary title starts at the size line;
            // an empty status still gives "[]", which is kept.
            text = listOf(conference.secondaryTitle.orEmpty(), size, "[" + conference.status + "]")
                .filter { it.isNotEmpty() }.joinToString("\n")
        })
        for (participant in conference.participants) {
            val row = LinearLayout(requireContext())
            row.addView(TextView(requireContext()).apply {
                // A row reads as the number, then the admin and muted tags when they apply, joined
                // by spaces; width 0 with weight 1 lets the text take the room beside the button.
                text = listOfNotNull(
                    participant.number,
                    if (participant.admin) getString(R.string.meetme_participant_admin) else null,
                    if (participant.muted) getString(R.string.meetme_participant_muted) else null
                ).joinToString(" ")
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            row.addView(Button(requireContext()).apply {
                setText(R.string.meetme_kick)
                setOnClickListener { presenter?.kickParticipant(participant.id) }
            })
            content.addView(row)
        }
    }
}
