/*
 * Shows one row per greeting in a plain vertical LinearLayout and rebuilds every row whenever the
 * view model's greetingsData emits. Tapping Upload only records that greeting's type in the view
 * model. Tapping Play asks the view model to download the greeting at that list index, then plays
 * the returned path. Tapping Delete passes the type on. One MediaPlayer serves every play for the
 * fragment's whole life.
 */
package unnamed

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welsanor.call.R
import com.welsanor.call.voicemail.VoiceMailActivity

/**
 * The greetings tab of the voicemail screen: the busy and unavailable greetings, each with
 * upload (the activity picks the audio file), play and delete.
 */
class GreetingsFragment(viewModel: GreetingViewModel? = null) : Fragment() {
    // one the system makes again (after a rotation) takes its activity's
    val viewModel by lazy { viewModel ?: (requireActivity() as VoiceMailActivity).greetingViewModel }
    private lateinit var list: LinearLayout
    /**
     * Created with the fragment and released in onDestroy, not onDestroyView, so it survives the
     * view being rebuilt.
     */
    private val mediaPlayer = MediaPlayer()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so no
        // rows are added to a list that no longer exists.
        viewModel.greetingsData.observe(viewLifecycleOwner) { showGreetings(it) }
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    private fun showGreetings(greetings: List<Greeting>) {
        // Each emission replaces every row, so click listeners from older rows do not linger.
        list.removeAllViews()
        greetings.forEachIndexed { index, greeting ->
            val row = LinearLayout(requireContext())
            row.orientation = LinearLayout.HORIZONTAL

            val name = TextView(requireContext())
            name.text = getString(if (greeting.greetingType == GreetingType.BUSY) R.string.busy_greeting else R.string.unavailable)
            // A disabled greeting keeps its row but gets this suffix, and its Play and Delete
            // buttons are disabled below.
            if (!greeting.enabled) name.append(" (" + getString(R.string.no_greeting) + ")")
            row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            val upload = Button(requireContext())
            upload.text = "Upload"
            upload.setOnClickListener { viewModel.uploadType = greeting.greetingType }
            row.addView(upload)

            val play = Button(requireContext())
            play.text = "Play"
            play.isEnabled = greeting.enabled
            // Passes the greeting's position in the list just shown, not its type.
            play.setOnClickListener { playGreeting(index) }
            row.addView(play)

            val delete = Button(requireContext())
            delete.text = getString(R.string.delete)
            delete.isEnabled = greeting.enabled
            delete.setOnClickListener { viewModel.deleteGreetings(greeting.greetingType) }
            row.addView(delete)

            list.addView(row)
        }
    }

    private fun playGreeting(index: Int) {
        viewModel.downloadGreetingAt(index, object : GreetingViewModel.GreetingCallback {
            override fun onSuccess(path: String) {
                // reset returns the player to its idle state, which setDataSource requires.
                // Without it, a second play would throw IllegalStateException.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(path)
                // prepare is synchronous: it blocks the thread the callback runs on until the file
                // is ready to play.
                mediaPlayer.prepare()
                mediaPlayer.start()
            }

            override fun onFailure(message: String) {
                Logger.log("Greeting download failure: %s", message)
            }
        })
    }
}
