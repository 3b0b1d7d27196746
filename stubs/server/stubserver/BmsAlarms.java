// Part of the stand-in FRSIP server (see FrsipServer): the BMS alarm history. The building-management system raises
// alarms for a user (raise); the app lists them, newest first (all or the missed ones, paged by start and limit),
// and acknowledges one, which is then no longer missed.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.FrsipServer.Call;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

final class BmsAlarms {
    static final String[] KEYS = {"id", "time", "alertCode", "category", "operationCode", "alarmConfigID",
            "alarmDescription", "missed"};

    private final List<Map<String, String>> alarms = new ArrayList<>(); // oldest first
    private int lastId = 0;

    void register(Map<String, Endpoint> routes) {
        routes.put("get/bms/alarm/view/list/user/", this::list);
        routes.put("post/bms/alarm/acknowledge", this::acknowledge);
    }

    synchronized String raise(String username, String time, String description) {
        String id = String.valueOf(++lastId);
        alarms.add(Map.of("username", username, "id", id, "time", time, "alertCode", "A" + id,
                "category", "BMS", "operationCode", "OP" + id, "alarmConfigID", "C" + id,
                "alarmDescription", description, "missed", "1"));
        return id;
    }

    /** The alarms of the app token's user (the user in the path is the app's name for the same account). */
    private synchronized Reply list(Call call) {
        boolean missedOnly = call.get("missed").equals("1");
        List<Map<String, String>> mine = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Map<String, String> a = alarms.get(i);
            if (a.get("username").equals(call.session.username) && (!missedOnly || a.get("missed").equals("1"))) {
                mine.add(a);
            }
        }
        int start = call.get("start").isEmpty() ? 0 : Integer.parseInt(call.get("start"));
        int limit = call.get("limit").isEmpty() ? 10 : Integer.parseInt(call.get("limit"));
        StringBuilder sb = new StringBuilder("{\"count\":" + mine.size() + ",\"list\":[");
        for (int i = start; i < Math.min(mine.size(), start + limit); i++) {
            if (i > start) sb.append(',');
            List<Object> keyValues = new ArrayList<>();
            for (String key : KEYS) {
                keyValues.add(key);
                keyValues.add(mine.get(i).get(key));
            }
            sb.append(FrsipServer.json(keyValues.toArray()));
        }
        return new Reply(200, sb.append("]}").toString(), mine.size() + " alarms");
    }

    private synchronized Reply acknowledge(Call call) {
        for (int i = 0; i < alarms.size(); i++) {
            Map<String, String> a = alarms.get(i);
            if (a.get("id").equals(call.get("frSIPBMSAlarmId")) && a.get("username").equals(call.session.username)) {
                Map<String, String> acked = new HashMap<>(a);
                acked.put("missed", "0");
                alarms.set(i, Map.copyOf(acked));
                return FrsipServer.ok("alarm acknowledged", "success", true);
            }
        }
        return FrsipServer.failed("No such alarm.");
    }
}
