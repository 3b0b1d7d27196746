/*
 * Shows, in a vertical list, the groups that the view model loads for the user id passed in, and
 * opens a chat when the view model picks one. The activity only wires things up:
 * `MutualGroupsViewModel` loads the groups and reports the selected conversation, and
 * `MutualGroupsAdapter` shows the groups and reaches the same view model.
 */
package com.welsanor.messaging.v2.mutual.groups

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsanor.messaging.v2.activity.IMBaseActivity
import com.welsanor.messaging.v2.message.list.MessageListActivity
import unnamed.MutualGroupsAdapter
import unnamed.MutualGroupsViewModel

/** The groups the signed-in user shares with a user (the `USER_ID` extra); a tap opens the group's chat. */
class MutualGroupsActivity : IMBaseActivity() {
    /**
     * Created through `viewModels()`, so the same instance outlives a configuration change of this
     * activity.
     */
    private val viewModel: MutualGroupsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = MutualGroupsAdapter(this, viewModel)
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel.groups.observe(this) { adapter.setGroups(it) }
        // Each value the view model emits starts one `MessageListActivity`, with the conversation
        // details passed as the "conversation_detail" extra.
        viewModel.selectedConversation.observe(this) { details ->
            startActivity(Intent(this, MessageListActivity::class.java).putExtra("conversation_detail", details))
        }
        // If the `USER_ID` extra is absent, an empty id is passed to `load`.
        viewModel.load(intent.getStringExtra("USER_ID") ?: "")
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
