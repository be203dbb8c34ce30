/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP + JSON server serving only
 * the calls the app's FeedApi makes, from users and data loaded from a JSON file at its start.
 * Changes are kept in memory. Start by hand: see the README.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class BackendServer {

    /** A call the client made: its body, the rest of its path after the route, and its user. */
    public static class Request {
        public JsonObject body;
        public String rest;
        public User user;
    }

    /** Answers a call with an object Gson writes, or throws Failure. */
    public interface Route {
        Object handle(Request request) throws Failure;
    }

    public static class Failure extends Exception {
        final int status;

        public Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class User {
        public long id;
        public String name;
        public String avatar = "";
        public boolean staff;
        public String phone;
        public String googleToken;
        public String facebookToken;
        public int credits;
        /** The boosts the user gave to posts: {"post", "stars"} each. */
        public List<JsonObject> redemptions = new ArrayList<>();
    }

    /** Stars a user gave a post of type "feed" or "fanfeed". */
    public static class Star {
        public long userId;
        public String type;
        public long postId;
        public int stars;
    }

    /** A row of a post's star ranking. */
    public static class Rank {
        public long userId;
        public String name;
        public String avatarUrl;
        public int stars;
        public int rank;
    }

    /** A feed post; media is the uploaded file's size in bytes (0 for none). */
    public static class Post {
        public long id;
        public long userId;
        public String content;
        public String deepLink;
        public String tags;
        public String postType;
        public String mediaType;
        public String emojiName;
        public int stars;
        public int media;
        public long createdAt;
    }

    /** What the data file holds. */
    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Star> stars = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();

    public final Data data;
    /** The last login code sent to each phone number, also written to the log. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Billing answers: none, so nothing is paid, unless a test adds bills (each with its "userId"). */
    public final List<JsonObject> bills = new ArrayList<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public BackendServer(Data data) {
        this.data = data;
        route("POST", "login/", this::login);
        route("POST", "sms/send", request -> {
            String code = String.format("%06d", random.nextInt(1000000));
            String phone = request.body.get("phone").getAsString();
            smsCodes.put(phone, code);
            System.out.println("backend: SMS code for " + phone + ": " + code);
            return new JsonObject();
        });
        route("POST", "ranks/feed", request -> page(ranking("feed", request.body.get("id").getAsLong()),
                request.body.get("offset").getAsInt(), request.body.get("limit").getAsInt()));
        route("POST", "ranks/fanfeed", request -> {
            List<Map<String, Object>> boards = new ArrayList<>();
            for (JsonElement id : request.body.getAsJsonArray("ids")) {
                boards.add(Map.of("id", id.getAsLong(),
                        "fans", page(ranking("fanfeed", id.getAsLong()), 0, request.body.get("limit").getAsInt())));
            }
            return boards;
        });
        route("POST", "ranks/search", request -> {
            List<Rank> rows = ranking(request.body.get("type").getAsString(), request.body.get("id").getAsLong());
            List<Rank> first = page(rows, 0, request.body.get("limit").getAsInt());
            String name = request.body.get("name").getAsString().toLowerCase(Locale.ROOT);
            Map<String, Object> answer = new HashMap<>();
            answer.put("count", first.size());
            answer.put("fans", rows.stream().filter(r -> r.name.toLowerCase(Locale.ROOT).contains(name)).collect(Collectors.toList()));
            if (!first.isEmpty()) {
                answer.put("first", first.get(0));
                answer.put("last", first.get(first.size() - 1));
            }
            return answer;
        });
        route("GET", "credits", request -> Map.of("credits", me(request).credits));
        route("GET", "redemptions", request -> me(request).redemptions);
        // "billing/bills/credit" keeps the credit purchases
        route("GET", "billing/bills", request -> {
            long id = me(request).id;
            return bills.stream().filter(b -> b.get("userId").getAsLong() == id
                    && (request.rest.isEmpty() || b.has("credits"))).collect(Collectors.toList());
        });
        route("POST", "billing/cancel/", request -> {
            long id = me(request).id;
            JsonObject bill = bills.stream().filter(b -> b.get("userId").getAsLong() == id
                    && b.get("id").getAsString().equals(request.rest)).findFirst()
                    .orElseThrow(() -> new Failure(404, "no bill " + request.rest));
            JsonObject payment = bill.getAsJsonObject("paymentInfo");
            if (!payment.get("paymentStatus").getAsString().equals("CANCELABLE")) {
                throw new Failure(400, "not cancelable");
            }
            payment.addProperty("paymentStatus", "CANCELED");
            return bill;
        });
        route("POST", "feed/upload", this::upload);
    }

    /** The caller, who must be logged in. */
    private static User me(Request request) throws Failure {
        if (request.user == null) {
            throw new Failure(401, "not logged in");
        }
        return request.user;
    }

    public static Data load(String path) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, Data.class);
        }
    }

    public void route(String method, String prefix, Route route) {
        routes.put(method + " /" + prefix, route);
    }

    /** Listens on 127.0.0.1 at port, 0 for a free one. */
    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public User user(long id) {
        return data.users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    /** The fans of the post by the stars they gave it, most first, ties by user id. */
    public List<Rank> ranking(String type, long postId) {
        Map<Long, Integer> sums = new HashMap<>();
        for (Star star : data.stars) {
            if (star.type.equals(type) && star.postId == postId) {
                sums.merge(star.userId, star.stars, Integer::sum);
            }
        }
        List<Rank> rows = new ArrayList<>();
        sums.forEach((id, stars) -> {
            Rank row = new Rank();
            row.userId = id;
            row.name = user(id).name;
            row.avatarUrl = user(id).avatar;
            row.stars = stars;
            rows.add(row);
        });
        rows.sort(Comparator.comparingInt((Rank r) -> -r.stars).thenComparingLong(r -> r.userId));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).rank = i + 1;
        }
        return rows;
    }

    private static List<Rank> page(List<Rank> rows, int offset, int limit) {
        return new ArrayList<>(rows.subList(Math.min(offset, rows.size()), Math.min(offset + limit, rows.size())));
    }

    private Object login(Request request) throws Failure {
        String method = request.rest;
        String token = request.body.get("token").getAsString();
        String code = request.body.has("code") && !request.body.get("code").isJsonNull()
                ? request.body.get("code").getAsString() : null;
        User found = null;
        for (User user : data.users) {
            String known = method.equals("google") ? user.googleToken
                    : method.equals("facebook") ? user.facebookToken : user.phone;
            if (token.equals(known)) {
                found = user;
            }
        }
        if (method.equals("sms") && (code == null || !code.equals(smsCodes.get(token)))) {
            throw new Failure(401, "wrong code");
        }
        if (found == null) {
            throw new Failure(401, "unknown " + method + " login");
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, found.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", found.id);
        answer.addProperty("name", found.name);
        answer.addProperty("avatar", found.avatar);
        answer.addProperty("staff", found.staff);
        answer.addProperty("token", session);
        return answer;
    }

    /** Stores a signed-in user's new post, with its base64 "file" if any, and answers it. */
    private Object upload(Request request) throws Failure {
        Post post = GSON.fromJson(request.body, Post.class);
        post.id = data.posts.stream().mapToLong(p -> p.id).max().orElse(0) + 1;
        post.userId = me(request).id;
        post.media = request.body.has("file") ? Base64.getDecoder().decode(request.body.get("file").getAsString()).length : 0;
        post.createdAt = System.currentTimeMillis();
        data.posts.add(post);
        return post;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Map.Entry<String, Route> match = routes.entrySet().stream()
                    .filter(e -> key.startsWith(e.getKey())).findFirst()
                    .orElseThrow(() -> new Failure(404, "no route " + key));
            Request request = new Request();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            request.body = text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            request.rest = key.substring(match.getKey().length());
            Long userId = sessions.get(Objects.toString(exchange.getRequestHeaders().getFirst("X-Session"), ""));
            request.user = userId == null ? null : user(userId);
            synchronized (this) {
                answer = match.getValue().handle(request);
            }
        } catch (Failure f) {
            status = f.status;
            answer = Map.of("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = Map.of("error", String.valueOf(e.getMessage()));
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: the data file, then the port (8080 when left out). */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(load(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend: listening on http://127.0.0.1:" + server.port() + "/");
    }
}
