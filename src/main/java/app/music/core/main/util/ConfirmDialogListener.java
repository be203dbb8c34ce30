package app.music.core.main.util;

/**
 * The answer to a confirm dialog.
 */
public interface ConfirmDialogListener {
    void onPositive();

    void onNegative();
}
