/*
 * Handles the backend's answer to a first boost on the single-post screen: on success it redraws
 * the boost counts through the activity's static refreshBoostStats and confirms with a toast; on
 * failure it only toasts the error text.
 */
package core.client.shared.ui;

import android.widget.Toast;

import app.music.core.api.ApiCallback;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import quarador.android01.a821nehasharma.R;

/**
 * Answer to a post's first boost (one star, no menu): shows the new counts.
 */
public class FirstBoostCallback implements ApiCallback {

    private final NotzzSinglePageActivity activity;

    public FirstBoostCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        NotzzSinglePageActivity.refreshBoostStats(activity);
        ToastUtil.makeTextRes(activity, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Object error) {
        // Nothing is refreshed on error, so the counts shown stay as they were.
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
