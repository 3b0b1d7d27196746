/*
 * Dialog-styled screen for renaming a group. It takes the current name from the "group_name"
 * extra, prefills it, and on confirm sends any changed name to the view model. It reports the
 * outcome in a Snackbar and closes only on success. A KeyboardView wires the emoji panel to the
 * text field, and the emoji fragment callbacks insert or delete characters in that same field.
 */
package com.welsanor.messaging.v2.edit.group.name

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welsanor.messaging.R
import com.google.android.material.snackbar.Snackbar
import com.rockerhieu.emojicon.EmojiconGridFragment
import com.rockerhieu.emojicon.EmojiconsFragment
import com.rockerhieu.emojicon.emoji.Emojicon
import kotlinx.coroutines.launch
import unnamed.EditGroupNameViewModel
import unnamed.KeyboardView
import unnamed.Outcome
import unnamed.ViewModelFactory

/**
 * Edit Group Name Dialog Activity
 */
class EditGroupNameDialogActivity : AppCompatActivity(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private lateinit var etGroupName: EditText
    private lateinit var cancelButton: Button
    private lateinit var sureButton: Button
    private lateinit var flEmojicon: LinearLayout
    private lateinit var emojiconsButton: ImageView
    private lateinit var emojiconsPopup: KeyboardView

    // Get the group name from the intent extra.
    private val groupName: String by lazy {
        // A missing extra gives an empty string, so an empty field then counts as unchanged in
        // updateGroupName.
        intent.getStringExtra("group_name") ?: ""
    }

    private val viewModel: EditGroupNameViewModel by viewModels {
        // The view model is created on first access, from the application and the intent extras.
        ViewModelFactory.create(application, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_group_name)

        // This must run after setContentView, because initViews looks up views in that layout.
        initViews()
    }

    fun initViews() {
        etGroupName = findViewById(R.id.et_group_name)
        etGroupName.setText(groupName)

        cancelButton = findViewById(R.id.dialog_btn_cancel)
        cancelButton.setOnClickListener { finish() }

        sureButton = findViewById(R.id.dialog_btn_sure)
        sureButton.setOnClickListener { updateGroupName() }

        // Emoji popup
        flEmojicon = findViewById(R.id.flEmojicon)
        emojiconsButton = findViewById(R.id.emoticonShow)

        emojiconsPopup = KeyboardView(this, etGroupName, flEmojicon, null, emojiconsButton)
        // setup is called right after construction, before the user can touch the emoji button.
        emojiconsPopup.setup()
    }

    fun updateGroupName() {
        val newName = etGroupName.text.toString()

        // The comparison is exact, with no trimming, so "Team " differs from "Team". An empty name
        // is not rejected here.
        if (groupName == newName) {
            Snackbar.make(etGroupName, getString(R.string.name_is_same), Snackbar.LENGTH_SHORT)
                .show()
            return
        }

        // lifecycleScope cancels this coroutine if the activity is destroyed before
        // updateGroupName finishes.
        lifecycleScope.launch {
            // On Success the dialog shows the returned message and closes. Any other outcome shows
            // a generic failure and leaves the dialog open so the user can retry.
            viewModel.updateGroupName(newName) { result ->
                when (result) {
                    is Outcome.Success -> {
                        Snackbar.make(etGroupName, result.message, Snackbar.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                    else -> {
                        Snackbar.make(etGroupName, getString(R.string.name_update_failed),
                                Snackbar.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        // Inserts the chosen emoji into the name field; both callbacks act only on etGroupName.
        EmojiconsFragment.input(etGroupName, emojicon)
    }

    override fun onEmojiconBackspaceClicked(view: View?) {
        EmojiconsFragment.backspace(etGroupName)
    }
}
