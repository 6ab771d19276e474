package com.ixlezo.accessimindreader.home.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.announcements.ui.ReaderTimerPreferenceFragment;

import unnamed.BaseThemedActivity;
import unnamed.DeferredAction2;
import unnamed.FragmentBase;
import unnamed.FragmentTransactionBuilder;
import unnamed.PreferenceFragmentBase;
import unnamed.SupportFragmentManager;

public final class TimersSettingsActivity extends BaseThemedActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is applied to the window being created.
		setTheme(R.style.AccessiMindPreferences);
		super.onCreate(savedInstanceState);
		// This one extra selects the title and is forwarded unchanged to the timer fragment as an
		// argument.
		boolean announcement =
				getIntent().getBooleanExtra("show_shared_announcement_behavior", false);
		setTitle(announcement ? R.string.reader_timer_common : R.string.updates_timer);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		FrameLayout frame = new FrameLayout(this);
		// The id lets the fragment be added into this frame and restored into it after recreation.
		frame.setId(R.id.reader_timer_content);
		setContentView(frame);
		if (savedInstanceState == null) {
			ReaderTimerPreferenceFragment fragment = new ReaderTimerPreferenceFragment();
			Bundle arguments = new Bundle();
			arguments.putBoolean(
					"show_shared_announcement_behavior",
					getIntent().getBooleanExtra("show_shared_announcement_behavior", false));
			fragment.setArguments(arguments);
			SupportFragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransactionBuilder transaction = new FragmentTransactionBuilder(fragmentManager);
			transaction.add(R.id.reader_timer_content, fragment, null);
			transaction.commit();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then see the new extras instead of the launching ones.
		setIntent(intent);
		setTitle(
				intent.getBooleanExtra("show_shared_announcement_behavior", false)
						? R.string.reader_timer_common
						: R.string.updates_timer);
		// Only a request for the announcement behavior acts on the existing fragment. Its
		// arguments are not updated.
		if (intent.getBooleanExtra("show_shared_announcement_behavior", false)) {
			FragmentBase fragment =
					getSupportFragmentManager().findFragmentById(R.id.reader_timer_content);
			if (fragment instanceof ReaderTimerPreferenceFragment) {
				PreferenceFragmentBase timerFragment = (ReaderTimerPreferenceFragment) fragment;
				DeferredAction2 action = new DeferredAction2(12, timerFragment);
				// Defer until the fragment's list exists
				if (timerFragment.listView == null) {
					// Overwrites any earlier pending action, so at most one is kept.
					timerFragment.pendingAction = action;
					return;
				}
				action.run();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes this activity rather than navigating to a declared parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
