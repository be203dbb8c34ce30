/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP + JSON server serving only
 * the calls the app's FeedApi makes, from users and data loaded from a JSON file at its start.
 * Changes are kept in memory. Start by hand: see the README.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.time.Instant;
import java.time.temporal.ChronoUnit;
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
        /** Boosts the user may give without spending credits. */
        public int freeBoosts;
        /** The user's badge; 0 for none. */
        public int badgeId;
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
        public int badgeId;
    }

    /** A comment on a feed post. */
    public static class Comment {
        public long id;
        public long postId;
        public long userId;
        public String text;
    }

    /** What the data file holds. */
    public static class Data {
        public List<User> users = new ArrayList<>();
        /** Feed posts as the app reads them (postId, authorId, context...); the server adds the rest. */
        public List<JsonObject> posts = new ArrayList<>();
        public List<Star> stars = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        /** Reports of posts: {"postId", "userId"} each. */
        public List<JsonObject> reports = new ArrayList<>();
        /**
         * Fan-feed posts as the app reads them (FanFeedPost: id, user, content, media, comments newest
         * first...); the server adds the star and comment counts.
         */
        public List<JsonObject> fanFeeds = new ArrayList<>();
        /** Fan-feed posts users hid from themselves: {"postId", "userId"} each. */
        public List<JsonObject> hides = new ArrayList<>();
        /** Users blocked by users: {"userId", "blockedId", "reason"} each. */
        public List<JsonObject> blocks = new ArrayList<>();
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
        // the boosts the user gave to feed and fan-feed posts
        route("GET", "redemptions", request -> {
            long id = me(request).id;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Star star : data.stars) {
                data.posts.stream().filter(p -> star.userId == id && star.type.equals("feed") && p.get("postId").getAsLong() == star.postId)
                        .forEach(p -> rows.add(Map.of("post", p.getAsJsonObject("context").get("message").getAsString(), "stars", star.stars)));
                data.fanFeeds.stream().filter(p -> star.userId == id && star.type.equals("fanfeed") && p.get("id").getAsLong() == star.postId)
                        .forEach(p -> rows.add(Map.of("post", text(p.getAsJsonObject("content")), "stars", star.stars)));
            }
            return rows;
        });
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
        route("GET", "posts/", request -> {
            JsonObject post = post(request);
            String[] path = request.rest.split("/");
            if (path.length > 1 && path[1].equals("boost")) {
                return boostState("feed", post.get("postId").getAsLong(), request.user);
            }
            if (path.length > 1 && path[1].equals("comments")) {
                return comments(post);
            }
            if (path.length > 1) {
                throw new Failure(404, "no route " + request.rest);
            }
            JsonObject answer = post.deepCopy();
            boostState("feed", post.get("postId").getAsLong(), request.user).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
            List<Map<String, Object>> comments = comments(post);
            answer.add("topComments", GSON.toJsonTree(comments.subList(0, Math.min(3, comments.size()))));
            answer.addProperty("engagementCount", comments.size());
            return Map.of("data", answer);
        });
        route("POST", "posts/", request -> {
            JsonObject post = post(request);
            long postId = post.get("postId").getAsLong();
            String action = request.rest.split("/")[1];
            if (action.equals("translation")) {
                return Map.of("text", "[translated] " + post.getAsJsonObject("context").get("message").getAsString());
            }
            User user = me(request);
            if (action.equals("boost")) {
                return boost(request, "feed", postId);
            }
            if (action.equals("report")) {
                return note(data.reports, postId, user);
            }
            if (action.equals("comments")) {
                Comment comment = new Comment();
                comment.id = data.comments.stream().mapToLong(c -> c.id).max().orElse(0) + 1;
                comment.postId = postId;
                comment.userId = user.id;
                comment.text = request.body.get("text").getAsString();
                data.comments.add(comment);
                return comments(post).get(0);
            }
            throw new Failure(404, "no route " + request.rest);
        });
        // own posts; staff may delete any
        route("DELETE", "posts/", request -> {
            JsonObject post = post(request);
            User user = me(request);
            if (post.get("authorId").getAsLong() != user.id && !user.staff) {
                throw new Failure(403, "not your post");
            }
            data.posts.remove(post);
            return new JsonObject();
        });
        fanFeedRoutes();
    }

    /** The fan-feed routes: "fanfeed/<id>" and its comments, boosts, hiding and translation. */
    private void fanFeedRoutes() {
        route("GET", "fanfeed/", request -> {
            JsonObject post = fanFeed(request);
            if (request.rest.endsWith("/comments")) {
                List<Map<String, Object>> comments = new ArrayList<>();
                for (JsonElement c : post.getAsJsonArray("comments")) {
                    JsonObject comment = c.getAsJsonObject();
                    JsonObject user = comment.getAsJsonObject("user");
                    if (comment.get("commentId").getAsLong() > 0) {
                        comments.add(Map.of("id", comment.get("commentId"), "userId", user.get("memberAppProfileId"),
                                "userName", user.get("displayName"), "text", text(comment.getAsJsonObject("content"))));
                    }
                }
                return comments;
            }
            if (request.rest.contains("/")) {
                throw new Failure(404, "no route " + request.rest);
            }
            long postId = post.get("id").getAsLong();
            JsonObject answer = post.deepCopy();
            answer.addProperty("starCount", ranking("fanfeed", postId).stream().mapToInt(r -> r.stars).sum());
            answer.addProperty("myStars", request.user == null ? 0 : data.stars.stream()
                    .filter(r -> r.type.equals("fanfeed") && r.postId == postId && r.userId == request.user.id).mapToInt(r -> r.stars).sum());
            int count = 0;
            for (JsonElement comment : post.getAsJsonArray("comments")) {
                count += comment.getAsJsonObject().get("commentId").getAsLong() > 0 ? 1 : 0;
            }
            answer.addProperty("commentCount", count);
            return answer;
        });
        route("POST", "fanfeed/", request -> {
            JsonObject post = fanFeed(request);
            long postId = post.get("id").getAsLong();
            String action = request.rest.split("/")[1];
            if (action.equals("translation")) {
                return Map.of("text", "[translated] " + text(post.getAsJsonObject("content")));
            }
            User user = me(request);
            if (action.equals("boost")) {
                return boost(request, "fanfeed", postId);
            }
            if (action.equals("hide")) {
                return note(data.hides, postId, user);
            }
            if (action.equals("comments")) {
                JsonArray comments = post.getAsJsonArray("comments");
                long id = 1;
                for (JsonElement comment : comments) {
                    id = Math.max(id, comment.getAsJsonObject().get("commentId").getAsLong() + 1);
                }
                JsonArray article = new JsonArray();
                article.add(GSON.toJsonTree(Map.of("t", 0, "w", request.body.get("text").getAsString())));
                JsonObject comment = GSON.toJsonTree(Map.of("commentId", id,
                        "user", Map.of("memberAppProfileId", user.id, "displayName", user.name, "isArtist", user.staff),
                        "content", Map.of("type", 0, "article", article.toString()))).getAsJsonObject();
                JsonArray newest = new JsonArray();
                newest.add(comment);
                newest.addAll(comments);
                post.add("comments", newest);
                return Map.of("id", id, "userId", user.id, "userName", user.name, "text", request.body.get("text").getAsString());
            }
            throw new Failure(404, "no route " + request.rest);
        });
        // own posts; staff may delete any
        route("DELETE", "fanfeed/", request -> {
            JsonObject post = fanFeed(request);
            User user = me(request);
            if (post.getAsJsonObject("user").get("memberAppProfileId").getAsLong() != user.id && !user.staff) {
                throw new Failure(403, "not your post");
            }
            data.fanFeeds.remove(post);
            return new JsonObject();
        });
        // the stars users gave fan-feed posts, by "<postId>-<userId>"
        route("POST", "records", request -> {
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonElement key : request.body.getAsJsonArray("keys")) {
                String[] ids = key.getAsString().split("-");
                long postId = Long.parseLong(ids[0]);
                long userId = Long.parseLong(ids[1]);
                records.add(Map.of("postId", postId, "userId", userId, "stars", data.stars.stream()
                        .filter(r -> r.type.equals("fanfeed") && r.postId == postId && r.userId == userId).mapToInt(r -> r.stars).sum()));
            }
            return records;
        });
        route("POST", "users/", request -> {
            if (!request.rest.matches("\\d+/block")) {
                throw new Failure(404, "no route " + request.rest);
            }
            JsonObject block = new JsonObject();
            block.addProperty("userId", me(request).id);
            block.addProperty("blockedId", Long.parseLong(request.rest.split("/")[0]));
            block.add("reason", request.body.get("reason"));
            data.blocks.add(block);
            return block;
        });
    }

    /** The fan-feed post the path starts with, unless the caller hid it. */
    private JsonObject fanFeed(Request request) throws Failure {
        long id = Long.parseLong(request.rest.split("/")[0]);
        boolean hidden = request.user != null && data.hides.stream()
                .anyMatch(h -> h.get("postId").getAsLong() == id && h.get("userId").getAsLong() == request.user.id);
        return data.fanFeeds.stream().filter(p -> !hidden && p.get("id").getAsLong() == id).findFirst()
                .orElseThrow(() -> new Failure(404, "no post " + id));
    }

    /** The words of a fan-feed text: its tags' words, its message, or itself. */
    private static String text(JsonObject content) {
        String article = content.get("article").getAsString();
        JsonElement parsed = article.startsWith("[") || article.startsWith("{") ? GSON.fromJson(article, JsonElement.class) : null;
        if (parsed != null && parsed.isJsonObject()) {
            return parsed.getAsJsonObject().get("message").getAsString();
        }
        if (parsed == null) {
            return article;
        }
        StringBuilder words = new StringBuilder();
        parsed.getAsJsonArray().forEach(tag -> words.append(tag.getAsJsonObject().get("w").getAsString()));
        return words.toString();
    }

    /** Adds {"postId", "userId"} to the list (reports, hides) and answers it. */
    private static JsonObject note(List<JsonObject> list, long postId, User user) {
        JsonObject entry = new JsonObject();
        entry.addProperty("postId", postId);
        entry.addProperty("userId", user.id);
        list.add(entry);
        return entry;
    }

    /** The caller, who must be logged in. */
    private static User me(Request request) throws Failure {
        if (request.user == null) {
            throw new Failure(401, "not logged in");
        }
        return request.user;
    }

    /** The feed post the path starts with. */
    private JsonObject post(Request request) throws Failure {
        long id = Long.parseLong(request.rest.split("/")[0]);
        return data.posts.stream().filter(p -> p.get("postId").getAsLong() == id).findFirst()
                .orElseThrow(() -> new Failure(404, "no post " + id));
    }

    /** Gives the post of the type the body's count of stars, paid or free; answers its boostState. */
    private JsonObject boost(Request request, String type, long postId) throws Failure {
        User user = me(request);
        int count = request.body.get("count").getAsInt();
        boolean free = request.body.get("free").getAsBoolean();
        if (count < 1 || (free ? user.freeBoosts : user.credits) < count) {
            throw new Failure(402, "not enough stars");
        }
        if (free) {
            user.freeBoosts -= count;
        } else {
            user.credits -= count;
        }
        Star star = new Star();
        star.userId = user.id;
        star.type = type;
        star.postId = postId;
        star.stars = count;
        data.stars.add(star);
        return boostState(type, postId, user);
    }

    /** The post's stars as user (null: logged out) sees them: their own, all, and the top three fans. */
    private JsonObject boostState(String type, long postId, User user) {
        List<Rank> fans = ranking(type, postId);
        JsonObject me = new JsonObject();
        me.addProperty("boosted", user == null ? 0 : fans.stream().filter(r -> r.userId == user.id).mapToInt(r -> r.stars).sum());
        me.addProperty("freeBoosts", user == null ? 0 : user.freeBoosts);
        JsonObject state = new JsonObject();
        state.add("me", me);
        state.addProperty("superstarCount", fans.stream().mapToInt(r -> r.stars).sum());
        state.add("topFans", GSON.toJsonTree(page(fans, 0, 3)));
        return state;
    }

    /** The post's comments, newest first, with their writers' names. */
    private List<Map<String, Object>> comments(JsonObject post) {
        long postId = post.get("postId").getAsLong();
        return data.comments.stream().filter(c -> c.postId == postId)
                .sorted(Comparator.comparingLong((Comment c) -> -c.id))
                .map(c -> Map.<String, Object>of("id", c.id, "userId", c.userId, "userName", user(c.userId).name, "text", c.text))
                .collect(Collectors.toList());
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
            row.badgeId = user(id).badgeId;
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
        if (!List.of("google", "facebook", "accountkit", "sms").contains(method)) {
            throw new Failure(404, "no login method " + method);
        }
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
        answer.addProperty("freeBoosts", found.freeBoosts);
        answer.addProperty("badgeId", found.badgeId);
        answer.addProperty("token", session);
        return answer;
    }

    /**
     * Stores a signed-in user's new post as a feed post that "posts/<id>" serves: its fields, its
     * audience (the upload's postType), and the size in bytes of its base64 "file" as "media".
     */
    private Object upload(Request request) throws Failure {
        User user = me(request);
        JsonObject post = request.body.deepCopy();
        post.addProperty("media", post.has("file") ? Base64.getDecoder().decode(post.remove("file").getAsString()).length : 0);
        post.add("audience", post.remove("postType"));
        String media = post.has("mediaType") ? post.get("mediaType").getAsString() : "NONE";
        post.addProperty("postType", media.equals("VIDEO") ? "VIDEO" : media.equals("NONE") ? "TEXT" : "PHOTO");
        post.addProperty("postId", data.posts.stream().mapToLong(p -> p.get("postId").getAsLong()).max().orElse(0) + 1);
        post.addProperty("authorId", user.id);
        post.addProperty("authorName", user.name);
        post.addProperty("createdAt", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        JsonObject context = new JsonObject();
        context.add("message", post.get("content"));
        post.add("context", context);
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
