// Stand-in for the station back-end server, which cannot be had here. JDK only; run as
// `java stubs/SmisServer.java [port]` from the project folder. It loads stubs/seed.txt into memory
// and runs the app's procedures on that data: a POST with the form field p once per value
// (STATION*procedure, then its parameters) answers a JSON array of rows of string cells.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Serves the app's procedure calls over HTTP from data held in memory: the constructor groups each
 * seed line under its first field, handle() collects the decoded p values of a request, and call()
 * runs the named procedure to build rows of string cells that json() writes out, with a null cell
 * written as JSON null. A call whose first value has no '*', or whose station (matched without
 * regard to case) is not in the seed, gets an empty array. Device states, registrations,
 * notification tokens and values saved per flight live only in the server's maps, and each call
 * runs under the server's lock, so requests that change these maps take effect one at a time.
 * Flight ids are built by schedule() as station-flightNo-yyyyMMdd and split back by flight(), and
 * a flight's saved values are created as empty strings the first time any call asks for them. A
 * RuntimeException inside a call is answered with status 500 and its text as plain text.
 */
public class SmisServer {
    final Map<String, List<String[]>> seed = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, String[]> registrations = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    // flight id -> saved values: t1-t5, t7, cs1-cs12, remarks
    final Map<String, Map<String, String>> saved = new HashMap<>();

    SmisServer(Path seedFile) throws IOException {
        for (String line : Files.readAllLines(seedFile)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        for (String[] d : seed.get("device")) devices.put(d[0], d[1]);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        SmisServer smis = new SmisServer(Path.of(args.length > 1 ? args[1] : "stubs/seed.txt"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", smis::handle);
        http.start();
        System.out.println("SmisServer listening on http://localhost:" + port + "/");
    }

    void handle(HttpExchange ex) throws IOException {
        List<String> p = new ArrayList<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("p=")) p.add(URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8));
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = json(p.isEmpty() ? List.of() : call(p));
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    List<List<String>> call(List<String> p) {
        String[] target = p.get(0).split("\\*", 2);
        String station = target[0].toUpperCase();
        if (target.length < 2 || find("station", 0, station) == null) return List.of();
        switch (target[1]) {
            case "sp_device_status": {
                String status = devices.computeIfAbsent(p.get(1), k -> "0");
                return status.equals("L") ? List.of() : List.of(List.of(status));
            }
            case "sp_login_us":
            case "sp_login_us2": {
                String[] user = find("user", 0, p.get(1));
                if (user == null || !user[1].equals(p.get(2))) return List.of(List.of("0", "", ""));
                // Right user and password: group and roles always, status 1 only where the station is the user's
                boolean ok = target[1].equals("sp_login_us2") || Arrays.asList(user[4].split(",")).contains(station);
                return List.of(List.of(ok ? "1" : "0", user[2], user[3]));
            }
            case "sp_register_device": {
                registrations.put(p.get(1), p.subList(2, 6).toArray(new String[0]));
                // No mail to send: the registration is confirmed at once, unless the device is locked
                boolean locked = "L".equals(devices.get(p.get(1)));
                if (!locked) devices.put(p.get(1), "1");
                return List.of(List.of(p.get(1), locked ? "0" : "1"));
            }
            case "pr_updateFireBase":
                tokens.put(p.get(2), p.get(1));
                return List.of();
            case "sp_flight_schedule":
                return schedule(station, p);
            case "sp_flight_info": {
                String[] f = flight(station, p.get(1));
                if (f == null) return List.of();
                Map<String, String> s = values(p.get(1));
                List<String> row = new ArrayList<>();
                for (String k : new String[] {"t1", "t2", "t3", "t4", "t5", "remarks"}) row.add(s.get(k));
                row.add(f[1] + " " + f[2]);
                row.add(p.get(1).substring(p.get(1).length() - 8));
                row.add(s.get("t7"));
                for (int i = 1; i <= 12; i++) row.add(i == 4 ? f[16] : s.get("cs" + i));
                return List.of(row);
            }
            case "sp_flight_details": {
                String[] f = flight(station, p.get(1));
                if (f == null) return List.of();
                String[] names = {"Flight", "Route", "Scheduled", "Estimated", "Registration", "Aircraft", "Bay",
                        "Gate", "Status", "Category"};
                StringBuilder html = new StringBuilder("<html><body><h3>" + esc(p.get(1)) + "</h3><table border=\"1\">");
                for (int i = 0; i < names.length; i++) {
                    html.append("<tr><th>").append(names[i]).append("</th><td>").append(esc(f[i + 1])).append("</td></tr>");
                }
                html.append("<tr><th>Coordinator</th><td>").append(esc(f[15])).append("</td></tr></table></body></html>");
                return List.of(List.of(html.toString()));
            }
            case "sp_And_Ins_FlightData":
                return save(station, p, 2, "t1", "t2", "t3", "t4", "t5", null, "t7");
            case "sp_And_Ins_FlightData_CS_A":
                return save(station, p, 3, "cs1", "cs2", "cs12");
            case "sp_And_Ins_FlightData_CS_D":
                return save(station, p, 3, "cs3", "cs5", "cs6", "cs7", "cs8", "cs9", "cs10", "cs11", "cs12");
            case "sp_And_Ins_FlightRemarks": {
                if (flight(station, p.get(1)) == null) return List.of();
                Map<String, String> s = values(p.get(1));
                String line = p.get(3) + ": " + p.get(2);
                s.put("remarks", s.get("remarks").isEmpty() ? line : s.get("remarks") + "\n" + line);
                return List.of();
            }
            case "pr_getDepartment": {
                List<List<String>> rows = new ArrayList<>(List.of(List.of("0", "All departments")));
                for (String[] d : seed.get("department")) rows.add(List.of(d[0], d[1]));
                return rows;
            }
            case "sp_ManagersOnDuty":
                return managers(station, p);
            default:
                return List.of();
        }
    }

    List<List<String>> schedule(String station, List<String> p) {
        Date day = parse("dd/MM/yyyy", p.get(1));
        if (day == null) return List.of();
        String date = new SimpleDateFormat("yyyyMMdd").format(day);
        String type = p.get(2).equals("A") ? "1" : "0";
        List<String[]> flights = new ArrayList<>();
        for (String[] f : seed.get("flight")) {
            if (f[0].equals(station) && f[11].equals(type) && (p.get(3).equals("A") || f[13].equals(p.get(3)))
                    && (!p.get(6).equals("1") || !f[12].isEmpty())) flights.add(f);
        }
        flights.sort(Comparator.comparing(f -> f[3]));
        List<List<String>> rows = new ArrayList<>();
        for (String[] f : flights) {
            String id = f[0] + "-" + f[1] + "-" + date;
            String actual = saved.containsKey(id) ? saved.get(id).get("t1") : "";
            rows.add(List.of(id, f[1], f[2], f[3], f[4], actual, f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12],
                    f[14], f[15]));
        }
        return rows;
    }

    List<List<String>> save(String station, List<String> p, int from, String... keys) {
        if (flight(station, p.get(1)) == null) return List.of();
        Map<String, String> s = values(p.get(1));
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) s.put(keys[i], p.get(from + i));
        }
        return List.of();
    }

    List<List<String>> managers(String station, List<String> p) {
        Date day = parse("dd-MMM-yy", p.get(1));
        if (day == null) return List.of();
        String weekday = new SimpleDateFormat("EEE", Locale.ENGLISH).format(day);
        StringBuilder html = new StringBuilder("<html><body><h3>Managers on duty " + esc(p.get(1))
                + (p.get(2).equals("1") ? " (night)" : " (day)") + "</h3><table border=\"1\">"
                + "<tr><th>Department</th><th>Manager</th><th>Phone</th></tr>");
        int count = 0;
        for (String[] d : seed.get("duty")) {
            if (d[0].equals(station) && d[2].equals(p.get(2)) && (p.get(3).equals("0") || d[1].equals(p.get(3)))
                    && Arrays.asList(d[5].split(",")).contains(weekday)) {
                html.append("<tr><td>").append(esc(find("department", 0, d[1])[1])).append("</td><td>")
                        .append(esc(d[3])).append("</td><td>").append(esc(d[4])).append("</td></tr>");
                count++;
            }
        }
        if (count == 0) html.append("<tr><td colspan=\"3\">No manager on duty</td></tr>");
        return List.of(List.of(html.append("</table></body></html>").toString()));
    }

    // The seed flight of an id station-flightNo-yyyyMMdd asked at its station, else null
    String[] flight(String station, String id) {
        String[] part = id.split("-");
        if (part.length != 3 || !part[0].equals(station) || parse("yyyyMMdd", part[2]) == null) return null;
        for (String[] f : seed.get("flight")) {
            if (f[0].equals(station) && f[1].equals(part[1])) return f;
        }
        return null;
    }

    Map<String, String> values(String id) {
        return saved.computeIfAbsent(id, k -> {
            Map<String, String> s = new HashMap<>();
            for (String key : new String[] {"t1", "t2", "t3", "t4", "t5", "t7", "remarks"}) s.put(key, "");
            for (int i = 1; i <= 12; i++) s.put("cs" + i, "");
            return s;
        });
    }

    String[] find(String kind, int field, String value) {
        for (String[] r : seed.getOrDefault(kind, List.of())) {
            if (r[field].equalsIgnoreCase(value)) return r;
        }
        return null;
    }

    static Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String json(List<List<String>> rows) {
        StringBuilder out = new StringBuilder("[");
        for (List<String> row : rows) {
            out.append(out.length() > 1 ? "," : "").append("[");
            for (int i = 0; i < row.size(); i++) {
                String c = row.get(i);
                out.append(i > 0 ? "," : "");
                if (c == null) {
                    out.append("null");
                    continue;
                }
                out.append('"');
                for (char ch : c.toCharArray()) {
                    if (ch == '"' || ch == '\\') out.append('\\').append(ch);
                    else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
                    else out.append(ch);
                }
                out.append('"');
            }
            out.append("]");
        }
        return out.append("]").toString();
    }
}
