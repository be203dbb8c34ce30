package core.client.shared.ui.binder;

import android.net.Uri;
import android.view.View;

import core.client.shared.util.UiUtil;

/**
 * Opens a web address when the view is tapped.
 */
public class UrlClickListener implements View.OnClickListener {

    private final String url;

    public UrlClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        UiUtil.openUrl(view.getContext(), Uri.parse(url));
    }
}
