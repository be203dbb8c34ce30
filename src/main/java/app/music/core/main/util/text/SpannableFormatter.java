package app.music.core.main.util.text;

import android.text.SpannableStringBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.music.core.main.util.PostHelper;
import timber.log.Timber;

/**
 * Turns fan-feed texts into what the screens show: the writer's name in bold, then the text. A
 * text is a tag list ([{"t":0,"w":"text"}, {"t":2,"w":"@name","user_id":2}]: the words in order,
 * mentions in bold), plain text (such as a translation), or a macro message ({"message", "macroArguments"}) whose {key}s
 * are replaced by the arguments.
 */
public class SpannableFormatter {

    private static final SpannableFormatter INSTANCE = new SpannableFormatter();

    public static SpannableFormatter getInstance() {
        return INSTANCE;
    }

    public SpannableStringBuilder formatArticle(String name, String article) {
        if (article.startsWith("{")) {
            try {
                JSONObject macro = new JSONObject(article);
                return formatMacro(name, macro.optString("message"), new Gson().fromJson(macro.optString("macroArguments"),
                        new TypeToken<HashMap<String, Object>>() { }.getType()));
            } catch (JSONException e) {
                Timber.w("article %s: %s", article, e.getMessage());
            }
        }
        return formatMacro(name, article, null);
    }

    public SpannableStringBuilder formatComment(String name, String article, Map<String, Object> args) {
        return formatMacro(name, article, args);
    }

    /** args may be null. */
    public SpannableStringBuilder formatMacro(String name, String message, Map<String, Object> args) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        try {
            boolean isTagList = message.startsWith("[{") || message.equals("[]");
            JSONArray tags = isTagList ? new JSONArray(message) : new JSONArray().put(new JSONObject().put("w", message));
            for (int i = 0; i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                String word = tag == null ? "" : tag.optString("w");
                text.append(tag != null && tag.optInt("t") == 2 ? PostHelper.formatMention(word, true, 0) : word);
            }
        } catch (JSONException e) {
            Timber.w("text %s: %s", message, e.getMessage());
        }
        if (args != null) {
            for (Map.Entry<String, Object> arg : args.entrySet()) {
                String key = "{" + arg.getKey() + "}";
                for (int at = text.toString().indexOf(key); at >= 0; at = text.toString().indexOf(key)) {
                    text.replace(at, at + key.length(), String.valueOf(arg.getValue()));
                }
            }
        }
        return PostHelper.formatName(name, text);
    }
}
