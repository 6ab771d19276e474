package unnamed;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;

/**
 * Keeps http and https pages in the browser and shows each loaded page's address in the address
 * field; other schemes (tel:, mailto:, intent: ...) are handed to the app that handles them.
 */
public final class BrowserWebViewClient extends WebViewClient {
    public final AccessibleBrowserActivity activity;

    public BrowserWebViewClient(AccessibleBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (RuntimeException e) {
            Toast.makeText(activity, R.string.focus_tools_unavailable, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.addressField.setText(url);
    }
}
