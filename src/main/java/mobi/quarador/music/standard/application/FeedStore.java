package mobi.quarador.music.standard.application;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import core.client.shared.ui.model.FeedEvent;

/**
 * The feed posts the app holds in memory; postUpdates tells the screens of a changed post.
 */
public class FeedStore {

    public final MutableLiveData<FeedEvent> postUpdates = new MutableLiveData<>();
    /** Posts changed since a screen last showed an update. */
    public int pendingUpdates;
    private final Map<Long, FeedEvent> posts = new HashMap<>();

    /** The cached post, or null. */
    public FeedEvent getPost(long postId) {
        return posts.get(postId);
    }

    /** Keeps the post and announces it. */
    public void putPost(FeedEvent post) {
        posts.put(post.getPostId(), post);
        pendingUpdates++;
        postUpdates.setValue(post);
    }

    public void removePost(long postId) {
        posts.remove(postId);
    }
}
