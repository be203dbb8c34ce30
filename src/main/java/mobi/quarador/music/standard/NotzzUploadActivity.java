/*
 * Composes one feed post from a caption, an optional link, an audience choice and at most one
 * attached media item: a photo from the gallery grid or the camera (cropped in place), a sticker,
 * or a video that is picked or recorded and then trimmed. The fields mediaType, editMode,
 * photoPath, videoPath and emojiName record what is attached. Choosing new media while something
 * is attached first shows a confirm dialog, which clears the old item and then continues.
 * Permission requests re-enter the method that asked once onRequestPermissionsResult sees a grant.
 * Activity results are routed by request code into cropping, trimming or preview. onPostClick
 * either saves the crop (editMode 2) or builds a FeedUpload.UpdateData and starts
 * FeedUploadService with it.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.shared.core.ui.sticker.StickerPopupWindow;
import app.main.core.ui.BaseActivity;
import app.shared.core.ui.CreditTextWatcher;
import app.shared.core.ui.crop.window.edge.Edge;
import app.shared.core.ui.upload.FeedUpload;
import app.music.core.main.util.PostHelper;
import app.music.core.main.util.SessionUtil;
import core.client.shared.ui.helper.ToastUtil;
import app.shared.core.ui.util.mention.MentionHelper;
import app.shared.core.config.ConfigManager;
import app.shared.core.model.MediaType;
import core.client.shared.util.UiUtil;

import quarador.android01.a821nehasharma.R;

import io.swagger.client.forum.model.ForumConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.analytics.EventParams;
import lib.analytics.tracker.AnalyticsTracker;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.cropper.cropoverlay.CropOverlayView;
import mobi.quarador.music.standard.cropper.photoview.PhotoView;
import mobi.quarador.music.standard.service.FeedUploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements OnPreparedListener so the VideoView preview starts playing as soon as a trimmed video
 * is ready.
 */
public class NotzzUploadActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the flows apart by
     * these values.
     */
    private static final int ACTIVITY_REQUEST_PICK_VIDEO = 105;
    private static final int ACTIVITY_REQUEST_CAPTURE_VIDEO = 106;

    private static final int ACTIVITY_REQUEST_TRIM_VIDEO = 107;
    /**
     * Compared against the result code, not the request code, when the trimmer returns, so a
     * failed trim can be told apart from RESULT_OK and from a cancel.
     */
    private static final int ACTIVITY_REQUEST_TRIM_VIDEO_FAILED = 108;

    /**
     * Permission request codes; onRequestPermissionsResult uses them to resume the flow that asked
     * once the permission is granted.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 101;
    private static final int REQUEST_VIDEO_CAMERA = 102;
    private static final int REQUEST_PHOTO_CAMERA = 103;

    private static final int ACTIVITY_REQUEST_CAPTURE_PHOTO = 104;


    // 2: cropping a photo
    public int editMode = 0;


    @BindView(R.id.upload_edittext)
    public EditText uploadEditText;

    @BindView(R.id.deep_link_editText)
    public EditText deepLinkEditText;

    @BindView(R.id.action_button)
    public TextView actionButton;

    @BindView(R.id.notzz_photo_preview) public ImageView photoPreview;
    @BindView(R.id.notzz_photo_remove) public ImageView photoRemove;

    @BindView(R.id.notzz_video_preview) public VideoView videoPreview;

    /**
     * NONE means nothing is attached. Any other value makes new media choices go through a confirm
     * dialog, and NONE blocks posting with a toast.
     */
    public MediaType mediaType = MediaType.NONE;

    @BindView(R.id.notzz_choose_photo_button) public LinearLayout choosePhotoButton;
    @BindView(R.id.notzz_choose_articon_button) public LinearLayout chooseArticonButton;

    //photo select grid
    @BindView(R.id.notzz_photo_grid) public GridView photoGridView;

    /**
     * Grid cell 0 is a fixed camera entry, so every photo is shown one cell later than its index
     * in photoItems.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<String> photoItems;

        public PhotoGridAdapter(Context context, List<String> imageUrls) {
            inflater = LayoutInflater.from(context);
            this.photoItems = imageUrls;
        }

        @Override
        public int getCount() {
            // One extra cell for the camera entry, so an empty photo list still yields a single
            // cell.
            return photoItems.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // For example, position 3 returns photoItems[2], while position 0 returns a fixed
            // string instead of a path.
            return position == 0 ? "2131231238" : photoItems.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notzz_upload_photo_item, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.image);
                holder.progressBar = convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = "file://";

            // The first cell is the camera entry
            if (position == 0) {
                // The camera cell loads a bundled resource through an android.resource URI built
                // from this app's package name.
                url = "android.resource://" + getPackageName() + "/2131231238";
            } else {
                url += photoItems.get(position - 1);
            }

            // The spinner stays visible until one of the two listener callbacks hides it.
            holder.progressBar.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> request = Glide.with(NotzzUploadActivity.this).load(url);
            // Both callbacks return false, so Glide still puts the result or the error drawable
            // into the thumbnail itself; the listener only hides the spinner.
            request.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            request.into(holder.thumbnail);

            return convertView;
        }

        /**
         * Holder stored in the cell's tag so recycled cells skip findViewById.
         */
        public class ViewHolder {
            public ImageView thumbnail;
            public ProgressBar progressBar;
        }
    }

    /**
     * Current header state; setHeaderHidden changes it only on a real change, and the grid scroll
     * listener reads it.
     */
    public boolean headerHidden;

    @BindView(R.id.header_layout)
    public View headerLayout;
    @BindView(R.id.main_view_layout)
    public RelativeLayout mainViewLayout;

    //crop layout
    @BindView(R.id.cropper_view)
    public RelativeLayout cropperView;
    @BindView(R.id.cropView)
    public CropOverlayView mCropOverlayView;

    public ContentResolver contentResolver;
    @BindView(R.id.iv_crop_toggle)
    public ImageView ivCropToggle;
    @BindView(R.id.cropPhoto)
    public PhotoView cropPhoto;
    /**
     * The crop path and URIs both point at tempPhotoFile, so saving a crop overwrites the very
     * file it was cut from.
     */
    public String cropImagePath;
    public Uri cropImageUri;
    public Uri cropSourceUri;
    /**
     * True when the crop view uses the fill scale as its minimum, false for the fit scale; the
     * crop toggle flips between the two.
     */
    public boolean cropExpanded;

    @BindView(R.id.ll_edit_credit)
    public LinearLayout llEditCredit;
    @BindView(R.id.et_input_credit)
    public EditText etInputCredit;
    @BindView(R.id.tv_show_hint)
    public TextView tvShowHint;
    @BindView(R.id.tv_show_price)
    public TextView tvShowPrice;
    @BindView(R.id.tv_show_star)
    public TextView tvShowStar;
    /**
     * Until the credit row is first tapped, the field shows the default amount; that first tap
     * replaces it with "0".
     */
    public boolean creditUnset = true;
    /**
     * Multiplied by 148 to get the stars shown under the price and sent with the upload; for
     * example, 2 gives 296.
     */
    public int creditAmount = 1;


    /**
     * Collapses or restores the header by setting the main view's height, 0 to hide and
     * screenWidth to show, so the shown header is as tall as the screen is wide. Calls that do not
     * change the state do nothing.
     */
    public final void setHeaderHidden(boolean hidden) {
        if (headerHidden != hidden) {
            headerHidden = hidden;

            ViewGroup.LayoutParams params = mainViewLayout.getLayoutParams();
            if (hidden) {
                params.height = 0;
                headerLayout.setVisibility(View.GONE);
            } else {
                params.height = screenWidth;
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindView(R.id.sv_preview)
    public View svPreview;

    /**
     * Set once the upload service has been started so a second tap on the action button cannot
     * send the post twice.
     */
    public boolean uploadInProgress;

    public InputMethodManager inputMethodManager;
    public StickerPopupWindow stickerPopup;

    @BindView(R.id.tvNumberOfWords)
    public TextView tvNumberOfWords;

    public PopupWindow postToPopup;
    /**
     * 0 for all fans, 1 for superfans only, 2 for paying to view; sent as the post type string.
     */
    public int postAudience;
    public ArrayList<String> audienceOptions = new ArrayList<>();

    /**
     * The desired width of a screen display which is determined by the user's device
     */
    public int screenWidth = SysApplication.instance.screenWidth;
    /**
     * Used in onCreate to size the sticker popup from what is left of the screen.
     */
    public int screenHeight = SysApplication.instance.screenHeight;

    /**
     * A single shared scratch file: camera captures are written to it, gallery picks are copied
     * into it, and the saved crop overwrites it.
     */
    public File tempPhotoFile;

    public List<String> photoPaths = new ArrayList<String>();
    public File videoCaptureFile;
    public String videoPath, photoPath;
    public String emojiName;

    /**
     * Built only when the screen is opened with a deep link and a user name. While it is non-null,
     * the posted caption gets a leading space.
     */
    public JSONArray mentionTags;

    /**
     * Matches on the option's label, not its index, so any config order works. For example, with
     * options [superfans only, paying to view], position 1 gives audience 2 and shows the credit
     * row.
     */
    public final void selectAudience(int position) {
        if (audienceOptions.get(position).equals(getString(R.string.all_fans))) {
            postAudience = 0;
            llEditCredit.setVisibility(View.GONE);
        } else if (audienceOptions.get(position).equals(getString(R.string.superfans_only))) {
            postAudience = 1;
            llEditCredit.setVisibility(View.GONE);
        } else {
            postAudience = 2;
            llEditCredit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not return from onCreate, so the rest of the setup below still runs.
        if (!SessionUtil.isLoggedIn()) {
            finish();
        }

        setContentView(R.layout.notzz_upload);
        ButterKnife.bind(this);

        contentResolver = getContentResolver();

        setupTitle(R.string.menu_upload, false);

        findViewById(R.id.header_layout_middle).setOnClickListener(null);

        findViewById(R.id.header_layout_left).setOnClickListener(v -> onBackPressed());

        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getResources().getText(R.string.done));

        uploadEditText.setTypeface(SysApplication.typeface);
        // Focusing the caption switches to the photo grid tab, which also closes the sticker
        // popup.
        uploadEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                selectMediaTab(0);
            }
        });
        // The 1400 limit is repeated in MentionHelper and in the counter text, so all three must
        // change together.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(1400);
        uploadEditText.setFilters(FilterArray);
        MentionHelper.getInstance().attach(this, uploadEditText, tvNumberOfWords, 1400, -1);
        // Fills the counter in the form "(n/1400)" before any typing.
        tvNumberOfWords.setText(String.format("(%1$s/%2$s)", tvNumberOfWords.length(), 1400));

        deepLinkEditText.setTypeface(SysApplication.typeface);

        //height of header layout
        mainViewLayout.getLayoutParams().height = screenWidth;

        // The photo grid tab is selected at start.
        choosePhotoButton.setSelected(true);

        Intent intent = getIntent();
        if (intent != null) {
            String deepLink = intent.getStringExtra("deeplink");

            // When opened with a deep link extra, the link field is filled, locked and its row
            // hidden, so the user cannot edit it.
            if (!TextUtils.isEmpty(deepLink)) {
                deepLinkEditText.setText(deepLink);
                deepLinkEditText.setEnabled(false);
                findViewById(R.id.view_deeplink).setVisibility(View.GONE);

                // A missing userId reads as 0, which stops the user tag from being built below.
                long taggedUserId = intent.getLongExtra("userId", 0);
                String taggedUserName = intent.getStringExtra("userName");
                if (!TextUtils.isEmpty(taggedUserName)) {
                    // Spaces are removed so the mention is one word; for example, "x y" becomes
                    // "xy" and then "@xy".
                    String mentionName = taggedUserName.replace(" ", "").trim();
                    mentionTags = new JSONArray();

                    // Mention tag of the tagged user
                    JSONObject userTag = null;
                    // The tag needs both a non-empty name and a positive id; otherwise userTag
                    // stays null and is put into the array as is.
                    if (!TextUtils.isEmpty(mentionName) && taggedUserId > 0) {
                        try {
                            userTag = new JSONObject()
                                    .putOpt("t", 2)
                                    .putOpt("w", mentionName.startsWith("@") ? mentionName : "@" + mentionName)
                                    .putOpt("user_id", taggedUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            userTag = null;
                        }
                    }
                    // Appended first so the mention comes before the space tag.
                    mentionTags.put(userTag);

                    // Plain text tag holding the separating space
                    JSONObject spaceTag;
                    try {
                        // The space tag lines up with the leading space that onPostClick adds to
                        // the caption whenever mentionTags exists.
                        spaceTag = new JSONObject().putOpt("t", 0).putOpt("w", " ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        spaceTag = null;
                    }
                    mentionTags.put(spaceTag);

                    TextView fanFeedRepostPrefix = findViewById(R.id.tvFanFeedRepostPrefix);
                    // The mention is shown as a fixed prefix above the caption instead of being
                    // typed into it.
                    fanFeedRepostPrefix.setText(PostHelper.formatMention("@" + mentionName, true, 0));
                    fanFeedRepostPrefix.setVisibility(View.VISIBLE);
                }
            }
        }

        // The second argument false leaves out the fast-forward and rewind buttons.
        MediaController mediaController = new MediaController(this, false);
        videoPreview.setMediaController(mediaController);
        // onPrepared starts playback once setVideoURI has loaded a clip.
        videoPreview.setOnPreparedListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        deepLinkEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Focusing the link field closes an open sticker popup by switching back to the
                // grid tab.
                if (stickerPopup.isShowing()) {
                    selectMediaTab(0);
                }

                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(v.getId(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Create temporary photo file
        File tempDir = new File(Environment.getExternalStorageDirectory(), ".interchan");
        // The return value of mkdirs is not checked here.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Fixed scratch path that every camera, gallery and crop step in this screen reuses.
        tempPhotoFile = UiUtil.getExternalFile(this, ".interchan/tmp_notzzUploadPhoto.jpg");

        // Retrieve photo paths
        List<String> list = new ArrayList<String>();

        // DATA is the column holding each image's file path; only that column is read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        // Newest photos first, sorted by DATE_TAKEN descending.
        Cursor photoCursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,                  // Which columns to return
                null,                        // Columns for the WHERE clause
                null,                        // Values for the WHERE clause
                MediaStore.Images.Media.DATE_TAKEN + " DESC"       // Sort order
        );

        // A null cursor leaves the list empty, so the grid shows only the camera cell.
        if (photoCursor != null) {
            int count = photoCursor.getCount();
            for (int index = 0; index < count; index++) {
                photoCursor.moveToPosition(index);
                int dataColumnIndex = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String filePath = photoCursor.getString(dataColumnIndex);

                list.add(filePath);
            }

            // Closed right after reading; the grid keeps only the copied paths.
            photoCursor.close();
        }

        photoPaths.addAll(list);
        // The adapter keeps a reference to photoPaths itself, not a copy made here.
        photoGridView.setAdapter(new PhotoGridAdapter(this, photoPaths));

        // Hides the header once the user has scrolled down past row 4. It shows the header again
        // only when scrolling stops at the top after an upward scroll.
        photoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public boolean scrolledUp;
            public int previousFirstItem;
            public int scrollDownCount;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem < previousFirstItem) {
                    //To the Top
                    scrolledUp = true;
                } else if (firstVisibleItem > previousFirstItem) {
                    //To the Bottom
                    scrolledUp = false;
                    // Keeps the deepest first-visible row reached while scrolling down.
                    if (firstVisibleItem > scrollDownCount) {
                        scrollDownCount = firstVisibleItem;
                    }

                    // For example, first visible row 5 gives scrollDownCount 5, which is over 4,
                    // so the header hides and the counter resets to 0.
                    if (!headerHidden && scrollDownCount > 4) {
                        setHeaderHidden(true);
                        scrollDownCount = 0;
                    }
                }
                previousFirstItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The header is shown again only when scrolling stops, and only if the upward
                // scroll ended with row 0 visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (scrollDownCount > 0) {
                        if (headerHidden) {
                            if (scrolledUp && view.getFirstVisiblePosition() == 0) {
                                setHeaderHidden(false);
                                scrolledUp = false;
                                scrollDownCount = 0;
                            }
                        }
                    }
                }
            }
        });

        // Attach a listener to the photo grid
        photoGridView.setOnItemClickListener((parent, view, position, id) -> {
            // With media already attached, the user must confirm before it is replaced. The
            // message uses the camera wording for cell 0 and the reselect wording for any other
            // cell.
            if (mediaType != MediaType.NONE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(String.format(getString(R.string.feed_photo_remove_2), getString(position == 0 ? R.string.open_photo_capture : R.string.reselect_photo)));

                // The positive button carries the Cancel label and only dismisses; the neutral
                // button carries Yes and does the replacement.
                builder.setPositiveButton(getString(R.string.upload_dialog_button_cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });

                builder.setNeutralButton(getString(R.string.upload_dialog_button_yes),
                        (dialog, which) -> {
                            // Clears whichever kind is attached before handling the new pick, so
                            // old and new media never show together.
                            if (mediaType == MediaType.VIDEO) {
                                clearVideo();
                            } else {
                                clearPhoto();
                            }

                            onGalleryItemSelected(position);
                        });


                AlertDialog alert = builder.create();
                alert.show();
            } else {
                onGalleryItemSelected(position);
            }
        });

        // The zoomable photo asks the overlay for the bounds it must keep covered.
        cropPhoto.setImageBoundsListener(() -> {
            return mCropOverlayView.getImageBounds();
        });


        stickerPopup = new StickerPopupWindow(findViewById(R.id.main_cover_layout), this);
        stickerPopup.init();

        // Set popup size which changes with screen size
        float scale = getResources().getDisplayMetrics().density;
        // Converts 32dp to pixels and rounds; for example, density 3 gives 96.5, cast to 96.
        int tabHeight = (int) (scale * 32.0f + 0.5f);

        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Status bar height comes from the system dimension, or 0 if it is not found.
        int statusBarHeight = statusBarHeightId > 0 ? getResources().getDimensionPixelSize(statusBarHeightId) : 0;

        // The popup gets the height left over. For example, 1920x1080 with a 72px status bar and a
        // 96px tab: 1920-72-172-1080-96-1 = 499.
        int emojiHeight = screenHeight
                - statusBarHeight
                - (int) (screenHeight * 0.09)
                - screenWidth
                - tabHeight
                - 1;

        stickerPopup.setWidth(screenWidth - 1);
        stickerPopup.setHeight(emojiHeight);

        // A chosen sticker follows the same confirm-and-clear flow. Its file name is kept for the
        // upload and its file is shown as an EMOJIS preview.
        stickerPopup.onStickerSelected = file -> {
            if (mediaType != MediaType.NONE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotzzUploadActivity.this);
                builder.setMessage(String.format(getResources().getString(R.string.feed_photo_remove_2), getString(R.string.reselect_emoji)));

                builder.setPositiveButton(getString(R.string.upload_dialog_button_cancel),
                        (dialog, which) -> {
                            dialog.dismiss();
                        });

                builder.setNeutralButton(getString(R.string.upload_dialog_button_yes),
                        (dialog, which) -> {
                            if (mediaType == MediaType.VIDEO) {
                                clearVideo();
                            } else {
                                clearPhoto();
                            }
                            emojiName = file.getName();
                            showMediaPreview(file.getPath(), MediaType.EMOJIS);
                        });


                AlertDialog alert = builder.create();
                alert.show();
            } else {
                emojiName = file.getName();
                showMediaPreview(file.getPath(), MediaType.EMOJIS);
            }
        };

        // Click listener for action button
        actionButton.setOnClickListener(this::onPostClick);

        // Constraint types keep config order. With none configured, "all fans" is the only option.
        if (ConfigManager.forumConfig != null && ConfigManager.forumConfig.getFeedPostConstraintTypes() != null) {
            // Config values other than these three add no option.
            for (ForumConfig.FeedPostConstraintTypesEnum type : ConfigManager.forumConfig.getFeedPostConstraintTypes()) {
                switch (type) {
                    case ALL_FANS:
                        audienceOptions.add(getString(R.string.all_fans));
                        break;
                    case SUPERFANS_ONLY:
                        audienceOptions.add(getString(R.string.superfans_only));
                        break;
                    case PAYING_TO_VIEW:
                        audienceOptions.add(getString(R.string.PayingToView));
                        break;
                }
            }
        }

        if (audienceOptions.size() == 0) {
            audienceOptions.add(getString(R.string.all_fans));
        }


        // Preselects the first option so postAudience and the credit row match the label set just
        // below.
        selectAudience(0);

        TextView postTo = findViewById(R.id.post_to);
        postTo.setText(String.format("%s %s", getString(R.string.to), audienceOptions.get(0)));

        ImageView postToButton = findViewById(R.id.post_to_button);
        postToButton.setImageResource(R.drawable.sub_post_dropdown_1);

        // The dropdown list is built in code and hosted by postToPopup.
        ListView view = new ListView(this);

        view.setAdapter(new ArrayAdapter(this, R.layout.post_to_list_item, audienceOptions));
        view.setBackgroundColor(Color.parseColor("#f0f0f0"));
        view.setDivider(null);
        view.setOnItemClickListener((listAdapter, listView, position, itemId) -> {
            selectAudience(position);
            postTo.setText(String.format("%s %s", getString(R.string.to), audienceOptions.get(position)));
            postToPopup.dismiss();
        });


        // Width is 95% of the screen. The last argument makes the popup focusable so it takes
        // touches and back presses.
        postToPopup = new PopupWindow(
                view,
                (int) (SysApplication.instance.getScreenWidth() * 0.95),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );

        // A non-null background together with setOutsideTouchable lets a tap outside dismiss the
        // popup.
        postToPopup.setBackgroundDrawable(new BitmapDrawable());

        postToPopup.setOutsideTouchable(true);
        // Dismissing, by choice or outside tap, puts back the closed-arrow icon that opening the
        // popup swapped.
        postToPopup.setOnDismissListener(() -> {
            postToButton.setImageResource(R.drawable.sub_post_dropdown_1);
        });

        findViewById(R.id.post_to_frame).setOnClickListener((postButton) -> {
            postToPopup.showAsDropDown(postTo);
            postToButton.setImageResource(R.drawable.sub_post_dropdown_0);
        });

        // Appends a currency suffix to the label text taken from the layout.
        tvShowPrice.setText(tvShowPrice.getText() + ": US$");
        etInputCredit.setText(String.valueOf(creditAmount));
        // With the default amount 1, this shows 148.
        tvShowStar.setText(String.format(getString(R.string.starMake), creditAmount * 148));

        // The first tap swaps the default 1 for "0". Every tap hides the hint, focuses the field,
        // opens the keyboard and moves the cursor to the end.
        llEditCredit.setOnClickListener((v) -> {
            if (creditUnset) {
                creditUnset = false;
                etInputCredit.setText("0");
            }

            tvShowHint.setVisibility(View.GONE);

            etInputCredit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etInputCredit, InputMethodManager.SHOW_IMPLICIT);
            etInputCredit.setSelection(etInputCredit.getText().length());
        });

        etInputCredit.addTextChangedListener(new CreditTextWatcher(this));
    }

    /**
     * Cell 0 opens the camera. Any other cell in range copies that photo into tempPhotoFile and
     * opens it in the cropper, so the gallery original is never changed. Out-of-range positions do
     * nothing.
     */
    public final void onGalleryItemSelected(int position) {
        actionButton.setText(getResources().getText(R.string.done));

        // The header is shown again so the crop area is visible.
        setHeaderHidden(false);

        if (position == 0) {
            openCamera();
        } else if (position > 0 && (position - 1) < photoPaths.size()) {
            try {
                File selectedFile = new File(photoPaths.get(position - 1));
                UiUtil.copyFile(selectedFile, tempPhotoFile);
            } catch (IOException e) {
                // On a failed copy the error is only logged; loadCapturedPhoto below still runs on
                // whatever tempPhotoFile holds.
                Timber.e(e, "copyFileUsingFileStreams.IOException = ");
            }

            loadCapturedPhoto();
        }
    }

    /**
     * Without camera permission this only requests it and returns; onRequestPermissionsResult
     * calls back here after a grant. The camera app writes the full image to tempPhotoFile, and
     * onActivityResult then opens the cropper.
     */
    public final void openCamera() {
        // Check if app has camera permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_PHOTO_CAMERA);

            return;
        }

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, UiUtil.getFileUri(tempPhotoFile));

        startActivityForResult(capture, ACTIVITY_REQUEST_CAPTURE_PHOTO);
    }

    /**
     * Asks for camera permission the same way as openCamera. It names the output file from the
     * current time (pattern yyyyMMdd_HHmmss.mp4) before any confirm dialog, so that path is set
     * even if the user cancels.
     */
    public final void openVideoCamera() {
        // Check if app has camera permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_VIDEO_CAMERA);

            return;
        }

        videoCaptureFile = UiUtil.getExternalFile(this,
                "DCIM/Camera/" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4");

        // Open the video camera.

        if (mediaType != MediaType.NONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getResources().getString(R.string.feed_photo_remove_2), getString(R.string.open_video_capture)));
            builder.setPositiveButton(R.string.upload_dialog_button_cancel,
                    (dialog, which) -> dialog.dismiss());
            builder.setNeutralButton(R.string.upload_dialog_button_yes,
                    (dialog, which) -> {
                        if (mediaType == MediaType.VIDEO) {
                            clearVideo();
                        } else {
                            clearPhoto();
                        }

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, UiUtil.getFileUri(videoCaptureFile));
                        startActivityForResult(intent, ACTIVITY_REQUEST_CAPTURE_VIDEO);
                    });
            builder.create().show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, UiUtil.getFileUri(videoCaptureFile));
            startActivityForResult(intent, ACTIVITY_REQUEST_CAPTURE_VIDEO);
        }
    }

    /**
     * Needs both read and write storage permission. If either is missing, it shows a rationale
     * dialog when the platform asks for one, otherwise it requests directly. After a grant the
     * callback re-enters here and goes on to the confirm-then-pick step.
     */
    public final void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            String msg = getString(R.string.permission_read_storage_rationale);

            boolean shouldShowPermissionRationale = false;
            // One permission needing a rationale is enough to show the dialog.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShowPermissionRationale = true;
                    break;
                }
            }

            if (shouldShowPermissionRationale) {
                androidx.appcompat.app.AlertDialog.Builder rationaleBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                String title = getString(R.string.permission_title_rationale);
                rationaleBuilder.setTitle(title);
                rationaleBuilder.setMessage(msg);
                DialogInterface.OnClickListener okListener = (dialogInterface, which) ->
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_READ_EXTERNAL_STORAGE);
                // OK only sends the permission request; the negative button just closes the
                // dialog.
                rationaleBuilder.setPositiveButton("OK", okListener);
                rationaleBuilder.setNegativeButton(getString(R.string.upload_dialog_button_cancel), null);
                rationaleBuilder.create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        permissions,
                        REQUEST_READ_EXTERNAL_STORAGE);
            }

        } else {
            // Permissions are held, so any attached media must be confirmed and cleared before the
            // document picker opens.
            if (mediaType != MediaType.NONE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(String.format(getResources().getString(R.string.feed_photo_remove_2), getString(R.string.reselect_video)));
                builder.setPositiveButton(R.string.upload_dialog_button_cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                builder.setNeutralButton(R.string.upload_dialog_button_yes,
                        (dialog, which) -> {
                            if (mediaType == MediaType.VIDEO) {
                                clearVideo();
                            } else {
                                clearPhoto();
                            }

                            pickVideoFromDocuments();
                        });
                builder.create().show();
            } else {
                pickVideoFromDocuments();
            }
        }
    }

    /**
     * Also clears emojiName, because a sticker and a photo share photoPreview and this one method
     * removes either. Video fields are left alone.
     */
    public final void clearPhoto() {
        photoRemove.setVisibility(View.GONE);

        photoPreview.setImageDrawable(null);
        mediaType = MediaType.NONE;

        actionButton.setText(getResources().getText(R.string.done));

        photoPath = null;
        emojiName = null;
    }

    /**
     * Makes photoPreview visible again, since a finished trim hid it to show the video.
     */
    public final void clearVideo() {
        videoPreview.stopPlayback();
        videoPreview.setVisibility(View.GONE);

        photoPreview.setVisibility(View.VISIBLE);
        photoRemove.setVisibility(View.GONE);

        mediaType = MediaType.NONE;

        actionButton.setText(getResources().getText(R.string.done));

        videoPath = null;
    }

    /**
     * Saves the previous mode only when not already cropping, so back returns to the mode from
     * before cropping and never to 2. It then loads tempPhotoFile into the cropper and works out
     * the fit and fill zoom levels.
     */
    public final void loadCapturedPhoto() {
        if (editMode != 2) {
            previousEditMode = editMode;
            editMode = 2;
        }

        showCropper(true);

        cropImagePath = tempPhotoFile.getPath();
        // Both URIs come from the same path: the source is decoded now, and the save target is
        // overwritten in onPostClick.
        cropImageUri = Uri.fromFile(new File(cropImagePath));

        cropSourceUri = Uri.fromFile(new File(cropImagePath));
        Bitmap bitmap = UiUtil.decodeBitmap(cropSourceUri, 3072);

        Drawable imageDrawable = new BitmapDrawable(getResources(), bitmap);

        // Get image height and width
        int imageHeight = imageDrawable.getIntrinsicHeight();
        int imageWidth = imageDrawable.getIntrinsicWidth();

        float minFitScale;
        float fillScale;
        // The fit scale matches the image's short side to the crop span, and the fill scale
        // matches the long side. For example, with 4000x3000 and spans of 1000, fit = 1000/3000 =
        // 0.333 and fill = 1000/4000 = 0.25.
        if (imageHeight <= imageWidth) {
            minFitScale = (Edge.getHeight() + 1) / (float) imageHeight;
            fillScale = (Edge.getWidth() + 1) / (float) imageWidth;
        } else {
            minFitScale = (Edge.getWidth() + 1) / (float) imageWidth;
            fillScale = (Edge.getHeight() + 1) / (float) imageHeight;
        }

        // Floors fill at 70% of fit. For example, 3000x1000 with spans of 1000 gives fit 1.0 and
        // fill 0.333, which is raised to 0.7.
        fillScale = fillScale < minFitScale * 0.7f ? (minFitScale * 0.7f) : fillScale;

        // Zoom steps are derived from the fit scale: medium 2x, maximum 3x.
        cropPhoto.setMaximumScale(minFitScale * 3.0f);
        cropPhoto.setMediumScale(minFitScale * 2f);

        cropPhoto.setImageDrawable(imageDrawable);

        // A new image always starts in fit mode.
        cropExpanded = false;
        cropPhoto.setMinimumScale(minFitScale);
        cropPhoto.attacher.update();

        // For a square image both sides give the same scale, so the fit/fill toggle is hidden.
        if (imageHeight == imageWidth) {
            ivCropToggle.setVisibility(View.GONE);
        } else {
            ivCropToggle.setVisibility(View.VISIBLE);

            // Effectively final copies so the click lambda can capture the scales.
            float finalMinFitScale = minFitScale;
            float finalFillScale = fillScale;
            ivCropToggle.setOnClickListener(v -> {
                if (cropExpanded) {
                    fitCropImage(finalMinFitScale);
                } else {
                    fillCropImage(finalFillScale);
                }
            });
        }
    }

    /**
     * Back first closes the tagging layout if shown. Otherwise it leaves cropping and restores the
     * saved edit mode. Only outside both does it log a cancel event and close the screen.
     */
    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed()");

        RelativeLayout taggingLayout = findViewById(R.id.tagging_layout);
        if (taggingLayout.isShown()) {
            taggingLayout.setVisibility(View.GONE);
        } else {
            if (editMode == 2) {
                showCropper(false);
                editMode = previousEditMode;
            } else {
                SysApplication.instance.analytics.logEvent("CreationCancelTap");
                finish();
            }
        }
    }

    /**
     * Handles taps on several views by id. Any tap first hides an open cropper and resets editMode
     * to 0, so an unsaved crop is dropped and the button then reads post.
     */
    public void onClickButton(View v) {
        boolean keepFocus = false;

        setHeaderHidden(false);

        if (cropperView.getVisibility() == View.VISIBLE) {
            actionButton.setText(getResources().getText(R.string.post));

            showCropper(false);

            editMode = 0;
        }

        switch (v.getId()) {
            case R.id.notzz_photo_remove:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String msg = "";
                // NONE leaves the message empty.
                switch (mediaType) {
                    case PHOTO:
                        msg = getString(R.string.upload_dialog_content_remove_photo);
                        break;
                    case EMOJIS:
                        msg = getString(R.string.upload_dialog_content_remove_emoji);
                        break;
                    case VIDEO:
                        msg = getString(R.string.upload_dialog_content_remove_video);
                        break;
                }
                // With nothing attached the message is an empty string.
                builder.setMessage(msg);
                // As elsewhere, Cancel is the positive button and Yes is the neutral one.
                builder.setPositiveButton(R.string.upload_dialog_button_cancel,
                        (dialog, which) -> {
                            dialog.dismiss();
                        });
                builder.setNeutralButton(R.string.upload_dialog_button_yes,
                        (dialog, which) -> {
                            if (mediaType == MediaType.VIDEO) {
                                clearVideo();
                            } else {
                                clearPhoto();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.notzz_photo_preview:
                // The manager is fetched again if onCreate's lookup gave null.
                if (inputMethodManager == null) {
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Tapping an attached sticker reopens the sticker tab; other media reopen the
                // photo grid.
                if (mediaType == MediaType.EMOJIS) {
                    selectMediaTab(2);
                } else {
                    selectMediaTab(0);
                }
                break;

            case R.id.notzz_choose_photo_button: {
                AnalyticsTracker tracker = SysApplication.instance.analytics;
                EventParams event = new EventParams();
                event.setOption("album");
                // The option value records which media source was tapped.
                tracker.logEvent("CreationOptionTap", event);

                selectMediaTab(0);
                break;
            }
            case R.id.notzz_choose_video_button: {
                AnalyticsTracker tracker = SysApplication.instance.analytics;
                EventParams event = new EventParams();
                event.setOption("roll");
                tracker.logEvent("CreationOptionTap", event);

                checkStoragePermission();
                break;
            }
            case R.id.notzz_choose_record_video_button: {
                AnalyticsTracker tracker = SysApplication.instance.analytics;
                EventParams event = new EventParams();
                event.setOption("camera");
                tracker.logEvent("CreationOptionTap", event);

                openVideoCamera();
                break;
            }
            // Taps on the two text fields keep their focus; every other tap clears it below.
            case R.id.deep_link_editText:
                selectMediaTab(0);
                keepFocus = true;
                break;
            case R.id.upload_edittext:
                selectMediaTab(0);
                keepFocus = true;
                break;

            case R.id.notzz_choose_articon_button: {
                AnalyticsTracker tracker = SysApplication.instance.analytics;
                EventParams event = new EventParams();
                event.setOption("sticker");
                tracker.logEvent("CreationOptionTap", event);

                selectMediaTab(2);
                break;
            }
        }

        if (!keepFocus) {
            deepLinkEditText.clearFocus();
            uploadEditText.clearFocus();
        }
    }

    /**
     * Edit mode saved when cropping starts so back can restore it.
     */
    public int previousEditMode;

    /**
     * Index 0 shows the photo grid and 2 opens the sticker popup. Any other value hides both; only
     * 0 and 2 are passed in this code.
     */
    public final void selectMediaTab(int menuIndex) {
        if (menuIndex == 0) {
            choosePhotoButton.setSelected(true);
            photoGridView.setVisibility(View.VISIBLE);
        } else {
            choosePhotoButton.setSelected(false);
            photoGridView.setVisibility(View.GONE);
        }

        if (menuIndex == 2) {
            chooseArticonButton.setSelected(true);
            if (!stickerPopup.isShowing()) {
                stickerPopup.showPopup();
            }
        } else {
            chooseArticonButton.setSelected(false);
            if (stickerPopup.isShowing()) {
                stickerPopup.dismiss();
            }
        }
    }

    /**
     * Decodes the whole file into the preview and sets editMode to 0, so the next action tap posts
     * instead of cropping. It does not itself clear the previous media fields.
     */
    public final void showMediaPreview(String filePath, MediaType type) {
        mediaType = type;
        photoRemove.setVisibility(View.VISIBLE);

        photoPreview.setImageBitmap(BitmapFactory.decodeFile(filePath));

        actionButton.setText(getResources().getText(R.string.post));

        this.editMode = 0;
    }

    /**
     * The cropper and the preview scroll view are shown one at a time.
     */
    public final void showCropper(boolean show) {
        if (show) {
            cropperView.setVisibility(View.VISIBLE);
            svPreview.setVisibility(View.GONE);
        } else {
            cropperView.setVisibility(View.GONE);
            svPreview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores null and logs any Throwable from close, so a failing stream cannot interrupt the
     * save path that calls it.
     */
    public void closeQuietly(Closeable c) {

        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Throwable t) {
            Timber.e(t, "closeSilently(): Throwable error");
        }
    }

    /**
     * In crop mode (editMode 2) the tap saves the crop and attaches it. Otherwise it checks the
     * link, builds the upload data, starts the service and closes the screen.
     */
    public void onPostClick(View view) {
        boolean isImage;
        if (editMode == 2) {
            isImage = true;
            // Crops only once the view is laid out and not zoomed below its minimum; otherwise the
            // cropper stays open and nothing is attached.
            if (cropPhoto != null
                    && cropPhoto.getWidth() > 0
                    && cropPhoto.getHeight() > 0
                    && !(cropPhoto.getScale() < cropPhoto.getMinimumScale())) {
                // Takes a snapshot of what the view currently draws, at view size and with no
                // alpha, instead of working on the source bitmap.
                Bitmap croppedImage = Bitmap.createBitmap(
                        cropPhoto.getWidth(),
                        cropPhoto.getHeight(),
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(croppedImage);
                cropPhoto.draw(canvas);
                Rect displayedImageRect = UiUtil.getDisplayedImageRect(croppedImage, cropPhoto);

                // Pixels of the snapshot per pixel of the shown image. The snapshot is view-sized,
                // so this is view width over displayed image width.
                float actualToOriginalRatioX = (float) croppedImage.getWidth() / displayedImageRect.width();
                float actualToOriginalRatioY = (float) croppedImage.getHeight() / displayedImageRect.height();

                float cropLeft = Edge.LEFT.coordinate;
                float cropTop = Edge.TOP.coordinate;
                float cropRight = Edge.RIGHT.coordinate;
                float cropBottom = Edge.BOTTOM.coordinate;

                RectF matrixRectF = cropPhoto.getDisplayRect();
                // A crop edge left of the image is clamped to it, and the right edge moves back by
                // the image's left offset. For example, left 10, right 510 and image left 30 give
                // left 30 and right 480.
                if (cropLeft < matrixRectF.left) {
                    cropRight -= matrixRectF.left;
                    cropLeft = matrixRectF.left;
                }

                if (cropTop < matrixRectF.top) {
                    cropBottom -= matrixRectF.top;
                    cropTop = matrixRectF.top;
                }

                // Convert rectangle offsets to actual (original) values
                int xOffset = (int) ((cropLeft - displayedImageRect.left) * actualToOriginalRatioX);
                int yOffset = (int) ((cropTop - displayedImageRect.top) * actualToOriginalRatioY);

                // Width and height of the crop scaled into snapshot pixels, like the offsets
                // above.
                int actualCropWidth = (int) ((cropRight - cropLeft) * actualToOriginalRatioX);
                int actualCropHeight = (int) ((cropBottom - cropTop) * actualToOriginalRatioY);

                Bitmap realCroppedImage = Bitmap.createBitmap(
                        croppedImage,
                        xOffset,
                        yOffset,
                        actualCropWidth,
                        actualCropHeight
                );

                boolean saveCompressed = true;

                if (cropImageUri != null) {
                    OutputStream outputStream = null;

                    try {
                        // Writes a JPEG at quality 90 through the content resolver to
                        // cropImageUri, replacing the contents of tempPhotoFile.
                        outputStream = contentResolver.openOutputStream(cropImageUri);
                        if (outputStream != null) {
                            realCroppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                    } catch (FileNotFoundException e) {
                        Timber.e(e, "saveCropImage().FileNotFoundException: ");
                        saveCompressed = false;
                    } finally {
                        closeQuietly(outputStream);
                    }

                    // The cut bitmap is recycled only after a save attempt without
                    // FileNotFoundException.
                    if (saveCompressed) {
                        realCroppedImage.recycle();
                    }
                } else {
                    Timber.e("saveCropImage():not defined image url");
                    saveCompressed = false;
                }

                // A failed save leaves the cropper open, because isImage stays false.
                if (!saveCompressed) {
                    isImage = false;
                }
            } else {
                isImage = false;
            }

            if (isImage) {
                // photoPath is set to the saved crop path inside the call, so the preview and the
                // later upload use the same file.
                showMediaPreview(photoPath = cropImagePath, MediaType.PHOTO);
                showCropper(false);
            }
        } else {
            // A repeat tap after the service has started does nothing.
            if (!uploadInProgress) {
                if (mediaType == MediaType.NONE) {
                    ToastUtil.makeText(this, getResources().getText(R.string.feed_upload_must), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    String deepLink = deepLinkEditText.getText().toString().trim();
                    String newDeepLink = "";
                    try {
                        String scheme = new URI(deepLink).getScheme();
                        if (scheme == null) {
                            scheme = "https";
                        }
                        boolean replaced = false;
                        String output = deepLink;
                        String regex = "^(http|https)://.*$";

                        // Strip repeated scheme prefixes, then put a single one back
                        while (output.matches(regex)) {
                            replaced = true;
                            output = output.replaceFirst("^(http|https)://", "");
                        }

                        if (replaced) {
                            output = scheme + "://" + output;
                        }
                        newDeepLink = output;
                    } catch (Exception e) {
                        Timber.e(e, "validateUrl - url: %s", deepLink);
                    }

                    Timber.d("uploadContent - deepLink: %s", newDeepLink);

                    // An empty link or the app's default link skips the checks below and is sent
                    // as is.
                    if (!TextUtils.isEmpty(newDeepLink) && !PostHelper.isDefaultDeepLink(newDeepLink)) {
                        if (newDeepLink.startsWith("Http")) {
                            newDeepLink = newDeepLink.replaceFirst("Http", "http");
                        }

                        // A link with no scheme, such as "x.com", stops the upload with a format
                        // toast. A bare scheme is sent as an empty link.
                        if (!newDeepLink.startsWith("http://")
                                && !newDeepLink.startsWith("https://")) {
                            ToastUtil.makeText(this,
                                    getResources().getText(R.string.link_format_check),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else if (newDeepLink.equals("http://") || newDeepLink.equals("https://")) {
                            newDeepLink = "";
                        }
                    }

                    //update text or photo
                    uploadInProgress = true;

                    // Null fields go out as empty strings. The tags are the JSON text of
                    // mentionTags.
                    FeedUpload.UpdateData updateData = new FeedUpload.UpdateData();
                    updateData.setEmojiName(emojiName == null ? "" : emojiName);
                    updateData.setDeepLink(newDeepLink);
                    updateData.setTags(mentionTags == null ? "" : mentionTags.toString());
                    updateData.setPostType(String.valueOf(postAudience));
                    // The leading space lines up with the space tag added in onCreate.
                    updateData.setContent(mentionTags == null ? uploadEditText.getText().toString() : " " + uploadEditText.getText().toString());
                    updateData.setMediaType(mediaType);
                    // Stars are sent for every audience, not only for paying to view.
                    updateData.stars = creditAmount * 148;

                    // A video sends its trimmed path; a photo or sticker sends photoPath. A
                    // sticker is identified by emojiName.
                    if (mediaType == MediaType.VIDEO) {
                        updateData.setFilePath(videoPath != null ? videoPath : "");
                    } else {
                        updateData.setFilePath(photoPath != null ? photoPath : "");
                    }

                    AnalyticsTracker tracker = SysApplication.instance.analytics;
                    EventParams event = new EventParams();
                    event.forPost(updateData);
                    tracker.logEvent("CreationPostTap", event);
                    // The upload runs in FeedUploadService, so this screen can close right away.
                    startService(new Intent(this, FeedUploadService.class)
                            .putExtra("updateData", updateData));

                    // Once the user has chosen never to be reminded, the screen closes at once;
                    // otherwise the reminder dialog closes it through its callback.
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("backgroundUploadNeverRemind", false)) {
                        finish();
                    } else {
                        UiUtil.createReminderDialog(this, getString(R.string.UploadReminder), this::finish).show();
                    }
                }
            }
        }
    }

    /**
     * Changes only the minimum zoom, then has the attacher re-apply its limits to the current
     * image.
     */
    public final void fitCropImage(float minFitScale) {
        cropExpanded = false;

        // Give a fit image
        cropPhoto.setMinimumScale(minFitScale);

        cropPhoto.attacher.update();
    }

    /**
     * Same as fitCropImage but with the fill scale, so the image can be zoomed out further.
     */
    public final void fillCropImage(float fillScale) {
        cropExpanded = true;

        // Give a fill image
        cropPhoto.setMinimumScale(fillScale);

        cropPhoto.attacher.update();
    }

    /**
     * Resolves the URI to a file path. It swaps this app's internal files directory prefix for the
     * external storage root, so "<filesDir>/a.mp4" becomes "<external root>/a.mp4". It then opens
     * the trimmer, which returns TRIMMER_VIDEO_PATH to onActivityResult.
     */
    public final void openTrimmer(Uri selectedUri) {
        String filePath = UiUtil.getPath(NotzzUploadActivity.this, selectedUri);
        Timber.d("path: " + filePath + ", \nuri: " + selectedUri);

        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.makeText(this,
                    getResources().getText(R.string.ErrorMsgSelectFileFromOtherPicker),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        filePath = filePath.replace(getFilesDir().getAbsolutePath(), Environment.getExternalStorageDirectory().getAbsolutePath());
        Timber.d("path: " + filePath);

        Intent intent = new Intent(this, TrimmerActivity.class);
        intent.putExtra("EXTRA_VIDEO_PATH", filePath);
        startActivityForResult(intent, ACTIVITY_REQUEST_TRIM_VIDEO);
    }

    /**
     * Opens the system document picker for local video files only; onActivityResult handles the
     * result.
     */
    public final void pickVideoFromDocuments() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.setType("video/*");
        String[] mimeTypes = {"video/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        startActivityForResult(intent, ACTIVITY_REQUEST_PICK_VIDEO);
    }

    /**
     * Only RESULT_OK results are handled, apart from the trimmer's own failure code. Other cancels
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ACTIVITY_REQUEST_CAPTURE_PHOTO) {
                loadCapturedPhoto();
            } else if (requestCode == ACTIVITY_REQUEST_PICK_VIDEO) {
                // Stays true when there is no data, no URI or no MIME type, which shows the
                // "cannot retrieve" toast. A non-video type or an unresolvable path shows a
                // different toast.
                boolean isOtherPickerSelected = true;
                if (data != null) {
                    Uri selectedUri = data.getData();
                    if (selectedUri != null) {
                        ContentResolver cR = getContentResolver();
                        String type = cR.getType(selectedUri);

                        if (!TextUtils.isEmpty(type)) {
                            isOtherPickerSelected = false;
                            String filePath = UiUtil.getPath(NotzzUploadActivity.this, selectedUri);
                            Timber.i("selectedUri: " + selectedUri);
                            Timber.i("filePath: " + filePath + ", \ntype: " + type);

                            if (type.contains("video") && !TextUtils.isEmpty(filePath)) {
                                openTrimmer(selectedUri);
                            } else {
                                ToastUtil.makeText(this,
                                        getResources().getText(R.string.ErrorMsgSelectFileFromOtherPicker),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                if (isOtherPickerSelected) {
                    ToastUtil.makeText(this,
                            getResources().getText(R.string.err_feed_upload_cannot_retrieve_selected_video),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == ACTIVITY_REQUEST_CAPTURE_VIDEO) {
                // File.length is 0 for a missing file too, so a cancelled or empty recording gets
                // a toast instead of the trimmer.
                if (videoCaptureFile != null && videoCaptureFile.length() > 0) {
                    openTrimmer(Uri.fromFile(videoCaptureFile));
                } else {
                    ToastUtil.makeText(this,
                            getResources().getText(R.string.ErrorMsgSelectFileFromOtherPicker),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == ACTIVITY_REQUEST_TRIM_VIDEO) {
                // The trimmed path becomes the attached video. Photo preview is swapped for the
                // video view, and onPrepared starts playback once setVideoURI loads it.
                videoPath = data.getStringExtra("TRIMMER_VIDEO_PATH");
                mediaType = MediaType.VIDEO;

                actionButton.setText(getResources().getText(R.string.post));

                photoPreview.setVisibility(View.GONE);

                videoPreview.setVisibility(View.VISIBLE);
                photoRemove.setVisibility(View.VISIBLE);
                videoPreview.setVideoURI(Uri.parse(videoPath));
            }
        } else if (requestCode == ACTIVITY_REQUEST_TRIM_VIDEO && resultCode == ACTIVITY_REQUEST_TRIM_VIDEO_FAILED) {
            ToastUtil.makeText(this,
                    getResources().getText(R.string.ErrorMsgSelectFileFromOtherPicker),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A grant re-runs the step that asked; a denial or an empty result does nothing. For storage
     * only the first result is checked, but checkStoragePermission checks both permissions again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                }
                break;
            }

            case REQUEST_VIDEO_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openVideoCamera();
                }
                break;
            }

            case REQUEST_PHOTO_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page-view event each time the screen comes to the front, not only on first open.
        SysApplication.instance.analytics.logEvent("CreationPV");
    }

    @Override
    public void onDestroy() {
        // Both popups are dismissed so their windows are not left attached after the activity is
        // destroyed.
        if (stickerPopup != null) {
            stickerPopup.dismiss();
        }

        if (postToPopup != null) {
            postToPopup.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Mention handling is released whenever the screen is paused.
        MentionHelper.getInstance().release();
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Timber.d("Video.onPrepared()");

        // Starts playback without waiting for the user.
        videoPreview.start();
    }
}
