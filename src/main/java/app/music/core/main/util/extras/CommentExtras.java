package app.music.core.main.util.extras;

import android.os.Bundle;

/**
 * Extras handed to the comments screen.
 */
public class CommentExtras {

    public final Bundle bundle = new Bundle();

    /** Keeps a Boolean or Long as such, anything else as its text. */
    public CommentExtras put(String key, Object value) {
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
        return this;
    }
}
