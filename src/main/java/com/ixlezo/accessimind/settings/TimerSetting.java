/*
 * Settings screen for timers and hourly alarms. The activity hosts a preference fragment that
 * loads the timer_setting XML into the current profile's preference file, adds a multi-select for
 * how the current timer is spoken, and fills in alarm hours from the start and end hours when none
 * are stored. Changes are written to the profile prefs and, while the accessibility service is
 * running, pushed to it by matching the preference's title resource. Timers are stored as a JSON
 * array of arrays under timer_items: showTimerList lists them, and showTimerDialog edits, adds or
 * deletes one, each time rereading and rewriting the whole array. The value and tag pickers change
 * the editor's buttons in place, and the editor reads its pending values back from those buttons.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.StringUtils3;

/**
 * Thin host activity: all settings logic lives in the nested fragment, and the pause and resume
 * overrides only call through.
 */
public class TimerSetting extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.timer_setting_title);
		// replace, rather than add, swaps out any fragment already in the content view, such as
		// one restored with the activity state, so only one copy is shown.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new TimerSetting.TimerPreferenceFragment()).commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public static class TimerPreferenceFragment extends BasePreferenceFragment {
		/**
		 * Builds display names in a fixed order: index 0 is the timer_start label, index 1 is the
		 * ocr_mode_def label, then each stored timer whose name is not empty. Because unnamed
		 * timers are skipped, positions after index 1 need not match indices in timer_items. For
		 * example, [["Morning",7,30,[],"",""],["",8,0,[],"",""]] gives [start, def, "Morning"].
		 * Any parse failure falls back to a one-element array holding the start label.
		 */
		private String[] getTimerNames(Context context) {
			try {
				ArrayList<String> names = new ArrayList<>();
				names.add(context.getString(R.string.timer_start));
				JSONArray items = new JSONArray(PreferenceStore.getStringResource(context, R.string.timer_items, "[]"));
				names.add(context.getString(R.string.ocr_mode_def));
				for (int i = 0;i < items.length();i++) {
					String txt = items.getJSONArray(i).getString(0);
					if (!TextUtils.isEmpty(txt))
						names.add(txt);
				}
				String[] ret = new String[names.size()];
				names.toArray(ret);
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new String[] { context.getString(R.string.timer_start) };
		}

		/**
		 * An index of 0 or more overwrites that stored entry, and -1 appends a new one. The hour
		 * and minute are shown as button text, and the tags list is shared with showTagPicker,
		 * which changes it in place.
		 */
		public void showTimerDialog(final int index, String name, String hour, String min, final ArrayList<String> tags, String start, String end) {
			GridLayout layout = new GridLayout(getActivity());
			layout.setColumnCount(2);
			TextView nameLabel = new TextView(getActivity());
			nameLabel.setText(R.string.cur_timer_name);
			final EditText nameText = new EditText(getActivity());
			nameText.setText(name);
			TextView startLabel = new TextView(getActivity());
			startLabel.setText(R.string.cur_timer_start_prompt);
			final EditText startText = new EditText(getActivity());
			startText.setText(start);
			TextView endLabel = new TextView(getActivity());
			endLabel.setText(R.string.cur_timer_end_prompt);
			final EditText endText = new EditText(getActivity());
			endText.setText(end);

			TextView hourLabel = new TextView(getActivity());
			hourLabel.setText(R.string.hour);
			final Button hourButton = new Button(getActivity());
			hourButton.setText(hour);
			hourButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					showValuePicker(hourButton, 24);
				}
			});

			TextView minLabel = new TextView(getActivity());
			minLabel.setText(R.string.min);
			final Button minButton = new Button(getActivity());
			minButton.setText(min);
			minButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					showValuePicker(minButton, 60);
				}
			});

			TextView tagsLabel = new TextView(getActivity());
			tagsLabel.setText(R.string.timer_tags);
			final Button tagsButton = new Button(getActivity());
			tagsButton.setText(tags.toString());
			// keep the existing tags when the picker is not opened
			tagsButton.setTag(tags);
			tagsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					showTagPicker(tagsButton, tags);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(nameLabel);
			layout.addView(nameText, lp);
			layout.addView(hourLabel);
			layout.addView(hourButton, lp);
			layout.addView(minLabel);
			layout.addView(minButton, lp);
			layout.addView(tagsLabel);
			layout.addView(tagsButton, lp);
			layout.addView(startLabel);
			layout.addView(startText, lp);
			layout.addView(endLabel);
			layout.addView(endText, lp);
			new AlertDialog.Builder(getActivity()).setTitle(R.string.add)
					.setView(layout)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface p1, int p2) {
							try {
								// The array is read again here instead of reusing the list
								// dialog's copy, so the write starts from what is stored now. Each
								// entry is laid out as [name, hour, minute, tags array, start
								// text, end text].
								JSONArray items = new JSONArray(PreferenceStore.getStringResource(getActivity(), R.string.timer_items, "[]"));
								JSONArray item = new JSONArray();
								try {
									item.put(0, nameText.getText().toString());
									// Hour and minute are parsed from the button text, which
									// showValuePicker sets to values from 0 to 23 or 0 to 59.
									item.put(1, Integer.valueOf(hourButton.getText().toString()));
									item.put(2, Integer.valueOf(minButton.getText().toString()));
									item.put(3, new JSONArray((Collection)tagsButton.getTag()));
									item.put(4, startText.getText().toString());
									item.put(5, endText.getText().toString());
									// put(index, item) replaces the existing entry in place, while
									// put(item) adds to the end. After saving, the list is
									// reopened so it shows the change.
									if (index >= 0)
										items.put(index, item);
									else
										items.put(item);
									PreferenceStore.putResourcePref(getActivity(), R.string.timer_items, items.toString());
									showTimerList();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface p1, int p2) {
							try {
								JSONArray items = new JSONArray(PreferenceStore.getStringResource(getActivity(), R.string.timer_items, "[]"));
								// For a new timer the index is -1, so remove finds nothing to
								// delete, and the unchanged array is written back and the list is
								// reopened.
								items.remove(index);
								PreferenceStore.putResourcePref(getActivity(), R.string.timer_items, items.toString());
								showTimerList();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					})
					.create().show();
		}

		/**
		 * Tags are kept in the profile prefs as one string separated by '|', so "work|home" gives
		 * ["work","home"]. A missing or empty value gives an empty array.
		 */
		public String[] getTimerTags() {
			String list = PreferenceStore.getProfilePrefs(getActivity()).getString(getString(R.string.timer_tags_items), "");
			if (TextUtils.isEmpty(list))
				return new String[0];
			return list.split("\\|");
		}

		/**
		 * Offers the strings "0" up to max-1, so max 24 gives the hours 0 to 23. Picking one only
		 * sets the button text, which the editor's OK handler parses later.
		 */
		public void showValuePicker(final TextView button, final int max) {
			final String[] items = new String[max];
			for (int i = 0;i < max;i++)
				items[i] = String.valueOf(i);
			new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button.setText(items[which]);
					}
			}).create().show();
		}

		/**
		 * Preselects each configured tag that equals one in the current list. A tag that is no
		 * longer configured is not shown, and since OK rebuilds the list only from checked rows,
		 * it is dropped. For example, tags [home, old] with configured [work, home] preselect
		 * index 1, and OK with only home checked leaves [home].
		 */
		public void showTagPicker(final TextView button, final ArrayList<String> tags) {
			final String[] items = getTimerTags();
			ArrayList<Integer> selected = new ArrayList<>();
			for (int i = 0;i < tags.size();i++) {
				String tag = tags.get(i);
				for (int j = 0;j < items.length;j++) {
					if (items[j].equals(tag))
						selected.add(j);
				}
			}
			final int[] selectedTags = new int[selected.size()];
			for (int i = 0;i < selected.size();i++)
				selectedTags[i] = selected.get(i);
			final LuaDialog dialog = new LuaDialog(getActivity());
			dialog.setTitle(R.string.timer_tags);
			dialog.setMultiChoiceItems(items, selectedTags);
			dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p1, int p2) {
						AbsListView lv = dialog.getListView();
						// The list is cleared and refilled in place, so the editor's captured list
						// and the button's tag both refer to the new selection.
						tags.clear();
						for (int i = 0;i < items.length;i++) {
							if (lv.isItemChecked(i))
								tags.add(items[i]);
						}
						button.setText(tags.toString());
						button.setTag(tags);
					}
			
			});
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p1, int p2) {
						dialog.dismiss();
					}
				});
			// Not cancelable, so only the two buttons close the picker.
			dialog.setCancelable(false);
			dialog.show();
		}

		public void showTimerList() {
			try {
				// Each row is formatted from the name, the hour, the minute and the tags of one
				// entry. An entry without a tags array at position 3 throws, and in that case no
				// list is shown.
				final JSONArray items = new JSONArray(PreferenceStore.getStringResource(getActivity(), R.string.timer_items, "[]"));
				String[] list = new String[items.length()];
				for (int i = 0;i < items.length();i++) {
					JSONArray ai = items.getJSONArray(i);
					list[i] = getString(R.string.timer_item_formater, ai.getString(0), ai.getInt(1), ai.getInt(2), LuaUtil.toString(ai.getJSONArray(3)));
				}
				new AlertDialog.Builder(getActivity())
						.setTitle(R.string.timer_items_title)
						.setItems(list, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface p1, int index) {
								try {
									JSONArray item = items.getJSONArray(index);
									JSONArray tag = item.getJSONArray(3);
									ArrayList<String> tags = new ArrayList<>();
									for (int i = 0;i < tag.length();i++) {
										try {
											tags.add(tag.getString(i));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// getString turns the stored numbers into text for the
									// buttons. optString yields "" for entries saved without start
									// or end text.
									showTimerDialog(index,
													item.getString(0), item.getString(1), item.getString(2), tags, 
													item.optString(4), item.optString(5));
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						})
						.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface p1, int p2) {
								// A new timer starts with -1, an empty name, 0:0 and no tags.
								showTimerDialog(-1, "", "0", "0", new ArrayList<String>(), "", "");
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.create().show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Returns early when the fragment is not attached, because every step below needs a
			// Context.
			if (getActivity() == null)
				return;
			// Preferences go to device-protected storage. When a profile name is stored, it is
			// used as the file name, so each profile keeps its own timer settings.
			getPreferenceManager().setStorageDeviceProtected();
			String pref = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), "");
			if (!TextUtils.isEmpty(pref))
				getPreferenceManager().setSharedPreferencesName(pref);
			addPreferencesFromResource(R.xml.timer_setting);
			findPreference(getString(R.string.use_alarm)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.alarm_interval)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.timer_manager)).setIntent(new Intent(getActivity(), TimerManager.class));
			findPreference(getString(R.string.timer_interval)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.alarm_hours)).setOnPreferenceChangeListener(this);
			// The timer list is opened through onPreferenceClick, while the tag list and the timer
			// manager are opened through the intents set on their preferences.
			findPreference(getString(R.string.timer_items)).setOnPreferenceClickListener(this);
			// StringListSetting edits the '|'-separated tag string that getTimerTags reads, and
			// the extras give it the key, the title and the empty-value label.
			findPreference(getString(R.string.timer_tags_items)).setIntent(new Intent(getActivity(), StringListSetting.class)
																		   .putExtra("RES_ID", getString(R.string.timer_tags_items))
																		   .putExtra("NAME", getString(R.string.timer_tags_items_title))
																		   .putExtra("DEF_VALUE", getString(R.string.value_none)));
			{
				// Added in code with values "0", "1" and "2" and a default of {"0"}, and this
				// fragment listens for its changes like the XML preferences.
				android.preference.MultiSelectListPreference mlp = new android.preference.MultiSelectListPreference(getActivity());
				mlp.setTitle(R.string.cur_timer_speak_title);
				mlp.setDialogTitle(R.string.cur_timer_speak_title);
				mlp.setKey("cur_timer_speak");
				mlp.setEntries(new String[]{
								   getString(R.string.use_speak_uts),
								   getString(R.string.use_speak_rts),
								   getString(R.string.use_speak_nts)
							   });
				mlp.setEntryValues(new String[] { "0", "1", "2" });
				Set<String> set = new HashSet<String>();
				set.add("0");
				mlp.setDefaultValue(set);
				setSummary(mlp);
				mlp.setOnPreferenceChangeListener(this);

				getPreferenceScreen().addPreference(mlp);
			}
			
			// When no alarm hours are stored, every hour from the start hour to the end hour is
			// selected. The defaults 8 and 23 give 16 hours, and a start later than the end gives
			// an empty set.
			if (PreferenceStore.getProfilePrefs(getActivity()).getStringSet(getString(R.string.alarm_hours), null) == null) {
				int end = Integer.parseInt(PreferenceStore.getStringResource(getActivity(),
																			 R.string.alarm_end_hour, "23"));
				Set<String> set = new HashSet<String>();
				int start = Integer.parseInt(PreferenceStore.getStringResource(getActivity(),
																			   R.string.alarm_start_hour, "8"));
				for (int i = start;i <= end;i++)
					set.add(Integer.toString(i));
				android.preference.MultiSelectListPreference mlp = (android.preference.MultiSelectListPreference)findPreference(getString(R.string.alarm_hours));
				mlp.setValues(set);
				mlp.setSummary(set.toString());
			}

			ListPreference lp = (ListPreference) findPreference(getString(R.string.timer_action_def));
			String[] entries = getTimerNames(getActivity());
			// getTimerNames returns a new array on each call. Blanking the first value here makes
			// the start entry store "", while the labels, taken from a second call, still show its
			// text. Every other entry stores its own label text as its value.
			entries[0] = "";
			lp.setEntries(getTimerNames(getActivity()));
			lp.setEntryValues(entries);
		}
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The new value is written to the profile prefs under the preference key. When the
			// service is running, it is also handed over: list preferences give Strings that are
			// parsed to int, the alarm-hour multi-select gives a Set, and the alarm switch gives a
			// Boolean. Returning true lets the preference keep the value too.
			super.onPreferenceChange(preference, newValue);
			int title = preference.getTitleRes();
			PreferenceStore.writePref(PreferenceStore.getProfilePrefs(getActivity()), preference.getKey(), newValue);
			AccessiMindAccessibilityService serv = AccessiMindAccessibilityService.getInstance();
			if (serv != null) {
				if (title == R.string.alarm_end_hour_title) {
					serv.setAlarmEndHour(Integer.valueOf((String) newValue));
				} else if (title == R.string.alarm_hours_title) {
					serv.setAlarmHours((Set<String>)newValue);
				} else if (title == R.string.alarm_interval_title) {
					serv.setAlarmInterval(Integer.valueOf((String) newValue));
				} else if (title == R.string.alarm_start_hour_title) {
					serv.setAlarmStartHour(Integer.valueOf((String) newValue));
				} else if (title == R.string.timer_interval_title) {
					serv.setTimerInterval(Integer.valueOf((String) newValue));
				} else if (title == R.string.use_alarm_title) {
					boolean toggle = ((Boolean) newValue);
					serv.setUseAlarm(toggle);
					if (toggle) {
						AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
						// From Android 12, scheduling exact alarms needs a permission the user
						// grants. When it is missing, a short toast is shown and the system screen
						// for this package is opened.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if (!alarmManager.canScheduleExactAlarms()) {
								Toast.makeText(getActivity(), "请授予权限", Toast.LENGTH_SHORT).show();
								getActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getActivity().getPackageName())));
							}
						}
					}
				}
			}
			return true;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Branches on the title resource. Both branches and the fallthrough return true, which
			// marks the click as handled. The timer-manager branch opens a dialog over the timer
			// directory only when it has files, and otherwise shows a toast.
			int title = preference.getTitleRes();
			AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
			AccessiMindAccessibilityService.getInstance();
			if (title == R.string.timer_items_title) {
				showTimerList();
				return true;
			} else if (title == R.string.timer_manager_title) {
				String timerPath = app.getTimerDir();
				if (StringUtils3.hasFiles(timerPath)) {
					new ItemManagerDialog(getActivity(), timerPath, R.string.timer_manager_title).showDialog();
				} else {
					Toast.makeText(getActivity(), R.string.msg_timers_empty, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			return true;
		}
	}
}
