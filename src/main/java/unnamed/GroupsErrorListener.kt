/*
 * Runs the base request error handling first, then passes the failure to the optional group-list
 * callback with the error's message, or an empty string when it has none.
 */
package unnamed

import android.content.Context
import com.android.volley.VolleyError

class GroupsErrorListener(
    context: Context,
    apiClient: AddressUtils,
    type: ApiRequest.RequestType,
    private val callback: GroupListLoader.GroupListCallback?
): ApiRequest.ErrorHandler(context, apiClient, type) {
    override fun onErrorResponse(error: VolleyError) {
        super.onErrorResponse(error)
        callback?.onError(error.message.orEmpty())
    }
}
