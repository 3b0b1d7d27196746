/*
 * A group-chat system message that keeps its text as an old system message.
 */
package unnamed

import android.content.Context

class MucSystemMessage(context: Context, text: String) : OldSystemMessage(text)
