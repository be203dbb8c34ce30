/*
 * Holds the app's settings in static fields that start with built-in defaults and are overwritten
 * by load(), which reads one JSON asset and maps its loginOptions, features, pageSize and
 * forumConfig members into them. Until load() has run, readers get the defaults: 20 a page, no
 * login options, both feature flags false and no forum config.
 */
package app.shared.core.config;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.swagger.client.forum.model.ForumConfig;

/**
 * The app's settings, read once at start from assets/config.json.
 */
public final class ConfigManager {

    public static final String FILE = "config.json";

    public static LoginOptions loginOptions = new LoginOptions();
    public static Features features = new Features();
    public static int pageSize = 20;
    /** Who a new feed post may be shown to. */
    public static ForumConfig forumConfig;

    public static class LoginOptions {
        /** The login ways in the order their buttons are shown. */
        public List<String> options = new ArrayList<>();
    }

    public static class Features {
        public boolean hideStarCounts;
        /** Shows posts' ids and types. */
        public boolean developerMode;
    }

    private ConfigManager() {
    }

    public static void load(Context context) {
        Gson gson = new Gson();
        // Try-with-resources closes the asset reader whether parsing succeeds or throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            JsonObject root = gson.fromJson(reader, JsonObject.class);
            loginOptions = gson.fromJson(root.get("loginOptions"), LoginOptions.class);
            features = gson.fromJson(root.get("features"), Features.class);
            pageSize = root.get("pageSize").getAsInt();
            forumConfig = gson.fromJson(root.get("forumConfig"), ForumConfig.class);
        } catch (IOException e) {
            // An asset that can't be opened or read ends loading with an unchecked exception
            // instead of leaving the defaults in place.
            throw new IllegalStateException("settings " + FILE + " unreadable", e);
        }
    }
}
