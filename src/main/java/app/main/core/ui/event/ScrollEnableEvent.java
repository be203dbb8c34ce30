package app.main.core.ui.event;

/**
 * Turns scrolling of the star board's list on or off.
 */
public class ScrollEnableEvent {
    public final boolean enable;

    public ScrollEnableEvent(boolean enable) {
        this.enable = enable;
    }
}
