package io.swagger.client.feed.model;

import java.util.List;

/**
 * A post's text: the message with its macro arguments, its locale and the backend's own
 * translation.
 */
public class FeedPostContext {
    public String message;
    public String translatedMessage;
    public boolean translationToggle;
    public List<String> macroArguments;
    public String locale;

    public String getMessage() {
        return message;
    }

    public String getTranslatedMessage() {
        return translatedMessage;
    }

    public boolean getTranslationToggle() {
        return translationToggle;
    }

    public List<String> getMacroArguments() {
        return macroArguments;
    }

    public String getLocale() {
        return locale;
    }
}
