/*
 * Lets the user edit a custom presence text and pick one of two presence states from an icon
 * spinner, then saves both through viewModel. onCreate enables the options menu, onCreateView
 * inflates the layout, and onViewCreated wires the views and seeds the text and icon from
 * viewModel.presenceStatus and presenceCode. The text watcher and the spinner listener both call
 * updateSaveMenu, which stores showSaveMenu and rebuilds the options menu so that
 * onCreateOptionsMenu can show or hide the save item. Picking save builds a PcPresence from
 * statusCode and customStatusText, hands it to viewModel, shows a snackbar and navigates back.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import welsanor.com.root.R

class CustomStatusFragment(

    private val viewModel: PresenceViewModel
) : Fragment() {
    /**
     * Read only in onCreateOptionsMenu, so change it through updateSaveMenu, which also rebuilds
     * the menu.
     */
    private var showSaveMenu = false
    private lateinit var customText: TextInputLayout
    private lateinit var customIcon: ImageView
    private lateinit var downArrow: ImageView
    private lateinit var spinnerState: Spinner
    /**
     * While true, the next onItemSelected call only moves the spinner to the current state; every
     * later call is treated as a user pick.
     */
    private var spinnerEnabled = true
    private var menu: Menu? = null

    /**
     * statusIcons and statusLabels are parallel lists indexed by spinner position, with 0 for
     * BREAK and 1 for OFF_WORK; getOffWorkPosition relies on this order.
     */
    val statusIcons = arrayListOf(PresenceState.BREAK.iconRes(), PresenceState.OFF_WORK.iconRes())
    val statusLabels = arrayListOf("Appear Away", "Off Work")
    val originalText = ""
    val initialIcon = R.drawable.icon_edit
    var customStatusText = ""
    /**
     * saveStatus sends this value, which keeps its initial value until a spinner pick handled in
     * the else branch sets it.
     */
    var statusCode = 2
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionBarTitle(getString(R.string.custom_text))
        initViews(view)
        // The text is set before the watcher is attached, so seeding it does not run
        // afterTextChanged and the save item stays hidden.
        customText.editText?.setText(viewModel.presenceStatus)
        customText.editText?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) = Unit

                override fun onTextChanged(text: CharSequence?, st: Int, b: Int, c: Int) = Unit

                // The save item shows only for 1 to 20 characters that differ from originalText,
                // so a 21-character text hides it, and an empty text hides it and restores the
                // hint.
                override fun afterTextChanged(editable: Editable?) {
                    customStatusText = editable.toString()

                    if (customStatusText.isNotEmpty()) {
                        customText.hint = ""
                    } else {
                        customText.hint = resources.getString(R.string.custom_status_hint)
                    }
                    if (customStatusText.length <= 20 && customStatusText.isNotEmpty()) {
                        updateSaveMenu((customStatusText != originalText))
                    } else {
                        updateSaveMenu(false)
                    }
                }
            }
        )
        val currentState = viewModel.presenceCode
        Logger.debug("set Current State %s", currentState)
        // Any code other than BREAK or OFF_WORK keeps the BREAK icon.
        currentState.let { it2 ->
            var currentIcon: Int = PresenceState.BREAK.iconRes()
            when (it2 ) {
                PresenceState.BREAK.code() -> currentIcon = PresenceState.BREAK.iconRes()
                PresenceState.OFF_WORK.code() -> currentIcon = PresenceState.OFF_WORK.iconRes()
            }

            customIcon.setImageResource(currentIcon)
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the save item whenever the fragment stops being in the foreground.
        updateSaveMenu(false)
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, and that is where showSaveMenu is
     * applied to the items.
     */
    fun updateSaveMenu(show: Boolean) {
        Logger.debug("show/hide menu")
        showSaveMenu = show
        requireActivity().invalidateOptionsMenu()
    }


    /**
     * Maps presenceCode to a spinner index: OFF_WORK gives 1, while BREAK and any other code give
     * 0.
     */
    private fun getOffWorkPosition(): Int {
        val currentState = viewModel.presenceCode
        var position: Int = 0
        when (currentState) {
            PresenceState.BREAK.code() -> Unit
            PresenceState.OFF_WORK.code() -> position = 1
        }
        return position
    }

    private fun initViews(view: View) {
        spinnerState = view.findViewById(R.id.spinner_status)
        customText = view.findViewById(R.id.til_custom_status)
        customIcon = view.findViewById(R.id.custom_icon)
        downArrow = view.findViewById(R.id.img_arrow_down)

        val adapter =
            ImageSpinnerAdapter(requireContext(), statusIcons, statusLabels)
        spinnerState.adapter = adapter
        spinnerState.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The first callback only syncs the spinner to the stored state and clears the
                    // flag, so it never changes the icon, statusCode or the menu.
                    if (spinnerEnabled) {
                        spinnerEnabled = false
                        spinnerState.setSelection(getOffWorkPosition())
                        Logger.debug("Spinner enabled position : %s", spinnerState.selectedItemPosition)
                    } else {
                        Logger.debug("Spinner item selected : %s", position)
                        val statusIcon = statusIcons[position]
                        customIcon.setImageResource(statusIcon)
                        updateSaveMenu(hasStatusChanged(position))
                        // statusCode is found by matching the picked icon against each
                        // PresenceState's icon; if none matches, it keeps its old value, and if
                        // several match, the last one wins.
                        for (state in PresenceState.values()) {
                            if (state.iconRes() == statusIcon) statusCode = state.code()
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // Hides the spinner when nothing is selected.
                    spinnerState.visibility = View.GONE
                }
            }
        // The arrow rotates to 0 degrees when the spinner's window gains focus and to 180 degrees
        // when it loses it.
        spinnerState.viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus ->
            rotateArrow(hasFocus)
        }
        customText.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onCustomTextFocusChanged(v, hasFocus) }
        // Requesting focus runs onCustomTextFocusChanged, which opens the keyboard.
        customText.editText?.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Also refreshes customStatusText from the field, then reports a change if the text differs
     * from originalText or the picked icon differs from initialIcon.
     */
    private fun hasStatusChanged(position: Int): Boolean {
        this.customStatusText = customText.editText?.text.toString()
        val IconId = statusIcons[position]
        return customStatusText != originalText || IconId != initialIcon
    }

    private fun saveStatus() {
        val status = PcPresence(statusCode, customStatusText)
        Logger.debug("Presence save : %s", status)
        viewModel.setPresence(status)
        Snackbar.make(requireView(), R.string.status_updated, Snackbar.LENGTH_SHORT).show()
        // Leaves the screen once the presence has been handed to viewModel.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.save_menu, menu)
        // Every inflated item gets the same visibility, so the whole menu is shown or hidden
        // together.
        for (idx in 0 until menu.size()) {
            menu.getItem(idx).isVisible = showSaveMenu
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_save) {
            saveStatus()

            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.custom_status_text_fragment, container, false)
    }

    private fun rotateArrow(hasFocus: Boolean) {
        downArrow.animate()
            .rotation(if (hasFocus) 0f else 180f)
            .start()
    }

    private fun showKeyboard() {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(customText.editText, InputMethodManager.SHOW_IMPLICIT)
    }


    fun onCustomTextFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            // Posting defers the keyboard request until the field's queued work has run, rather
            // than asking inside the focus callback.
            customText.editText?.post { showKeyboard() }
        }
    }

    fun setActionBarTitle(title: String) {
        // A null activity leaves the title unchanged; an activity that is not an AppCompatActivity
        // makes the cast throw.
        val activity = activity as AppCompatActivity?
        activity?.supportActionBar?.title = title

    }
}
