/*
 * List screen for helper projects, where each project is a subdirectory of the helpers directory
 * that holds a main.lua. onCreate and refreshList scan that directory, sort the names and load
 * them into the adapter, which the menu's filter field narrows as text is typed. A tap opens a
 * project in LuaEditActivity. A long press offers delete, edit, rename and two zip actions from
 * AmCloudSyncClient and AmEventLogger. The menu creates a project, opens DownloadActivity or opens
 * the whole directory in the editor. Every file change calls refreshList, and so does a resume
 * that follows a pause.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.DownloadActivity;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StringUtils3;

public class VoiceSupperCmdManager extends BaseListActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Set in onCreate from getHelpersDir plus a trailing separator. Every project path on this
	 * screen, except those in rename, is resolved against it.
	 */
	private String helperDir;
	private ArrayListAdapter<String> helperAdapter;
	/**
	 * Names from the last scan. refreshList refills the adapter from this array.
	 */
	private String[] helperNames;
	
	/**
	 * Created in onCreateOptionsMenu, so it is null until the menu has been built. refreshList
	 * checks for that.
	 */
	private EditText filterEdit;
	/**
	 * Set on pause so that onResume rescans when the user comes back, for example after editing or
	 * downloading in another activity.
	 */
	private boolean paused;

	/**
	 * Static accessors that let the anonymous listeners below reach the directory and adapter of
	 * the given manager.
	 */
	public static String getHelperDir(VoiceSupperCmdManager manager) {
		return manager.helperDir;
	}

	public static ArrayListAdapter<String> getHelperAdapter(VoiceSupperCmdManager manager) {
		return manager.helperAdapter;
	}
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.helper_supper_cmd_title);
		
		helperDir = AccessiMindSdkApplication.getInstance().getHelpersDir() + File.separator;
		// File.list returns null when the directory is missing or cannot be read. The next line
		// turns that into an empty array.
		String[] helpers = new File(helperDir).list(new FilenameFilter() {
				@Override
				public boolean accept(File p1, String p2) {
					return new File(new File(p1,p2),"main.lua").exists();
				}
			});
		if(helpers == null) helpers = new String[0];
		Arrays.sort(helpers, new FileNameComparator());

		// keep only project directories that contain a main.lua
		ArrayList<String> helperList = new ArrayList<>();
		for(String helper : helpers) {
			if (!helperList.contains(helper) && new File(new File(helperDir, helper), "main.lua").exists()){
				helperList.add(helper);
			}
		}
		helpers = helperList.toArray(new String[helperList.size()]);

    helperNames = helpers;

		// The adapter starts with the names found here. refreshList later replaces its contents in
		// place.
		helperAdapter = new ArrayListAdapter<>(this, android.R.layout.simple_list_item_1, helpers);
		setListAdapter(helperAdapter);
		getListView().setOnItemLongClickListener(this);

		LuaUtil.checkStorage(this);
	}
	
	public void refreshList(){
		// Unlike onCreate, this lists every entry, and only the loop below drops entries without a
		// main.lua.
		String[] helpers = new File(helperDir).list();
		if (helpers == null) helpers = new String[0];
		Arrays.sort(helpers, new FileNameComparator());

		// keep only project directories that contain a main.lua
		ArrayList<String> helperList = new ArrayList<String>();
		for (String helper : helpers) {
			if (!helperList.contains(helper) && new File(new File(helperDir, helper), "main.lua").exists()) {
				helperList.add(helper);
			}
		}
		helpers = helperList.toArray(new String[helperList.size()]);

		helperNames = helpers;
		// The adapter is emptied and refilled rather than replaced, so the list keeps the same
		// adapter that the filter field filters.
		helperAdapter.clear();
		helperAdapter.addAll(helperNames);

		// Setting empty text fires onTextChanged, which filters with empty text.
		if (filterEdit != null) {
			filterEdit.setText("");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each change to the typed text goes straight to the adapter's filter.
		filterEdit = new EditText(this){
			@Override
			public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
				super.onTextChanged(text,start,lengthBefore,lengthAfter);
				getHelperAdapter(VoiceSupperCmdManager.this).filter(text);
			}
		};
		filterEdit.setHint(R.string.keyword);
		// The filter field sits in an untitled item with id 0. The ids below, 1 for create, 4 for
		// edit and 2 for download, are the ones onOptionsItemSelected switches on.
		menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setActionView(filterEdit);
		menu.add(0, 1, 0, R.string.create).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 4, 0, R.string.edit);
		menu.add(0, 2, 0, (R.string.directory_download));
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Removes the .temp directory under the helpers directory, and only then runs the activity's
	 * own teardown.
	 */
	@Override
	public void onDestroy() {
		//删除缓存
		LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getHelpersDir(".temp")));
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> p1, View p2, final int p3, long p4) {
		// The project name is read from the row's text, so the row view must be a TextView.
		final String pn = ((TextView)p2).getText().toString();
		new AlertDialog.Builder(this)
			.setItems(new String[]{getString(R.string.delete),getString(R.string.edit),getString(R.string.rename),getString(R.string.share),getString(R.string.voice_cmd_send)}, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which is the index into the items array: 0 is delete, 1 edit, 2 rename, 3
					// the AmCloudSyncClient zip prompt and 4 the AmEventLogger zip and share.
					if(which == 0){
						new AlertDialog.Builder(VoiceSupperCmdManager.this)
							.setTitle(getString(R.string.delete) + " " + pn)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deletion happens only after the OK in the confirm dialog,
									// and the list is rescanned afterwards.
									LuaUtil.rmDir(new File(getHelperDir(VoiceSupperCmdManager.this), pn));
									refreshList();
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.create().show();
					}  else if (which == 1){//编辑
						// Opens the project directory in LuaEditActivity in a new task.
						startActivity(new Intent(VoiceSupperCmdManager.this, LuaEditActivity.class)
									  .setData(Uri.fromFile(new File(getHelperDir(VoiceSupperCmdManager.this), pn)))
									  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					} else if (which == 2) {
						//重命名
						String message = getString(R.string.input_file_name);
						// Rename and the two zip actions take the name from the adapter at the
						// pressed position. Delete and edit use the row text instead.
						final String old = getHelperAdapter(VoiceSupperCmdManager.this).getItem(p3);
						EditDialog.EditDialogCallback callback = new EditDialog.EditDialogCallback(){
							@Override
							public void onCallback(String newName) {
								// An empty new name cancels the rename and changes nothing.
								if (TextUtils.isEmpty(newName)) {
									return;
								}
								// Both the old and the new path come from getHelpersDir called
								// with a name, not from helperDir.
								LuaUtil.rename(new File(AccessiMindSdkApplication.getInstance().getHelpersDir(getHelperAdapter(VoiceSupperCmdManager.this).getItem(p3))), new File(AccessiMindSdkApplication.getInstance().getHelpersDir(newName)));
								refreshList();
							}

						};
						new EditDialog(VoiceSupperCmdManager.this, message, old, callback).show();
					} else if (which == 3){
						AmCloudSyncClient.promptZipUpload(VoiceSupperCmdManager.this, getHelperDir(VoiceSupperCmdManager.this), "helper", "vpk", getHelperAdapter(VoiceSupperCmdManager.this).getItem(p3));
					} else if (which == 4){
						AmEventLogger.zipAndShareFolder(VoiceSupperCmdManager.this, getHelperDir(VoiceSupperCmdManager.this), ".vpk", getHelperAdapter(VoiceSupperCmdManager.this).getItem(p3));
					}
				}
			}).create().show();
		return true;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// A tap opens the project directory itself, not its main.lua, in LuaEditActivity in a new
		// task.
		startActivity(new Intent(this, LuaEditActivity.class)
					  .setData(Uri.fromFile(new File(getHelperDir(this), ((TextView)v).getText().toString())))
					  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				EditDialog.EditDialogCallback createCallback = new EditDialog.EditDialogCallback(){
					@Override
					public void onCallback(String name) {
						// An empty name creates nothing and opens no editor.
						if (TextUtils.isEmpty(name)) {
							return;
						}
						File p = new File(getHelperDir(VoiceSupperCmdManager.this), name);

						if (!p.exists()) {
							// The directory is made first so that main.lua can be created inside
							// it. An existing project keeps its files, and an existing main.lua is
							// left as it is.
							p.mkdirs();
						}

						File f = new File(getHelperDir(VoiceSupperCmdManager.this), StringUtils3.concat(name, "/main.lua"));
						if (!f.exists()) {
							try {
								f.createNewFile();
							} catch (Exception e) {
								// A failure here is shown to the user, and the editor is not
								// opened.
								e.printStackTrace();
								Toast.makeText(VoiceSupperCmdManager.this, e.toString(), Toast.LENGTH_LONG).show();
								return;
							}
						}

						// The list is rescanned before the editor opens, so the new project is
						// already listed.
						refreshList();

						// Unlike a tap on a row, this opens the new main.lua file directly, using
						// the path built by StringUtils3.concat.
						startActivity(new Intent(VoiceSupperCmdManager.this, LuaEditActivity.class)
									  .setData(Uri.fromFile(new File(getHelperDir(VoiceSupperCmdManager.this), StringUtils3.concat(name, "/main.lua"))))
									  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				};
				new EditDialog(this, getString(R.string.input_project_name), "", createCallback).show();
				break;
			// Starts DownloadActivity with the relative url helper/ and this screen's title as
			// extras.
			case 2:
				//下载
				startActivity(new Intent(this, DownloadActivity.class)
							  .putExtra("url", "helper/")
							  .putExtra("title", getString(R.string.helper_supper_cmd_title)));
				break;
			// Opens the whole helpers directory in the editor.
			case 4:
				//在编辑器中打开
				startActivity(new Intent(this, LuaEditActivity.class).setData(Uri.fromFile(new File(getHelperDir(this)))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			// Ids not handled here, including the filter item's id 0, go straight to the
			// superclass.
			default:
				return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume comes right after onCreate has already loaded the list, so only resumes
		// after a pause rescan.
		if (paused) {
			refreshList();
		}
	}
}
