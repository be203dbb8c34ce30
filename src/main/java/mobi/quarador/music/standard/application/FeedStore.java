package mobi.quarador.music.standard.application;

import androidx.lifecycle.MutableLiveData;

import core.client.shared.ui.model.FeedEvent;

/**
 * The feed posts the app holds in memory; postUpdates tells the screens of a changed post.
 */
public class FeedStore {

    public final MutableLiveData<FeedEvent> postUpdates = new MutableLiveData<>();
}
