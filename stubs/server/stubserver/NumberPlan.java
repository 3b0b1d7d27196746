// Stand-in for the FRSIP backend's numbering-plan REST calls (part of the server that can't be had here): each
// user's number statuses (with their ring steps), time slots (with their periods), priorities and status override,
// kept in memory; today's schedule is worked out from them.
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NumberPlan {
    static final String BASE = FrsipServer.APP_URL + "/number";

    /** One user's number: its statuses and time slots by id, each a JSON object as the app reads it. */
    static final class Number {
        final String id;
        final Map<String, Map<String, Object>> statuses = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> slots = new LinkedHashMap<>();
        /** The override in force: number_status_id, override_duration_{start,end}_{date,time}; or null. */
        Map<String, String> override;
        String overrideId;
        /** Whether the override is a status made current (today's schedule then has mode -1, else 0). */
        boolean current;

        Number(String id) {
            this.id = id;
        }
    }

    private final Map<String, Number> numbers = new HashMap<>();
    private int nextId = 100;

    /** The endpoint for a path of the numbering plan (ids in the path), or null. */
    FrsipServer.Endpoint route(String path) {
        String[] p = path.split("/");
        if (p.length < 3 || !(p[1] + "/" + p[2]).equals(BASE)) return null;
        String verb = p[0];
        String a = p.length > 3 ? p[3] : "";
        String b = p.length > 4 ? p[4] : "";
        String c = p.length > 5 ? p[5] : "";
        if (verb.equals("get") && a.isEmpty()) return call -> FrsipServer.ok("number", "userNumber", obj("id", number(call).id));
        if (verb.equals("get") && a.equals("status")) return this::list;
        if (verb.equals("post") && b.equals("status")) return call -> saveStatus(call, null);
        if (verb.equals("put") && a.equals("status") && c.equals("current")) return call -> setCurrent(call, b);
        if (verb.equals("put") && a.equals("status")) return call -> saveStatus(call, b);
        if (verb.equals("delete") && a.equals("status") && b.equals("current")) return call -> setCurrent(call, null);
        if (verb.equals("delete") && a.equals("status")) return call -> delete(number(call).statuses, b, "status");
        if (verb.equals("post") && b.equals("timeslot")) return call -> saveSlot(call, null);
        if (verb.equals("put") && a.equals("timeslot") && b.equals("priority")) return this::priorities;
        if (verb.equals("put") && a.equals("timeslot") && c.equals("status")) return call -> assignStatus(call, b);
        if (verb.equals("put") && a.equals("timeslot")) return call -> saveSlot(call, b);
        if (verb.equals("delete") && a.equals("timeslot")) return call -> delete(number(call).slots, b, "time slot");
        if (verb.equals("get") && a.equals("schedule")) return this::schedule;
        if (verb.equals("put") && a.equals("schedule")) return call -> activate(call, b);
        if (verb.equals("put") && a.equals("override")) return this::override;
        if (verb.equals("delete") && a.equals("override")) return call -> cancelOverride(call, b);
        return null;
    }

    // ---------------------------------------------------------------- statuses and time slots

    Number number(FrsipServer.Call call) {
        return number(call.session.username);
    }

    Number number(String username) {
        return numbers.computeIfAbsent(username, user -> seed(new Number(newId())));
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    /** A new number has the statuses and the global (company) time slot that an administrator set up. */
    private Number seed(Number n) {
        String available = String.valueOf(nextId++);
        n.statuses.put(available, obj("value", available, "display", "Available", "desc", "Ring my phones",
                "steps", List.of(step(1, "dial", "{SELFEXT},0,0,,1,,20,,{SELFEXT},,,0")),
                "busysteps", List.of(step(1, "voicemail", ",b"))));
        String away = String.valueOf(nextId++);
        n.statuses.put(away, obj("value", away, "display", "Away", "desc", "Straight to voicemail",
                "steps", List.of(step(1, "voicemail", ",u")), "busysteps", List.of()));
        String office = String.valueOf(nextId++);
        n.slots.put(office, slot(office, "Office hours", "Company office hours", 1,
                List.of(obj("detail_name", "Every day", "detail_desc", "", "time", "09:00-17:00", "week", "",
                        "month", "", "day", "", "once_start", "", "once_end", "")), available, 1));
        return n;
    }

    static Map<String, Object> step(int step, String type, String parameter) {
        return obj("step", String.valueOf(step), "step_type", type, "parameter", parameter);
    }

    static Map<String, Object> slot(String id, String name, String desc, int ownerType, Object details,
                                            String statusId, int priority) {
        return obj("time_slot_id", id, "slot_name", name, "slot_desc", desc, "slot_owner_type", ownerType,
                "slot_details", details, "number_status_id", statusId, "time_slot_priority", String.valueOf(priority));
    }

    private FrsipServer.Reply list(FrsipServer.Call call) {
        Number n = number(call);
        return FrsipServer.ok(n.statuses.size() + " statuses, " + n.slots.size() + " time slots",
                "numberStatusList", new ArrayList<>(n.statuses.values()),
                "viewableTimeSlots", new ArrayList<>(n.slots.values()), "userNumber", obj("id", n.id));
    }

    private FrsipServer.Reply saveStatus(FrsipServer.Call call, String id) {
        Number n = number(call);
        if (call.get("display").trim().isEmpty()) return FrsipServer.failed("A status needs a name.");
        if (id != null && !n.statuses.containsKey(id)) return FrsipServer.failed("No such status.");
        String key = id != null ? id : String.valueOf(nextId++);
        n.statuses.put(key, obj("value", key, "display", call.get("display"), "desc", call.get("desc"),
                "steps", Json.parse(call.get("steps").isEmpty() ? "[]" : call.get("steps")),
                "busysteps", Json.parse(call.get("busysteps").isEmpty() ? "[]" : call.get("busysteps"))));
        return FrsipServer.ok((id == null ? "status created " : "status saved ") + key, "success", true, "id", key);
    }

    private FrsipServer.Reply saveSlot(FrsipServer.Call call, String id) {
        Number n = number(call);
        Map<String, Object> old = id == null ? null : n.slots.get(id);
        if (id != null && old == null) return FrsipServer.failed("No such time slot.");
        if (old != null && !"0".equals(String.valueOf(old.get("slot_owner_type")))) {
            return FrsipServer.failed("A global time slot can't be changed.");
        }
        if (call.get("slot_name").trim().isEmpty()) return FrsipServer.failed("A time slot needs a name.");
        String key = id != null ? id : String.valueOf(nextId++);
        String status = call.form.containsKey("number_status_id") ? call.get("number_status_id")
                : old != null ? String.valueOf(old.get("number_status_id")) : "";
        int priority = old != null ? Integer.parseInt(String.valueOf(old.get("time_slot_priority"))) : n.slots.size() + 1;
        n.slots.put(key, slot(key, call.get("slot_name"), call.get("slot_desc"), 0,
                Json.parse(call.get("slot_details").isEmpty() ? "[]" : call.get("slot_details")), status, priority));
        return FrsipServer.ok((id == null ? "time slot created " : "time slot saved ") + key, "success", true, "id", key);
    }

    private FrsipServer.Reply assignStatus(FrsipServer.Call call, String id) {
        Map<String, Object> slot = number(call).slots.get(id);
        if (slot == null) return FrsipServer.failed("No such time slot.");
        slot.put("number_status_id", call.get("number_status_id"));
        return FrsipServer.ok("time slot " + id + " status " + call.get("number_status_id"), "success", true);
    }

    @SuppressWarnings("unchecked")
    private FrsipServer.Reply priorities(FrsipServer.Call call) {
        Number n = number(call);
        for (Object o : (List<Object>) Json.parse(call.get("priorities"))) {
            Map<String, Object> p = (Map<String, Object>) o;
            Map<String, Object> slot = n.slots.get(String.valueOf(p.get("time_slot_id")));
            if (slot != null) slot.put("time_slot_priority", String.valueOf(p.get("time_slot_priority")));
        }
        return FrsipServer.ok("priorities saved", "success", true);
    }

    private FrsipServer.Reply delete(Map<String, Map<String, Object>> from, String id, String what) {
        Map<String, Object> gone = from.get(id);
        if (gone == null) return FrsipServer.failed("No such " + what + ".");
        if (gone.containsKey("slot_owner_type") && !"0".equals(String.valueOf(gone.get("slot_owner_type")))) {
            return FrsipServer.failed("A global time slot can't be deleted.");
        }
        from.remove(id);
        return FrsipServer.ok(what + " " + id + " deleted", "success", true);
    }

    // ---------------------------------------------------------------- today's schedule, override

    /** The status in force all day, whatever the time slots say (null: back to the schedule). */
    private FrsipServer.Reply setCurrent(FrsipServer.Call call, String statusId) {
        Number n = number(call);
        if (statusId == null) {
            n.override = null;
            return FrsipServer.ok("following the schedule", "success", true);
        }
        String today = LocalDate.now().toString();
        FrsipServer.Reply reply = setOverride(n, statusId, today, "00:00:00", today, "23:59:00");
        n.current = n.override != null && statusId.equals(n.override.get("number_status_id"));
        return reply;
    }

    private FrsipServer.Reply override(FrsipServer.Call call) {
        return setOverride(number(call), call.get("number_status_id"), call.get("override_duration_start_date"),
                call.get("override_duration_start_time"), call.get("override_duration_end_date"),
                call.get("override_duration_end_time"));
    }

    FrsipServer.Reply setOverride(Number n, String statusId, String startDate, String startTime,
                                          String endDate, String endTime) {
        if (!n.statuses.containsKey(statusId)) return FrsipServer.failed("No such status.");
        Map<String, String> o = new HashMap<>();
        o.put("number_status_id", statusId);
        o.put("start", startDate + "T" + startTime);
        o.put("end", endDate + "T" + endTime);
        n.override = o;
        n.overrideId = String.valueOf(nextId++);
        n.current = false;
        return FrsipServer.ok("override " + n.overrideId + " to status " + statusId, "success", true);
    }

    private FrsipServer.Reply cancelOverride(FrsipServer.Call call, String id) {
        Number n = number(call);
        if (n.override == null || !id.equals(n.overrideId)) return FrsipServer.failed("No such override.");
        n.override = null;
        return FrsipServer.ok("override " + id + " removed", "success", true);
    }

    /** Makes a time slot's entry the one in force for the rest of its time today. */
    private FrsipServer.Reply activate(FrsipServer.Call call, String id) {
        Number n = number(call);
        Map<String, Object> slot = n.slots.get(id);
        if (slot == null) return FrsipServer.failed("No such schedule entry.");
        String today = LocalDate.now().toString();
        return setOverride(n, String.valueOf(slot.get("number_status_id")), today, "00:00:00", today, "23:59:00");
    }

    /** Today's entries, from the time slots whose periods fall on today, in priority order; the override first. */
    @SuppressWarnings("unchecked")
    private FrsipServer.Reply schedule(FrsipServer.Call call) {
        Number n = number(call);
        LocalDate today = LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(
                Long.parseLong(call.get("from").isEmpty() ? "" + System.currentTimeMillis() / 1000 : call.get("from"))),
                ZoneId.systemDefault()).toLocalDate();
        List<Object> entries = new ArrayList<>();
        boolean overridden = false;
        if (n.override != null) {
            LocalDateTime start = LocalDateTime.parse(n.override.get("start"));
            LocalDateTime end = LocalDateTime.parse(n.override.get("end"));
            if (!today.isBefore(start.toLocalDate()) && !today.isAfter(end.toLocalDate())) {
                int from = today.equals(start.toLocalDate()) ? start.toLocalTime().toSecondOfDay() : 0;
                int to = today.equals(end.toLocalDate()) ? end.toLocalTime().toSecondOfDay() : 24 * 3600 - 60;
                entries.add(entry(n, n.overrideId, n.override.get("number_status_id"), "", "Override", "Override", from, to));
                overridden = true;
            }
        }
        List<Map<String, Object>> slots = new ArrayList<>(n.slots.values());
        slots.sort((x, y) -> Integer.parseInt(String.valueOf(x.get("time_slot_priority")))
                - Integer.parseInt(String.valueOf(y.get("time_slot_priority"))));
        for (Map<String, Object> slot : slots) {
            if (!n.statuses.containsKey(String.valueOf(slot.get("number_status_id")))) continue;
            for (Object d : (List<Object>) slot.get("slot_details")) {
                int[] times = today((Map<String, Object>) d, today);
                if (times == null) continue;
                entries.add(entry(n, String.valueOf(slot.get("time_slot_id")), String.valueOf(slot.get("number_status_id")),
                        String.valueOf(slot.get("time_slot_id")), String.valueOf(slot.get("slot_name")), "", times[0], times[1]));
            }
        }
        return FrsipServer.ok(entries.size() + " entries today", "success", true, "schedules", entries,
                "mode", overridden ? (n.current ? -1 : 0) : 99);
    }

    private Map<String, Object> entry(Number n, String id, String statusId, String slotId, String slotName, String note,
                                      int start, int end) {
        Map<String, Object> status = n.statuses.get(statusId);
        return obj("id", Integer.parseInt(id), "number_status_id", statusId, "number_status_name", status.get("display"),
                "steps", status.get("steps"), "busysteps", status.get("busysteps"), "time_slot_id", slotId,
                "slot_name", slotName, "note", note, "start", start, "end", end);
    }

    /** The period's start and end today (seconds into the day), or null when it doesn't fall on today. */
    private static int[] today(Map<String, Object> d, LocalDate day) {
        String time = text(d, "time");
        String week = text(d, "week");
        String month = text(d, "month");
        String date = text(d, "day");
        String onceStart = text(d, "once_start");
        if (!onceStart.isEmpty() && !onceStart.startsWith("0000")) {
            LocalDateTime start = LocalDateTime.parse(onceStart.replace(' ', 'T'));
            LocalDateTime end = LocalDateTime.parse(text(d, "once_end").replace(' ', 'T'));
            if (day.isBefore(start.toLocalDate()) || day.isAfter(end.toLocalDate())) return null;
            return new int[]{day.equals(start.toLocalDate()) ? start.toLocalTime().toSecondOfDay() : 0,
                    day.equals(end.toLocalDate()) ? end.toLocalTime().toSecondOfDay() : 24 * 3600 - 60};
        }
        if (time.isEmpty()) return null;
        if (!month.isEmpty() && !within(month, day.getMonthValue())) return null;
        if (!date.isEmpty() && !within(date, day.getDayOfMonth())) return null;
        if (!week.isEmpty()) {
            String[] w = week.split(":");
            int weekday = day.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : day.getDayOfWeek().getValue();
            if (!w[0].contains(String.valueOf(weekday))) return null;
            if (w.length > 1 && (day.getDayOfMonth() - 1) / 7 + 1 != Integer.parseInt(w[1])) return null;
        }
        String[] t = time.split("-");
        return new int[]{seconds(t[0]), seconds(t[1])};
    }

    private static boolean within(String range, int value) {
        String[] r = range.split("-");
        return value >= Integer.parseInt(r[0].trim()) && value <= Integer.parseInt(r[r.length - 1].trim());
    }

    private static int seconds(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60;
    }

    private static String text(Map<String, Object> d, String key) {
        Object v = d.get(key);
        return v == null ? "" : String.valueOf(v).trim();
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }
}
