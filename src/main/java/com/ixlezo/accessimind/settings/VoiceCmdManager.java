/*
 * Lists the voice command files in the app's command directory, leaving out the entry named
 * config, and lets the user open, create, delete, rename, upload or copy them. onResume reads and
 * sorts the directory and attaches a new list adapter. loadFiles refills that same adapter after a
 * delete or rename, so it relies on onResume having run first. A tap opens FileEdit with the
 * file's absolute path, a long press opens an action menu handled by ItemActionListener, and the
 * action-bar search box filters the adapter once loaded is set.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Locale;

public class VoiceCmdManager extends BaseListActivity implements EditDialog.EditDialogCallback, AdapterView.OnItemLongClickListener {

	private EditText keywordEdit;
	/**
	 * Absolute directory of the command files, taken from the SDK application; every file path in
	 * this activity is built as a child of it.
	 */
	private String cmdDir;
	private String[] fileNames;
	private ArrayListAdapter<String> fileAdapter;
	/**
	 * Locale language code passed to the cloud share call; it is set to null when the device
	 * language is zh, so Chinese devices send no language.
	 */
	private String language;
	/**
	 * Set in onResume once fileAdapter exists; the search box checks it so that typing before the
	 * first load never touches a null adapter.
	 */
	private boolean loaded;
	private AccessiMindSdkApplication sdkApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.directory_cmd);

		sdkApplication = AccessiMindSdkApplication.getInstance();
		
		cmdDir = sdkApplication.getCmdDir();

		language = Locale.getDefault().getLanguage();
		if (language.equals("zh"))
			language = null;

		getListView().setOnItemLongClickListener(this);
		
		LuaUtil.checkStorage(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The search box is an EditText used as an action view; each text change filters the list,
		// but only after loaded is true.
		keywordEdit = new EditText(this) {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				if (loaded)
					fileAdapter.filter(text);
			}
		};
		keywordEdit.setHint(R.string.keyword);
		// Item ids 0 and 1 are matched in onOptionsItemSelected; id 2 only hosts the search box
		// and has no click handling.
		menu.add(Menu.NONE, 2, 0, "")
				.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
				.setActionView(keywordEdit);

		menu.add(Menu.NONE, 0, 0, R.string.create).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(Menu.NONE, 1, 0, R.string.share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new AlertDialog.Builder(VoiceCmdManager.this)
		.setItems(new String[] { getString(R.string.delete), getString(R.string.rename), getString(R.string.share), getString(R.string.copy_as_accessimind_cmd)}, new ItemActionListener(position)).create()
		.show();
		return true;
	}

	/**
	 * Keeps the long-pressed position; each action reads the name from fileAdapter at that
	 * position when it runs.
	 */
	class ItemActionListener implements DialogInterface.OnClickListener {
		final int position;

		public ItemActionListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which follows the order of the long-press menu: 0 delete, 1 rename, 2 share, 3 copy.
			switch (which){
			case 0:
				new AlertDialog.Builder(VoiceCmdManager.this)
				.setTitle(getString(R.string.delete))
				.setMessage(fileAdapter.getItem(position))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the file or directory through LuaUtil and then reloads, so the
						// list no longer shows it.
						LuaUtil.rmDir(new File(cmdDir, fileAdapter.getItem(position)));
						loadFiles();
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
				return;
			case 1:
				new EditDialog(VoiceCmdManager.this, getString(R.string.edit_name), fileAdapter.getItem(position), new EditDialog.EditDialogCallback() {

					@Override
					public void onCallback(String text) {
						// An empty or unchanged name skips the rename, but the list is reloaded
						// either way.
						if (!TextUtils.isEmpty(text) && !text.equals(fileAdapter.getItem(position)))
							LuaUtil.rename(new File(cmdDir, fileAdapter.getItem(position)), new File(cmdDir,text));
						loadFiles();
					}
				}
						).show();
				return;
			case 2:
				new EditDialog(VoiceCmdManager.this, getString(R.string.cmd_description), "", new EditDialog.EditDialogCallback() {

					@Override
					public void onCallback(String text) {
						// The description typed in the dialog is required; an empty one cancels
						// the upload.
						if (TextUtils.isEmpty(text))
							return;

						// Uploads the file's full text under its file name as a cmd entry with the
						// description; the callback shows the done toast without checking the
						// status code.
						AmCloudSyncClient.shareCloudFile(language, "cmd", fileAdapter.getItem(position), LuaUtil.readAll(new File(cmdDir, fileAdapter.getItem(position)).getAbsolutePath()), text, new HttpUtil.HttpCallback() {
							@Override
							public void onDone(HttpUtil.HttpResponse response) {
								Toast.makeText(VoiceCmdManager.this, R.string.message_done, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
						).showWithLimits(15, 500);
				return;
			case 3:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
				// getSystemService may return null, in which case nothing is copied and no toast
				// shows.
				if (cmb != null) {
					// Clipboard text is a fixed prefix, a localized label, a greater-than sign,
					// the file name, a newline, and then the whole file content.
					ClipData clip = ClipData.newPlainText("label", "!@#"+getString(R.string.copy_text_auto_execute)+">"+fileAdapter.getItem(position)+"\n"+LuaUtil.readAll(new File(cmdDir, fileAdapter.getItem(position)).getAbsolutePath()));  
					cmb.setPrimaryClip(clip);  
					Toast.makeText(VoiceCmdManager.this, getString(R.string.msg_cmd_copyed), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// FileEdit receives the absolute path of the tapped file in the RES_ID extra.
		startActivity(new Intent(this, FileEdit.class).putExtra("RES_ID", new File(cmdDir, fileAdapter.getItem(position)).getAbsolutePath()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
		case 0:
			new EditDialog(this, getString(R.string.edit_name), "", this).show(); // 创建
			break;
		case 1:
			startActivity(new Intent(this, VoiceCmdShare.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadFiles() {
		// File.list returns null when the path is not a readable directory; the check below turns
		// that into an empty list.
		fileNames = new File(cmdDir).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return !name.equals("config");
			}
		});
		if (fileNames == null)
			fileNames = new String[]{};
		Arrays.sort(fileNames, new FileNameComparator());
	    // Refills the existing adapter in place, so fileAdapter must already have been created by
	    // onResume.
	    fileAdapter.clear();
		fileAdapter.addAll(fileNames);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Rescans on every resume so that files changed in FileEdit show up when the user returns.
		fileNames = new File(cmdDir).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return !name.equals("config");
			}
		});
		if (fileNames == null)
			fileNames = new String[]{};
		Arrays.sort(fileNames, new FileNameComparator());
		// A new adapter replaces the old one on each resume, and loaded is set only after it is
		// attached.
		setListAdapter(fileAdapter = new ArrayListAdapter<String>(VoiceCmdManager.this, fileNames));
		
		loaded = true;
	}

	@Override
	public void onCallback(String res_dir) {
		if (TextUtils.isEmpty(res_dir))
			return;
		startActivity(new Intent(this, FileEdit.class).putExtra("RES_ID", new File(cmdDir, res_dir).getAbsolutePath()));
	}
}
