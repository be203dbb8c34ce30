package appcore.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Small view helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Tints the view's image with the colour resource. */
    public static void tint(ImageView view, int colorRes) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    /** Tints the drawable with the colour resource. */
    public static void tint(Drawable drawable, int colorRes) {
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(SysApplication.appContext, colorRes));
    }
}
