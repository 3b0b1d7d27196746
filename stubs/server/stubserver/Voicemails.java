// Part of the stand-in FRSIP server (see FrsipServer): each user's voicemail box and greetings, in memory. A caller
// leaves a voicemail (leave); the app lists them, downloads one's audio, marks them read and deletes them; it lists,
// uploads (multipart), downloads and deletes the busy and unavailable greetings; get/<app>/mwi counts the unread
// voicemails; put|get im/user/<user>/avatar uploads (multipart) and downloads a user's picture, put|get
// im/group/<id>/avatar a group's (the other routes below a group go to FrsipServer); post im/attachment/
// keeps a file sent in a chat (multipart "attachment") under a new id, which get im/attachment/<id> downloads. The paths are those
// of the app's ApiRequest and ApiService. Downloads and multipart uploads are no JSON forms, so these paths have HTTP
// contexts of their own on the server.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Voicemails {
    static final class Voicemail {
        final String id;
        final String number;
        final String name;
        final String date;
        final int seconds;
        final byte[] audio;
        boolean read;

        Voicemail(String id, String number, String name, int seconds, byte[] audio) {
            this.id = id;
            this.number = number;
            this.name = name;
            this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            this.seconds = seconds;
            this.audio = audio;
        }
    }

    private final Map<String, Map<String, Voicemail>> boxes = new HashMap<>();     // user -> id -> voicemail
    private final Map<String, Map<String, byte[]>> greetings = new HashMap<>();     // user -> type -> audio
    private final Map<String, byte[]> avatars = new HashMap<>();                    // user (group id/) -> picture
    private final Map<String, byte[]> attachments = new HashMap<>();                // file id -> chat attachment
    private int lastId = 500;
    private FrsipServer frsip;

    void mount(HttpsServer server, FrsipServer frsip) {
        this.frsip = frsip;
        for (String path : new String[]{"get/" + FrsipServer.APP_URL + "/voicemail", "put/" + FrsipServer.APP_URL + "/voicemail",
                "delete/" + FrsipServer.APP_URL + "/voicemail", "get/" + FrsipServer.APP_URL + "/greeting",
                "post/" + FrsipServer.APP_URL + "/greeting", "delete/" + FrsipServer.APP_URL + "/greeting",
                "get/" + FrsipServer.APP_URL + "/mwi", "put/" + ImRoutes.IM_URL + "/user", "get/" + ImRoutes.IM_URL + "/user",
                "post/" + ImRoutes.IM_URL + "/attachment", "get/" + ImRoutes.IM_URL + "/attachment"}) {
            server.createContext(FrsipServer.REST + "/" + path, this::serve);
        }
        for (String verb : new String[]{"put", "get"}) {
            server.createContext(FrsipServer.REST + "/" + verb + "/" + ImRoutes.IM_URL + "/group/", ex -> {
                if (ex.getRequestURI().getPath().endsWith("/avatar")) serve(ex);
                else frsip.serve(ex);
            });
        }
    }

    private Map<String, Voicemail> box(String user) {
        return boxes.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** The user's picture as the server keeps it, or null. */
    synchronized byte[] avatar(String user) {
        return avatars.get(user);
    }

    synchronized byte[] attachment(String fileId) {
        return attachments.get(fileId);
    }

    /** A caller leaves the user a voicemail (audio null: its recording is lost); returns its id. */
    synchronized String leave(String user, String number, String name, int seconds, byte[] audio) {
        String id = String.valueOf(++lastId);
        box(user).put(id, new Voicemail(id, number, name, seconds, audio));
        return id;
    }

    private void serve(HttpExchange ex) throws IOException {
        String user = frsip.userOfToken(ex.getRequestHeaders().getFirst("X-frSIP-App-Token"));
        String route = ex.getRequestURI().getPath().substring(FrsipServer.REST.length() + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = new HashMap<>();
        FrsipServer.parseForm(ex.getRequestURI().getRawQuery(), form);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            FrsipServer.parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        Object answer;
        synchronized (this) {
            answer = user == null ? new FrsipServer.Reply(401, FrsipServer.json("success", false, "error", "Invalid app token."), "invalid app token")
                    : handle(user, route.split("/"), form, files);
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : ((FrsipServer.Reply) answer).json.getBytes(StandardCharsets.UTF_8);
        int status = answer instanceof byte[] ? 200 : ((FrsipServer.Reply) answer).status;
        System.out.println("[frsip " + frsip.port() + "] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + (user == null ? "" : " user=" + user) + " -> " + status + " "
                + (answer instanceof byte[] ? out.length + " bytes of audio" : ((FrsipServer.Reply) answer).note));
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "audio/mpeg" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** The answer to a route (verb/app/kind/...): a Reply, or the bytes of an audio file. */
    private Object handle(String user, String[] route, Map<String, String> form, Map<String, byte[]> files) {
        String call = route[0] + " " + route[2] + (route.length > 3 && route[3].equals("download") ? " download" : "");
        Map<String, Voicemail> box = box(user);
        Map<String, byte[]> mine = greetings.computeIfAbsent(user, k -> new HashMap<>());
        switch (call) {
            case "get mwi": {
                int unread = 0;
                for (Voicemail v : box.values()) unread += v.read ? 0 : 1;
                return FrsipServer.ok(unread + " new voicemails", "success", true, "count", unread);
            }
            case "get voicemail": {
                List<Object> list = new ArrayList<>();
                for (Voicemail v : box.values()) {
                    list.add(Map.of("id", v.id, "name", v.name, "number", v.number, "date", v.date,
                            "duration", v.seconds, "read", v.read));
                }
                return FrsipServer.ok(list.size() + " voicemails", "success", true, "list", list);
            }
            case "get voicemail download": {
                Voicemail v = box.get(form.get("voicemailId"));
                return v == null || v.audio == null ? notFound("voicemail") : v.audio;
            }
            case "put voicemail": {
                int n = 0;
                for (String id : route[4].split(",")) {
                    Voicemail v = box.get(id);
                    if (v != null && !v.read && "true".equals(form.get("read"))) {
                        v.read = true;
                        n++;
                    }
                }
                return n > 0 ? FrsipServer.ok(n + " marked read", "success", true)
                        : FrsipServer.ok("already read", "success", false, "msg", "Cannot move to the same folder.");
            }
            case "delete voicemail": {
                int n = 0;
                for (String id : route[3].split(",")) n += box.remove(id) == null ? 0 : 1;
                return FrsipServer.ok(n + " deleted", "success", n > 0, "msg", n > 0 ? "" : "No such voicemail.");
            }
            case "get greeting": {
                List<Object> list = new ArrayList<>();
                for (String t : mine.keySet()) list.add(Map.of("filename", t));
                return FrsipServer.ok(list.size() + " greetings", "success", true, "data", list);
            }
            case "get greeting download": {
                byte[] audio = mine.get(form.get("greetingType"));
                return audio == null ? notFound("greeting") : audio;
            }
            case "post greeting": {
                for (String t : new String[]{"busy", "unavailable"}) {
                    if (files.containsKey(t)) {
                        mine.put(t, files.get(t));
                        return FrsipServer.ok(t + " greeting uploaded", "success", true);
                    }
                }
                return FrsipServer.failed("No greeting file.");
            }
            case "put user":
                if (!route[3].split("@")[0].equals(user) || !files.containsKey("avatar")) return FrsipServer.failed("No avatar of yours.");
                avatars.put(user, files.get("avatar"));
                return FrsipServer.ok("avatar uploaded", "success", true);
            case "put group":
                if (!files.containsKey("avatar")) return FrsipServer.failed("No avatar.");
                avatars.put(route[3] + "/", files.get("avatar"));
                return FrsipServer.ok("group avatar uploaded", "success", true);
            case "get group": {
                byte[] avatar = avatars.get(route[3] + "/");
                return avatar == null ? notFound("avatar") : avatar;
            }
            case "get user": {
                byte[] avatar = avatars.get(route[3].split("@")[0]);
                return avatar == null ? notFound("avatar") : avatar;
            }
            case "post attachment": {
                if (!files.containsKey("attachment")) {
                    return new FrsipServer.Reply(200, FrsipServer.json("success", false, "error", Map.of("reason", "No file.")), "no file");
                }
                String id = String.valueOf(++lastId);
                attachments.put(id, files.get("attachment"));
                return FrsipServer.ok("attachment " + id + " kept", "success", true, "meta", Map.of("id", id, "thumbnail", false));
            }
            case "get attachment": {
                byte[] file = attachments.get(route[3]);
                return file == null ? notFound("attachment") : file;
            }
            case "delete greeting":
                return mine.remove(route[4]) != null ? FrsipServer.ok(route[4] + " greeting deleted", "success", true)
                        : FrsipServer.failed("No such greeting.");
            default:
                return notFound("route");
        }
    }

    private static FrsipServer.Reply notFound(String what) {
        return new FrsipServer.Reply(404, FrsipServer.json("success", false, "error", "No such " + what + "."), "no " + what);
    }

    /** The fields of a multipart/form-data body: text ones into form, file ones (with a filename) into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // the body's first line names the boundary as sent (the header's may carry more parameters)
        boundary = text.startsWith("--") && text.contains("\r\n") ? text.substring(2, text.indexOf("\r\n")) : boundary;
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            byte[] content = Arrays.copyOfRange(part.getBytes(StandardCharsets.ISO_8859_1), end + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }
}
