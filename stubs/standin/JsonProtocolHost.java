// Stands in for the hotel content server (Server.app) and the user API (Server.appUserStuff), which both speak the
// "JSON protocol": <host>/handlers/JsonProtocolHandler.ashx?Request=[command=true;applicationId=N;customerId=...;k=v...
// as pt.beware.common.BewareApi and ApiV1Client build it. It answers each command from the host's data folder
// (<folder>/<applicationId>/<command>.json, <folder>/pins.json, media under <folder>/Upload/), adds the translations
// of the codes in the answer, and stores what the app sends (location reports, push tokens).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JsonProtocolHost implements HttpHandler {

    private static final String ENDPOINT = "handlers/JsonProtocolHandler.ashx";
    /** The fields of a route that only its description carries. */
    private static final List<String> DESCRIPTION = Arrays.asList("routePoints", "pois", "mapPoint");

    private final String prefix;
    private final File folder;
    private final String baseUrl;
    /** applicationId -> data file name (without .json) -> its JSON */
    private final Map<String, Map<String, JsonElement>> apps = new HashMap<>();
    private final JsonObject pins;
    private final List<JsonObject> stored = new ArrayList<>();
    private int lastTokenId;

    /**
     * The data folder is read only here, so a JSON file changed after the host is made is not
     * seen; a sub-folder with no .json file is no application, and without pins.json every pin is
     * unknown.
     */
    JsonProtocolHost(String prefix, File folder, String baseUrl) throws IOException {
        this.prefix = prefix;
        this.folder = folder;
        this.baseUrl = baseUrl;
        File pinsFile = new File(folder, "pins.json");
        pins = pinsFile.isFile() ? Http.readJson(pinsFile, baseUrl).getAsJsonObject() : new JsonObject();
        File[] appDirs = folder.listFiles(File::isDirectory);
        for (File dir : appDirs == null ? new File[0] : appDirs) {
            File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
            if (files == null || files.length == 0) continue;
            Map<String, JsonElement> app = new HashMap<>();
            // The key drops the five characters of ".json", so "points.json" is kept as "points"
            // and answers the command that reads "points".
            for (File f : files) app.put(f.getName().substring(0, f.getName().length() - 5), Http.readJson(f, baseUrl));
            apps.put(dir.getName(), app);
        }
    }

    /** Copies of what the app sent with this command ("appusagegeolocation", "registertoken"...), oldest first. */
    public synchronized List<JsonObject> stored(String command) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : stored) if (command.equals(o.get("command").getAsString())) out.add(o.deepCopy());
        return out;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = Http.subPath(ex, prefix);
        if (path.isEmpty()) { Http.send(ex, 200, null, null); return; }
        if (path.startsWith("Upload/")) { Http.file(ex, new File(new File(folder, "Upload"), Http.decode(path.substring(7)).replace("..", ""))); return; }
        if (!path.equals(ENDPOINT)) { Http.error(ex, 404, "no " + path); return; }
        String request = Http.first(Http.query(ex), "Request");
        if (request == null) { Http.error(ex, 400, "no Request"); return; }
        if (request.startsWith("[")) request = request.substring(1);
        if (request.endsWith("]")) request = request.substring(0, request.length() - 1);
        Map<String, String> params = new LinkedHashMap<>();
        String command = null;
        for (String pair : request.split(";")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq < 0) continue;
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
            // The command is the first pair whose value is "true": for
            // "[entities=true;applicationId=3;x=true]" it is "entities", and x stays a plain
            // parameter.
            if (command == null && "true".equals(pair.substring(eq + 1))) command = pair.substring(0, eq);
        }
        JsonElement body = "POST".equals(ex.getRequestMethod()) ? Http.body(ex) : null;
        synchronized (this) {
            answer(ex, command, params, body);
        }
    }

    private void answer(HttpExchange ex, String command, Map<String, String> params, JsonElement body) throws IOException {
        if (command == null) { Http.error(ex, 400, "no command"); return; }
        if (command.equals("pinvalidation")) {
            JsonElement appId = pins.get(params.getOrDefault("pin", ""));
            if (appId == null) { Http.error(ex, 404, "unknown pin"); return; }
            JsonObject o = new JsonObject();
            o.add("applicationid", appId);
            Http.json(ex, 200, o);
            return;
        }
        if (command.equals("removetoken")) {
            // Registrations live only in memory; token ids come from a counter that starts at 1
            // and never goes back, so a removed id is not given out again.
            boolean removed = stored.removeIf(o -> o.get("command").getAsString().equals("registertoken")
                    && o.get("tokenid").getAsString().equals(params.get("tokenid")));
            if (removed) Http.json(ex, 200, new JsonPrimitive(params.get("tokenid")));
            else Http.error(ex, 404, "unknown token");
            return;
        }
        if (command.equals("appusagegeolocation") || command.equals("registertoken")) {
            JsonObject record = new JsonObject();
            record.addProperty("command", command);
            params.forEach(record::addProperty);
            if (body != null && !body.isJsonNull()) record.add("body", body);
            record.addProperty("receivedOn", Http.now());
            if (command.equals("registertoken")) record.addProperty("tokenid", String.valueOf(++lastTokenId));
            stored.add(record);
            Http.json(ex, 200, command.equals("registertoken") ? record.get("tokenid") : new JsonObject());
            return;
        }
        Map<String, JsonElement> app = apps.get(params.get("applicationId"));
        if (app == null) { Http.error(ex, 404, "unknown applicationId " + params.get("applicationId")); return; }
        JsonObject translations = app.containsKey("translations") ? app.get("translations").getAsJsonObject() : new JsonObject();
        JsonObject answer = new JsonObject();
        switch (command) {
            case "translationlabels":
                answer.add("translations", translations.deepCopy());
                Http.json(ex, 200, answer);
                return;
            case "appbaseconfig": answer.add("configuration", copy(app, "appbaseconfig")); break;
            case "entities": answer.add("entity", copy(app, "entities")); break;
            case "points": answer.add("points", copy(app, "points")); break;
            case "events": answer.add("events", copy(app, "events")); break;
            case "routelisting": {
                JsonArray routes = copy(app, "routes").getAsJsonArray();
                // The listing leaves out these fields, so the points and POIs of a route reach the
                // app only through routedescription.
                for (JsonElement r : routes) DESCRIPTION.forEach(r.getAsJsonObject()::remove);
                answer.add("routes", routes);
                break;
            }
            case "routedescription": {
                JsonObject route = null;
                for (JsonElement r : copy(app, "routes").getAsJsonArray()) {
                    if (r.getAsJsonObject().get("id_route").getAsString().equals(params.get("routeid"))) route = r.getAsJsonObject();
                }
                if (route == null) { Http.error(ex, 404, "unknown route " + params.get("routeid")); return; }
                for (String field : DESCRIPTION) if (route.has(field)) answer.add(field, route.get(field));
                answer.addProperty("baseMultimediaUrl", baseUrl + prefix + "/Upload/");
                break;
            }
            case "contents": {
                JsonArray contents = new JsonArray();
                for (JsonElement c : copy(app, "contents").getAsJsonArray()) {
                    if (c.getAsJsonObject().get("viewId").getAsString().equals(params.get("viewid"))) contents.add(translate(c, params.get("language"), translations));
                }
                answer.add("contents", contents);
                Http.json(ex, 200, answer);
                return;
            }
            default:
                Http.error(ex, 400, "unknown command " + command);
                return;
        }
        // Only codes that appear as string values in this answer are sent; a language with none of
        // them still appears, as an empty object.
        answer.add("translations", translationsOf(answer, translations));
        Http.json(ex, 200, answer);
    }

    private static JsonElement copy(Map<String, JsonElement> app, String name) {
        JsonElement e = app.get(name);
        return e == null ? new JsonArray() : e.deepCopy();
    }

    /** The translations ({"lang": {"code": "text"}}) of every code that the answer holds. */
    private static JsonObject translationsOf(JsonElement answer, JsonObject translations) {
        Set<String> strings = new HashSet<>();
        collect(answer, strings);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> lang : translations.entrySet()) {
            JsonObject texts = new JsonObject();
            for (Map.Entry<String, JsonElement> t : lang.getValue().getAsJsonObject().entrySet()) {
                if (strings.contains(t.getKey())) texts.add(t.getKey(), t.getValue());
            }
            out.add(lang.getKey(), texts);
        }
        return out;
    }

    private static void collect(JsonElement e, Set<String> strings) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) collect(f.getValue(), strings);
        else if (e.isJsonArray()) for (JsonElement i : e.getAsJsonArray()) collect(i, strings);
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) strings.add(e.getAsString());
    }

    /** Replaces each code by its text in lang (fields named "...En" in English), else in English, else keeps it. */
    private static JsonElement translate(JsonElement e, String lang, JsonObject translations) {
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonArray()) {
                JsonArray a = v.getAsJsonArray();
                for (int i = 0; i < a.size(); i++) a.set(i, text(a.get(i), lang, translations));
            } else {
                f.setValue(text(v, f.getKey().endsWith("En") ? "en" : lang, translations));
            }
        }
        return o;
    }

    private static JsonElement text(JsonElement v, String lang, JsonObject translations) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return translate(v, lang, translations);
        for (String l : new String[]{lang, "en"}) {
            JsonElement texts = l == null ? null : translations.get(l);
            if (texts != null && texts.getAsJsonObject().has(v.getAsString())) return texts.getAsJsonObject().get(v.getAsString());
        }
        return v;
    }
}
