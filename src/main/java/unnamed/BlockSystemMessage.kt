/*
 * A system message whose only input is its text, passed unchanged to OldSystemMessage.
 */
package unnamed

class BlockSystemMessage(text: String) : OldSystemMessage(text)
