package mobi.quarador.music.standard.application;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

/**
 * The users the signed-in user blocked; changes tells the screens showing their comments.
 */
public class BlockedUserCache {

    public final MutableLiveData<Set<Long>> changes = new MutableLiveData<>();
    private final Set<Long> ids = new HashSet<>();

    /** The blocked ids; the set follows later blocks. */
    public Set<Long> getIds() {
        return ids;
    }

    public void add(long userId) {
        ids.add(userId);
        changes.setValue(ids);
    }
}
