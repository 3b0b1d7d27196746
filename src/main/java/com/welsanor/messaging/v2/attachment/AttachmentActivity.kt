package com.welsanor.messaging.v2.attachment

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.welsanor.messaging.R
import unnamed.MessageWithDetails

/**
 * Shows the attachment of a message (the `extra_messages` extra) in the viewer app that handles its type,
 * through the file provider named by `extra_file_provider_package`.
 */
class AttachmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra("extra_messages") as MessageWithDetails?
        val attachment = message?.attachment
        if (attachment != null) {
            try {
                val file = attachment.getStorageFile(false)
                val uri = FileProvider.getUriForFile(this, intent.getStringExtra("extra_file_provider_package") ?: "", file)
                startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, attachment.fileType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            } catch (e: Exception) {
                Toast.makeText(this, getString(R.string.no_compatible_viewer), Toast.LENGTH_SHORT).show()
            }
        }
        finish()
    }
}
