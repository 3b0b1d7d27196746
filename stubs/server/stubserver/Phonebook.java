// Part of the stand-in FRSIP server (see FrsipServer): the phonebook endpoints of the contact screens, each
// user's contacts kept in memory under the JSON keys of the app's unnamed.Contact; and the corporate directory
// (stubs/server/corporate-directory.txt), searched and paged as the app's corporate contact picker asks.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Phonebook {
    /** The form fields a contact is saved with, which are also its JSON keys. */
    static final String[] FIELDS = {"firstname", "lastname", "firstname_p", "lastname_p", "othername", "nametitle",
            "phone_number", "mobile_number", "other_number", "sms_number", "fax", "email", "company", "jobTitle",
            "department", "location", "im_user"};

    private final Map<String, Map<String, Map<String, String>>> books = new LinkedHashMap<>(); // user -> id -> fields
    private int lastId = 100;

    private Map<String, Map<String, String>> of(String user) {
        return books.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** Adds a contact to the user's phonebook from key, value pairs; returns its id. */
    String add(String user, Map<String, String> form) {
        Map<String, String> contact = new LinkedHashMap<>();
        contact.put("id", String.valueOf(++lastId));
        for (String field : FIELDS) contact.put(field, form.getOrDefault(field, ""));
        contact.put("recordType", user);
        contact.put("recordOwner", "User");
        of(user).put(contact.get("id"), contact);
        return contact.get("id");
    }

    void change(String user, String id, String... fieldValues) {
        if (fieldValues.length == 0) of(user).remove(id);
        for (int i = 0; i < fieldValues.length; i += 2) of(user).get(id).put(fieldValues[i], fieldValues[i + 1]);
    }

    Map<String, String> get(String user, String id) {
        Map<String, String> contact = of(user).get(id);
        return contact == null ? null : new LinkedHashMap<>(contact);
    }

    /** The directory's fields, in the order of its file's columns. */
    static final String[] DIRECTORY_FIELDS = {"firstname", "lastname", "company", "department", "jobTitle",
            "phone_number", "mobile_number", "email"};

    /** The directory's entries in whose name, company, department or numbers the query occurs, paged by start and limit. */
    private static FrsipServer.Reply searchDirectory(FrsipServer.Call call) {
        List<Map<String, String>> found = new ArrayList<>();
        String query = call.get("query").toLowerCase();
        try {
            for (String line : MeetMe.lines("stubserver.directory", "corporate-directory.txt")) {
                Map<String, String> entry = new LinkedHashMap<>();
                String[] f = line.split(":", DIRECTORY_FIELDS.length);
                for (int i = 0; i < DIRECTORY_FIELDS.length; i++) entry.put(DIRECTORY_FIELDS[i], i < f.length ? f[i].trim() : "");
                String text = entry.get("firstname") + " " + entry.get("lastname") + " " + entry.get("company") + " "
                        + entry.get("department") + " " + entry.get("phone_number") + " " + entry.get("mobile_number");
                if (text.toLowerCase().contains(query)) found.add(entry);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int start = call.get("start").isEmpty() ? 0 : Integer.parseInt(call.get("start"));
        int limit = call.get("limit").isEmpty() ? 20 : Integer.parseInt(call.get("limit"));
        List<Map<String, String>> page = found.subList(Math.min(start, found.size()), Math.min(found.size(), start + limit));
        return new FrsipServer.Reply(200, "{\"count\":" + found.size() + ",\"list\":" + array(page) + "}",
                page.size() + " of " + found.size() + " directory entries");
    }

    /** Routes get|post|put|delete {app}/phonebook/[id] and the directory search; null when the route is no phonebook one. */
    FrsipServer.Reply handle(String route, FrsipServer.Call call) {
        if (route.equals("get/phonebook/corporatephonebook/view/list")) return searchDirectory(call);
        String app = FrsipServer.APP_URL + "/phonebook/";
        int at = route.indexOf('/');
        if (at < 0 || !route.startsWith(app, at + 1)) return null;
        String verb = route.substring(0, at);
        String id = route.substring(at + 1 + app.length());
        Map<String, Map<String, String>> book = of(call.session.username);
        Map<String, String> contact = book.get(id);
        switch (verb) {
            case "get":
                if (id.isEmpty()) {
                    return new FrsipServer.Reply(200, array(new ArrayList<>(book.values())), book.size() + " contacts");
                }
                return contact == null ? new FrsipServer.Reply(404, FrsipServer.json("success", false, "error", "No contact " + id), "no contact")
                        : new FrsipServer.Reply(200, object(contact), "contact " + id);
            case "post":
                if (call.get("firstname").trim().isEmpty() && call.get("lastname").trim().isEmpty()) {
                    return new FrsipServer.Reply(200, FrsipServer.json("success", false, "message", "A name is required."), "no name");
                }
                String newId = add(call.session.username, call.form);
                return new FrsipServer.Reply(200, "{\"success\":true,\"contact\":" + object(book.get(newId)) + "}", "contact " + newId + " added");
            case "put":
                if (contact == null) return new FrsipServer.Reply(200, FrsipServer.json("success", false, "message", "No contact " + id), "no contact");
                for (String field : FIELDS) {
                    if (call.form.containsKey(field)) contact.put(field, call.get(field));
                }
                return new FrsipServer.Reply(200, FrsipServer.json("success", true), "contact " + id + " updated");
            case "delete":
                boolean was = book.remove(id) != null;
                return new FrsipServer.Reply(200, FrsipServer.json("success", was), was ? "contact " + id + " deleted" : "no contact");
            default:
                return null;
        }
    }

    private static String object(Map<String, String> contact) {
        List<Object> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : contact.entrySet()) {
            kv.add(e.getKey());
            kv.add(e.getValue());
        }
        return FrsipServer.json(kv.toArray());
    }

    private static String array(List<Map<String, String>> contacts) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> c : contacts) {
            if (sb.length() > 1) sb.append(',');
            sb.append(object(c));
        }
        return sb.append(']').toString();
    }
}
