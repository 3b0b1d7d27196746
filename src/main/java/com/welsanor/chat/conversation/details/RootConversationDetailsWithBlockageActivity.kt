/*
 * Shows a contact's name, address and avatar, and lets the user block or unblock that contact for
 * instant messages, for calls or for everything. Each button click writes its block type into the
 * shared blockageState and starts a block or unblock action. Whichever callback then fires redraws
 * the buttons from the stored block state through updateBlockButtons. That redraw also hides the
 * progress bar that was shown when the action began. The contact address comes from the launching
 * intent and is read in onCreate before the first redraw.
 */
package com.welsanor.chat.conversation.details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import welsanor.com.root.R

import org.linphone.RootApplication

import unnamed.BlockAction
import unnamed.BlockageState
import unnamed.ContactSyncHelper
import unnamed.JidFormatter
import unnamed.MessagingUtils
import unnamed.UnblockAction
import unnamed.XmppSession

class RootConversationDetailsWithBlockageActivity : AppCompatActivity() {

    private lateinit var contactPictureImageView: ImageView
    private lateinit var blockIM: Button
    private lateinit var blockCall: Button
    private lateinit var blockAll: Button
    private lateinit var name: TextView
    private lateinit var jid: TextView
    private lateinit var progressBarLoading: ProgressBar

    /**
     * Contact address read from the launching intent extra; every block state lookup and the
     * avatar load use it.
     */
    private var contactJid = ""
    /**
     * One mutable request object shared by every action; blockType is overwritten on each click,
     * while jid, ownJid, name and number are filled once in onCreate.
     */
    private val blockageState = BlockageState()

    /**
     * The listeners are kept as fields so updateBlockButtons can swap each button between its
     * block and unblock variant on every redraw without creating new objects.
     */
    private val blockCallListener = View.OnClickListener {
        onBlockCallClick(it)
    }

    private val unblockCallListener = View.OnClickListener {
        onUnblockCallClick(it)
    }

    private val blockImListener = View.OnClickListener {
        onBlockImClick(it)
    }

    private val unblockImListener = View.OnClickListener {
        onUnblockImClick(it)
    }

    private val blockAllListener = View.OnClickListener {
        onBlockAllClick(it)
    }

    private val unblockAllListener = View.OnClickListener {
        onUnblockAllClick(it)
    }

    /**
     * Each click handler sets blockType first because blockContact and unblockContact take no
     * parameter and read the type from the shared blockageState; the view argument is not used.
     */
    private fun onBlockCallClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.Call
        blockContact()
    }

    private fun onUnblockCallClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.Call
        unblockContact()
    }

    private fun onBlockImClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.IM
        blockContact()
    }

    private fun onUnblockImClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.IM
        unblockContact()
    }

    private fun onBlockAllClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.All
        blockContact()
    }

    private fun onUnblockAllClick(view: View) {
        blockageState.blockType = BlockageState.BlockType.All
        unblockContact()
    }

    private fun refreshButtonsAfterChange() {
        updateBlockButtons()
    }

    /**
     * Shows the progress bar, then hands blockageState to the block action; success and failure
     * both end in a redraw, which hides the bar again, and failure also shows a long toast.
     */
    private fun blockContact() {
        progressBarLoading.visibility = View.VISIBLE
        BlockAction.Callback.execute(this, blockageState, object : BlockAction.Callback() {
            override fun onSuccess() {
                refreshButtonsAfterChange()
            }

            override fun onFailure() {
                Toast.makeText(this@RootConversationDetailsWithBlockageActivity, getString(R.string.block_failed_message), Toast.LENGTH_LONG).show()
                refreshButtonsAfterChange()

            }
        })
    }

    /**
     * Mirror of blockContact for removing a block, with its own failure message.
     */
    private fun unblockContact() {
        progressBarLoading.visibility = View.VISIBLE
        UnblockAction.Callback.execute(this, blockageState, object : UnblockAction.Callback() {
            override fun onSuccess() {
                refreshButtonsAfterChange()

            }

            override fun onFailure() {
                Toast.makeText(this@RootConversationDetailsWithBlockageActivity, getString(R.string.unblock_failed_message), Toast.LENGTH_LONG).show()
                refreshButtonsAfterChange()
            }
        })
    }

    // Switches each button between its block and unblock action according to the stored block state
    private fun updateBlockButtons() {
        // A non-null result from getBlockState is treated as blocked for that type; every redraw
        // queries all three types again.
        val blockInfoIm = XmppSession.getBlockState(this, contactJid, BlockageState.BlockType.IM)
        val blockInfoCall = XmppSession.getBlockState(this, contactJid, BlockageState.BlockType.Call)
        val blockInfoAll = XmppSession.getBlockState(this, contactJid, BlockageState.BlockType.All)

        // Start from the all-unblocked layout each time so that no text, listener or visibility
        // left over from a previous redraw survives.
        blockIM.setText(R.string.block_im)
        blockCall.setText(R.string.block_call)
        blockAll.setText(R.string.block_all)
        blockIM.setOnClickListener(blockImListener)
        blockCall.setOnClickListener(blockCallListener)
        blockAll.setOnClickListener(blockAllListener)

        blockIM.visibility = View.VISIBLE
        blockCall.visibility = View.VISIBLE
        blockAll.visibility = View.VISIBLE

        // An IM or call block hides Block all; with IM blocked and calls not, the screen shows
        // Unblock IM and Block call only.
        if (blockInfoIm != null) {
            blockIM.setOnClickListener(unblockImListener)
            blockIM.setText(R.string.unblock_im)
            blockAll.visibility = View.GONE
        }
        if (blockInfoCall != null) {
            blockCall.setText(getString(R.string.unblock_call))
            blockCall.setOnClickListener(unblockCallListener)
            blockAll.visibility = View.GONE
        }

        // Checked last so it overrides both cases above: when everything is blocked, only Unblock
        // all remains, whatever the IM and call results were.
        if (blockInfoAll != null) {
            blockIM.visibility = View.GONE
            blockCall.visibility = View.GONE
            blockAll.visibility = View.VISIBLE
            blockAll.setOnClickListener(unblockAllListener)
            blockAll.setText(R.string.unblock_all)
        }

        // Hides the bar shown by blockContact or unblockContact; this also runs on the first
        // redraw from onCreate.
        progressBarLoading.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_conversation_details_with_blockage)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setSubtitle("")
        // Set before updateBlockButtons below, which looks up block state by this address.
        contactJid = intent.extras?.getString("com.welsanor.messaging.application.MessagingApplication.JID").toString()

        blockIM = findViewById(R.id.block_chat)
        blockCall = findViewById(R.id.block_call)
        blockAll = findViewById(R.id.block_all)
        progressBarLoading = findViewById(R.id.loading_view)

        // The three buttons and the progress bar are lateinit and must be bound above before this
        // call.
        updateBlockButtons()

        contactPictureImageView = findViewById(R.id.contactPicture)
        name = findViewById(R.id.name)
        jid = findViewById(R.id.jid)

        name.text = (application as RootApplication).getDisplayName(contactJid)
        jid.text = contactJid

        // The shared request is filled here once; name and number stay empty, and only the block
        // type changes afterwards.
        blockageState.jid = contactJid
        blockageState.ownJid = JidFormatter.format(MessagingUtils.getInstance().getBareJid(this))
        blockageState.name = ""
        blockageState.number = ""

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The avatar is reloaded each time the screen returns to the foreground, with the
        // incoming-call avatar drawable passed along.
        ContactSyncHelper.loadAvatar(this, contactPictureImageView, contactJid, R.drawable.uchat_incomingcall_avatar, false)
    }

}
