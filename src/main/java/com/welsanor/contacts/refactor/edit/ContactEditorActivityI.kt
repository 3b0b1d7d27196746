/*
 * Shows or hides the phone-number section of the contact editor with the same two-step swap. The
 * layout transition is removed and rows are hidden, then after 150 ms the transition is restored
 * and the rows that should show are made visible again, so their return animates. isCollapsed
 * gives the current state: false collapses the section and true expands it.
 */
package com.welsanor.contacts.refactor.edit

import android.animation.LayoutTransition
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.welsanor.contacts.R
import kotlinx.coroutines.delay
import unnamed.ContactEditorFragment

internal suspend fun ContactEditorFragment.animateNumberLayout(isCollapsed: Boolean): Unit {
    binding.let { b ->
        val defaultLayoutTransition = LayoutTransition()
        if (!isCollapsed) {
            //to collapsed
            b.imageMorePhone.setImageResource(R.drawable.baseline_expand_more_black)
            b.layoutNumbers.layoutTransition = null
            // When collapsed, only the main phone row comes back: it is INVISIBLE for the pause so
            // it keeps its space, while mobile, SMS, other and fax become GONE.
            b.layoutPhoneNumber.visibility = INVISIBLE
            b.layoutMobileNumber.visibility = GONE
            b.layoutSmsNumber.visibility = GONE
            b.layoutOtherNumber.visibility = GONE
            b.layoutFax.visibility = GONE
            delay(150)
            b.layoutNumbers.layoutTransition = defaultLayoutTransition
            b.layoutPhoneNumber.visibility = VISIBLE
        } else {
            //to non collapsed
            b.imageMorePhone.setImageResource(R.drawable.baseline_expand_less_black)
            b.layoutNumbers.layoutTransition = null
            b.layoutPhoneNumber.visibility = INVISIBLE
            b.layoutMobileNumber.visibility = INVISIBLE
            b.layoutSmsNumber.visibility = INVISIBLE
            b.layoutOtherNumber.visibility = INVISIBLE
            b.layoutFax.visibility = INVISIBLE
            delay(150)
            // The transition is attached before any row is made visible, so all five rows animate
            // in on expand.
            b.layoutNumbers.layoutTransition = defaultLayoutTransition
            b.layoutPhoneNumber.visibility = VISIBLE
            b.layoutMobileNumber.visibility = VISIBLE
            b.layoutSmsNumber.visibility = VISIBLE
            b.layoutOtherNumber.visibility = VISIBLE
            b.layoutFax.visibility = VISIBLE
        }
    }
}
