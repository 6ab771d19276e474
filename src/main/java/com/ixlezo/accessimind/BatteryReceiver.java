/*
 * Tracks battery percentage and charging state from system broadcasts and turns them into sounds,
 * vibration and spoken announcements through the accessibility service. Each broadcast is first
 * passed to ReaderAnnouncementHooks.battery together with the current level and plugged state.
 * When that returns a message, its values replace the local state and its feedback is used;
 * otherwise the receiver falls back to its own handling below. Register it with createIntentFilter
 * so it receives level changes and power connect and disconnect events.
 */
package com.ixlezo.accessimind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderAnnouncementHooks;

public class BatteryReceiver extends BroadcastReceiver {

	private AccessiMindAccessibilityService service;
	
	private int level=0;
	/**
	 * Level at the last announcement; plain level-change broadcasts only lead to speech when level
	 * differs from it.
	 */
	private int lastAnnouncedLevel=0;
	private boolean plugged=false;
	private TelephonyManager telephony;

	public BatteryReceiver(AccessiMindAccessibilityService s, TelephonyManager t) {
		service = s;
		telephony = t;
	}
	
	public static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		filter.addAction(Intent.ACTION_POWER_CONNECTED);
		return filter;
	}


	public int getLevel() {
		return level;
	}

	public boolean isPlugged() {
		return plugged;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ReaderAnnouncementHooks.BatteryMessage batteryMessage = ReaderAnnouncementHooks.battery(
			service,
			intent,
			level,
			plugged
		);
		if (batteryMessage != null) {
			level = batteryMessage.percentage;
			plugged = batteryMessage.plugged;
			lastAnnouncedLevel = level;

			// State from the hook is already stored before this return, so level and plugged stay
			// current during a call even though nothing is played or spoken.
			if (service.isInCalling()) {
				return;
			}

			if (batteryMessage.feedbackEligible.getAsBoolean()) {
				if (batteryMessage.sound != null && batteryMessage.soundEligible.getAsBoolean()) {
					service.play(batteryMessage.sound);
				}
				if (batteryMessage.vibrate) {
					service.vibrateAnnouncement();
				}
			}

			if (batteryMessage.text != null) {
				service.queueAnnouncement(
					16,
					batteryMessage.text,
					batteryMessage.interrupt,
					"battery",
					batteryMessage.eligible
				);
			}
			return;
		}

		// Do not announce battery while in call
		if (service.isInCalling()) {
			return;
		}


		String action = intent.getAction();
		if (action == null) {
			return;
		}

		String msg = null;
		// Battery level changed
		switch (action) {

		case Intent.ACTION_BATTERY_CHANGED:
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				plugged = true;
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				plugged = false;
				break;
			}

			int lvl = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// A scale of zero would divide by zero, so the raw level is used instead; lvl 37 on
			// scale 50 gives round(0.74 * 100) = 74.
			if (max != 0) {
				level = Math.round((((float) lvl / (float) max)) * 100);
			} else {
				level = lvl;
			}
			break;

		// Power disconnected
		case Intent.ACTION_POWER_DISCONNECTED:
			plugged = false;
			lastAnnouncedLevel = level;
			service.play("power_disconnected");
			msg = service.getString(R.string.reader_announcement_runtime_power_disconnected, level);
			break;

		// Power connected
		case Intent.ACTION_POWER_CONNECTED:
			plugged = true;
			lastAnnouncedLevel = level;
			service.play("power_connected");
			msg = service.getString(R.string.reader_announcement_runtime_power_connected, level);
			break;
		}


		if (msg==null) {
			// Other events
			if (lastAnnouncedLevel == level) {
				return;
			}

			// Only exact values match: a drop from 16 straight to 14 never plays the low sound.
			if (level == 100 && plugged) {
				service.play("power_full");
				msg = service.getString(R.string.msg_battery_full);
			} else if (level == 15 && !plugged) {
				service.play("power_low");
			}

			lastAnnouncedLevel = level;
		}

		service.asyncSpeak(msg);
		lastAnnouncedLevel = level;
	}
}
