package com.welsanor.messaging.v2.attachment

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import unnamed.AttachmentFragment
import unnamed.AttachmentViewModel
import unnamed.ConversationDetails
import unnamed.MessageWithDetails
import unnamed.UnamedCommonAttachmentFragment

/**
 * The files and images of a conversation (`extra_conversation_detail`): with `extra_position` -2 (the info screens'
 * media) a grid, where a tap opens the pager; else the pager at the message `extra_messages`. The pages open their
 * files through the file provider `extra_file_provider_package`.
 */
class AttachmentActivity : AppCompatActivity() {

    private val viewModel: AttachmentViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.load(
            intent.getSerializableExtra("extra_conversation_detail") as ConversationDetails?,
            intent.getSerializableExtra("extra_messages") as MessageWithDetails?,
            intent.getStringExtra("extra_file_provider_package") ?: ""
        )
        if (savedInstanceState == null) {
            val first = if (intent.getIntExtra("extra_position", -2) == -2) UnamedCommonAttachmentFragment() else AttachmentFragment()
            supportFragmentManager.beginTransaction().add(android.R.id.content, first).commit()
        }
    }

    /** Opens the pager at the attachment tapped in the grid. */
    fun showAttachment(position: Int) {
        viewModel.setCurrentPosition(position)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, AttachmentFragment()).addToBackStack(null).commit()
    }
}
