/*
 * Each API call reaches answer() as one JSON object, from the query string when there is one,
 * otherwise from the body parsed as JSON. answer() runs under the server's lock and picks a reply
 * by "operation". Any JSON or runtime failure is replied to as status 0, message 12, still with
 * HTTP 200.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the exam portal's server, which can't be had here: a small JDK HTTP server on a
 * loopback port that answers the app's API at /API/index.php from the data file portal-data.json
 * beside it (menus, papers, notifications, the time-table URL) and from what it is sent (users,
 * their results, feedback per device). It serves the papers' option images under
 * /quiz-images.example/ and the payment page /payment.php, a billing stand-in that always answers
 * unpaid. Start it alone with: mvn -B -q compile exec:java [-Dexec.args=PORT]
 */
public class PortalServer {
    private static final String[] USER_FIELDS = {"user_name", "user_email_id", "user_mobile", "user_intrest",
            "user_location", "paper_count", "fcm_regid"};

    private final HttpServer server;
    private final Path dir;
    private final JSONObject data;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, JSONObject> feedback = new HashMap<>();
    private final JSONArray usersLog = new JSONArray();
    private int nextUserId = 1;

    private PortalServer(int port) throws IOException, JSONException {
        dir = Paths.get(System.getProperty("portal.data", "stubs/portal"));
        data = new JSONObject(new String(Files.readAllBytes(dir.resolve("portal-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/API/index.php", this::api);
        server.createContext("/payment.php", this::payment);
        server.createContext("/quiz-images.example/", this::image);
        server.start();
    }

    /** Starts the server on the port, or on a free one for 0. */
    public static PortalServer start(int port) throws IOException, JSONException {
        return new PortalServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The results recorded through "UsersLog". */
    public synchronized JSONArray usersLog() {
        return usersLog;
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            answer = answer(query != null ? form(query) : new JSONObject(body(exchange))).toString();
        } catch (JSONException | RuntimeException e) {
            answer = "{\"status\":0,\"message\":12}";
        }
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(JSONObject req) throws JSONException {
        switch (req.optString("operation")) {
            case "Menu": {
                JSONArray menus = new JSONArray();
                JSONArray all = data.getJSONArray("menus");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject menu = all.getJSONObject(i);
                    menus.put(new JSONObject().put("menu_id", menu.get("menu_id")).put("menu_name", menu.get("menu_name")));
                }
                return status(1, 4).put("data", menus);
            }
            case "QuestionPaper":
                return questionPaper(req.optString("menuId"));
            case "Users":
                return register(req);
            case "UsersLog": {
                if (!users.containsKey(req.optString("user_id"))) {
                    return status(0, 2);
                }
                JSONObject log = new JSONObject();
                for (String key : new String[]{"user_id", "paper_id", "correct_que_count", "wrong_que_count"}) {
                    log.put(key, req.optString(key));
                }
                usersLog.put(log);
                return status(1, 4);
            }
            case "Notification": {
                JSONArray notifications = data.getJSONArray("notifications");
                return status(notifications.length() > 0 ? 1 : 0, notifications.length() > 0 ? 4 : 7)
                        .put("count", notifications.length()).put("data", notifications);
            }
            case "getFeedback": {
                JSONObject saved = feedback.get(req.optString("device_id"));
                return saved == null ? status(0, 11) : status(1, 4).put("data", new JSONArray()
                        .put(new JSONObject().put("rating", saved.get("feed_back")).put("message", saved.get("comment"))));
            }
            case "Feedback":
                return feedback(req);
            case "YearltPdf":
                return status(1, 4).put("data", new JSONObject().put("yearly_data", data.getString("time_table")));
            case "guestRegister":
                return req.optString("device_id").isEmpty() ? status(0, 2) : status(1, 4);
            default:
                return status(0, 12);
        }
    }

    private JSONObject questionPaper(String menuId) throws JSONException {
        JSONArray all = data.getJSONArray("menus");
        for (int i = 0; i < all.length(); i++) {
            JSONObject menu = all.getJSONObject(i);
            if (menu.getString("menu_id").equals(menuId)) {
                // image options are stored as a path; the URL is built from this server's address
                JSONArray questions = new JSONArray(menu.getJSONArray("question").toString());
                for (int q = 0; q < questions.length(); q++) {
                    JSONArray options = questions.getJSONObject(q).getJSONArray("option");
                    for (int o = 0; o < options.length(); o++) {
                        JSONObject option = options.getJSONObject(o);
                        if (option.getString("options").startsWith("quiz-images.example/")) {
                            option.put("options", baseUrl() + "/" + option.getString("options"));
                        }
                    }
                }
                return status(1, 4).put("data", new JSONObject().put("paper", menu.getJSONObject("paper"))
                        .put("question_count", questions.length()).put("question", questions));
            }
        }
        return status(0, 2);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        if (req.optString("user_name").trim().isEmpty() || req.optString("user_email_id").trim().isEmpty()) {
            return status(0, 2);
        }
        String userId = req.optString("user_id");
        JSONObject user = users.get(userId);
        if (user == null) {
            userId = String.valueOf(nextUserId++);
            user = new JSONObject();
            users.put(userId, user);
        }
        for (String key : USER_FIELDS) {
            user.put(key, req.optString(key));
        }
        user.put("user_id", userId);
        return status(1, 4).put("data", user);
    }

    private JSONObject feedback(JSONObject req) throws JSONException {
        String device = req.optString("device_id");
        if ("putData".equals(req.optString("feed_back_action"))) {
            String rating = req.optString("feed_back");
            if (rating.isEmpty() || Float.parseFloat(rating) <= 0) {
                return status(0, 2);
            }
            feedback.put(device, new JSONObject().put("feed_back", rating).put("comment", req.optString("comment")));
            return status(1, 4);
        }
        JSONObject saved = feedback.get(device);
        return saved == null ? status(0, 11) : status(1, 4).put("data", saved);
    }

    /** The billing stand-in: every payment ends unpaid, with the redirect the app reads. */
    private void payment(HttpExchange exchange) throws IOException {
        JSONObject form;
        try {
            form = form(body(exchange));
        } catch (JSONException e) {
            form = new JSONObject();
        }
        exchange.getResponseHeaders().set("Location", "fail://mpsc-portal.example/payment.php?user_id="
                + form.optString("user_id") + "&paper_id=" + form.optString("paper_id"));
        send(exchange, 302, "text/html", "<p>Payment declined.</p>".getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = dir.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static JSONObject status(int status, int message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static JSONObject form(String encoded) throws JSONException, IOException {
        JSONObject form = new JSONObject();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Portal stand-in at " + portal.baseUrl() + " (set -Dmpsc.server to it)");
        Thread.currentThread().join();
    }
}
