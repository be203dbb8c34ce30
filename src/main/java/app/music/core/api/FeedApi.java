package app.music.core.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import app.music.core.main.model.StarBoardSearch;
import app.music.core.main.util.SessionUtil;
import app.shared.core.ui.upload.FeedUpload;
import appcore.config.ServerConfig;
import io.swagger.client.billing.model.BillingBill;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedPost;
import timber.log.Timber;

/**
 * The app's client of its backend: JSON over HTTP on a background thread, answers on the main
 * thread. An error answer carries the backend's "error" text, or the exception's message.
 */
public class FeedApi {

    /** What kind of post a call is about. */
    public enum ContentType {
        TYPE_NONE, TYPE_FEED_CONTENT, TYPE_FANFEED
    }

    /** Where the login screen was opened from; LoginActivity indexes its channel names by it. */
    public enum EntryType {
        NONE, ACTIVITY, MENU, MENU_FANBOARD, STAR, FEED, BOTTOM_FANFEED_CREATE, FANFEED,
        MENU_STAR, MENU_SUBSCRIPTION, DEEP_LINK, FEEDCORNER_SUPERFAN
    }

    private static FeedApi instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    public static synchronized FeedApi getInstance() {
        if (instance == null) {
            instance = new FeedApi();
        }
        return instance;
    }

    /** Logs in with an outside provider's token (and the SMS code for "sms"); answers the session. */
    public void login(String method, String token, String code, ApiCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("code", code);
        call("POST", "login/" + method, body, JsonObject.class, callback);
    }

    /** Has the backend send a login code to the phone. */
    public void sendSmsCode(String phone, ApiCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        call("POST", "sms/send", body, JsonObject.class, callback);
    }

    /** The feed post's star ranking, limit rows from offset: a List of FanEntry. */
    public void getFeedRanks(long feedId, int offset, int limit, ApiCallback callback) {
        call("POST", "ranks/feed", Map.of("id", feedId, "offset", offset, "limit", limit),
                new TypeToken<List<FanEntry>>() {}.getType(), callback);
    }

    /** The star rankings of the fan-feed posts, limit rows each: a List of FanFeed. */
    public void fetchStarBoards(List<Long> ids, int limit, ApiCallback callback) {
        call("POST", "ranks/fanfeed", Map.of("ids", ids, "limit", limit),
                new TypeToken<List<FanFeed>>() {}.getType(), callback);
    }

    /** The rows of the post's star ranking whose name contains name: a StarBoardSearch. */
    public void searchStarBoard(ContentType type, long id, String name, int limit, ApiCallback callback) {
        call("POST", "ranks/search", Map.of("type", type == ContentType.TYPE_FANFEED ? "fanfeed" : "feed",
                "id", id, "name", name, "limit", limit), StarBoardSearch.class, callback);
    }

    /** The signed-in user's credit balance: {"credits": n}. */
    public void getCredits(ApiCallback callback) {
        call("GET", "credits", null, JsonObject.class, callback);
    }

    /** What the signed-in user has redeemed: the boosts given to posts ({"post", "stars"} each). */
    public void getRedemptions(ApiCallback callback) {
        call("GET", "redemptions", null, JsonArray.class, callback);
    }

    /** The signed-in user's bills (a List of BillingBill); creditOnly keeps the credit purchases. */
    public void getBills(boolean creditOnly, ApiCallback callback) {
        call("GET", creditOnly ? "billing/bills/credit" : "billing/bills", null, new TypeToken<List<BillingBill>>() { }.getType(), callback);
    }

    /** Cancels the subscription of the bill; answers the changed BillingBill. */
    public void cancelBill(String billId, ApiCallback callback) {
        call("POST", "billing/cancel/" + billId, null, BillingBill.class, callback);
    }

    /**
     * Posts a new feed post: its fields, and its media file (read on the background thread) as
     * base64 "file"; answers the stored post.
     */
    public void uploadPost(FeedUpload.UpdateData post, ApiCallback callback) {
        executor.execute(() -> {
            JsonObject body = gson.toJsonTree(post).getAsJsonObject();
            body.remove("filePath");
            try {
                if (!post.getFilePath().isEmpty()) {
                    body.addProperty("file", Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(post.getFilePath()))));
                }
            } catch (IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(e.getMessage()));
                return;
            }
            call("POST", "feed/upload", body, JsonObject.class, callback);
        });
    }

    /** The feed post: a FeedGetPostResponse. */
    public void getPost(long postId, ApiCallback callback) {
        call("GET", "posts/" + postId, null, FeedGetPostResponse.class, callback);
    }

    /** The caller's stars on the post, its star count and top fans: a FeedPost holding those. */
    public void getPostBoostState(long postId, ApiCallback callback) {
        call("GET", "posts/" + postId + "/boost", null, FeedPost.class, callback);
    }

    /** Gives the post count stars, paid or from the free boosts; answers as getPostBoostState. */
    public void boostPost(ContentType type, long postId, int count, boolean free, ApiCallback callback) {
        call("POST", path(type) + postId + "/boost", Map.of("count", count, "free", free), FeedPost.class, callback);
    }

    /** Deletes a fan-feed post, as FanFeedSingleActivity asks. */
    public void deletePost(long postId, ApiCallback callback) {
        deletePost(ContentType.TYPE_FANFEED, postId, callback);
    }

    public void deletePost(ContentType type, long postId, ApiCallback callback) {
        call("DELETE", path(type) + postId, null, JsonObject.class, callback);
    }

    /** The fan-feed post as the caller sees it: a FanFeedPost. */
    public void fetchPost(long fanFeedId, ApiCallback callback) {
        call("GET", "fanfeed/" + fanFeedId, null, FanFeedPost.class, callback);
    }

    /** Hides the fan-feed post from the caller. */
    public void hidePost(long fanFeedId, ApiCallback callback) {
        call("POST", "fanfeed/" + fanFeedId + "/hide", null, JsonObject.class, callback);
    }

    /**
     * The fan-feed star records of users on posts, by keys that are JSON strings
     * ("\"<postId>-<userId>\""): a List of FanEntry.
     */
    public void fetchRecords(List<String> keys, ApiCallback callback) {
        call("POST", "records", Map.of("keys", JsonParser.parseString("[" + String.join(",", keys) + "]")),
                new TypeToken<List<FanEntry>>() {}.getType(), callback);
    }

    /** Blocks the user for the caller, for the reason given. */
    public void blockUser(long userId, String reason, ApiCallback callback) {
        call("POST", "users/" + userId + "/block", Map.of("reason", reason), JsonObject.class, callback);
    }

    public void reportPost(long postId, ApiCallback callback) {
        call("POST", "posts/" + postId + "/report", null, JsonObject.class, callback);
    }

    /** The post's comments, newest first: a List of FeedComment. */
    public void getComments(ContentType type, long postId, ApiCallback callback) {
        call("GET", path(type) + postId + "/comments", null, new TypeToken<List<FeedComment>>() {}.getType(), callback);
    }

    /** Answers the new FeedComment. */
    public void addComment(ContentType type, long postId, String text, ApiCallback callback) {
        call("POST", path(type) + postId + "/comments", Map.of("text", text), FeedComment.class, callback);
    }

    /** The post's text translated: a JsonObject with "text". */
    public void fetchTranslation(ContentType type, long postId, ApiCallback callback) {
        call("POST", (type == ContentType.TYPE_FANFEED ? "fanfeed/" : "posts/") + postId + "/translation",
                null, JsonObject.class, callback);
    }

    /** Where the posts of the type are. */
    private static String path(ContentType type) {
        return type == ContentType.TYPE_FANFEED ? "fanfeed/" : "posts/";
    }

    /** Sends body (null for none) to path and answers the reply read as type. */
    private void call(String method, String path, Object body, Type type, ApiCallback callback) {
        executor.execute(() -> {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                Object result = gson.fromJson(request(method, path, body), type);
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                Timber.w("%s %s failed: %s", method, path, e.getMessage());
                mainHandler.post(() -> callback.onError(e.getMessage()));
            }
        });
    }

    private String request(String method, String path, Object body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerConfig.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        String session = SessionUtil.getToken();
        if (session != null) {
            connection.setRequestProperty("X-Session", session);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(bytes);
            }
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        if (status >= 400) {
            JsonObject error = text.startsWith("{") ? gson.fromJson(text, JsonObject.class) : null;
            throw new IOException(error != null && error.has("error") ? error.get("error").getAsString() : "HTTP " + status);
        }
        return text;
    }
}
