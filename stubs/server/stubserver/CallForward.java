// Part of the stand-in FRSIP server (see FrsipServer): call forwarding. A number set on the user's number (that of
// NumberPlan) takes the user's calls until it is removed (the delete of an override whose id is the number's); the
// app reads it back by the user's extension (its username).
package stubserver;

import java.util.HashMap;
import java.util.Map;

import stubserver.FrsipServer.Call;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

final class CallForward {
    private final NumberPlan numberPlan;
    private final Map<String, String> forwards = new HashMap<>(); // username -> number

    CallForward(NumberPlan numberPlan) {
        this.numberPlan = numberPlan;
    }

    /** The endpoint for a forwarding path, or null. */
    Endpoint route(String path) {
        String[] p = path.split("/");
        if (p.length != 5 || !p[1].equals(FrsipServer.APP_URL)) return null;
        if (p[0].equals("get") && p[2].equals("user") && p[4].equals("callforward")) return call -> fetch(p[3]);
        if (p[0].equals("put") && p[2].equals("number") && p[4].equals("callforward")) return call -> set(call, p[3]);
        if (p[0].equals("delete") && p[2].equals("number") && p[3].equals("override")) {
            return call -> p[4].equals(numberPlan.number(call).id) ? remove(call) : numberPlan.route(path).handle(call);
        }
        return null;
    }

    String forwardedTo(String username) {
        return forwards.getOrDefault(username, "");
    }

    private Reply fetch(String extension) {
        String number = forwardedTo(extension);
        return FrsipServer.ok("calls of " + extension + " forwarded to " + number, "success", true, "callforward", number);
    }

    private Reply set(Call call, String numberId) {
        if (!numberId.equals(numberPlan.number(call).id)) return FrsipServer.failed("No such number.");
        if (call.get("callforward").trim().isEmpty()) return FrsipServer.failed("Please enter a number.");
        forwards.put(call.session.username, call.get("callforward").trim());
        return FrsipServer.ok("forwarding to " + call.get("callforward").trim(), "success", true);
    }

    private Reply remove(Call call) {
        if (forwards.remove(call.session.username) == null) return FrsipServer.failed("No forwarding to remove.");
        return FrsipServer.ok("forwarding removed", "success", true);
    }
}
