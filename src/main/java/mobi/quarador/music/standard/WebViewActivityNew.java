/*
 * Opens a web page in an embedded WebView, with the address taken from the "url" intent extra and
 * the screen title chosen from that address. onCreate sets the title, builds the WebView and loads
 * the page. onKeyDown then uses the WebView's history to decide whether the back key goes back a
 * page or falls through to the default handling.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.main.core.ui.BaseActivity;
import appcore.WebLoadingClient;
import appcore.WebProgressChromeClient;
import appcore.config.ServerConfig;

import quarador.android01.a821nehasharma.R;

import timber.log.Timber;

public class WebViewActivityNew extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main_new);
        // A missing or empty extra becomes "", so the contains and startsWith checks below never
        // run on null.
        String url = TextUtils.isEmpty(getIntent().getStringExtra("url")) ? "" : getIntent().getStringExtra("url");
        setupTitle(url.contains(getString(R.string.ourwebsite)) || url.contains(getString(R.string.FaqLink)) || url.contains(ServerConfig.getHelpUrl()) ? R.string.MenuHelp : url.startsWith("https://accounts.google.com") || url.startsWith("https://plus.google.com") || url.startsWith("https://www.facebook.com") || url.startsWith("https://m.facebook.com") ? R.string.menu_fanboard : 0, false);
        // With an empty address no WebView is set up, and webView stays null, which onKeyDown
        // checks for.
        if (!TextUtils.isEmpty(url)) {
            this.progressBar = findViewById(R.id.webView_pb);
            this.webView = findViewById(R.id.webView);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            // The view starts hidden; nothing in this method makes it visible again.
            this.webView.setVisibility(View.GONE);
            this.webView.setWebChromeClient(new WebProgressChromeClient(this));
            this.webView.setWebViewClient(new WebLoadingClient(this));
            this.webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the press of the back key is handled here, and only when a page was opened.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && this.webView != null) {
            Timber.i("onKeyDown ==> canGoBack() = " + this.webView.canGoBack() + "\n getUrl() = " + this.webView.getUrl());
            if (this.webView.canGoBack() && (!this.webView.getUrl().endsWith("?_rdr#_=_") || !this.webView.getUrl().startsWith("https://m.facebook.com/"))) {
                // A mobile Facebook address ending in "&_rdr" is also handed to the superclass
                // instead of going back.
                if (this.webView.getUrl().endsWith("&_rdr") && this.webView.getUrl().startsWith("https://m.facebook.com/")) {
                    return super.onKeyDown(keyCode, keyEvent);
                }
                this.webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
