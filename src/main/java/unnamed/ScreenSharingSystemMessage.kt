/*
 * An OldSystemMessage made from the given text; it adds nothing of its own.
 */
package unnamed

class ScreenSharingSystemMessage(text: String) : OldSystemMessage(text)
