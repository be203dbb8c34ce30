package appcore;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quarador.android01.a821nehasharma.R;

/**
 * Keeps links inside the WebView and shows the page, hiding the progress bar, once it has loaded.
 */
public class WebLoadingClient extends WebViewClient {

    private final Activity activity;

    public WebLoadingClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.setVisibility(View.VISIBLE);
        View progress = activity.findViewById(R.id.webView_pb);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
