/*
 * Stand-in for the resort's server, which can't be had here: it serves the feeds and media of a
 * data folder by request path and keeps what the app sends to the check-in API. Only the JDK is
 * used, so it starts from its source:
 *
 *     java stubs/resortserver/ResortServer.java stubs/resortserver/data [port, 8480 by default]
 *
 * Files are answered with their time as Last-Modified, and with 304 to an If-Modified-Since header
 * or a "since" parameter that is not older. The check-in API lives under the path of the profile's
 * checkins_api.url (the profile is the data folder's profile/5), checks the profile's login and
 * password, and answers from what was posted to it plus the data folder's files under that path.
 * What it keeps lives in memory until it stops.
 */
package resortserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResortServer {

    static final String PROFILE = "profile/5";
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

    private final Path data;
    private final Map<String, Object> kept = new HashMap<>();
    private final List<Map<String, Object>> checkins = new ArrayList<>();
    private final List<Map<String, Object>> runs = new ArrayList<>();
    private final List<Map<String, Object>> completed = new ArrayList<>();
    private final List<Map<String, Object>> stats = new ArrayList<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Map<String, Object>> lastLocations = new HashMap<>();
    private long nextRunId = 1;
    /** The newest time handed out as Last-Modified of what is kept. */
    private long issued = -1;

    private ResortServer(Path theData) {
        data = theData;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/resortserver/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8480;
        start(data, port);
        System.out.println("Resort server stand-in on http://localhost:" + port + "/ serving " + data.toAbsolutePath());
    }

    public static HttpServer start(Path theData, int thePort) throws IOException {
        ResortServer resort = new ResortServer(theData);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", thePort), 0);
        server.createContext("/", exchange -> {
            try {
                synchronized (resort) {
                    resort.handle(exchange);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** One request: its method, path, query and form or JSON body. */
    private static final class Call {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Object json;
        long since = -1;
        HttpExchange exchange;
    }

    private void handle(HttpExchange theExchange) throws IOException {
        Call call = new Call();
        call.exchange = theExchange;
        call.method = theExchange.getRequestMethod();
        URI uri = theExchange.getRequestURI();
        call.path = uri.getPath();
        parseForm(uri.getRawQuery(), call.params);
        byte[] body = theExchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(theExchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            call.json = Json.parse(text);
        } else if (!text.isEmpty()) {
            parseForm(text, call.params);
        }
        String since = theExchange.getRequestHeaders().getFirst("If-Modified-Since");
        call.since = parseHttpDate(since != null ? since : call.params.get("since"));

        Map<String, Object> profile = readProfile();
        Map<String, Object> api = profile != null ? Json.object(profile.get("checkins_api")) : new HashMap<>();
        String apiPath = api.get("url") != null ? URI.create((String) api.get("url")).getPath() : null;
        if (apiPath != null && call.path.startsWith(apiPath + "/")) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (api.get("login") + ":" + api.get("password")).getBytes(StandardCharsets.ISO_8859_1));
            if (!expected.equals(theExchange.getRequestHeaders().getFirst("Authorization"))) {
                send(theExchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (api(call, call.path.substring(apiPath.length() + 1))) {
                return;
            }
        }
        serveFile(call);
    }

    private Map<String, Object> readProfile() throws IOException {
        Path file = data.resolve(PROFILE);
        return Files.isRegularFile(file) ? Json.object(Json.parse(Files.readString(file))) : null;
    }

    private void serveFile(Call theCall) throws IOException {
        Path file = data.resolve(theCall.path.substring(1)).normalize();
        if (!file.startsWith(data.normalize()) || !Files.isRegularFile(file)) {
            send(theCall.exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        long modified = Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
        if (theCall.since >= modified) {
            send(theCall.exchange, 304, null, null, modified);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        send(theCall.exchange, 200, contentType(file.getFileName().toString(), bytes), bytes, modified);
    }

    private static String contentType(String theName, byte[] theBytes) {
        if (theName.endsWith(".png")) {
            return "image/png";
        }
        if (theName.endsWith(".svg")) {
            return "image/svg+xml";
        }
        String start = new String(theBytes, 0, Math.min(theBytes.length, 1), StandardCharsets.UTF_8);
        return start.equals("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
    }

    // ---- the check-in API, with UrlFactory's paths below checkins_api.url

    private static final Pattern RESORT = Pattern.compile("resorts/([^/]+)/(device_tokens|users|checkins|friends|locations)\\.json");
    private static final Pattern FRIENDS_LOCATIONS = Pattern.compile("resorts/([^/]+)/locations/([^/]+)/friends\\.json");
    private static final Pattern USER = Pattern.compile("users/([^/.]+)\\.json");
    private static final Pattern USER_PART = Pattern.compile("users/([^/]+)/(apn_token|checkins|stats|runs|points|completed_challenges)\\.json");
    private static final Pattern USER_RESORT = Pattern.compile("users/([^/]+)/resort/([^/]+)/(stats|powder_alert|tracking_settings)\\.json");
    private static final Pattern RUN = Pattern.compile("users/([^/]+)/runs/([^/]+)");

    /** Answers an API call; false when the path is none of the API's, so a file may answer it. */
    private boolean api(Call theCall, String thePath) throws IOException {
        Matcher m;
        String method = theCall.method;
        if ((m = RESORT.matcher(thePath)).matches()) {
            String resort = m.group(1);
            switch (m.group(2)) {
                case "device_tokens":
                    return keep(theCall, "device_tokens/" + theCall.params.get("device_id"), record(theCall, "resort_id", resort));
                case "users":
                    Map<String, Object> user = user(fields(theCall.params, "user"), null);
                    reply(theCall, 201, user, null);
                    return true;
                case "checkins":
                    reply(theCall, 200, checkinsToday(resort, theCall.params.get("facebook_id")), null);
                    return true;
                case "friends":
                    Set<String> ids = new LinkedHashSet<>();
                    Object list = Json.object(Json.parse(String.valueOf(theCall.params.get("friends_list")))).get("data");
                    for (Object friend : Json.array(list)) {
                        ids.add(String.valueOf(Json.object(friend).get("id")));
                    }
                    friends.put(theCall.params.get("facebook_id"), ids);
                    reply(theCall, 200, record(theCall, "resort_id", resort), null);
                    return true;
                default:
                    Map<String, Object> location = record(theCall, "resort_id", resort);
                    location.put("created_at", offsetDate(System.currentTimeMillis()));
                    Object who = location.containsKey("facebook_id") ? location.get("facebook_id") : location.get("user_id");
                    lastLocations.put(resort + "/" + who, location);
                    reply(theCall, 200, location, null);
                    return true;
            }
        }
        if ((m = FRIENDS_LOCATIONS.matcher(thePath)).matches()) {
            List<Object> result = new ArrayList<>();
            for (String friend : friends.getOrDefault(m.group(2), Set.of())) {
                Map<String, Object> location = lastLocations.get(m.group(1) + "/" + friend);
                if (location != null) {
                    result.add(location);
                }
            }
            reply(theCall, 200, result, null);
            return true;
        }
        if ((m = USER.matcher(thePath)).matches()) {
            Map<String, Object> user = Json.object(kept.get("users/" + m.group(1)));
            if (method.equals("PUT")) {
                user = user(fields(theCall.params, "user"), m.group(1));
            }
            reply(theCall, user.isEmpty() ? 404 : 200, user, null);
            return true;
        }
        if ((m = USER_PART.matcher(thePath)).matches()) {
            return userPart(theCall, m.group(1), m.group(2));
        }
        if ((m = USER_RESORT.matcher(thePath)).matches()) {
            String user = m.group(1);
            String resort = m.group(2);
            if (m.group(3).equals("stats")) {
                reply(theCall, 200, stats(user, resort), null);
                return true;
            }
            String key = m.group(3) + "/" + user + "/" + resort;
            if (method.equals("PUT")) {
                Map<String, Object> settings = new LinkedHashMap<>();
                for (Map.Entry<String, String> field : fields(theCall.params, m.group(3).equals("powder_alert") ? "config" : "settings").entrySet()) {
                    settings.put(field.getKey(), typed(field.getValue()));
                }
                settings.put("updated", stamp());
                kept.put(key, settings);
            }
            Map<String, Object> settings = Json.object(kept.get(key));
            if (settings.isEmpty()) {
                reply(theCall, 404, settings, null);
            } else if (method.equals("GET") && theCall.since >= (Long) settings.get("updated")) {
                send(theCall.exchange, 304, null, null, (Long) settings.get("updated"));
            } else {
                reply(theCall, 200, settings, (Long) settings.get("updated"));
            }
            return true;
        }
        if ((m = RUN.matcher(thePath)).matches() && method.equals("DELETE")) {
            for (Map<String, Object> run : runs) {
                if (run.get("facebook_id").equals(m.group(1)) && (m.group(2).equalsIgnoreCase(String.valueOf(run.get("GUID")))
                        || m.group(2).equals(String.valueOf(run.get("server_id"))))) {
                    run.put("is_deleted", true);
                    run.put("updated", stamp());
                    reply(theCall, 200, run, null);
                    return true;
                }
            }
            reply(theCall, 404, new LinkedHashMap<>(), null);
            return true;
        }
        return false;
    }

    private boolean userPart(Call theCall, String theUser, String thePart) throws IOException {
        String resort = theCall.params.get("snocountry_id");
        boolean post = theCall.method.equals("POST");
        switch (thePart) {
            case "apn_token":
                return keep(theCall, "apn_token/" + theUser, record(theCall, "facebook_id", theUser));
            case "checkins":
                Map<String, Object> checkin = record(theCall, "facebook_id", theUser);
                checkin.put("created_at", System.currentTimeMillis());
                checkins.add(checkin);
                reply(theCall, 200, checkin, null);
                return true;
            case "stats":
                Map<String, Object> posted = Json.object(Json.parse(String.valueOf(theCall.params.get("stats"))));
                for (Object stat : Json.array(posted.get("data"))) {
                    Map<String, Object> entry = new LinkedHashMap<>(Json.object(stat));
                    entry.put("facebook_id", theUser);
                    stats.add(entry);
                }
                reply(theCall, 200, posted, null);
                return true;
            case "points":
                return keep(theCall, "points/" + theUser + "/" + System.nanoTime(), theCall.json);
            case "runs":
                if (!post) {
                    Map<String, Object> page = new LinkedHashMap<>();
                    page.put("runs", changed(runs, theUser, resort, theCall.since));
                    page.put("next_page", 0);
                    answerChanged(theCall, page, Json.array(page.get("runs")));
                    return true;
                }
                List<Object> created = new ArrayList<>();
                for (Object item : Json.array(theCall.json)) {
                    Map<String, Object> run = new LinkedHashMap<>(Json.object(item));
                    Map<String, Object> old = run.get("GUID") == null ? null : find(runs, theUser, "GUID", run.get("GUID"));
                    run.put("server_id", old != null ? old.get("server_id") : nextRunId++);
                    run.put("facebook_id", theUser);
                    run.put("snocountry_id", resort);
                    run.put("updated", stamp());
                    runs.remove(old);
                    runs.add(run);
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("server_id", run.get("server_id"));
                    answer.put("original_id", run.get("original_id"));
                    answer.put("GUID", run.get("GUID"));
                    created.add(answer);
                }
                reply(theCall, 200, created, null);
                return true;
            default:
                if (!post) {
                    List<Object> list = changed(completed, theUser, resort, theCall.since);
                    answerChanged(theCall, list, list);
                    return true;
                }
                for (Object item : Json.array(theCall.json)) {
                    Map<String, Object> challenge = new LinkedHashMap<>(Json.object(item));
                    challenge.put("facebook_id", theUser);
                    challenge.put("snocountry_id", resort);
                    challenge.put("is_deleted", false);
                    challenge.put("updated", stamp());
                    completed.add(challenge);
                }
                reply(theCall, 200, theCall.json, null);
                return true;
        }
    }

    private boolean keep(Call theCall, String theKey, Object theValue) throws IOException {
        kept.put(theKey, theValue);
        reply(theCall, 200, theValue, null);
        return true;
    }

    /** The form's fields, with the given values added. */
    private static Map<String, Object> record(Call theCall, String theKey, String theValue) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : theCall.params.entrySet()) {
            if (!field.getKey().isEmpty()) {
                result.put(field.getKey(), field.getValue());
            }
        }
        result.put(theKey, theValue);
        return result;
    }

    /** The fields written as prefix[name], by name. */
    private static Map<String, String> fields(Map<String, String> theParams, String thePrefix) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : theParams.entrySet()) {
            if (field.getKey().startsWith(thePrefix + "[") && field.getKey().endsWith("]")) {
                result.put(field.getKey().substring(thePrefix.length() + 1, field.getKey().length() - 1), field.getValue());
            }
        }
        return result;
    }

    private static Object typed(String theValue) {
        if (theValue.equals("true") || theValue.equals("false")) {
            return Boolean.valueOf(theValue);
        }
        try {
            return new BigDecimal(theValue);
        } catch (NumberFormatException e) {
            return theValue;
        }
    }

    private Map<String, Object> user(Map<String, String> theFields, String theId) {
        String id = theId != null ? theId : theFields.get("facebook_id");
        Map<String, Object> user = new LinkedHashMap<>(Json.object(kept.get("users/" + id)));
        user.putAll(theFields);
        user.put("facebook_id", id);
        kept.put("users/" + id, user);
        return user;
    }

    private static Map<String, Object> find(List<Map<String, Object>> theItems, String theUser, String theKey, Object theValue) {
        for (Map<String, Object> item : theItems) {
            if (item.get("facebook_id").equals(theUser) && String.valueOf(theValue).equalsIgnoreCase(String.valueOf(item.get(theKey)))) {
                return item;
            }
        }
        return null;
    }

    /** A user's items at a resort changed after the given time (all with none). */
    private static List<Object> changed(List<Map<String, Object>> theItems, String theUser, String theResort, long theSince) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> item : theItems) {
            if (item.get("facebook_id").equals(theUser) && String.valueOf(theResort).equals(String.valueOf(item.get("snocountry_id")))
                    && (Long) item.get("updated") > theSince) {
                result.add(item);
            }
        }
        return result;
    }

    /** The changed items with the time of the newest as Last-Modified; 304 when a time was asked and none changed. */
    private void answerChanged(Call theCall, Object theBody, List<Object> theItems) throws IOException {
        long newest = -1;
        for (Object item : theItems) {
            newest = Math.max(newest, (Long) Json.object(item).get("updated"));
        }
        if (theItems.isEmpty() && theCall.since >= 0) {
            send(theCall.exchange, 304, null, null, theCall.since);
        } else {
            reply(theCall, 200, theBody, newest >= 0 ? newest : null);
        }
    }

    /** One entry a person with a disclosed check-in at the resort today; with a user, only that user's friends. */
    private List<Object> checkinsToday(String theResort, String theUser) {
        String today = day(System.currentTimeMillis());
        Map<String, Map<String, Object>> people = new LinkedHashMap<>();
        Map<String, Set<String>> days = new HashMap<>();
        for (Map<String, Object> checkin : checkins) {
            if (!theResort.equals(checkin.get("resort_id"))) {
                continue;
            }
            String id = (String) checkin.get("facebook_id");
            days.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(day((Long) checkin.get("created_at")));
            boolean shown = theUser == null || friends.getOrDefault(theUser, Set.of()).contains(id);
            if (shown && "false".equals(checkin.get("undisclosed")) && today.equals(day((Long) checkin.get("created_at")))) {
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("facebook_id", id);
                person.put("fname", checkin.get("fname"));
                person.put("lname", checkin.get("lname"));
                person.put("friend", theUser != null);
                people.put(id, person);
            }
        }
        for (Map<String, Object> person : people.values()) {
            person.put("total_checkins", days.get(person.get("facebook_id")).size());
        }
        return new ArrayList<>(people.values());
    }

    /** The user's totals at the resort, from the days checked in and the stats posted (each day's last value a metric). */
    private Map<String, Object> stats(String theUser, String theResort) {
        Set<String> daysIn = new LinkedHashSet<>();
        for (Map<String, Object> checkin : checkins) {
            if (checkin.get("facebook_id").equals(theUser) && theResort.equals(checkin.get("resort_id"))) {
                daysIn.add(day((Long) checkin.get("created_at")));
            }
        }
        Map<String, BigDecimal> daily = new LinkedHashMap<>();
        for (Map<String, Object> stat : stats) {
            if (stat.get("facebook_id").equals(theUser) && theResort.equals(String.valueOf(stat.get("resort_id")))) {
                try {
                    daily.put(stat.get("metric") + "/" + stat.get("stat_date"), new BigDecimal(String.valueOf(stat.get("value"))));
                } catch (NumberFormatException e) {
                    // a position, not a figure
                }
            }
        }
        BigDecimal runCount = BigDecimal.ZERO;
        BigDecimal vertical = BigDecimal.ZERO;
        BigDecimal maxVertical = BigDecimal.ZERO;
        BigDecimal maxSpeed = BigDecimal.ZERO;
        BigDecimal calories = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> entry : daily.entrySet()) {
            String metric = entry.getKey().substring(0, entry.getKey().indexOf('/'));
            BigDecimal value = entry.getValue();
            if (metric.equals("runs")) {
                runCount = runCount.add(value);
            } else if (metric.equals("vertical")) {
                vertical = vertical.add(value);
                maxVertical = maxVertical.max(value);
            } else if (metric.equals("speed")) {
                maxSpeed = maxSpeed.max(value);
            } else if (metric.equals("calories")) {
                calories = calories.add(value);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("checkins", daysIn.size());
        result.put("crew", friends.getOrDefault(theUser, Set.of()).size());
        result.put("runs", runCount);
        result.put("max_vertical", maxVertical);
        result.put("vertical_descent", vertical);
        result.put("max_speed", maxSpeed);
        result.put("calories", calories);
        return result;
    }

    /** The time of a change: after every time handed out, so a change within that second is not missed. */
    private long stamp() {
        return Math.max(System.currentTimeMillis() / 1000 * 1000, issued + 1000);
    }

    private static String day(long theTime) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(theTime));
    }

    /** A time as the app's handlers read it: an offset such as -0800. */
    private static String offsetDate(long theTime) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(theTime));
    }

    // ---- HTTP

    private static void parseForm(String theText, Map<String, String> theParams) {
        if (theText == null || theText.isEmpty()) {
            return;
        }
        for (String pair : theText.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            theParams.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static long parseHttpDate(String theDate) {
        if (theDate == null || theDate.isEmpty()) {
            return -1;
        }
        try {
            return ZonedDateTime.parse(theDate, HTTP_DATE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void reply(Call theCall, int theCode, Object theBody, Long theModified) throws IOException {
        if (theModified != null) {
            issued = Math.max(issued, theModified);
        }
        send(theCall.exchange, theCode, "application/json; charset=utf-8",
                Json.write(theBody).getBytes(StandardCharsets.UTF_8), theModified);
    }

    private static void send(HttpExchange theExchange, int theCode, String theType, byte[] theBody, Long theModified) throws IOException {
        if (theType != null) {
            theExchange.getResponseHeaders().set("Content-Type", theType);
        }
        if (theModified != null) {
            theExchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(theModified)));
        }
        // The app asks for what is new itself, so no copy is kept between requests.
        theExchange.getResponseHeaders().set("Cache-Control", "no-store");
        boolean empty = theBody == null || theCode == 304;
        theExchange.sendResponseHeaders(theCode, empty ? -1 : theBody.length);
        if (!empty) {
            try (OutputStream out = theExchange.getResponseBody()) {
                out.write(theBody);
            }
        }
    }

    /** A small JSON reader and writer: objects are maps, arrays lists, numbers BigDecimal. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String theText) {
            text = theText;
        }

        static Object parse(String theText) {
            Json json = new Json(theText);
            Object value = json.value();
            json.space();
            if (json.pos != theText.length()) {
                throw new IllegalArgumentException("JSON ends at " + json.pos);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(Object theValue) {
            return theValue instanceof Map ? (Map<String, Object>) theValue : new LinkedHashMap<>();
        }

        @SuppressWarnings("unchecked")
        static List<Object> array(Object theValue) {
            return theValue instanceof List ? (List<Object>) theValue : new ArrayList<>();
        }

        private void space() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private Object value() {
            space();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                space();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != '}') {
                    throw new IllegalArgumentException("} expected at " + pos);
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                space();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != ']') {
                    throw new IllegalArgumentException("] expected at " + pos);
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            return new BigDecimal(text.substring(start, pos));
        }

        private void expect(char theChar) {
            if (text.charAt(pos++) != theChar) {
                throw new IllegalArgumentException(theChar + " expected at " + pos);
            }
        }

        private String string() {
            expect('"');
            StringBuilder result = new StringBuilder();
            char c;
            while ((c = text.charAt(pos++)) != '"') {
                if (c == '\\') {
                    c = text.charAt(pos++);
                    switch (c) {
                        case 'n': result.append('\n'); break;
                        case 't': result.append('\t'); break;
                        case 'r': result.append('\r'); break;
                        case 'b': result.append('\b'); break;
                        case 'f': result.append('\f'); break;
                        case 'u': result.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: result.append(c);
                    }
                } else {
                    result.append(c);
                }
            }
            return result.toString();
        }

        static String write(Object theValue) {
            StringBuilder out = new StringBuilder();
            write(theValue, out);
            return out.toString();
        }

        private static void write(Object theValue, StringBuilder theOut) {
            if (theValue instanceof Map) {
                theOut.append('{');
                String comma = "";
                for (Map.Entry<String, Object> entry : object(theValue).entrySet()) {
                    theOut.append(comma);
                    write(entry.getKey(), theOut);
                    theOut.append(':');
                    write(entry.getValue(), theOut);
                    comma = ",";
                }
                theOut.append('}');
            } else if (theValue instanceof List) {
                theOut.append('[');
                String comma = "";
                for (Object item : array(theValue)) {
                    theOut.append(comma);
                    write(item, theOut);
                    comma = ",";
                }
                theOut.append(']');
            } else if (theValue instanceof String) {
                theOut.append('"');
                for (char c : ((String) theValue).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        theOut.append('\\').append(c);
                    } else if (c < 0x20) {
                        theOut.append(String.format("\\u%04x", (int) c));
                    } else {
                        theOut.append(c);
                    }
                }
                theOut.append('"');
            } else if (theValue instanceof BigDecimal) {
                theOut.append(((BigDecimal) theValue).toPlainString());
            } else {
                theOut.append(theValue);
            }
        }
    }
}
