/*
 * Chat system message built from its text through OldSystemMessage's constructor.
 */
package unnamed

import android.content.Context

class AvatarSystemMessage(context: Context, text: String, isOwn: Boolean) : OldSystemMessage(text)
