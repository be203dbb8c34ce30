package app.shared.core.model;

/**
 * What a new post carries besides its text. The upload screen switches on it.
 */
public enum MediaType {
    NONE, PHOTO, EMOJIS, VIDEO
}
