package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Sends requests that kick participants from a conference.
 */
public final class ConferenceParticipantKicker {

    public static final ConferenceParticipantKicker instance = new ConferenceParticipantKicker();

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
        Intrinsics.f(context, "context");
        Intrinsics.f(conferenceNumber, "conferenceNumber");
        Intrinsics.f(participantIdentifier, "participantIdentifier");
        Map<String, String> map = MapUtils.mapOf(
                Pairs.of("conferenceNumber", conferenceNumber),
                Pairs.of("target", participantIdentifier)
        );
        sendKickRequest(context, map, callback);
    }

    public final void sendKickRequest(Context context, Map<String, String> data, final KickCallback callback) {
        final ApiClient api = ApiClient.getInstance(context);
        final ApiRequest.RequestType kickParticipantType = ApiRequest.RequestType.KickParticipant;
        final ApiRequest.SuccessListener kickSuccessListener = new KickSuccessListener(kickParticipantType, callback);
        final ApiRequest.ErrorListener kickErrorListener = new KickErrorListener(context, api, kickParticipantType, callback);
        ApiRequest kickRequest = new ApiRequest(api, kickParticipantType, null, data, kickSuccessListener, kickErrorListener);
        api.enqueue(kickRequest);
    }

    public final void kickAll(Context context, String conferenceNumber, KickCallback callback) {
        Intrinsics.f(context, "context");
        Intrinsics.f(conferenceNumber, "conferenceNumber");
        Map<String, String> map = MapUtils.mapOf(
                Pairs.of("conferenceNumber", conferenceNumber),
                Pairs.of("target", "all")
        );
        sendKickRequest(context, map, callback);
    }

    public final void kickUsers(Context context, String conferenceNumber, KickCallback callback) {
        Intrinsics.f(context, "context");
        Intrinsics.f(conferenceNumber, "conferenceNumber");
        Map<String, String> map = MapUtils.mapOf(
                Pairs.of("conferenceNumber", conferenceNumber),
                Pairs.of("target", "users")
        );
        sendKickRequest(context, map, callback);
    }
}
