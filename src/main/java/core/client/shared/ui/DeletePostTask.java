/*
 * execute() sends the delete for one feed post and dismisses the given dialog on either answer;
 * the caller shows it beforehand. On success the post is dropped from the app's feed store, a
 * toast confirms it and the activity finishes; on error the message is toasted and the screen
 * stays open.
 */
package core.client.shared.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.main.core.ui.BaseActivity;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * Deletes a feed post while the dialog shows; once deleted, the post's screen closes.
 */
public class DeletePostTask {

    private final BaseActivity activity;
    private final ProgressDialog dialog;

    public DeletePostTask(BaseActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void execute(long postId) {
        FeedApi.getInstance().deletePost(FeedApi.ContentType.TYPE_FEED_CONTENT, postId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                dialog.dismiss();
                // The post leaves the app-wide feed store only after the backend has confirmed the
                // delete.
                SysApplication.instance.feedStore.removePost(postId);
                ToastUtil.makeTextRes(activity, R.string.DeletedSuccessFully, Toast.LENGTH_SHORT).show();
                activity.finish();
            }

            @Override
            public void onError(Object error) {
                // The dialog is dismissed here too, so a failed delete never leaves it blocking
                // the screen.
                dialog.dismiss();
                ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
