package core.client.shared.ui;

import app.music.core.api.ApiCallback;
import app.music.core.main.action.PendingAction;
import io.swagger.client.feed.model.FeedPost;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import timber.log.Timber;

/**
 * Answer to the post's boost state after a login: shows the now logged-in user's stars, then
 * runs the action the login was for.
 */
public class PostLikeCallback implements ApiCallback {

    private final NotzzSinglePageActivity activity;

    public PostLikeCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        activity.post.setBoostState((FeedPost) response);
        NotzzSinglePageActivity.refreshBoostStats(activity);
        runPendingAction();
    }

    @Override
    public void onError(Object error) {
        Timber.w("boost state: %s", error);
        runPendingAction();
    }

    private void runPendingAction() {
        PendingAction action = activity.pendingAction;
        activity.pendingAction = null;
        if (action != null) {
            action.perform();
        }
    }
}
