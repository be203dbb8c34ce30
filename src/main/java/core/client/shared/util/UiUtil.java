package core.client.shared.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Helpers the screens share for dialogs, views and navigation.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /** Shows the dialog unless the screen it belongs to is closing. */
    public static void showDialog(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Widens the view's touch area by the given dp on each side, through its parent. */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right, Context context) {
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect area = new Rect();
            view.getHitRect(area);
            area.top -= SysApplication.instance.dpToPx(top);
            area.bottom += SysApplication.instance.dpToPx(bottom);
            area.left -= SysApplication.instance.dpToPx(left);
            area.right += SysApplication.instance.dpToPx(right);
            parent.setTouchDelegate(new TouchDelegate(area, view));
        });
    }
}
