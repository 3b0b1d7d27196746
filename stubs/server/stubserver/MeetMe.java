// Part of the stand-in FRSIP server (see FrsipServer): the meet-me conference rooms (stubs/server/conferences.txt),
// each administered by its owner, with its participants, lock and PINs. The PBX's side of a call: a SIP call to
// Conference-<number> placed on the stand-in SIP engine of this JVM (org.linphone.core.Core) joins the caller to the
// room, unless it is locked, and leaves it when the call ends. The owner lists the rooms, invites a number or a
// group's members (stubs/server/groups.txt), mutes, unmutes and kicks participants, locks and sets the PINs.
package stubserver;

import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.FrsipServer.Call;
import stubserver.FrsipServer.Endpoint;
import stubserver.FrsipServer.Reply;

public final class MeetMe extends CoreListenerStub {
    static final String CONFERENCE = "meetme/conference/";

    public static final class Room {
        final String number;
        final String name;
        final int maxParticipants;
        final String owner;
        public boolean locked;
        public String adminPin = "";
        public String userPin = "";
        public final List<Participant> participants = new ArrayList<>();

        Room(String number, String name, int maxParticipants, String owner) {
            this.number = number;
            this.name = name;
            this.maxParticipants = maxParticipants;
            this.owner = owner;
        }
    }

    public static final class Participant {
        final String id;
        public final String number;
        public boolean admin;
        public boolean muted;
        public int mode;
        /** The SIP call it takes part through, when it called in. */
        org.linphone.core.Call call;

        Participant(String id, String number) {
            this.id = id;
            this.number = number;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, List<String>> groups = new LinkedHashMap<>(); // group id -> name, then its members
    private int lastId = 0;

    MeetMe() throws IOException {
        for (String line : lines("stubserver.conferences", "conferences.txt")) {
            String[] f = line.split(":", 4);
            rooms.put(f[0], new Room(f[0], f[1], Integer.parseInt(f[2]), f[3].trim()));
        }
        for (String line : lines("stubserver.groups", "groups.txt")) {
            String[] f = line.split(":", 3);
            List<String> g = new ArrayList<>(List.of(f[1]));
            g.addAll(List.of(f[2].trim().split(",")));
            groups.put(f[0], g);
        }
        Core.addNetworkListener(this);
    }

    static List<String> lines(String property, String file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty(property,
                Paths.get(System.getProperty("user.dir"), "stubs", "server", file).toString())), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) lines.add(line);
        }
        return lines;
    }

    void close() {
        Core.removeNetworkListener(this);
    }

    /** A room as the server keeps it, or null. */
    public synchronized Room room(String number) {
        return rooms.get(number);
    }

    /** The endpoint of a meet-me route, or null. */
    Endpoint route(String route) {
        if (route.equals("get/" + CONFERENCE + "view/list")) return this::list;
        if (route.equals("get/meetme/group/view/list")) return this::groupList;
        String[] p = route.split("/");
        if (p.length < 5 || !route.startsWith(p[0] + "/" + CONFERENCE)) return null;
        return call -> action(call, p[0], p[3], p[4], p.length > 5 ? p[5] : "");
    }

    private synchronized Reply list(Call call) {
        List<Object> mine = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (!r.owner.equals(call.session.username)) continue;
            List<Object> people = new ArrayList<>();
            for (Participant p : r.participants) {
                people.add(Map.of("id", p.id, "number", p.number, "admin", p.admin, "muted", p.muted, "mode", p.mode));
            }
            mine.add(Map.of("number", r.number, "name", r.name, "maxParticipants", r.maxParticipants,
                    "status", r.participants.isEmpty() ? "idle" : "active", "locked", r.locked, "participants", people));
        }
        return FrsipServer.ok(mine.size() + " rooms", "success", true, "list", mine);
    }

    private synchronized Reply groupList(Call call) {
        List<Object> mine = new ArrayList<>();
        for (Map.Entry<String, List<String>> g : groups.entrySet()) {
            if (g.getValue().subList(1, g.getValue().size()).contains(call.session.username)) {
                mine.add(Map.of("id", g.getKey(), "name", g.getValue().get(0)));
            }
        }
        return FrsipServer.ok(mine.size() + " groups", "success", true, "list", mine);
    }

    private synchronized Reply action(Call call, String verb, String number, String action, String target) {
        Room room = rooms.get(number);
        if (room == null || !room.owner.equals(call.session.username)) {
            return new Reply(404, FrsipServer.json("success", false, "message", "No room " + number), "no room");
        }
        switch (verb + " " + action) {
            case "post lock":
            case "post unlock":
                room.locked = action.equals("lock");
                return FrsipServer.ok("room " + number + " " + action + "ed", "success", true);
            case "post mute":
            case "post unmute":
            case "post kick":
                int n = 0;
                for (Participant p : new ArrayList<>(room.participants)) {
                    if (!target.equals("all") && !(target.equals("users") && !p.admin) && !target.equals(p.id)) continue;
                    n++;
                    if (action.equals("kick")) {
                        room.participants.remove(p);
                        if (p.call != null) p.call.terminate();
                    } else {
                        p.muted = action.equals("mute");
                    }
                }
                return FrsipServer.ok(action + " " + target + ": " + n + " participants", "success", true);
            case "post invite":
                List<String> numbers = groups.containsKey(call.get("number"))
                        ? groups.get(call.get("number")).subList(1, groups.get(call.get("number")).size())
                        : List.of(call.get("number"));
                for (String invited : numbers) {
                    if (!join(room, invited, null)) return FrsipServer.failed("The room is locked or full.");
                    Participant p = room.participants.get(room.participants.size() - 1);
                    p.admin = call.get("admin").equals("1");
                    p.muted = call.get("mute").equals("1");
                    p.mode = Integer.parseInt(call.get("mode").isEmpty() ? "0" : call.get("mode"));
                }
                return FrsipServer.ok(String.join(",", numbers) + " invited", "success", true);
            case "put password":
                room.adminPin = call.get("adminPassword");
                room.userPin = call.get("userPassword");
                return FrsipServer.ok("PINs of room " + number + " changed", "success", true);
            default:
                return new Reply(404, FrsipServer.json("success", false, "message", "Not found: " + call.route), "not found");
        }
    }

    /** The number joins the room (the invited answer at once); false when the room is locked or full. */
    private boolean join(Room room, String number, org.linphone.core.Call call) {
        if (room.locked || (room.maxParticipants > 0 && room.participants.size() >= room.maxParticipants)) return false;
        Participant p = new Participant(String.valueOf(++lastId), number);
        p.call = call;
        room.participants.add(p);
        return true;
    }

    /** A call to Conference-<number> joins its room once it runs; the room hangs up when it refuses it. */
    @Override
    public synchronized void onCallStateChanged(Core core, org.linphone.core.Call call, org.linphone.core.Call.State state, String message) {
        String to = call.getCallLog().getToAddress() == null ? "" : call.getCallLog().getToAddress().getUsername();
        Room room = to.startsWith("Conference-") ? rooms.get(to.substring("Conference-".length())) : null;
        if (room == null || call.getCallLog().getFromAddress() == null) return;
        if (state == org.linphone.core.Call.State.Connected
                && !join(room, call.getCallLog().getFromAddress().getUsername(), call)) {
            call.terminate();
        } else if (state == org.linphone.core.Call.State.Released) {
            room.participants.removeIf(p -> p.call == call);
        }
    }
}
