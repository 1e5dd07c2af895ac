// Stands in for the REST servers the app talks to through Retrofit: the hotel REST API (Server.api: configuration,
// entity settings, requests and their notes, chat, end users and their stays, billing) and the other JSON hosts
// (Nonius, Pestana, BGuest, TMDB, weather, flights, news, radio). One JSON document store keyed by path serves them:
// the documents come from the host's data folder (<prefix>/<path>.json; a "_" folder matches any one segment),
// GET answers a document, a collection (filtered by the query) or one item of it, POST appends to a collection,
// PUT replaces, PATCH merges or marks, DELETE removes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All stored data lives in the one docs map, keyed by slash-joined path and filled at construction
 * in sorted file order, so the first "_" template that matches a path is the one used. Every
 * request and the test accessors run under the instance's lock and find their target through
 * resolve, which tries an exact key, then a template, then the item whose id is the last segment
 * in the parent collection; writes may first copy a template to the exact key. Each answer is a
 * Reply of status, JSON body and headers that handle writes out, wrapped in a call to the callback
 * when one is asked for; a RuntimeException along the way becomes a 400.
 */
public final class DocumentStore implements HttpHandler {

    /** Query parameters that page or shape the answer instead of selecting items. */
    private static final Set<String> NOT_FILTERS = new HashSet<>(Arrays.asList(
            "page", "pagesize", "orderby", "contentlanguage", "includemetadata", "fromdate", "beforedate",
            "key", "apikey", "othkey", "callback", "format"));
    private static final int DEFAULT_PAGE_SIZE = 25;

    private final String prefix;
    private final Map<String, JsonElement> docs = new LinkedHashMap<>();

    DocumentStore(String prefix, File folder, String baseUrl) throws IOException {
        this.prefix = prefix;
        load(folder, "", baseUrl);
    }

    private void load(File folder, String key, String baseUrl) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) load(f, key + name + "/", baseUrl);
            else if (name.endsWith(".json")) docs.put(key + name.substring(0, name.length() - 5), Http.readJson(f, baseUrl));
        }
    }

    // ---- access for tests: what is held and stored, by path ("requests", "requests/3", "chat/1-2/messages")

    /** A copy of the document, collection or item at path, or null. */
    public synchronized JsonElement get(String path) {
        Ref ref = resolve(split(path), false);
        return ref == null ? null : ref.value().deepCopy();
    }

    /** Appends item to the collection at path as the hotel's side would (a staff note, a chat reply); returns it. */
    public synchronized JsonElement append(String path, JsonElement item) {
        List<String> segs = split(path);
        post(segs, new LinkedHashMap<>(), JsonNull.INSTANCE);
        return append(segs, resolve(segs, false).value().getAsJsonArray(), item.deepCopy(), false);
    }

    /** Stores doc at path (a document or a whole collection), replacing what was there. */
    public synchronized void put(String path, JsonElement doc) {
        docs.put(String.join("/", split(path)), doc.deepCopy());
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            List<String> segs = split(Http.subPath(ex, prefix));
            Map<String, List<String>> query = Http.query(ex);
            JsonElement body = "GET".equals(ex.getRequestMethod()) ? JsonNull.INSTANCE : Http.body(ex);
            Reply reply;
            synchronized (this) {
                switch (ex.getRequestMethod()) {
                    case "GET": case "HEAD": reply = get(segs, query); break;
                    case "POST": reply = post(segs, query, body); break;
                    case "PUT": reply = put(segs, body); break;
                    case "PATCH": reply = patch(segs, query, body); break;
                    case "DELETE": reply = delete(segs); break;
                    default: reply = new Reply(405, message("method " + ex.getRequestMethod()));
                }
            }
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            String callback = Http.first(query, "callback");
            if (callback != null && reply.body != null) {
                Http.send(ex, reply.status, "application/javascript; charset=utf-8",
                        (callback + "(" + reply.body + ")").getBytes(StandardCharsets.UTF_8));
            } else if (reply.body == null) {
                Http.send(ex, reply.status, null, null);
            } else {
                Http.json(ex, reply.status, reply.body);
            }
        } catch (RuntimeException e) {
            Http.error(ex, 400, String.valueOf(e));
        }
    }

    private Reply get(List<String> segs, Map<String, List<String>> query) {
        Ref ref = resolve(segs, false);
        if (ref == null) return notFound(segs);
        JsonElement value = ref.value();
        // a collection asked with an Id answers that one item (the express checkout's status)
        if (value.isJsonArray()) return Http.first(query, "Id") != null ? firstMatch(value.getAsJsonArray(), query) : page(filter(value.getAsJsonArray(), query), query);
        JsonArray oneOf = oneOf(value);
        if (oneOf != null) return firstMatch(oneOf, query);
        return new Reply(200, value);
    }

    private Reply post(List<String> segs, Map<String, List<String>> query, JsonElement body) {
        Ref ref = resolve(segs, true);
        if (ref == null) {
            docs.put(String.join("/", segs), new JsonArray());
            ref = resolve(segs, false);
        }
        JsonElement value = ref.value();
        if (value.isJsonArray()) return body.isJsonNull() ? new Reply(200, value) : new Reply(200, append(segs, value.getAsJsonArray(), body, true));
        JsonArray oneOf = oneOf(value);
        if (oneOf != null) return firstMatch(oneOf, asQuery(body, query));
        if (value.isJsonObject() && body.isJsonObject()) merge(value.getAsJsonObject(), body.getAsJsonObject());
        return new Reply(200, value);
    }

    private Reply put(List<String> segs, JsonElement body) {
        Ref ref = resolve(segs, true);
        if (ref != null && ref.collection != null) {
            if (body.isJsonObject() && !body.getAsJsonObject().has("id")) body.getAsJsonObject().add("id", ref.collection.get(ref.index).getAsJsonObject().get("id"));
            ref.collection.set(ref.index, body);
        } else {
            docs.put(String.join("/", segs), body);
        }
        return new Reply(200, body);
    }

    private Reply patch(List<String> segs, Map<String, List<String>> query, JsonElement body) {
        Ref ref = resolve(segs, true);
        if (ref != null && ref.value().isJsonObject()) {
            if (body.isJsonObject()) merge(ref.value().getAsJsonObject(), body.getAsJsonObject());
            return new Reply(200, ref.value());
        }
        if (ref != null || segs.isEmpty()) return notFound(segs);
        // <item>/<word>: the body's fields go into the item, or the item is marked ("read", "received")
        String word = segs.get(segs.size() - 1);
        Ref parent = resolve(segs.subList(0, segs.size() - 1), true);
        if (parent == null) return notFound(segs);
        JsonElement target = parent.value();
        if (target.isJsonObject()) {
            if (body.isJsonObject()) merge(target.getAsJsonObject(), body.getAsJsonObject());
            else mark(target.getAsJsonObject(), word);
            return new Reply(200, target);
        }
        // <collection>/<word>: mark the items whose ids the body lists, or all those created before a date
        String flag = word.replaceFirst("^all", "").replaceFirst("-before$", "");
        String before = body.isJsonPrimitive() ? body.getAsString() : Http.first(query, "beforeDate");
        for (JsonElement item : target.getAsJsonArray()) {
            if (!item.isJsonObject()) continue;
            JsonObject o = item.getAsJsonObject();
            boolean listed = body.isJsonArray() ? contains(body.getAsJsonArray(), o.get("id")) : before == null || compareDates(str(o.get("createdOn")), before) <= 0;
            if (listed) mark(o, flag);
        }
        return new Reply(204, null);
    }

    private Reply delete(List<String> segs) {
        Ref ref = resolve(segs, true);
        if (ref == null) return notFound(segs);
        if (ref.collection != null) ref.collection.remove(ref.index);
        else docs.remove(ref.key);
        return new Reply(204, null);
    }

    // ---- collections

    /**
     * Appends item to the collection at segs: gives it an id and a creation time when it has none; what the app
     * sends (fromApp) to a note or message collection was sent by its user; a new request starts in state New, a new
     * express checkout with code Created (not yet resolved by the hotel).
     */
    private JsonElement append(List<String> segs, JsonArray collection, JsonElement item, boolean fromApp) {
        if (item.isJsonObject()) {
            JsonObject o = item.getAsJsonObject();
            String name = segs.get(segs.size() - 1);
            if (name.equals("notes")) { putIfNull(o, "wasSentByUser", fromApp); putIfNull(o, "wasRead", false); }
            if (name.equals("messages")) putIfNull(o, "isFromEndUser", fromApp);
            if (name.equals("requests") && isNull(o.get("state"))) o.addProperty("state", "New");
            if (name.equals("express-checkout") && isNull(o.get("code"))) o.addProperty("code", "Created");
            if (isNull(o.get("id"))) o.addProperty("id", nextId(collection));
            if (isNull(o.get("createdOn"))) o.addProperty("createdOn", Http.now());
            // a sub-collection's items name their owner: requests/7/notes -> "requestId": 7
            if (segs.size() >= 3) {
                String owner = segs.get(segs.size() - 3);
                String field = (owner.endsWith("s") ? owner.substring(0, owner.length() - 1) : owner) + "Id";
                if (isNull(o.get(field))) o.add(field, idValue(segs.get(segs.size() - 2)));
            }
            if (name.equals("endusers")) register(o);
        }
        collection.add(item);
        return item;
    }

    /** An end user's registration: a user id, an access token and a first stay (its session). */
    private void register(JsonObject user) {
        if (isNull(user.get("userId"))) user.add("userId", user.get("id"));
        if (isNull(user.get("accessToken"))) user.addProperty("accessToken", UUID.randomUUID().toString());
        JsonElement session = user.get("session");
        if (session != null && session.isJsonObject()) {
            List<String> stays = Arrays.asList("endusers", str(user.get("id")), "stays");
            Ref ref = resolve(stays, true);
            if (ref == null) docs.put(String.join("/", stays), new JsonArray());
            JsonArray collection = resolve(stays, false).value().getAsJsonArray();
            JsonObject stay = session.getAsJsonObject();
            if (isNull(stay.get("id"))) stay.addProperty("id", nextId(collection));
            collection.add(stay);
        }
    }

    private static long nextId(JsonArray collection) {
        long max = 0;
        for (JsonElement e : collection) {
            if (!e.isJsonObject()) continue;
            try { max = Math.max(max, Long.parseLong(str(e.getAsJsonObject().get("id")))); } catch (NumberFormatException ignored) { }
        }
        return max + 1;
    }

    private JsonArray filter(JsonArray items, Map<String, List<String>> query) {
        JsonArray out = new JsonArray();
        String from = Http.first(query, "fromDate");
        for (JsonElement item : items) {
            if (!item.isJsonObject() || matches(item.getAsJsonObject(), query)) {
                if (from == null || !item.isJsonObject() || compareDates(str(item.getAsJsonObject().get("createdOn")), from) >= 0) out.add(item);
            }
        }
        return out;
    }

    private static Reply page(JsonArray items, Map<String, List<String>> query) {
        // without paging parameters the whole collection is one page
        boolean paged = query.containsKey("page") || query.containsKey("pageSize");
        int page = Math.max(1, intParam(query, "page", 1));
        int size = Math.max(1, intParam(query, "pageSize", paged ? DEFAULT_PAGE_SIZE : items.size()));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) out.add(items.get(i));
        Reply reply = new Reply(200, out);
        reply.headers.put("X-Paging-Page", String.valueOf(page));
        reply.headers.put("X-Paging-Size", String.valueOf(size));
        reply.headers.put("X-Paging-Total", String.valueOf(items.size()));
        return reply;
    }

    private Reply firstMatch(JsonArray items, Map<String, List<String>> query) {
        for (JsonElement item : items) {
            if (item.isJsonObject() && matches(item.getAsJsonObject(), query)) return new Reply(200, item);
        }
        return new Reply(404, message("nothing matches " + query));
    }

    /**
     * An item matches when, for every selecting parameter, its field of that name (case aside; "billParameters.room"
     * names "room"; "entityId" may name an object field ending in "entity" by its id) holds one of the values.
     * A parameter that the item has no field for does not select.
     */
    private static boolean matches(JsonObject item, Map<String, List<String>> query) {
        for (Map.Entry<String, List<String>> param : query.entrySet()) {
            String name = param.getKey().substring(param.getKey().lastIndexOf('.') + 1).toLowerCase();
            List<String> values = new ArrayList<>();
            for (String v : param.getValue()) if (!v.isEmpty()) values.add(v);
            if (NOT_FILTERS.contains(name) || values.isEmpty()) continue;
            JsonElement field = null;
            for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                if (f.getKey().equalsIgnoreCase(name)) field = f.getValue();
            }
            if (field == null && name.endsWith("id") && name.length() > 2) {
                String owner = name.substring(0, name.length() - 2);
                for (Map.Entry<String, JsonElement> f : item.entrySet()) {
                    if (f.getKey().toLowerCase().endsWith(owner) && f.getValue().isJsonObject()) field = f.getValue().getAsJsonObject().get("id");
                }
            }
            if (field != null && !holds(field, values)) return false;
        }
        return true;
    }

    private static boolean holds(JsonElement field, List<String> values) {
        if (isNull(field)) return false;
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) if (holds(e, values)) return true;
            return false;
        }
        if (field.isJsonObject()) {
            JsonObject o = field.getAsJsonObject();
            return holds(o.get("id"), values) || holds(o.get("code"), values) || holds(o.get("name"), values);
        }
        for (String v : values) if (v.equalsIgnoreCase(field.getAsString())) return true;
        return false;
    }

    /** Marks an item with a word: its flags naming the word ("wasRead") become true, "<word>On" gets the time. */
    private static void mark(JsonObject item, String word) {
        String w = word.toLowerCase();
        boolean marked = false;
        for (Map.Entry<String, JsonElement> f : new ArrayList<>(item.entrySet())) {
            String name = f.getKey().toLowerCase();
            boolean flag = isBoolean(f.getValue()) && name.contains(w) || name.equals("was" + w) || name.equals("is" + w);
            if (name.equals(w + "on")) { item.addProperty(f.getKey(), Http.now()); marked = true; }
            else if (flag) { item.addProperty(f.getKey(), true); marked = true; }
        }
        if (!marked) item.addProperty(word, true);
    }

    // ---- paths

    /** Where a path points: a stored document (key), or an item (index) of the collection stored at key. */
    private static final class Ref {
        final String key; final JsonArray collection; final int index; final JsonElement doc;
        Ref(String key, JsonElement doc, JsonArray collection, int index) { this.key = key; this.doc = doc; this.collection = collection; this.index = index; }
        JsonElement value() { return collection != null ? collection.get(index) : doc; }
    }

    /**
     * The document stored at segs, else one whose "_" segments match (copied to segs when materialize), else the
     * item of the collection at the parent path whose id is the last segment.
     */
    private Ref resolve(List<String> segs, boolean materialize) {
        String key = String.join("/", segs);
        if (docs.containsKey(key)) return new Ref(key, docs.get(key), null, -1);
        JsonElement template = null;
        for (Map.Entry<String, JsonElement> doc : docs.entrySet()) {
            if (template == null && matchesTemplate(doc.getKey(), segs)) template = doc.getValue();
        }
        if (template != null) {
            if (materialize) docs.put(key, template = template.deepCopy());
            return new Ref(key, template, null, -1);
        }
        if (segs.isEmpty()) return null;
        Ref parent = resolve(segs.subList(0, segs.size() - 1), materialize);
        if (parent == null || !parent.value().isJsonArray()) return null;
        JsonArray collection = parent.value().getAsJsonArray();
        for (int i = 0; i < collection.size(); i++) {
            JsonElement e = collection.get(i);
            if (e.isJsonObject() && segs.get(segs.size() - 1).equals(str(e.getAsJsonObject().get("id")))) return new Ref(parent.key, null, collection, i);
        }
        return null;
    }

    private static boolean matchesTemplate(String template, List<String> segs) {
        String[] parts = template.split("/", -1);
        if (!template.contains("_") || parts.length != segs.size()) return false;
        for (int i = 0; i < parts.length; i++) if (!parts[i].equals("_") && !parts[i].equals(segs.get(i))) return false;
        return true;
    }

    private static List<String> split(String path) {
        List<String> segs = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segs.add(Http.decode(s));
        return segs;
    }

    // ---- small JSON helpers

    private static final class Reply {
        final int status; final JsonElement body; final Map<String, String> headers = new LinkedHashMap<>();
        Reply(int status, JsonElement body) { this.status = status; this.body = body; }
    }

    private Reply notFound(List<String> segs) {
        return new Reply(404, message("nothing at " + prefix + "/" + String.join("/", segs)));
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    /** A document of the form {"_oneOf": [items]} answers the one item that the query selects. */
    private static JsonArray oneOf(JsonElement doc) {
        if (!doc.isJsonObject()) return null;
        JsonElement items = doc.getAsJsonObject().get("_oneOf");
        return items != null && items.isJsonArray() ? items.getAsJsonArray() : null;
    }

    /** A posted object's fields as query parameters (for searches sent by POST). */
    private static Map<String, List<String>> asQuery(JsonElement body, Map<String, List<String>> query) {
        Map<String, List<String>> q = new LinkedHashMap<>(query);
        if (body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : body.getAsJsonObject().entrySet()) {
                if (f.getValue().isJsonPrimitive()) q.put(f.getKey(), List.of(f.getValue().getAsString()));
            }
        }
        return q;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> f : from.entrySet()) into.add(f.getKey(), f.getValue());
    }

    private static void putIfNull(JsonObject o, String field, boolean value) {
        if (isNull(o.get(field))) o.addProperty(field, value);
    }

    private static boolean contains(JsonArray ids, JsonElement id) {
        for (JsonElement e : ids) if (!isNull(id) && str(e).equals(str(id))) return true;
        return false;
    }

    private static JsonElement idValue(String segment) {
        try { return new JsonPrimitive(Long.parseLong(segment)); } catch (NumberFormatException e) { return new JsonPrimitive(segment); }
    }

    private static int intParam(Map<String, List<String>> query, String name, int fallback) {
        try { return Integer.parseInt(Http.first(query, name)); } catch (NumberFormatException e) { return fallback; }
    }

    private static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    private static boolean isBoolean(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean();
    }

    private static String str(JsonElement e) {
        return isNull(e) ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Compares two ISO-8601 times (with or without an offset; without one they are UTC). */
    private static int compareDates(String a, String b) {
        return Long.compare(epochMillis(a), epochMillis(b));
    }

    private static long epochMillis(String s) {
        try { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); } catch (RuntimeException ignored) { }
        try { return Instant.parse(s).toEpochMilli(); } catch (RuntimeException ignored) { }
        try { return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (RuntimeException ignored) { }
        return Long.MIN_VALUE;
    }
}
