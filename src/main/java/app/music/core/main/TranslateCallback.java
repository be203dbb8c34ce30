/*
 * Handles the backend's reply to a translation request for one fan-feed post. Both outcomes first
 * restore the translate link through showLink, which toggles the activity's shared pbTranslate and
 * tvTranslate views. On success the translated text is merged into the post's article JSON and the
 * post is handed to FanFeedSingleActivity.onSwitchTranslate; on error the error is shown as a
 * toast.
 */
package app.music.core.main;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import app.music.core.api.ApiCallback;
import core.client.shared.ui.helper.ToastUtil;
import io.swagger.client.fanfeed.model.FanFeedContent;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import timber.log.Timber;

/**
 * Answer to the fan-feed post's translation: the article becomes a message holding the original
 * ("message") and the translation ("translatedMessage"), and the screen switches to it.
 */
public class TranslateCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;
    private final FanFeedContent content;
    private final String authorName;

    public TranslateCallback(FanFeedSingleActivity activity, FanFeedContent content, String authorName) {
        this.activity = activity;
        this.content = content;
        this.authorName = authorName;
    }

    @Override
    public void onSuccess(Object response) {
        showLink();
        try {
            String article = content.getArticle();
            // An article that is already a JSON object keeps its keys. Plain text such as "hi"
            // becomes {"message":"hi"}. Either way the result gets "translatedMessage" beside the
            // original.
            JSONObject message = article.startsWith("{") ? new JSONObject(article) : new JSONObject().put("message", article);
            content.setArticle(message.put("translatedMessage", ((JsonObject) response).get("text").getAsString()).toString());
            FanFeedSingleActivity.onSwitchTranslate(activity, content, authorName);
        } catch (JSONException e) {
            // An article starting with "{" that fails to parse ends up here; it is only logged,
            // and onSwitchTranslate is not called.
            Timber.e(e, "translation of %s", content.getArticle());
        }
    }

    @Override
    public void onError(Object error) {
        showLink();
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }

    /** The translate link comes back in place of the spinner. */
    private void showLink() {
        activity.pbTranslate.setVisibility(View.GONE);
        activity.tvTranslate.setVisibility(View.VISIBLE);
    }
}
