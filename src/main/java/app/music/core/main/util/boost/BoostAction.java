package app.music.core.main.util.boost;

/**
 * What happens in the boost menu, told to a BoostResultListener. No code emits the UNUSED
 * positions.
 */
public enum BoostAction {
    UNUSED_0, UNUSED_1, ITEM_PRESS, ITEM_TAP, UNUSED_4, UNUSED_5, LOADING_OFF, LOADING_ON, FAILED
}
