/*
 * Builds an OldSystemMessage from the given text, adding nothing of its own.
 */
package unnamed

import android.content.Context

class HotlineStatusSystemMessage(context: Context, text: String) : OldSystemMessage(text)
