package app.music.core.main.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Helpers for showing and writing posts.
 */
public final class PostHelper {

    private PostHelper() {
    }

    /**
     * True for a link into the app itself (its package name as the scheme, e.g. a repost's link
     * to the post it shares), which needs no web address check.
     */
    public static boolean isDefaultDeepLink(String deepLink) {
        return deepLink != null && deepLink.startsWith(SysApplication.appContext.getPackageName() + "://");
    }

    /** The "@name" mention as shown in a post: bold when asked, in color unless it is 0. */
    public static CharSequence formatMention(String mention, boolean bold, int color) {
        SpannableString text = new SpannableString(mention);
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != 0) {
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
