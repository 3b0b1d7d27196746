/*
 * Models one meeting booking: its text details, attendee list, start and stop dates, and a call
 * destination made of a call type plus a target string, which is also copied into whichever of the
 * audio-conference, video-conference or gateway-VMR fields matches the type. Instances come from
 * the main constructor, from Companion.createDefault, from copy and duplicate, or from the nested
 * kotlinx.serialization deserializer, which goes through the bit-mask constructor so absent
 * optional elements become null or false. The fields callType, target, the three per-type mirrors,
 * callToDescription and the cached _callTo describe the same destination and are meant to move
 * together: setCallTo resets them as a group, getCallTo fills the cache lazily, and
 * resolveCallToDescription fills in a readable label from a MeetingsResult lookup. toParams
 * flattens the meeting into a string map for sending, because the serializer's encode side always
 * throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import org.json.JSONArray;
import org.json.JSONException;

public final class VirtualMeeting {
    public static final Companion Companion = new Companion(null);

    /**
     * Sixteen slots indexed like the descriptor elements; only slot 10 (attendees) holds a
     * serializer, a list serializer over Attendee. deserialize reads slot 10 from here directly,
     * and childSerializers() wraps the same entry as nullable.
     */
    public static final KSerializer[] childSerializers = {null, null, null, null, null, null, null, null, null, null,
            new ArrayListSerializer<>(Attendee.Companion.serializer()), null, null, null, null, null};

    /**
     * Null and an empty list both count as having no attendees for hasAttendees and isComplete,
     * and both are sent as "[]" by toParams.
     */
    public ArrayList<Attendee> attendees;

    public boolean autodialout;

    /**
     * Overwritten with target whenever callType is AUDIO_CONFERENCE and target passes the
     * non-empty check; cleared by setCallTo before being refilled.
     */
    public String audioConference;

    /**
     * Cache behind getCallTo. It is built lazily from callType, target and callToDescription,
     * replaced by setCallTo, and never set by the deserializing constructor, so decoded meetings
     * start with it null.
     */
    public CallTo _callTo;

    /**
     * Null means not yet resolved: resolveCallToDescription only acts while this is null, and
     * hasCallToDescription treats both null and "" as absent.
     */
    public String callToDescription;

    /**
     * May be null; a null type is still held to the non-empty target rule in the constructors
     * because it is not MY_EXTENSION.
     */
    public CallType callType;

    public String company;

    public String description;

    public boolean resolved;

    public String sfbGatewayVmr;

    public Date startTimeDate;

    public Date stopTimeDate;

    public String target;

    public String title;

    public String username;

    public String videoConference;

    public String location;

    /**
     * Final and without a setter; only the constructors and copy set it.
     */
    public final String id;

    /**
     * Required when decoding (bit 512 of the 2944 mask) but may be null when built directly, since
     * the main constructor does not check it.
     */
    public final String accessCode;

    /**
     * Main constructor. Stores every argument, then enforces that any call type other than
     * MY_EXTENSION has a non-empty target, and mirrors the target into the per-type field that
     * matches the call type.
     */
    public VirtualMeeting(String id, String username, String title, String location, String company, String description,
            boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees,
            CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr,
            String callToDescription, CallTo _callTo) {
        // Both dates are declared non-null, so a null start or stop date fails here before any
        // field is stored.
        Intrinsics.checkNotNullParameter(startTimeDate, "startTimeDate");
        Intrinsics.checkNotNullParameter(stopTimeDate, "stopTimeDate");
        this.id = id;
        this.username = username;
        this.title = title;
        this.location = location;
        this.company = company;
        this.description = description;
        this.autodialout = autodialout;
        this.startTimeDate = startTimeDate;
        this.stopTimeDate = stopTimeDate;
        this.accessCode = accessCode;
        this.attendees = attendees;
        this.callType = callType;
        this.target = target;
        this.audioConference = audioConference;
        this.videoConference = videoConference;
        this.sfbGatewayVmr = sfbGatewayVmr;
        this.callToDescription = callToDescription;
        this._callTo = _callTo;
        // The null check on callType comes after this test, so a null callType with a null or
        // empty target still reaches the throw below.
        if (callType != CallType.MY_EXTENSION) {
            String str = this.target;
            if (!(str == null || str.length() == 0)) {
                CallType callType2 = this.callType;
                if (callType2 != null) {
                    // The mirror wins over the argument: with AUDIO_CONFERENCE, target "123" and
                    // audioConference "999", the field ends as "123". Types not listed here, such
                    // as MY_EXTENSION, leave all three mirror fields exactly as passed.
                    switch (callType2) {
                        case AUDIO_CONFERENCE:
                            this.audioConference = this.target;
                            break;
                        case VIDEO_CONFERENCE:
                            this.videoConference = this.target;
                            break;
                        case SFBGatewayVMR:
                            this.sfbGatewayVmr = this.target;
                            break;
                    }
                }
            } else {
                throw new IllegalArgumentException("target cannot be null or empty".toString());
            }
        }
    }

    /**
     * True only for a non-null, non-empty description; isComplete depends on this.
     */
    public final boolean hasCallToDescription() {
        CharSequence description = this.callToDescription;
        return !(description == null || description.length() == 0);
    }

    /**
     * Replaces the whole destination in one step. Every derived field is nulled first so that
     * nothing from the previous type survives: switching from AUDIO_CONFERENCE to VIDEO_CONFERENCE
     * leaves audioConference null and sets only videoConference.
     */
    public final void setCallTo(CallTo callTo) {
        Intrinsics.checkNotNullParameter(callTo, "callTo");
        this._callTo = callTo;
        this.callType = null;
        this.target = null;
        this.audioConference = null;
        this.videoConference = null;
        this.sfbGatewayVmr = null;
        this.callToDescription = null;
        // Unlike the constructor, no non-empty target check is made here; the target is taken from
        // callTo exactly as given.
        this.callType = callTo.getCallType();
        this.target = callTo.getTarget();
        CallType callType = callTo.getCallType();
        switch (callType) {
            case AUDIO_CONFERENCE:
                this.audioConference = this.target;
                break;
            case VIDEO_CONFERENCE:
                this.videoConference = this.target;
                break;
            case SFBGatewayVMR:
                this.sfbGatewayVmr = this.target;
                break;
            default:
                break;
        }
        // The description comes straight from callTo, so a later resolveCallToDescription call
        // does nothing unless this is null.
        this.callToDescription = callTo.getDescription();
    }

    /**
     * Returns the cached CallTo when present, otherwise builds one and caches it. Changes made
     * directly to the public callType or target fields after caching are not reflected until
     * setCallTo replaces the cache.
     */
    public final CallTo getCallTo() {
        CallTo callTo = this._callTo;
        if (callTo != null) {
            return callTo;
        }
        callTo = buildCallTo();
        this._callTo = callTo;
        return callTo;
    }

    /**
     * Returns null when there is no call type; otherwise a CallTo of the type, the target with
     * null turned into "", and the current description. Example: VIDEO_CONFERENCE with a null
     * target gives CallTo(VIDEO_CONFERENCE, "", callToDescription).
     */
    public final CallTo buildCallTo() {
        CallType callType = this.callType;
        if (callType == null) {
            return null;
        }
        String description = this.target != null ? this.target : "";
        if (description == null) {
            return null;
        }
        return new CallTo(callType, description, this.callToDescription);
    }

    /**
     * Builds the form-parameter map for sending a meeting. Plain text fields go through
     * Utils.putIfNotNull, dates are split into separate date and time keys, autodialout becomes
     * "1" or "0", attendees become a JSON array string, and the target is added only for call
     * types that name their own parameter. JSONException can come from building the attendee
     * array.
     */
    public final Map<String, String> toParams() throws JSONException {
        Map params = new HashMap();
        Utils.putIfNotNull(params, "id", this.id);
        Utils.putIfNotNull(params, "username", this.username);
        Utils.putIfNotNull(params, "title", this.title);
        Utils.putIfNotNull(params, "location", this.location);
        Utils.putIfNotNull(params, "company", this.company);
        Utils.putIfNotNull(params, "description", this.description);
        Date date = this.startTimeDate;
        if (date != null) {
            // The formatted date is split on single spaces, so part 0 is treated as the date and
            // part 1 as the time. If the formatter returns "A B", start_date gets "A" and
            // start_time gets "B"; with no space, getOrNull(1) yields null for the time.
            List<String> space = StringsKt.split(DateFormatter.INSTANCE.format(date), new String[]{" "}, false, 0);
            if (space != null) {
                Utils.putIfNotNull(params, "start_time", CollectionsKt.getOrNull(space, 1));
                Utils.putIfNotNull(params, "start_date", CollectionsKt.getOrNull(space, 0));
            }
        }
        date = this.stopTimeDate;
        if (date != null) {
            List<String> space = StringsKt.split(DateFormatter.INSTANCE.format(date), new String[]{" "}, false, 0);
            if (space != null) {
                Utils.putIfNotNull(params, "stop_time", CollectionsKt.getOrNull(space, 1));
                Utils.putIfNotNull(params, "stop_date", CollectionsKt.getOrNull(space, 0));
            }
        }
        // Always present, unlike most keys: true becomes "1" and false becomes "0".
        params.put("autodialout", String.valueOf(this.autodialout ? 1 : 0));
        // A null or empty attendee list still produces "[]", so the attendees key is always
        // filled.
        JSONArray attendeesJson = new JSONArray();
        ArrayList<Attendee> arrayList = this.attendees;
        if (arrayList != null) {
            for (Attendee attendee : arrayList) {
                attendeesJson.put(attendee.toJson());
            }
        }
        String attendees = attendeesJson.toString();
        Intrinsics.checkNotNullExpressionValue(attendees, "toString(...)");
        Utils.putIfNotNull(params, "attendees", attendees);
        CallType callType = this.callType;
        // The type key carries the enum's getValue() result, or null when no call type is set.
        Utils.putIfNotNull(params, "type", callType != null ? callType.getValue() : null);
        CallType callType2 = this.callType;
        // Becomes true only when the call type exists and its getParamName() is non-null and
        // non-empty; MY_EXTENSION and other types without a name send no target at all.
        boolean hasParamName = false;
        if (callType2 != null) {
            String desc = callType2.getParamName();
            if (desc != null && desc.length() > 0) {
                hasParamName = true;
            }
        }
        // the target is sent only for call types that have their own parameter name
        if (hasParamName) {
            // The target is written twice: under "target" and under the type's own key. If
            // getParamName() returns P and target is "123", the map gets both target=123 and
            // P=123.
            Utils.putIfNotNull(params, "target", this.target);
            callType2 = this.callType;
            if (callType2 != null) {
                String desc = callType2.getParamName();
                if (desc != null) {
                    Utils.putIfNotNull(params, desc, this.target);
                }
            }
        }
        return params;
    }

    /**
     * Fills callToDescription only when it is still null. MY_EXTENSION gets "". Any other type
     * looks up the list for this call type in callTo.getCallTos() and takes the description of the
     * first entry whose target equals this.target, comparing with null-safe equality. If nothing
     * matches, or the match has no description, a fallback label is built and the miss is logged.
     */
    public final void resolveCallToDescription(MeetingsResult callTo) {
        List it;
        Intrinsics.checkNotNullParameter(callTo, "callTo");
        String callToDescription = null;
        if (this.callToDescription == null) {
            if (this.callType == CallType.MY_EXTENSION) {
                callToDescription = "";
            } else {
                // The map is keyed by CallType; a type with no entry leaves the description null
                // and goes to the fallback below.
                it = (List) callTo.getCallTos().get(this.callType);
                if (it != null) {
                    Iterator it2 = it.iterator();
                    Object obj = null;
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Object element = it2.next();
                        // Only the first matching target counts; later entries with the same
                        // target are ignored.
                        if (Intrinsics.areEqual(((CallTo) element).getTarget(), this.target)) {
                            obj = element;
                            break;
                        }
                    }
                    CallTo callTo2 = (CallTo) obj;
                    if (callTo2 != null) {
                        callToDescription = callTo2.getDescription();
                    }
                }
                if (callToDescription == null) {
                    // Fallback is the call type's string form, " - ", then the target. A type X
                    // with target "123" that is not in the list becomes "X - 123". The log line
                    // adds the whole candidate list, or "null" if the type had none.
                    callToDescription = this.callType + " - " + this.target;
                    StringBuilder append = new StringBuilder().append("Requesting type ").append(this.callType).append(", target:").append(this.target).append(" is not found. ");
                    List callTos = (List) callTo.getCallTos().get(this.callType);
                    Logger.log(append.append(callTos != null ? callTos.toString() : null).toString());
                }
            }
            // Stored even when it is the fallback, so later calls return at once and never retry
            // the lookup.
            this.callToDescription = callToDescription;
        }
    }

    /**
     * Defaults constructor. Bit i of mask replaces argument i with null or false. Bits 7, 8, 9 and
     * 11 are never tested, so the dates, accessCode and callType always pass through. For example
     * mask 5 (1|4) nulls id and title. The target rule of the main constructor still applies
     * afterwards.
     */
    public VirtualMeeting(String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo _callTo, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (String) null : id, (mask & 2) != 0 ? (String) null : username, (mask & 4) != 0 ? (String) null : title, (mask & 8) != 0 ? (String) null : location, (mask & 16) != 0 ? (String) null : company, (mask & 32) != 0 ? (String) null : description, (mask & 64) != 0 ? false : autodialout, startTimeDate, stopTimeDate, accessCode, (mask & 1024) != 0 ? (ArrayList) null : attendees, callType, (mask & 4096) != 0 ? (String) null : target, (mask & 8192) != 0 ? (String) null : audioConference, (mask & 16384) != 0 ? (String) null : videoConference, (32768 & mask) != 0 ? (String) null : sfbGatewayVmr, (65536 & mask) != 0 ? (String) null : callToDescription, (mask & 131072) != 0 ? (CallTo) null : _callTo);
    }

    public static final KSerializer[] getChildSerializers() {
        return childSerializers;
    }

    /**
     * Builds a new instance through the main constructor, so the date checks, the target rule and
     * the mirroring all run again on the copied values.
     */
    public final VirtualMeeting copy(String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo _callTo) {
        Intrinsics.checkNotNullParameter(startTimeDate, "startTimeDate");
        Intrinsics.checkNotNullParameter(stopTimeDate, "stopTimeDate");
        return new VirtualMeeting(id, username, title, location, company, description, autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target, audioConference, videoConference, sfbGatewayVmr, callToDescription, _callTo);
    }

    /**
     * A meeting counts as complete only with at least one attendee and a non-empty call
     * description; either one missing gives false.
     */
    public final boolean isComplete() {
        return hasAttendees() ? hasCallToDescription() : false;
    }

    @Override
    public String toString() {
        return "VirtualMeeting(id=" + this.id + ", username=" + this.username + ", title=" + this.title + ", location=" + this.location + ", company=" + this.company + ", description=" + this.description + ", autodialout=" + this.autodialout + ", startTimeDate=" + this.startTimeDate + ", stopTimeDate=" + this.stopTimeDate + ", access_code=" + this.accessCode + ", attendees=" + this.attendees + ", callType=" + this.callType + ", target=" + this.target + ", audioConference=" + this.audioConference + ", videoConference=" + this.videoConference + ", sFBGatewayVMR=" + this.sfbGatewayVmr + ", callToDescription=" + this.callToDescription + ", _callTo=" + this._callTo + ")";
    }

    /**
     * Folds each field with the usual multiply-by-31 scheme, null counting as 0, over the same
     * fields that equals compares; resolved is left out of both, which keeps equal objects with
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 0;
        int hashCode = (this.id != null ? this.id.hashCode() : 0) * 31;
        String str = this.username;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.title;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.location;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.company;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.description;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        // The dates are hashed without null checks, relying on the constructors and setters
        // rejecting null dates.
        hashCode = (((hashCode + (this.autodialout ? 1 : 0)) * 31 + this.startTimeDate.hashCode()) * 31 + this.stopTimeDate.hashCode()) * 31;
        str = this.accessCode;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        ArrayList arrayList = this.attendees;
        hashCode = (hashCode + (arrayList != null ? arrayList.hashCode() : 0)) * 31;
        CallType callType = this.callType;
        hashCode = (hashCode + (callType != null ? callType.hashCode() : 0)) * 31;
        str = this.target;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.audioConference;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.videoConference;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.sfbGatewayVmr;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.callToDescription;
        hashCode = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        CallTo callTo = this._callTo;
        if (callTo != null) {
            result = callTo.hashCode();
        }
        return hashCode + result;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks every field except resolved in declaration order and stops at the first
        // difference. _callTo is included, so two meetings that differ only in whether the cached
        // CallTo has been built compare unequal.
        if (this != obj) {
            if (obj instanceof VirtualMeeting) {
                VirtualMeeting virtualMeeting = (VirtualMeeting) obj;
                if (Intrinsics.areEqual(this.id, virtualMeeting.id)) {
                    if (Intrinsics.areEqual(this.username, virtualMeeting.username)) {
                        if (Intrinsics.areEqual(this.title, virtualMeeting.title)) {
                            if (Intrinsics.areEqual(this.location, virtualMeeting.location)) {
                                if (Intrinsics.areEqual(this.company, virtualMeeting.company)) {
                                    if (Intrinsics.areEqual(this.description, virtualMeeting.description)) {
                                        if (this.autodialout == virtualMeeting.autodialout) {
                                            if (Intrinsics.areEqual(this.startTimeDate, virtualMeeting.startTimeDate)) {
                                                if (Intrinsics.areEqual(this.stopTimeDate, virtualMeeting.stopTimeDate)) {
                                                    if (Intrinsics.areEqual(this.accessCode, virtualMeeting.accessCode)) {
                                                        if (Intrinsics.areEqual(this.attendees, virtualMeeting.attendees)) {
                                                            if (this.callType == virtualMeeting.callType) {
                                                                if (Intrinsics.areEqual(this.target, virtualMeeting.target)) {
                                                                    if (Intrinsics.areEqual(this.audioConference, virtualMeeting.audioConference)) {
                                                                        if (Intrinsics.areEqual(this.videoConference, virtualMeeting.videoConference)) {
                                                                            if (Intrinsics.areEqual(this.sfbGatewayVmr, virtualMeeting.sfbGatewayVmr)) {
                                                                                if (Intrinsics.areEqual(this.callToDescription, virtualMeeting.callToDescription)) {
                                                                                    if (Intrinsics.areEqual(this._callTo, virtualMeeting._callTo)) {
                                                                                        return true;
                                                                                    }
                                                                                    return false;
                                                                                }
                                                                                return false;
                                                                            }
                                                                            return false;
                                                                        }
                                                                        return false;
                                                                    }
                                                                    return false;
                                                                }
                                                                return false;
                                                            }
                                                            return false;
                                                        }
                                                        return false;
                                                    }
                                                    return false;
                                                }
                                                return false;
                                            }
                                            return false;
                                        }
                                        return false;
                                    }
                                    return false;
                                }
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final String getId() {
        return this.id;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getCompany() {
        return this.company;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getAccessCode() {
        return this.accessCode;
    }

    public final boolean isAutodialout() {
        return this.autodialout;
    }

    public final Date getStartTimeDate() {
        return this.startTimeDate;
    }

    /**
     * Null is rejected, keeping the non-null date rule that hashCode and toParams rely on.
     */
    public final void setStartTimeDate(Date startTimeDate) {
        Intrinsics.checkNotNullParameter(startTimeDate, "<set-?>");
        this.startTimeDate = startTimeDate;
    }

    public final Date getStopTimeDate() {
        return this.stopTimeDate;
    }

    public final void setStopTimeDate(Date stopTimeDate) {
        Intrinsics.checkNotNullParameter(stopTimeDate, "<set-?>");
        this.stopTimeDate = stopTimeDate;
    }

    /**
     * Deserializing constructor. seen0 has bit i set when descriptor element i was present in the
     * input; each optional field left unseen becomes null or false, and callToDescription, _callTo
     * and resolved always start cleared because they are not elements.
     */
    public VirtualMeeting(int seen0, String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target,
                          String audioConference, String videoConference, String sfbGatewayVmr, SerializationConstructorMarker serializationConstructorMarker) {
        // starttime, stoptime, access_code and type are required
        if (2944 != (seen0 & 2944)) {
            // 2944 is 128+256+512+2048, the bits of starttime, stoptime, access_code and type. If
            // any of them is absent the library's missing-field exception is thrown, naming the
            // missing elements from the descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen0, 2944, VirtualMeetingSerializer.INSTANCE.getDescriptor());
        }
        if ((seen0 & 1) == 0) {
            this.id = null;
        } else {
            this.id = id;
        }
        if ((seen0 & 2) == 0) {
            this.username = null;
        } else {
            this.username = username;
        }
        if ((seen0 & 4) == 0) {
            this.title = null;
        } else {
            this.title = title;
        }
        if ((seen0 & 8) == 0) {
            this.location = null;
        } else {
            this.location = location;
        }
        if ((seen0 & 16) == 0) {
            this.company = null;
        } else {
            this.company = company;
        }
        if ((seen0 & 32) == 0) {
            this.description = null;
        } else {
            this.description = description;
        }
        if ((seen0 & 64) == 0) {
            this.autodialout = false;
        } else {
            this.autodialout = autodialout;
        }
        // Required elements are assigned without checking their bits; the mask test above already
        // guaranteed they were seen.
        this.startTimeDate = startTimeDate;
        this.stopTimeDate = stopTimeDate;
        this.accessCode = accessCode;
        if ((seen0 & 1024) == 0) {
            this.attendees = null;
        } else {
            this.attendees = attendees;
        }
        this.callType = callType;
        if ((seen0 & 4096) == 0) {
            this.target = null;
        } else {
            this.target = target;
        }
        if ((seen0 & 8192) == 0) {
            this.audioConference = null;
        } else {
            this.audioConference = audioConference;
        }
        if ((seen0 & 16384) == 0) {
            this.videoConference = null;
        } else {
            this.videoConference = videoConference;
        }
        if ((seen0 & 32768) == 0) {
            this.sfbGatewayVmr = null;
        } else {
            this.sfbGatewayVmr = sfbGatewayVmr;
        }
        this.callToDescription = null;
        this._callTo = null;
        this.resolved = false;

        // Same target rule as the main constructor: decoded data with a type other than
        // MY_EXTENSION and no or empty target throws IllegalArgumentException out of deserialize.
        if (callType != CallType.MY_EXTENSION) {
            String str = this.target;
            if (str == null || str.length() == 0) {
                String str2 = "target cannot be null or empty";
                throw new IllegalArgumentException(str2.toString());
            }
            CallType callType2 = this.callType;
            if (callType2 != null) {
                switch (callType2) {
                    case AUDIO_CONFERENCE:
                        this.audioConference = this.target;
                        break;
                    case VIDEO_CONFERENCE:
                        this.videoConference = this.target;
                        break;
                    case SFBGatewayVMR:
                        this.sfbGatewayVmr = this.target;
                        break;
                }
            }
        }
    }

    /**
     * Helper behind copy with defaults: bit i of mask means argument i is replaced by self's
     * current value. Eighteen bits cover all eighteen arguments, from 1 for id up to 131072 for
     * _callTo.
     */
    public static VirtualMeeting copy$default(VirtualMeeting self, String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target,
                                              String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo _callTo, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = self.id;
        }
        if ((mask & 2) != 0) {
            username = self.username;
        }
        if ((mask & 4) != 0) {
            title = self.title;
        }
        if ((mask & 8) != 0) {
            location = self.location;
        }
        if ((mask & 16) != 0) {
            company = self.company;
        }
        if ((mask & 32) != 0) {
            description = self.description;
        }
        if ((mask & 64) != 0) {
            autodialout = self.autodialout;
        }
        if ((mask & 128) != 0) {
            startTimeDate = self.startTimeDate;
        }
        if ((mask & 256) != 0) {
            stopTimeDate = self.stopTimeDate;
        }
        if ((mask & 512) != 0) {
            accessCode = self.accessCode;
        }
        if ((mask & 1024) != 0) {
            attendees = self.attendees;
        }
        if ((mask & 2048) != 0) {
            callType = self.callType;
        }
        if ((mask & 4096) != 0) {
            target = self.target;
        }
        if ((mask & 8192) != 0) {
            audioConference = self.audioConference;
        }
        if ((mask & 16384) != 0) {
            videoConference = self.videoConference;
        }
        if ((mask & 32768) != 0) {
            sfbGatewayVmr = self.sfbGatewayVmr;
        }
        if ((mask & 65536) != 0) {
            callToDescription = self.callToDescription;
        }
        if ((mask & 131072) != 0) {
            _callTo = self._callTo;
        }
        return self.copy(id, username, title, location, company, description, autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target, audioConference, videoConference, sfbGatewayVmr, callToDescription, _callTo);
    }

    public final VirtualMeeting duplicate() {
        // 262143 has all eighteen low bits set, so every argument comes from this object and the
        // placeholder nulls are ignored. The copy still goes through the main constructor and its
        // checks.
        VirtualMeeting that = copy$default(this, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null, 262143, null);
        if (this.attendees != null && !this.attendees.isEmpty()) {
            // The duplicate gets its own ArrayList when there are attendees, so adding or removing
            // entries on one meeting does not change the other; the Attendee objects themselves
            // are shared.
            that.attendees = new ArrayList(this.attendees);
        }
        return that;
    }

    /**
     * Null and empty lists both give false.
     */
    public final boolean hasAttendees() {
        return !(this.attendees == null || this.attendees.isEmpty());
    }

    /**
     * Decode-only serializer. The descriptor fixes element names and order, deserialize reads
     * elements in either order-driven or sequential mode while recording a presence bit mask, and
     * the bit-mask constructor applies defaults and checks. Encoding always fails.
     */
    public static final class VirtualMeetingSerializer implements GeneratedSerializer<VirtualMeeting> {

        public static final VirtualMeetingSerializer INSTANCE = new VirtualMeetingSerializer();

        public static final PluginGeneratedSerialDescriptor descriptor;

        static {
            // Sixteen elements, and their order must match the bit positions used by the
            // deserializing constructor and the childSerializers indices. Element names differ
            // from field names in places: starttime and stoptime feed the two dates, conference
            // feeds audioConference, and guestallownumber feeds videoConference.
            PluginGeneratedSerialDescriptor pluginClassDesc = new PluginGeneratedSerialDescriptor(
                    "com.welsanor.virtualmeeting.data.model.VirtualMeeting", INSTANCE, 16);
            pluginClassDesc.addElement("id", true);
            pluginClassDesc.addElement("username", true);
            pluginClassDesc.addElement("title", true);
            pluginClassDesc.addElement("location", true);
            pluginClassDesc.addElement("company", true);
            pluginClassDesc.addElement("description", true);
            pluginClassDesc.addElement("autodialout", true);
            // The false flag marks a required element; the four required ones, indices 7, 8, 9 and
            // 11, make up the 2944 mask.
            pluginClassDesc.addElement("starttime", false);
            pluginClassDesc.addElement("stoptime", false);
            pluginClassDesc.addElement("access_code", false);
            pluginClassDesc.addElement("attendees", true);
            pluginClassDesc.addElement("type", false);
            pluginClassDesc.addElement("target", true);
            pluginClassDesc.addElement("conference", true);
            pluginClassDesc.addElement("guestallownumber", true);
            pluginClassDesc.addElement("sfbgatewayvmr", true);

            descriptor = pluginClassDesc;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * VirtualMeeting has no type parameters, so there are no serializers to supply.
         */
        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return new KSerializer<?>[0];
        }

        @Override
        public void serialize(Encoder encoder, VirtualMeeting value) {
            // meetings go to the server as form parameters (toParams), never encoded
            throw new SerializationException("VirtualMeeting is not encoded");
        }

        /**
         * Returns a serializer per element index for the library. Every element is nullable except
         * autodialout (plain boolean) and the two dates, which use DateSerializer directly; slot
         * 10 wraps the attendee list serializer from the outer class.
         */
        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] childSerializers = VirtualMeeting.getChildSerializers();
            KSerializer[] serializers = new KSerializer[16];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[1] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[2] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[3] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[4] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[5] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[6] = BooleanSerializer.INSTANCE;
            serializers[8] = serializers[7] = DateSerializer.INSTANCE;
            serializers[9] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[10] = BuiltinSerializersKt.getNullable(childSerializers[10]);
            serializers[11] = BuiltinSerializersKt.getNullable(CallType.Companion);
            serializers[12] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[13] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[14] = BuiltinSerializersKt.getNullable(stringSerializer);
            serializers[15] = BuiltinSerializersKt.getNullable(stringSerializer);
            return serializers;
        }

        /**
         * Reads a VirtualMeeting from the decoder. It tracks which elements appeared in bitMask
         * and hands everything to the bit-mask constructor, where the required-field check and the
         * target rule run.
         */
        @Override
        public VirtualMeeting deserialize(Decoder decoder) {

            String id;
            String username;
            String title;
            String location;
            String company;
            String description;
            boolean autodialout;
            Date startTimeDate;
            Date stopTimeDate;
            String accessCode;
            ArrayList attendees;
            CallType callType;
            String target;
            String audioConference;
            String videoConference;
            String sfbGatewayVmr;

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] serializers = VirtualMeeting.getChildSerializers();

            int bitMask = 0;
            boolean seenValues = true;
            // When the format does not promise all elements in order, elements are read by index
            // as they arrive. Each variable starts at null or false so an absent element falls
            // back to that value.
            if (!input.decodeSequentially()) {
                id = null;
                username = null;
                title = null;
                location = null;
                company = null;
                description = null;
                autodialout = false;
                startTimeDate = null;
                stopTimeDate = null;
                accessCode = null;
                attendees = null;
                callType = null;
                target = null;
                audioConference = null;
                videoConference = null;
                sfbGatewayVmr = null;

                while (seenValues) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        // -1 is the decoder's signal that the structure has no more elements,
                        // ending the loop.
                        case -1:
                            seenValues = false;
                            break;
                        case 0:
                            // The current value is passed as the previous value, so if an element
                            // repeats the library receives the earlier result for that slot.
                            id = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, id);
                            bitMask |= 1;
                            break;
                        case 1:
                            username = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, username);
                            bitMask |= 2;
                            break;
                        case 2:
                            title = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, title);
                            bitMask |= 4;
                            break;
                        case 3:
                            location = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, location);
                            bitMask |= 8;
                            break;
                        case 4:
                            company = (String) input.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, company);
                            bitMask |= 16;
                            break;
                        case 5:
                            description = (String) input.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, description);
                            bitMask |= 32;
                            break;
                        case 6:
                            autodialout = ((Boolean) input.decodeSerializableElement(desc, 6, BooleanSerializer.INSTANCE, autodialout)).booleanValue();
                            bitMask |= 64;
                            break;
                        case 7:
                            startTimeDate = (Date) input.decodeSerializableElement(desc, 7, DateSerializer.INSTANCE, startTimeDate);
                            bitMask |= 128;
                            break;
                        case 8:
                            stopTimeDate = (Date) input.decodeSerializableElement(desc, 8, DateSerializer.INSTANCE, stopTimeDate);
                            bitMask |= 256;
                            break;
                        case 9:
                            accessCode = (String) input.decodeNullableSerializableElement(desc, 9, StringSerializer.INSTANCE, accessCode);
                            bitMask |= 512;
                            break;
                        case 10:
                            // Uses the Attendee list serializer from slot 10 of the outer array,
                            // which is the same instance childSerializers() wraps.
                            attendees = (ArrayList) input.decodeNullableSerializableElement(desc, 10, serializers[10], attendees);
                            bitMask |= 1024;
                            break;
                        case 11:
                            callType = (CallType) input.decodeNullableSerializableElement(desc, 11, CallType.Companion, callType);
                            bitMask |= 2048;
                            break;
                        case 12:
                            target = (String) input.decodeNullableSerializableElement(desc, 12, StringSerializer.INSTANCE, target);
                            bitMask |= 4096;
                            break;
                        case 13:
                            audioConference = (String) input.decodeNullableSerializableElement(desc, 13, StringSerializer.INSTANCE, audioConference);
                            bitMask |= 8192;
                            break;
                        case 14:
                            videoConference = (String) input.decodeNullableSerializableElement(desc, 14, StringSerializer.INSTANCE, videoConference);
                            bitMask |= 16384;
                            break;
                        case 15:
                            sfbGatewayVmr = (String) input.decodeNullableSerializableElement(desc, 15, StringSerializer.INSTANCE, sfbGatewayVmr);
                            bitMask |= 32768;
                            break;
                        default:
                            // Any index outside 0 to 15 aborts decoding rather than being skipped.
                            throw new UnknownFieldException(index);
                    }
                }

            } else {
                // Sequential mode: all sixteen elements are read in descriptor order with no loop,
                // so every one is treated as present.
                id = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, null);
                username = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, null);
                title = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, null);
                location = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, null);
                company = (String) input.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, null);
                description = (String) input.decodeNullableSerializableElement(desc, 5, StringSerializer.INSTANCE, null);
                autodialout = ((Boolean) input.decodeSerializableElement(desc, 6, BooleanSerializer.INSTANCE, Boolean.FALSE)).booleanValue();
                startTimeDate = (Date) input.decodeSerializableElement(desc, 7, DateSerializer.INSTANCE, null);
                stopTimeDate = (Date) input.decodeSerializableElement(desc, 8, DateSerializer.INSTANCE, null);
                accessCode = (String) input.decodeNullableSerializableElement(desc, 9, StringSerializer.INSTANCE, null);
                attendees = (ArrayList) input.decodeNullableSerializableElement(desc, 10, serializers[10], null);
                callType = (CallType) input.decodeNullableSerializableElement(desc, 11, CallType.Companion, null);
                target = (String) input.decodeNullableSerializableElement(desc, 12, StringSerializer.INSTANCE, null);
                audioConference = (String) input.decodeNullableSerializableElement(desc, 13, StringSerializer.INSTANCE, null);
                videoConference = (String) input.decodeNullableSerializableElement(desc, 14, StringSerializer.INSTANCE, null);
                sfbGatewayVmr = (String) input.decodeNullableSerializableElement(desc, 15, StringSerializer.INSTANCE, null);
                // 65535 sets all sixteen presence bits, so the required-field check always passes
                // in this mode and no optional field is reset to its default.
                bitMask = 65535;
            }
            input.endStructure(desc);

            // Missing required elements, and a non-extension type without a target, surface here
            // as exceptions from the constructor.
            return new VirtualMeeting(bitMask, id, username, title, location, company, description,
                    autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target,
                    audioConference, videoConference, sfbGatewayVmr, null);
        }
    }

    public final ArrayList<Attendee> getAttendees() {
        return this.attendees;
    }

    /**
     * Stores the given list reference as is; later changes to that list show up in this meeting.
     */
    public final void setAttendees(ArrayList<Attendee> value) {
        this.attendees = value;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setLocation(String value) {
        this.location = value;
    }

    public final void setUsername(String value) {
        this.username = value;
    }

    /**
     * Read by toParams as "1" or "0".
     */
    public final void setAutodialout(boolean value) {
        this.autodialout = value;
    }

    public final void setCompany(String value) {
        this.company = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * A starting meeting: from now until one hour later (3600000 ms), empty title, location,
         * company and description, and MY_EXTENSION as call type so the constructor needs no
         * target. id, accessCode, attendees and the destination fields stay null.
         */
        public final VirtualMeeting createDefault() {
            Date startTime = new Date();
            Date stopTime = new Date(startTime.getTime() + 3600000L);
            return new VirtualMeeting((String) null, (String) null, "", "", "", "", false, startTime, stopTime, (String) null, (ArrayList) null, CallType.MY_EXTENSION, (String) null, (String) null, (String) null, (String) null, (String) null, (CallTo) null);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Entry point for kotlinx.serialization to find the decoder for this class.
         */
        public final KSerializer<VirtualMeeting> serializer() {
            return VirtualMeetingSerializer.INSTANCE;
        }

    }
}
