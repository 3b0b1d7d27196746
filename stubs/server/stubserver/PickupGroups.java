// Part of the stand-in FRSIP server (see FrsipServer): the call pickup groups of stubs/server/pickupgroups.txt (an
// account's extension is its username). The neighbours of an extension are the other members of its groups, in the
// file's order, with the names of their accounts; the pickup prefix is what a phone dials before the extension it
// picks up a call of.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.FrsipServer.Account;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

final class PickupGroups {
    static final String PREFIX = "*8";

    private final List<List<String>> groups = new ArrayList<>();
    private final Map<String, Account> accounts;

    PickupGroups(Map<String, Account> accounts) throws IOException {
        this.accounts = accounts;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "server", "pickupgroups.txt"))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) groups.add(List.of(line.trim().split("\\s+")));
        }
    }

    void register(Map<String, Endpoint> routes) {
        routes.put("get/user/callpickupgroup/pickupneighbours/", call -> neighbours(call.route.substring(call.route.lastIndexOf('/') + 1)));
        routes.put("get/user/callpickupgroup/pickupprefix", call -> FrsipServer.ok("pickup prefix", "success", true, "data", PREFIX));
    }

    private Reply neighbours(String extension) {
        List<Object> data = new ArrayList<>();
        for (List<String> group : groups) {
            if (!group.contains(extension)) continue;
            for (String ext : group) {
                Account a = accounts.get(ext);
                if (!ext.equals(extension) && a != null) data.add(NumberPlan.obj("name", a.name, "ext", ext));
            }
        }
        return FrsipServer.ok(data.size() + " pickup neighbours of " + extension, "success", true, "data", data);
    }
}
