package app.music.core.main.util.boost;

import java.util.HashMap;

/**
 * Follows one option of the boost menu. args holds the analytics values of the boost, and
 * "isNoCredit" when it failed for want of stars.
 */
public interface BoostResultListener {
    void onBoostEvent(BoostAction action, HashMap<String, Object> args);

    /** The boost of count stars went through. */
    void onBoostCompleted(int count);
}
