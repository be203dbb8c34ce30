/*
 * Runs one upload per start command: it reads the serialized post from the "updateData" extra,
 * hands it to FeedApi.uploadPost, and stops itself for that start id when the callback reports
 * success, which is logged, or failure, which is logged and toasted. Binding is not offered;
 * onBind returns null.
 */
package mobi.quarador.music.standard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.shared.core.ui.upload.FeedUpload;
import core.client.shared.ui.helper.ToastUtil;
import quarador.android01.a821nehasharma.R;
import timber.log.Timber;

/**
 * Uploads the new post that the upload screen hands over ("updateData") in the background, after
 * the screen has closed; a failure is toasted.
 */
public class FeedUploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read without a null check; START_NOT_STICKY below means the system does not restart the
        // service with a null intent after killing it.
        FeedUpload.UpdateData post = (FeedUpload.UpdateData) intent.getSerializableExtra("updateData");
        FeedApi.getInstance().uploadPost(post, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                Timber.i("post uploaded: %s", response);
                // stopSelf(startId) stops the service only if no later start has arrived, so an
                // upload started meanwhile keeps it running.
                stopSelf(startId);
            }

            @Override
            public void onError(Object error) {
                Timber.w("post upload failed: %s", error);
                ToastUtil.makeTextRes(FeedUploadService.this, R.string.err_feed_upload_cant_connect_server, Toast.LENGTH_LONG).show();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
