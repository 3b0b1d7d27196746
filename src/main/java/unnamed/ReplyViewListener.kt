/*
 * ReplyView calls this after hiding the quote when its close button is tapped.
 */
package unnamed

interface ReplyViewListener {
    fun onReplyCancelled()
}
