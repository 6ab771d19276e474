/*
 * Shows the reader timer preference screen inside a container built in code. The boolean extra
 * "show_shared_announcement_behavior" picks the title and is passed to the fragment as an
 * argument. A later intent sent to the running activity replaces the stored intent and retitles
 * the screen. When that flag is set, the existing fragment scrolls to the shared announcement
 * category instead of being rebuilt.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import unnamed.BaseThemedActivity;

public final class TimersSettingsActivity extends BaseThemedActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate so the views and action bar are built
		// with it.
		setTheme(R.style.AccessiMindPreferences);
		super.onCreate(savedInstanceState);
		boolean announcement =
				getIntent().getBooleanExtra("show_shared_announcement_behavior", false);
		setTitle(announcement ? R.string.reader_timer_common : R.string.updates_timer);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		FrameLayout frame = new FrameLayout(this);
		// This id is how the transaction below and findFragmentById in onNewIntent locate the
		// container.
		frame.setId(R.id.reader_timer_content);
		setContentView(frame);
		// On recreation the fragment manager restores the fragment itself, so adding one here
		// would stack a duplicate.
		if (savedInstanceState == null) {
			ReaderTimerPreferenceFragment fragment = new ReaderTimerPreferenceFragment();
			Bundle arguments = new Bundle();
			arguments.putBoolean(
					"show_shared_announcement_behavior",
					getIntent().getBooleanExtra("show_shared_announcement_behavior", false));
			fragment.setArguments(arguments);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.reader_timer_content, fragment, null);
			transaction.commit();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see its extras rather than the launching
		// ones.
		setIntent(intent);
		setTitle(
				intent.getBooleanExtra("show_shared_announcement_behavior", false)
						? R.string.reader_timer_common
						: R.string.updates_timer);
		if (intent.getBooleanExtra("show_shared_announcement_behavior", false)) {
			Fragment fragment =
					getSupportFragmentManager().findFragmentById(R.id.reader_timer_content);
			if (fragment instanceof ReaderTimerPreferenceFragment) {
				PreferenceFragmentCompat timerFragment = (ReaderTimerPreferenceFragment) fragment;
				// Scrolls to the shared announcement category; until the fragment's list exists
				// the scroll waits, and a later request overwrites an earlier pending one.
				timerFragment.scrollToPreference("reader_timer_common");
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up button simply closes this screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
