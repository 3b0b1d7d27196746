package unnamed

import android.content.Context
import com.welsanor.messaging.R
import kotlinx.coroutines.CoroutineScope

class ShareLocationJob(
    private val context: Context,
    val viewModel: BroadcastMessageListViewModel,
    private val location: SharedLocation,
    private val name: String,
    private val serverName: String
) : suspend (CoroutineScope) -> Unit {


     override suspend fun invoke(scope: CoroutineScope) {
        val stanzaId = MessagingUtils.getInstance().generateId(context)
         viewModel.getBroadcastGroups()?.let {
            it.forEach { broadcastList ->
                Logger.d("broadcastList: $broadcastList")
                viewModel.getMessageSenderOf().shareLocation(
                    context,
                    stanzaId!!,
                    broadcastList,
                    viewModel.getBroadcastModeFlag(),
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
        viewModel.sendMessage(messageBody, attachment = locationAttachment)


    }
}
