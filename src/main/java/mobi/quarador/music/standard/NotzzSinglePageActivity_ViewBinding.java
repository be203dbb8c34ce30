/*
 * Connects the activity's view fields to the inflated layout, wires nine clickable views to its
 * single onClick, and undoes all of it on unbind. The constructor finds each view by resource id
 * inside source, checks it against the field's declared type and stores it on target. A missing
 * view or a wrong class fails at once, with a message naming the field. Seven of the nine
 * clickable views are also target fields; the comment-edit layout and the more icon are held only
 * here, so unbind can still reach them. unbind works once, after which the views and listeners no
 * longer refer to the activity.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quarador.android01.a821nehasharma.R;

public class NotzzSinglePageActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null also marks the binding as already
   * released.
   */
  public NotzzSinglePageActivity target;

  /**
   * Kept apart from target.linearComment so unbind can still detach this view's listener after the
   * target's fields have been nulled.
   */
  public View linearCommentView;

  public View tvGoView;

  public View myLayoutView;

  public View artistAvatarView;

  public View articleView;

  public View likeLayoutView;

  public View shareView;

  /**
   * The activity has no field for this view or for moreImageView, so these references are the only
   * way unbind can detach their listeners.
   */
  public View editCommentLayoutView;

  public View moreImageView;

  /**
   * target is final because every listener below captures it. All lookups search only within
   * source, the root of the inflated layout.
   */
  public NotzzSinglePageActivity_ViewBinding(final NotzzSinglePageActivity target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.rlMediaContent = Utils.findRequiredViewAsType(source, R.id.rlMediaContent, "field 'rlMediaContent'", RelativeLayout.class);
    target.starboard = Utils.findRequiredViewAsType(source, R.id.starboard, "field 'starboard'", LinearLayout.class);
    View view;
    // findRequiredView throws if the id is absent. The description string is the text of that
    // error, which is why it names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.notzz_comment_layout_linear, "field 'linearComment' and method 'onClick'");
    // castView checks the view already found against LinearLayout without searching again, so one
    // lookup serves both the field and the listener.
    target.linearComment = Utils.castView(view, R.id.notzz_comment_layout_linear, "field 'linearComment'", LinearLayout.class);
    linearCommentView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been let
    // through, so a fast double tap calls onClick once. Every listener here forwards the clicked
    // view to the same target.onClick, so onClick has to tell the nine views apart from that
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGo, "field 'tvGo' and method 'onClick'");
    target.tvGo = Utils.castView(view, R.id.tvGo, "field 'tvGo'", TextView.class);
    tvGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_star_layout, "field 'vMyLayout' and method 'onClick'");
    target.vMyLayout = Utils.castView(view, R.id.my_star_layout, "field 'vMyLayout'", ConstraintLayout.class);
    myLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are display-only. They are bound as fields with no listener, so unbind only
    // nulls them.
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.my_icon, "field 'ivMyAvatar'", ImageView.class);
    target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.my_sub_icon, "field 'ivMyBadge'", ImageView.class);
    target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.my_star_count, "field 'tvMyStar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notzz_artist_icon, "field 'ivArtistAvatar' and method 'onClick'");
    target.ivArtistAvatar = Utils.castView(view, R.id.notzz_artist_icon, "field 'ivArtistAvatar'", ImageView.class);
    artistAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivArtistBadge = Utils.findRequiredViewAsType(source, R.id.artist_badge, "field 'ivArtistBadge'", ImageView.class);
    target.ivFanFeedBadge = Utils.findRequiredViewAsType(source, R.id.ivFanFeedBadge, "field 'ivFanFeedBadge'", ImageView.class);
    target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.notzz_share_time, "field 'tvPostTime'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.notzz_id, "field 'tvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.caption, "field 'tvArticle' and method 'onClick'");
    target.tvArticle = Utils.castView(view, R.id.caption, "field 'tvArticle'", TextView.class);
    articleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.tvAuthorName, "field 'tvAuthorName'", TextView.class);
    target.translateTextView = Utils.findRequiredViewAsType(source, R.id.feed_translate, "field 'translateTextView'", TextView.class);
    target.pbTranslate = Utils.findRequiredViewAsType(source, R.id.pbTranslate, "field 'pbTranslate'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.notzz_like_layout, "field 'vLikeLayout' and method 'onClick'");
    target.vLikeLayout = Utils.castView(view, R.id.notzz_like_layout, "field 'vLikeLayout'", LinearLayout.class);
    likeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_image, "field 'ivStar'", ImageView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_count, "field 'tvStarCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_count, "field 'tvCommentCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_share_social_image, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTapHere = Utils.findRequiredViewAsType(source, R.id.tvTapHere, "field 'tvTapHere'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Only a click method is bound here and no field, so the view is found but never cast.
    view = Utils.findRequiredView(source, R.id.notzz_edit_comment_layout, "method 'onClick'");
    editCommentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_image, "method 'onClick'");
    moreImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before clearing the field, so the rest of the method can still null
    // the activity's fields.
    NotzzSinglePageActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.rlMediaContent = null;
    target.starboard = null;
    target.linearComment = null;
    target.tvGo = null;
    target.vMyLayout = null;
    target.ivMyAvatar = null;
    target.ivMyBadge = null;
    target.tvMyStar = null;
    target.ivArtistAvatar = null;
    target.ivArtistBadge = null;
    target.ivFanFeedBadge = null;
    target.tvPostTime = null;
    target.tvId = null;
    target.tvArticle = null;
    target.tvAuthorName = null;
    target.translateTextView = null;
    target.pbTranslate = null;
    target.vLikeLayout = null;
    target.ivStar = null;
    target.tvStarCount = null;
    target.tvCommentCount = null;
    target.ivShare = null;
    target.tvTapHere = null;
    target.swipeRefreshLayout = null;

    // Listeners are removed as well as references dropped, because each anonymous listener
    // captures target and would otherwise keep the activity reachable from its views.
    linearCommentView.setOnClickListener(null);
    linearCommentView = null;
    tvGoView.setOnClickListener(null);
    tvGoView = null;
    myLayoutView.setOnClickListener(null);
    myLayoutView = null;
    artistAvatarView.setOnClickListener(null);
    artistAvatarView = null;
    articleView.setOnClickListener(null);
    articleView = null;
    likeLayoutView.setOnClickListener(null);
    likeLayoutView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    editCommentLayoutView.setOnClickListener(null);
    editCommentLayoutView = null;
    moreImageView.setOnClickListener(null);
    moreImageView = null;
  }
}
