/*
 * Shows or hides the extra company rows of the contact editor in two steps. First the layout
 * transition is turned off and the rows are hidden. After a 150 ms suspend the transition is put
 * back and the rows that should show are made visible, so only their appearance animates.
 * isCollapsed is the current state: false collapses the section and true expands it.
 */
package com.welsanor.contacts.refactor.edit

import android.animation.LayoutTransition
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.welsanor.contacts.R
import kotlinx.coroutines.delay
import unnamed.ContactEditorFragment

internal suspend fun ContactEditorFragment.animateCompanyLayout(isCollapsed: Boolean): Unit {
    binding.let { b ->
        val defaultLayoutTransition = LayoutTransition()
        if (!isCollapsed) {
            //to collapsed
            b.imageMoreCompany.setImageResource(R.drawable.baseline_expand_more_black)
            b.layoutCompanies.layoutTransition = null
            // INVISIBLE keeps the company row's space during the pause, while GONE on job title
            // and department removes theirs at once.
            b.layoutCompany.visibility = INVISIBLE
            b.layoutJobTitle.visibility = GONE
            b.layoutDepartment.visibility = GONE
            // delay suspends the coroutine rather than blocking the UI thread, so this must be
            // called from a coroutine.
            delay(150)
            b.layoutCompanies.layoutTransition = defaultLayoutTransition
            b.layoutCompany.visibility = VISIBLE
        } else {
            //to non collapsed
            b.imageMoreCompany.setImageResource(R.drawable.baseline_expand_less_black)
            b.layoutCompanies.layoutTransition = null
            b.layoutCompany.visibility = INVISIBLE
            b.layoutJobTitle.visibility = INVISIBLE
            b.layoutDepartment.visibility = INVISIBLE
            delay(150)
            b.layoutCompanies.layoutTransition = defaultLayoutTransition
            b.layoutCompany.visibility = VISIBLE
            b.layoutJobTitle.visibility = VISIBLE
            b.layoutDepartment.visibility = VISIBLE
        }
    }
}
