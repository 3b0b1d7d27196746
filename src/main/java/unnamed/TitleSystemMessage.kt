/*
 * A system message built from its text alone.
 */
package unnamed

import android.content.Context

class TitleSystemMessage(context: Context, text: String) : OldSystemMessage(text)
