package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.serialization.UnknownFieldException;

import org.json.JSONArray;
import org.json.JSONException;

@ov3
public final class VirtualMeeting {
    public static final Companion Companion = new Companion(null);

    public static final a62[] childSerializers = {null, null, null, null, null, null, null, null, null, null,
            new ac<>(Attendee.AttendeeSerializer.INSTANCE), null, null, null, null, null};

    public ArrayList<Attendee> attendees;

    public boolean autodialout;

    public String audioConference;

    public CallTo _callTo;

    public String callToDescription;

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

    public final String id;

    public final String accessCode;

    public VirtualMeeting(String id, String username, String title, String location, String company, String description,
            boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees,
            CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr,
            String callToDescription, CallTo _callTo) {
        x02.f(startTimeDate, "startTimeDate");
        x02.f(stopTimeDate, "stopTimeDate");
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
        if (callType != CallType.MY_EXTENSION) {
            String str = this.target;
            if (!(str == null || str.length() == 0)) {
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
            } else {
                throw new IllegalArgumentException("target cannot be null or empty".toString());
            }
        }
    }

    public final boolean hasCallToDescription() {
        CharSequence description = this.callToDescription;
        return !(description == null || description.length() == 0);
    }

    public final void setCallTo(CallTo callTo) {
        x02.f(callTo, "callTo");
        this._callTo = callTo;
        this.callType = null;
        this.target = null;
        this.audioConference = null;
        this.videoConference = null;
        this.sfbGatewayVmr = null;
        this.callToDescription = null;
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
        this.callToDescription = callTo.getDescription();
    }

    public final CallTo getCallTo() {
        CallTo callTo = this._callTo;
        if (callTo != null) {
            return callTo;
        }
        callTo = buildCallTo();
        this._callTo = callTo;
        return callTo;
    }

    public final CallTo buildCallTo() {
        CallType callType = this.callType;
        if (callType == null) {
            return null;
        }
        String description = Logger2.INSTANCE.getValue(this.target, VirtualMeeting$CallToKeys.DEFAULT);
        if (description == null) {
            return null;
        }
        return new CallTo(callType, description, this.callToDescription);
    }

    public final Map<String, String> toParams() throws JSONException {
        Map params = new HashMap();
        Logger2.putValue(params, "id", this.id);
        Logger2.putValue(params, "username", this.username);
        Logger2.putValue(params, "title", this.title);
        Logger2.putValue(params, "location", this.location);
        Logger2.putValue(params, "company", this.company);
        Logger2.putValue(params, "description", this.description);
        Date date = this.startTimeDate;
        if (date != null) {
            List<String> space = z54.c0(DateFormatter.INSTANCE.format(date), new String[]{" "}, false, 0, 6, null);
            if (space != null) {
                Logger2.putValue(params, "start_time", px.F(space, 1));
                Logger2.putValue(params, "start_date", px.F(space, 0));
            }
        }
        date = this.stopTimeDate;
        if (date != null) {
            List<String> space = z54.c0(DateFormatter.INSTANCE.format(date), new String[]{" "}, false, 0, 6, null);
            if (space != null) {
                Logger2.putValue(params, "stop_time", px.F(space, 1));
                Logger2.putValue(params, "stop_date", px.F(space, 0));
            }
        }
        params.put("autodialout", String.valueOf(this.autodialout ? 1 : 0));
        JSONArray attendeesJson = new JSONArray();
        ArrayList<Attendee> arrayList = this.attendees;
        if (arrayList != null) {
            for (Attendee attendee : arrayList) {
                attendeesJson.put(attendee.toJson());
            }
        }
        String attendees = attendeesJson.toString();
        x02.e(attendees, "toString(...)");
        Logger2.putValue(params, "attendees", attendees);
        CallType callType = this.callType;
        Logger2.putValue(params, "type", callType != null ? callType.getValue() : null);
        CallType callType2 = this.callType;
        boolean hasParamName = false;
        if (callType2 != null) {
            String desc = callType2.getParamName();
            if (desc != null && desc.length() > 0) {
                hasParamName = true;
            }
        }
        // the target is sent only for call types that have their own parameter name
        if (hasParamName) {
            Logger2.putValue(params, "target", this.target);
            callType2 = this.callType;
            if (callType2 != null) {
                String desc = callType2.getParamName();
                if (desc != null) {
                    Logger2.putValue(params, desc, this.target);
                }
            }
        }
        return params;
    }

    public final void resolveCallToDescription(MeetingsResult callTo) {
        List it;
        x02.f(callTo, "callTo");
        String callToDescription = null;
        if (this.callToDescription == null) {
            if (this.callType == CallType.MY_EXTENSION) {
                callToDescription = "";
            } else {
                it = (List) callTo.getCallTos().get(this.callType);
                if (it != null) {
                    Iterator it2 = it.iterator();
                    Object obj = null;
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Object element = it2.next();
                        if (x02.a(((CallTo) element).getTarget(), this.target)) {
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
                    callToDescription = this.callType + " - " + this.target;
                    StringBuilder append = new StringBuilder().append("Requesting type ").append(this.callType).append(", target:").append(this.target).append(" is not found. ");
                    List callTos = (List) callTo.getCallTos().get(this.callType);
                    Logger.log(append.append(callTos != null ? callTos.toString() : null).toString());
                }
            }
            this.callToDescription = callToDescription;
        }
    }

    public VirtualMeeting(String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo _callTo, int mask, km0 marker) {
        this((mask & 1) != 0 ? (String) null : id, (mask & 2) != 0 ? (String) null : username, (mask & 4) != 0 ? (String) null : title, (mask & 8) != 0 ? (String) null : location, (mask & 16) != 0 ? (String) null : company, (mask & 32) != 0 ? (String) null : description, (mask & 64) != 0 ? false : autodialout, startTimeDate, stopTimeDate, accessCode, (mask & 1024) != 0 ? (ArrayList) null : attendees, callType, (mask & 4096) != 0 ? (String) null : target, (mask & 8192) != 0 ? (String) null : audioConference, (mask & 16384) != 0 ? (String) null : videoConference, (32768 & mask) != 0 ? (String) null : sfbGatewayVmr, (65536 & mask) != 0 ? (String) null : callToDescription, (mask & 131072) != 0 ? (CallTo) null : _callTo);
    }

    public static final a62[] getChildSerializers() {
        return childSerializers;
    }

    public final VirtualMeeting copy(String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, ArrayList<Attendee> attendees, CallType callType, String target, String audioConference, String videoConference, String sfbGatewayVmr, String callToDescription, CallTo _callTo) {
        x02.f(startTimeDate, "startTimeDate");
        x02.f(stopTimeDate, "stopTimeDate");
        return new VirtualMeeting(id, username, title, location, company, description, autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target, audioConference, videoConference, sfbGatewayVmr, callToDescription, _callTo);
    }

    public final boolean isComplete() {
        return hasAttendees() ? hasCallToDescription() : false;
    }

    @Override
    public String toString() {
        return "VirtualMeeting(id=" + this.id + ", username=" + this.username + ", title=" + this.title + ", location=" + this.location + ", company=" + this.company + ", description=" + this.description + ", autodialout=" + this.autodialout + ", startTimeDate=" + this.startTimeDate + ", stopTimeDate=" + this.stopTimeDate + ", access_code=" + this.accessCode + ", attendees=" + this.attendees + ", callType=" + this.callType + ", target=" + this.target + ", audioConference=" + this.audioConference + ", videoConference=" + this.videoConference + ", sFBGatewayVMR=" + this.sfbGatewayVmr + ", callToDescription=" + this.callToDescription + ", _callTo=" + this._callTo + ")";
    }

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
        if (this != obj) {
            if (obj instanceof VirtualMeeting) {
                VirtualMeeting virtualMeeting = (VirtualMeeting) obj;
                if (x02.a(this.id, virtualMeeting.id)) {
                    if (x02.a(this.username, virtualMeeting.username)) {
                        if (x02.a(this.title, virtualMeeting.title)) {
                            if (x02.a(this.location, virtualMeeting.location)) {
                                if (x02.a(this.company, virtualMeeting.company)) {
                                    if (x02.a(this.description, virtualMeeting.description)) {
                                        if (this.autodialout == virtualMeeting.autodialout) {
                                            if (x02.a(this.startTimeDate, virtualMeeting.startTimeDate)) {
                                                if (x02.a(this.stopTimeDate, virtualMeeting.stopTimeDate)) {
                                                    if (x02.a(this.accessCode, virtualMeeting.accessCode)) {
                                                        if (x02.a(this.attendees, virtualMeeting.attendees)) {
                                                            if (this.callType == virtualMeeting.callType) {
                                                                if (x02.a(this.target, virtualMeeting.target)) {
                                                                    if (x02.a(this.audioConference, virtualMeeting.audioConference)) {
                                                                        if (x02.a(this.videoConference, virtualMeeting.videoConference)) {
                                                                            if (x02.a(this.sfbGatewayVmr, virtualMeeting.sfbGatewayVmr)) {
                                                                                if (x02.a(this.callToDescription, virtualMeeting.callToDescription)) {
                                                                                    if (x02.a(this._callTo, virtualMeeting._callTo)) {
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

    public final void setStartTimeDate(Date startTimeDate) {
        x02.f(startTimeDate, "<set-?>");
        this.startTimeDate = startTimeDate;
    }

    public final Date getStopTimeDate() {
        return this.stopTimeDate;
    }

    public final void setStopTimeDate(Date stopTimeDate) {
        x02.f(stopTimeDate, "<set-?>");
        this.stopTimeDate = stopTimeDate;
    }

    public VirtualMeeting(int seen0, String id, String username, String title, String location, String company, String description, boolean autodialout, Date startTimeDate, Date stopTimeDate, String accessCode, @ov3 ArrayList attendees, CallType callType, String target,
                          String audioConference, String videoConference, String sfbGatewayVmr, qv3 serializationConstructorMarker) {
        // starttime, stoptime, access_code and type are required
        if (2944 != (seen0 & 2944)) {
            x43.a(seen0, 2944, VirtualMeetingSerializer.INSTANCE.a());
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
        VirtualMeeting that = copy$default(this, null, null, null, null, null, null, false, null, null, null, null, null, null, null, null, null, null, null, 262143, null);
        if (this.attendees != null && !this.attendees.isEmpty()) {
            this.attendees = new ArrayList(this.attendees);
        }
        return that;
    }

    public final boolean hasAttendees() {
        return !(this.attendees == null || this.attendees.isEmpty());
    }

    public static final class VirtualMeetingSerializer implements qj1<VirtualMeeting> {

        public static final VirtualMeetingSerializer INSTANCE = new VirtualMeetingSerializer();

        public static final y43 descriptor;

        static {
            y43 pluginClassDesc = new y43(
                    "com.welsanor.virtualmeeting.data.model.VirtualMeeting", INSTANCE, 16);
            pluginClassDesc.m("id", true);
            pluginClassDesc.m("username", true);
            pluginClassDesc.m("title", true);
            pluginClassDesc.m("location", true);
            pluginClassDesc.m("company", true);
            pluginClassDesc.m("description", true);
            pluginClassDesc.m("autodialout", true);
            pluginClassDesc.m("starttime", false);
            pluginClassDesc.m("stoptime", false);
            pluginClassDesc.m("access_code", false);
            pluginClassDesc.m("attendees", true);
            pluginClassDesc.m("type", false);
            pluginClassDesc.m("target", true);
            pluginClassDesc.m("conference", true);
            pluginClassDesc.m("guestallownumber", true);
            pluginClassDesc.m("sfbgatewayvmr", true);

            descriptor = pluginClassDesc;
        }

        @Override
        public gv3 a() {
            return descriptor;
        }

        @Override
        public a62<?>[] c() {
            return qj1.a.a(this);
        }

        @Override
        public a62<?>[] d() {
            a62[] childSerializers = VirtualMeeting.getChildSerializers();
            a62[] serializers = new a62[16];
            j54 stringSerializer = j54.a;
            serializers[0] = en.s(stringSerializer);
            serializers[1] = en.s(stringSerializer);
            serializers[2] = en.s(stringSerializer);
            serializers[3] = en.s(stringSerializer);
            serializers[4] = en.s(stringSerializer);
            serializers[5] = en.s(stringSerializer);
            serializers[6] = wl.a;
            serializers[8] = serializers[7] = DateSerializer.INSTANCE;
            serializers[9] = en.s(stringSerializer);
            serializers[10] = en.s(childSerializers[10]);
            serializers[11] = en.s(CallType.Companion);
            serializers[12] = en.s(stringSerializer);
            serializers[13] = en.s(stringSerializer);
            serializers[14] = en.s(stringSerializer);
            serializers[15] = en.s(stringSerializer);
            return serializers;
        }

        @Override
        public VirtualMeeting b(yl0 decoder) {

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

            x02.f(decoder, "decoder");
            gv3 desc = a();
            wz input = decoder.h(desc);
            a62[] serializers = VirtualMeeting.getChildSerializers();

            int bitMask = 0;
            boolean seenValues = true;
            if (!input.k()) {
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
                    int index = input.t(desc);
                    switch (index) {
                        case -1:
                            seenValues = false;
                            break;
                        case 0:
                            id = (String) input.i(desc, 0, j54.a, id);
                            bitMask |= 1;
                            break;
                        case 1:
                            username = (String) input.i(desc, 1, j54.a, username);
                            bitMask |= 2;
                            break;
                        case 2:
                            title = (String) input.i(desc, 2, j54.a, title);
                            bitMask |= 4;
                            break;
                        case 3:
                            location = (String) input.i(desc, 3, j54.a, location);
                            bitMask |= 8;
                            break;
                        case 4:
                            company = (String) input.i(desc, 4, j54.a, company);
                            bitMask |= 16;
                            break;
                        case 5:
                            description = (String) input.i(desc, 5, j54.a, description);
                            bitMask |= 32;
                            break;
                        case 6:
                            autodialout = ((Boolean) input.x(desc, 6, wl.a, autodialout)).booleanValue();
                            bitMask |= 64;
                            break;
                        case 7:
                            startTimeDate = (Date) input.x(desc, 7, DateSerializer.INSTANCE, startTimeDate);
                            bitMask |= 128;
                            break;
                        case 8:
                            stopTimeDate = (Date) input.x(desc, 8, DateSerializer.INSTANCE, stopTimeDate);
                            bitMask |= 256;
                            break;
                        case 9:
                            accessCode = (String) input.i(desc, 9, j54.a, accessCode);
                            bitMask |= 512;
                            break;
                        case 10:
                            attendees = (ArrayList) input.i(desc, 10, serializers[10], attendees);
                            bitMask |= 1024;
                            break;
                        case 11:
                            callType = (CallType) input.i(desc, 11, CallType.Companion, callType);
                            bitMask |= 2048;
                            break;
                        case 12:
                            target = (String) input.i(desc, 12, j54.a, target);
                            bitMask |= 4096;
                            break;
                        case 13:
                            audioConference = (String) input.i(desc, 13, j54.a, audioConference);
                            bitMask |= 8192;
                            break;
                        case 14:
                            videoConference = (String) input.i(desc, 14, j54.a, videoConference);
                            bitMask |= 16384;
                            break;
                        case 15:
                            sfbGatewayVmr = (String) input.i(desc, 15, j54.a, sfbGatewayVmr);
                            bitMask |= 32768;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }

            } else {
                id = (String) input.i(desc, 0, j54.a, null);
                username = (String) input.i(desc, 1, j54.a, null);
                title = (String) input.i(desc, 2, j54.a, null);
                location = (String) input.i(desc, 3, j54.a, null);
                company = (String) input.i(desc, 4, j54.a, null);
                description = (String) input.i(desc, 5, j54.a, null);
                autodialout = ((Boolean) input.x(desc, 6, wl.a, Boolean.FALSE)).booleanValue();
                startTimeDate = (Date) input.x(desc, 7, DateSerializer.INSTANCE, null);
                stopTimeDate = (Date) input.x(desc, 8, DateSerializer.INSTANCE, null);
                accessCode = (String) input.i(desc, 9, j54.a, null);
                attendees = (ArrayList) input.i(desc, 10, serializers[10], null);
                callType = (CallType) input.i(desc, 11, CallType.Companion, null);
                target = (String) input.i(desc, 12, j54.a, null);
                audioConference = (String) input.i(desc, 13, j54.a, null);
                videoConference = (String) input.i(desc, 14, j54.a, null);
                sfbGatewayVmr = (String) input.i(desc, 15, j54.a, null);
                bitMask = 65535;
            }
            input.d(desc);

            return new VirtualMeeting(bitMask, id, username, title, location, company, description,
                    autodialout, startTimeDate, stopTimeDate, accessCode, attendees, callType, target,
                    audioConference, videoConference, sfbGatewayVmr, null);
        }
    }

    public final ArrayList<Attendee> getAttendees() {
        return this.attendees;
    }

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

        public final VirtualMeeting createDefault() {
            Date startTime = new Date();
            Date stopTime = new Date(startTime.getTime() + 3600000L);
            return new VirtualMeeting((String) null, (String) null, "", "", "", "", false, startTime, stopTime, (String) null, (ArrayList) null, CallType.MY_EXTENSION, (String) null, (String) null, (String) null, (String) null, (String) null, (CallTo) null);
        }

        public Companion(km0 marker) {
            this();
        }

        public final a62<VirtualMeeting> serializer() {
            return VirtualMeetingSerializer.INSTANCE;
        }

    }
}
