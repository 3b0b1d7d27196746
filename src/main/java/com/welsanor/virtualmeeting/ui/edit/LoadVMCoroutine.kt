/*
 * Suspending function object that fetches the form view from the activity's repository and returns
 * its MeetingsResult to the calling coroutine.
 */
package com.welsanor.virtualmeeting.ui.edit

import kotlinx.coroutines.CoroutineScope
import unnamed.MeetingsResult

class LoadVMCoroutine(val activity: VMEditActivity) : suspend (CoroutineScope) -> MeetingsResult {
  override suspend fun invoke(scope: CoroutineScope): MeetingsResult {
    return activity.repository.getFormView()
  }
}
