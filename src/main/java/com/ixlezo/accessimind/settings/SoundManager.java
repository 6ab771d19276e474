/*
 * Lists sound packs stored as subfolders of the sounds directory, counting only folders that hold
 * a "config" file, and opens SoundSetting for the one picked. onResume rescans the folder and
 * builds a fresh adapter; refreshSoundList rescans into the existing adapter after a delete or
 * rename. A long press offers delete, rename, upload to the download server under the logged-in
 * user, or sharing a zipped copy, and every action looks the pack up by list position in
 * soundNames. Creating a pack writes an empty "{}" config so the next scan lists it, and the
 * ".temp" folder used for share zips is removed in onDestroy.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.util.AmUncheckedThrow;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashMap;

public class SoundManager extends BaseListActivity implements EditDialog.EditDialogCallback, FileDialog.OnAddListener, AdapterView.OnItemLongClickListener {
	private AccessiMindSdkApplication application;
	private ArrayListAdapter<String> adapter;
	private String soundsDir;
	/**
	 * Sorted folder names, parallel to the adapter rows; every position handed to a dialog or
	 * click handler indexes this array.
	 */
	private String[] soundNames;

	/**
	 * Static accessors that return this activity's own fields, used from the anonymous dialog
	 * listeners.
	 */
	public static ArrayListAdapter adapterOf(SoundManager soundManager) {
		return soundManager.adapter;
	}

	public static String soundsDirOf(SoundManager soundManager) {
		return soundManager.soundsDir;
	}

	public static String[] soundNamesOf(SoundManager soundManager) {
		return soundManager.soundNames;
	}

	@Override
	public void onCallback(String name) {
		// An empty name from the dialog creates nothing.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		// Writing the "{}" config is what makes the new folder pass the listing filter.
		LuaUtil.save(new File(AccessiMindSdkApplication.getInstance().getSoundsDir(name), "config").getAbsolutePath(), "{}");
		startActivity(new Intent(this, SoundSetting.class).putExtra("RES_ID", name));
	}

	/**
	 * Reuses the adapter built in onResume, so it must not run before the first onResume.
	 */
	public void refreshSoundList() {
		String[] list = new File(this.soundsDir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(new File(dir, name), "config").exists();
			}
		});
		this.soundNames = list;
		if (list == null) {
			this.soundNames = new String[0];
		}
		Arrays.sort(this.soundNames, new FileNameComparator());
		this.adapter.clear();
		this.adapter.addAll(this.soundNames);
	}

	@Override
	public void onAdd(String str, String path) {
		Intent intent = new Intent(this, SoundSetting.class);
		startActivity(intent.putExtra("RES_ID", path));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle(R.string.sound_manager_title);
		this.application = AccessiMindSdkApplication.getInstance();
		this.soundsDir = this.application.getSoundsDir();
		getListView().setOnItemLongClickListener(this);
		LuaUtil.checkStorage(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the one onOptionsItemSelected handles; flag 1 is SHOW_AS_ACTION_IF_ROOM.
		menu.add(0, 0, 0, R.string.create).setShowAsActionFlags(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Clears the temporary folder where the share option writes its zip files.
		LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp")));
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long j) {
		// Option indices are 0 delete, 1 rename, 2 upload and 3 share; 0 and 2 end at the
		// confirmation dialog built at the bottom.
		new AlertDialog.Builder(this).setItems(new String[]{getString(R.string.delete), getString(R.string.rename), getString(R.string.share), getString(R.string.voice_cmd_send)}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				AlertDialog.Builder builder;
				DialogInterface.OnClickListener listener;
				if (i == 0) {
					// The message shows the folder name; the folder is removed only when OK is
					// pressed.
					builder = new AlertDialog.Builder(SoundManager.this).setTitle(SoundManager.this.getString(R.string.delete)).setMessage(SoundManager.soundNamesOf(SoundManager.this)[position]);
					listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							LuaUtil.rmDir(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]));
							SoundManager.this.refreshSoundList();
						}
					};
				} else if (i != 1) {
					String fileSuffix = null;
					if (i == 2) {
						builder = new AlertDialog.Builder(SoundManager.this).setTitle(R.string.share).setMessage(SoundManager.soundNamesOf(SoundManager.this)[position]);
						listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								try {
									AccessiMindSdkApplication accessiMindSdkApplication = AccessiMindSdkApplication.getInstance();
									// Uploading needs a logged-in user name; otherwise only a
									// toast is shown.
									final String userName = accessiMindSdkApplication.getUserName("");
									if (!TextUtils.isEmpty(userName)) {
										String suffix = "";
										if (new File(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]), "clock").exists()) {
											suffix = suffix + "clock_";
										}
										if (new File(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]), "effect").exists()) {
											suffix = suffix + "effect_";
										}
										// Example: pack "rain" holding both "clock" and "effect"
										// with user "u" gives "rain_clock_effect_u.spk".
										final String fileName = SoundManager.soundNamesOf(SoundManager.this)[position] + "_" + suffix + userName + ".spk";
										HashMap map = new HashMap();
										map.put("user_name", userName);
										map.put("name", fileName);
										// The pack is zipped into the temp folder under that file
										// name, and the file at that path is what gets uploaded.
										LuaUtil.zip(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]).getAbsolutePath(), AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp"), fileName);
										HashMap files = new HashMap();
										files.put("file", AccessiMindSdkApplication.getInstance().getLuaExtPath(".temp", fileName));
										// Posts the user name and file name with the zip to the
										// upload script under the configured download base; a
										// trimmed body of "0" counts as shared, anything else as
										// an error.
										HttpUtil.upload(PreferenceStore.getStringResource(SoundManager.this, R.string.download_url, "https://downloads.example/download/") + "sound/upload.php", map, files, new HttpUtil.HttpCallback() {
											public void onDone(HttpUtil.HttpResponse httpResponse) {
												Log.i("lua", "onDone: " + httpResponse.body);
												Toast.makeText(SoundManager.this, httpResponse.body.trim().equals("0") ? R.string.msg_shared : R.string.msg_share_error, Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										Toast.makeText(SoundManager.this, R.string.no_login, Toast.LENGTH_SHORT).show();
									}
								} catch (Throwable e) {
									// Any failure inside the OK handler is passed to
									// AmUncheckedThrow.propagate and the result is thrown, so it
									// is not swallowed here.
									throw AmUncheckedThrow.propagate(e);
								}
							}
						};
					} else if (i == 3) {
						// Example: a pack holding both markers gets the suffix "_clock_effect",
						// plus ".spk" when handed to the share helper.
						if (new File(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]), "clock").exists()) {
							fileSuffix = "_clock";
						} else {
							fileSuffix = "";
						}
						if (new File(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]), "effect").exists()) {
							fileSuffix = fileSuffix + "_effect";
						}
						SoundManager soundManager = SoundManager.this;
						// The name comes from the adapter row, which matches soundNames because
						// the adapter is built from that array.
						AmEventLogger.zipAndShareFolder(soundManager, SoundManager.soundsDirOf(soundManager), fileSuffix + ".spk", (String) SoundManager.adapterOf(SoundManager.this).getItem(position));
						return;
					} else {
						return;
					}
				} else {
					Context context = SoundManager.this;
					// Rename runs only for a non-empty name that differs from the current one, but
					// the list is rescanned either way.
					new EditDialog(SoundManager.this, context.getString(R.string.edit_name), SoundManager.soundNamesOf(SoundManager.this)[position], new EditDialog.EditDialogCallback() {
						public void onCallback(String name) {
							if (!TextUtils.isEmpty(name) && !name.equals(SoundManager.soundNamesOf(SoundManager.this)[position])) {
								LuaUtil.rename(new File(SoundManager.soundsDirOf(SoundManager.this), SoundManager.soundNamesOf(SoundManager.this)[position]), new File(SoundManager.soundsDirOf(SoundManager.this), name));
							}
							SoundManager.this.refreshSoundList();
						}
					}).show();
					return;
				}
				// Shared by delete and upload: OK runs the chosen listener, Cancel just closes the
				// dialog.
				builder.setPositiveButton(android.R.string.ok, listener).setNegativeButton(R.string.cancel, null).create().show();
			}
		}).create().show();
		return true;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long j) {
		super.onListItemClick(listView, view, position, j);
		Intent intent = new Intent(this, SoundSetting.class);
		// RES_ID is the folder name of the pack, matching what onCallback passes for a new pack.
		startActivity(intent.putExtra("RES_ID", this.soundNames[position]));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == 0) {
			new EditDialog(this, getString(R.string.edit_name), "", this).show();
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rescans on every resume so packs added or changed in SoundSetting show up, and replaces
		// the adapter rather than refilling it.
		String[] list = new File(this.soundsDir).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return new File(new File(dir, name), "config").exists();
			}
		});
		this.soundNames = list;
		if (list == null) {
			this.soundNames = new String[0];
		}
		Arrays.sort(this.soundNames, new FileNameComparator());
		this.adapter = new ArrayListAdapter<>(this, this.soundNames);
		setListAdapter(this.adapter);
	}
}
