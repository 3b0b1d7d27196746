// Stand-in for the FRSIP server's push-to-talk groups (stubs/server/talk-groups.txt), served over the CAS event
// socket (CasServer: pttGroups, pttTalk, PttTalk events): who is in which group and who holds each group's floor.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TalkGroups {
    private final List<String[]> groups = new ArrayList<>(); // id, name, members, "lan"
    private final Map<String, String> floor = new HashMap<>(); // group id -> the user talking

    TalkGroups() throws IOException {
        String file = System.getProperty("stubserver.talkGroups",
                Paths.get(System.getProperty("user.dir"), "stubs", "server", "talk-groups.txt").toString());
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(":", -1);
            if (!line.startsWith("#") && f.length == 4) groups.add(f);
        }
    }

    boolean isMember(String user, String group) {
        for (String[] g : groups) {
            if (g[0].equals(group)) return Arrays.asList(g[2].split(",")).contains(user);
        }
        return false;
    }

    /** The user's groups: [{id, name, internet}]. */
    JSONArray of(String user) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] g : groups) {
            if (isMember(user, g[0])) list.put(new JSONObject().put("id", g[0]).put("name", g[1]).put("internet", !g[3].equals("lan")));
        }
        return list;
    }

    /** The user takes (talk) or leaves the group's floor; false when not a member, or another member holds it. */
    boolean take(String user, String group, boolean talk) {
        String holder = floor.get(group);
        if (!isMember(user, group) || (holder != null && !holder.equals(user))) return false;
        if (talk) {
            floor.put(group, user);
        } else {
            floor.remove(group);
        }
        return true;
    }
}
