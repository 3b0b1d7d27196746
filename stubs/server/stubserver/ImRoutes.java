// Stand-in for the FRSIP backend's IM endpoints (see FrsipServer): the IM init tells the app its chat server, the
// XMPP virtual host ("serverName") and group chat service ("groupDomain") of prosody on this machine
// (prosody/prosody.cfg.lua) and the user's groups (stubs/server/groups.txt and those created since, kept in memory), and
// the user's unread messages; a group is created (post <imUrl>/group/: unique_id, name, members) with its creator as
// owner; its admins (the owner, and those it made admin: put <imUrl>/group/<id>/member/<user>) add members (post
// <imUrl>/group/<id>/member), remove them (delete <imUrl>/group/<id>/member/<user>) and rename it (put
// <imUrl>/group/<id>/). The chat itself runs through prosody (each group is a room of its group chat service), so this server
// has no messages of its own: the conversation list and the unread list come back empty.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

final class ImRoutes {
    /** The app's string resource "imUrl". */
    static final String IM_URL = "im";
    static final String XMPP_DOMAIN = System.getProperty("stubserver.xmppDomain", "aspen.test");

    private ImRoutes() {
    }

    /** The IM routes of each account; the user in the path is the app token's. Answers the routes below a group. */
    static java.util.function.Function<String, FrsipServer.Endpoint> add(Map<String, FrsipServer.Endpoint> routes,
            Iterable<String> usernames) throws IOException {
        Path file = Paths.get(System.getProperty("stubserver.groups",
                Paths.get(System.getProperty("user.dir"), "stubs", "server", "groups.txt").toString()));
        java.util.List<String> groups = new java.util.ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
        java.util.Set<String> admins = new java.util.HashSet<>();
        routes.put("post/" + IM_URL + "/group/", call -> create(call, groups));
        for (String user : usernames) {
            for (String v : new String[] {"", "v2/"}) {
                routes.put(v + "post/" + IM_URL + "/user/" + user + "/init", call -> init(call, user, groups, admins));
            }
            for (String v : new String[] {"v1/", "v2/"}) {
                routes.put(v + "get/" + IM_URL + "/user/" + user + "/unread", call -> unread(call, user));
            }
        }
        return path -> {
            String[] p = path.split("/");
            if (p.length < 4 || !p[1].equals(IM_URL) || !p[2].equals("group")) return null;
            String route = p[0] + (p.length > 4 ? " " + p[4] + (p.length > 5 ? " user" : "") : "");
            return call -> groups.stream().filter(line -> line.startsWith(p[3] + ":")).findFirst()
                    .map(line -> change(call, groups, admins, line.split(":", 3), route, p.length > 5 ? p[5] : ""))
                    .orElse(new FrsipServer.Reply(404, FrsipServer.json("success", false, "error", "No group " + p[3]), "no group"));
        };
    }

    /** A change to a group by one of its admins (a member may remove himself); the group as it stands after. */
    private static FrsipServer.Reply change(FrsipServer.Call call, java.util.List<String> groups, java.util.Set<String> admins,
            String[] f, String route, String user) {
        java.util.List<String> members = new java.util.ArrayList<>(java.util.Arrays.asList(f[2].split(",")));
        String by = call.session.username;
        boolean admin = members.get(0).equals(by) || admins.contains(f[0] + "/" + by);
        if (!(admin || route.equals("delete member user") && user.equals(by)) || !user.isEmpty() && !members.contains(user)) {
            return new FrsipServer.Reply(403, FrsipServer.json("success", false,
                    "error", java.util.Map.of("reason", "Not allowed in group " + f[0])), "group change refused");
        }
        switch (route) {
            case "put member user": admins.add(f[0] + "/" + user); break;
            case "delete member user": members.remove(user); admins.remove(f[0] + "/" + user); break;
            case "post member":
                for (String member : call.get("members").split(",")) {
                    if (!member.trim().isEmpty() && !members.contains(member.trim())) members.add(member.trim());
                }
                break;
            case "put":
                if (call.get("name").trim().isEmpty()) return new FrsipServer.Reply(400, FrsipServer.json("success", false,
                        "error", java.util.Map.of("reason", "A group needs a name.")), "group name refused");
                f[1] = call.get("name").replace(":", " ");
                break;
            default: return new FrsipServer.Reply(404, FrsipServer.json("success", false, "error", "Not found"), "not found");
        }
        String before = f[0] + ":";
        f[2] = String.join(",", members);
        groups.replaceAll(line -> line.startsWith(before) ? String.join(":", f) : line);
        return new FrsipServer.Reply(200, "{\"success\":true,\"group\":" + group(f, admins) + "}",
                "group " + f[0] + ": " + route + " " + user + " by " + by);
    }

    private static FrsipServer.Reply init(FrsipServer.Call call, String user, java.util.List<String> groups,
            java.util.Set<String> admins) {
        if (!user.equals(call.session.username)) return forbidden(user);
        String json = FrsipServer.json("success", true, "uid", user, "serverName", XMPP_DOMAIN,
                "groupDomain", "conference." + XMPP_DOMAIN);
        StringBuilder mine = new StringBuilder();
        for (String line : groups) {
            String[] f = line.trim().split(":", 3);
            if (line.startsWith("#") || f.length < 3 || !("," + f[2] + ",").contains("," + user + ",")) continue;
            mine.append(mine.length() == 0 ? "" : ",").append(group(f, admins));
        }
        json = json.substring(0, json.length() - 1) + ",\"group\":[" + mine + "]"
                // the conversations with their unread counts, when asked for (contact=1)
                + (call.get("contact").equals("1") ? ",\"contact\":[]" : "") + "}";
        return new FrsipServer.Reply(200, json, "IM init, chat server " + XMPP_DOMAIN);
    }

    /** A group as the IM answers name it: its id, name, type and members (the owner first; it and its admins "OWNER"). */
    private static String group(String[] f, java.util.Set<String> admins) {
        String[] names = f[2].split(",");
        StringBuilder members = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            members.append(i == 0 ? "" : ",").append(FrsipServer.json("username", names[i], "type",
                    i == 0 || admins.contains(f[0] + "/" + names[i]) ? "OWNER" : "MEMBER"));
        }
        String group = FrsipServer.json("unique_id", f[0], "name", f[1], "group_type", "IM");
        return group.substring(0, group.length() - 1) + ",\"member\":[" + members + "]}";
    }

    /** A new group of the signed-in user (its owner) with the members named; refused without a name or members. */
    private static FrsipServer.Reply create(FrsipServer.Call call, java.util.List<String> groups) {
        String owner = call.session.username;
        java.util.LinkedHashSet<String> members = new java.util.LinkedHashSet<>();
        members.add(owner);
        for (String member : call.get("members").split(",")) {
            if (!member.trim().isEmpty()) members.add(member.trim());
        }
        String id = call.get("unique_id");
        if (id.isEmpty() || call.get("name").trim().isEmpty() || members.size() < 2) {
            return new FrsipServer.Reply(400, FrsipServer.json("success", false,
                    "error", java.util.Map.of("reason", "A group needs an id, a name and members.")), "group refused");
        }
        String[] f = {id, call.get("name").replace(":", " "), String.join(",", members)};
        groups.add(String.join(":", f));
        return new FrsipServer.Reply(200, "{\"success\":true,\"group\":" + group(f, java.util.Set.of()) + "}",
                "group " + id + " created by " + owner);
    }

    private static FrsipServer.Reply unread(FrsipServer.Call call, String user) {
        if (!user.equals(call.session.username)) return forbidden(user);
        return new FrsipServer.Reply(200, "{\"success\":true,\"message\":[]}", "no unread messages");
    }

    private static FrsipServer.Reply forbidden(String user) {
        return new FrsipServer.Reply(403, FrsipServer.json("success", false, "error", "Not your IM account: " + user),
                "other user's IM account");
    }
}
