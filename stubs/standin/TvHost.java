// Stands in for the hotel TV server that commands the room TVs (com.zalletra.tv.TvRemoteApi:
// <base>/tv/HTML5/server/APIMethods.php?method=...&room=...&zone=..., XML answers). It keeps each TV's state (power,
// channel, volume, mute, what it shows) and each room's movie rentals; the TVs, channel list and movie catalogue come
// from <data>/tv/ (tvs.json, tvchannellist.xml, movies.xml). A paid movie plays only when rented, and renting
// answers ERROR_NO_CREDIT (unpaid) unless a test's own call gave the room credit (giveCredit). The Nonius check-in
// shares this host (backendNonius): its other paths are a document store of the same folder (DocumentStore).
package standin;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class TvHost implements HttpHandler {

    private static final DateTimeFormatter EXPIRY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int RENTAL_HOURS = 24;

    private final String prefix;
    private final File folder;
    private final DocumentStore documents;
    /** The TVs: room, zone, mac_address, policy (tvs.json), each with its state. */
    private final List<Map<String, String>> tvs = new ArrayList<>();
    private final Map<String, BigDecimal> credit = new HashMap<>();
    /** room -> movie id -> rental expiry */
    private final Map<String, Map<String, LocalDateTime>> rentals = new HashMap<>();

    /**
     * Every TV starts off, on channel 1 at volume 10, unmuted and showing tv; without tvs.json
     * there are no TVs, so each command answers ERROR_INVALID_REQUEST.
     */
    TvHost(String prefix, File folder, String baseUrl) throws IOException {
        this.prefix = prefix;
        this.folder = folder;
        this.documents = new DocumentStore(prefix, folder, baseUrl);
        File f = new File(folder, "tvs.json");
        if (!f.isFile()) return;
        for (JsonElement e : Http.readJson(f, baseUrl).getAsJsonArray()) {
            Map<String, String> tv = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) tv.put(field.getKey(), field.getValue().getAsString());
            tv.putIfAbsent("zone", "");
            tv.put("power", "off");
            tv.put("channel", "1");
            tv.put("volume", "10");
            tv.put("muted", "false");
            tv.put("showing", "tv");
            tv.put("lastSeen", LocalDateTime.now().format(EXPIRY));
            tvs.add(tv);
        }
    }

    // ---- for tests

    /** Adds credit to a room's account (the only way a room gets credit for rentals). */
    public synchronized void giveCredit(String room, BigDecimal amount) {
        credit.merge(room, amount, BigDecimal::add);
    }

    public synchronized BigDecimal credit(String room) {
        return credit.getOrDefault(room, BigDecimal.ZERO);
    }

    /** A copy of the state of the room's TV in zone (null: its first TV), or null when there is none. */
    public synchronized Map<String, String> state(String room, String zone) {
        Map<String, String> tv = tv(room, zone);
        return tv == null ? null : new LinkedHashMap<>(tv);
    }

    // ---- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = Http.subPath(ex, prefix);
        if (path.isEmpty()) { Http.send(ex, 200, null, null); return; }
        if (!path.equals("HTML5/server/APIMethods.php")) { documents.handle(ex); return; }
        Map<String, List<String>> query = Http.query(ex);
        String method = String.valueOf(Http.first(query, "method"));
        String room = Http.first(query, "room");
        String xml;
        synchronized (this) {
            xml = answer(method, room, Http.first(query, "zone"), query);
        }
        Http.send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String method, String room, String zone, Map<String, List<String>> query) throws IOException {
        switch (method) {
            case "TvStatus": {
                StringBuilder xml = new StringBuilder("<tvs>");
                for (Map<String, String> tv : tvs) {
                    xml.append("<tv room_nr=\"").append(tv.get("room")).append("\" zone=\"").append(tv.get("zone"))
                            .append("\" mac_address=\"").append(tv.getOrDefault("mac_address", "")).append("\" status=\"").append(tv.get("power"))
                            .append("\" virtual_standby=\"false\" last_seen=\"").append(tv.get("lastSeen")).append("\"/>");
                }
                return xml.append("</tvs>").toString();
            }
            case "tvchannellist": return file("tvchannellist.xml");
            case "GetMovies": return file("movies.xml");
            case "vodpolicy": {
                Map<String, String> tv = tv(room, null);
                return "<vod><policy name=\"" + (tv == null ? "" : tv.getOrDefault("policy", "")) + "\"/></vod>";
            }
            case "chargedmovies": {
                StringBuilder xml = new StringBuilder("<vod>");
                // Expired rentals stay in the map but are left out here, as they are when
                // PlayMovie checks whether a movie is rented.
                rentals.getOrDefault(room, Map.of()).forEach((id, expiry) -> {
                    if (expiry.isAfter(LocalDateTime.now())) xml.append("<movie movie_id=\"").append(id).append("\" expiration_date=\"").append(expiry.format(EXPIRY)).append("\"/>");
                });
                return xml.append("</vod>").toString();
            }
            default: return "<television_response>" + command(method, room, zone, query) + "</television_response>";
        }
    }

    /** Applies a command to the room's TV; "OK" or the TV server's error code. */
    private String command(String method, String room, String zone, Map<String, List<String>> query) throws IOException {
        Map<String, String> tv = tv(room, zone);
        if (tv == null) return "ERROR_INVALID_REQUEST";
        tv.put("lastSeen", LocalDateTime.now().format(EXPIRY));
        switch (method) {
            case "PowerOn": tv.put("power", "on"); break;
            case "PowerOff": tv.put("power", "off"); break;
            case "PowerKey": tv.put("power", tv.get("power").equals("on") ? "off" : "on"); break;
            case "ChannelIncrease": step(tv, "channel", 1, 1); break;
            case "ChannelDecrease": step(tv, "channel", -1, 1); break;
            case "VolumeIncrease": step(tv, "volume", 1, 0); break;
            case "VolumeDecrease": step(tv, "volume", -1, 0); break;
            case "Mute": tv.put("muted", "true"); break;
            case "Unmute": tv.put("muted", "false"); break;
            case "MuteKey": tv.put("muted", String.valueOf(!Boolean.parseBoolean(tv.get("muted")))); break;
            case "sendkey": tv.put("lastKey", String.valueOf(Http.first(query, "key"))); break;
            case "guide": tv.put("showing", "guide"); break;
            case "SetChannel": {
                String channel = Http.first(query, "channel");
                if (channel == null) return "ERROR_INVALID_REQUEST";
                tv.put("channel", channel);
                tv.put("showing", "tv");
                break;
            }
            case "PlayMovie": return play(tv, room, Http.first(query, "movie_id"), Http.first(query, "lang"));
            case "pause": case "resume": case "stop": case "FastForward": case "FastRewind":
                if (!tv.get("showing").startsWith("movie")) return "NOK";
                tv.put("playback", method);
                if (method.equals("stop")) tv.put("showing", "tv");
                break;
            default: return "ERROR_INVALID_REQUEST";
        }
        return "OK";
    }

    /** Plays a movie that is free or rented; else rents it from the room's credit, or answers ERROR_NO_CREDIT. */
    private String play(Map<String, String> tv, String room, String movieId, String lang) throws IOException {
        Element price = moviePrice(movieId);
        if (price == null) return "ERROR_INVALID_REQUEST";
        Map<String, LocalDateTime> rented = rentals.computeIfAbsent(room, r -> new LinkedHashMap<>());
        boolean free = Boolean.parseBoolean(price.getAttribute("isfree"));
        LocalDateTime expiry = rented.get(movieId);
        // With a price of 3.50 and a credit of 5, the credit drops to 1.50 and the movie is rented
        // for 24 hours; playing it again within that time costs nothing.
        if (!free && (expiry == null || !expiry.isAfter(LocalDateTime.now()))) {
            BigDecimal cost = new BigDecimal(price.getTextContent().trim());
            if (credit(room).compareTo(cost) < 0) return "ERROR_NO_CREDIT";
            credit.put(room, credit(room).subtract(cost));
            rented.put(movieId, LocalDateTime.now().plusHours(RENTAL_HOURS));
        }
        tv.put("power", "on");
        tv.put("showing", "movie " + movieId + (lang == null ? "" : " " + lang));
        tv.put("playback", "play");
        return "OK";
    }

    private Element moviePrice(String movieId) throws IOException {
        try {
            // movies.xml is parsed again on each PlayMovie, so a price changed in the file applies
            // to the next rental; a missing or broken file becomes an IOException.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "movies.xml"));
            NodeList movies = doc.getElementsByTagName("metadata");
            for (int i = 0; i < movies.getLength(); i++) {
                Element movie = (Element) movies.item(i);
                NodeList price = movie.getElementsByTagName("price");
                if (movie.getAttribute("id").equals(movieId) && price.getLength() > 0) return (Element) price.item(0);
            }
            return null;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private Map<String, String> tv(String room, String zone) {
        for (Map<String, String> tv : tvs) {
            if (tv.get("room").equals(room) && (zone == null || tv.get("zone").equals(zone))) return tv;
        }
        return null;
    }

    /**
     * Values have a floor but no ceiling: the channel never goes below 1 and the volume never
     * below 0.
     */
    private static void step(Map<String, String> tv, String key, int by, int min) {
        tv.put(key, String.valueOf(Math.max(min, Integer.parseInt(tv.get(key)) + by)));
    }

    private String file(String name) throws IOException {
        File f = new File(folder, name);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
