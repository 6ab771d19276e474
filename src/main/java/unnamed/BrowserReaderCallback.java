/*
 * Callback that, once a WebView value arrives, has the browser activity's WebView announce a fixed
 * reader-enabled message for accessibility services.
 */
package unnamed;

import android.webkit.ValueCallback;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;

public final class BrowserReaderCallback implements ValueCallback {
    public final AccessibleBrowserActivity browser;

    public BrowserReaderCallback(AccessibleBrowserActivity browser) {
        this.browser = browser;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Object value) {
        // The cast requires the delivered value to be a String or null; any other type throws
        // ClassCastException.
        String summary = (String) value;
        AccessibleBrowserActivity accessibleBrowserActivity = this.browser;
        accessibleBrowserActivity.webView.announceForAccessibility(accessibleBrowserActivity.getString(R.string.accessimind_browser_reader_enabled));
    }
}
