/*
 * Stand-in for the app's remote JSON API, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's request paths from its own data file, api-data.json,
 * computing each answer from the data and the request's parameters.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    private static final String API = "/android/api/colleges/";
    private static final int PAGE = 10;
    private static final String[] COLLEGE = {"id", "name", "city", "image", "rating", "state"};
    private static final String[] DETAILS = {"image", "name", "short_name", "city", "state", "affiliation",
            "year", "college_type", "statutory_body", "average_package", "max_package", "academic", "faculty",
            "infrastructure", "placement", "social", "accomodation", "rating", "area", "pincode", "email",
            "phone", "website"};
    private static final String[] ENTRANCE = {"category", "shortname", "fullname", "state", "level",
            "university", "year", "status", "id"};

    private final HttpServer server;
    private final JSONObject data;
    private final List<Map<String, String>> registrations = new ArrayList<>();

    private ApiServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    public static ApiServer start(int port) {
        try {
            JSONObject data = new JSONObject(new String(readAll(ApiServer.class.getResourceAsStream("api-data.json")), "UTF-8"));
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final ApiServer api = new ApiServer(server, data);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    api.handle(exchange);
                }
            });
            server.start();
            return api;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    public static void main(String[] args) {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(api.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        int code = 404;
        try {
            if (path.startsWith("/images/") && path.endsWith(".png")) {
                type = "image/png";
                body = png(path.hashCode());
            } else {
                JSONArray answer = answer(path, parse(exchange.getRequestURI().getRawQuery()), exchange);
                body = answer == null ? null : answer.toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONArray answer(String path, Map<String, String> q, HttpExchange exchange) throws Exception {
        JSONArray result = new JSONArray();
        if (!path.startsWith(API)) {
            return null;
        }
        switch (path.substring(API.length())) {
            case "ggsipu/get_ipu_colleges.php":
                return page(rows("colleges"), q, COLLEGE);
            case "ggsipu/get_ipu_courses_colleges.php": {
                List<JSONObject> colleges = new ArrayList<>();
                for (JSONObject c : rows("colleges")) {
                    if (!where("branches", "college", c.getString("id"), "c_id", q.get("course")).isEmpty()) {
                        colleges.add(c);
                    }
                }
                return page(colleges, q, COLLEGE);
            }
            case "ggsipu/get_college_details.php": {
                List<JSONObject> college = where("colleges", "id", q.get("id"));
                if (!college.isEmpty()) {
                    result.put(pick(college.get(0), DETAILS));
                    for (JSONObject f : where("facilities", "college", q.get("id"))) {
                        result.put(pick(f, "facility", "category"));
                    }
                }
                return result;
            }
            case "ggsipu/get_college_courses.php":
                for (JSONObject course : rows("courses")) {
                    for (JSONObject b : where("branches", "college", q.get("id"), "c_id", course.getString("id"))) {
                        result.put(pick(b, "c_id", "branch", "seats", "b_id")
                                .put("course", course.getString("course")).put("type", course.getString("type")));
                    }
                }
                return result;
            case "ggsipu/get_course_fees.php": {
                String[] columns = {"tuition", "university", "saf", "security"};
                int[] types = {19, 36, 37, 32};
                for (JSONObject f : where("fees", "college", q.get("college"), "course", q.get("course"))) {
                    for (int i = 0; i < types.length; i++) {
                        result.put(new JSONObject().put("type", types[i]).put("amount", f.getString(columns[i])));
                    }
                }
                return result;
            }
            case "ggsipu/get_ipu_courses.php":
                return page(rows("courses"), q, "course", "id");
            case "ggsipu/get_cut_off_courses.php":
                for (JSONObject course : rows("courses")) {
                    if (!where("cutoff_pdfs", "course", course.getString("id"), "year", q.get("year")).isEmpty()) {
                        result.put(pick(course, "id", "course"));
                    }
                }
                return result;
            case "ggsipu/get_cut_offs_pdf.php":
                return list(where("cutoff_pdfs", "course", q.get("course"), "year", q.get("year")), "title", "link");
            case "ggsipu/entrance_list.php":
                return page(rows("entrances"), q, ENTRANCE);
            case "ggsipu/get_category_entrances.php":
                return page(where("entrances", "level", q.get("category")), q, ENTRANCE);
            case "ggsipu/entrance_levels.php": {
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (JSONObject e : rows("entrances")) {
                    String level = e.getString("level");
                    counts.put(level, counts.containsKey(level) ? counts.get(level) + 1 : 1);
                }
                for (Map.Entry<String, Integer> level : counts.entrySet()) {
                    result.put(new JSONObject().put("level", level.getKey()).put("count", String.valueOf(level.getValue())));
                }
                return result;
            }
            case "du/get_entrance_details.php":
                return list(where("entrance_details", "exam", q.get("id")), "id", "title");
            case "du/get_entrance_feature.php":
                return list(where("entrance_details", "id", q.get("id")), "title", "description");
            case "du/get_timeline.php":
                return list(where("timeline", "exam", q.get("id")), "title", "remark", "time");
            case "du/get_courses_list.php":
                return list(rows("predictor_courses"), "name");
            case "du/college_predictor.php": {
                double marks;
                try {
                    marks = Double.parseDouble(q.get("marks"));
                } catch (Exception e) {
                    return result;
                }
                for (JSONObject p : where("predictor", "year", q.get("year"), "course", q.get("course"), "category", q.get("category"))) {
                    if (Double.parseDouble(p.getString("cutoff")) <= marks) {
                        result.put(new JSONObject().put("college", p.getString("college"))
                                .put("marks", p.getString("round")).put("cutoff", p.getString("cutoff")));
                    }
                }
                return result;
            }
            case "ggsipu/get_post.php":
                return list(where("posts", "id", q.get("id")), "title", "description", "image");
            case "ggsipu/get_counselling.php":
                return list(rows("counselling"), "title", "description");
            case "ggsipu/register_device.php": {
                Map<String, String> registration = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                synchronized (this) {
                    registrations.add(registration);
                }
                System.out.println("register_device " + registration);
                return result.put(new JSONObject().put("status", "ok"));
            }
            default:
                return null;
        }
    }

    /** Each row of a table in the data file (first row: the field names) as an object. */
    private List<JSONObject> rows(String table) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        JSONArray fields = rows.getJSONArray(0);
        List<JSONObject> result = new ArrayList<>();
        for (int i = 1; i < rows.length(); i++) {
            JSONObject row = new JSONObject();
            for (int j = 0; j < fields.length(); j++) {
                row.put(fields.getString(j), rows.getJSONArray(i).get(j));
            }
            result.add(row);
        }
        return result;
    }

    /** The rows of a table whose fields equal the given values (field, value, field, value ...). */
    private List<JSONObject> where(String table, String... fieldValues) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                match &= row.getString(fieldValues[i]).equals(fieldValues[i + 1]);
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }

    /** The next PAGE rows after the "limit" rows already shown. */
    private JSONArray page(List<JSONObject> rows, Map<String, String> q, String... fields) throws JSONException {
        int offset = 0;
        try {
            offset = Math.max(0, Integer.parseInt(q.get("limit")));
        } catch (NumberFormatException e) {
            // no limit: the first page
        }
        return list(rows.subList(Math.min(offset, rows.size()), Math.min(offset + PAGE, rows.size())), fields);
    }

    private JSONArray list(List<JSONObject> rows, String... fields) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject row : rows) {
            result.put(pick(row, fields));
        }
        return result;
    }

    /** The named fields of a row; an image path of the data file becomes a URL on this server. */
    private JSONObject pick(JSONObject row, String... fields) throws JSONException {
        JSONObject result = new JSONObject();
        for (String field : fields) {
            Object value = row.get(field);
            if (field.equals("image") && value.toString().startsWith("/")) {
                value = getBaseUrl() + value;
            }
            result.put(field, value);
        }
        return result;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                result.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A 64x64 PNG of one solid colour, taken from the seed. */
    private static byte[] png(int seed) throws IOException {
        int size = 64;
        int rgb = (seed * 0x9E3779B1) & 0xFFFFFF;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + size * 3);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream zip = new DeflaterOutputStream(deflated);
        zip.write(raw);
        zip.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        data.writeInt(content.length);
        data.write(name);
        data.write(content);
        data.writeInt((int) crc.getValue());
    }
}
