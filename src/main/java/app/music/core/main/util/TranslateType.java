package app.music.core.main.util;

/**
 * What kind of text a translation is asked for.
 */
public final class TranslateType {

    public enum Category {
        FEED_POST, FANFEED_POST
    }

    private TranslateType() {
    }
}
