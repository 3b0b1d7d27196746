/*
 * Shows the details of one alarm history entry, and takes over the host MainActivity's action bar
 * while the fragment is visible. Once the view exists, onActivityCreated looks up the TextViews
 * and reads position and isMissedCall from the arguments. It then fetches the matching history
 * list from NetworkMonitor and binds the selected entry. onStart installs this layout's toolbar as
 * the action bar with up navigation, and onStop removes it again.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.welsanor.frsipMobile.aspenconnect.R
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity

class AlarmHistoryDetailFragment : Fragment() {
    var alarmTimeView: TextView? = null
    var alarmAlertCodeView: TextView? = null
    var alarmCategoryView: TextView? = null
    var alarmOperationCodeView: TextView? = null
    var alarmDescriptionView: TextView? = null
    var alarmMissedView: TextView? = null

    /**
     * The toolbar is looked up in this fragment's view, and the cast fails if the host is not a
     * MainActivity.
     */
    override fun onStart() {
        val toolbar = view?.findViewById<Toolbar>(R.id.toolbar)
        (activity as MainActivity).setSupportActionBar(toolbar)
        val actionBar = (activity as MainActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setTitle("")
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        super.onStart()
    }

    override fun onStop() {
        (activity as MainActivity).setSupportActionBar(null)
        super.onStop()
    }

    /**
     * Each view is null-checked, so a view that was not found is simply skipped. The missed label
     * is collapsed with GONE unless the entry is missed.
     */
    fun bindAlarmHistory(alarmHistory: AlarmHistory) {
        alarmTimeView?.let { it.text = alarmHistory.time }
        alarmAlertCodeView?.let { it.text = alarmHistory.alertCode }
        alarmCategoryView?.let { it.text = alarmHistory.category }
        alarmOperationCodeView?.let { it.text = alarmHistory.operationCode }
        alarmDescriptionView?.let { it.text = alarmHistory.description }
        alarmMissedView?.let { it.visibility = if (alarmHistory.isMissed) View.VISIBLE else View.GONE }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        alarmTimeView = view?.findViewById(R.id.tvAlarmHistoryTime)
        alarmAlertCodeView = view?.findViewById(R.id.tvAlarmHistoryAlertCode)
        alarmCategoryView = view?.findViewById(R.id.tvAlarmHistoryCategory)
        alarmOperationCodeView = view?.findViewById(R.id.tvAlarmHistoryOperationCode)
        alarmDescriptionView = view?.findViewById(R.id.tvAlarmHistoryDescription)
        alarmMissedView = view?.findViewById(R.id.tvAlarmHistoryIsMissed)

        // If there are no arguments, position is null and the entry at index 0 is used below.
        val position = arguments?.getInt("position")
        val isMissed = arguments?.getBoolean("isMissedCall")

        // History lists are keyed by account plus the missed-call flag
        val alarmHistoryKey = AccountPrefs.getAccountKey(activity) + isMissed
        val alarmHistoryList = NetworkMonitor.getInstance().getHistory(alarmHistoryKey)
        // An index outside the list's range makes get throw, and so does a failing cast.
        val alarmHistory: AlarmHistory = alarmHistoryList.get(position ?: 0) as AlarmHistory
        bindAlarmHistory(alarmHistory)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alarm_history_detail, container, false)
    }
}
