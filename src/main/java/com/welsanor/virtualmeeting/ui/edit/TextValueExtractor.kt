/*
 * Maps an attendee to its name, giving an empty string when the name is null.
 */
package com.welsanor.virtualmeeting.ui.edit

import unnamed.Attendee

object TextValueExtractor : (Attendee) -> CharSequence {
  override fun invoke(attendee: Attendee) = attendee.attendeeName.orEmpty()
}
