/*
 * Shows the loaded groups by name in a plain list and ends with the tapped group's name and id as
 * the result, or with a cancelled result. The group list is requested once in onCreate. The
 * callback fills two parallel lists, the groups in this class and their names in the adapter, in
 * the same order, so a tapped row's position indexes the matching group.
 */
package com.welsanor.meetMe.conference.details.participants.invite

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

import unnamed.GroupListLoader
import unnamed.MeetGroup

/**
 * Picks a group to invite into a meet-me conference; returns its "name" and "id" extras.
 */
class InviteGroupActivity : AppCompatActivity(), GroupListLoader.GroupListCallback {
    private val groups = ArrayList<MeetGroup>()
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that backing out, or a load error that finishes the screen, reports
        // cancelled.
        setResult(Activity.RESULT_CANCELED)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList<String>())
        val listView = ListView(this)
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> onGroupPicked(groups[position]) }
        setContentView(listView)
        GroupListLoader.fetchGroups(this, 0, 100, this)
    }

    override fun onSuccess(groups: ArrayList<MeetGroup>) {
        this.groups.clear()
        this.groups.addAll(groups)
        adapter.clear()
        adapter.addAll(groups.map { it.name })
    }

    override fun onError(message: String) {
        finish()
    }

    private fun onGroupPicked(group: MeetGroup) {
        setResult(Activity.RESULT_OK, Intent().putExtra("name", group.name).putExtra("id", group.id))
        finish()
    }
}
