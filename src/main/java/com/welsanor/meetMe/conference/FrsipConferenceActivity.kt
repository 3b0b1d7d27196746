/*
 * Hosts the conference list: onCreate inflates the layout and toolbar, then initFragment puts the
 * subclass's list fragment in flContainer and wires a presenter to it with this activity as
 * callback. Picking a number starts the subclass's details activity with that number as an extra.
 */
package com.welsanor.meetMe.conference

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.welsanor.meetMe.R
import com.welsanor.meetMe.conference.details.FrsipConferenceDetailsActivity

import unnamed.ConferenceListFragment
import unnamed.ConferencePresenter

abstract class FrsipConferenceActivity : AppCompatActivity(), ConferenceListPresenter.ConferenceCallback {

    lateinit var presenter: ConferencePresenter

    override fun onNumberSelected(conferenceNumber: String) {
        // The details screen reads this extra in its onCreate, and an absent one becomes an empty
        // number.
        startActivity(Intent(this, getDetailsActivityClass()).apply {
            putExtra(FrsipConferenceDetailsActivity.conferenceNumberKey, conferenceNumber)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conference)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation acts as back, and the item still goes to super.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    abstract fun createConferenceFragment(): ConferenceListFragment
    abstract fun getDetailsActivityClass(): Class<out FrsipConferenceDetailsActivity>

    fun initFragment() {
        val fragment = createConferenceFragment()
        presenter = ConferenceListPresenter(this, fragment, this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContainer, fragment)
            .commit()
    }
}
