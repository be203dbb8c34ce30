package app.music.core.main.util.boost;

/**
 * What happens in the boost menu, told to a BoostResultListener. The screens switch on the
 * ordinal: press 2, tap 3, loading off 6, loading on 7, failed 8. No code emits the other
 * positions; they only hold those in place.
 */
public enum BoostAction {
    UNUSED_0, UNUSED_1, ITEM_PRESS, ITEM_TAP, UNUSED_4, UNUSED_5, LOADING_OFF, LOADING_ON, FAILED
}
