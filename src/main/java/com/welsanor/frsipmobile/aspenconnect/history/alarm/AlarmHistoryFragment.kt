/*
 * Shows a paged history of BMS alarms for the current account, with a spinner that switches
 * between all alarms and missed alarms only. BmsAlarmRequest fetches pages, and they are stored in
 * NetworkMonitor under a key made of the account key plus the missedOnly flag, together with the
 * current and total page counts. populateList then reads that store to build or refresh the list
 * adapter. Loads start on activity creation, on pull to refresh, on a spinner selection, on the
 * scroll condition in loadMoreOnScroll and on local "X-frSIP-BMS-Alarm" broadcasts. The receiver
 * for those broadcasts is registered in onActivityCreated and removed in onDestroyView.
 */
package com.welsanor.frsipmobile.aspenconnect.history.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welsanor.frsipMobile.aspenconnect.R
import com.welsanor.frsipmobile.aspenconnect.activities.MainActivity

import org.json.JSONException
import org.json.JSONObject

import unnamed.AccountPrefs
import unnamed.AlarmHistory
import unnamed.AlarmHistoryAdapter
import unnamed.AlarmHistoryScreen
import unnamed.BmsAlarmRequest
import unnamed.NetworkMonitor

class AlarmHistoryFragment : AlarmHistoryScreen() {

    private var spinner: Spinner? = null
    /**
     * Non-null only between registration in onActivityCreated and removal in onDestroyView.
     */
    private var acknowledgeReceiver: AlarmAcknowledgeReceiver? = null
    /**
     * Set on a spinner change, so populateList builds a fresh adapter for the newly selected
     * filter instead of only notifying the old one.
     */
    private var resetAdapter: Boolean = false
    /**
     * Current filter, also appended to the NetworkMonitor key, so all and missed histories are
     * stored and paged separately.
     */
    private var missedOnly: Boolean = false

    override fun getListViewId(): Int {
        return R.id.alarmHistoryList
    }

    override fun getProgressColorId(): Int {
        return R.color.colorPrimary
    }

    override fun getEmptyViewId(): Int {
        return R.id.noAlarmHistory
    }

    override fun getRefreshLayoutId(): Int {
        return R.id.srlAlarmHistory
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alarm_history, container, false)
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, so later broadcasts no longer start loads for
        // this fragment.
        acknowledgeReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        acknowledgeReceiver = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The position only makes sense together with missedOnly, because each filter has its own
        // stored list.
        listView.setOnItemClickListener { _, _: View, position: Int, _ ->
            (activity as MainActivity).showAlarmHistoryDetails(position, missedOnly)
        }

        refreshLayout.setOnRefreshListener {
            loadHistory(missedOnly)
        }

        setupSpinner()
        //register broadcast receivers
        val intentFilter = IntentFilter()
        intentFilter.addAction("X-frSIP-BMS-Alarm")
        acknowledgeReceiver = AlarmAcknowledgeReceiver()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(acknowledgeReceiver!!, intentFilter)
        loadHistory(missedOnly)
    }

    /**
     * Reloads everything fetched so far in one request: page 0 (nothing fetched) becomes 1, and
     * the range runs from 0 to 10 times the page. For example, with page 3 stored it asks for rows
     * 0 to 30, and loadFirst true clears the old list first.
     */
    private fun loadHistory(missedOnly: Boolean) {
        val key = AccountPrefs.getAccountKey(activity) + missedOnly
        var currentPage = NetworkMonitor.getInstance().getCurrentPage(key)
        if (currentPage == 0) {
            currentPage++
        }
        requestPage(missedOnly, currentPage, 0, 10 * currentPage, true)
    }

    /**
     * Fetches the next page only when the list is at the top, every item is visible and the stored
     * current page is below the total. For example, 10 rows all on screen with page 1 of 3 loads
     * page 2.
     */
    override fun loadMoreOnScroll(firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, scrollState: Int) {
        if (firstVisibleItem == 0) {
            val key = AccountPrefs.getAccountKey(activity) + missedOnly
            if (visibleItemCount == totalItemCount && NetworkMonitor.getInstance().getCurrentPage(key) < NetworkMonitor.getInstance().getTotalPages(key)) {
                if (scrollState != totalItemCount) {
                    loadNextPage(missedOnly)
                }
            }
        }
    }

    /**
     * from and to go unchanged to fetchBmsAlarms; loadFirst decides whether the stored list is
     * cleared before the response rows are added.
     */
    private fun requestPage(missedOnly: Boolean, page: Int, from: Int, to: Int, loadFirst: Boolean) {
        setLoading(true)
        // The key is fixed from the argument here, so a response is stored for the filter it was
        // requested with, even if the spinner changes before it arrives.
        val key = AccountPrefs.getAccountKey(requireContext()) + missedOnly

        BmsAlarmRequest.fetchBmsAlarms(requireContext(),
                AccountPrefs.getAccountKey(requireContext()),
                missedOnly,
                page, from,
                to,
                object : BmsAlarmRequest.BmsAlarmListener {

                    override fun onSuccess(response: JSONObject) {
                        // Clearing happens only on success, so after an error the earlier rows
                        // stay stored.
                        if (loadFirst) {
                            NetworkMonitor.getInstance().clearHistory(key)
                        }
                        try {
                            val alarms = response.getJSONArray("list")
                            // alarm history is in NetworkMonitor.
                            val currentList = NetworkMonitor.getInstance().getHistory(key) as ArrayList<AlarmHistory>

                            for (i in 0 until alarms.length()) {
                                val alarm = alarms.getJSONObject(i)
                                val id = alarm.getString("id")
                                val date = alarm.getString("time")
                                val alertCode = alarm.getString("alertCode")
                                val category = alarm.getString("category")
                                val operationCode = alarm.getString("operationCode")
                                val configId = alarm.getString("alarmConfigID")
                                val description = alarm.getString("alarmDescription")
                                // Missed only when the field is exactly "1".
                                val history = AlarmHistory(id, date, alertCode, category, operationCode, configId, description, alarm.getString("missed") == "1")
                                currentList.add(history)
                            }
                            NetworkMonitor.getInstance().saveHistory(key, currentList)
                            val countAll = response.getInt("count")
                            // Assumes 10 rows per page: a count of 25 gives ceil(2.5) = 3 pages,
                            // and a count of 0 gives 0.
                            val totalPages = Math.ceil(countAll / 10.0).toInt()
                            NetworkMonitor.getInstance().setTotalPages(key, totalPages)
                            // Stores the requested page number; after loadHistory this is the last
                            // page that the single request covered.
                            NetworkMonitor.getInstance().setCurrentPage(key, page)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        } finally {
                            // Runs whether or not parsing threw, so the list is redrawn and
                            // loading ends in every success case.
                            populateList(missedOnly)
                            setLoading(false)
                        }
                    }

                    override fun onError() {
                        // Redraws the stored rows unchanged and stops the loading indicator.
                        populateList(missedOnly)
                        setLoading(false)
                    }
                })
    }

    /**
     * Requests the page after the stored one, starting at the number of stored rows, with 10 as
     * the to argument. loadFirst false appends instead of replacing. For example, 20 stored rows
     * at page 2 request page 3 from 20.
     */
    private fun loadNextPage(missedOnly: Boolean) {
        val key = AccountPrefs.getAccountKey(activity) + missedOnly
        val nextPageIndex = NetworkMonitor.getInstance().getCurrentPage(key) + 1
        val from = NetworkMonitor.getInstance().getHistory(key).size

        requestPage(missedOnly, nextPageIndex, from, 10, false)
    }

    private fun setupSpinner() {
        val adapter = ArrayAdapter(requireContext(),
                R.layout.spinner_title,
                resources.getStringArray(R.array.history_types))
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        // If the fragment view is null, the spinner stays null and no filter listener is set.
        spinner = this.view?.findViewById(R.id.spinHistoryTypes)
        spinner?.apply {
            this.adapter = adapter
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // The id is the selected position: 0 shows all alarms and 1 only missed ones. Any
                // other position keeps the previous filter but still reloads.
                override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, id: Int, arg3: Long) {
                    resetAdapter = true
                    when (id) {
                        0 -> {
                            missedOnly = false
                            this@AlarmHistoryFragment.emptyView.text = getString(R.string.no_alarm_history)
                        }
                        1 -> {
                            missedOnly = true
                            this@AlarmHistoryFragment.emptyView.setText(R.string.no_missed_alarm_history)
                        }
                    }
                    loadHistory(missedOnly)
                }

                override fun onNothingSelected(arg0: AdapterView<*>) {

                }
            }
        }
    }

    inner class AlarmAcknowledgeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast with the registered action reloads the currently selected filter.
            loadHistory(missedOnly)
        }
    }

    private fun populateList(missedOnly: Boolean) {
        // Network callbacks can arrive after the fragment is detached, so nothing is drawn then.
        if (!isAttached) {
            return
        }

        // The key uses the field, so the list always shows the filter currently selected in the
        // spinner.
        val key = AccountPrefs.getAccountKey(activity) + this.missedOnly
        val accountArrayList = NetworkMonitor.getInstance().getHistory(key) as ArrayList<AlarmHistory>
        if (accountArrayList.size > 0) {
            // A new adapter is built on the first fill or after a filter change; otherwise the
            // existing one is only notified.
            if (resetAdapter || listView.adapter == null) {
                resetAdapter = false

                listView.adapter = AlarmHistoryAdapter(requireContext(),
                        R.layout.alarm_history_listview_child_layout,
                        accountArrayList)
            } else {
                (listView.adapter as AlarmHistoryAdapter).notifyDataSetChanged()
            }
            showList()
        } else {
            // An empty store shows the empty view, whose text the spinner set for the current
            // filter.
            showEmptyState()
        }
    }
}
