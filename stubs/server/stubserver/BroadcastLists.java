// Part of the stand-in FRSIP server (see FrsipServer): the broadcast lists of stubs/server/broadcast-lists.txt, each
// listed to its owner, paged by start and limit. A list names group chats (rooms of stubs/server/groups.txt): the app
// sends a message written to the list to each of them through prosody.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.FrsipServer.Call;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

final class BroadcastLists {
    private final List<String[]> lists = new ArrayList<>();

    BroadcastLists() throws IOException {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "server", "broadcast-lists.txt"))) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) lists.add(line.trim().split(":", 4));
        }
    }

    void register(Map<String, Endpoint> routes) {
        routes.put("get/" + FrsipServer.APP_URL + "/broadcastlist/view/list", this::list);
    }

    private Reply list(Call call) {
        List<Object> mine = new ArrayList<>();
        for (String[] l : lists) {
            if (l[2].equals(call.session.username)) mine.add(NumberPlan.obj("id", l[0], "name", l[1], "groups", List.of(l[3].split(","))));
        }
        int start = call.get("start").isEmpty() ? 0 : Integer.parseInt(call.get("start"));
        int limit = call.get("limit").isEmpty() ? 10 : Integer.parseInt(call.get("limit"));
        List<Object> page = mine.subList(Math.min(start, mine.size()), (int) Math.min(mine.size(), (long) start + limit));
        return FrsipServer.ok(page.size() + " broadcast lists", "success", true, "count", mine.size(), "list", page);
    }
}
