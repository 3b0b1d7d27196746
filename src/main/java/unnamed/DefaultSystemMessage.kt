/*
 * An OldSystemMessage built from the given text.
 */
package unnamed

import android.content.Context

class DefaultSystemMessage(context: Context, text: String) : OldSystemMessage(text)
