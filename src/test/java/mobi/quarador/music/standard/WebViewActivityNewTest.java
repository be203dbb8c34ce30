/*
 * Tests WebViewActivityNew, which loads the "url" extra in a WebView and picks a header title from
 * that url. It keeps the WebView hidden until the page finishes, while a progress bar tracks
 * loading, and routes back through the WebView history. Robolectric's ShadowWebView records loaded
 * urls and goBack calls, takes pushed history entries, and hands out the clients the activity
 * installed.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import appcore.config.ServerConfig;
import quarador.android01.a821nehasharma.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityNewTest {

    private WebViewActivityNew open(String url) {
        return Robolectric.buildActivity(WebViewActivityNew.class, new Intent().putExtra("url", url)).setup().get();
    }

    private String title(WebViewActivityNew activity) {
        return ((TextView) activity.findViewById(R.id.header_title)).getText().toString();
    }

    @Test
    public void titleFollowsTheUrl() {
        // The help url gives the help title, an m.facebook.com url the fan-board title, and any
        // other url an empty title.
        WebViewActivityNew help = open(ServerConfig.getHelpUrl());
        assertEquals(help.getString(R.string.MenuHelp), title(help));
        WebViewActivityNew facebook = open("https://m.facebook.com/page");
        assertEquals(facebook.getString(R.string.menu_fanboard), title(facebook));
        assertEquals("", title(open("https://elsewhere.example/")));
    }

    @Test
    public void pageLoadsHiddenAndShowsOnceLoaded() {
        WebViewActivityNew activity = open("https://elsewhere.example/a");
        WebView webView = activity.webView;
        assertEquals("https://elsewhere.example/a", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, webView.getVisibility());
        ShadowWebView shadow = shadowOf(webView);
        // Calls the activity's own chrome and view clients as the WebView would, so progress and
        // finish handling are checked without a real page load.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        shadow.getWebViewClient().onPageFinished(webView, "https://elsewhere.example/a");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void backStepsThroughTheHistory() {
        WebViewActivityNew activity = open("https://elsewhere.example/a");
        ShadowWebView shadow = shadowOf(activity.webView);
        // Two history entries make going back possible, so back calls goBack once, consumes the
        // key and keeps the activity open.
        shadow.pushEntryToHistory("https://elsewhere.example/a");
        shadow.pushEntryToHistory("https://elsewhere.example/b");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingUrlShowsAnEmptyPageThatBackCloses() {
        // Built directly without a url extra.
        WebViewActivityNew activity = Robolectric.buildActivity(WebViewActivityNew.class, new Intent()).setup().get();
        assertEquals("", title(activity));
        // The back key is sent as down then up, as a real press would be; with nothing in the
        // history it finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookRedirectPagesTakeTheDefaultBack() {
        WebViewActivityNew activity = open("https://m.facebook.com/a");
        ShadowWebView shadow = shadowOf(activity.webView);
        shadow.pushEntryToHistory("https://m.facebook.com/a");
        // The current entry is a Facebook login url carrying "_rdr"; back takes the default path
        // for it, so goBack is never called.
        shadow.pushEntryToHistory("https://m.facebook.com/login?x=1&_rdr");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadow.getGoBackInvocations());
    }
}
