package app.music.core.main.action;

/**
 * Something a screen does later, e.g. once the user has logged in.
 */
public interface PendingAction {
    void perform();
}
