/*
 * Builds a small web browser screen entirely in code: an address row with go and voice buttons, a
 * scrollable toolbar of page actions, and a WebView that fills the remaining height. Typed text,
 * speech results and the launching intent's URL all reach the WebView through navigate, which
 * turns loose input into a full https address or a search query. Button and editor events are
 * delegated to listener objects that hold a reference back to this activity and use its public
 * fields and methods. collectElementText runs a script in the page and passes the result, tagged
 * with its selector, to a callback.
 */
package com.ixlezo.accessimindreader.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;

import unnamed.BrowserClickListener;
import unnamed.BrowserWebViewClient;
import unnamed.EditorActionListener;
import unnamed.ScriptResultCallback;

public final class AccessibleBrowserActivity extends Activity {
	public static final int DEFAULT_STATE = 0;
	public EditText addressField;
	public WebView webView;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.reader_accessimind_browser_title);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout addressRow = new LinearLayout(this);
		addressRow.setOrientation(LinearLayout.HORIZONTAL);
		addressField = new EditText(this);
		addressField.setSingleLine(true);
		addressField.setHint(R.string.accessimind_browser_address_hint);
		addressField.setImeOptions(EditorInfo.IME_ACTION_GO);
		addressField.setOnEditorActionListener(new EditorActionListener(0, this));
		// Zero width with weight 1 lets the field take whatever space the two buttons leave.
		addressRow.addView(addressField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		addressRow.addView(createButton(R.string.accessimind_browser_go, new BrowserClickListener(this, 4)));
		addressRow.addView(createButton(R.string.accessimind_browser_voice, new BrowserClickListener(this, 5)));
		root.addView(addressRow);

		HorizontalScrollView toolbarScroll = new HorizontalScrollView(this);
		LinearLayout toolbar = new LinearLayout(this);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.addView(createButton(R.string.accessimind_browser_back, new BrowserClickListener(this, 6)));
		toolbar.addView(createButton(R.string.accessimind_browser_forward, new BrowserClickListener(this, 7)));
		toolbar.addView(createButton(R.string.accessimind_browser_refresh, new BrowserClickListener(this, 8)));
		toolbar.addView(createButton(R.string.accessimind_browser_reader, new BrowserClickListener(this, 9)));
		toolbar.addView(createButton(R.string.accessimind_browser_headings, new BrowserClickListener(this, 10)));
		toolbar.addView(createButton(R.string.accessimind_browser_links, new BrowserClickListener(this, 0)));
		toolbar.addView(createButton(R.string.accessimind_browser_add_bookmark, new BrowserClickListener(this, 1)));
		toolbar.addView(createButton(R.string.accessimind_browser_bookmarks, new BrowserClickListener(this, 2)));
		toolbar.addView(createButton(R.string.accessimind_browser_external, new BrowserClickListener(this, 3)));
		toolbarScroll.addView(toolbar);
		root.addView(toolbarScroll);

		// The WebView must exist before navigate is called at the end of onCreate, since navigate
		// loads into it directly.
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Pages may run scripts and use DOM storage but cannot read local files or content
		// providers, and mixed http content on https pages is blocked.
		settings.setAllowFileAccess(false);
		settings.setAllowContentAccess(false);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		settings.setSafeBrowsingEnabled(true);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Only http or https intent data is opened; any other scheme, no data or no intent falls
		// back to the search home page.
		Uri data = getIntent() == null ? null : getIntent().getData();
		String scheme = data == null ? null : data.getScheme();
		String initialUrl = data != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
						? data.toString()
						: "https://www.google.com";
		navigate(initialUrl);
	}

	public final Button createButton(int labelResId, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(labelResId);
		button.setAllCaps(false);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * The page script gathers at most 100 matches, takes each element's trimmed visible text or
	 * else its aria-label, drops empty strings and returns them as a JSON array string;
	 * evaluateJavascript delivers it asynchronously to the callback.
	 */
	public final void collectElementText(String selector) {
		String extractor = "(function(){return JSON.stringify(Array.from(document.querySelectorAll('"
				+ selector
				+ "')).slice(0,100).map(function(e){return (e.innerText||e.getAttribute('aria-label')||'').trim();}).filter(Boolean));})()";
		webView.evaluateJavascript(extractor, new ScriptResultCallback(this, selector));
	}

	/**
	 * Null or blank input is ignored and nothing loads.
	 */
	public final void navigate(String input) {
		String normalized = input == null ? "" : input.trim();
		if (normalized.isEmpty()) {
			return;
		}
		if (!normalized.matches("(?i)^https?://.*")) {
			normalized = normalized.contains(".") && !normalized.contains(" ")
					? "https://" + normalized
					: "https://www.google.com/search?q=" + Uri.encode(normalized);
		}
		webView.loadUrl(normalized);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 41: speech recognition request
		if (requestCode == 41 && resultCode == RESULT_OK && data != null) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && !matches.isEmpty()) {
				// The first match is shown in the address field and also used as the navigation
				// input.
				addressField.setText(matches.get(0));
				navigate(matches.get(0));
			}
		}
	}

	@Override
	public final void onBackPressed() {
		// Back steps through the WebView history first and only leaves the activity when there is
		// none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public final void onDestroy() {
		// Loading is stopped before destroy, and the field is cleared so later checks such as
		// onBackPressed see null rather than a destroyed view.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
