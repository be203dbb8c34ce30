package mobi.quarador.music.standard.application;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import app.music.core.main.model.FanFeed;

/**
 * The fan-feed posts the app holds in memory, by id; updates tells the screens of a changed post.
 */
public class FanFeedCache {

    public final MutableLiveData<FanFeed> updates = new MutableLiveData<>();
    private final Map<Long, FanFeed> posts = new HashMap<>();

    /** The cached post, or null. */
    public FanFeed get(long id) {
        return posts.get(id);
    }

    /** Keeps the post and announces it. */
    public void put(FanFeed post) {
        posts.put(post.id, post);
        updates.setValue(post);
    }

    /** Forgets the post, and clears updates when they hold it, so no new screen gets it. */
    public void remove(FanFeed post) {
        posts.remove(post.id);
        if (updates.getValue() != null && updates.getValue().id == post.id) {
            updates.setValue(null);
        }
    }
}
