package core.client.shared.ui.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.JsonObject;

import java.util.List;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.model.FanEntry;
import app.music.core.main.util.PostHelper;
import app.music.core.main.util.SessionUtil;
import common.zoom.core.helper.ZoomHelper;
import core.client.shared.ui.model.FeedEvent;
import core.client.shared.util.UiUtil;
import io.swagger.client.feed.model.FeedComment;
import quarador.android01.a821nehasharma.R;

/**
 * Fills a post's views: media, text, translation, comments, fans and the user's own stars.
 */
public class PostViewBinder {

    public static final PostViewBinder INSTANCE = new PostViewBinder();

    /** Top comments shown under a post. */
    private static final int TOP_COMMENTS = 3;

    /**
     * The video item at full width in the media's ratio, its thumbnail showing until the video
     * plays; zoomHelper (may be null) is enabled on it.
     */
    public void bindVideo(FeedEvent post, Activity activity, String photoUrl, AspectRatioFrameLayout videoLayout,
                          SimpleDraweeView thumbnail, ProgressBar progressBar, View view, ZoomHelper zoomHelper) {
        float ratio = PostHelper.getMediaAspectRatio(post);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        params.height = (int) (params.width * ratio);
        view.setLayoutParams(params);
        videoLayout.setAspectRatio(1 / ratio);
        thumbnail.setImageURI(photoUrl);
        progressBar.setVisibility(View.GONE);
        if (zoomHelper != null) {
            zoomHelper.enable();
        }
    }

    /** The photo into the image item, described by the caption; zoomHelper is enabled on it. */
    public void bindImage(String photoUrl, FeedEvent post, View view, ZoomHelper zoomHelper) {
        ImageView image = view.findViewById(R.id.feed_image);
        image.setContentDescription(post.getContext() == null ? null : post.getContext().getMessage());
        Glide.with(view).load(photoUrl).into(image);
        zoomHelper.enable();
    }

    /** The user's own stars on the post: their picture, the count, and the star lit once given. */
    public void bindMyBoost(int boosted, ImageView myAvatar, ImageView myBadge, TextView myStars, ImageView star) {
        int count = Math.max(boosted, 0);
        Glide.with(myAvatar).load(SessionUtil.getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(myAvatar);
        myBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        myStars.setText(UiUtil.formatCount(count));
        star.setSelected(count > 0);
    }

    /** The text with "{0}", "{1}"... replaced by the macro arguments, after a pin and lock icon. */
    public void bindArticle(FeedEvent post, String text, List<String> macroArguments, boolean locked, boolean pinned,
                            TextView view) {
        String body = FeedEvent.withMacros(text, macroArguments);
        SpannableStringBuilder article = new SpannableStringBuilder();
        if (pinned) {
            appendIcon(article, view, R.drawable.ico_feed_pin);
        }
        if (locked) {
            appendIcon(article, view, R.drawable.ico_feed_lock);
        }
        view.setText(article.append(body));
    }

    private static void appendIcon(SpannableStringBuilder text, TextView view, int iconRes) {
        Drawable icon = ContextCompat.getDrawable(view.getContext(), iconRes);
        int size = (int) view.getTextSize();
        icon.setBounds(0, 0, size, size);
        text.append("  ");
        text.setSpan(new ImageSpan(icon), text.length() - 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Translates the caption through the backend; the line under it then says so. */
    public void bindTranslation(FeedEvent post, TextView translateView, ProgressBar progressBar, TextView article) {
        progressBar.setVisibility(View.VISIBLE);
        FeedApi.getInstance().fetchTranslation(FeedApi.ContentType.TYPE_FEED_CONTENT, post.getPostId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                post.translatedText = FeedEvent.withMacros(((JsonObject) response).get("text").getAsString(),
                        post.getContext().getMacroArguments());
                post.showTranslated = Boolean.TRUE;
                article.setText(post.translatedText);
                translateView.setText(R.string.TranslatedLabel);
                translateView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Object error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /** The newest comments, "name: text" each, and the count of all. */
    public void bindTopComments(List<FeedComment> comments, int count, LinearLayout layout, TextView countView,
                                Context context) {
        layout.removeAllViews();
        for (int i = 0; i < Math.min(comments.size(), TOP_COMMENTS); i++) {
            TextView line = new TextView(context);
            line.setText(context.getString(R.string.CommentLine, comments.get(i).userName, comments.get(i).text));
            layout.addView(line);
        }
        countView.setText(UiUtil.formatCount(count));
    }

    /** A fan's tile: picture, name, stars given (the star lit for the user); the leader's medal. */
    public void bindFan(ImageView icon, ImageView medal, TextView starCount, ImageView star, TextView name, int index,
                        FanEntry entry) {
        Glide.with(icon).load(entry.avatarUrl).apply(RequestOptions.circleCropTransform()).into(icon);
        medal.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        starCount.setText(UiUtil.formatCount(entry.stars));
        star.setSelected(entry.userId == SessionUtil.getUserId());
        name.setText(entry.getName());
    }
}
