package core.client.shared.ui.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts, and the small account settings kept beside them.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeTextRes(Context context, int textRes, int duration) {
        return Toast.makeText(context, textRes, duration);
    }

    /** Remembers the way the user last logged in. */
    public static void saveLoginType(Context context, String loginType) {
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("loginType", loginType).apply();
    }
}
