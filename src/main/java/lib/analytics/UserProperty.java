package lib.analytics;

/**
 * The user's properties that analytics attaches to the events.
 */
public class UserProperty {

    private static final UserProperty INSTANCE = new UserProperty();

    public String loginMethod;

    public static UserProperty getInstance() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "{loginMethod=" + loginMethod + "}";
    }
}
