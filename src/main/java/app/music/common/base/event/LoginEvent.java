package app.music.common.base.event;

/**
 * Posted on the EventBus when a login through the backend ends.
 */
public class LoginEvent {

    /**
     * Success is at 18 and failure at 19. No code emits the positions before them.
     */
    public enum Type {
        UNUSED_0, UNUSED_1, UNUSED_2, UNUSED_3, UNUSED_4, UNUSED_5, UNUSED_6, UNUSED_7, UNUSED_8,
        UNUSED_9, UNUSED_10, UNUSED_11, UNUSED_12, UNUSED_13, UNUSED_14, UNUSED_15, UNUSED_16,
        UNUSED_17, SUCCESS, FAILURE
    }

    public final Type type;

    public LoginEvent(Type type) {
        this.type = type;
    }
}
