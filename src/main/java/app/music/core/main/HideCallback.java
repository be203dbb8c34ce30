/*
 * Reply to hiding a fan-feed post. Success drops the post given at construction from the
 * application's fanFeedCache, confirms, clears loading and finishes the activity; failure clears
 * loading and shows the error text.
 */
package app.music.core.main;

import android.widget.Toast;

import app.music.core.api.ApiCallback;
import app.music.core.main.model.FanFeed;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * Answer to hiding the fan-feed post: once hidden, it leaves the cache and its screen closes.
 */
public class HideCallback implements ApiCallback {

    private final FanFeedSingleActivity activity;
    private final FanFeed post;

    public HideCallback(FanFeedSingleActivity activity, FanFeed post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public void onSuccess(Object response) {
        SysApplication.instance.fanFeedCache.remove(post);
        // The toast uses the application context because the activity finishes two lines later.
        ToastUtil.makeTextRes(SysApplication.instance, R.string.HiddenSuccessFully, Toast.LENGTH_SHORT).show();
        activity.showLoading(false);
        activity.finish();
    }

    @Override
    public void onError(Object error) {
        activity.showLoading(false);
        ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
    }
}
