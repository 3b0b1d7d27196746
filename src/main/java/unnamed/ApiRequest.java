/*
 * Builds the app's REST calls over Volley. Each RequestType constant picks a log label, an HTTP
 * method and a relative path, and the constructor joins these into one request. buildUrl fills
 * path segments from paramValues; for GET types it also appends params as a query string. For POST
 * types the constructor keeps params, so getParams returns them as the form body. getHeaders adds
 * the content type, user agent, app token and a seconds timestamp, and ErrorHandler and
 * ResponseLogger are listeners callers can pass in to log outcomes. A new constant has to be added
 * to the enum, allValues, getTypeName, getHttpMethod and buildUrl together.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.welsanor.messaging.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class ApiRequest extends BaseRequest {

    /**
     * Simple class name, usable as a log tag; nothing in this class reads it.
     */
    public static final String TAG = ApiRequest.class.getSimpleName();

    /**
     * Returns the label used in log lines and passed to ErrorHandler's base class as the request
     * name. Labels equal the constant names except GetUnreadMessages, which yields
     * "getUnreadMessages" with a lower-case g, so log searches must match that spelling. A null
     * argument throws NullPointerException from the switch.
     */
    public static String getTypeName(RequestType requestType) {
        switch (requestType) {
            case Initialize:
                return "Initialize";
            case GetUnreadMessages:
                return "getUnreadMessages";
            case GroupGet:
                return "GroupGet";
            case GroupHistoryGet:
                return "GroupHistoryGet";
            case GroupCreate:
                return "GroupCreate";
            case GroupMemberAdd:
                return "GroupMemberAdd";
            case GroupMemberRemove:
                return "GroupMemberRemove";
            case GroupMemberToAdmin:
                return "GroupMemberToAdmin";
            case GroupNameUpdate:
                return "GroupNameUpdate";
            case AttachmentDownload:
                return "AttachmentDownload";
            case AttachmentUpload:
                return "AttachmentUpload";
            case SendDiagnose:
                return "SendDiagnose";
            case PhonebookCreate:
                return "PhonebookCreate";
            case PhonebookUpdate:
                return "PhonebookUpdate";
            case PhonebookDelete:
                return "PhonebookDelete";
            case PhonebookRecordGet:
                return "PhonebookRecordGet";
            case UchatGetProfile:
                return "UchatGetProfile";
            case InitChatLog:
                return "InitChatLog";
            case GroupAvatarUpdate:
                return "GroupAvatarUpdate";
            case UserAvatarUpdate:
                return "UserAvatarUpdate";
            case GroupAvatarRequest:
                return "GroupAvatarRequest";
            case UserAvatarRequest:
                return "UserAvatarRequest";
            case GetContactDetailsFromDifferentServer:
                return "GetContactDetailsFromDifferentServer";
            case LoadMoreMessages:
                return "LoadMoreMessages";
            case LoadMoreGroupMessages:
                return "LoadMoreGroupMessages";
            case GetMessagesState:
                return "GetMessagesState";
            case GetSingleMessagesState:
                return "GetSingleMessagesState";
            case GetGroupMessagesState:
                return "GetGroupMessagesState";
            case PrepareSMSAccount:
                return "PrepareSMSAccount";
            case OverrideSchedule:
                return "OverrideSchedule";
            case GetStatusAndTimeSlot:
                return "GetStatusAndTimeSlot";
            case StatusCreate:
                return "StatusCreate";
            case StatusUpdate:
                return "StatusUpdate";
            case StatusDelete:
                return "StatusDelete";
            case TimeSlotCreate:
                return "TimeSlotCreate";
            case TimeSlotUpdate:
                return "TimeSlotUpdate";
            case TimeSlotDelete:
                return "TimeSlotDelete";
            case TimeSlotStatusUpdate:
                return "TimeSlotStatusUpdate";
            case TimeSlotPriorityUpdate:
                return "TimeSlotPriorityUpdate";
            case ScheduleGet:
                return "ScheduleGet";
            case ScheduleActivate:
                return "ScheduleActivate";
            case OverrideDelete:
                return "OverrideDelete";
            case CallForwardGet:
                return "CallForwardGet";
            case NumberIdGet:
                return "NumberIdGet";
            case CallForwardNumberSet:
                return "CallForwardNumberSet";
            case CurrentStatusSet:
                return "CurrentStatusSet";
            case CurrentStatusClear:
                return "CurrentStatusClear";
            case GetVoiceMails:
                return "GetVoiceMails";
            case ReadVoiceMail:
                return "ReadVoiceMail";
            case DeleteVoiceMail:
                return "DeleteVoiceMail";
            case DownloadVoiceMail:
                return "DownloadVoiceMail";
            case GetGreetings:
                return "GetGreetings";
            case DeleteGreetings:
                return "DeleteGreetings";
            case DownloadGreetings:
                return "DownloadGreetings";
            case GetConferences:
                return "GetConferences";
            case KickParticipant:
                return "KickParticipant";
            case MuteParticipant:
                return "MuteParticipant";
            case UnmuteParticipant:
                return "UnmuteParticipant";
            case ConferenceLock:
                return "ConferenceLock";
            case ConferenceUnlock:
                return "ConferenceUnlock";
            case InviteParticipant:
                return "InviteParticipant";
            case ConferencePasswordUpdate:
                return "ConferencePasswordUpdate";
            case GetGroupsList:
                return "GetGroupsList";
            // Every constant declared in RequestType has a case above, so "n/a" appears only for a
            // constant added to the enum without a matching case here.
            default:
                return "n/a";
        }
    }

    // returns 1 for POST, 0 for GET
    public static int getHttpMethod(RequestType requestType, boolean logRequest) {
        // The value goes straight into the base constructor as the Volley method, where
        // Request.Method uses 0 for GET and 1 for POST. Put- and delete-style calls are sent as
        // POST too, and the verb lives in the path prefix chosen by buildUrl: StatusUpdate, for
        // example, goes out as POST to "put/<appUrl>/number/status/<id>".
        int method;
        switch (requestType) {
            case Initialize:
            case GroupCreate:
            case GroupMemberAdd:
            case GroupMemberRemove:
            case GroupMemberToAdmin:
            case GroupNameUpdate:
            case AttachmentUpload:
            case SendDiagnose:
            case PhonebookCreate:
            case PhonebookUpdate:
            case PhonebookDelete:
            case GroupAvatarUpdate:
            case UserAvatarUpdate:
            case PrepareSMSAccount:
            case OverrideSchedule:
            case StatusCreate:
            case StatusUpdate:
            case StatusDelete:
            case TimeSlotCreate:
            case TimeSlotUpdate:
            case TimeSlotDelete:
            case TimeSlotStatusUpdate:
            case TimeSlotPriorityUpdate:
            case ScheduleActivate:
            case OverrideDelete:
            case CallForwardNumberSet:
            case CurrentStatusSet:
            case CurrentStatusClear:
            case ReadVoiceMail:
            case DeleteVoiceMail:
            case DeleteGreetings:
            case KickParticipant:
            case MuteParticipant:
            case UnmuteParticipant:
            case ConferenceLock:
            case ConferenceUnlock:
            case InviteParticipant:
            case ConferencePasswordUpdate:
                method = 1;
                break;
            // Any type not listed above falls to GET, including every type whose path buildUrl
            // starts with "get/" or "v1/get/" or "v2/get/".
            default:
                method = 0;
                break;
        }

        // Only the constructor passes true, so each request logs one banner such as "**********
        // Request: GroupCreate (POST) **********". buildUrl and the constructor's second check
        // pass false, so deciding the method again adds no duplicate line.
        if (logRequest) {
            Logger.log("********** Request: " + getTypeName(requestType) + " " + (method == 1 ? "(POST)" : "(GET)") + " **********");
        }

        return method;
    }

    /**
     * Error listener that runs the base class handling and then writes one log line with the
     * request label, the error text and the HTTP status.
     */
    public static class ErrorHandler extends BaseErrorListener {

        public ErrorHandler(Context context, RequestType requestType) {
            // Delegates with the chat manager held by the MessagingUtils singleton as the
            // apiClient.
            this(context, MessagingUtils.getInstance().getChatManager(), requestType);
        }

        public ErrorHandler(Context context, AddressUtils apiClient, RequestType requestType) {
            // The request name comes from getTypeName. The anonymous callback captures the given
            // context, so the sign-out intent is broadcast through that Context; the log lines
            // before and after show whether sendBroadcast returned.
            super(apiClient, getTypeName(requestType), new BaseErrorListener.TokenInvalidCallback() {
                @Override
                public void onInvalidToken() {
                    Logger.log("Sending automatic signout broadcast");
                    context.sendBroadcast(new Intent("com.welsanor.frsiplibrary.application.frsipapplication.AUTOMATIC_SIGN_OUT_BROADCAST"));
                    Logger.log("Automatic signout broadcast sent");
                }
            });
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Routing through logError means callers that invoke logError directly get the same
            // base handling plus the log line.
            logError(error);
        }

        public void logError(VolleyError error) {
            // The base handling runs before the log line, so anything it does, such as the token
            // check, happens even if logging fails.
            super.onErrorResponse(error);
            // The status code part is empty when networkResponse is null, which Volley leaves
            // unset when no HTTP response arrived, for example on a timeout.
            Logger.log("Error(" + requestName + "): " + error.getMessage() + " " + error.toString() + " " + (error.networkResponse != null ? error.networkResponse.statusCode : ""));
        }
    }

    /**
     * Success listener that only logs; it passes nothing on, so callers needing the data must use
     * their own Listener.
     */
    public static class ResponseLogger implements Listener<JSONObject> {

        /**
         * Public and not final: changing it after construction changes the label on later log
         * lines.
         */
        public RequestType requestType;

        public ResponseLogger(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Writes the whole JSON body to the log, so large responses produce long log lines.
            Logger.log("Response(" + getTypeName(requestType) + "): " + response.toString());
        }
    }

    /**
     * Returns a path relative to the base URL; buildFullUrl adds the base. paramValues fills path
     * segments and params becomes a query string for GET types only. A missing key makes get
     * return null, and string concatenation writes the literal "null": GroupGet without
     * "unique_id" gives "get/<imUrl>/group/null/". A null paramValues throws for types that read
     * it; types such as PrepareSMSAccount, NumberIdGet or GetConferences never touch it.
     */
    public static String buildUrl(Context context, RequestType requestType, Map<String, String> params, Map<String, String> paramValues) {

        String url = null;

        // Both come from string resources and are used as path segments.
        // GetContactDetailsFromDifferentServer and the meetme conference paths use fixed segments
        // instead.
        String appUrl = context.getString(R.string.appUrl);
        String imUrl = context.getString(R.string.imUrl);

        switch (requestType) {
            case Initialize:
                // With the v2 flag on, Initialize uses "v2/post/..." and otherwise the unversioned
                // "post/...". The other flagged types below switch between "v2/" and "v1/".
                if (NetworkUtils.isApiV2Enabled(context))
                    url = "v2/post/" + imUrl + "/user/" + paramValues.get("username") + "/init";
                else
                    url = "post/" + imUrl + "/user/" + paramValues.get("username") + "/init";
                break;
            case PrepareSMSAccount:
                url = "post/" + imUrl + "/account/prepare";
                break;
            case OverrideSchedule:
                // the number's status overridden for a period (path not in the recovered sources)
                url = "put/" + appUrl + "/number/override";
                break;
            // number status, time slot, schedule and call forward paths: not in the recovered sources (guessed)
            case GetStatusAndTimeSlot:
                url = "get/" + appUrl + "/number/status";
                break;
            case StatusCreate:
                url = "post/" + appUrl + "/number/" + paramValues.get("number_id") + "/status";
                break;
            case StatusUpdate:
                url = "put/" + appUrl + "/number/status/" + paramValues.get("id");
                break;
            case StatusDelete:
                url = "delete/" + appUrl + "/number/status/" + paramValues.get("id");
                break;
            case TimeSlotCreate:
                url = "post/" + appUrl + "/number/" + paramValues.get("number_id") + "/timeslot";
                break;
            case TimeSlotUpdate:
                url = "put/" + appUrl + "/number/timeslot/" + paramValues.get("id");
                break;
            case TimeSlotDelete:
                url = "delete/" + appUrl + "/number/timeslot/" + paramValues.get("id");
                break;
            case TimeSlotStatusUpdate:
                url = "put/" + appUrl + "/number/timeslot/" + paramValues.get("id") + "/status";
                break;
            case TimeSlotPriorityUpdate:
                url = "put/" + appUrl + "/number/timeslot/priority";
                break;
            case ScheduleGet:
                url = "get/" + appUrl + "/number/schedule";
                break;
            case ScheduleActivate:
                url = "put/" + appUrl + "/number/schedule/" + paramValues.get("id");
                break;
            case OverrideDelete:
                url = "delete/" + appUrl + "/number/override/" + paramValues.get("id");
                break;
            case CallForwardGet:
                url = "get/" + appUrl + "/user/" + paramValues.get("extension") + "/callforward";
                break;
            case NumberIdGet:
                url = "get/" + appUrl + "/number";
                break;
            case CallForwardNumberSet:
                url = "put/" + appUrl + "/number/" + paramValues.get("number_id") + "/callforward";
                break;
            case CurrentStatusSet:
                url = "put/" + appUrl + "/number/status/" + paramValues.get("id") + "/current";
                break;
            case CurrentStatusClear:
                url = "delete/" + appUrl + "/number/status/current";
                break;
            // voicemail and greeting paths: not in the recovered sources (guessed)
            case GetVoiceMails:
                url = "get/" + appUrl + "/voicemail/" + paramValues.get("username");
                break;
            case ReadVoiceMail:
                url = "put/" + appUrl + "/voicemail/" + paramValues.get("username") + "/" + paramValues.get("voicemailId");
                break;
            case DeleteVoiceMail:
                url = "delete/" + appUrl + "/voicemail/" + paramValues.get("voicemailId");
                break;
            case DownloadVoiceMail:
                url = "get/" + appUrl + "/voicemail/download";
                break;
            case GetGreetings:
                url = "get/" + appUrl + "/greeting/" + paramValues.get("username");
                break;
            case DeleteGreetings:
                url = "delete/" + appUrl + "/greeting/" + paramValues.get("username") + "/" + paramValues.get("greetingType");
                break;
            case DownloadGreetings:
                url = "get/" + appUrl + "/greeting/download";
                break;
            case GroupGet:
                // The trailing slash is part of the path, as it is for GroupCreate,
                // GroupNameUpdate, AttachmentUpload and the diagnosis and phonebook create paths.
                url = "get/" + imUrl + "/group/" + paramValues.get("unique_id") + "/";
                break;
            case GroupHistoryGet:
                if (NetworkUtils.isApiV2Enabled(context))
                    url = "v2/get/" + imUrl + "/group/" + paramValues.get("unique_id") + "/history";
                else
                    url = "v1/get/" + imUrl + "/group/" + paramValues.get("unique_id") + "/history";
                break;
            case GroupCreate:
                url = "post/" + imUrl + "/group/";
                break;
            case GroupMemberAdd:
                url = "post/" + imUrl + "/group/" + paramValues.get("unique_id") + "/member";
                break;
            case GroupMemberRemove:
                url = "delete/" + imUrl + "/group/" + paramValues.get("unique_id") + "/member/" + paramValues.get("username");
                break;
            case GroupMemberToAdmin:
                url = "put/" + imUrl + "/group/" + paramValues.get("unique_id") + "/member/" + paramValues.get("username");
                break;
            case GroupNameUpdate:
                url = "put/" + imUrl + "/group/" + paramValues.get("unique_id") + "/";
                break;
            case AttachmentDownload:
                url = "get/" + imUrl + "/attachment/" + paramValues.get("fileid");
                break;
            case AttachmentUpload:
                url = "post/" + imUrl + "/attachment/";
                break;
            case SendDiagnose:
                url = "post/" + appUrl + "/diagnosis/";
                break;
            case PhonebookCreate:
                url = "post/" + appUrl + "/phonebook/";
                break;
            case PhonebookUpdate:
                url = "put/" + appUrl + "/phonebook/" + paramValues.get("id");
                break;
            case PhonebookDelete:
                url = "delete/" + appUrl + "/phonebook/" + paramValues.get("id");
                break;
            case PhonebookRecordGet:
                url = "get/" + appUrl + "/phonebook/" + paramValues.get("id");
                break;
            case UchatGetProfile:
                url = "get/" + appUrl + "/profile/" + paramValues.get("id");
                break;
            case GroupAvatarUpdate:
                url = "put/" + imUrl + "/group/" + paramValues.get("unique_id") + "/avatar";
                break;
            case UserAvatarUpdate:
                url = "put/" + imUrl + "/user/" + paramValues.get("username") + "/avatar";
                break;
            case GroupAvatarRequest:
                url = "get/" + imUrl + "/group/" + paramValues.get("unique_id") + "/avatar";
                break;
            case UserAvatarRequest:
                url = "get/" + imUrl + "/user/" + paramValues.get("username") + "/avatar";
                break;
            case GetContactDetailsFromDifferentServer:
                // The only IM path built with the fixed "im" segment instead of imUrl.
                url = "get/im/user/" + paramValues.get("username") + "/contact";
                break;
            case InitChatLog:
                url = "get/" + imUrl + "/user/" + paramValues.get("username") + "/messages";
                break;
            case GetUnreadMessages:
                if (NetworkUtils.isApiV2Enabled(context))
                    url = "v2/get/" + imUrl + "/user/" + paramValues.get("username") + "/unread";
                else
                    url = "v1/get/" + imUrl + "/user/" + paramValues.get("username") + "/unread";
                break;
            case LoadMoreMessages:
                if (NetworkUtils.isApiV2Enabled(context))
                    url = "v2/get/" + imUrl + "/user/" + paramValues.get("username") + "/history";
                else
                    url = "v1/get/" + imUrl + "/user/" + paramValues.get("username") + "/history";
                break;
            case LoadMoreGroupMessages:
                if (NetworkUtils.isApiV2Enabled(context))
                    url = "v2/get/" + imUrl + "/group/" + paramValues.get("group_id") + "/history";
                else
                    url = "v1/get/" + imUrl + "/group/" + paramValues.get("group_id") + "/history";
                break;
            case GetMessagesState:
                url = "get/" + imUrl + "/user/" + paramValues.get("user") + "/messages/state";
                break;
            case GetSingleMessagesState:
                // Needs both "user" and "messageId"; GetGroupMessagesState below needs "group_id"
                // and "messageId" instead.
                url = "get/" + imUrl + "/user/" + paramValues.get("user")
                        + "/message/" + paramValues.get("messageId");
                break;
            case GetGroupMessagesState:
                url = "get/" + imUrl + "/group/" + paramValues.get("group_id")
                        + "/message/" + paramValues.get("messageId");
                break;
            // meet-me conference paths: not in the recovered sources (guessed)
            case GetConferences:
                // The meetme paths use no resource segment, and the conference calls take
                // "conferenceNumber" and, for kick, mute and unmute, "target".
                url = "get/meetme/conference/view/list";
                break;
            case KickParticipant:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/kick/" + paramValues.get("target");
                break;
            case MuteParticipant:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/mute/" + paramValues.get("target");
                break;
            case UnmuteParticipant:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/unmute/" + paramValues.get("target");
                break;
            case ConferenceLock:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/lock";
                break;
            case ConferenceUnlock:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/unlock";
                break;
            case InviteParticipant:
                url = "post/meetme/conference/" + paramValues.get("conferenceNumber") + "/invite";
                break;
            case ConferencePasswordUpdate:
                url = "put/meetme/conference/" + paramValues.get("conferenceNumber") + "/password";
                break;
            case GetGroupsList:
                url = "get/meetme/group/view/list";
                break;
        }

        // GET requests carry their params in the query string
        if (getHttpMethod(requestType, false) == 0 && params != null) {
            // Keys and values are joined as given, with no encoding done here, in the iteration
            // order of the passed map. Example: {limit=20, offset=0} appends "?limit=20&offset=0".
            // A null map skips this block, and an empty map adds nothing. POST types never get a
            // query string here; the constructor sends their params in the body.
            boolean isFirstParam = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                url += (isFirstParam ? "?" : "&") + param.getKey() + "=" + param.getValue();
                isFirstParam = false;
            }
        }

        return url;

    }

    public RequestType requestType;

    /**
     * Concatenates the base URL and the relative path with no separator added, and logs the
     * result.
     */
    public static String buildFullUrl(Context context, RequestType requestType, Map<String, String> params, Map<String, String> paramValues) {
        String url = getBaseUrl(context) + buildUrl(context, requestType, params, paramValues);
        Logger.log("Url: " + url);
        return url;
    }

    /**
     * Both the method and the URL are computed once here, and the params map passed in is stored,
     * not copied, for POST types.
     */
    public ApiRequest(
            AddressUtils apiClient,
            RequestType requestType,
            Map<String, String> params,
            Map<String, String> paramValues,
            Listener<JSONObject> successMethod,
            ErrorListener errorMethod) {

        // Java requires super to come first, so the method and the full URL are computed inline in
        // the argument list. Arguments evaluate left to right, so the request banner is logged
        // before the "Url:" line.
        super(
                apiClient,
                getHttpMethod(requestType, true),
                buildFullUrl(apiClient.getContext(), requestType, params, paramValues),
                null,
                successMethod,
                errorMethod
        );

        // POST requests send their params in the body
        if (getHttpMethod(requestType, false) == 1) {
            // For GET types extraParams keeps whatever the base class gave it, since their params
            // already went into the query string.
            this.extraParams = params;
        }

        // Assigned after super returns, so the field is still unset while the base constructor
        // runs.
        this.requestType = requestType;
    }

    /**
     * Volley reads the headers when it sends the request, so a fresh map is built on each call
     * with the current token and time.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        // content type
        String contentType = "application/x-www-form-urlencoded";
        // Matches the form-encoded body Volley builds from getParams for POST types; GET types
        // send the header as well.
        headers.put("Content-Type", contentType);
        Logger.log("Header: Content-Type = " + contentType);

        // user agent
        String userAgent = AddressUtils.getUserAgent(context);
        headers.put("User-Agent", userAgent);
        Logger.log("User-Agent: " + userAgent);

        // app token
        String appToken = session.getAppToken();
        // The token comes from the session on every call, so a token refreshed after construction
        // is still picked up. The log line hides the value.
        headers.put("X-frSIP-App-Token", appToken);
        Logger.log("Header: X-frSIP-Mobile = <hidden>");

        // time stamp
        String timeStamp = AppUtils.currentTimeMillis() / 1000 + "";
        headers.put("X-Client-Timestamp", timeStamp);
        Logger.log("Header: X-Client-Timestamp = " + timeStamp);

        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Copies extraParams into a new map, so changes to the returned map do not reach
        // extraParams. When extraParams is null, as it can be for GET types, an empty map is
        // returned.
        Map<String, String> params = new HashMap<String, String>();

        if (this.extraParams != null) {
            for (String key : this.extraParams.keySet()) {
                params.put(key, this.extraParams.get(key));
            }
        }

        return params;
    }

    /**
     * Every request the class can build. Each constant needs a label in getTypeName, a path in
     * buildUrl and, if it must be sent as POST, a case in getHttpMethod; without that case it
     * defaults to GET.
     */
    public enum RequestType {
        Initialize,
        InitChatLog,
        GetUnreadMessages,
        GroupGet,
        GroupHistoryGet,
        GroupCreate,
        GroupMemberAdd,
        GroupMemberRemove,
        GroupMemberToAdmin,
        GroupNameUpdate,
        AttachmentDownload,
        AttachmentUpload,
        SendDiagnose,
        PhonebookCreate,
        PhonebookUpdate,
        PhonebookDelete,
        PhonebookRecordGet,
        UchatGetProfile,
        GroupAvatarUpdate,
        GroupAvatarRequest,
        UserAvatarRequest,
        UserAvatarUpdate,
        GetContactDetailsFromDifferentServer,
        LoadMoreMessages,
        LoadMoreGroupMessages,
        GetMessagesState,
        GetSingleMessagesState,
        GetGroupMessagesState,
        PrepareSMSAccount,
        OverrideSchedule,
        GetStatusAndTimeSlot,
        StatusCreate,
        StatusUpdate,
        StatusDelete,
        TimeSlotCreate,
        TimeSlotUpdate,
        TimeSlotDelete,
        TimeSlotStatusUpdate,
        TimeSlotPriorityUpdate,
        ScheduleGet,
        ScheduleActivate,
        OverrideDelete,
        CallForwardGet,
        NumberIdGet,
        CallForwardNumberSet,
        CurrentStatusSet,
        CurrentStatusClear,
        GetVoiceMails,
        ReadVoiceMail,
        DeleteVoiceMail,
        DownloadVoiceMail,
        GetGreetings,
        DeleteGreetings,
        DownloadGreetings,
        GetConferences,
        KickParticipant,
        MuteParticipant,
        UnmuteParticipant,
        ConferenceLock,
        ConferenceUnlock,
        InviteParticipant,
        ConferencePasswordUpdate,
        GetGroupsList;

        /**
         * Returns a new array listing every constant in declaration order, so a new constant must
         * also be added here to appear.
         */
        public static RequestType[] allValues() {
            return new RequestType[]{Initialize, InitChatLog, GetUnreadMessages,
                    GroupGet, GroupHistoryGet, GroupCreate, GroupMemberAdd, GroupMemberRemove, GroupMemberToAdmin,
                    GroupNameUpdate, AttachmentDownload, AttachmentUpload, SendDiagnose, PhonebookCreate,
                    PhonebookUpdate, PhonebookDelete, PhonebookRecordGet, UchatGetProfile, GroupAvatarUpdate,
                    GroupAvatarRequest, UserAvatarRequest, UserAvatarUpdate, GetContactDetailsFromDifferentServer, LoadMoreMessages, LoadMoreGroupMessages, GetMessagesState, GetSingleMessagesState, GetGroupMessagesState, PrepareSMSAccount, OverrideSchedule,
                    GetStatusAndTimeSlot, StatusCreate, StatusUpdate, StatusDelete, TimeSlotCreate, TimeSlotUpdate, TimeSlotDelete, TimeSlotStatusUpdate, TimeSlotPriorityUpdate, ScheduleGet, ScheduleActivate, OverrideDelete, CallForwardGet, NumberIdGet, CallForwardNumberSet, CurrentStatusSet, CurrentStatusClear,
                    GetVoiceMails, ReadVoiceMail, DeleteVoiceMail, DownloadVoiceMail, GetGreetings, DeleteGreetings, DownloadGreetings,
                    GetConferences, KickParticipant, MuteParticipant, UnmuteParticipant, ConferenceLock, ConferenceUnlock,
                    InviteParticipant, ConferencePasswordUpdate, GetGroupsList};
        }
    }

}
