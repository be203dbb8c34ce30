/*
 * Shows a single feed post on its own page and keeps it current. onCreate resolves the post id,
 * takes any cached post from the app's feed store and subscribes to that store's post and comment
 * changes. onPostChanged then rebuilds the media, caption, fan board, boost counters and top
 * comments. loadPost fetches the post from the server when nothing is cached or on
 * pull-to-refresh, and writes the result into the feed store. User actions go through
 * runAfterLogin, which runs them at once or parks them in pendingAction while the login screen
 * shows. Boosting sends a single first boost, or opens the boost popup once the user has already
 * boosted.
 */
package mobi.quarador.music.standard;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import common.analytics.TapTarget;
import common.analytics.TrafficSource;
import common.zoom.core.OnDoubleTapListener;
import common.zoom.core.OnLongPressListener;
import common.zoom.core.OnZoomClickListener;
import common.zoom.core.OnZoomListener;
import common.zoom.core.helper.ZoomHelper;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.main.core.ui.BaseActivity;
import core.client.shared.ui.DeletePostTask;
import core.client.shared.ui.FirstBoostCallback;
import core.client.shared.ui.PostLikeCallback;
import app.music.core.main.action.PendingAction;
import core.client.shared.ui.avatar.PostAvatarLoader;
import core.client.shared.ui.binder.PostViewBinder;
import core.client.shared.ui.binder.UrlClickListener;
import app.music.common.base.event.LoginEvent;
import app.music.core.main.util.BoostManager;
import app.music.core.main.util.ConfirmDialogListener;
import app.music.core.main.util.PostHelper;
import app.music.core.main.util.SessionUtil;
import core.client.shared.ui.helper.ToastUtil;
import app.music.core.main.util.TranslateType;
import app.music.core.main.util.boost.BoostAction;
import app.music.core.main.util.boost.BoostResultListener;
import app.music.core.main.util.extras.CommentExtras;
import app.music.core.main.util.task.DelayedTask;
import app.music.core.main.model.FanEntry;
import core.client.shared.ui.model.FeedEvent;
import app.music.core.main.video.VideoPlayer;
import app.music.core.main.video.VideoPlayerManager;
import core.client.shared.util.UiUtil;

import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lib.analytics.EventParams;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Acts as its own pull-to-refresh listener (onRefresh reloads the post) and as the click listener
 * for the post's controls, dispatching on the clicked view's id in onClick.
 */
public class NotzzSinglePageActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Pull-to-refresh for the whole page. createZoomHelper's listener disables it while a zoom
     * gesture is in progress and enables it again afterwards, so a pinch or drag on the media
     * cannot start a refresh.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(quarador.android01.a821nehasharma.R.id.constrain_layout)
    public ConstraintLayout constraintLayout;

    // Feed Composite Part 1: User Info
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_post_id) public TextView tvId;
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_username) public TextView tvAuthorName;
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_artist_icon) public ImageView ivArtistAvatar;
    /**
     * Despite its id, onPostChanged uses this view for the post's status icon: the paid icon or
     * the lock icon, visible only for paid or locked posts.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_artist_medal) public ImageView ivArtistBadge;
    /**
     * Marked selected by refreshBoostStats when the current user has boosted the post at least
     * once.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_superstar_img_star) public ImageView ivStar;
    /**
     * Shows the current user's own boost count, clamped to zero by refreshBoostStats.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_boosted_tv) public TextView tvMyStar;
    @BindView(quarador.android01.a821nehasharma.R.id.my_star_layout) public ConstraintLayout vMyLayout;
    @BindView(quarador.android01.a821nehasharma.R.id.img_my_avatar) public ImageView ivMyAvatar;
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_my_medal) public ImageView ivMyBadge;

    // Feed Composite Part 2: MediaContent [User Content]
    @BindView(quarador.android01.a821nehasharma.R.id.media_content) public RelativeLayout rlMediaContent;

    // Feed Composite Part 3: Featured User
    @BindView(quarador.android01.a821nehasharma.R.id.fan_board) public LinearLayout starboard;

    // Feed Composite Part 4: Multi Comment - Feed Content
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_comment_tv) public TextView tvArticle;

    /**
     * onPostChanged finally sets this to the pinned label or a relative post time. In developer
     * mode it may also carry a click listener for the video URL.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_post_time) public TextView tvPostTime;
    /**
     * Filled by PostViewBinder.bindTopComments together with the comment list below.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_comment_tv) public TextView tvCommentCount;
    @BindView(quarador.android01.a821nehasharma.R.id.tv_tap_here) public TextView tvTapHere;

    // Feed Composite Part 7: Like - Comment - Share
    @BindView(quarador.android01.a821nehasharma.R.id.tvGo) public TextView tvGo;
    /**
     * Superstar total for the post, set on bind and again by refreshBoostStats after each boost.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_feed_superstar_tv) public TextView tvStarCount;
    /**
     * Hidden whenever the post has no shared URL, which also matches the no-op guard in the share
     * click.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.feed_share_social_image) public ImageView ivShare;
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_like_layout) public LinearLayout vLikeLayout;

    /**
     * Container for the top comments. It is rebound both on post changes and whenever the comment
     * store reports changed post ids.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_comment_layout_linear) public LinearLayout linearComment;
    @BindView(quarador.android01.a821nehasharma.R.id.ivFanFeedBadge) public ImageView ivFanFeedBadge;

    /**
     * Shows either the translation of the post or the link to all comments.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.notzz_status_tv) public TextView translateTextView;
    /**
     * Spinner that is handed to bindTranslation along with the status text view.
     */
    @BindView(quarador.android01.a821nehasharma.R.id.translate_progress_bar) public ProgressBar pbTranslate;

    /**
     * Id of the post shown. After onCreate passes its checks it is at least 1; it is used to fetch
     * the post and to filter store updates.
     */
    public long postId;
    /**
     * Current post. It is null until the cache or loadPost supplies one, and onPostChanged and
     * loadPost replace it. Most handlers return early or skip work while it is null.
     */
    public FeedEvent post;

    /**
     * Parallel to menuLabels: entry i is the string resource id of the label at index i. That same
     * id serves as the action key in onMoreItemSelected.
     */
    public List<Integer> menuIds = new ArrayList<>();
    /**
     * Labels shown by showMoreMenu. The dialog's selected index maps back to an action through
     * menuIds, so the two lists must be built in step.
     */
    public List<String> menuLabels = new ArrayList<>();

    /**
     * At most one loading dialog. showLoading(true) creates it only when it is null, and dismissal
     * sets it back to null.
     */
    public ProgressDialog loadingDialog;
    /**
     * Boost menu popup. showBoostPopup reuses it while it is showing and creates a new one
     * otherwise; onDestroy dismisses it.
     */
    public PopupWindow boostPopup;
    /**
     * The next three views are looked up from the inflated video layout and are set only while a
     * video or live post is bound.
     */
    public AspectRatioFrameLayout videoLayout;
    public SimpleDraweeView videoThumbnail;
    public ProgressBar videoProgressBar;

    /**
     * Read once from the intent and consumed on the first window focus, so the boost popup opens
     * automatically at most once.
     */
    public boolean showSuperstarExplain;
    /**
     * True during the 250 ms window after a first tap on the media; onMediaClick uses it to tell a
     * single tap from a double tap.
     */
    public boolean likePending = false;
    /**
     * Guards against overlapping fetches. loadPost sets it, and both the success and error
     * callbacks clear it.
     */
    public boolean loadingPost;
    /**
     * Action to run after a successful login. runAfterLogin and ensureLoggedInForBoost set it,
     * overwriting any earlier one, and a failed LoginEvent clears it.
     */
    public PendingAction pendingAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set first because the id check below may finish the activity, and
        // views are bound only after that check.
        super.onCreate(savedInstanceState);
        setContentView(quarador.android01.a821nehasharma.R.layout.notzz_gallery_single_page);
        setupTitle(quarador.android01.a821nehasharma.R.string.menu_notzz, false);

        Intent intent = getIntent();
        // A missing extra reads as 0. For example, an intent carrying only "notzzId" = 42 gives 0
        // here, logs a warning, then falls back to 42.
        postId = intent.getLongExtra("postId", 0);
        if (postId < 1) {
            Timber.w("postId: " + postId);

            // fall back to the "notzzId" extra
            postId = intent.getLongExtra("notzzId", 0);
        }
        // With neither extra usable the page cannot show anything. The return stops the code below
        // from touching views that were never bound.
        if (postId < 1) {
            Timber.w("postId: " + postId);
            finish();
            return;
        }

        // Must run before any @BindView field is used; the swipe setup and avatar loader below
        // depend on it.
        ButterKnife.bind(this);

        showSuperstarExplain = intent.getBooleanExtra("isPopupSuperstarExplain", false);

        // Both observers are tied to this activity as lifecycle owner and are registered before
        // the cached post is read.
        SysApplication.getInstance().feedStore.postUpdates.observe(this, this::onPostChanged);
        SysApplication.getInstance().commentStore.changedPostIds.observe(this, this::onCommentsChanged);

        // May be null when the post is not cached; onResume then starts a fetch.
        post = SysApplication.getInstance().feedStore.getPost(postId);

        swipeRefreshLayout.setColorSchemeResources(quarador.android01.a821nehasharma.R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Called even when post is null; onPostChanged loads the avatar again once a post arrives.
        PostAvatarLoader.INSTANCE.loadAvatar(this, ivArtistAvatar, post);

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Timber.d("[EventBus] register - onViewCreated()");
        }

        // Does nothing for a null post; loadPost rebuilds the menu once the post is fetched.
        rebuildMoreMenu(post);

        // postUpdates holds only the last post stored, which shows when this page starts; a cached
        // post other than that one is shown here.
        if (post != null && post != SysApplication.getInstance().feedStore.postUpdates.getValue()) {
            // Renders the cached post immediately instead of waiting for a store change that may
            // never come.
            onPostChanged(post);
        }
    }

    @Override
    public void onDestroy() {
        // Windows are dismissed before super.onDestroy so that no popup or dialog outlives the
        // activity's window.
        if (boostPopup != null) {
            boostPopup.dismiss();
            boostPopup = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Unregistering stops LoginEvent from reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Timber.d("[EventBus] unregister - onDestroyView()");
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The player manager is shared, so it is stopped on pause to keep video from playing while
        // the page is not visible.
        final VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
        if (videoPlayerManager != null) {
            videoPlayerManager.stop();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume until a post is set. If the fetch fails, loadPost closes the page.
        if (post == null) {
            Timber.w("feedbean == null");
            loadPost();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flag is cleared before the popup is scheduled, so later focus changes cannot show it
        // again; the app-wide pending flag is cleared as well.
        if (hasFocus && showSuperstarExplain) {
            showSuperstarExplain = false;
            SysApplication.getInstance().setSuperstarExplainPending(false);

            // runWhenReady takes a callback with a View parameter, which is why
            // showBoostPopupAfterExplain exists as an adapter.
            PostHelper.runWhenReady(NotzzSinglePageActivity.this, this::showBoostPopupAfterExplain);
        }
    }

    /**
     * Adapter with the View signature runWhenReady needs; the view argument is ignored.
     */
    public void showBoostPopupAfterExplain(View v) {
        showBoostPopup();
    }

    @Override
    public void onRefresh() {
        loadPost();
    }

    /**
     * Delivered on the main thread, so it may touch the post and start network calls directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Timber.d("onAfterLoginEvent");
        // A failure drops any action queued by runAfterLogin.
        switch (event.type) {
            case SUCCESS:
                // After a login the user's own boost state for this post may differ, so user data
                // is marked stale and the boost state is fetched again through PostLikeCallback.
                if (post != null) {
                    SysApplication.getInstance().setUserDataStale(true);
                    FeedApi.getInstance().getPostBoostState(post.getPostId(), new PostLikeCallback(this));
                }
                break;
            case FAILURE:
                pendingAction = null;
                break;
        }
    }

    /**
     * Fetches the post by postId. On success it replaces post, stores it in the feed store and
     * rebuilds the more menu; this callback does not call onPostChanged itself. On any failure it
     * shows a deleted-post toast and closes the page.
     */
    public final void loadPost() {
        // A second call while a request is in flight returns at once, so refreshes cannot stack
        // requests.
        if (loadingPost) {
            return;
        }
        loadingPost = true;

        // During pull-to-refresh the swipe spinner already shows progress, so the dialog appears
        // only for loads that did not start with a pull.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading(true);
        }

        FeedApi.getInstance().getPost(postId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // A success carrying any other object type is routed to onError, so that case also
                // closes the page.
                if (object instanceof FeedGetPostResponse) {
                    FeedPost cloudPost = ((FeedGetPostResponse) object).getData();
                    final FeedEvent feedEvent = new FeedEvent(cloudPost);

                    setLoadingVisible(NotzzSinglePageActivity.this, false);

                    post = feedEvent;
                    // Writing to the shared store keeps other screens holding this post in step
                    // with the fetched copy.
                    SysApplication.getInstance().feedStore.putPost(feedEvent);

                    swipeRefreshLayout.setRefreshing(false);
                    loadingPost = false;

                    rebuildMoreMenu(post);

                } else {
                    onError(object);
                }
            }

            @Override
            public void onError(Object error) {
                setLoadingVisible(NotzzSinglePageActivity.this, false);

                swipeRefreshLayout.setRefreshing(false);
                loadingPost = false;

                // Every error, including a failed pull-to-refresh on a post that was already
                // shown, is reported as a deleted post and ends the activity.
                ToastUtil.makeText(NotzzSinglePageActivity.this,
                        getResources().getText(quarador.android01.a821nehasharma.R.string.DisplayPostDeletedStatus),
                        Toast.LENGTH_SHORT).show();

                finish();
            }
        });
    }

    /**
     * Rebuilds the entire post view from the given event: media first, then the status line, fans,
     * boosts, author, caption, status icon, call to action, comments, share button and the
     * translate or view-all-comments line.
     */
    public final void onPostChanged(FeedEvent event) {
        // Updates for other posts are ignored. The rebinding below assumes post is present; a
        // post without context shows no caption.
        if (event != null && event.getPostId().equals(postId)) {
            post = event;
            // Old media views are removed so repeated updates do not stack layouts on top of each
            // other.
            rlMediaContent.removeAllViews();

            // Live posts use the same video layout as recorded videos; every other post type uses
            // the image layout.
            final boolean isVideo = post.getPostType() == FeedPost.PostTypeEnum.VIDEO
                    || post.getPostType() == FeedPost.PostTypeEnum.LIVE;
            if (isVideo) {
                /* Video */
                final View view = LayoutInflater.from(this)
                        .inflate(quarador.android01.a821nehasharma.R.layout.feed_item_video, null);
                rlMediaContent.addView(view);

                videoLayout = view.findViewById(quarador.android01.a821nehasharma.R.id.video_layout);
                videoThumbnail = view.findViewById(quarador.android01.a821nehasharma.R.id.video_thumbnail);
                videoProgressBar = view.findViewById(quarador.android01.a821nehasharma.R.id.video_progress_bar);

                /* ZoomHelper */
                ZoomHelper zoomHelper = null;
                // A tap-only zoom helper for the thumbnail is built only when there is a video
                // URL, autoplay is off, and the post is neither restricted nor members-only;
                // otherwise bindVideo receives null.
                if (!ToastUtil.isBlank(post.getVideoUrl())
                        && !SysApplication.autoPlayVideo
                        && !post.isRestricted()
                        && !post.isMembersOnly()) {
                    zoomHelper = createZoomHelper(false, view.findViewById(quarador.android01.a821nehasharma.R.id.video_notzz_like_shining_image), videoThumbnail);
                }

                PostViewBinder.INSTANCE.bindVideo(
                        post, this, post.getMultimedia().getMediaPhotoUrl(),
                        videoLayout, videoThumbnail, videoProgressBar,
                        view, zoomHelper);

                // Owners can long-press either the thumbnail or the video area to reach the delete
                // confirmation.
                if (PostHelper.isOwnPost(post)) {
                    videoThumbnail.setOnLongClickListener(v -> {
                        confirmDeletePost();
                        return true;
                    });
                    videoLayout.setOnLongClickListener(v -> {
                        confirmDeletePost();
                        return true;
                    });
                }

                // MediaOnClick
                videoLayout.setOnClickListener(v -> onMediaClick(view.findViewById(quarador.android01.a821nehasharma.R.id.video_notzz_like_shining_image)));
                videoThumbnail.setOnClickListener(v -> onMediaClick(view.findViewById(quarador.android01.a821nehasharma.R.id.video_notzz_like_shining_image)));

                // Video Play
                if (SysApplication.autoPlayVideo) {
                    videoLayout.setVisibility(View.VISIBLE);
                    videoLayout.removeAllViews();

                    /* Video Player */
                    final VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
                    // The source config is set on the manager before the player for this post is
                    // fetched.
                    videoPlayerManager.videoSource = post.getVideoConfig();
                    final VideoPlayer videoPlayer = videoPlayerManager.getPlayer(post.getPostId());
                    // Once the player is prepared the loading state is hidden and playback starts
                    // on both the player and the manager.
                    videoPlayer.setOnPreparedListener(() -> {
                        Timber.d("setOnPreparedListener");
                        videoPlayer.showLoading(false, videoThumbnail, videoProgressBar, videoLayout);
                        videoPlayer.play();
                        videoPlayerManager.setPlaying(true);
                        videoPlayerManager.play();
                    });
                    // Playback does not loop: at the end the player rewinds and the manager stops.
                    videoPlayer.setOnCompletionListener(() -> {
                        Timber.d("setOnCompletionListener");
                        videoPlayer.rewind();
                        videoPlayerManager.stop();
                    });
                    // Errors are only logged here.
                    videoPlayer.setOnErrorListener(error -> {
                        Timber.d("setOnErrorListener");
                        return false;
                    });

                    // The shared player may still be attached to another layout. A view that
                    // already has a parent cannot be added to a second one, so it is detached
                    // first.
                    final ViewGroup videoParent = (ViewGroup) videoPlayer.getParent();
                    if (videoParent != null) {
                        videoParent.removeView(videoPlayer);
                    }
                    videoLayout.addView(videoPlayer);

                    // The loading state stays up until the prepared listener hides it.
                    videoPlayer.showLoading(true, videoThumbnail, videoProgressBar, videoLayout);
                    if (!TextUtils.isEmpty(post.getVideoUrl())) {
                        videoPlayer.setVideoURI(Uri.parse(post.getVideoUrl()));
                    }
                }

                // ZoomHelper Initial
                if (!post.isRestricted() && !post.isMembersOnly()) {
                    final ZoomHelper videoZoomHelper = createZoomHelper(true, view.findViewById(quarador.android01.a821nehasharma.R.id.video_notzz_like_shining_image), videoLayout);
                    videoZoomHelper.enable();
                }

            } else {
                /* Image */
                final View view = LayoutInflater.from(this)
                        .inflate(quarador.android01.a821nehasharma.R.layout.feed_item_image, null);
                rlMediaContent.addView(view);

                // A post without multimedia yields a null URL and therefore no image binding.
                final String photoUrl = post.getMultimedia() != null
                        ? post.getMultimedia().getMediaPhotoUrl()
                        : null;
                // The prefix test accepts both http and https. Any other value leaves the inflated
                // view at its default size with no bindings or click handling.
                if (photoUrl != null && photoUrl.startsWith("http")) {
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = SysApplication.getInstance().getScreenWidth();
                    // Height is the screen width times the post's aspect ratio, truncated to an
                    // int. For example, 1080 px at a ratio of 1.25 gives 1350 px.
                    layoutParams.height = (int) (SysApplication.getInstance().getScreenWidth() * PostHelper.getMediaAspectRatio(post));
                    view.setLayoutParams(layoutParams);

                    final ZoomHelper zoomHelper = createZoomHelper(false, view.findViewById(quarador.android01.a821nehasharma.R.id.notzz_like_shining_image), view);

                    // Image Layout
                    PostViewBinder.INSTANCE.bindImage(photoUrl, post, view, zoomHelper);

                    if (PostHelper.isOwnPost(post)) {
                        view.setOnLongClickListener(v2 -> {
                            confirmDeletePost();
                            return true;
                        });
                    }

                    // MediaOnClick
                    view.setOnClickListener(v -> onMediaClick(view.findViewById(quarador.android01.a821nehasharma.R.id.notzz_like_shining_image)));
                }
            }

            Timber.d("initData(): " + post);
            // PostTime: id and type of the post in developer mode
            if (SysApplication.getInstance().isDeveloperMode()) {
                // In developer mode the post id and type are written here; the pin and time branch
                // below sets the text again.
                tvPostTime.setText(String.valueOf(post.getPostId().longValue()) + "  " + post.getPostType().toString());
                tvPostTime.setVisibility(View.VISIBLE);
                final String videoUrl = post.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    tvPostTime.setOnClickListener(new UrlClickListener(videoUrl));
                }
            }

            // Called with the freshly assigned post so that fan rows capture the current event in
            // their click handlers.
            refreshFanStarboard(post);

            // Boost
            PostViewBinder.INSTANCE.bindMyBoost(post.getMe().getBoosted(), ivMyAvatar, ivMyBadge, tvMyStar, ivStar);

            // Sender UserName
            PostAvatarLoader.INSTANCE.loadAvatar(this, ivArtistAvatar, post);
            // The application context is passed for name lookup rather than this activity.
            tvAuthorName.setText(PostAvatarLoader.INSTANCE.getAuthorName(SysApplication.appContext, post));

            // Feed Content Article
            if (post.originalText != null && post.showTranslated != null) {
                if (post.showTranslated) {
                    tvArticle.setText(post.translatedText);
                } else {
                    tvArticle.setText(post.originalText);
                }
            } else {
                // Without local state, the caption uses the translated message when the context's
                // translation toggle is on, otherwise the plain message, and null when there is no
                // context.
                final String displayText = post.getContext() != null
                        && post.getContext().getTranslationToggle()
                        ? post.getContext().getTranslatedMessage()
                        : post.getContext() == null ? null : post.getContext().getMessage();
                PostViewBinder.INSTANCE.bindArticle(post, displayText, post.getContext() == null ? null : post.getContext().getMacroArguments(),
                        post.isLocked(), post.getPinned(),
                        tvArticle);
            }

            // Status Icon
            int iconRes = quarador.android01.a821nehasharma.R.drawable.ico_feed_lock;
            int viewVisible = View.GONE;
            if (post.isPaid()) {
                iconRes = quarador.android01.a821nehasharma.R.drawable.ico_feed_paid;
                viewVisible = View.VISIBLE;
            } else if (post.isLocked()) {
                viewVisible = View.VISIBLE;
            }
            ivArtistBadge.setImageResource(iconRes);
            ivArtistBadge.setVisibility(viewVisible);

            // PinInfo
            if (post.getPinned()) {
                tvPostTime.setText(quarador.android01.a821nehasharma.R.string.PinnedPostTimestamp);
            } else {
                // The time is formatted relative to the current clock, so it is recomputed on
                // every rebind.
                tvPostTime.setText(UiUtil.formatPostTime(
                        System.currentTimeMillis(), post.getCreatedAt().getTime(), false));
            }

            // CTA & FanFeedBadge
            if (PostHelper.hasCta(post.getDeepLink())) {
                tvGo.setVisibility(View.VISIBLE);
                ivFanFeedBadge.setVisibility(PostHelper.isFanFeedLink(post.getDeepLink()) ? View.VISIBLE : View.GONE);
                // ArgbEvaluator interpolates each colour channel separately; plain int
                // interpolation would step through the packed value and produce unrelated colours.
                // The animation runs for 300 ms.
                ObjectAnimator anim = ObjectAnimator.ofInt(tvGo, "backgroundColor",
                        ContextCompat.getColor(this, quarador.android01.a821nehasharma.R.color.color_go_start),
                        ContextCompat.getColor(this, quarador.android01.a821nehasharma.R.color.color_go_end));
                anim.setDuration(300);
                anim.setEvaluator(new ArgbEvaluator());
                anim.start();
            } else {
                ivFanFeedBadge.setVisibility(View.GONE);
                tvGo.setVisibility(View.GONE);
            }

            // top comments
            PostViewBinder.INSTANCE.bindTopComments(
                    post.getTopComments(), post.getEngagementCount(),
                    linearComment, tvCommentCount, this);

            // Boosts
            tvStarCount.setText(String.valueOf(post.getSuperstarCount()));

            ivShare.setVisibility(TextUtils.isEmpty(post.getSharedUrl())
                    ? View.GONE
                    : View.VISIBLE);

            // Comment - Translate
            translateTextView.setVisibility(View.GONE);
            if (SysApplication.getInstance().getTranslateConfig().isTranslatable(-1, true,
                    post.getContext() == null ? null : post.getContext().getLocale(),
                    TranslateType.Category.FEED_POST)) {
                // translating
                PostViewBinder.INSTANCE.bindTranslation(post, translateTextView, pbTranslate, tvArticle);
            } else if (post.getTopComments().size() > 0) {
                // comments
                final FeedEvent eventPost = post;
                Timber.i("setupViewAllComments - postId: " + eventPost.getPostId());

                translateTextView.setVisibility(View.VISIBLE);
                translateTextView.setText(quarador.android01.a821nehasharma.R.string.PostSeparatorText);
                translateTextView.setOnClickListener(v -> {
                    runAfterLogin(eventPost, () -> {
                        final CommentExtras extras = new CommentExtras();
                        extras.put("zoomVideoToSmall", Boolean.TRUE);
                        UiUtil.openComments(NotzzSinglePageActivity.this, eventPost, extras);
                    });
                });
            }
        }

        // The pending-update counter is reset on every call, including calls whose event belongs
        // to a different post.
        SysApplication.getInstance().feedStore.pendingUpdates = 0;
    }

    /**
     * Shows at most three top fans, each opening the comments with that fan mentioned, then a
     * "more" row. For example, five fans give three rows plus "more", while null or empty fans
     * leave the board empty.
     */
    public final void refreshFanStarboard(FeedEvent feedEvent) {
        // FanList - Initial
        final int fanSize = feedEvent.getTopFans() == null ? 0 : feedEvent.getTopFans().size();
        starboard.removeAllViews();
        // size is the fan count capped at three, so indexes 0 to 2 are the only ones the switch
        // below must handle.
        for (int i = 0, size = fanSize > 3 ? 3 : fanSize; i < size; i++) {
            final View view = LayoutInflater.from(this)
                    .inflate(quarador.android01.a821nehasharma.R.layout.feed_item_fans, null);
            starboard.addView(view);
            final FanEntry entry = feedEvent.getTopFans().get(i);
            PostViewBinder.INSTANCE.bindFan(view.findViewById(quarador.android01.a821nehasharma.R.id.fan_icon),
                    view.findViewById(quarador.android01.a821nehasharma.R.id.sub_icon),
                    view.findViewById(quarador.android01.a821nehasharma.R.id.fan_star_count),
                    view.findViewById(quarador.android01.a821nehasharma.R.id.star),
                    view.findViewById(quarador.android01.a821nehasharma.R.id.fan), i, entry);
            // The row position decides the analytics tap target, so the first row always reports
            // FAN1.
            switch (i) {
                case 0:
                    view.setOnClickListener(v -> {
                        onFanClick(feedEvent, TapTarget.FAN1, entry);
                    });
                    break;
                case 1:
                    view.setOnClickListener(v -> {
                        onFanClick(feedEvent, TapTarget.FAN2, entry);
                    });
                    break;
                case 2:
                    view.setOnClickListener(v -> {
                        onFanClick(feedEvent, TapTarget.FAN3, entry);
                    });
                    break;
            }
        }
        // A non-empty board means at least one fan row was added; the "more" row is never shown on
        // its own.
        if (starboard.getChildCount() > 0) {
            final View view = LayoutInflater.from(this)
                    .inflate(quarador.android01.a821nehasharma.R.layout.feed_item_fans_more, null);
            if (SysApplication.getInstance().isRtl()) {
                // In right-to-left layouts the "more" view is rotated 180 degrees so it faces the
                // other way.
                view.setRotation(180f);
            }
            starboard.addView(view);
            view.setOnClickListener(v -> {
                onStarboardMoreClick(feedEvent, v);
            });
        }
    }

    /**
     * Nothing happens without a post. The local postId and currency flag are read from the post
     * before the switch; most branches log analytics first, then route the action through
     * runAfterLogin so members-only and restricted checks apply.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        final FeedEvent feedEvent = post;
        if (feedEvent == null) {
            return;
        }

        final boolean japanCurrency = feedEvent.isJapanCurrency();
        final long postId = post.getPostId();

        switch (v.getId()) {
            case quarador.android01.a821nehasharma.R.id.more_image:
                // MoreButton
                runAfterLogin(post, this::showMoreMenu);
                break;
            case quarador.android01.a821nehasharma.R.id.notzz_comment_layout_linear:
                // Multi-Comment
                runAfterLogin(post, () -> {
                    final FeedEvent current = post;
                    final CommentExtras extras = new CommentExtras();
                    extras.put("zoomVideoToSmall", Boolean.TRUE);
                    UiUtil.openComments(this, current, extras);
                });
                break;
            case quarador.android01.a821nehasharma.R.id.notzz_edit_comment_layout: {
                // Comment Layout
                final EventParams builder = new EventParams();
                builder.setPostId(postId);
                builder.setJapanCurrency(japanCurrency);
                builder.setFeed(post);
                SysApplication.getInstance().analytics.logEvent("FeedPostBubbleTap", builder);
                runAfterLogin(post, () -> {
                    final FeedEvent current = post;
                    final CommentExtras extras = new CommentExtras();
                    extras.put("zoomVideoToSmall", Boolean.TRUE);
                    UiUtil.openComments(this, current, extras);
                });
                break;
            }
            // The star button, the user's own boost bar and the artist avatar all lead to
            // ensureLoggedInForBoost: a first boost, or the popup once the user has already
            // boosted.
            case quarador.android01.a821nehasharma.R.id.notzz_like_layout: {
                // SuperstarButton
                final EventParams builder = new EventParams();
                builder.setPostId(postId);
                builder.setJapanCurrency(japanCurrency);
                // 'boostcount': the number of Superstars the user has added to the post
                builder.put("boostcount", post.getMe().getBoosted());
                builder.setFeed(post);
                SysApplication.getInstance().analytics.logEvent("FeedPostStarTap", builder);
                runAfterLogin(post, this::ensureLoggedInForBoost);
                break;
            }
            case quarador.android01.a821nehasharma.R.id.my_star_layout: {
                final EventParams builder = new EventParams();
                builder.setBarTap(postId, japanCurrency, TapTarget.SELF);
                builder.setFeed(post);
                SysApplication.getInstance().analytics.logEvent("FeedPostBarTap", builder);
                runAfterLogin(post, this::ensureLoggedInForBoost);
                break;
            }
            case quarador.android01.a821nehasharma.R.id.notzz_artist_icon: {
                final EventParams builder = new EventParams();
                builder.setPostId(postId);
                builder.setJapanCurrency(japanCurrency);
                builder.setFeed(post);
                SysApplication.getInstance().analytics.logEvent("FeedPostPortraitTap", builder);
                runAfterLogin(post, this::ensureLoggedInForBoost);
                break;
            }
            case quarador.android01.a821nehasharma.R.id.tvGo:
                runAfterLogin(post, () -> onCtaClick(postId, japanCurrency));
                break;
            // When showTranslated is exactly FALSE a tap opens the comments. Otherwise (null or
            // TRUE) the caption switches to the original text and the flag becomes FALSE, so the
            // next tap opens the comments.
            case quarador.android01.a821nehasharma.R.id.caption:
                if (post.showTranslated != null && !post.showTranslated) {
                    runAfterLogin(post, () -> {
                        final FeedEvent current = post;
                        final CommentExtras extras = new CommentExtras();
                        extras.put("zoomVideoToSmall", Boolean.TRUE);
                        UiUtil.openComments(this, current, extras);
                    });
                } else {
                    tvArticle.setText(post.originalText);
                    post.showTranslated = Boolean.FALSE;
                }
                break;
            case quarador.android01.a821nehasharma.R.id.feed_share_social_image: {
                // The share tap is logged immediately, before the login check, so it is recorded
                // even when login is cancelled.
                SysApplication.getInstance().analytics.logEventImmediately("FeedPostShareTap",
                        new EventParams().forPost(post));
                runAfterLogin(post, () -> {
                    final String shareUrl = post.getSharedUrl();
                    // The URL is read again when the action runs, since the post may have changed
                    // while login was showing.
                    if (TextUtils.isEmpty(shareUrl)) {
                        return;
                    }

                    PostHelper.shareLink(NotzzSinglePageActivity.this, shareUrl);
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Idempotent in both directions. true creates and shows a dialog only when none exists; false
     * dismisses and releases it only when it is showing.
     */
    public final void showLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(NotzzSinglePageActivity.this);
                loadingDialog.setMessage(getString(quarador.android01.a821nehasharma.R.string.list_footer_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                UiUtil.showDialog(loadingDialog);
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Builds the dialog from the current labels. The post is captured now, so the choice applies
     * to this post even if a rebind happens before the user picks an item.
     */
    public void showMoreMenu() {
        final FeedEvent feedEvent = post;

        AlertDialog.Builder builder = new AlertDialog.Builder(NotzzSinglePageActivity.this)
                .setTitle(null)
                .setItems(menuLabels.toArray(new CharSequence[menuLabels.size()]), (dialogInterface, i) -> {
                    onMoreItemSelected(feedEvent, dialogInterface, i);
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        UiUtil.showDialog(dialog);
    }

    /**
     * Maps the selected index back through menuIds to an action: copy link, delete or report. Copy
     * and delete are logged here, and the report event name is handed to reportPost. The dialog is
     * dismissed after any choice.
     */
    public void onMoreItemSelected(FeedEvent feed, DialogInterface dialog, int whichButton) {
        Timber.d("item: " + menuLabels.get(whichButton));

        final EventParams builder = new EventParams();
        builder.setPostId(feed.getPostId());
        builder.setSectionType(feed.getSectionType());
        switch (menuIds.get(whichButton)) {
            case quarador.android01.a821nehasharma.R.string.CopyPostLink: {
                builder.setAction("copy");
                SysApplication.getInstance().analytics.logEvent("FeedPostMoreSheetTap", builder);

                Object object = getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is copied, and the toast shown, only when the system returns a
                // ClipboardManager.
                if (object instanceof ClipboardManager) {
                    ((ClipboardManager) object).setPrimaryClip(
                            ClipData.newPlainText("Copy link", feed.getSharedUrl()));
                    ToastUtil.makeText(NotzzSinglePageActivity.this,
                            getResources().getText(quarador.android01.a821nehasharma.R.string.CopyPostLinkToast),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case quarador.android01.a821nehasharma.R.string.PostActionMoreDeletePost: {
                builder.setAction("delete");
                SysApplication.getInstance().analytics.logEvent("FeedPostMoreSheetTap", builder);
                confirmDeletePost();
                break;
            }
            case quarador.android01.a821nehasharma.R.string.PostActionMoreReportPost:
                builder.setAction("report");
                UiUtil.reportPost(NotzzSinglePageActivity.this, "FeedPostMoreSheetTap", builder);
                break;
        }
        dialog.dismiss();
    }

    /**
     * Only the positive button acts; cancelling does nothing.
     */
    public final void confirmDeletePost() {
        if (post == null) {
            return;
        }

        UiUtil.createConfirmDialog(this, null,
                getString(quarador.android01.a821nehasharma.R.string.feed_delete_confirm),
                getString(quarador.android01.a821nehasharma.R.string.cancel),
                getString(quarador.android01.a821nehasharma.R.string.DeletePostDBDelete),
                new ConfirmDialogListener() {
                    @Override
                    public void onPositive() {
                        removeNotzzPost();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show();
    }

    /**
     * Deletes the current post after confirmation. Posts without an id or with an id of zero or
     * less are rejected with a warning.
     */
    private void removeNotzzPost() {
        if (post == null) {
            return;
        }

        final BaseActivity activity = this;

        final long feedId = post.getPostId();
        if (feedId <= 0) {
            Timber.w("deleteNotzzPost: feedId = " + feedId);
            return;
        }

        // The blocking dialog is handed to DeletePostTask together with the id; this method does
        // not dismiss it itself.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(
                quarador.android01.a821nehasharma.R.string.feed_delete_confirm));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        UiUtil.showDialog(dialog);

        new DeletePostTask(activity, dialog).execute(feedId);
    }

    /**
     * Builds fresh menu lists from the post. Copy appears when there is a share URL. Delete and
     * report exclude each other: delete needs deletion rights and the user's own post, otherwise
     * report is offered unless reporting is hidden. For example, an own post without deletion
     * rights gets report. The more button is hidden when no entry is left.
     */
    public final void rebuildMoreMenu(FeedEvent feedEvent) {
        if (feedEvent == null) {
            return;
        }

        menuIds = new ArrayList<>();
        menuLabels = new ArrayList<>();

        if (!TextUtils.isEmpty(feedEvent.getSharedUrl())) {
            addMenuEntry(menuIds, menuLabels, quarador.android01.a821nehasharma.R.string.CopyPostLink);
        }

        if (SessionUtil.canDeletePosts() && PostHelper.isOwnPost(feedEvent)) {
            addMenuEntry(menuIds, menuLabels, quarador.android01.a821nehasharma.R.string.PostActionMoreDeletePost);
        } else if (!SessionUtil.isReportHidden()) {
            addMenuEntry(menuIds, menuLabels, quarador.android01.a821nehasharma.R.string.PostActionMoreReportPost);
        }

        findViewById(quarador.android01.a821nehasharma.R.id.more_image).setVisibility(menuIds.isEmpty()
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Each label and its id are added together, or neither is added when a list is null, which
     * keeps index i aligned across both lists.
     */
    public final void addMenuEntry(List<Integer> idList, List<String> labelList, int labelId) {
        if (idList != null && labelList != null) {
            labelList.add(getString(labelId));
            idList.add(Integer.valueOf(labelId));
        }
    }

    /**
     * Logged-in users run the action immediately. Otherwise the action is wrapped so the
     * members-only and restricted checks run when it finally executes, stored in pendingAction
     * (replacing any earlier one) and the login screen is shown.
     */
    public final void runAfterLogin(FeedEvent feedEvent, PendingAction pendingAction) {
        if (SessionUtil.isLoggedIn()) {
            runPostAction(feedEvent, pendingAction);
            return;
        }
        this.pendingAction = () -> runPostAction(feedEvent, pendingAction);
        UiUtil.showLogin(this, FeedApi.ContentType.TYPE_FEED_CONTENT, null);
    }

    /**
     * Members-only takes priority over restricted, and either notice replaces the action. A null
     * action does nothing.
     */
    public final void runPostAction(FeedEvent feedEvent, PendingAction pendingAction) {
        if (feedEvent.isMembersOnly()) {
            SysApplication.getInstance().showMembersOnlyNotice(this, feedEvent);
        } else if (feedEvent.isRestricted()) {
            UiUtil.showRestrictedNotice(this, FeedApi.ContentType.TYPE_NONE);
        } else if (pendingAction != null) {
            pendingAction.perform();
        }
    }

    /**
     * Logs which fan row was tapped, then opens the post's comments with that fan as the mention
     * target.
     */
    public final void onFanClick(FeedEvent feedEvent, TapTarget source, FanEntry entry) {
        final EventParams builder = new EventParams();
        builder.setBarTap(feedEvent.getPostId(), feedEvent.isJapanCurrency(), source);
        builder.setFeed(feedEvent);
        SysApplication.getInstance().analytics.logEvent("FeedPostBarTap", builder);

        runAfterLogin(feedEvent, () -> {
            openCommentsFor(feedEvent, entry);
        });
    }

    /**
     * A user with zero boosts sends exactly one boost through BoostManager, using an entry whose
     * stars are reset to 0. Any other count opens the boost popup instead.
     */
    public final void doFirstBoost() {
        if (post.getMe().getBoosted() == 0) {
            Timber.i("doFirstBoost()");
            BoostManager.getInstance().boost(getOrCreateBoostEntry(post.getPostId(), 0), 1,
                    new FirstBoostCallback(this));
        } else {
            showBoostPopup();
        }
    }

    /**
     * Unlike runAfterLogin, the parked action here calls doFirstBoost directly, without the
     * members-only and restricted checks.
     */
    public final void ensureLoggedInForBoost() {
        if (SessionUtil.isLoggedIn()) {
            doFirstBoost();
        } else {
            pendingAction = this::doFirstBoost;
            UiUtil.showLogin(NotzzSinglePageActivity.this, FeedApi.ContentType.TYPE_FEED_CONTENT, null);
        }
    }

    /**
     * Opens the boost menu for the current post. It computes the user's boosts, the eligible
     * boosts from the pool and the free boost count. The first two listeners exist only when their
     * count is above zero, while the third is always passed. Every completion refreshes the
     * counters and reopens this popup.
     */
    public final void showBoostPopup() {
        if (post == null) {
            return;
        }

        // A popup already on screen is reused, so the nested showBoostPopup calls from completion
        // listeners refresh it rather than stacking new windows.
        if (boostPopup == null || !boostPopup.isShowing()) {
            boostPopup = PostHelper.createBoostPopup(NotzzSinglePageActivity.this);
        }

        final int boost = post.getMe().getBoosted();
        final int boostCount = PostHelper.countEligibleBoosts(PostHelper.getBoostPool(post),
                SessionUtil.getUserId(), boost);
        final int boostCueCount = PostHelper.getFreeBoostCount();

        final BoostResultListener toFirstAction = boostCount <= 0 ? null : new BoostResultListener() {
            @Override
            public void onBoostCompleted(int count) {
                refreshBoostStats(NotzzSinglePageActivity.this);

                showBoostPopup();

                ToastUtil.makeTextRes(NotzzSinglePageActivity.this,
                        quarador.android01.a821nehasharma.R.string.boost_completed_to_first,
                        Toast.LENGTH_SHORT).show();
                showLoading(false);
            }

            @Override
            public void onBoostEvent(BoostAction action, HashMap<String, Object> analyticsMap) {
                // The three listeners do not handle the same set of actions.
                switch (action) {
                    case ITEM_TAP:
                        SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemTap",
                                analyticsMap);
                        setLoadingVisible(NotzzSinglePageActivity.this, true);
                        break;
                    case LOADING_OFF:
                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                        break;
                    case LOADING_ON:
                        setLoadingVisible(NotzzSinglePageActivity.this, true);
                        break;
                    case FAILED:
                        // A failure reported with an "isNoCredit" key reopens the popup before the
                        // loading state is cleared.
                        if (analyticsMap != null && analyticsMap.containsKey("isNoCredit")) {
                            reopenBoostPopup(NotzzSinglePageActivity.this);
                        }
                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                        break;
                }
            }
        };

        // This listener has no LOADING_ON case, so that action leaves the loading state unchanged
        // for this flow.
        final BoostResultListener perPostAction = (boostCueCount > 0 ? new BoostResultListener() {
            @Override
            public void onBoostCompleted(int count) {
                refreshBoostStats(NotzzSinglePageActivity.this);

                showBoostPopup();

                ToastUtil.makeTextRes(NotzzSinglePageActivity.this,
                        quarador.android01.a821nehasharma.R.string.boost_completed,
                        Toast.LENGTH_SHORT).show();
                showLoading(false);
            }

            @Override
            public void onBoostEvent(BoostAction action, HashMap<String, Object> analyticsMap) {
                switch (action) {
                    case ITEM_TAP:
                        SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemTap",
                                analyticsMap);
                        setLoadingVisible(NotzzSinglePageActivity.this, true);
                        break;
                    case LOADING_OFF:
                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                        break;
                    case FAILED:
                        if (analyticsMap != null && analyticsMap.containsKey("isNoCredit")) {
                            reopenBoostPopup(NotzzSinglePageActivity.this);
                        }
                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                        break;
                }
            }
        } : null);
        BoostManager.getInstance()
                .showBoostMenu(this, getOrCreateBoostEntry(post.getPostId(), boost),
                        boostPopup,
                        boostCount, toFirstAction,
                        boostCueCount, perPostAction,
                        new BoostResultListener() {
                            @Override
                            public void onBoostCompleted(int count) {
                                refreshBoostStats(NotzzSinglePageActivity.this);

                                showBoostPopup();

                                // One boost uses the singular message. Otherwise the count and the
                                // currency name fill the format string; for example, 3 gives a
                                // message built from "3" and the currency label.
                                if (count == 1) {
                                    ToastUtil.makeTextRes(NotzzSinglePageActivity.this,
                                            quarador.android01.a821nehasharma.R.string.boost_completed_add_one,
                                            Toast.LENGTH_SHORT).show();
                                    showLoading(false);
                                } else {
                                    ToastUtil.makeText(NotzzSinglePageActivity.this,
                                            String.format(getString(quarador.android01.a821nehasharma.R.string.boost_completed_add_N),
                                                    String.valueOf(count), getString(quarador.android01.a821nehasharma.R.string.CurrencySuperstar)),
                                            Toast.LENGTH_SHORT).show();
                                    showLoading(false);
                                }
                            }

                            @Override
                            public void onBoostEvent(BoostAction action, HashMap<String, Object> analyticsMap) {
                                switch (action) {
                                    // Only this general listener logs long presses on menu items.
                                    case ITEM_PRESS:
                                        SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemPress",
                                                analyticsMap);
                                        break;
                                    case ITEM_TAP:
                                        SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemTap",
                                                analyticsMap);
                                        setLoadingVisible(NotzzSinglePageActivity.this, true);
                                        break;
                                    case LOADING_OFF:
                                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                                        break;
                                    case LOADING_ON:
                                        setLoadingVisible(NotzzSinglePageActivity.this, true);
                                        break;
                                    case FAILED:
                                        if (analyticsMap != null && analyticsMap.containsKey("isNoCredit")) {
                                            reopenBoostPopup(NotzzSinglePageActivity.this);
                                        }
                                        setLoadingVisible(NotzzSinglePageActivity.this, false);
                                        break;
                                }
                            }
                        });

        // The popup is anchored on its own content view and placed at the bottom of the screen.
        final View parent = boostPopup.getContentView();
        boostPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Updates the boost counters and rebuilds the fan board after a boost. Negative own counts are
     * shown as zero; for example, -1 gives "0" and an unselected star.
     */
    public static void refreshBoostStats(NotzzSinglePageActivity activity) {
        activity.tvStarCount.setText(String.valueOf(activity.post.getSuperstarCount()));
        activity.refreshFanStarboard(activity.post);
        int count = activity.post.getMe().getBoosted();
        count = count < 0 ? 0 : count;
        activity.tvMyStar.setText(UiUtil.formatCount(count));
        activity.ivStar.setSelected(count > 0);
    }

    /**
     * Static helper used from the anonymous boost listeners; it just forwards to showLoading.
     */
    public static void setLoadingVisible(NotzzSinglePageActivity activity, boolean visible) {
        activity.showLoading(visible);
    }

    /**
     * Static helper that reopens the boost popup, used after a failure for lack of credit.
     */
    public static void reopenBoostPopup(NotzzSinglePageActivity activity) {
        activity.showBoostPopup();
    }

    /**
     * Tells single from double taps with a 250 ms window. Taps at 0 ms and 180 ms clear the flag
     * before the delayed task runs, so only the boost happens; a lone tap leaves the flag set and
     * the task opens the comments at about 250 ms.
     */
    public final void onMediaClick(View likeShiningView) {
        // a second tap within 250 ms boosts, a single tap opens the comments
        if (likePending) {
            likePending = false;

            runAfterLogin(post, () -> {
                flashAndBoost(likeShiningView);
            });
        } else {
            likePending = true;
            new DelayedTask(() -> {
                if (likePending) {
                    likePending = false;
                    runAfterLogin(post, () -> {
                        // Open Detail
                        UiUtil.openComments(NotzzSinglePageActivity.this, post, null);
                    });
                }
            }).execute(250);
        }
    }

    /**
     * Builds a zoom helper around the given media view with the count hidden. A click opens the
     * comments, a double tap flashes and boosts, zooming pauses pull-to-refresh and logs a pinch,
     * and for the user's own posts a long press asks to delete.
     */
    public final ZoomHelper createZoomHelper(boolean showMediaCountText, View likeShiningView, View mediaContent) {
        final ZoomHelper zoomHelper = new ZoomHelper(NotzzSinglePageActivity.this);

        zoomHelper.contentView = mediaContent;

        zoomHelper.setCountVisible(false);

        final OnZoomClickListener clickListener = v -> {
            runAfterLogin(post, () -> {
                UiUtil.openComments(NotzzSinglePageActivity.this, post, null);
            });
        };
        zoomHelper.checkNotStarted();
        zoomHelper.clickListener = clickListener;

        final OnDoubleTapListener doubleTapListener = v -> {
            runAfterLogin(post, () -> {
                flashAndBoost(likeShiningView);
            });
        };
        zoomHelper.checkNotStarted();
        zoomHelper.doubleTapListener = doubleTapListener;

        final OnZoomListener zoomListener = new OnZoomListener() {

            @Override
            public void onInteractionStart() {
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onZoomEnded(View view) {
                Timber.d("View ended zooming");
            }

            @Override
            public void onInteractionEnd() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onZoomStarted(View view) {
                Timber.d("View started zooming");

                SysApplication.getInstance().analytics.logEvent("FeedPostPinch",
                        new EventParams().forPost(post));
            }
        };
        zoomHelper.checkNotStarted();
        zoomHelper.zoomListener = zoomListener;

        // Only the helper for the video area receives the post id.
        if (showMediaCountText) {
            zoomHelper.setPostId(post.getPostId());
        }

        if (PostHelper.isOwnPost(post)) {
            final OnLongPressListener longPressListener = v -> {
                confirmDeletePost();
            };
            zoomHelper.checkNotStarted();
            zoomHelper.longPressListener = longPressListener;
        }

        return zoomHelper;
    }

    /**
     * Shows the shine view for 1000 ms and hides it again. The boost starts right away rather than
     * after the flash.
     */
    public final void flashAndBoost(View likeShiningView) {
        // Like, Flash and Favourite
        likeShiningView.setVisibility(View.VISIBLE);
        new DelayedTask(() -> {
            likeShiningView.setVisibility(View.GONE);
        }).execute(1000);

        doFirstBoost();
    }

    /**
     * Looks up the current user's entry for the post and creates and caches one with defaults when
     * none exists. Every call then overwrites stars with the given value; doFirstBoost passes 0,
     * for example.
     */
    public final FanEntry getOrCreateBoostEntry(long postId, int boost) {
        FanEntry entry = SysApplication.getInstance().getFanEntry(0, postId, SessionUtil.getUserId());
        if (entry == null) {
            entry = new FanEntry();
            entry.postId = postId;
            entry.userId = SessionUtil.getUserId();
            entry.initDefaults();
            SysApplication.getInstance().putFanEntry(0, postId, SessionUtil.getUserId(), entry);
        }

        entry.stars = boost;

        return entry;
    }

    /**
     * A null entry opens the comments with no extras; otherwise the fan's user id and name are
     * passed as the mention target.
     */
    public void openCommentsFor(FeedEvent feedEvent, FanEntry entry) {
        final CommentExtras extras = entry == null
                ? null
                : new CommentExtras();
        if (entry != null) {
            extras.put("mentionUserId", entry.userId);
            extras.put("mentionName", entry.getName());
        }
        UiUtil.openComments(NotzzSinglePageActivity.this, feedEvent, extras);
    }

    /**
     * Logs the tap as TapTarget.MORE, then opens the superstar board after the login and access
     * checks.
     */
    public void onStarboardMoreClick(FeedEvent feedEvent, View v) {
        final EventParams builder = new EventParams();
        builder.setBarTap(feedEvent.getPostId(), feedEvent.isJapanCurrency(), TapTarget.MORE);
        builder.setFeed(feedEvent);
        SysApplication.getInstance().analytics.logEvent("FeedPostBarTap", builder);
        runAfterLogin(feedEvent, () -> {
            openSuperstarBoard(feedEvent);
        });
    }

    public void openSuperstarBoard(FeedEvent feedEvent) {
        SysApplication.getInstance().analytics.logScreen("Superstar_Board");
        UiUtil.openSuperstarBoard(NotzzSinglePageActivity.this, feedEvent);
    }

    /**
     * Reads the deep link from the current post when the click runs. A web link that starts with
     * "Http" has that prefix lowercased, so "Https" becomes "https", before opening. An app link
     * is parsed and opened as organic traffic. Any other link is only logged.
     */
    public void onCtaClick(long postId, boolean japanCurrency) {
        final String deepLink = post.getDeepLink();

        final EventParams builder = new EventParams();
        builder.setPostId(postId);
        builder.setJapanCurrency(japanCurrency);
        builder.put("url", deepLink);
        builder.setFeed(post);
        SysApplication.getInstance().analytics.logEvent("FeedPostCTATap", builder);

        if (PostHelper.isWebLink(deepLink)) {
            String uriStr = post.getDeepLink();
            if (!TextUtils.isEmpty(uriStr) && uriStr.startsWith("Http")) {
                uriStr = uriStr.replaceFirst("Http", "http");
            }
            Timber.d("getFinalDeepLink - deeplink: " + uriStr);
            UiUtil.openUrl(this, Uri.parse(uriStr));
        } else if (PostHelper.isAppLink(deepLink)) {
            Timber.d("deepLink: " + deepLink);
            ToastUtil.openDeepLink(this,
                    ToastUtil.parseDeepLink(deepLink),
                    TrafficSource.organic);
        }
    }

    /**
     * Ignores which post ids changed and rebinds the current post's top comments on any change. It
     * does nothing while post is null.
     */
    public void onCommentsChanged(Set postIds) {
        if (post != null) {
            PostViewBinder.INSTANCE.bindTopComments(post.getTopComments(), post.getEngagementCount(),
                    linearComment, tvCommentCount, this);
        }
    }

}
