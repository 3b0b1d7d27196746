/*
 * Implements the meeting repository over HTTP: each suspend operation builds an endpoint URL,
 * enqueues a VirtualMeetingRequest on frsipRequestQueue and suspends until a
 * ParsingSuccessListener resumes it with the value that a mapper computes from the JSON response.
 * The mapper classes at the bottom turn that response into meetings, delete results or the form
 * view, and they log timing along the way. Create and update both go through sendVirtualMeeting,
 * and they are told apart only by whether the meeting already has an id. The form view request
 * starts when the repository is constructed and is cached in deferredCall, so every getFormView
 * call shares it until reset or a failure clears it.
 */
package unnamed

import android.content.Context
import com.welsanor.virtualmeeting.network.exceptions.VMNetworkException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import org.json.JSONException
import org.json.JSONObject
import unnamed.Utils.putIfNotNull

/**
 * vid repo for interacting with the remote
 * @param context used for accessing the frsipRequestQueue and deviceId
 */


class RepoRemote(
    context: Context,
    private val debug: Boolean = false
): MeetingRepository {


    private val defaultJson by
        lazy { Json { encodeDefaults = false } }

    val frsipRequestQueue: AddressUtils by
        lazy { AddressUtils.getInstance(context) }

    /***
     * list of virtual meetings
     */
    override suspend fun listVirtualMeetings(
        start: Int,
        limit: Int,
        username: String?,
        meetingType: MeetingType?,
        timezone: Int?,
    ): List<VirtualMeeting> = suspendCoroutine { resume ->
        val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_LIST

        // The same map is passed to buildUrl for the URL and to the request itself; start and
        // limit are always sent.
        val params = hashMapOf<String, String>()
            .apply {
                put("start", start.toString())
                put("limit", limit.toString())
                putIfNotNull("username", username)
                putIfNotNull("timezonediff", timezone?.toString())
            }

        // The list endpoint takes no path segments, only these query parameters.
        val url = ep.buildUrl(emptyArray(), params)

        // make req
        VirtualMeetingRequest(
            frsipRequestQueue, ep.method(), url, params,
            VirtualMeetingRequest.ParsingSuccessListener(resume, object : (JSONObject) -> List<VirtualMeeting> {
                override fun invoke(it: JSONObject): List<VirtualMeeting> {
                    // The lenient json instance is used here, so extra response fields do not
                    // break decoding; a null data list becomes an EndpointException thrown from
                    // inside the mapper.
                    val meetings = json.decodeFromString(MeetingListResult.serializer(), it.toString())
                    return meetings.data
                        ?: throw EndpointException("no virtual meeting found", ep)
                }
            })
        ).enqueue()
    }

    @Throws(VMNetworkException::class, JSONException::class)
    override suspend fun updateVirtualMeeting(virtualMeeting: VirtualMeeting): VirtualMeeting {
        // Update requires an existing id, while createVirtualMeeting requires the opposite, so the
        // two calls never overlap.
        if (virtualMeeting.getId().isNullOrBlank())
            throw IllegalArgumentException("virtualMeetingUpdate cannot be null or blank")

        return sendVirtualMeeting(
            virtualMeeting,
            create = false
        )
    }

    /**
     * Dropping deferredCall makes the next mDeferredCallTo access start a fresh form view request
     * instead of reusing the old result.
     */
    override fun reset() {
        super.reset()
        deferredCall = null
    }

    override suspend fun deleteVirtualMeetings(
        ids: List<String>,
        noEmail: Boolean?,
    ): List<Pair<String, Boolean>> = suspendCoroutine { resume ->
        val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_DELETE

        // true maps to "1" and false to "0"; null leaves the noemail query parameter out entirely,
        // as the branch below shows.
        val noEmailStr = noEmail?.let { if (it) "1" else "0" }
        // For example, ["a","b"] becomes "a,b"; an empty list throws before any request is made.
        val idsString = when (ids.size) {
            0 -> {
                Logger.e("virtualMeetingDelete ids is empty")
                throw Exception("virtualMeetingDelete ids is empty")
            }
            1 -> ids[0]
            else -> ids.joinToString(",")
        }

        // The joined ids form a single path segment.
        val url =
            if (noEmailStr != null) ep.buildUrl(arrayOf(idsString), mapOf("noemail" to noEmailStr))
            else ep.buildUrl(pathParams = arrayOf(idsString))

        // The URL is only logged in debug mode.
        if (debug)
            Logger.d("virtualMeetingDelete with url:$url")

        VirtualMeetingRequest(
            frsipRequestQueue, ep.method(), url, null,
            VirtualMeetingRequest.ParsingSuccessListener(resume, DeleteResultMapper(ids))
        ).enqueue()
    }


    @Throws(VMNetworkException::class, JSONException::class)
    override suspend fun createVirtualMeeting(
        virtualMeeting: VirtualMeeting
    ): VirtualMeeting {
        if (!virtualMeeting.getId().isNullOrBlank())
            throw IllegalArgumentException("virtualMeetingCreate must be null (${virtualMeeting.getId()})")

        return sendVirtualMeeting(virtualMeeting, create = true)
    }

    override suspend fun getVirtualMeeting(
        id: String,
        debugTiming: Boolean,
        tz: Int?,
    ): VirtualMeeting = suspendCoroutine { resume ->
        val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_GET

        // The timezone goes only into the request params, not into this URL.
        val url = ep.buildUrl(pathParams = arrayOf(id))

        val params = tz?.let { mapOf("timezonediff" to it.toString()) }
        // The start time is captured before enqueueing, so the logged duration covers the whole
        // network round trip plus the wait in the queue.
        val req = GetCallback(
            startNanos = System.nanoTime(),
            virtualMeetingId = id,
            repo = this
        )

        VirtualMeetingRequest(
            frsipRequestQueue, ep.method(), url, params,
            VirtualMeetingRequest.ParsingSuccessListener(resume, req)
        ).enqueue()
    }

    /***
     * cached form view request; started when the repo is created
     * and dropped again when it fails or on reset
     */
    private var deferredCall: Deferred<MeetingsResult?>? = null

    /**
     * Reading mDeferredCallTo here starts the form view request at construction. deferredCall must
     * be declared above this block: if its "= null" initializer ran afterwards, it would overwrite
     * the Deferred that the getter stores.
     */
    init { Logger.d("loading mDeferredCallTo.. $mDeferredCallTo")}

    /**
     * The lenient parser shared by the list mapper and, through its repo field, GetCallback; the
     * delete and update mappers use the default Json instead.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override fun getCachedVirtualMeeting(id: String): VirtualMeeting? {
        return super.getCachedVirtualMeeting(id)
    }

    override suspend fun listCachedVirtualMeetings(
        role: String,
        meetingType: MeetingType?,
    ): List<VirtualMeeting> {
        // Returns an empty list whatever the arguments are; no cache is consulted.
        return emptyList()
    }

    /**
     * Returns the cached Deferred if one exists; otherwise it starts requestFormView on
     * GlobalScope and caches the new Deferred, so concurrent callers await one request.
     */
    val mDeferredCallTo: Deferred<MeetingsResult?>
        get() {
            val curr = deferredCall

            // get
            // else request
            return curr ?: (
                GlobalScope
                    .async(start = CoroutineStart.DEFAULT) {
                        try{
                            requestFormView()
                        }catch (e : Exception){
                            // On failure the cache is cleared so a later access retries, and the
                            // Deferred completes with null rather than rethrowing.
                            deferredCall = null
                            null
                        }
                    }.also { deferredCall = it }
                )

        }

    /**
     * The form view endpoint is called with its bare path and no parameters.
     */
    private suspend fun requestFormView(): MeetingsResult = suspendCoroutine { resume ->
        val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_FORM_VIEW
        val callback = FormViewCallback(System.nanoTime())

        VirtualMeetingRequest(
            frsipRequestQueue, ep.method(), ep.path(), null,
            VirtualMeetingRequest.ParsingSuccessListener(resume, callback)
        ).enqueue()
    }

    /**
     * Creates or updates a virtual meeting
     * @param virtualMeeting the virtual meeting to send
     * @param create if true, creates a new meeting, otherwise updates it
     */
    @Throws(VMNetworkException::class, JSONException::class)
    private suspend fun sendVirtualMeeting(
        virtualMeeting: VirtualMeeting,
        create: Boolean
    ): VirtualMeeting
            = suspendCoroutine { resume ->

        if (virtualMeeting.getUsername().isNullOrEmpty()) {
            // A meeting without a username is sent under this device's id, and the passed-in
            // object is modified as a side effect.
            virtualMeeting.setUsername(deviceId)
        }

        // Empty or null attendees stop the send here with an IllegalArgumentException.
        if (virtualMeeting.getAttendees().isNullOrEmpty())
            throw IllegalArgumentException("Attendees list cannot be empty")

        if (virtualMeeting.getAttendees().isNullOrEmpty()) {
            val uke = VMNetworkException(
                "Attendees list cannot be empty",
                mapOf("attendees" to null)
            )
            throw uke
        }

        // Create posts to the bare endpoint path; update appends the meeting id as a path segment.
        val (ep, urlStr) = if (create) {
            val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_CREATE

            ep to ep.path()
        }else {
            val ep = VirtualMeetingEndpoint.VIRTUAL_MEET_UPDATE

            // check if valid id
            val id = virtualMeeting.getId()
            val url =
                if (id.isNullOrEmpty()) {
                    Logger.warning("virtualMeetingUpdate without an id")

                    ep.path()
                }else{
                    ep.buildUrl(pathParams = arrayOf(id))
                }

            ep to url
        }

        // The meeting's fields become the request parameters.
        val params = virtualMeeting
            .toParams()

        VirtualMeetingRequest(
            frsipRequestQueue, ep.method(), urlStr, params,
            VirtualMeetingRequest.ParsingSuccessListener(resume, UpdateCallback(ep, virtualMeeting))
        ).enqueue()
    }


    /***
     * Mapper for [getVirtualMeeting]
     *
     * @param startNanos used to time response
     * @param virtualMeetingId used for logging
     * @param repo used for json
     */
    private class GetCallback(
        private val startNanos: Long,
        private val virtualMeetingId: String,
        private val repo: RepoRemote
    ) : (JSONObject) -> VirtualMeeting {

        override fun invoke(it: JSONObject): VirtualMeeting {
            val finish = System.nanoTime()

            val timeElapsed: Long = finish - startNanos
            Logger.d("virtualMeetingGet for " +
                    "id:$virtualMeetingId finished, took:$timeElapsed nanosecond, " +
                    "which is ${timeElapsed / 1_000_000} millisec")

            // The repo reference exists only so this mapper can use the lenient json instance.
            return repo.json.decodeFromString(VirtualMeeting.VirtualMeetingSerializer.INSTANCE, it.toString())
        }
    }


    private class FormViewCallback(
        private val startNanos: Long
    ) : (JSONObject) -> MeetingsResult {

        override fun invoke(it: JSONObject): MeetingsResult {
            val finish = System.nanoTime()

            // The nanosecond difference is divided by 1_000_000_000, so any duration under one
            // second is logged as 0 seconds.
            val timeElapsed: Long = finish - startNanos
            Logger.d(
                "virtualMeetingFormView took $timeElapsed nanoseconds" +
                        ", which is ${timeElapsed / 1_000_000_000} seconds"
            )

            // The response is parsed by MeetingsResult.parse rather than kotlinx serialization.
            return MeetingsResult.parse(it)
        }
    }

    private class DeleteResultMapper(
        private val ids: List<String>
    ) : (JSONObject) -> List<Pair<String, Boolean>> {
        override fun invoke(it: JSONObject): List<Pair<String, Boolean>> {
            val res = Json.decodeFromString(DeleteResult.serializer(), it.toString())

            // Results are matched to ids by position; for example, ids ["a","b"] with data
            // [success=true, success=false] yield [("a", true), ("b", false)].
            return res
                .data
                .mapIndexed { i, deleteInstance ->
                    ids[i] to deleteInstance.success
                }
        }
    }


    private class UpdateCallback(
        private val ep: VirtualMeetingEndpoint,
        private val virtualMeeting: VirtualMeeting
    ) : (JSONObject) -> VirtualMeeting {

        override fun invoke(it: JSONObject): VirtualMeeting {
            val res = Json.decodeFromString(UpdateResult.serializer(), it.toString()).run {
                // A response that decodes but reports failure is logged and becomes an
                // EndpointException carrying the endpoint.
                if (!isSuccess()) {
                    val err = "response success is false. content:$it"
                    Logger.e(err)
                    throw EndpointException(err, ep)
                }

                getData()
            }

            // return a copy carrying the id from the response
            return VirtualMeeting.`copy$default`(virtualMeeting, res, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null, 262142, null)
        }
    }


    /**
     * This awaits the shared Deferred; a null result, which means the cached request failed, is
     * turned into an exception here.
     */
    override suspend fun getFormView(): MeetingsResult {
        return mDeferredCallTo.await() ?: throw Exception("unable to get mDeferredCallTo")
    }

    /**
     * Computed on first use, which happens when sendVirtualMeeting fills in a missing username.
     */
    val deviceId by
        lazy { AppUtils.DeviceIdHolder.getDeviceId2(context) }
}
