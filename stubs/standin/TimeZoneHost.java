// Stands in for the time zone service (timezonedb.com, asked by com.zalletra.services.API.getTimeZone):
// GET <base>/timezone/?lat=..&lng=..&format=json answers the zone of the nearest place in <data>/timezone/zones.json
// ([{"zoneName": "Europe/Lisbon", "lat": 38.72, "lng": -9.14}, ...]).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class TimeZoneHost implements HttpHandler {

    private final JsonArray zones;

    TimeZoneHost(File folder, String baseUrl) throws IOException {
        File f = new File(folder, "zones.json");
        zones = f.isFile() ? Http.readJson(f, baseUrl).getAsJsonArray() : new JsonArray();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, List<String>> query = Http.query(ex);
        JsonObject answer = new JsonObject();
        try {
            // Only lat and lng are read here; any key or format parameter is ignored, while
            // timezonedb.com refuses a request that carries no valid key.
            double lat = Double.parseDouble(Http.first(query, "lat"));
            double lng = Double.parseDouble(Http.first(query, "lng"));
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : zones) {
                JsonObject z = e.getAsJsonObject();
                double d = Math.pow(z.get("lat").getAsDouble() - lat, 2) + Math.pow(z.get("lng").getAsDouble() - lng, 2);
                if (d < best) { best = d; nearest = z; }
            }
            if (nearest == null) throw new IllegalStateException("No zones known.");
            answer.addProperty("status", "OK");
            answer.add("zoneName", nearest.get("zoneName"));
        } catch (RuntimeException e) {
            answer.addProperty("status", "FAILED");
            answer.addProperty("message", e.getMessage());
        }
        Http.json(ex, 200, answer);
    }
}
