/*
 * Robolectric tests for the post composer, each starting logged in as user 1. A test chooses
 * media: a gallery photo served by a content provider registered under the media store authority,
 * a sticker from the popup grid, or a recorded video passed through TrimmerActivity. It then sets
 * the audience, text and link and taps Post. The post helper starts FeedUploadService by hand from
 * the intent the activity started and waits for the upload to land in the server data, so tests
 * check the JSON fields the backend received. Dialogs are reached through ShadowDialog's latest
 * dialog, so each check must follow the tap that opened it.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.util.SessionUtil;
import app.shared.core.config.ConfigManager;
import app.shared.core.model.MediaType;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.forum.model.ForumConfig;
import mobi.quarador.music.AppTestBase;
import mobi.quarador.music.standard.service.FeedUploadService;
import quarador.android01.a821nehasharma.R;

public class NotzzUploadActivityTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The device's media store holding one image; keeps the sort order it was asked for. */
    public static class Media extends ContentProvider {
        /**
         * Static, because the framework creates the provider instance itself; the test sets path
         * before registering it and reads sortOrder afterwards.
         */
        static String path, sortOrder;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            sortOrder = sort;
            // The cursor takes whatever projection was asked for, and MatrixCursor.addRow throws
            // unless that projection has exactly two columns; the row gives the file path first
            // and 1 second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, 1});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void login() {
        SessionUtil.login("accountkit", "+15550001");
        waitFor(SessionUtil::isLoggedIn);
    }

    private NotzzUploadActivity open(Intent intent) {
        // Unlike the post page, the composer needs no wait after setup; the tests use it at once.
        return Robolectric.buildActivity(NotzzUploadActivity.class, intent).setup().get();
    }

    private void neverRemind() {
        // With this flag set, the background-upload reminder dialog is skipped and the activity
        // closes as soon as the post is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("backgroundUploadNeverRemind", true).commit();
    }

    private void pickSticker(NotzzUploadActivity activity) {
        // Opens the sticker grid and picks its first sticker, which makes the media type EMOJIS.
        activity.findViewById(R.id.notzz_choose_articon_button).performClick();
        assertTrue(activity.stickerPopup.isShowing());
        ((GridView) activity.stickerPopup.getContentView()).performItemClick(null, 0, 0);
    }

    /** Taps Post and runs the upload service it starts; answers the post the backend stored. */
    private JsonObject post(NotzzUploadActivity activity) {
        // Robolectric only records the service that Post starts, so the helper builds it from that
        // intent and runs one start command.
        activity.actionButton.performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FeedUploadService.class, service).create().startCommand(0, 1);
        // Uploaded posts carry an "audience" field, which the wait and the lookup use to tell the
        // new post from the seeded ones.
        waitFor(() -> server.data.posts.stream().anyMatch(p -> p.has("audience")));
        return server.data.posts.stream().filter(p -> p.has("audience")).findFirst().get();
    }

    /** Taps the latest dialog's button and lets its handler run. */
    private void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitFor(() -> true);
    }

    @Test
    public void loggedOutClosesTheScreen() {
        // Clearing the "session" preferences leaves no session, and the composer closes during
        // setup.
        app.getSharedPreferences("session", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(open(new Intent()).isFinishing());
    }

    @Test
    public void textAloneIsRefused() {
        NotzzUploadActivity activity = open(new Intent());
        activity.uploadEditText.setText("just words");
        // "just words" has 10 characters, so the counter shows 10 of the 1400 allowed.
        assertEquals("(10/1400)", activity.tvNumberOfWords.getText().toString());
        // Text without media is refused with a toast, and no upload service is started.
        activity.actionButton.performClick();
        assertEquals(app.getString(R.string.feed_upload_must), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void counterFollowsTheTextAfterAPause() {
        ActivityController<NotzzUploadActivity> screen = Robolectric.buildActivity(NotzzUploadActivity.class).setup();
        screen.get().uploadEditText.setText("abc");
        // After a pause and resume the counter still follows the text: 3 characters plus 20
        // appended gives 23.
        screen.pause().resume();
        screen.get().uploadEditText.append("12345678901234567890");
        assertEquals("(23/1400)", screen.get().tvNumberOfWords.getText().toString());
    }

    @Test
    public void galleryPhotoIsCroppedAndPosted() throws Exception {
        // A real PNG copied from the sticker assets gives the cropper an image it can decode.
        File photo = new File(app.getCacheDir(), "IMG_1.png");
        try (InputStream in = app.getAssets().open("stickers/sticker_3.png")) {
            Files.copy(in, photo.toPath());
        }
        Media.path = photo.getPath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        NotzzUploadActivity activity = open(new Intent());
        // The grid shows one item that does not come from the provider, then the provider's single
        // photo at index 1.
        assertEquals(2, activity.photoGridView.getAdapter().getCount());
        assertEquals("2131231238", activity.photoGridView.getAdapter().getItem(0));
        // The gallery asks for the newest photos first.
        assertEquals(MediaStore.Images.Media.DATE_TAKEN + " DESC", Media.sortOrder);

        // Picking the photo opens the cropper; the toggle flips cropExpanded each time it is
        // tapped.
        activity.photoGridView.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, activity.cropperView.getVisibility());
        activity.ivCropToggle.performClick();
        assertTrue(activity.cropExpanded);
        activity.ivCropToggle.performClick();
        assertFalse(activity.cropExpanded);
        // While the cropper is open, the first Post tap only finishes the crop, hiding the cropper
        // and setting the media type to PHOTO; the upload comes with the next tap.
        activity.actionButton.performClick();
        assertEquals(View.GONE, activity.cropperView.getVisibility());
        assertEquals(MediaType.PHOTO, activity.mediaType);

        activity.uploadEditText.setText("hello");
        JsonObject post = post(activity);
        assertEquals("PHOTO", post.get("mediaType").getAsString());
        assertEquals("hello", post.get("content").getAsString());
        // The server stores the media's byte length, which must equal the size of the cropped temp
        // file.
        assertEquals(activity.tempPhotoFile.length(), post.get("media").getAsInt());
        assertEquals(1, post.get("authorId").getAsLong());
        Object[] read = new Object[1];
        // Reads the post back through the API; the callback writes into an array element because
        // an anonymous class cannot assign a local variable.
        FeedApi.getInstance().getPost(post.get("postId").getAsLong(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                read[0] = response;
            }

            @Override
            public void onError(Object error) {
                read[0] = error;
            }
        });
        waitFor(() -> read[0] != null);
        assertEquals("hello", ((FeedGetPostResponse) read[0]).data.context.message);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(activity::isFinishing);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("backgroundUploadNeverRemind", false));
    }

    @Test
    public void stickerIsPostedAndNeverRemindClosesAtOnce() {
        neverRemind();
        NotzzUploadActivity activity = open(new Intent());
        pickSticker(activity);
        assertEquals(MediaType.EMOJIS, activity.mediaType);
        JsonObject post = post(activity);
        assertEquals("EMOJIS", post.get("mediaType").getAsString());
        assertEquals(activity.emojiName, post.get("emojiName").getAsString());
        // The flag was set beforehand, so no reminder is shown and the activity is already
        // finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordedVideoGoesThroughTheTrimmer() throws Exception {
        neverRemind();
        // With the camera already granted, the record button fires the capture intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NotzzUploadActivity activity = open(new Intent());
        activity.findViewById(R.id.notzz_choose_record_video_button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        // The capture result is faked by writing 300 bytes to the file the activity chose. The
        // extractor is given a 2,000,000 µs track for that path so the trimmer can read its
        // duration.
        byte[] sample = new byte[300];
        Files.write(activity.videoCaptureFile.toPath(), sample);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 2000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity.videoCaptureFile.getPath()), format, sample);
        // A successful capture sends the file on to the trimmer under "EXTRA_VIDEO_PATH".
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent trim = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.videoCaptureFile.getPath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        // The end bar counts milliseconds: 2,000,000 µs / 1000 = 2000.
        assertEquals(2000, trimmer.endBar.getProgress());
        trimmer.findViewById(R.id.trimmer_done).performClick();
        waitFor(trimmer::isFinishing);
        ShadowActivity trimmed = shadowOf(trimmer);
        assertEquals(Activity.RESULT_OK, trimmed.getResultCode());
        // The trimmer's result intent is passed back by hand, as Robolectric does not route it;
        // the composer then holds a video and shows its preview.
        shadowOf(activity).receiveResult(trim, Activity.RESULT_OK, trimmed.getResultIntent());
        assertEquals(MediaType.VIDEO, activity.mediaType);
        assertEquals(View.VISIBLE, activity.videoPreview.getVisibility());

        JsonObject post = post(activity);
        assertEquals("VIDEO", post.get("mediaType").getAsString());
        // The upload carries the 300 sample bytes.
        assertEquals(300, post.get("media").getAsInt());
    }

    @Test
    public void unreadableVideoFailsTheTrimWith108() {
        // The path does not exist, so the trimmer finishes during setup with result code 108.
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class,
                new Intent().putExtra("EXTRA_VIDEO_PATH", "/nowhere/clip.mp4")).setup().get();
        assertTrue(trimmer.isFinishing());
        assertEquals(108, shadowOf(trimmer).getResultCode());
        NotzzUploadActivity activity = open(new Intent());
        // The composer turns that 108 result into a toast asking for another picker and keeps no
        // media.
        activity.onActivityResult(107, 108, null);
        assertEquals(app.getString(R.string.ErrorMsgSelectFileFromOtherPicker), ShadowToast.getTextOfLatestToast());
        assertEquals(MediaType.NONE, activity.mediaType);
    }

    @Test
    public void payingToViewSendsStars() {
        NotzzUploadActivity activity = open(new Intent());
        // Item 2 of the audience list is paying to view, which shows the row for setting a price.
        activity.findViewById(R.id.post_to_frame).performClick();
        ((ListView) activity.postToPopup.getContentView()).performItemClick(null, 2, 2);
        assertEquals("To: Paying to view", ((TextView) activity.findViewById(R.id.post_to)).getText().toString());
        assertEquals(View.VISIBLE, activity.llEditCredit.getVisibility());
        activity.llEditCredit.performClick();
        // The price starts at 0; 3 is shown as 444 stars, and the post sends that star count along
        // with audience "2".
        assertEquals("0", activity.etInputCredit.getText().toString());
        activity.etInputCredit.setText("3");
        assertEquals("= 444 stars", activity.tvShowStar.getText().toString());
        pickSticker(activity);
        JsonObject post = post(activity);
        assertEquals("2", post.get("audience").getAsString());
        assertEquals(444, post.get("stars").getAsInt());
    }

    @Test
    public void repostShowsTheMentionAndSendsItsTags() throws Exception {
        // A repost brings a deeplink, the reposted user's id and a name. The name is shown as a
        // mention with its space removed, and the link field is locked.
        String link = app.getPackageName() + "://post/5";
        NotzzUploadActivity activity = open(new Intent().putExtra("deeplink", link)
                .putExtra("userId", 7L).putExtra("userName", "My Band"));
        TextView prefix = activity.findViewById(R.id.tvFanFeedRepostPrefix);
        assertEquals("@MyBand", prefix.getText().toString());
        assertEquals(View.VISIBLE, prefix.getVisibility());
        assertFalse(activity.deepLinkEditText.isEnabled());
        activity.uploadEditText.setText("so good");
        pickSticker(activity);
        JsonObject post = post(activity);
        // The sent content starts with a space, while the mention travels in the tags JSON string:
        // "@MyBand" tagged with user id 7, then a lone space.
        assertEquals(" so good", post.get("content").getAsString());
        assertEquals(link, post.get("deepLink").getAsString());
        JSONArray tags = new JSONArray(post.get("tags").getAsString());
        assertEquals("@MyBand", tags.getJSONObject(0).getString("w"));
        assertEquals(7, tags.getJSONObject(0).getLong("user_id"));
        assertEquals(" ", tags.getJSONObject(1).getString("w"));
    }

    @Test
    public void repostWithoutANameShowsNoMention() {
        // Without a user name the mention prefix stays hidden, though the link field is still
        // locked.
        NotzzUploadActivity activity = open(new Intent().putExtra("deeplink", app.getPackageName() + "://post/5")
                .putExtra("userId", 7L));
        assertEquals(View.GONE, activity.findViewById(R.id.tvFanFeedRepostPrefix).getVisibility());
        assertFalse(activity.deepLinkEditText.isEnabled());
    }

    @Test
    public void aSingleConfiguredAudienceIsTheOnlyOption() {
        // Sets the config field directly so only one audience type is allowed; the composer
        // preselects it and sends it as "1".
        ConfigManager.forumConfig = new Gson().fromJson("{\"feedPostConstraintTypes\": [\"SUPERFANS_ONLY\"]}", ForumConfig.class);
        NotzzUploadActivity activity = open(new Intent());
        assertEquals("To: Superfans only", ((TextView) activity.findViewById(R.id.post_to)).getText().toString());
        pickSticker(activity);
        assertEquals("1", post(activity).get("audience").getAsString());
    }

    @Test
    public void badLinkIsRefusedAndRepeatedSchemesAreFolded() {
        NotzzUploadActivity activity = open(new Intent());
        pickSticker(activity);
        // A link without a scheme is refused with the format toast, and no upload starts.
        activity.deepLinkEditText.setText("www.example.com");
        activity.actionButton.performClick();
        assertEquals(app.getString(R.string.link_format_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A doubled scheme is sent collapsed to one.
        activity.deepLinkEditText.setText("https://https://example.com/x");
        assertEquals("https://example.com/x", post(activity).get("deepLink").getAsString());
    }

    @Test
    public void replacingMediaAsksFirst() {
        NotzzUploadActivity activity = open(new Intent());
        pickSticker(activity);
        // With a sticker already chosen, tapping grid item 0 asks before replacing it, and the
        // message names the photo capture option.
        activity.photoGridView.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.feed_photo_remove_2, app.getString(R.string.open_photo_capture)),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The positive button keeps the sticker.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaType.EMOJIS, activity.mediaType);
        activity.photoGridView.performItemClick(null, 0, 0);
        // The neutral button drops the sticker and its name and goes on to request the camera
        // permission.
        tap(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(MediaType.NONE, activity.mediaType);
        assertNull(activity.emojiName);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedPermissionsOpenNothing() {
        NotzzUploadActivity activity = open(new Intent());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.findViewById(R.id.notzz_choose_record_video_button).performClick();
        ShadowActivity.PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        // When the camera is denied, no capture file is created.
        activity.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, denied);
        assertNull(activity.videoCaptureFile);

        // With a storage rationale due, picking a video first shows an appcompat dialog whose
        // positive button leads to the permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.notzz_choose_video_button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, storage.requestedPermissions[0]);
        activity.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, denied);
        // Drains every started activity; after the denial each must be a permission request, so no
        // picker was opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
    }
}
