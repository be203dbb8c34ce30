/*
 * Shared answer to a star-board ranking request. Both outcomes clear the activity's loading flag;
 * a success hands the rows to setFeedData, and a failure hides the loading view and shows a
 * can't-connect toast.
 */
package app.main.core.ui;

import android.widget.Toast;

import java.util.List;

import app.music.core.api.ApiCallback;
import app.music.core.main.model.FanEntry;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.StarBoardActivity;
import quarador.android01.a821nehasharma.R;

/**
 * Hands a feed post's star ranking to the star board, which may load again afterwards.
 */
public class FeedStarBoardCallback implements ApiCallback {
    protected final StarBoardActivity activity;

    public FeedStarBoardCallback(StarBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object response) {
        // The flag is cleared on both paths before anything else, so the board can ask again
        // whatever the outcome.
        activity.loading = false;
        activity.setFeedData((List<FanEntry>) response);
    }

    @Override
    public void onError(Object error) {
        activity.loading = false;
        StarBoardActivity.hideLoadingFor(activity);
        ToastUtil.makeTextRes(activity, R.string.err_feed_upload_cant_connect_server, Toast.LENGTH_SHORT).show();
    }
}
