/*
 * Builds a searchable index of settings screens, plugins and tools, and lets the user jump from a
 * match to its screen. load() fills three shared collections: titles, searchIndex (title to paths
 * whose first element is a preference-file key) and intents (file key to screen Intent).
 * SearchTextWatcher filters titles by the typed text and keeps results parallel to the adapter
 * rows. onItemClick opens the Intent for the picked path and, when the accessibility service is
 * running, posts a TargetFocusRunnable that walks the rest of the path on the opened screen.
 * load() must have run before typing can return anything, since the watcher only reads these
 * collections.
 */
package com.ixlezo.accessimind.settings;

import android.app.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AccessiMindActivity;
import com.ixlezo.accessimind.PluginActivity;
import com.ixlezo.accessimind.SetupActivity;
import com.ixlezo.accessimind.ToolActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Keyed by the file name that appears as entry[0] of every path; each Intent carries a
	 * "__name" extra with the screen's display name, empty for the root screen.
	 */
	private final HashMap<String, Intent> intents = new HashMap<>();
	/**
	 * Display title to its paths; a path is {fileKey, step, step, ...}, and a step may be a
	 * resource name that is resolved to text only when shown or searched on screen.
	 */
	private final HashMap<String, String[][]> searchIndex = new HashMap<>();
	/**
	 * Titles in insertion order; the watcher scans this list rather than the map keys, so results
	 * follow the order load() added them.
	 */
	private final ArrayList<String> titles = new ArrayList<>();
	/**
	 * Parallel to the adapter rows: row N of the list was built from results.get(N), which
	 * onItemClick relies on.
	 */
	private final ArrayList<String[]> results = new ArrayList<>();

	public class SearchTextWatcher implements TextWatcher {
		final ArrayListAdapter adapter;
		final EditText editText;

		public SearchTextWatcher(ArrayListAdapter adapter, EditText editText) {
			this.adapter = adapter;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Both lists are cleared together so rows and results start aligned on every
			// keystroke.
			adapter.clear();
			results.clear();
			// Case-insensitive substring match on the title; an empty query leaves the list empty.
			String query = editText.getText().toString().toLowerCase();
			if (!TextUtils.isEmpty(query)) {
				for (String title : titles)
					if (title.toLowerCase().contains(query)) {
						String[][] entries = searchIndex.get(title);
						if (entries != null) {
							for (String[] entry : entries) {
								StringBuilder sb = new StringBuilder();
								Intent intent = intents.get(entry[0]);
								// A path whose file key has no Intent is skipped for both lists,
								// so the row/result alignment still holds.
								if (intent != null) {
									results.add(entry);
									// Label rule, e.g. title "T" with path {voice_setting.xml,
									// speed}: "T,\n" + screen name + ">" + the resolved "speed". A
									// bare {file} path shows only the screen name.
									if (!TextUtils.isEmpty(intent.getStringExtra("__name"))) {
										if (entry.length > 1) {
											sb.append(title);
											sb.append(",\n");
										}
										sb.append(intent.getStringExtra("__name"));
										sb.append(entry.length > 1 ? ">" : "");
									} else if (entry.length > 2) {
										sb.append(title);
										sb.append(",\n");
									}
									for (int k = 1; k < entry.length; k++) {
										String part = entry[k];
										// A step that names a known resource is shown as that
										// string; any other step is shown as written.
										Integer num = LuaResources.get(part);
										if (num != null)
											part = getString(num.intValue());
										sb.append(part);
										sb.append(k == entry.length - 1 ? "" : ">");
									}
									adapter.add(sb.toString());
								}
							}
						}
					}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
	}

	/* Walks the remaining path entries on the opened screen: clicks each one found
	   (scrolling the list when it is not visible yet) and focuses the last. */
	public class TargetFocusRunnable implements Runnable {
		/**
		 * Starts at 1 because entry[0] is the file key that was already opened, not an on-screen
		 * label.
		 */
		private int index = 1;
		public final AccessiMindAccessibilityService service;
		public final String[] entry;
		/**
		 * Counts consecutive misses for the current step only; it is reset whenever a node is
		 * found.
		 */
		private int retries = 0;

		TargetFocusRunnable(AccessiMindAccessibilityService service, String[] entry) {
			this.service = service;
			this.entry = entry;
		}

		@Override
		public void run() {
			String label = this.entry[this.index];
			Integer num = LuaResources.get(label);
			if (num != null)
				label = getString(num.intValue());
			// The step label is resolved the same way as in the search list, so the text searched
			// for matches what the user saw.
			AccessibilityNodeInfo node = this.service.findAccessibilityNodeInfoByText(label, -1);
			if (node != null) {
				this.retries = 0;
				// The last step is focused, not clicked; the one-second delay gives the screen
				// time to settle before focus moves.
				if (this.index == this.entry.length - 1) {
					this.service.setRawSpeak(false);
					this.service.getHandler().postDelayed(new Runnable() {
						@Override
						public final void run() {
							// Focuses the ancestor returned by checkParent when there is one,
							// otherwise the matched node itself.
							AccessibilityNodeInfo checkParent = TargetFocusRunnable.this.service.checkParent(node);
							if (checkParent != null) {
								TargetFocusRunnable.this.service.reAccessibilityFocus(checkParent);
							} else {
								TargetFocusRunnable.this.service.reAccessibilityFocus(node);
							}
						}
					}, 1000);
					return;
				}
				// Intermediate steps are clicked to open the next level; the next step runs 500 ms
				// later, once the new screen can be searched.
				this.service.toClick(node);
				this.index++;
				this.service.getHandler().postDelayed(this, 500);
				return;
			}
			AccessiMindAccessibilityService accessibilityService = this.service;
			AccessibilityNodeInfo listView = accessibilityService.findListView(accessibilityService.getRootInActiveWindow());
			// On a miss, up to 10 attempts are made for this step: retry if no list is found,
			// scroll and retry if scrolling succeeds, and stop silently once scrolling fails or
			// the limit is passed.
			int i = this.retries + 1;
			this.retries = i;
			if (i <= 10) {
				if (listView == null) {
					this.service.getHandler().postDelayed(this, 500);
				} else if (this.service.scrollForward(listView)) {
					this.service.getHandler().postDelayed(this, 500);
				}
			}
		}
	}

	/**
	 * These accessors return the activity's own collections, not copies, so changes through them
	 * affect search directly.
	 */
	public static HashMap intentsOf(SearchActivity searchActivity) {
		return searchActivity.intents;
	}

	public static HashMap searchIndexOf(SearchActivity searchActivity) {
		return searchActivity.searchIndex;
	}

	public static ArrayList titlesOf(SearchActivity searchActivity) {
		return searchActivity.titles;
	}

	public static ArrayList resultsOf(SearchActivity searchActivity) {
		return searchActivity.results;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		SettingsNavigationHelper.setupSearchActivity(this);
	}

	/**
	 * Rebuilds every index from scratch: the JSON resource, then the built-in screens, plugin and
	 * tool folders, and finally the extra items.
	 */
	public void load() {
		this.searchIndex.clear();
		this.titles.clear();
		this.intents.clear();
		try {
			InputStream openRawResource = AccessiMindSdkApplication.getInstance().getResources().openRawResource(R.raw.setting);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
			// Lines are joined without separators, which is enough for JSON parsing; the capacity
			// is only an initial size.
			StringBuilder sb = new StringBuilder(8196);
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine != null) {
					sb.append(readLine);
				} else {
					openRawResource.close();
					// Expected shape: {resourceName: [[fileKey, step...], ...]}; the key's
					// resolved string becomes the title.
					JSONObject jSONObject = new JSONObject(sb.toString());
					Iterator keys = jSONObject.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						Integer num = LuaResources.get(key);
						// Keys with no matching resource are logged and skipped, so their paths
						// are never searchable.
						if (num == null) {
							Log.w("TAG", "load: " + key);
						} else {
							String string = getString(num.intValue());
							this.titles.add(string);
							JSONArray jSONArray = jSONObject.getJSONArray(key);
							String[][] paths = new String[jSONArray.length()][];
							for (int i = 0; i < jSONArray.length(); i++) {
								JSONArray pathArray = jSONArray.getJSONArray(i);
								String[] path = new String[pathArray.length()];
								for (int i2 = 0; i2 < pathArray.length(); i2++) {
									path[i2] = pathArray.getString(i2);
								}
								paths[i] = path;
							}
							this.searchIndex.put(string, paths);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			// A read or parse failure drops only the JSON items; the built-in screens, plugins and
			// tools below are still indexed.
			e.printStackTrace();
		}
		// Settings screens reachable from search, keyed by their preference file
		this.intents.put("content_setting.xml", new Intent(this, ContentSetting.class).putExtra("__name", getString(R.string.content_setting_title)));
		this.intents.put("help_feed_setting.xml", new Intent(this, HelpFeedSetting.class).putExtra("__name", getString(R.string.help_feed_title)));
		this.intents.put("setting.xml", new Intent(this, AccessiMindActivity.class).putExtra("__name", ""));
		this.intents.put("flytek_setting.xml", new Intent(this, FlyTekSettings.class).putExtra("__name", getString(R.string.tts_iflytek_settings_title)));
		this.intents.put("user_setting.xml", new Intent(this, UserSetting.class).putExtra("__name", getString(R.string.user_settings_title)));
		this.intents.put("timer_setting.xml", new Intent(this, TimerSetting.class).putExtra("__name", getString(R.string.timer_setting_title)));
		this.intents.put("action_setting.xml", new Intent(this, ActionSetting.class).putExtra("__name", getString(R.string.action_setting_title)));
		this.intents.put("voice_setting.xml", new Intent(this, VoiceSetting.class).putExtra("__name", getString(R.string.tts_settings_title)));
		this.intents.put("notification_setting.xml", new Intent(this, NotificationSetting.class).putExtra("__name", getString(R.string.notification_settings_title)));
		this.intents.put("advanced_setting.xml", new Intent(this, AdvancedSetting.class).putExtra("__name", getString(R.string.advanced_setting_title)));
		this.intents.put("main_tts_setting.xml", new Intent(this, MainTtsSetting.class).putExtra("__name", getString(R.string.tts_engine_title)));
		this.intents.put("general_setting.xml", new Intent(this, GeneralSetting.class).putExtra("__name", getString(R.string.general_settings_title)));
		this.intents.put("setup.xml", new Intent(this, SetupActivity.class).putExtra("__name", getString(R.string.setup_setting_title)));
		this.intents.put("async_tts_setting.xml", new Intent(this, AsyncTtsSetting.class).putExtra("__name", getString(R.string.async_tts_engine_title)));
		this.intents.put("manager_setting.xml", new Intent(this, ManagerActivity.class).putExtra("__name", getString(R.string.manager_activity_title)));
		this.intents.put("voice_helper_setting.xml", new Intent(this, VoiceHelperSetting.class).putExtra("__name", getString(R.string.voice_helper_setting_title)));
		this.intents.put("feed_setting.xml", new Intent(this, FeedBackSetting.class).putExtra("__name", getString(R.string.feed_setting_title)));
		this.intents.put("tools.xml", new Intent(this, ToolActivity.class).putExtra("__name", getString(R.string.tool_title)));
		this.intents.put("plugins.xml", new Intent(this, PluginActivity.class).putExtra("__name", getString(R.string.plugin_title)));
		// Each screen is also searchable by its own name through the one-element path {file},
		// which opens the screen with no on-screen walking.
		for (String file : this.intents.keySet()) {
			Intent intent = this.intents.get(file);
			if (intent != null) {
				String name = intent.getStringExtra("__name");
				if (!this.titles.contains(name)) {
					this.titles.add(name);
				}
				this.searchIndex.put(name, new String[][]{{file}});
			}
		}
		AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
		// Lists only subfolders that contain main.lua; list() gives null when the folder is
		// missing or unreadable, which becomes an empty array below.
		String[] plugins = new File(application.getPluginsDir() + File.separator).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(new File(dir, name), "main.lua").exists();
			}
		});
		if (plugins == null) {
			plugins = new String[0];
		}
		Arrays.sort(plugins, new FileNameComparator());
		for (String plugin : plugins) {
			this.titles.add(plugin);
			// Opening the plugin list and then walking to a step equal to the plugin's folder name
			// lets TargetFocusRunnable find that entry by its text.
			this.searchIndex.put(plugin, new String[][]{{"plugins.xml", plugin}});
		}
		String[] tools = new File(application.getToolsDir() + File.separator).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(new File(dir, name), "main.lua").exists();
			}
		});
		if (tools == null) {
			tools = new String[0];
		}
		Arrays.sort(tools, new FileNameComparator());
		for (String tool : tools) {
			this.titles.add(tool);
			this.searchIndex.put(tool, new String[][]{{"tools.xml", tool}});
		}
		// Runs last, after the built-in entries, so the collections it receives are already
		// filled.
		SettingsNavigationHelper.registerExtraSearchItems(this, this.intents, this.searchIndex, this.titles);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
		// The position indexes results directly because rows and results are kept parallel by the
		// watcher.
		final String[] entry = this.results.get(position);
		try {
			startActivity(this.intents.get(this.results.get(position)[0]));
		} catch (Exception e) {
			Toast.makeText(this, R.string.msg_open_error, Toast.LENGTH_SHORT).show();
		}
		AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
		// The on-screen walk needs the running service and at least one step after the file key.
		if (service == null || entry.length < 2)
			return;
		service.getHandler().postDelayed(new TargetFocusRunnable(service, entry), 500);
	}
}
