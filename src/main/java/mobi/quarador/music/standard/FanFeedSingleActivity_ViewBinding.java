/*
 * Connects FanFeedSingleActivity's fields to the views of its inflated layout and sends taps on
 * the clickable ones to target.onClick. The constructor looks each view up by id under source and
 * writes it into the matching activity field. For clickable views it also keeps the view here and
 * sets a listener. unbind must run once after that: it clears the target, nulls every activity
 * field the constructor set and removes the listeners from the held views. Because every listener
 * calls the same onClick, the activity tells the taps apart by the view passed in.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android01.a821nehasharma.R;

/**
 * Binds this screen's views by id and routes 17 of them to the activity's single onClick. Each
 * findRequired call throws if the id is missing from the inflated layout or the view has the wrong
 * type. The quoted string names the field in that error.
 */
public class FanFeedSingleActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null in unbind, which is how a second unbind is detected.
   */
  public FanFeedSingleActivity target;

  /** The clickable views, kept so unbind can detach their listeners. */
  public View vCommentLayoutView;

  /**
   * Held only here, because the edit-comment layout has no field on the activity and this is the
   * one reference that lets unbind remove its listener.
   */
  public View notzzEditCommentLayoutView;

  public View tvViewCommentsView;

  public View ivRepostButtonView;

  public View ivShareView;

  public View ivSeeStarBoardView;

  public View vLikeLayoutView;

  public View vMyLayoutView;

  public View ivAuthorAvatarView;

  public View vFan3View;

  public View vFan2View;

  public View vFan1View;

  public View vImageGroupView;

  public View ivVideoThumbnailView;

  public View flVideoView;

  public View ivMoreButtonView;

  public View tvArticleView;

  /**
   * source is the view whose hierarchy is searched. Lookups run in order, so if one fails, the
   * exception leaves the earlier fields set and their listeners attached, and the later ones
   * unset.
   */
  public FanFeedSingleActivity_ViewBinding(final FanFeedSingleActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between its lookup, its cast and its
    // listener.
    View view;
    // The description is used only in the thrown message; it names both the field and the click
    // method, so a missing id points at both.
    view = Utils.findRequiredView(source, R.id.notzz_comment_layout, "field 'vCommentLayout' and method 'onClick'");
    // Cast to plain View, so any view type with this id passes the check.
    target.vCommentLayout = Utils.castView(view, R.id.notzz_comment_layout, "field 'vCommentLayout'", View.class);
    // Kept apart from the activity field so unbind can still reach the view after it has nulled
    // that field.
    vCommentLayoutView = view;
    // The debouncing listener drops a click that arrives before the re-enable step posted by the
    // previous click has run on the main thread, and that flag is shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view below forwards to this same method with itself as p0; adding a
        // clickable view means handling its id there.
        target.onClick(p0);
      }
    });
    // notzz_like_layout fills vLikeLayout: ids and field names differ throughout, so views are
    // matched only by the id passed here.
    view = Utils.findRequiredView(source, R.id.notzz_like_layout, "field 'vLikeLayout' and method 'onClick'");
    target.vLikeLayout = Utils.castView(view, R.id.notzz_like_layout, "field 'vLikeLayout'", View.class);
    vLikeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_star_layout, "field 'vMyLayout' and method 'onClick'");
    target.vMyLayout = Utils.castView(view, R.id.my_star_layout, "field 'vMyLayout'", View.class);
    vMyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three fan rows bind the same way, fan_layout_N to vFanN for N from 1 to 3; their
    // avatars, badges and star counts are bound further down under matching numbers.
    view = Utils.findRequiredView(source, R.id.fan_layout_1, "field 'vFan1' and method 'onClick'");
    target.vFan1 = Utils.castView(view, R.id.fan_layout_1, "field 'vFan1'", View.class);
    vFan1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fan_layout_2, "field 'vFan2' and method 'onClick'");
    target.vFan2 = Utils.castView(view, R.id.fan_layout_2, "field 'vFan2'", View.class);
    vFan2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fan_layout_3, "field 'vFan3' and method 'onClick'");
    target.vFan3 = Utils.castView(view, R.id.fan_layout_3, "field 'vFan3'", View.class);
    vFan3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call and keeps no view
    // here, since no listener needs removing later.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.image_group_view, "field 'vImageGroup' and method 'onClick'");
    // Unlike the layouts above, this cast requires a RelativeLayout, so changing the view's type
    // in the layout makes the cast throw.
    target.vImageGroup = Utils.castView(view, R.id.image_group_view, "field 'vImageGroup'", RelativeLayout.class);
    vImageGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views: bound to fields but given no listener.
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tvAuthorName, "field 'tvAuthorName'", TextView.class);
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.my_icon, "field 'ivMyAvatar'", ImageView.class);
    target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.my_sub_icon, "field 'ivMyBadge'", ImageView.class);
    target.ivMainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'ivMainImage'", SimpleDraweeView.class);
    target.vVideoGroup = Utils.findRequiredViewAsType(source, R.id.video_group, "field 'vVideoGroup'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.video_layout, "field 'flVideo' and method 'onClick'");
    // The video frame and its thumbnail each get their own listener, so onClick can see which of
    // the two was tapped.
    target.flVideo = Utils.castView(view, R.id.video_layout, "field 'flVideo'", AspectRatioFrameLayout.class);
    flVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_thumbnail, "field 'ivVideoThumbnail' and method 'onClick'");
    target.ivVideoThumbnail = Utils.castView(view, R.id.video_thumbnail, "field 'ivVideoThumbnail'", SimpleDraweeView.class);
    ivVideoThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The play icon has a field but no listener of its own.
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'ivVideoPlay'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.notzz_artist_icon, "field 'ivAuthorAvatar' and method 'onClick'");
    target.ivAuthorAvatar = Utils.castView(view, R.id.notzz_artist_icon, "field 'ivAuthorAvatar'", ImageView.class);
    ivAuthorAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.notzz_share_time, "field 'tvPostTime'", TextView.class);
    target.ivSubscribeBadge = Utils.findRequiredViewAsType(source, R.id.subscribe_badge, "field 'ivSubscribeBadge'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.caption, "field 'tvArticle' and method 'onClick'");
    // caption fills tvArticle and is clickable, so taps on the post text also reach onClick.
    target.tvArticle = Utils.castView(view, R.id.caption, "field 'tvArticle'", TextView.class);
    tvArticleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Translation text; its progress bar pbTranslate is bound further down.
    target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.feed_translate, "field 'tvTranslate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvViewComments, "field 'tvViewComments' and method 'onClick'");
    target.tvViewComments = Utils.castView(view, R.id.tvViewComments, "field 'tvViewComments'", TextView.class);
    tvViewCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Stickers and comment lines are bound 3, 2, 1; each lookup is independent, so the order only
    // affects which missing id is reported first.
    target.ivSticker3 = Utils.findRequiredViewAsType(source, R.id.sticker_3, "field 'ivSticker3'", ImageView.class);
    target.ivSticker2 = Utils.findRequiredViewAsType(source, R.id.sticker_2, "field 'ivSticker2'", ImageView.class);
    target.ivSticker1 = Utils.findRequiredViewAsType(source, R.id.sticker_1, "field 'ivSticker1'", ImageView.class);
    target.tvComment3 = Utils.findRequiredViewAsType(source, R.id.comment_3, "field 'tvComment3'", TextView.class);
    target.tvComment2 = Utils.findRequiredViewAsType(source, R.id.comment_2, "field 'tvComment2'", TextView.class);
    target.tvComment1 = Utils.findRequiredViewAsType(source, R.id.comment_1, "field 'tvComment1'", TextView.class);
    // notzz_like_count and notzz_comment_count fill tvStarCount and tvCommentCount; none of these
    // views gets a listener.
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_count, "field 'tvStarCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_count, "field 'tvCommentCount'", TextView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_image, "field 'ivStar'", ImageView.class);
    // Two separate shining star images, one with an image id and one with a video id, each bound
    // to its own field.
    target.ivImageShiningStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_shining_image, "field 'ivImageShiningStar'", ImageView.class);
    target.ivVideoShiningStar = Utils.findRequiredViewAsType(source, R.id.video_notzz_like_shining_image, "field 'ivVideoShiningStar'", ImageView.class);
    target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'tvMyStar'", TextView.class);
    // Separate progress bars for the image, the video and the translation.
    target.pbImage = Utils.findRequiredViewAsType(source, R.id.image_progress_bar, "field 'pbImage'", ProgressBar.class);
    target.pbVideo = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'pbVideo'", ProgressBar.class);
    target.pbTranslate = Utils.findRequiredViewAsType(source, R.id.pbTranslate, "field 'pbTranslate'", ProgressBar.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.notzz_id, "field 'tvId'", TextView.class);
    target.tvPostType = Utils.findRequiredViewAsType(source, R.id.post_type, "field 'tvPostType'", TextView.class);
    // The star board spinner is an AVLoadingIndicatorView, not a ProgressBar, so its field type
    // must match for the type check to pass.
    target.pbLoadStarBoard = Utils.findRequiredViewAsType(source, R.id.star_board_progress, "field 'pbLoadStarBoard'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.see_more_fans_button, "field 'ivSeeStarBoard' and method 'onClick'");
    target.ivSeeStarBoard = Utils.castView(view, R.id.see_more_fans_button, "field 'ivSeeStarBoard'", ImageView.class);
    ivSeeStarBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Slot N of the avatars, badges and star counts lines up with vFanN bound above.
    target.ivFanAvatar1 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_1, "field 'ivFanAvatar1'", ImageView.class);
    target.ivFanAvatar2 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_2, "field 'ivFanAvatar2'", ImageView.class);
    target.ivFanAvatar3 = Utils.findRequiredViewAsType(source, R.id.fan_avatar_3, "field 'ivFanAvatar3'", ImageView.class);
    target.ivFanBadge1 = Utils.findRequiredViewAsType(source, R.id.fan_badge_1, "field 'ivFanBadge1'", ImageView.class);
    target.ivFanBadge2 = Utils.findRequiredViewAsType(source, R.id.fan_badge_2, "field 'ivFanBadge2'", ImageView.class);
    target.ivFanBadge3 = Utils.findRequiredViewAsType(source, R.id.fan_badge_3, "field 'ivFanBadge3'", ImageView.class);
    target.tvFanStar1 = Utils.findRequiredViewAsType(source, R.id.fan_star_1, "field 'tvFanStar1'", TextView.class);
    target.tvFanStar2 = Utils.findRequiredViewAsType(source, R.id.fan_star_2, "field 'tvFanStar2'", TextView.class);
    target.tvFanStar3 = Utils.findRequiredViewAsType(source, R.id.fan_star_3, "field 'tvFanStar3'", TextView.class);
    // Share, repost and more buttons: three more clickable images, each with its own held view.
    view = Utils.findRequiredView(source, R.id.feed_share_social_image, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.artist_repost_image, "field 'ivRepostButton' and method 'onClick'");
    target.ivRepostButton = Utils.castView(view, R.id.artist_repost_image, "field 'ivRepostButton'", ImageView.class);
    ivRepostButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_image, "field 'ivMoreButton' and method 'onClick'");
    target.ivMoreButton = Utils.castView(view, R.id.more_image, "field 'ivMoreButton'", ImageView.class);
    ivMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click, so the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.notzz_edit_comment_layout, "method 'onClick'");
    notzzEditCommentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once; it drops every reference between this binding, the activity and
   * the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared, so the activity's fields can still be nulled
    // through it.
    FanFeedSingleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound even if a later step throws.
    this.target = null;

    // Every activity field the constructor set is nulled here, in the same order, so the activity
    // keeps no view after unbinding; a field added to the constructor needs a matching line here.
    target.vCommentLayout = null;
    target.vLikeLayout = null;
    target.vMyLayout = null;
    target.vFan1 = null;
    target.vFan2 = null;
    target.vFan3 = null;
    target.swipeRefreshLayout = null;
    target.vImageGroup = null;
    target.tvAuthorName = null;
    target.ivMyAvatar = null;
    target.ivMyBadge = null;
    target.ivMainImage = null;
    target.vVideoGroup = null;
    target.flVideo = null;
    target.ivVideoThumbnail = null;
    target.ivVideoPlay = null;
    target.ivAuthorAvatar = null;
    target.tvPostTime = null;
    target.ivSubscribeBadge = null;
    target.tvArticle = null;
    target.tvTranslate = null;
    target.tvViewComments = null;
    target.ivSticker3 = null;
    target.ivSticker2 = null;
    target.ivSticker1 = null;
    target.tvComment3 = null;
    target.tvComment2 = null;
    target.tvComment1 = null;
    target.tvStarCount = null;
    target.tvCommentCount = null;
    target.ivStar = null;
    target.ivImageShiningStar = null;
    target.ivVideoShiningStar = null;
    target.tvMyStar = null;
    target.pbImage = null;
    target.pbVideo = null;
    target.pbTranslate = null;
    target.tvId = null;
    target.tvPostType = null;
    target.pbLoadStarBoard = null;
    target.ivSeeStarBoard = null;
    target.ivFanAvatar1 = null;
    target.ivFanAvatar2 = null;
    target.ivFanAvatar3 = null;
    target.ivFanBadge1 = null;
    target.ivFanBadge2 = null;
    target.ivFanBadge3 = null;
    target.tvFanStar1 = null;
    target.tvFanStar2 = null;
    target.tvFanStar3 = null;
    target.ivShare = null;
    target.ivRepostButton = null;
    target.ivMoreButton = null;

    // Each listener captured target, so removing it cuts the link from the view back to the
    // activity.
    vCommentLayoutView.setOnClickListener(null);
    vCommentLayoutView = null;
    // The edit-comment layout is cleared like the others even though the activity never had a
    // field for it.
    notzzEditCommentLayoutView.setOnClickListener(null);
    notzzEditCommentLayoutView = null;
    tvViewCommentsView.setOnClickListener(null);
    tvViewCommentsView = null;
    ivRepostButtonView.setOnClickListener(null);
    ivRepostButtonView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivSeeStarBoardView.setOnClickListener(null);
    ivSeeStarBoardView = null;
    vLikeLayoutView.setOnClickListener(null);
    vLikeLayoutView = null;
    vMyLayoutView.setOnClickListener(null);
    vMyLayoutView = null;
    ivAuthorAvatarView.setOnClickListener(null);
    ivAuthorAvatarView = null;
    // These pairs run in a different order from the constructor's, which has no effect on the
    // result.
    vFan3View.setOnClickListener(null);
    vFan3View = null;
    vFan2View.setOnClickListener(null);
    vFan2View = null;
    vFan1View.setOnClickListener(null);
    vFan1View = null;
    vImageGroupView.setOnClickListener(null);
    vImageGroupView = null;
    ivVideoThumbnailView.setOnClickListener(null);
    ivVideoThumbnailView = null;
    flVideoView.setOnClickListener(null);
    flVideoView = null;
    ivMoreButtonView.setOnClickListener(null);
    ivMoreButtonView = null;
    // Nulling each held view after its listener is removed leaves this binding with no view
    // references.
    tvArticleView.setOnClickListener(null);
    tvArticleView = null;
  }
}
