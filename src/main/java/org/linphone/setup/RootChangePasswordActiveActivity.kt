/*
 * A password-change screen collects the current, new and repeated password and whether to
 * remote-wipe, then hands them to a view model that validates them and performs the change.
 * onCreate sets the layout, then the toolbar, then finds the views, then wires listeners in that
 * order, because the listeners touch views that are only found in the second step. The view model
 * talks back through observers: field errors go onto the input layouts, the loading flag shows or
 * hides an overlay, and success closes the screen. An info icon shows a tooltip that explains
 * remote wipe.
 */
package org.linphone.setup

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.welsanor.frsiplibrary.activities.FrsipBaseActivity
import com.google.android.material.textfield.TextInputLayout
import welsanor.com.root.R
import com.github.florent37.viewtooltip.ViewTooltip
import unnamed.ChangePasswordViewModel

open class RootChangePasswordActiveActivity : FrsipBaseActivity() {
    /**
     * Built lazily on first use, which happens when bindListeners subscribes its observers during
     * onCreate.
     */
    private val viewModel by lazy { ChangePasswordViewModel(application) }

    private lateinit var textInputLayoutCurrentPassword: TextInputLayout
    private lateinit var textInputLayoutNewPassword: TextInputLayout
    private lateinit var textInputLayoutVerifyPassword: TextInputLayout
    private lateinit var cbRemoteWipe: CheckBox
    private lateinit var infoImageView: ImageView

    private lateinit var confirmTextView: TextView

    lateinit var toolbar: Toolbar

    // Loading view
    private lateinit var loadingView: RelativeLayout
    private lateinit var spinningWheelHolder: ImageView
    private lateinit var spinningWheel: AnimationDrawable
    private lateinit var loadingText: TextView


    /**
     * onCreate falls back to this same layout if a subclass overrides this method to return 0.
     */
    override fun getLayoutResId(): Int = R.layout.activity_change_password_active

    /**
     * All three texts are pushed into the view model on every press, so validation always sees the
     * current field contents.
     */
    fun onConfirmClicked(view: View) {
        viewModel.setCurrentPassword(textInputLayoutCurrentPassword.editText?.text.toString())
        viewModel.setNewPassword(textInputLayoutNewPassword.editText?.text.toString())
        viewModel.setVerifyPassword(textInputLayoutVerifyPassword.editText?.text.toString())

        // When validation fails the method stops here, so the remote-wipe flag is only passed
        // along for a form that validates.
        if (!viewModel.isValid()) return

        viewModel.setRemoteWipe(cbRemoteWipe.isChecked)
        viewModel.changePassword()
    }

    /**
     * Returning true marks the long click as handled; the tooltip hides itself after 5000 ms or
     * when tapped, and -1 as an ARGB colour int is opaque white.
     */
    fun showRemoteWipeInfo(view: View): Boolean = ViewTooltip
        .on(this, infoImageView)
        .autoHide(true, 5000)
        .corner(30)
        .position(ViewTooltip.Position.BOTTOM)
        .text(resources.getString(R.string.remote_wipe_info))
        .color(resources.getColor(R.color.tooltip_color))
        .textColor(-1)
        .maxWidth(300)
        .clickToHide(true)
        .show().let { true }


    /**
     * A plain tap is sent to the long-click path so that both gestures show the same tooltip.
     */
    fun triggerInfoLongClick(view: View) {
        infoImageView.performLongClick()
    }

    /**
     * Must run after bindViews, since every lateinit view used here throws if it has not been
     * assigned yet.
     */
    private fun bindListeners() {
        confirmTextView.setOnClickListener {
            onConfirmClicked(it)
        }
        viewModel.currentPasswordError.observe(this) {
            textInputLayoutCurrentPassword.error = it
        }
        viewModel.newPasswordError.observe(this) {
            textInputLayoutNewPassword.error = it
        }
        viewModel.verifyPasswordError.observe(this) {
            textInputLayoutVerifyPassword.error = it
        }
        viewModel.loading.observe(this) {
            showLoading(it, getString(R.string.changing_password))
        }
        // The dismissed flag is set before leaving the screen; a false value does nothing.
        viewModel.success.observe(this) {
            if (it) {
                viewModel.setDismissed(true)
                onBackPressed()
            }
        }
        infoImageView.setOnClickListener {
            triggerInfoLongClick(it)
        }
        infoImageView.setOnLongClickListener {
            showRemoteWipeInfo(it)
        }
        // Any edit clears that field's error, so an old message does not linger until the next
        // confirm press.
        textInputLayoutNewPassword.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                textInputLayoutNewPassword.error = null
            }
        })
        textInputLayoutCurrentPassword.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                textInputLayoutCurrentPassword.error = null
            }
        })
        textInputLayoutVerifyPassword.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                textInputLayoutVerifyPassword.error = null
            }
        })
    }

    /**
     * Title display is turned off while the up arrow is kept; presses on the arrow arrive in
     * onSupportNavigateUp.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)

        // Set the toolbar as the action bar
        setSupportActionBar(toolbar)

        // Enable the back button in the toolbar
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
    }

    private fun bindViews() {
        loadingView = findViewById(R.id.loading_view)
        // The cast throws ClassCastException if this drawable resource is not an animation-list.
        spinningWheel =
            resources.getDrawable(R.drawable.black_spining_progress_indicator) as AnimationDrawable
        spinningWheelHolder = findViewById(R.id.spinner)
        loadingText = findViewById(R.id.loading_text)

        confirmTextView = findViewById(R.id.tv_confirm)
        textInputLayoutCurrentPassword = findViewById(R.id.textInputLayoutCurrentPassword)
        textInputLayoutNewPassword = findViewById(R.id.textInputLayoutNewPassword)
        textInputLayoutVerifyPassword = findViewById(R.id.textInputLayoutVerifyPassword)
        cbRemoteWipe = findViewById(R.id.cb_remote_wipe)
        infoImageView = findViewById(R.id.iv_info)
    }

    /**
     * While loading, the confirm button is disabled so a second request cannot start; hiding stops
     * the animation and detaches the drawable from its holder.
     */
    fun showLoading(show: Boolean, text: String) {
        if (show) {
            confirmTextView.isEnabled = false
            loadingView.visibility = View.VISIBLE
            loadingText.text = text
            spinningWheelHolder.setImageDrawable(spinningWheel)
            spinningWheel.start()
        } else {
            confirmTextView.isEnabled = true
            loadingView.visibility = View.GONE
            spinningWheel.stop()
            spinningWheelHolder.setImageDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutInt = getLayoutResId()
        // A layout id of 0 falls back to the default layout.
        setContentView(if (layoutInt == 0) R.layout.activity_change_password_active else layoutInt)

        setupToolbar()
        bindViews()
        bindListeners()
    }

    /**
     * The toolbar's up arrow goes through the back-press dispatcher, so it behaves like the system
     * back button; true reports the event as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }


}
