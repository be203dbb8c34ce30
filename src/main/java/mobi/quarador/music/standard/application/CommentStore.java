package mobi.quarador.music.standard.application;

import androidx.lifecycle.MutableLiveData;

import java.util.Set;

/**
 * Tells the screens which posts' comments changed.
 */
public class CommentStore {

    public final MutableLiveData<Set<Long>> changedPostIds = new MutableLiveData<>();
}
