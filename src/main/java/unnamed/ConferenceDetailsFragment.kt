package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welsanor.meetMe.R

/**
 * The body of a meet-me conference's administration screen: the room's name, size and status.
 */
open class ConferenceDetailsFragment : Fragment() {
    private var presenter: ConferenceActionsPresenter? = null

    fun setPresenter(presenter: ConferenceActionsPresenter) {
        this.presenter = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(requireContext())
        val conference = presenter?.getConference() ?: return textView
        val size = if (conference.maxParticipants == 0) getString(R.string.meetme_unlimited_participants)
        else getString(R.string.meetme_max_participants, conference.maxParticipants.toString())
        textView.text = listOf(conference.secondaryTitle.orEmpty(), size, "[" + conference.status + "]")
            .filter { it.isNotEmpty() }.joinToString("\n")
        return textView
    }
}
