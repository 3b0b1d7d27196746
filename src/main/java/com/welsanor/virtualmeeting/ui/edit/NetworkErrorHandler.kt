/*
 * Coroutine exception handler bound to the edit activity. Each exception it receives is logged
 * with its class name and message. It is then shown in a toast that appends the message, or
 * nothing when null, to a generic network failure text. Finally it is passed to
 * handleNetworkError.
 */
package com.welsanor.virtualmeeting.ui.edit

import com.welsanor.virtualmeeting.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import unnamed.Logger

class NetworkErrorHandler(key: CoroutineExceptionHandler.Key, val activity: VMEditActivity) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    Logger.error("networkContext exception were thrown: ${exception.javaClass.simpleName}, msg:${exception.message}")
    activity.showToast("${activity.getString(R.string.vm_error_unknown_network_failure)}${exception.message.orEmpty()}")
    activity.handleNetworkError(exception)
  }
}
