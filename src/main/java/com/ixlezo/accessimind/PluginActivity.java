/*
 * Shows a list of plugin folders that hold a main.lua file, with recently used ones first, and
 * lets the user run, create, edit, rename, delete, share, upload or pin each one. onCreate and
 * loadPlugins build the same order: saved recent names whose main.lua still exists, then the
 * remaining directory entries sorted by FileNameComparator. Tapping a row moves it to the front of
 * the saved recent list, sends the accessibility service to the home screen, then runs the plugin
 * one second later. Dialogs opened from the menu or a long press call loadPlugins when they
 * finish, and onResume reloads after any pause.
 */
package com.ixlezo.accessimind;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaActivity;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StringUtils3;

public class PluginActivity extends BaseListActivity implements AdapterView.OnItemLongClickListener
{
	private EditText searchEdit;

    private String[] pluginNames;

    private String pluginsDir;

    private ArrayListAdapter<String> pluginAdapter;

	private ArrayList<String> recentPlugins;

	private boolean paused;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The search field is the action view of an untitled item; typing in it filters the
		// adapter through SearchEditText.onTextChanged.
		searchEdit = new SearchEditText(this);
		searchEdit.setHint(R.string.keyword);
		menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setActionView(searchEdit);
		menu.add(0, 1, 0, R.string.create).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 4, 0, R.string.edit);
		menu.add(0, 2, 0, R.string.directory_download);
		menu.add(0, 3, 0, R.string.plugin_manager_title);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.plugin_title);
		// Ends with a separator so that later string joins such as pluginsDir + name + "/main.lua"
		// form valid paths.
		pluginsDir = AccessiMindSdkApplication.getInstance().getPluginsDir() + File.separator;
		String[] plugins = new File(pluginsDir).list(new PluginFilter());
		// File.list returns null when the directory is missing or unreadable, so the list falls
		// back to empty.
		if (plugins == null) plugins = new String[0];
		Arrays.sort(plugins, new FileNameComparator());

		ArrayList<String> result = new ArrayList<String>();
		// Recent names come first in saved order. For example, recent [b, x] and directory [a, b,
		// c], where x has no main.lua, give [b, a, c].
		recentPlugins = AppDataStore.loadPlugins();
		if (recentPlugins != null)
		{
			for (String f : recentPlugins)
			{
				File file = new File(new File(pluginsDir, f), "main.lua");
				if (!file.exists()) continue;
				result.add(f);
			}
		}
		else
		{
			recentPlugins = new ArrayList<String>();
		}

		for (String p : plugins)
		{
			// Skips names already added from the recent list so that no plugin is listed twice.
			if (result.contains(p)) continue;
			File file = new File(new File(pluginsDir, p), "main.lua");
			if (!file.exists()) continue;
			result.add(p);
		}
		pluginNames = new String[result.size()];
 		result.toArray(pluginNames);

		pluginAdapter = new ArrayListAdapter<String>(this, android.R.layout.simple_list_item_1, pluginNames);
		setListAdapter(pluginAdapter);
		getListView().setOnItemLongClickListener(this);
		LuaUtil.checkStorage(this);
    }

	@Override
	public void onDestroy()
	{
		// Every time the activity is destroyed, the shared .temp directory under the Lua ext dir
		// is deleted.
		File tempDir = new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp"));
		LuaUtil.rmDir(tempDir);
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3)
	{
		// The item order here must match the which values 0 to 5 in ItemMenuListener.onClick. The
		// row's text is passed as the plugin name along with its position.
		new AlertDialog.Builder(this)
				.setItems(new String[]{getString(R.string.install_shortcut), getString(R.string.delete), getString(R.string.edit), getString(R.string.rename), getString(R.string.share), getString(R.string.voice_cmd_send)}, new ItemMenuListener(((TextView)view).getText().toString(), position))
				.create()
				.show();
		return true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		String name = ((TextView)v).getText().toString();
		// Moves the tapped name to index 0 and saves the list, so it leads the list on the next
		// load. This happens even when the service is absent.
		if (recentPlugins.contains(name)) recentPlugins.remove(name);
		recentPlugins.add(0, name);
		AppDataStore.savePlugins(recentPlugins);

		Intent intent = new Intent(this, LuaActivity.class);
		intent.setData(Uri.parse(pluginsDir + name + "/main.lua"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
		// Running a plugin needs the accessibility service instance; without it only a toast is
		// shown.
		if (service == null)
		{
			Toast.makeText(this, R.string.msg_plugin_run_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Go back to the home screen first, then run the plugin on the focused view
		service.toHome();
		// The focus view is read when the task runs, one second after toHome, not at tap time.
		service.getHandler().postDelayed(new PluginRunTask(service, name), 1000);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids 1 to 4 match the items added in onCreateOptionsMenu. Each handled case breaks and
		// still returns the superclass result.
		switch (item.getItemId())
		{
			case 1:
				new EditDialog(this, getString(R.string.input_project_name), "", new CreatePluginCallback()).show();
				break;
			case 2:
				startActivity(new Intent(this, DownloadActivity.class).putExtra("url", "plugin/").putExtra("title", getString(R.string.plugin_title)));
				break;
			case 3:
				if (new File(pluginsDir).exists())
				{
					// The manager dialog may add or remove folders, so RefreshOnDismiss reloads
					// the list when it closes.
					new ItemManagerDialog(this, pluginsDir, R.string.plugin_manager_title, new RefreshOnDismiss()).showDialog();
				}
				else
				{
					Toast.makeText(this, R.string.msg_plugins_empty, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				startActivity(new Intent(this, LuaEditActivity.class).setData(Uri.fromFile(new File(pluginsDir))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	public class CreatePluginCallback implements EditDialog.EditDialogCallback
	{
		@Override
		public void onCallback(String result)
		{
			// An empty name is ignored. An existing folder or main.lua is reused, not replaced.
			if (TextUtils.isEmpty(result)) return;
			File dir = new File(pluginsDir, result);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			File f = new File(pluginsDir, StringUtils3.concat(result, "/main.lua"));
			if (!f.exists())
			{
				try
				{
					f.createNewFile();
				}
				catch (Exception e)
				{
					// A failure to create the file is only printed. The editor still opens on that
					// path.
					e.printStackTrace();
				}
			}
			// Reloads so the new folder shows in the list before the editor opens on its main.lua.
			loadPlugins();
			startActivity(new Intent(PluginActivity.this, LuaEditActivity.class).setData(Uri.fromFile(new File(pluginsDir, StringUtils3.concat(result, "/main.lua")))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public class SearchEditText extends EditText
	{
		public SearchEditText(Context context)
		{
			super(context);
		}

		@Override
		public void onTextChanged(final CharSequence text, final int start, final int before, final int lengthAfter)
		{
			super.onTextChanged(text, start, before, lengthAfter);
			// Each text change reapplies the adapter filter with the full current text.
			pluginAdapter.filter(text);
		}
	}

	public class PluginFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String filename)
		{
			// An entry counts as a plugin only when it contains a main.lua file, so plain files
			// and empty folders are dropped.
			File file = new File(new File(dir, filename), "main.lua");
			return file.exists();
		}
	}

	public class RefreshOnDismiss implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface p1)
		{
			loadPlugins();
		}
	}

	public class ItemMenuListener implements DialogInterface.OnClickListener
	{
		final String itemName;
		final int position;

		public ItemMenuListener(String str, int i)
		{
			itemName = str;
			position = i;
		}

		@Override
		public void onClick(DialogInterface dlg, int which)
		{
			// Closes the item menu before any follow-up dialog or activity starts.
			dlg.dismiss();
			if (which == 0)
			{
				createShortcut(itemName);
			}
			else if (which == 1)
			{
				new AlertDialog.Builder(PluginActivity.this)
						.setTitle(getString(R.string.delete) + " " + itemName)
						.setPositiveButton(android.R.string.ok, new DeleteConfirmListener())
						.setNegativeButton(R.string.cancel, null)
						.create()
						.show();
			}
			else if (which == 2)
			{
				if (recentPlugins.contains(itemName))
				{
					recentPlugins.remove(itemName);
				}
				// Puts the name at the front of the in-memory recent list before the editor opens
				// on the plugin folder.
				recentPlugins.add(0, itemName);
				startActivity(new Intent(PluginActivity.this, LuaEditActivity.class).setData(Uri.fromFile(new File(getPluginsDir2(PluginActivity.this), itemName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			else if (which == 3)
			{
				String title = getString(R.string.input_file_name);
				// The old name is read from the adapter at the long-pressed position and used to
				// prefill the rename dialog.
				String name = (String) getPluginAdapter(PluginActivity.this).getItem(position);
				RenameCallback callback = new RenameCallback();
				new EditDialog(PluginActivity.this, title, name, callback).show();
			}
			else if (which == 4)
			{
				// Uploads the selected plugin folder as a zip under the "plugin" category with the
				// "ppk" extension.
				AmCloudSyncClient.promptZipUpload(PluginActivity.this, getPluginsDir2(PluginActivity.this), "plugin", "ppk",
						(String) getPluginAdapter(PluginActivity.this).getItem(position));
			}
			else if (which == 5)
			{
				// Zips the selected folder with a .ppk suffix and hands it to the share flow.
				AmEventLogger.zipAndShareFolder(PluginActivity.this, getPluginsDir2(PluginActivity.this), ".ppk",
						(String) getPluginAdapter(PluginActivity.this).getItem(position));
			}
		}

		public class DeleteConfirmListener implements DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface p1, int p2)
			{
				// Deletes the whole plugin folder, then reloads so the row disappears.
				LuaUtil.rmDir(new File(getPluginsDir2(PluginActivity.this), itemName));
				loadPlugins();
			}
		}

		public class RenameCallback implements EditDialog.EditDialogCallback
		{
			@Override
			public void onCallback(String result)
			{
				// An empty new name leaves the folder as it is.
				if (TextUtils.isEmpty(result)) return;
				// Both paths come from the application's getPluginsDir(name) overload, one for the
				// adapter name at position and one for the typed name.
				LuaUtil.rename(new File(AccessiMindSdkApplication.getInstance().getPluginsDir((String) getPluginAdapter(PluginActivity.this).getItem(position))), new File(AccessiMindSdkApplication.getInstance().getPluginsDir(result)));
				loadPlugins();
			}
		}
	}

	public class PluginRunTask implements Runnable
	{
		final AccessiMindAccessibilityService service;
		final String pluginName;

		public PluginRunTask(AccessiMindAccessibilityService service, String name)
		{
			this.service = service;
			pluginName = name;
		}

		@Override
		public void run()
		{
			// Passes the service's current focus view as the target the plugin acts on.
			service.plugin(pluginName, service.getFocusView());
		}
	}
	
	public void createShortcut(final String title)
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The custom action and the data URI pointing at the plugin's main.lua tell LuaActivity
		// which script to run.
		intent.setAction("com.ixlezo.accessimind.ACTION_PLUGIN_RUN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setClassName(getPackageName(), LuaActivity.class.getName());
		intent.setData(Uri.parse(pluginsDir+title+"/main.lua"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try
		{
			ShortcutManager sm = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
			// The shortcut id is the title, so pinning the same plugin name again reuses that id.
			ShortcutInfo info = new ShortcutInfo.Builder(this, title)
				.setIcon(Icon.createWithResource(this, R.drawable.icon))
				.setShortLabel(title)
				.setIntent(intent)
				.build();
			sm.requestPinShortcut(info, null);
		  }
		  catch (Exception ex)
		  {
			  ex.printStackTrace();
			  Toast.makeText(this, "添加快捷方式出错", Toast.LENGTH_SHORT).show();
		  }
	}

	public void loadPlugins()
	{
		// Unlike onCreate, no filter is passed here. The per-entry main.lua check in the loop
		// below gives the same result.
		String[] plugins = new File(pluginsDir).list();
		if (plugins == null) plugins = new String[0];
		Arrays.sort(plugins, new FileNameComparator());

		ArrayList<String> result = new ArrayList<String>();
		// Reloads the saved recent list, which replaces any in-memory changes made to
		// recentPlugins since it was last saved.
		recentPlugins = AppDataStore.loadPlugins();
		if (recentPlugins != null)
		{
			for (String f : recentPlugins)
			{
				File file = new File(new File(pluginsDir, f), "main.lua");
				if (!file.exists()) continue;
				result.add(f);
			}
		}
		else
		{
			recentPlugins = new ArrayList<String>();
		}
		
		for (String p : plugins)
		{
			if (result.contains(p)) continue;
			File file = new File(new File(pluginsDir, p), "main.lua");
			if (!file.exists()) continue;
			result.add(p);
		}
		pluginNames = new String[result.size()];
 		result.toArray(pluginNames);
		
		// Replaces the adapter contents in place, so the list view needs no new adapter.
		pluginAdapter.clear();
		pluginAdapter.addAll(pluginNames);
		// Clearing the search text fires onTextChanged, which resets the filter to the full list.
		if (searchEdit != null) searchEdit.setText("");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The flag is never reset, so after the first pause every resume reloads the list.
		paused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (paused) loadPlugins();
	}

	/**
	 * Static accessors give the nested listener classes access to the activity's private fields.
	 */
	public static String getPluginsDir2(PluginActivity pluginActivity)
	{
		return pluginActivity.pluginsDir;
	}

	public static ArrayList getRecentPlugins(PluginActivity pluginActivity)
	{
		return pluginActivity.recentPlugins;
	}

	public static ArrayListAdapter getPluginAdapter(PluginActivity pluginActivity)
	{
		return pluginActivity.pluginAdapter;
	}
}
