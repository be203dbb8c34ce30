package core.client.shared.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import android.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

import app.music.common.base.event.LoginEvent;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.action.PendingAction;
import app.music.core.main.model.FanFeed;
import app.music.core.main.util.SessionUtil;
import app.music.core.main.util.ConfirmDialogListener;
import app.music.core.main.util.extras.CommentExtras;
import appcore.config.ServerConfig;
import core.client.shared.ui.helper.ToastUtil;
import core.client.shared.ui.model.FeedEvent;
import lib.analytics.EventParams;
import mobi.quarador.music.api.LoginActivity;
import mobi.quarador.music.standard.CommentsActivity;
import mobi.quarador.music.standard.StarBoardActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;
import timber.log.Timber;

/**
 * Helpers the screens share for dialogs, views and navigation.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /** Shows the dialog unless the screen it belongs to is closing. */
    public static void showDialog(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Widens the view's touch area by the given dp on each side, through its parent. */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right, Context context) {
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect area = new Rect();
            view.getHitRect(area);
            area.top -= SysApplication.instance.dpToPx(top);
            area.bottom += SysApplication.instance.dpToPx(bottom);
            area.left -= SysApplication.instance.dpToPx(left);
            area.right += SysApplication.instance.dpToPx(right);
            parent.setTouchDelegate(new TouchDelegate(area, view));
        });
    }

    /**
     * The background upload's reminder: OK, or never remind again (the "backgroundUploadNeverRemind"
     * setting); onClosed runs however it closes.
     */
    public static Dialog createReminderDialog(Activity activity, String message, Runnable onClosed) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.upload_never_remind, (d, which) ->
                        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                                .putBoolean("backgroundUploadNeverRemind", true).apply())
                .create();
        dialog.setOnDismissListener(d -> onClosed.run());
        return dialog;
    }

    /**
     * The named file under the external storage root, or under the app's external files when the
     * root can't be written; its folder is made.
     */
    public static File getExternalFile(Context context, String name) {
        File root = Environment.getExternalStorageDirectory();
        File file = new File(root.canWrite() ? root : context.getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** A Uri other apps (the camera) may write the file through. */
    public static Uri getFileUri(File file) {
        Context context = SysApplication.appContext;
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void copyFile(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** The image at uri, shrunk by powers of two until neither side passes maxSize; null if unreadable. */
    public static Bitmap decodeBitmap(Uri uri, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = SysApplication.appContext.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = SysApplication.appContext.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            Timber.e(e, "decodeBitmap %s", uri);
            return null;
        }
    }

    /** Where the bitmap shows when fitted whole and centred in the view. */
    public static Rect getDisplayedImageRect(Bitmap bitmap, ImageView view) {
        float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (view.getWidth() - width) / 2;
        int top = (view.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * The file path behind a file or content Uri (an external-storage or media document, or a
     * provider's data column); null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] id = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(id[0]) && id.length > 1
                        ? new File(Environment.getExternalStorageDirectory(), id[1]).getPath() : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && id.length > 1) {
                Uri media = "video".equals(id[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return dataColumn(context, media, MediaStore.MediaColumns._ID + "=?", new String[]{id[1]});
            }
        }
        return "content".equals(uri.getScheme()) ? dataColumn(context, uri, null, null) : null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            Timber.w("no path for %s: %s", uri, e.getMessage());
            return null;
        }
    }

    /**
     * Opens the login screen, telling it what the user was about to do; afterLogin (may be null)
     * runs once the login succeeds, or at once when the user is logged in already.
     */
    public static void showLogin(Context context, FeedApi.ContentType type, PendingAction afterLogin) {
        if (afterLogin != null && SessionUtil.isLoggedIn()) {
            afterLogin.perform();
            return;
        }
        FeedApi.EntryType entry = type == FeedApi.ContentType.TYPE_FEED_CONTENT ? FeedApi.EntryType.FEED
                : type == FeedApi.ContentType.TYPE_FANFEED ? FeedApi.EntryType.FANFEED : FeedApi.EntryType.NONE;
        if (afterLogin != null) {
            EventBus.getDefault().register(new LoginWaiter(afterLogin));
        }
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("EXTRA_ENTRY_TYPE", entry.ordinal()));
    }

    /** Waits for the next login to end; runs its action if it succeeded. */
    public static class LoginWaiter {
        private final PendingAction action;

        LoginWaiter(PendingAction action) {
            this.action = action;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLogin(LoginEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.type == LoginEvent.Type.SUCCESS) {
                action.perform();
            }
        }
    }

    /** The post's comments screen, with extras (may be null) such as a mention to start with. */
    public static void openComments(Context context, FeedEvent post, CommentExtras extras) {
        Intent intent = new Intent(context, CommentsActivity.class).putExtra("postId", post.getPostId().longValue());
        if (extras != null) {
            intent.putExtras(extras.bundle);
        }
        context.startActivity(intent);
    }

    /** The fan-feed post's comments screen, with extras (may be null) as for a feed post. */
    public static void openComments(Context context, FanFeed post, CommentExtras extras) {
        Intent intent = new Intent(context, CommentsActivity.class).putExtra("postId", post.id).putExtra("fanFeed", true);
        if (extras != null) {
            intent.putExtras(extras.bundle);
        }
        context.startActivity(intent);
    }

    /** The fan-feed post's star board. */
    public static void openSuperstarBoard(Context context, FanFeed post) {
        context.startActivity(new Intent(context, StarBoardActivity.class).putExtra("fanFeedId", post.id));
    }

    /** A picture's address: a path on the backend, or a full URL as is. */
    public static String toImageUrl(String url) {
        return url.startsWith("http") ? url : ServerConfig.getBaseUrl() + url;
    }

    /** The post's star board. */
    public static void openSuperstarBoard(Context context, FeedEvent post) {
        context.startActivity(new Intent(context, StarBoardActivity.class)
                .putExtra("feedId", post.getPostId().longValue()));
    }

    /** Shows the web page in the app. */
    public static void openUrl(Context context, Uri uri) {
        context.startActivity(new Intent(context, WebViewActivityNew.class).putExtra("url", uri.toString()));
    }

    /** Reports the post params name ("postId"), and logs the event with them. */
    public static void reportPost(Context context, String event, EventParams params) {
        SysApplication.instance.analytics.logEvent(event, params);
        FeedApi.getInstance().reportPost((Long) params.values.get("postId"), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                ToastUtil.makeTextRes(context, R.string.ReportedToast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Object error) {
                ToastUtil.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A dialog (not shown yet) asking to confirm; title may be null. */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String cancelText,
                                                  String okText, ConfirmDialogListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancelText, (dialog, which) -> listener.onNegative())
                .setPositiveButton(okText, (dialog, which) -> listener.onPositive())
                .create();
    }

    /** Tells the user that the post (of the given kind) isn't open to them. */
    public static void showRestrictedNotice(Context context, FeedApi.ContentType type) {
        ToastUtil.makeTextRes(context, R.string.RestrictedNotice, Toast.LENGTH_SHORT).show();
    }

    /** 999 as is, larger counts in thousands: 1.2K. */
    public static String formatCount(int count) {
        return count < 1000 ? String.valueOf(count) : String.format(Locale.US, "%.1fK", count / 1000f);
    }

    /** How long before now the time was, e.g. "5 minutes ago" ("5 min. ago" abbreviated). */
    public static String formatPostTime(long now, long time, boolean abbreviate) {
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                abbreviate ? DateUtils.FORMAT_ABBREV_RELATIVE : 0).toString();
    }
}
