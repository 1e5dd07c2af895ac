// Stands in for the cruise line's gateway (com.zalletra.requests.newRequests.UniworldApi, at the hotel setting
// uniworld_url; JSON POSTs that name their tenant): pms/stays/search finds the stay by room and booking number
// (400 when there is none), cru/excursions/list lists the excursions that start between the days asked (yyyyMMdd),
// cru/excursions/book books seats on one and cru/gifts/order orders a product for a stay's account (state 3 when
// refused); bookings and orders are kept and answered back. Data in <data>/uniworld/: stays.json and excursions.json.
// An excursion is listed unconfirmed (state 0) until a test's own call confirms it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

public final class UniworldHost implements HttpHandler {

    private final String prefix;
    private final JsonArray stays;
    private final JsonArray excursions;
    private final JsonArray bookings = new JsonArray();
    private final JsonArray orders = new JsonArray();

    UniworldHost(String prefix, File folder, String baseUrl) throws IOException {
        this.prefix = prefix;
        stays = read(new File(folder, "stays.json"), baseUrl);
        excursions = read(new File(folder, "excursions.json"), baseUrl);
    }

    private static JsonArray read(File f, String baseUrl) throws IOException {
        return f.isFile() ? Http.readJson(f, baseUrl).getAsJsonArray() : new JsonArray();
    }

    // ---- for tests

    /** The cruise line confirms the excursion: it is listed with state 1 from now on. */
    public synchronized void confirm(String excursionId) {
        find(excursions, "id", excursionId).addProperty("state", 1);
    }

    /** A copy of the bookings made. */
    public synchronized JsonArray bookings() {
        return bookings.deepCopy();
    }

    /** A copy of the gift orders made. */
    public synchronized JsonArray orders() {
        return orders.deepCopy();
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = Http.subPath(ex, prefix);
            JsonObject body = Http.body(ex).getAsJsonObject();
            String tenant = body.get("tenant").getAsString();
            JsonElement answer;
            synchronized (this) {
                switch (path) {
                    case "pms/stays/search": answer = search(tenant, body.getAsJsonObject("filter")); break;
                    case "cru/excursions/list": answer = list(tenant, body.get("start").getAsString(), body.get("end").getAsString()); break;
                    case "cru/excursions/book": answer = book(tenant, body); break;
                    case "cru/gifts/order": answer = order(tenant, body); break;
                    default: Http.error(ex, 404, "nothing at " + prefix + "/" + path); return;
                }
            }
            if (answer == null) Http.error(ex, 400, "No stay found for that room and booking number.");
            else Http.json(ex, 200, answer);
        } catch (RuntimeException e) {
            Http.error(ex, 400, String.valueOf(e));
        }
    }

    /** The stay's account and guest count, or null. */
    private JsonObject search(String tenant, JsonObject filter) {
        for (JsonElement e : stays) {
            JsonObject stay = e.getAsJsonObject();
            if (stay.get("tenant").getAsString().equals(tenant) && same(stay, filter, "room_number") && same(stay, filter, "booking")) {
                JsonObject account = new JsonObject();
                account.add("account_id", stay.get("account_id"));
                account.add("guest_count", stay.get("guest_count"));
                return account;
            }
        }
        return null;
    }

    private JsonArray list(String tenant, String start, String end) {
        JsonArray out = new JsonArray();
        for (JsonElement e : excursions) {
            JsonObject x = e.getAsJsonObject();
            String day = x.get("start").getAsString().substring(0, 10).replace("-", "");
            if (x.get("tenant").getAsString().equals(tenant) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) out.add(x);
        }
        return out;
    }

    /** Books the participants' seats on the excursion when the account is known and enough seats are left. */
    private JsonObject book(String tenant, JsonObject body) {
        JsonObject excursion = find(excursions, "id", body.get("excursion_id").getAsString());
        JsonObject people = body.getAsJsonObject("participants");
        String refusal = null;
        if (account(tenant, body) == null) refusal = "Unknown account.";
        else if (excursion == null || !excursion.get("tenant").getAsString().equals(tenant)) refusal = "Unknown excursion.";
        else if (seats(excursion, "available", "adult") < people.get("adult").getAsInt()
                || seats(excursion, "available", "child") < people.get("child").getAsInt()) refusal = "Not enough seats left.";
        else for (String age : new String[] {"adult", "child"}) {
            int n = people.get(age).getAsInt();
            excursion.getAsJsonObject("seats").getAsJsonObject("available").addProperty(age, String.valueOf(seats(excursion, "available", age) - n));
            excursion.getAsJsonObject("seats").getAsJsonObject("booked").addProperty(age, String.valueOf(seats(excursion, "booked", age) + n));
        }
        return keep(bookings, "B", body, refusal);
    }

    private JsonObject order(String tenant, JsonObject body) {
        return keep(orders, "O", body, account(tenant, body) == null ? "Unknown account." : null);
    }

    /** The posted body with an id, the time and its state (3: refused, with the reason), added to what is kept. */
    private static JsonObject keep(JsonArray kept, String idPrefix, JsonObject body, String refusal) {
        JsonObject item = body.deepCopy();
        item.addProperty("id", idPrefix + (kept.size() + 1));
        item.addProperty("last_modified", Http.now());
        JsonObject state = new JsonObject();
        state.addProperty("acknowledged", refusal == null ? 1 : 3);
        state.addProperty("description", refusal == null ? "Received." : refusal);
        item.add("state", state);
        kept.add(item);
        return item;
    }

    private JsonObject account(String tenant, JsonObject body) {
        JsonObject stay = find(stays, "account_id", body.get("account_id").getAsString());
        return stay != null && stay.get("tenant").getAsString().equals(tenant) ? stay : null;
    }

    private static int seats(JsonObject excursion, String which, String age) {
        return Integer.parseInt(excursion.getAsJsonObject("seats").getAsJsonObject(which).get(age).getAsString());
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return b.has(field) && a.get(field).getAsString().trim().equalsIgnoreCase(b.get(field).getAsString().trim());
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }
}
