/*
 * Reply to deleting the fan-feed post. Success is handed entirely to
 * FanFeedSingleActivity.handleDeleted, while failure clears the loading state and shows the error
 * text.
 */
package app.music.core.main;

import android.widget.Toast;

import app.music.core.api.ApiCallback;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * Answer to deleting the fan-feed post: once deleted, its screen closes.
 */
public class DeleteCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;

    public DeleteCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        FanFeedSingleActivity.handleDeleted(activity);
    }

    @Override
    public void onError(Object error) {
        // The screen stays open on failure, so its loading state has to be cleared here.
        activity.showLoading(false);
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
