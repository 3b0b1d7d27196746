package unnamed

import com.android.volley.Request

/**
 * The server's virtual-meeting REST calls: HTTP method and path (relative to the REST base url;
 * `{}` marks a path parameter).
 */
enum class VirtualMeetingEndpoint(private val method: Int, private val path: String) {
    VIRTUAL_MEET_LIST(Request.Method.GET, "get/virtualmeeting/view/list"),
    VIRTUAL_MEET_GET(Request.Method.GET, "get/virtualmeeting/view/{}"),
    VIRTUAL_MEET_CREATE(Request.Method.POST, "post/virtualmeeting"),
    VIRTUAL_MEET_UPDATE(Request.Method.PUT, "put/virtualmeeting/{}"),
    VIRTUAL_MEET_DELETE(Request.Method.DELETE, "delete/virtualmeeting/{}"),
    VIRTUAL_MEET_FORM_VIEW(Request.Method.GET, "get/virtualmeeting/view/form");

    fun method(): Int = method

    fun path(): String = path

    /** The path with [pathParams] put in its `{}` in order, and [params] as the query string. */
    fun buildUrl(pathParams: Array<String> = emptyArray(), params: Map<String, String>? = null): String {
        var url = path
        pathParams.forEach { url = url.replaceFirst("{}", java.net.URLEncoder.encode(it, "UTF-8")) }
        if (params.isNullOrEmpty()) return url
        return url + "?" + params.entries.joinToString("&") {
            java.net.URLEncoder.encode(it.key, "UTF-8") + "=" + java.net.URLEncoder.encode(it.value, "UTF-8")
        }
    }
}
