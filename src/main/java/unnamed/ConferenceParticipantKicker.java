package unnamed;

import android.content.Context;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sends requests that kick participants from a conference.
 */
public final class ConferenceParticipantKicker {

    /**
     * Stateless shared instance; all methods depend only on their arguments.
     */
    public static final ConferenceParticipantKicker instance = new ConferenceParticipantKicker();

    /**
     * Exactly one of the two methods is called per request, and only when the callback is
     * non-null.
     */
    public interface KickCallback {
        void onSuccess();
        void onFailure(String message);
    }

    /**
     * Kicks the specified participant from the conference.
     *
     * @param context               the context used to get the API client.
     * @param conferenceNumber      the number of the conference where the kick is made.
     * @param participantIdentifier the identifier of the participant to kick.
     * @param callback              the callback that will be invoked on success/failure of the kick.
     */
    public final void kickParticipant(Context context, String conferenceNumber, String participantIdentifier, KickCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conferenceNumber, "conferenceNumber");
        Intrinsics.checkNotNullParameter(participantIdentifier, "participantIdentifier");
        // The server keys are "conferenceNumber" and "target". A participant identifier of "all"
        // or "users" gives the same map as kickAll or kickUsers.
        Map<String, String> map = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", participantIdentifier)
        );
        sendKickRequest(context, map, callback);
    }

    /**
     * Context and data are not null-checked here. The callback may be null. The request is queued
     * and the result arrives later through the listeners.
     */
    public final void sendKickRequest(Context context, Map<String, String> data, final KickCallback callback) {
        final AddressUtils api = AddressUtils.getInstance(context);
        final ApiRequest.RequestType kickParticipantType = ApiRequest.RequestType.KickParticipant;
        final ApiRequest.ResponseLogger kickSuccessListener = new KickSuccessListener(kickParticipantType, callback);
        final ApiRequest.ErrorHandler kickErrorListener = new KickErrorListener(context, api, kickParticipantType, callback);
        ApiRequest kickRequest = new ApiRequest(api, kickParticipantType, null, data, kickSuccessListener, kickErrorListener);
        api.addRequest(kickRequest);
    }

    /**
     * The target is the fixed value "all".
     */
    public final void kickAll(Context context, String conferenceNumber, KickCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conferenceNumber, "conferenceNumber");
        Map<String, String> map = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", "all")
        );
        sendKickRequest(context, map, callback);
    }

    /**
     * The target is the fixed value "users".
     */
    public final void kickUsers(Context context, String conferenceNumber, KickCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conferenceNumber, "conferenceNumber");
        Map<String, String> map = MapsKt.mapOf(
                TuplesKt.to("conferenceNumber", conferenceNumber),
                TuplesKt.to("target", "users")
        );
        sendKickRequest(context, map, callback);
    }
}
