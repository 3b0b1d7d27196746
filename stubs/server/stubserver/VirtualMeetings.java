// Part of the stand-in FRSIP server (see FrsipServer): the virtual-meeting REST calls, meetings kept in memory per
// user. Paths as the app's VirtualMeetingEndpoint names them; a refused field answers 400 {errors:{field:msg}}.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.FrsipServer.Call;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

final class VirtualMeetings {
    /** The call-to destinations the meeting form offers, per call type. */
    static final String FORM = "{\"data\":{\"conference\":[{\"target\":\"8000\",\"description\":\"Conference bridge 8000\"},"
            + "{\"target\":\"8001\",\"description\":\"Conference bridge 8001\"}]}}";
    static final String[] FIELDS = {"title", "location", "company", "description", "autodialout", "type", "target",
            "conference", "guestallownumber", "sfbgatewayvmr"};

    private final Map<String, Map<String, String>> meetings = new LinkedHashMap<>(); // id -> fields
    private int lastId = 100;
    final List<String> mailed = new ArrayList<>(); // titles of the meetings whose cancellation was mailed

    void register(Map<String, Endpoint> routes) {
        routes.put("get/virtualmeeting/view/list", this::list);
        routes.put("get/virtualmeeting/view/form", call -> new Reply(200, FORM, "form view"));
        routes.put("get/virtualmeeting/view/", this::get);
        routes.put("post/virtualmeeting", call -> save(call, null));
        routes.put("put/virtualmeeting/", call -> save(call, lastSegment(call)));
        routes.put("delete/virtualmeeting/", this::delete);
    }

    private static String lastSegment(Call call) {
        return call.route.substring(call.route.lastIndexOf('/') + 1);
    }

    private Map<String, String> owned(Call call, String id) {
        Map<String, String> m = meetings.get(id);
        return m != null && m.get("username").equals(call.session.username) ? m : null;
    }

    private Reply list(Call call) {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (Map<String, String> m : meetings.values()) {
            if (!m.get("username").equals(call.session.username)) continue;
            if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
            meetingJson(sb, m);
        }
        return new Reply(200, sb.append("]}").toString(), "meetings listed");
    }

    private Reply get(Call call) {
        Map<String, String> m = owned(call, lastSegment(call));
        if (m == null) return error(404, "id", "No such virtual meeting.");
        return new Reply(200, meetingJson(new StringBuilder(), m).toString(), "meeting " + m.get("id"));
    }

    private Reply save(Call call, String id) {
        Map<String, String> old = id == null ? null : owned(call, id);
        if (id != null && old == null) return error(404, "id", "No such virtual meeting.");
        if (call.get("title").trim().isEmpty()) return error(400, "title", "The title is required.");
        String start = call.get("start_date") + " " + call.get("start_time");
        String stop = call.get("stop_date") + " " + call.get("stop_time");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setLenient(false);
            if (!f.parse(stop).after(f.parse(start))) return error(400, "stoptime", "The meeting must end after it starts.");
        } catch (ParseException e) {
            return error(400, "starttime", "Invalid date.");
        }
        String attendees = call.get("attendees").trim();
        if (attendees.isEmpty() || attendees.equals("[]")) return error(400, "attendees", "Invite at least one attendee.");
        for (String email : values(attendees, "attendee_email")) {
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(400, "attendees", "Invalid e-mail address: " + email);
            }
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", id == null ? String.valueOf(++lastId) : id);
        m.put("username", call.session.username);
        for (String f : FIELDS) m.put(f, call.get(f));
        m.put("starttime", start);
        m.put("stoptime", stop);
        m.put("access_code", old != null ? old.get("access_code") : String.format("%06d", (Integer.parseInt(m.get("id")) * 7919) % 1_000_000));
        m.put("attendees", withAccessCodes(attendees, m.get("id")));
        meetings.put(m.get("id"), m);
        return new Reply(200, FrsipServer.json("success", true, "data", m.get("id")), (id == null ? "created " : "updated ") + m.get("id"));
    }

    private Reply delete(Call call) {
        boolean mail = !call.get("noemail").equals("1");
        StringBuilder sb = new StringBuilder("{\"data\":[");
        StringBuilder note = new StringBuilder("deleted");
        for (String id : lastSegment(call).split(",")) {
            Map<String, String> m = owned(call, id);
            if (m != null) {
                meetings.remove(id);
                note.append(' ').append(id);
                if (mail) {
                    note.append(" (cancellation mailed to ").append(String.join(", ", values(m.get("attendees"), "attendee_email"))).append(')');
                    mailed.add(m.get("title"));
                }
            }
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"success\":").append(m != null).append('}');
        }
        return new Reply(200, sb.append("]}").toString(), note.toString());
    }

    private static Reply error(int status, String field, String message) {
        StringBuilder sb = new StringBuilder("{\"success\":false,\"errors\":{");
        FrsipServer.quote(sb, field).append(':');
        FrsipServer.quote(sb, message);
        return new Reply(status, sb.append("}}").toString(), field + ": " + message);
    }

    /** The meeting as the app reads it: its fields, and the attendees as the JSON array the app sent. */
    private static StringBuilder meetingJson(StringBuilder sb, Map<String, String> m) {
        sb.append('{');
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (e.getKey().equals("attendees") || (e.getValue().isEmpty() && !e.getKey().equals("title"))) continue;
            FrsipServer.quote(sb, e.getKey()).append(':');
            if (e.getKey().equals("autodialout")) sb.append(e.getValue().equals("1"));
            else FrsipServer.quote(sb, e.getValue());
            sb.append(',');
        }
        return sb.append("\"attendees\":").append(m.get("attendees")).append('}');
    }

    /** The attendees as stored: the server gives each one that has none an access code of its own. */
    private static String withAccessCodes(String attendees, String id) {
        Matcher attendee = Pattern.compile("\\{(?!\"attendee_access_code\")").matcher(attendees);
        StringBuffer sb = new StringBuffer();
        for (int n = 1; attendee.find(); n++) {
            attendee.appendReplacement(sb, String.format("{\"attendee_access_code\":\"%06d\",", (Integer.parseInt(id) * 7919 + n * 104729) % 1_000_000));
        }
        return attendee.appendTail(sb).toString();
    }

    /** The string values of [key] in a flat JSON array of objects. */
    static List<String> values(String json, String key) {
        List<String> out = new ArrayList<>();
        String marker = "\"" + key + "\":\"";
        for (int i = json.indexOf(marker); i >= 0; i = json.indexOf(marker, i + 1)) {
            int start = i + marker.length();
            int end = start;
            while (end < json.length() && json.charAt(end) != '"') end += json.charAt(end) == '\\' ? 2 : 1;
            out.add(json.substring(start, Math.min(end, json.length())).replace("\\/", "/"));
        }
        return out;
    }
}
