/*
 * Mirrors the WebView's load progress into the screen's webView_pb bar, looked up again on every
 * update so a layout without it is simply skipped.
 */
package appcore;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import quarador.android01.a821nehasharma.R;

/**
 * Shows the page's loading progress in the screen's progress bar.
 */
public class WebProgressChromeClient extends WebChromeClient {

    private final Activity activity;

    public WebProgressChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = activity.findViewById(R.id.webView_pb);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar hides once progress reaches 100 and shows again when a new load reports
            // less.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
