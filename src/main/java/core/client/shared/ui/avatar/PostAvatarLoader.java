package core.client.shared.ui.avatar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import core.client.shared.ui.model.FeedEvent;
import quarador.android01.a821nehasharma.R;

/**
 * Shows who wrote a post.
 */
public class PostAvatarLoader {

    public static final PostAvatarLoader INSTANCE = new PostAvatarLoader();

    /** The author's picture, round; nothing while the post (null) is still loading. */
    public void loadAvatar(Activity activity, ImageView view, FeedEvent post) {
        Glide.with(activity).load(post == null ? null : post.getAuthorAvatar())
                .apply(RequestOptions.circleCropTransform()).into(view);
    }

    /** The author's name; the app's name for a post without one. */
    public String getAuthorName(Context context, FeedEvent post) {
        return TextUtils.isEmpty(post.getAuthorName()) ? context.getString(R.string.app_name) : post.getAuthorName();
    }
}
