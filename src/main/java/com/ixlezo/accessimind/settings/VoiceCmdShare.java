/*
 * Shows the logged-in user's shared voice commands and other users' shares from the cloud, and
 * lets the user preview and save any entry or delete and rename their own. onCreate sets up a
 * digit-masking adapter and, only when a user name exists, calls loadShares, whose listing
 * response arrives in onDone. onDone fills shareItems with the user's own entries first.
 * shareItems also serves as the readiness check: while it is empty, taps and long presses do
 * nothing.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils3;

public class VoiceCmdShare extends BaseListActivity implements HttpUtil.HttpCallback, AdapterView.OnItemLongClickListener {

	private String userName;
	private ArrayListAdapter<String> shareAdapter;
	/**
	 * Entries from the last successful listing, own ones first; it stays empty on error or before
	 * loading, and that disables clicks.
	 */
	private ArrayList<String> shareItems = new ArrayList<String>();
	/**
	 * Formats an entry's Update time, which the code treats as seconds and multiplies by 1000
	 * before formatting.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
	private EditText keywordEdit;
	private boolean loaded;
	/**
	 * Underscore plus user name; entries ending with it belong to the current user, e.g. user u1
	 * gives the suffix _u1.
	 */
	private String userSuffix;
	private String language;
	/**
	 * True when the device language is zh; language is then null and file reads use a share/
	 * prefix instead.
	 */
	private boolean chineseMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share);

		setListAdapter(shareAdapter = new ArrayListAdapter<String>(this){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
               TextView text = (TextView) super.getView(position, convertView, parent);
               // Own entries are shown unchanged; other users' entries have digits masked.
               if (getItem(position).endsWith(userSuffix))
            	   return text;
               
               // Masks the four digits that follow the first three in the first run of seven or
               // more digits, e.g. cmd_1234567 shows as cmd_123****.
               text.setText(getItem(position).replaceFirst("(\\d\\d\\d)\\d{4}", "$1****"));
               return text;
            }
        });

		userName = AccessiMindSdkApplication.getInstance().getUserName("");
		userSuffix = "_"+userName;
		
		// Without a user name, a placeholder row is added and nothing is loaded; the long-press
		// listener is also never set.
		if (TextUtils.isEmpty(userName)){
			Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();
			shareAdapter.add(getString(R.string.no_login));
		}
		else{
			// This placeholder row stays until onDone clears the adapter.
			shareAdapter.add(getString(R.string.waiting));

			language  = Locale.getDefault().getLanguage();
			if (language.equals("zh")){
				language =null;
				chineseMode=true;
			}

			loadShares();
			getListView().setOnItemLongClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		keywordEdit = new EditText(this){
			@Override
			public void onTextChanged(CharSequence text, int start,
										 int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				if (loaded)
					shareAdapter.filter(text);
			}
		};
		keywordEdit.setHint(R.string.keyword);
		menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
				.setActionView(keywordEdit);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Acts on one of the user's own entries, whose name arrives with the user suffix already
	 * removed; which is 0 for delete and 1 for rename.
	 */
	class ShareItemActionListener implements DialogInterface.OnClickListener {
		final String shareName;

		public ShareItemActionListener(String shareName) {
			this.shareName = shareName;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case 0:
				new AlertDialog.Builder(VoiceCmdShare.this)
				.setTitle(getString(R.string.delete))
				.setMessage(shareName)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When the delete request finishes, the list is reloaded whatever the
						// response status.
						AmCloudSyncClient.deleteEntry(language, "cmd", shareName, new HttpUtil.HttpCallback() {
							@Override
							public void onDone(HttpUtil.HttpResponse response) {
								loadShares();
							}
						});
					}
				}).setNegativeButton(R.string.cancel, null).create().show();
				return;
			case 1:
				new EditDialog(VoiceCmdShare.this, getString(R.string.edit_name), shareName, new EditDialog.EditDialogCallback() {

					@Override
					public void onCallback(String text) {
						// Empty or unchanged names are ignored; otherwise the cloud entry is
						// renamed and the list reloads when the request completes.
						if (!TextUtils.isEmpty(text) && !text.equals(shareName)) 
							AmCloudSyncClient.renameCloudFile(language, "cmd", shareName, text, new HttpUtil.HttpCallback() {
								@Override
								public void onDone(HttpUtil.HttpResponse response) {
									loadShares();
								}
							});
					}
				}
						).show();
			}
		};
	}

	/**
	 * Requests the cmd share listing asynchronously with this activity as the callback, so the
	 * results arrive in onDone.
	 */
	public void loadShares() {
		try {
			JSONObject data = new JSONObject().put("Username", userName).put("FileName","share");

			if (!chineseMode)
				data.put("dir", language).put("type", "cmd");

			AmCloudSyncClient.listCloudFiles(language, "cmd", "share", this);
		} catch (JSONException e) {
			e.printStackTrace();
			shareAdapter.add(e.toString());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Until a listing has loaded there is nothing to act on.
		if (shareItems.isEmpty())
			return true;
		
		final String item = shareAdapter.getItem(position);
		// Only the user's own entries open the action menu; other rows consume the long press and
		// do nothing.
		if (!(item.endsWith(userSuffix)))
			return true;
			
		// The suffix is cut off before the name is passed on, e.g. mycmd_u1 with suffix _u1
		// becomes mycmd.
		new AlertDialog.Builder(VoiceCmdShare.this)
		.setItems(new String[]{getString(R.string.delete), getString(R.string.rename)},
				new ShareItemActionListener(item.substring(0, item.length() - userSuffix.length())))
		.create().show();
		return true;
	}	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Ignores taps on placeholder or error rows, which are shown only while shareItems is
		// empty.
		if (shareItems.isEmpty())
			return;

		super.onListItemClick(l, v, position, id);
		final String item = shareAdapter.getItem(position);
		// In Chinese mode no language is sent and the name gets a share/ prefix, e.g.
		// share/mycmd_u1; otherwise the language and the bare name are sent.
		AmCloudSyncClient.readCloudFile(chineseMode ? null : language, "cmd", chineseMode ? StringUtils3.concat("share/", item) : item, new HttpUtil.HttpCallback() {
			@Override
			public void onDone(HttpUtil.HttpResponse response) {
				// Only a 200 response opens the preview; other statuses and unparsable bodies show
				// nothing to the user.
				if (response.statusCode == 200){
					try {
						final	JSONObject json = new JSONObject(response.body);
						// The title is the row's displayed text, so masked digits stay masked; the
						// message is the Description followed by the formatted Update time.
						new AlertDialog.Builder(VoiceCmdShare.this)
						.setTitle(((TextView)v).getText())
						.setMessage(json.optString("Description")+"\n"+dateFormat.format(json.optLong("Update") * 1000L))
						.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The local name is everything before the first underscore, e.g.
								// mycmd_u1 becomes mycmd, and my_cmd_u1 becomes my.
								String cmdName = item.replaceAll("_.*", "");
								// Saving is skipped when the resolved name would lie outside the
								// command directory.
								if (!isInsideDir(AccessiMindSdkApplication.getInstance().getCmdDir(), cmdName))
									return;
								// Writes the entry's Source text to the command path for that
								// name.
								LuaUtil.save(AccessiMindSdkApplication.getInstance().getCmdPath(cmdName), json.optString("Source"));
								new AlertDialog.Builder(VoiceCmdShare.this).setMessage(R.string.saved).setPositiveButton(android.R.string.ok, null).create().show();
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Resolves both paths canonically and checks that the target lies under the base; e.g. base
	 * /d/cmd with name ../x resolves to /d/x and fails, name a resolves to /d/cmd/a and passes,
	 * and an IOException also fails.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			// Appending the separator keeps a sibling such as /d/cmdX from matching the prefix
			// /d/cmd, and an empty name, which resolves to the base itself, fails.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Listing callback: both lists are cleared first, so reloads after a delete or rename do not
	 * duplicate rows.
	 */
	@Override
	public void onDone(HttpUtil.HttpResponse response) {
		shareAdapter.clear();
		shareItems.clear();
		// A non-200 response puts the raw body in the list as a single row and leaves shareItems
		// empty.
		if (response.statusCode == 200) {
			try {
				// The body is a JSON array of entry names; blank entries are dropped.
				JSONArray array = new JSONArray(response.body);
				int length = array.length();
				ArrayList<String> list = new ArrayList<String>();
				for (int idx = 0; idx < length; idx++) {
					String item = array.optString(idx);
					if (!TextUtils.isEmpty(item))
						list.add(item);
				}
				// Sorted once and then split in two passes, so own entries come first and each
				// group keeps its sorted order.
				Collections.sort(list, new FileNameComparator());
				
				for (String item : list)
					if (item.endsWith(userSuffix)) 
						shareItems.add(item);

				for (String item : list)
					if (!item.endsWith(userSuffix)) 
						shareItems.add(item);

				for (String item : shareItems) {
					shareAdapter.add(item);
				}
				
				Log.i("lua", "onDone 2: "+shareAdapter.getData());
				// loaded enables the search filter only after a successful parse; on a parse error
				// the adapter shows the exception text instead.
				loaded = true;
			} catch (JSONException e) {
				e.printStackTrace();
				shareAdapter.add(e.toString());
			}
		} else
			shareAdapter.add(response.body);

	}
}
