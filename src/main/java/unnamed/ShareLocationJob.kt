/*
 * Sends a location to every broadcast group, then shows it locally as a pending message.
 */
package unnamed

import android.content.Context
import com.welsanor.messaging.R
import kotlinx.coroutines.CoroutineScope

class ShareLocationJob(
    private val context: Context,
    val viewModel: BroadcastMessageListViewModel,
    private val location: LocationExtension,
    private val name: String,
    private val serverName: String
) : suspend (CoroutineScope) -> Unit {


     override suspend fun invoke(scope: CoroutineScope) {
        // One stanza id is generated and reused for every group's shareLocation call and for the
        // local Location2 attachment.
        val stanzaId = MessagingUtils.getInstance().generateId(context)
         // When broadcastGroups is null nothing is sent, but the pending message below is still
         // added.
         viewModel.broadcastGroups?.let {
            it.forEach { broadcastList ->
                Logger.d("broadcastList: $broadcastList")
                viewModel.xmppManager.shareLocation(
                    context,
                    stanzaId!!,
                    broadcastList,
                    viewModel.isBroadcastModeEnabled(),
                    location,
                    name, serverName
                )
            }
        }

        val isLive = location.isLive
        val latitude = location.latitude
        val longitude = location.longitude
        val locationAttachment =
            Location2(stanzaId!!, isLive, latitude, longitude)
        val messageBody =
            context.resources.getString(R.string.location_attachment)
        // The pending entry's body is the localized location_attachment text, with the coordinates
        // and live flag attached.
        viewModel.addPendingMessage(messageBody, location = locationAttachment)


    }
}
