/*
 * Answer to a block request made from FanFeedSingleActivity, with both outcomes clearing the
 * loading state. Success records the post author's id in the application's blockedUserCache and
 * confirms with a toast; failure shows the error text.
 */
package app.music.core.main;

import android.widget.Toast;

import app.music.core.api.ApiCallback;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * Answer to blocking the post's author: the screens showing their comments hide them.
 */
public class BlockCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;

    public BlockCallback(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        activity.showLoading(false);
        SysApplication.instance.blockedUserCache.add(activity.post.authorId);
        ToastUtil.makeTextRes(activity, R.string.BlockedToast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Object error) {
        activity.showLoading(false);
        // String.valueOf turns a null error into the text "null" instead of throwing.
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
