package unnamed

import android.content.Context
import com.android.volley.VolleyError

class GroupsErrorListener(
    context: Context,
    apiClient: ApiClient,
    type: ApiRequest.Type,
    private val callback: GroupListLoader.GroupListCallback?
): ApiRequest.ApiErrorListener(context, apiClient, type) {
    override fun onErrorResponse(error: VolleyError) {
        super.onErrorResponse(error)
        callback?.onError(error.message.orEmpty())
    }
}
