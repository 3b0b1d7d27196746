/*
 * Shows or hides the name section of the contact editor. Layout transitions are turned off while
 * rows are hidden, and after 150 ms they are turned back on so the rows that reappear animate in.
 * isCollapsed gives the current state: false collapses the section and true expands it.
 */
package com.welsanor.contacts.refactor.edit

import android.animation.LayoutTransition
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.welsanor.contacts.R
import kotlinx.coroutines.delay
import unnamed.ContactEditorFragment

internal suspend fun ContactEditorFragment.animateNameLayout(isCollapsed: Boolean): Unit {
    binding.let { b ->
        val defaultLayoutTransition = LayoutTransition()
        if (!isCollapsed) {
            //to collapsed
            b.imageMore.setImageResource(R.drawable.baseline_expand_more_black)
            b.layoutNames.layoutTransition = null
            b.layoutFirstName.visibility = INVISIBLE
            b.layoutLastName.visibility = INVISIBLE
            // When collapsed, only first and last name stay: they are INVISIBLE during the pause
            // so they keep their space, while title and other name are GONE and stay removed.
            b.layoutNameTitle.visibility = GONE
            b.layoutOtherName.visibility = GONE
            delay(150)
            b.layoutNames.layoutTransition = defaultLayoutTransition
            b.layoutFirstName.visibility = VISIBLE
            b.layoutLastName.visibility = VISIBLE
        } else {
            //to non collapsed
            b.imageMore.setImageResource(R.drawable.baseline_expand_less_black)
            b.layoutNames.layoutTransition = null
            b.layoutFirstName.visibility = INVISIBLE
            b.layoutLastName.visibility = INVISIBLE
            // On expand all four rows are hidden first so that they all reappear together under
            // the restored transition.
            b.layoutNameTitle.visibility = INVISIBLE
            b.layoutOtherName.visibility = INVISIBLE
            delay(150)
            b.layoutNames.layoutTransition = defaultLayoutTransition
            b.layoutNameTitle.visibility = VISIBLE
            b.layoutOtherName.visibility = VISIBLE
            b.layoutFirstName.visibility = VISIBLE
            b.layoutLastName.visibility = VISIBLE
        }
    }
}
