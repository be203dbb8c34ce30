/*
 * Handles the reply to a one-star boost of the open fan-feed post. Success reloads the boost state
 * through FanFeedSingleActivity.refreshBoostStatus and confirms with a toast; failure only shows
 * the error text.
 */
package app.music.core.main;

import android.widget.Toast;

import app.music.core.api.ApiCallback;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import quarador.android01.a821nehasharma.R;

/**
 * Answer to a fan-feed post's first boost (one star, no menu): shows the new counts.
 */
public class BoostCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;

    public BoostCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        FanFeedSingleActivity.refreshBoostStatus(activity);
        ToastUtil.makeTextRes(activity, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Object error) {
        // Unlike the block, delete and hide callbacks, this one clears no loading state.
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
