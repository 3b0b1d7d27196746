/*
 * Builds the call-settings preference screen and keeps it in step with a view model. Call-related
 * switches, list dialogs and a forward-number editor are kept in sync with the view model in both
 * directions. Preferences are looked up once in onCreate, after the superclass has inflated the
 * XML through onCreatePreferences. onViewCreated then attaches LiveData observers, asks the view
 * model to refresh its states, and wires the change listeners. Most listeners return false, so the
 * framework does not store the new value and the code applies it itself. Two loading snackbars are
 * created on first use and reused after that.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.welsanor.settings.pickupgroup.PickupGroupSelectionActivity
import com.welsanor.settings.preference.DialogListPreference
import com.welsanor.settings.preference.EditDialogPreference
import com.welsanor.settings.preference.NormalPreference
import com.google.android.material.snackbar.Snackbar
import welsanor.com.root.R

class CallPreferencesFragment(
    val viewModel: PresenceViewModel
) : PreferenceFragmentCompat() {
    /**
     * Each field is nullable because findPreference returns null when no preference in the
     * inflated XML has that key.
     */
    private var videoUiPreference: SwitchPreference? = null
    private var vibratePreference: SwitchPreference? = null
    private var callForwardPreference: SwitchPreference? = null
    private var forwardEditPreference: EditDialogPreference? = null
    private var muteHealthcarePreference: SwitchPreference? = null
    private var pickupGroupPreference: NormalPreference? = null
    private var autoAnswerPreference: SwitchPreference? = null
    private var callForwardSnackbar: Snackbar? = null
    private var scheduleSnackbar: Snackbar? = null
    private var historySizePreference: DialogListPreference? = null
    private var callRatePreference: DialogListPreference? = null

    fun getPreferencesResId() = R.xml.call_preferences

    /**
     * The lookups must follow super.onCreate, because that call runs onCreatePreferences and
     * inflates the hierarchy they search.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoUiPreference = findPreference(getString(R.string.pref_enable_disable_video_ui))
        vibratePreference = findPreference(getString(R.string.pref_vibrate_for_call))
        // Some keys here are string literals and the others come from resources; each must match a
        // key in call_preferences.
        callForwardPreference = findPreference("preference_call_forward")
        forwardEditPreference = findPreference("preference_call_forward_edit")
        muteHealthcarePreference = findPreference(getString(R.string.pref_mute_healthcare_alert))
        pickupGroupPreference = findPreference("preference_pickup_group")
        autoAnswerPreference = findPreference(getString(R.string.pref_auto_answer))
        historySizePreference = findPreference(getString(R.string.pref_default_history_list_size))
        callRatePreference = findPreference(getString(R.string.pref_call_rate))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(getPreferencesResId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers are attached before updateStates, so the refreshed values reach handlers that
        // are already registered.
        observeViewModel()
        viewModel.updateStates()
        super.onViewCreated(view, savedInstanceState)
        setupListeners()

        // The message is reset to empty after it is shown, so a later re-observe does not show it
        // again; the empty check skips that reset value.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                viewModel.errorMessage.value = ""
            }
        }

        // This is a one-shot flag: true opens the number dialog and is then set back to false.
        viewModel.emptyNumberError.observe(viewLifecycleOwner) {
            if (it) {
                forwardEditPreference?.showEditDialog()
                viewModel.emptyNumberError.value = false
            }
        }

        // savingNumber and loadingSchedules drive the same snackbar, so the last emission wins.
        // For example, savingNumber true followed by loadingSchedules false dismisses it while
        // saving may still run. Null values are ignored.
        viewModel.savingNumber.observe(viewLifecycleOwner) { showCallForwardLoading(it ?: return@observe) }

        viewModel.loadingSchedules.observe(viewLifecycleOwner) { showCallForwardLoading(it ?: return@observe) }

        viewModel.refreshing.observe(viewLifecycleOwner) { showScheduleLoading(it ?: return@observe) }

        viewModel.presenceSet.observe(viewLifecycleOwner) {
            if (it) {
                refreshRateSummary()
                viewModel.presenceSet.value = false
            }
        }

        viewModel.canChangeStatus.observe(viewLifecycleOwner) {
            forwardEditPreference?.isEnabled = it
        }

        // An empty note clears the forward target, and any other text is shown as the number calls
        // are forwarded to.
        viewModel.presenceNote.observe(viewLifecycleOwner) {
            when {
                it.isEmpty() -> clearForwardNumber()
                else -> applyForwardNumber(it)
            }
        }
    }

    /**
     * The summary shows the stored value string, not the entry label.
     */
    private fun refreshHistorySizeSummary() {
        historySizePreference?.let { it.summary = it.value }
    }

    private fun setupListeners() {
        refreshRateSummary()

        // The editor stays hidden; it is used only to host the number dialog and to hold the
        // current number text.
        forwardEditPreference?.isVisible = false

        videoUiPreference?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.setVideoPayloadEnabled(newValue as Boolean)
        }

        // Returning false keeps the framework from storing the typed text. The number appears only
        // when presenceNote emits it back into applyForwardNumber.
        forwardEditPreference?.setOnPreferenceChangeListener { _, newValue ->
            viewModel.handleNumberSelection("$newValue")
            false
        }

        // The view model's Boolean result decides whether the switch keeps its new checked state.
        callForwardPreference?.setOnPreferenceChangeListener { _, newValue ->
            val text = forwardEditPreference?.text
            viewModel.onForwardToggled(newValue as Boolean, text)
        }

        callForwardPreference?.isVisible = true
        muteHealthcarePreference?.isVisible = false

        // The checked state is applied directly, and returning false stops the framework from
        // applying it a second time.
        autoAnswerPreference?.setOnPreferenceChangeListener { _, newValue ->
            autoAnswerPreference?.isChecked = newValue as Boolean
            return@setOnPreferenceChangeListener false
        }

        historySizePreference!!.setOnPreferenceChangeListener { _, newValue ->
            historySizePreference?.value = newValue as String
            refreshHistorySizeSummary()
            return@setOnPreferenceChangeListener false
        }

        // The value is parsed as an Int, so an entry value that is not numeric would throw
        // NumberFormatException here.
        callRatePreference?.setOnPreferenceChangeListener { _, newValue ->
            callRatePreference?.value = "$newValue"
            viewModel.applyCoreSetting("$newValue".toInt())
            return@setOnPreferenceChangeListener false
        }

        // The lite edition always selects index 0. Otherwise the index is an Int stored under the
        // same key, defaulting to 1 when nothing is stored, which selects the second entry.
        val rateSelected = when {
            DeviceUtils.isLiteEdition() -> 0
            else -> PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getInt(resources.getString(R.string.pref_call_rate), 1)
        }
        callRatePreference?.setValueIndex(rateSelected)

        refreshRateSummary()
        refreshHistorySizeSummary()

        pickupGroupPreference?.setOnPreferenceClickListener {
            startActivity(Intent(requireContext(), PickupGroupSelectionActivity::class.java))
            false
        }
    }

    private fun refreshRateSummary() {
        callRatePreference?.let {
            it.summary = it.value
        }
    }

    /**
     * Only the summary and the text are cleared; the switch's checked state is left unchanged.
     */
    private fun clearForwardNumber() {
        callForwardPreference?.summary = ""
        forwardEditPreference?.text = ""
    }

    /**
     * The title and the summary are both formatted from forward_to with the number, the switch is
     * checked, and pending is reset to false.
     */
    private fun applyForwardNumber(number: String) {
        forwardEditPreference?.title = getString(R.string.forward_to, number)
        forwardEditPreference?.text = number
        callForwardPreference?.isChecked = true
        callForwardPreference?.summary = getString(R.string.forward_to, number)
        forwardEditPreference?.isVisible = false
        viewModel.pending.value = false
    }

    /**
     * Each view-model flag shows or hides exactly one preference.
     */
    private fun observeViewModel() {
        viewModel.timeslotEnabled.observe(viewLifecycleOwner) {
            vibratePreference?.isVisible = it
        }

        viewModel.callsEnabled.observe(viewLifecycleOwner) {
            videoUiPreference?.isVisible = it
        }

        viewModel.presenceEnabled.observe(viewLifecycleOwner) {
            historySizePreference?.isVisible = it
        }

        viewModel.statusEnabled.observe(viewLifecycleOwner) {
            callRatePreference?.isVisible = it
        }

        viewModel.voicemailEnabled.observe(viewLifecycleOwner) {
            muteHealthcarePreference?.isVisible = it
        }

        viewModel.notificationEnabled.observe(viewLifecycleOwner) {
            callForwardPreference?.isVisible = it
        }
    }

    /**
     * The snackbar and its ProgressBar are built once, on first call, and reused.
     * LENGTH_INDEFINITE keeps it visible until it is dismissed here.
     */
    private fun showCallForwardLoading(loading: Boolean) {
        if (callForwardSnackbar == null) {
            callForwardSnackbar = Snackbar.make(requireView(), R.string.call_forward_loading_msg, Snackbar.LENGTH_INDEFINITE)
            val snackbarView = callForwardSnackbar!!.view as Snackbar.SnackbarLayout
            snackbarView.addView(ProgressBar(requireContext()))
        }
        if (loading) {
            callForwardSnackbar?.show()
        } else {
            callForwardSnackbar?.dismiss()
        }
    }

    /**
     * This uses its own snackbar instance, built lazily in the same way as the call-forward one.
     * It is dismissed whenever loading is false.
     */
    private fun showScheduleLoading(loading: Boolean) {
        if (scheduleSnackbar == null) {
            scheduleSnackbar = Snackbar.make(requireView(), R.string.loading_schedule_please_wait, Snackbar.LENGTH_INDEFINITE)
            val snackbarView = scheduleSnackbar!!.view as Snackbar.SnackbarLayout
            snackbarView.addView(ProgressBar(requireContext()))
        }
        // The schedule snackbar is only shown while no message migration is running
        if (loading && !MessageMigration.migrationInProgress.value!!) {
            scheduleSnackbar?.show()
        } else {
            scheduleSnackbar?.dismiss()
        }
    }
}
