package com.welsanor.messaging.v2.group.info

/**
 * Calls the activity's setResult(1234) and finish() methods.
 */
class SetResultAndFinishAction(private val activity: GroupInfoActivity) : () -> Unit {
    private fun setResultAndFinish() {
        // The result code must be set before finish() to reach the caller.
        activity.setResult(1234)
        activity.finish()
    }

    override operator fun invoke() {
        setResultAndFinish()
    }
}
