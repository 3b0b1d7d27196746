/*
 * Sets the fixed result code 1234 on the activity, then finishes it.
 */
package com.welsanor.messaging.v2.one.to.one.info

class ResultFinisher(
    private val activity: OneToOneInfoActivity,
) : () -> Unit {
    override fun invoke() {
        activity.setResult(1234)
        activity.finish()
    }
}
