package mobi.quarador.music.standard.application;

import java.util.Locale;

import app.music.core.main.util.SessionUtil;
import app.music.core.main.util.TranslateType;

/**
 * Which texts the app offers to translate: those written in another language than the device's,
 * by someone else than the user.
 */
public class TranslateConfig {

    /** authorId -1 for an unknown author; official for the artist's own posts. */
    public boolean isTranslatable(long authorId, boolean official, String locale, TranslateType.Category category) {
        return locale != null && !locale.isEmpty() && authorId != SessionUtil.getUserId()
                && !new Locale(locale).getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
