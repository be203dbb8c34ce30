package app.music.common.base.event;

/**
 * Posted on the EventBus to close the sign-in of an outside provider once the backend holds the
 * session.
 */
public class LogoutEvent {
}
