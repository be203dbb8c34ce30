/*
 * Reply to the star-record request after a login. Each returned record is cached through
 * putFanEntry and copied into the post's boostLevel, and the user's layout is redrawn. In both
 * outcomes the activity's pendingAction runs once.
 */
package app.music.core.main;

import java.util.List;

import app.music.core.api.ApiCallback;
import app.music.core.main.action.PendingAction;
import app.music.core.main.model.FanEntry;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

/**
 * Answer to the now logged-in user's star record on the fan-feed post: shows the user and their
 * stars, then runs the action the login was for.
 */
public class SubscribeCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;

    public SubscribeCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object response) {
        for (FanEntry record : (List<FanEntry>) response) {
            SysApplication.instance.putFanEntry(1, record.postId, record.userId, record);
            // With several records the last one's stars stay; an empty list leaves boostLevel as
            // it was.
            activity.post.boostLevel = record.stars;
        }
        activity.updateMyLayout(activity.post.boostLevel);
        runPendingAction();
    }

    @Override
    public void onError(Object error) {
        Timber.w("star record: %s", error);
        runPendingAction();
    }

    private void runPendingAction() {
        PendingAction action = activity.pendingAction;
        // The field is cleared before perform, so an action that sets a new pending action keeps
        // it, and this one never runs twice.
        activity.pendingAction = null;
        if (action != null) {
            action.perform();
        }
    }
}
