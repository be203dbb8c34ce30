/*
 * Shows one fan-feed post, found by the "fanFeedId" intent extra, and handles the actions taken on
 * it. The screen includes the post's media, article text, up to three comments, top-fan slots and
 * the signed-in user's own star count. onCreate binds the views and reads the cached post.
 * onResume then either renders it through populateViews or fetches it with loadPost, which caches
 * the result and then renders. Boosting, deleting, hiding, blocking and translating go through
 * static helpers and callback objects that receive this activity, and they write back into the
 * shared post field and the views. Actions that need a signed-in user are parked in pendingAction
 * while a login screen is shown, and the EventBus LoginEvent handler reacts to the login outcome.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.main.core.ui.BaseActivity;
import app.music.core.main.BlockCallback;
import app.music.core.main.BoostCallback;
import app.music.core.main.DeleteCallback;
import app.music.core.main.HideCallback;
import app.music.core.main.ImageControllerListener;
import app.music.core.main.SubscribeCallback;
import app.music.core.main.ThumbnailListener;
import app.music.core.main.TranslateCallback;
import app.music.core.main.VideoErrorListeners;
import app.music.core.main.action.PendingAction;
import app.music.common.base.event.LoginEvent;
import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import app.music.core.main.util.BoostManager;
import app.music.core.main.util.ConfirmDialogListener;
import app.music.core.main.util.ImageSizer;
import app.music.core.main.util.PostHelper;
import app.music.core.main.util.SessionUtil;
import core.client.shared.ui.helper.ToastUtil;
import app.music.core.main.util.TranslateType;
import app.music.core.main.util.boost.BoostAction;
import app.music.core.main.util.boost.BoostResultListener;
import app.music.core.main.util.extras.CommentExtras;
import app.music.core.main.util.task.DelayedTask;
import app.music.core.main.util.text.SpannableFormatter;
import app.music.core.main.video.VideoPlayer;
import app.music.core.main.video.VideoPlayerManager;
import app.shared.core.config.ConfigManager;
import app.music.common.permission.PermissionCallbacks;
import core.client.shared.util.UiUtil;

import quarador.android01.a821nehasharma.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.analytics.EventParams;
import lib.support.outline.Outlines;
import common.zoom.core.OnDoubleTapListener;
import common.zoom.core.OnLongPressListener;
import common.zoom.core.OnZoomClickListener;
import common.zoom.core.OnZoomListener;
import common.zoom.core.helper.ZoomHelper;

import lib.shared.app.support.permission.PermissionHelper;
import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public class FanFeedSingleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PermissionCallbacks {
    @BindView(R.id.notzz_comment_layout)
    public View vCommentLayout;
    @BindView(R.id.notzz_like_layout)
    public View vLikeLayout;
    @BindView(R.id.my_star_layout)
    public View vMyLayout;
    @BindView(R.id.fan_layout_1)
    public View vFan1;
    @BindView(R.id.fan_layout_2)
    public View vFan2;
    @BindView(R.id.fan_layout_3)
    public View vFan3;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.image_group_view)
    public RelativeLayout vImageGroup;
    @BindView(R.id.tvAuthorName)
    public TextView tvAuthorName;
    @BindView(R.id.my_icon)
    public ImageView ivMyAvatar;
    @BindView(R.id.my_sub_icon)
    public ImageView ivMyBadge;
    @BindView(R.id.main_image)
    public SimpleDraweeView ivMainImage;
    @BindView(R.id.video_group)
    public RelativeLayout vVideoGroup;
    @BindView(R.id.video_layout)
    public AspectRatioFrameLayout flVideo;
    @BindView(R.id.video_thumbnail)
    public SimpleDraweeView ivVideoThumbnail;
    @BindView(R.id.video_play)
    public ImageView ivVideoPlay;
    @BindView(R.id.notzz_artist_icon)
    public ImageView ivAuthorAvatar;
    @BindView(R.id.notzz_share_time)
    public TextView tvPostTime;
    @BindView(R.id.subscribe_badge)
    public ImageView ivSubscribeBadge;
    @BindView(R.id.caption)
    public TextView tvArticle;
    @BindView(R.id.feed_translate)
    public TextView tvTranslate;
    @BindView(R.id.tvViewComments)
    public TextView tvViewComments;
    @BindView(R.id.sticker_3)
    public ImageView ivSticker3;
    @BindView(R.id.sticker_2)
    public ImageView ivSticker2;
    @BindView(R.id.sticker_1)
    public ImageView ivSticker1;
    @BindView(R.id.comment_3)
    public TextView tvComment3;
    @BindView(R.id.comment_2)
    public TextView tvComment2;
    @BindView(R.id.comment_1)
    public TextView tvComment1;
    @BindView(R.id.notzz_like_count)
    public TextView tvStarCount;
    @BindView(R.id.notzz_comment_count)
    public TextView tvCommentCount;
    @BindView(R.id.notzz_like_image)
    public ImageView ivStar;
    @BindView(R.id.notzz_like_shining_image)
    public ImageView ivImageShiningStar;
    @BindView(R.id.video_notzz_like_shining_image)
    public ImageView ivVideoShiningStar;
    @BindView(R.id.my_star_count)
    public TextView tvMyStar;
    @BindView(R.id.image_progress_bar)
    public ProgressBar pbImage;
    @BindView(R.id.video_progress_bar)
    public ProgressBar pbVideo;
    @BindView(R.id.pbTranslate)
    public ProgressBar pbTranslate;
    @BindView(R.id.notzz_id)
    public TextView tvId;
    @BindView(R.id.post_type)
    public TextView tvPostType;
    @BindView(R.id.star_board_progress)
    public AVLoadingIndicatorView pbLoadStarBoard;
    @BindView(R.id.see_more_fans_button)
    public ImageView ivSeeStarBoard;
    @BindView(R.id.fan_avatar_1)
    public ImageView ivFanAvatar1;
    @BindView(R.id.fan_avatar_2)
    public ImageView ivFanAvatar2;
    @BindView(R.id.fan_avatar_3)
    public ImageView ivFanAvatar3;
    @BindView(R.id.fan_badge_1)
    public ImageView ivFanBadge1;
    @BindView(R.id.fan_badge_2)
    public ImageView ivFanBadge2;
    @BindView(R.id.fan_badge_3)
    public ImageView ivFanBadge3;
    @BindView(R.id.fan_star_1)
    public TextView tvFanStar1;
    @BindView(R.id.fan_star_2)
    public TextView tvFanStar2;
    @BindView(R.id.fan_star_3)
    public TextView tvFanStar3;
    @BindView(R.id.feed_share_social_image)
    public ImageView ivShare;
    @BindView(R.id.artist_repost_image)
    public ImageView ivRepostButton;
    @BindView(R.id.more_image)
    public ImageView ivMoreButton;

    /**
     * Rebuilds and reshows the boost popup; the boost listeners below call it when a failure
     * carries the "isNoCredit" key.
     */
    public static void reopenBoostMenu(FanFeedSingleActivity activity) {
        activity.showBoostPopup();
    }

    /**
     * Pushes post.starCount, getTopFans() and boostLevel into the views as they stand at the time
     * of the call, so it shows nothing new unless post was updated beforehand; post must be
     * non-null.
     */
    public static void refreshBoostStatus(FanFeedSingleActivity activity) {
        activity.tvStarCount.setText(String.valueOf(activity.post.starCount));
        List<FanEntry> fans = activity.post.getTopFans();
        activity.updateFanViews(fans);
        activity.updateMyStar(activity.post.boostLevel);
    }

    /**
     * Uses the generic loading text; because showLoadingDialog ignores a show request while a
     * dialog exists, repeated ITEM_TAP or LOADING_ON calls never stack a second dialog.
     */
    public static void setLoading(FanFeedSingleActivity activity, boolean loading) {
        activity.showLoadingDialog(loading, activity.getString(R.string.list_footer_loading));
    }

    /**
     * Drops the post from the app-wide cache, shows the deleted toast, closes the loading dialog
     * opened by deletePost and finishes the activity, in that order.
     */
    public static void handleDeleted(FanFeedSingleActivity activity) {
        SysApplication.instance.fanFeedCache.remove(activity.post);
        ToastUtil.makeTextRes(SysApplication.instance, R.string.DeletedSuccessFully, Toast.LENGTH_SHORT).show();
        activity.showLoading(false);
        activity.finish();
    }

    /**
     * The view argument is not used; the text, such as the video URL in developer mode, is shown
     * as a long toast against the application context.
     */
    public static void showTextToast(String text, View v) {
        ToastUtil.makeText(SysApplication.instance, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the loading dialog before the request; it stays up until something calls
     * showLoading(false), and DeleteCallback is handed this activity to act on the result.
     */
    public static void deletePost(FanFeedSingleActivity activity, FanFeed fanFeedBean) {
        Timber.i("doDeletePost()");
        activity.showLoading(true);
        FeedApi fanFeedApi = FeedApi.getInstance();
        fanFeedApi.deletePost(fanFeedBean.id, new DeleteCallback(activity));
    }

    /**
     * Same shape as deletePost, but HideCallback also receives the post being hidden.
     */
    public static void hidePost(FanFeedSingleActivity activity, FanFeed fanFeedBean) {
        Timber.i("doHidePost()");
        activity.showLoading(true);
        FeedApi fanFeedApi = FeedApi.getInstance();
        fanFeedApi.hidePost(fanFeedBean.id, new HideCallback(activity, fanFeedBean));
    }

    /**
     * Reports the post's author with the reason picked in showBlockDialog; this path uses the
     * longer-wait message instead of the generic loading text.
     */
    public static void blockUser(FanFeedSingleActivity activity, FanFeed fanFeedBean, String reason) {
        activity.showLoadingDialog(true, activity.getString(R.string.OAInitWaitLongerMsg));
        PostHelper.reportUser(fanFeedBean.authorId, reason, new BlockCallback(activity));
    }

    /**
     * Static entry to toggleTranslate for code that only holds the activity reference.
     */
    public static void onSwitchTranslate(FanFeedSingleActivity activity, FanFeedContent content, String authorName) {
        activity.toggleTranslate(content, authorName);
    }

    /**
     * Read from the blocked-user cache when the activity object is constructed, before onCreate;
     * bindComment checks every comment author against it.
     */
    public Set<Long> blockedUserIds = SysApplication.instance.blockedUserCache.getIds();

    /**
     * Kept so showBoostPopup can reuse a popup that is still showing and onDestroy can dismiss it.
     */
    public PopupWindow boostPopup;
    /**
     * At most one loading dialog exists at a time; showLoadingDialog creates it and sets it back
     * to null when it hides it.
     */
    public ProgressDialog loadingDialog;

    /**
     * Id from the intent; onCreate finishes the screen when it is missing or not positive, so the
     * rest of the screen only runs with a positive id.
     */
    public long fanFeedId;
    /**
     * The post being shown, from the app-wide cache or from loadPost; null until one of them
     * supplies it, and replaced by onPostUpdated when the cache publishes an object with the same
     * id.
     */
    public FanFeed post;

    /**
     * Star-board failures since the last success; loadStarBoard retries only while it is below 3.
     */
    public int retryCount;
    /**
     * Guards loadPost against overlapping fetches, such as a swipe refresh while the first load is
     * still running; only the fetch callbacks clear it.
     */
    public boolean isLoadingPost;
    /**
     * Set from the intent and consumed on the first window focus so the boost popup opens only
     * once.
     */
    public boolean showSuperstarExplain;

    /**
     * True between a first media tap and the end of its 250 ms window; a second tap inside the
     * window sees it and becomes a boost.
     */
    public boolean tapPending;
    /**
     * Action saved before a signed-out user is sent to login; a login failure event clears it.
     */
    public PendingAction pendingAction;

    /**
     * The layout and title are set before the id check, and ButterKnife.bind comes after it. An
     * early finish therefore leaves the fields unbound, but finish() inside onCreate skips onStart
     * and onResume, and onDestroy touches no bound view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanfeed_single);
        setupTitle(R.string.FanFeed, false);

        Intent intent = getIntent();
        fanFeedId = intent.getLongExtra("fanFeedId", 0);

        if (fanFeedId <= 0) {
            Timber.w("fanFeedId: " + fanFeedId);
            finish();
            return;
        }

        ButterKnife.bind(this);

        showSuperstarExplain = intent.getBooleanExtra("isPopupSuperstarExplain", false);

        // Both observers are tied to this activity as lifecycle owner; a cache update only swaps
        // the post field, while a blocked-user change re-binds the comment rows.
        SysApplication.instance.fanFeedCache.updates.observe(this, this::onPostUpdated);
        SysApplication.instance.blockedUserCache.changes.observe(this, v -> refreshComments());

        // May be null when the post was never cached; onResume then fetches it.
        post = SysApplication.instance.fanFeedCache.get(fanFeedId);

        // Turns the see-more arrow around for right-to-left layouts.
        if (SysApplication.instance.isRtl()) {
            ivSeeStarBoard.setRotation(180f);
        }

        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The media area starts as a square of screen width, e.g. 1080 x 1080 px on a 1080 px wide
        // screen; populateViews later replaces the group's height for image posts.
        int imageSize = SysApplication.instance.getScreenWidth();
        ImageSizer imageSizer = SysApplication.instance.imageSizer;
        imageSizer.setSize(vImageGroup, imageSize, imageSize);
        imageSizer.setSize(ivMainImage, imageSize, imageSize);

        Outlines.withPlaceholder(Glide.with(this).load(SessionUtil.getAvatarUrl()),
                R.drawable.default_avatar).into(ivMyAvatar);

        // Hides the star icons and counts in all three top-fan slots; bindFanView still writes the
        // counts, which stay invisible.
        if (ConfigManager.features.hideStarCounts) {
            findViewById(R.id.star_1).setVisibility(View.GONE);
            findViewById(R.id.star_2).setVisibility(View.GONE);
            findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }

        // The check is needed because EventBus throws when the same subscriber registers twice;
        // onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Timber.d("[EventBus] register - onViewCreated()");
        }
    }

    /**
     * Runs on every return to the screen, so coming back from comments or a boost redraws from the
     * current post object; without a cached post it fetches instead.
     */
    @Override
    public void onResume() {
        Timber.i("onResume()");
        super.onResume();

        if (post == null) {
            Timber.d("SysApplication cache fanFeedBean == null");
            loadPost();
        } else {
            populateViews();
        }
    }

    /**
     * Stops the shared video player before the activity leaves the foreground, so playback does
     * not continue behind another screen.
     */
    @Override
    public void onPause() {
        VideoPlayerManager videoManager = VideoPlayerManager.getInstance();
        if (videoManager != null) {
            videoManager.stop();
        }
        super.onPause();
    }

    /**
     * Dismisses windows owned by this activity before it is destroyed, since Android reports a
     * leaked window for a dialog or popup still showing at that point.
     */
    @Override
    public void onDestroy() {
        if (boostPopup != null) {
            boostPopup.dismiss();
            boostPopup = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Timber.d("[EventBus] unregister - onDestroyView()");
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Show the superstar explanation once, on the first window focus.
        if (hasFocus && showSuperstarExplain) {
            // Both flags are cleared before waiting, so a later focus gain, e.g. after a dialog
            // closes, cannot open the popup again; onBoostReady is passed as the callback and
            // ignores its anchor.
            showSuperstarExplain = false;
            SysApplication.instance.setSuperstarExplainPending(false);
            PostHelper.runWhenReady(this, this::onBoostReady);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Request code 201 is the only one acted on; any other granted request is ignored, and denials
     * are ignored entirely.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 201) {
            PostHelper.openSuperstarPage(this);
        }
    }

    /**
     * Hands the raw result to PermissionHelper with this activity as the PermissionCallbacks
     * receiver, which leads to the two methods above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Swipe-to-refresh reuses loadPost; since the spinner is already refreshing, loadPost skips
     * the loading dialog.
     */
    @Override
    public void onRefresh() {
        loadPost();
    }

    /**
     * Keeps only the latest action; an earlier one that never ran is overwritten.
     */
    public void setPendingAction(PendingAction runnable) {
        pendingAction = runnable;
    }

    public final void showLoading(boolean show) {
        showLoadingDialog(show, getString(R.string.list_footer_loading));
    }

    /**
     * A show request does nothing if a dialog already exists, so an existing dialog's message is
     * never changed. A hide request dismisses the dialog only while it is showing. Touching
     * outside the dialog does not close it.
     */
    public final void showLoadingDialog(boolean show, String message) {
        if (show) {
            if (loadingDialog != null) {
                return;
            }
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCanceledOnTouchOutside(false);
            UiUtil.showDialog(loadingDialog);

        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Duplicate calls while a fetch runs are dropped. Both outcomes clear the dialog, the swipe
     * spinner and the in-flight flag. A failure, or a response that is not a FanFeedPost, shows
     * the deleted-post toast and closes the screen.
     */
    public final void loadPost() {
        if (isLoadingPost) {
            return;
        }
        isLoadingPost = true;

        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading(true);
        }

        FeedApi.getInstance().fetchPost(fanFeedId, new ApiCallback() {
            @Override
            public void onError(Object error) {
                setLoading(FanFeedSingleActivity.this, false);
                swipeRefreshLayout.setRefreshing(false);
                isLoadingPost = false;
                ToastUtil.makeText(FanFeedSingleActivity.this,
                        getResources().getText(R.string.DisplayPostDeletedStatus), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof FanFeedPost) {
                    // The converted post becomes both the shared field and the cache entry in one
                    // step, then the views are redrawn from it.
                    SysApplication.instance.fanFeedCache.put(post = PostHelper.toFanFeed((FanFeedPost) object));
                    setLoading(FanFeedSingleActivity.this, false);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoadingPost = false;
                    populateViews();
                } else {
                    onError(object);
                }
            }
        });
    }

    // Shows the shining star for one second, then boosts the post.
    public final void flashShiningStar(boolean isVideo) {
        // The boost starts right away through boostFirst; the DelayedTask only hides the star
        // again after 1000 ms, so the animation and the boost request run side by side. The video
        // star is used only when the tap came from the player frame.
        View shiningStarView = isVideo ? ivVideoShiningStar : ivImageShiningStar;
        shiningStarView.setVisibility(View.VISIBLE);

        new DelayedTask(() -> shiningStarView.setVisibility(View.GONE))
                .execute(1000);

        boostFirst();
    }

    /**
     * The anchor is ignored; the boost popup always opens at the bottom of the screen.
     */
    public void onBoostReady(View anchor) {
        showBoostPopup();
    }

    /**
     * No-op until post is loaded. A user with boostLevel 0 gets a direct first boost of 1 star,
     * built on a record with 0 spent stars, and BoostCallback handles the result. Any other level
     * opens the full popup instead.
     */
    public final void boostFirst() {
        if (post == null) {
            return;
        }

        if (post.boostLevel == 0) {
            Timber.i("doFirstBoost()");
            BoostManager.getInstance().boost(getBoostRecord(post.id, 0), 1, new BoostCallback(this));

        } else {
            showBoostPopup();
        }
    }

    /**
     * Wires the pinch-zoom helper for a media view. A single tap opens comments, a double tap
     * flashes the star and boosts, and a long press asks to delete, which showDeleteDialog filters
     * by role. Zoom start logs an analytics event. checkNotStarted() runs before each listener is
     * assigned. The post id is set only for video, and callers must call enable() on the result.
     */
    public final ZoomHelper buildPostPopup(boolean isVideo, View anchor, FanFeed fanFeedBean) {
        ZoomHelper popup = new ZoomHelper(this);

        popup.contentView = anchor;
        popup.setCountVisible(false);

        OnZoomClickListener postClickListener = v -> UiUtil.openComments(this, fanFeedBean, null);
        popup.checkNotStarted();
        popup.clickListener = postClickListener;

        // Always passes false, so the image-side star flashes even when the helper wraps the video
        // frame.
        OnDoubleTapListener doubleTapListener = v -> flashShiningStar(false);
        popup.checkNotStarted();
        popup.doubleTapListener = doubleTapListener;

        OnLongPressListener longPressListener = v -> showDeleteDialog(fanFeedBean);
        popup.checkNotStarted();
        popup.longPressListener = longPressListener;

        OnZoomListener zoomListener = new OnZoomListener() {
            @Override
            public void onInteractionStart() {
            }
            @Override
            public void onZoomEnded(View view) {
                Timber.d("View ended zooming");
            }
            @Override
            public void onInteractionEnd() {
            }
            @Override
            public void onZoomStarted(View view) {
                Timber.d("View started zooming");
                SysApplication.instance.analytics.logEvent("FanPostPinch",
                        new EventParams()
                                .forPost(fanFeedBean));
            }
        };
        popup.checkNotStarted();
        popup.zoomListener = zoomListener;

        if (isVideo) {
            popup.setPostId(fanFeedBean.id);
        }
        return popup;
    }

    /**
     * Requests the board for this one post with the app page size and reads its list from the map
     * keyed by post id. A failure retries recursively while retryCount is below 3, so four
     * straight failures stop with retryCount at 3, and only a later success resets it. Exceptions
     * thrown while building the request are logged and not retried.
     */
    public final void loadStarBoard(long postId) {
        try {
            FeedApi fanFeedApi = FeedApi.getInstance();

            fanFeedApi.fetchStarBoards(
                    Collections.singletonList(postId),
                    SysApplication.instance.getPageSize(),
                    new ApiCallback() {
                        @Override
                        public void onError(Object error) {
                            if (retryCount < 3) {
                                ++retryCount;
                                loadStarBoard(postId);
                            }
                        }

                        @Override
                        public void onSuccess(Object object) {
                            retryCount = 0;
                            // With no entry for this post the spinner keeps showing and
                            // starBoardLoaded stays false, so the next populateViews asks again.
                            List<FanEntry> fans = (List) PostHelper.toStarBoardMap((List) object).get(postId);
                            if (fans != null) {
                                post.fans = fans;
                                post.starBoardLoaded = true;

                                pbLoadStarBoard.setVisibility(View.GONE);
                                updateFanViews(post.getTopFans());
                            }
                        }
                    });

        } catch (Exception e) {
            Timber.e(e, "getData - Exception: ");
        }
    }

    /**
     * Looks up this user's cached fan entry for the post under key 1, or creates and caches a
     * default one. It then overwrites stars with spentStars on every call: boostFirst passes 0 and
     * showBoostPopup passes the current boost level.
     */
    public final FanEntry getBoostRecord(long postId, int spentStars) {
        FanEntry record = SysApplication.instance.getFanEntry(1, postId, SessionUtil.getUserId());

        if (record == null) {
            record = new FanEntry();
            record.postId = postId;
            record.userId = SessionUtil.getUserId();
            record.initDefaults();
            SysApplication.instance.putFanEntry(1, postId, SessionUtil.getUserId(), record);
        }

        record.stars = spentStars;
        return record;
    }

    /**
     * Renders the whole screen from post in this order: debug labels, video or image media, top
     * fans and own stars, author row, article and translate link, comments and counts, action
     * buttons. It ends with a star-board fetch when the board is not loaded yet.
     */
    public final void populateViews() {
        Timber.d("initData(): " + post);

        if (post == null) {
            showLoading(false);
            ToastUtil.makeText(this, getResources().getText(R.string.DisplayPostDeletedStatus), Toast.LENGTH_SHORT).show();
            finish();
        }

        final FanFeed fanFeedBean = post;

        // Developer mode exposes the numeric id and post type; tapping the type shows the video
        // URL when the post has one.
        if (SysApplication.instance.isDeveloperMode()) {
            tvId.setText(String.valueOf(fanFeedBean.id));
            tvId.setVisibility(View.VISIBLE);
            tvPostType.setText(fanFeedBean.getPostType());
            tvPostType.setVisibility(View.VISIBLE);
            final String videoUrl = fanFeedBean.videoUrl;

            if (!TextUtils.isEmpty(videoUrl)) {
                tvPostType.setOnClickListener(v -> showTextToast(videoUrl, v));
            }
        }

        // mediaType 1 and 2 both take the video path; every other value, including 0, is handled
        // as an image post.
        if (fanFeedBean.mediaType == 1 || fanFeedBean.mediaType == 2) {
            vImageGroup.setVisibility(View.GONE);
            vVideoGroup.setVisibility(View.VISIBLE);

            // A long press on either the player frame or the thumbnail leads to the delete flow.
            attachLongPressHandler(flVideo, fanFeedBean);
            attachLongPressHandler(ivVideoThumbnail, fanFeedBean);

            // The player comes from the shared manager, keyed by post id, and is moved into this
            // frame; a View may have only one parent, so it is first detached from wherever it was
            // last added.
            if (SysApplication.autoPlayVideo) {
                VideoPlayerManager videoManager = VideoPlayerManager.getInstance();
                videoManager.videoSource = fanFeedBean.videoSource;
                VideoPlayer videoPlayer = videoManager.getPlayer(fanFeedBean.id);
                ViewGroup parent = (ViewGroup) videoPlayer.getParent();

                if (parent != null) {
                    parent.removeView(videoPlayer);
                }

                flVideo.addView(videoPlayer);

                // The thumbnail and spinner stay up until the prepared callback turns loading off
                // and starts playback; the zoom helper is attached to the player frame only at
                // that point.
                videoPlayer.showLoading(true, ivVideoThumbnail, pbVideo, flVideo);

                videoPlayer.setVideoURI(Uri.parse(fanFeedBean.videoUrl));

                videoPlayer.setOnPreparedListener(() -> {
                    videoPlayer.showLoading(false, ivVideoThumbnail, pbVideo, flVideo);
                    videoPlayer.play();
                    videoManager.setPlaying(true);

                    videoManager.play();

                    ZoomHelper popup = buildPostPopup(true, flVideo, fanFeedBean);
                    popup.enable();
                });

                // At the end the video rewinds and the manager stops, so it does not loop.
                videoPlayer.setOnCompletionListener(() -> {
                    videoPlayer.rewind();
                    videoManager.stop();
                });

                videoPlayer.setOnErrorListener(VideoErrorListeners.NO_OP);

            } else {
                // Without autoplay the thumbnail, spinner and play icon are shown, and the zoom
                // helper wraps the thumbnail instead of a player.
                ivVideoThumbnail.setVisibility(View.VISIBLE);
                pbVideo.setVisibility(View.VISIBLE);
                ivVideoPlay.setVisibility(View.VISIBLE);
                ZoomHelper popup = buildPostPopup(false, ivVideoThumbnail, fanFeedBean);
                popup.enable();
            }

            String thumbnailUrl = fanFeedBean.thumbnailUrl;
            Timber.d("showVideoThumbnail - thumbnailUrl: " + thumbnailUrl + ", id: " + fanFeedBean.id);

            // Height is adjusted only when both dimensions are known; with a zero the thumbnail
            // keeps its current layout height.
            if (fanFeedBean.width != 0 && fanFeedBean.height != 0) {
                adjustVideoHeight(ivVideoThumbnail, fanFeedBean.width, fanFeedBean.height);
            }

            RequestBuilder<Drawable> glideRequest = Glide.with(this).load(thumbnailUrl);
            glideRequest.listener(new ThumbnailListener(this));
            glideRequest.into(ivVideoThumbnail);

        } else {
            vVideoGroup.setVisibility(View.GONE);

            // If image not available, hide the image group. Otherwise, show the image group and set its dimensions & listener.
            String imageUrl = fanFeedBean.imageUrl;
            // Only URLs starting with "http", which includes https, are loaded; an empty URL or
            // any other scheme hides the image area.
            if (TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
                vImageGroup.setVisibility(View.GONE);
            } else {
                // The group height changes from the square size set in onCreate to the app's
                // default image height.
                ViewGroup.LayoutParams mainImageLayoutParams = vImageGroup.getLayoutParams();
                mainImageLayoutParams.height = SysApplication.instance.defaultImageHeight;
                vImageGroup.setLayoutParams(mainImageLayoutParams);
                vImageGroup.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);

                // Same login-gated delete flow as attachLongPressHandler, attached here to the
                // image group.
                vImageGroup.setOnLongClickListener(v -> {
                    if (SessionUtil.isLoggedIn()) {
                        showDeleteDialog(fanFeedBean);
                    } else {
                        setPendingAction(() -> showDeleteDialog(fanFeedBean));
                        UiUtil.showLogin(this, FeedApi.ContentType.TYPE_FANFEED, null);
                    }
                    return true;
                });

                // Progressive rendering draws a partial image while it downloads, and tap-to-retry
                // lets the user reload after a failure. The previous controller is passed so
                // Fresco can reuse it. A ClassCastException while building the controller is
                // logged and leaves the view without a new one.
                ImageControllerListener controllerListener = new ImageControllerListener(this, fanFeedBean);

                try {
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                            .setProgressiveRenderingEnabled(true)
                            .build();

                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(ivMainImage.getController())
                            .setControllerListener(controllerListener)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .build();

                    ivMainImage.setController(controller);

                } catch (ClassCastException e) {
                    Timber.e(e, "setMainImage ClassCastException e = ");
                }
            }
        }

        // Populate the fan star stickers & star counts
        List<FanEntry> fans = fanFeedBean.starBoardLoaded ? fanFeedBean.getTopFans() : null;
        // Passing null while the board is not loaded makes updateFanViews show its spinner until
        // loadStarBoard fills the slots.
        updateFanViews(fans);
        updateMyLayout(fanFeedBean.boostLevel);

        // Populate author data
        String avatarUrl = PostHelper.getAvatarUrl(false, fanFeedBean.authorId, fanFeedBean.authorAvatar);
        // The author avatar URL comes from PostHelper, using the author id and avatar field, and
        // is cropped to a circle.
        Glide.with(this).load(avatarUrl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAuthorAvatar);

        String timeText = UiUtil.formatPostTime(System.currentTimeMillis(), fanFeedBean.postTime, false);
        tvPostTime.setText(timeText);

        ivSubscribeBadge.setVisibility(fanFeedBean.subscribed ? View.VISIBLE : View.GONE);

        // Populate the article text.
        FanFeed fanPostBean = fanFeedBean;
        pbTranslate.setVisibility(View.GONE);

        FanFeedContent body = fanPostBean.content;
        String displayName = fanPostBean.authorName;
        tvAuthorName.setText(displayName);

        Timber.i(fanPostBean.id + ", content: " + body);

        // A missing content object is treated as empty text, which sends the post to the
        // no-content branch.
        String text = (body == null) ? "" : body.getArticle();

        // If the post has content:
        if (body != null && !TextUtils.isEmpty(text) && !text.equals("[]") && !text.equals("[{\"t\":0,\"w\":\"\"}]")) {
            Boolean expanded = fanPostBean.articleExpanded;
            if (expanded != null && expanded) {
                tvArticle.setText(fanPostBean.showingTranslation ? fanPostBean.expandedTranslated : fanPostBean.expandedOriginal);

            } else if (fanPostBean.originalText == null && fanPostBean.translatedText == null) {
                SpannableStringBuilder ssb = SpannableFormatter.getInstance().formatArticle(displayName, text);
                tvArticle.setText(ssb);
                // Cached before applyLineLimit runs, so later redraws reuse this formatted text
                // instead of formatting it again.
                fanPostBean.originalText = ssb.subSequence(0, ssb.length());
                PostHelper.applyLineLimit(fanPostBean, tvArticle, 3, ssb);

            } else {
                // Reuse the already formatted text.
                tvArticle.setText(fanPostBean.showingTranslation ? fanPostBean.translatedText : fanPostBean.originalText);
            }

            // Whether translation is offered depends on the author, the content locale and the
            // fan-feed category, as decided by the app's translate config.
            boolean postIsTranslatable = SysApplication.instance.getTranslateConfig().isTranslatable(fanPostBean.authorId, false, body.getLocale(), TranslateType.Category.FANFEED_POST);

            if (postIsTranslatable && !text.equals("[{\"t\":0,\"w\":\"\u2b50\"}]")) {  // Only translate if post isn't ⭐️ only
                // The translate link and the view-comments link are not both shown here. The link
                // text names the mode the next tap switches to.
                tvViewComments.setVisibility(View.GONE);
                tvTranslate.setVisibility(View.VISIBLE);
                if (fanPostBean.showingTranslation) {
                    tvTranslate.setText(R.string.OriginalTap);
                } else {
                    tvTranslate.setText(R.string.TranslationTap);
                }

                // onTranslateClick chooses between a local toggle and a network fetch.
                tvTranslate.setOnClickListener(v -> onTranslateClick(fanPostBean, body, displayName, v));

            } else {
                // If text is non-translatable, hide the translation link.
                tvTranslate.setVisibility(View.GONE);
                // View-comments appears only when the post has at least one comment.
                tvViewComments.setVisibility(fanPostBean.getComments().size() > 0 ? View.VISIBLE : View.GONE);
            }

        } else {
            // The post has no textual content, so hide the translation link.
            tvArticle.setText(PostHelper.formatName(displayName, ""));
            tvTranslate.setVisibility(View.GONE);
            tvViewComments.setVisibility(fanPostBean.getComments().size() > 0 ? View.VISIBLE : View.GONE);
        }

        // Populate the recent comments and counts
        bindComments(post.getComments());

        // Counts are read from the post field, which is the same object as fanFeedBean at this
        // point.
        tvStarCount.setText(String.valueOf(post.starCount));
        tvCommentCount.setText(String.valueOf(post.commentCount));

        updateActionButtons(SessionUtil.isStaff(), post.getShareLink());

        // Fetched last, so the board fills in after everything else is drawn; a loaded board is
        // not fetched again on resume.
        if (!post.starBoardLoaded) {
            loadStarBoard(post.id);
        }
    }

    /**
     * Staff see the repost button and never share; others see share only when the post has a share
     * link.
     */
    public void updateActionButtons(boolean isStaff, String shareLink) {
        if (isStaff) {
            ivRepostButton.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivRepostButton.setVisibility(View.GONE);
            ivShare.setVisibility(TextUtils.isEmpty(shareLink) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Opens the repost screen with this post's id, author id and author name; post must be loaded.
     */
    public void repostPost() {
        PostHelper.openRepost(this, fanFeedId, this.post.authorId, this.post.authorName);
    }

    /**
     * Re-binds the comment rows against blockedUserIds when the blocked-user cache changes; does
     * nothing before the post loads.
     */
    public final void refreshComments() {
        if (post != null) {
            bindComments(post.getComments());
        }
    }

    // Body of the video error listener; the error is not consumed.
    public static boolean isIgnorableError(Exception e) {
        return false;
    }

    /**
     * Fills the three comment slots in reverse order, the first comment into slot 3. A leading
     * comment with id 0 is removed from the passed list itself first. For example, comments [A, B]
     * fill slots 3 and 2 and hide slot 1, and a null or empty list hides all three.
     */
    public final void bindComments(List<FanFeedComment> comments) {
        if (comments != null && comments.size() > 0 && comments.get(0).getCommentId() == 0) {
            // Drop the placeholder comment with id 0.
            comments.remove(0);
        }

        int total = (comments == null) ? 0 : comments.size();
        bindComment(tvComment3, ivSticker3, total > 0 ? comments.get(0) : null);
        bindComment(tvComment2, ivSticker2, total > 1 ? comments.get(1) : null);
        bindComment(tvComment1, ivSticker1, total > 2 ? comments.get(2) : null);
    }

    /**
     * A null comment, or one without a user, hides both text and sticker. A blocked author is
     * shown as the name plus a no-entry mark, with no sticker. Otherwise the label comes from
     * PostHelper, and the content type picks between formatted text and a sticker image loaded
     * from the metadata's "photo" field.
     */
    public final void bindComment(TextView tvComment, ImageView ivSticker, FanFeedComment comment) {
        if (comment != null) {
            FanFeedUser user = comment.getUser();
            if (user != null) {
                if (blockedUserIds.contains(user.getMemberAppProfileId())) {
                    ivSticker.setVisibility(View.GONE);
                    tvComment.setText(PostHelper.formatName(user.getDisplayName(), "🚫"));
                    tvComment.setVisibility(View.VISIBLE);
                    return;
                }

                String username = PostHelper.getAuthorLabel(user.getIsArtist(), user.getMemberAppProfileId(), user.getDisplayName());
                FanFeedContent fanFeedContent = comment.getContent();

                // Type 0 is text, type 4 is a sticker.
                int type = fanFeedContent.getType();
                switch (type) {
                    case 0: {
                        ivSticker.setVisibility(View.GONE);
                        tvComment.setText(SpannableFormatter.getInstance().formatComment(username, fanFeedContent.getArticle(), null));
                        break;
                    }

                    case 4: {
                        tvComment.setText(PostHelper.formatName(username, null));

                        try {
                            // Metadata parse or image setup errors are only logged; the name text
                            // set above is still shown.
                            JSONObject stickerObject = new JSONObject(fanFeedContent.getMetadata());
                            String imageUrl = stickerObject.optString("photo");
                            imageUrl = UiUtil.toImageUrl(imageUrl);
                            Glide.with(this)
                                    .load(imageUrl)
                                    .into(ivSticker);
                            ivSticker.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            Timber.d("setComment - JSONException: " + e);
                        }
                        break;
                    }
                }

                tvComment.setVisibility(View.VISIBLE);
                return;
            }
        }

        tvComment.setVisibility(View.GONE);
        ivSticker.setVisibility(View.GONE);
    }

    /**
     * Once a translation exists or is being shown, switching is local through toggleTranslate. The
     * first request hides the link, shows the spinner and hands body and displayName to
     * TranslateCallback for the result.
     */
    public void onTranslateClick(FanFeed fanPostBean, FanFeedContent body, String displayName, View anchor) {
        if (fanPostBean.showingTranslation || fanPostBean.translatedText != null) {
            // Toggle between the loaded texts
            toggleTranslate(body, displayName);
        } else {
            // Hide the translate button while the translation loads.
            tvTranslate.setVisibility(View.GONE);

            // Show the spinning progress wheel.
            pbTranslate.setVisibility(View.VISIBLE);

            FeedApi.getInstance().fetchTranslation(FeedApi.ContentType.TYPE_FANFEED, fanPostBean.id, new TranslateCallback(this, body, displayName));
        }
    }

    /**
     * Reloads the user's avatar and badge before the star count, so a change of session appears on
     * the next redraw.
     */
    public void updateMyLayout(int myStars) {
        String avatarUrl = SessionUtil.getAvatarUrl();
        Outlines.withPlaceholder(Glide.with(this).load(avatarUrl), R.drawable.default_avatar)
                .into(ivMyAvatar);
        ivMyBadge.setVisibility(SessionUtil.hasBadge() ? View.VISIBLE : View.GONE);
        updateMyStar(myStars);
    }

    /**
     * Negative levels are shown as 0, and the star icon is selected only for a positive level: -1
     * shows "0" unselected, 5 shows a selected star.
     */
    public void updateMyStar(int myStars) {
        if (myStars < 0) {
            myStars = 0;
        }
        tvMyStar.setText(UiUtil.formatCount(myStars));
        ivStar.setSelected(myStars > 0);
    }

    /**
     * Null means the board is not loaded yet and keeps the spinner visible. An empty list hides
     * both the spinner and the see-more button. Slots fill in order, e.g. two fans show slots 1
     * and 2 and hide slot 3.
     */
    public void updateFanViews(List<FanEntry> fans) {
        int fanCount = (fans == null) ? 0 : fans.size();

        pbLoadStarBoard.setVisibility(fans == null ? View.VISIBLE : View.GONE);
        ivSeeStarBoard.setVisibility(fanCount > 0 ? View.VISIBLE : View.GONE);

        bindFanView(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, fanCount > 0 ? fans.get(0) : null);
        bindFanView(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, fanCount > 1 ? fans.get(1) : null);
        bindFanView(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, fanCount > 2 ? fans.get(2) : null);
    }

    /**
     * For the signed-in user's own entry the session avatar replaces the stored URL; the userId >
     * 0 test keeps an entry with id 0 from ever matching. The badge shows when
     * PostHelper.isSuperstar accepts the entry's badge and user.
     */
    public final void bindFanView(View vFanStars, ImageView ivFanAvatar, ImageView ivBadge, TextView tvStarCount, FanEntry fanEntry) {
        if (fanEntry == null) {
            vFanStars.setVisibility(View.GONE);

        } else {
            String avatarUrl = fanEntry.getAvatarUrl();
            if (fanEntry.userId > 0 && fanEntry.userId == SessionUtil.getUserId()) {
                avatarUrl = SessionUtil.getAvatarUrl();
            }
            Outlines.withPlaceholder(Glide.with(this).load(avatarUrl), R.drawable.default_avatar)
                    .into(ivFanAvatar);

            tvStarCount.setText(UiUtil.formatCount(fanEntry.stars));
            ivBadge.setVisibility(PostHelper.isSuperstar(fanEntry.badgeId, fanEntry.userId) ? View.VISIBLE : View.GONE);

            vFanStars.setVisibility(View.VISIBLE);
        }
    }

    // Sets the thumbnail height from the video size; for portrait or square videos the blur_video view gets the same height.
    public final void adjustVideoHeight(SimpleDraweeView ivVideoThumbnail, int width, int height) {
        // The same LayoutParams object is given to blur_video and to the thumbnail, so later
        // changes to one affect the other. Landscape video (width > height), e.g. 1920x1080, gets
        // a fixed 200 dp. Portrait or square video, e.g. 1080x1920 or 1080x1080, gets the default
        // image height.
        ViewGroup.LayoutParams layoutParams = ivVideoThumbnail.getLayoutParams();

        if (width > height) {
            // Width anchored LANDSCAPE video
            layoutParams.height = SysApplication.instance.dpToPx(200);
        } else {
            // Height anchored PORTRAIT/SQUARE video
            layoutParams.height = SysApplication.instance.defaultImageHeight;

            ViewParent parent = ivVideoThumbnail.getParent();
            if (parent != null && parent instanceof View) {
                View blurVideo = ((View) parent).findViewById(R.id.blur_video);
                if (blurVideo != null) {
                    blurVideo.setLayoutParams(layoutParams);
                }
            }
        }
        ivVideoThumbnail.setLayoutParams(layoutParams);
    }

    /**
     * The long press is consumed in every case. Signed-in users go straight to showDeleteDialog,
     * which does nothing unless they are staff or the author. Signed-out users have the dialog
     * stored as the pending action and are sent to login.
     */
    public final void attachLongPressHandler(View view, FanFeed fanFeedBean) {
        view.setOnLongClickListener(v -> {
            if (SessionUtil.isLoggedIn()) {
                showDeleteDialog(fanFeedBean);
            } else {
                setPendingAction(() -> showDeleteDialog(fanFeedBean));
                UiUtil.showLogin(this, FeedApi.ContentType.TYPE_FANFEED, null);
            }
            return true;
        });
    }

    /**
     * One handler serves every bound click target, and no target responds until the post is
     * loaded.
     */
    @OnClick({R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout, R.id.tvViewComments, R.id.artist_repost_image, R.id.feed_share_social_image, R.id.see_more_fans_button, R.id.notzz_like_layout, R.id.my_star_layout, R.id.notzz_artist_icon, R.id.fan_layout_3, R.id.fan_layout_2, R.id.fan_layout_1, R.id.image_group_view, R.id.video_thumbnail, R.id.video_layout, R.id.more_image, R.id.caption})
    public void onClick(View view) {
        FeedApi.ContentType loginType = FeedApi.ContentType.TYPE_FANFEED;

        if (post == null) {
            return;
        }

        boolean isVideo;
        final FanEntry fanEntry;
        int id = view.getId();

        switch (id) {
            case R.id.notzz_comment_layout:
            case R.id.notzz_edit_comment_layout:
            case R.id.tvViewComments:
                // All three comment targets open the comments screen with zoomVideoToSmall set to
                // true; the caption's second tap does the same.
                CommentExtras extras1 = new CommentExtras();
                extras1.put("zoomVideoToSmall", true);
                UiUtil.openComments(this, post, extras1);
                break;

            case R.id.artist_repost_image:
                EventParams repostParams = new EventParams();
                repostParams.setPostId(fanFeedId);
                repostParams.setAnalyticsId(post.getAnalyticsId());
                SysApplication.instance.analytics.logEvent("FanPostRepostTap", repostParams);
                // The analytics event is logged first, and the repost is passed to showLogin as
                // its callback rather than called directly.
                UiUtil.showLogin(this, loginType, this::repostPost);
                break;

            case R.id.feed_share_social_image: {

                String shareUrl = post.getShareLink();

                // An empty share link makes the tap a no-op.
                if (TextUtils.isEmpty(shareUrl)) {
                    break;
                }

                PostHelper.shareLink(this, shareUrl);
                break;
            }
            case R.id.see_more_fans_button:
                UiUtil.openSuperstarBoard(this, post);
                break;

            case R.id.notzz_like_layout:
            case R.id.my_star_layout:
            case R.id.notzz_artist_icon: {
                // Boosting needs login; a signed-out tap stores boostFirst as the pending action.
                if (SessionUtil.isLoggedIn()) {
                    boostFirst();
                } else {
                    setPendingAction(this::boostFirst);
                    UiUtil.showLogin(this, loginType, null);
                }
                break;
            }

            // Relies on bindFanView having made this layout visible only when a third top fan
            // existed. The fan is passed to the comments screen as the mentionUserId and
            // mentionName extras.
            case R.id.fan_layout_3:
                fanEntry = post.getTopFans().get(2);
                extras1 = new CommentExtras();
                extras1.put("mentionUserId", fanEntry.userId);
                extras1.put("mentionName", fanEntry.getName());
                UiUtil.openComments(this, post, extras1);
                break;

            case R.id.fan_layout_2:
                fanEntry = post.getTopFans().get(1);
                extras1 = new CommentExtras();
                extras1.put("mentionUserId", fanEntry.userId);
                extras1.put("mentionName", fanEntry.getName());
                UiUtil.openComments(this, post, extras1);
                break;

            case R.id.fan_layout_1:
                fanEntry = post.getTopFans().get(0);
                extras1 = new CommentExtras();
                extras1.put("mentionUserId", fanEntry.userId);
                extras1.put("mentionName", fanEntry.getName());
                UiUtil.openComments(this, post, extras1);
                break;

            case R.id.image_group_view:
            case R.id.video_thumbnail:
            case R.id.video_layout:
                // Only taps on the player frame count as video; thumbnail taps use the image star.
                // If a tap at 0 ms sets tapPending and a second tap at 180 ms clears it and
                // boosts, the 250 ms task then finds the flag false and skips. With no second tap,
                // the task opens comments.
                isVideo = (id == R.id.video_layout);
                if (tapPending) {
                    // Double tap: cancel the UiUtil.openComments() and apply the star-boost instead.
                    tapPending = false;
                    if (SessionUtil.isLoggedIn()) {
                        flashShiningStar(isVideo);
                    } else {
                        final boolean showVideo = isVideo;
                        setPendingAction(() -> flashShiningStar(showVideo));
                        UiUtil.showLogin(this, loginType, null);
                    }

                } else {
                    // Open the post only if there is no 2nd tap detected within 250 ms.
                    tapPending = true;
                    new DelayedTask(() -> {
                        if (tapPending) {
                            tapPending = false;
                            UiUtil.openComments(this, post, null);
                        }
                    })
                            .execute(250);
                }
                break;

            case R.id.more_image:
                if (SessionUtil.isLoggedIn()) {
                    showMoreMenu(post);
                } else {
                    setPendingAction(() -> showMoreMenu(post));
                    UiUtil.showLogin(this, loginType, null);
                }
                break;

            case R.id.caption: {
                // After this tap articleExpanded is false, so the next tap takes the else branch.
                Boolean expanded = post.articleExpanded;
                // The first tap shows the full text; later taps open the post.
                if (expanded == null || expanded) {
                    tvArticle.setText(post.showingTranslation ? post.translatedText : post.originalText);
                    post.articleExpanded = false;

                } else {
                    CommentExtras extras = new CommentExtras();
                    extras.put("zoomVideoToSmall", true);
                    UiUtil.openComments(this, post, extras);
                }
                break;
            }
        }
    }

    /**
     * labels and actionIds are parallel lists filled together by addMenuItem, so a dialog index
     * maps to an action's string id. Staff get copy link and share (both only with a share link),
     * delete and block. The author gets copy and delete, and any other user gets copy, hide and
     * report. Example: a non-staff viewer of someone else's post without a link sees only hide and
     * report.
     */
    public final void showMoreMenu(final FanFeed fanPostBean) {
        final List<Integer> actionIds = new ArrayList<>();
        final List<String> labels = new ArrayList<>();

        // If sharable link is available, add copy link
        if (!TextUtils.isEmpty(fanPostBean.getShareLink())) {
            addMenuItem(actionIds, labels, R.string.CopyPostLink);
        }

        if (SessionUtil.isStaff()) {
            // If sharable link is available, add share
            if (!TextUtils.isEmpty(fanPostBean.getShareLink())) {
                addMenuItem(actionIds, labels, R.string.PostActionMoreSharePost);
            }

            // Add delete post
            addMenuItem(actionIds, labels, R.string.PostActionMoreDeletePost);

            // Add block user
            addMenuItem(actionIds, labels, R.string.PostActionMoreBlockThisUser);

        } else {
            // Add delete / hide / report
            if (fanPostBean.authorId == SessionUtil.getUserId()) {
                addMenuItem(actionIds, labels, R.string.PostActionMoreDeletePost);

            } else {
                addMenuItem(actionIds, labels, R.string.PostActionMoreHidePost);
                addMenuItem(actionIds, labels, R.string.PostActionMoreReportPost);
            }
        }

        // - Build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setItems(labels.toArray(new CharSequence[labels.size()]), (dialog, which) ->
                        onMoreItemSelected(labels, fanPostBean, actionIds, dialog, which));

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        UiUtil.showDialog(alertDialog);
    }

    /**
     * The label's string resource id doubles as the action id that onMoreItemSelected switches on.
     */
    public final void addMenuItem(List<Integer> actionIds, List<String> labels, int labelId) {
        labels.add(getString(labelId));
        actionIds.add(labelId);
    }

    /**
     * Logs the chosen action with the post id, analytics id and author id, runs it, and dismisses
     * the dialog for every choice. The report item only shows a confirmation toast here.
     */
    public void onMoreItemSelected(List labels, FanFeed fanPostBean, List actionIds, DialogInterface dialog, int item) {
        Timber.d("item: " + (String) labels.get(item));

        EventParams bundle = new EventParams();
        bundle.setPostId(fanPostBean.id);
        bundle.setAnalyticsId(fanPostBean.getAnalyticsId());
        bundle.setAuthorId(fanPostBean.authorId);

        int actionId = (Integer) actionIds.get(item);
        switch (actionId) {
            case R.string.PostActionMoreBlockThisUser:
                bundle.setAction("block");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                showBlockDialog(fanPostBean);
                break;

            case R.string.CopyPostLink:
                bundle.setAction("copy");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                // The type check means a missing clipboard service skips both the copy and its
                // toast.
                Object systemService = getSystemService(Context.CLIPBOARD_SERVICE);
                if (systemService instanceof ClipboardManager) {
                    ClipboardManager clipboard = (ClipboardManager) systemService;
                    ClipData clip = ClipData.newPlainText("Copy link", fanPostBean.getShareLink());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.makeText(this, getResources().getText(R.string.CopyPostLinkToast), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.string.PostActionMoreSharePost:
                bundle.setAction("share");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                PostHelper.shareLink(this, fanPostBean.getShareLink());
                break;

            case R.string.PostActionMoreReportPost:
                bundle.setAction("report");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                ToastUtil.makeText(this, getResources().getText(R.string.Comment_Report_Toast_Text), Toast.LENGTH_SHORT).show();
                break;

            case R.string.PostActionMoreHidePost:
                bundle.setAction("hide");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                showHideDialog(fanPostBean);
                break;

            case R.string.PostActionMoreDeletePost:
                bundle.setAction("delete");
                SysApplication.instance.analytics.logEvent("FanPostMoreSheetTap", bundle);
                showDeleteDialog(fanPostBean);
                break;
        }

        dialog.dismiss();
    }

    /**
     * Builds and shows the boost menu for the current post. A popup that is still showing is
     * reused; otherwise a new one is created. The eligible and free listeners are null when their
     * counts are zero or less. On completion each listener refreshes the stars, reopens this popup
     * and shows its own thank-you text.
     */
    public final void showBoostPopup() {
        if (post == null) {
            return;
        }

        if (boostPopup == null || !boostPopup.isShowing()) {
            // Create the boost popup if it isn't showing.
            boostPopup = PostHelper.createBoostPopup(this);
        }

        int boostCnt = post.boostLevel;
        // Counts the boosts in the post's pool that this user may use at the current level; the
        // result decides whether the eligible listener exists.
        int eligibleCount = PostHelper.countEligibleBoosts(PostHelper.getBoostPool(post), SessionUtil.getUserId(), boostCnt);
        final int freeBoostCount = PostHelper.getFreeBoostCount();

        BoostResultListener freeListener = (freeBoostCount > 0) ? new BoostResultListener() {
            @Override
            public void onBoostEvent(BoostAction action, HashMap<String, Object> args) {
                switch (action) {
                    case ITEM_TAP:
                        SysApplication.instance.analytics.logEvent("FanPostBoostMenuItemTap", args);
                        setLoading(FanFeedSingleActivity.this, true);
                        break;

                    case LOADING_OFF:
                        setLoading(FanFeedSingleActivity.this, false);
                        break;

                    case FAILED:
                        // A failure carrying the isNoCredit key reopens the menu before the
                        // loading dialog is closed; the other two listeners handle failures the
                        // same way.
                        if (args != null && args.containsKey("isNoCredit")) {
                            reopenBoostMenu(FanFeedSingleActivity.this);
                        }
                        setLoading(FanFeedSingleActivity.this, false);
                        break;
                }
            }

            @Override
            public void onBoostCompleted(int boostCnt) {
                refreshBoostStatus(FanFeedSingleActivity.this);

                // Reopen the boost popup.
                showBoostPopup();

                // Show the thanks message.
                ToastUtil.makeTextRes(FanFeedSingleActivity.this, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                setLoading(FanFeedSingleActivity.this, false);
            }
        } : null;

        BoostResultListener eligibleListener = (eligibleCount <= 0) ? null : new BoostResultListener() {
            @Override
            public void onBoostEvent(BoostAction action, HashMap<String, Object> args) {
                switch (action) {
                    case ITEM_TAP:
                        SysApplication.instance.analytics.logEvent("FanPostBoostMenuItemTap", args);
                        setLoading(FanFeedSingleActivity.this, true);
                        break;

                    case LOADING_OFF:
                        setLoading(FanFeedSingleActivity.this, false);
                        break;

                    case FAILED:
                        if (args != null && args.containsKey("isNoCredit")) {
                            reopenBoostMenu(FanFeedSingleActivity.this);
                        }
                        setLoading(FanFeedSingleActivity.this, false);
                        break;
                }
            }

            @Override
            public void onBoostCompleted(int boostCnt) {
                refreshBoostStatus(FanFeedSingleActivity.this);

                // Reopen the boost popup.
                showBoostPopup();

                // Show the thanks message.
                ToastUtil.makeTextRes(FanFeedSingleActivity.this, R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                setLoading(FanFeedSingleActivity.this, false);
            }
        };

        // Only the paid listener also reacts to ITEM_PRESS and LOADING_ON, and it is always
        // created.
        BoostResultListener paidListener = new BoostResultListener() {
            @Override
            public void onBoostEvent(BoostAction action, HashMap<String, Object> args) {
                switch (action) {
                    case ITEM_PRESS:
                        SysApplication.instance.analytics.logEvent("FanPostBoostMenuItemPress", args);
                        break;

                    case ITEM_TAP:
                        SysApplication.instance.analytics.logEvent("FanPostBoostMenuItemTap", args);
                        setLoading(FanFeedSingleActivity.this, true);
                        break;

                    case LOADING_OFF:
                        setLoading(FanFeedSingleActivity.this, false);
                        break;

                    case LOADING_ON:
                        setLoading(FanFeedSingleActivity.this, true);
                        break;

                    case FAILED:
                        if (args != null && args.containsKey("isNoCredit")) {
                            reopenBoostMenu(FanFeedSingleActivity.this);
                        }
                        setLoading(FanFeedSingleActivity.this, false);
                        break;
                }
            }

            @Override
            public void onBoostCompleted(int boostCnt) {
                refreshBoostStatus(FanFeedSingleActivity.this);

                // Reopen the boost popup.
                showBoostPopup();

                // Show the thanks message.
                if (boostCnt == 1) {
                    ToastUtil.makeTextRes(FanFeedSingleActivity.this, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();

                } else {
                    String msg = getString(R.string.boost_completed_add_N);
                    String superstarLabel = getString(R.string.CurrencySuperstar);
                    msg = String.format(msg, String.valueOf(boostCnt), superstarLabel);
                    ToastUtil.makeText(FanFeedSingleActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                setLoading(FanFeedSingleActivity.this, false);
            }
        };

        // - Show popup menu
        FanEntry record = getBoostRecord(post.id, boostCnt);

        BoostManager.getInstance().showBoostMenu(this, record, boostPopup,
                eligibleCount, eligibleListener,
                freeBoostCount, freeListener,
                paidListener);

        // Show popup at the bottom of the parent.
        boostPopup.showAtLocation(boostPopup.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only staff or the post's author get the dialog; anyone else gets no response. Confirming
     * calls deletePost, and cancelling does nothing.
     */
    public final void showDeleteDialog(final FanFeed fanFeedBean) {
        if (!SessionUtil.isStaff() && fanFeedBean.authorId != SessionUtil.getUserId()) {
            return;
        }

        String title = getString(R.string.DeletePostDBTitle);
        String message = getString(R.string.DeletePostDBBody);
        String cancelText = getString(R.string.cancel);
        String okText = getString(R.string.DeletePostDBDelete);

        UiUtil.createConfirmDialog(this, title, message, cancelText, okText,
                new ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                        deletePost(FanFeedSingleActivity.this, fanFeedBean);
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();
    }

    /**
     * Confirming calls hidePost and cancelling does nothing; unlike delete, there is no author or
     * staff check here.
     */
    public final void showHideDialog(final FanFeed fanPostBean) {
        String title = getString(R.string.HidePostDBTitle);
        String message = getString(R.string.HidePostDBBody);
        String cancelText = getString(R.string.cancel);
        String okText = getString(R.string.HidePostDBHide);

        UiUtil.createConfirmDialog(this, title, message, cancelText, okText,
                new ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                        hidePost(FanFeedSingleActivity.this, fanPostBean);
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();
    }

    /**
     * Both buttons block the author. The cancel slot sends the spam reason and the confirm slot
     * the abusive reason, so the reason string depends on which button is pressed.
     */
    public final void showBlockDialog(final FanFeed fanPostBean) {
        final String spamReason = getString(R.string.feed_block_spam);
        final String abuseReason = getString(R.string.feed_block_abusive);

        String title = getString(R.string.feed_block_message);
        String message = getString(R.string.feed_block_description);
        String cancelText = spamReason;
        String okText = abuseReason;

        UiUtil.createConfirmDialog(this, title, message, cancelText, okText,
                new ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                        blockUser(FanFeedSingleActivity.this, fanPostBean, abuseReason);
                    }

                    @Override
                    public void onNegative() {
                        blockUser(FanFeedSingleActivity.this, fanPostBean, spamReason);
                    }
                }).show();
    }

    /**
     * Reads the article as a JSON object with a translationToggle flag, flips the flag, stores the
     * article back on the content object, then redraws through renderMacroMessage. Analytics logs
     * the mode read before the flip: false logs "Original" while the redraw shows the translation.
     * When rendering succeeds, renderMacroMessage sets showingTranslation from the new flag,
     * replacing the true set here. A non-object article is only logged.
     */
    public final void toggleTranslate(final FanFeedContent fanFeedContent, final String displayName) {
        EventParams analyticsBundle;
        Timber.d("switchTranslate");
        try {
            JSONObject object = new JSONObject(fanFeedContent.getArticle());
            boolean showing = object.optBoolean("translationToggle");

            analyticsBundle = new EventParams();
            analyticsBundle.setPostId(fanFeedId);
            analyticsBundle.setTranslateMode(showing ? "Translation" : "Original");
            analyticsBundle.setLocale(fanFeedContent.getLocale());
            SysApplication.instance.analytics.logEvent("FanPostTranslateTap", analyticsBundle);

            fanFeedContent.setArticle(object.put("translationToggle", !showing).toString());
            post.showingTranslation = true;

            renderMacroMessage(fanFeedContent, displayName);

        } catch (Exception e) {
            Timber.e(e, "switchTranslate - JSONException: ");
        }
    }

    /**
     * Formats translatedMessage or message with the author name and the macroArguments map read by
     * Gson, then caches the result as translatedText or originalText. It applies the three-line
     * limit unless articleExpanded is false and sets the link to the opposite mode. Parse errors
     * are logged.
     */
    public final void renderMacroMessage(FanFeedContent fanFeedContent, String displayName) {
        try {
            JSONObject object = new JSONObject(fanFeedContent.getArticle());
            String argsString = object.optString("macroArguments");
            Map<String, Object> args = new Gson().fromJson(argsString, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            SpannableStringBuilder ssb;
            SpannableFormatter spannableFormatter = SpannableFormatter.getInstance();

            if (object.optBoolean("translationToggle")) {
                ssb = spannableFormatter.formatMacro(
                        displayName,
                        object.optString("translatedMessage"),
                        args);

                tvArticle.setText(ssb);

                post.translatedText = ssb.subSequence(0, ssb.length());
                Boolean expanded = post.articleExpanded;
                if (expanded == null || expanded) {
                    PostHelper.applyLineLimit(post, tvArticle, 3, ssb);
                }
                post.showingTranslation = true;
                tvTranslate.setText(R.string.OriginalTap);

            } else {
                ssb = spannableFormatter.formatMacro(
                        displayName,
                        object.optString("message"),
                        args);
                tvArticle.setText(ssb);

                post.originalText = ssb.subSequence(0, ssb.length());
                Boolean expanded = post.articleExpanded;
                if (expanded == null || expanded) {
                    PostHelper.applyLineLimit(post, tvArticle, 3, ssb);
                }
                post.showingTranslation = false;
                tvTranslate.setText(R.string.TranslationTap);
            }

        } catch (Exception e) {
            Timber.e(e, "showMacroMessage - JSONException: ");
        }
    }

    /**
     * Replaces the field only for the same post id; nothing is redrawn here, so the change shows
     * on the next populateViews.
     */
    public final void onPostUpdated(FanFeed updated) {
        if (updated != null && updated.id == fanFeedId) {
            this.post = updated;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Timber.d("onAfterLoginEvent");
        // Success reloads the user's boost record for this post, failure drops the pending action.
        switch (event.type) {
            case SUCCESS:
                if (post == null) {
                    break;
                }
                // Marks the app's user data as stale after a successful login.
                SysApplication.instance.setUserDataStale(true);

                FeedApi fanFeedApi = FeedApi.getInstance();
                // Records are requested with a key made of postId and userId joined by a dash and
                // wrapped in double quotes, e.g. 42-7 in quotes, and only when both ids are
                // positive; SubscribeCallback receives this activity for the response.
                long postId = fanFeedId;
                long userId = SessionUtil.getUserId();
                SubscribeCallback callback = new SubscribeCallback(this);
                if (postId > 0 && userId > 0) {
                    fanFeedApi.fetchRecords(
                            Collections.singletonList("\"" + postId + "-" + userId + "\""),
                            callback);
                }
                break;

            case FAILURE:
                pendingAction = null;
                break;
        }
    }
}
