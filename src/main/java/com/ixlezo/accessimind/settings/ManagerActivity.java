/*
 * Imports resource package archives into the app's per-type directories, merges clipboard,
 * favorites and label data, restores full backups, and hosts a preference screen that opens
 * managers for installed items. Archives arrive three ways: as the launching intent's data in
 * onCreate, from the document picker through onActivityResult and importResourceArchive, or from a
 * recursive storage scan in the options menu. Each of these paths ends in openPath, which picks a
 * target directory from the four-character extension and hands off to showImportDialog. The
 * dialog's confirmation starts the copy, unzip or merge. Background work runs in AsyncTaskX tasks
 * or a plain thread, and results return to the UI thread before toasts or dialogs appear. When the
 * activity was launched with intent data, a finished or cancelled import usually closes the whole
 * task.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.PluginActivity;
import com.ixlezo.accessimind.ToolActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.BackupRestoreDialog;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils3;
import unnamed.TypeRegistry3;

public class ManagerActivity extends BaseActivity {

	/**
	 * Request code for the ACTION_OPEN_DOCUMENT picker; onActivityResult only acts on results
	 * carrying this code with RESULT_OK and a non-null URI.
	 */
	private static final int PICK_RESOURCE_DOCUMENT = 8524;

	/**
	 * Asks the user to confirm importing one archive and performs the import for the chosen
	 * extension; always returns true, and all work happens in the button callbacks. unzipDir is
	 * the per-type parent directory, or "" for clipboard and favorites backups, which are read
	 * directly from path.
	 */
	private boolean showImportDialog(String path, final String unzipDir, final String ext) {
		File file = new File(path);
		// The package name is the file name cut at its last dot, then at the first "_", then at
		// the first "(", each cut applied only when the mark is past the first character. Example:
		// "MyTool_v2(1).xpk" becomes "MyTool_v2(1)", then "MyTool"; "Foo(2).ppk" becomes "Foo(2)"
		// and then "Foo". A picker import named "Foo_import_123.ppk" also yields "Foo".
		String name = file.getName();
		int i = name.lastIndexOf(".");
		if (i > 0) {
			name = name.substring(0, i);
		}
		i = name.indexOf("_");
		if (i > 0) {
			name = name.substring(0, i);
		}
		i = name.indexOf("(");
		if (i > 0) {
			name = name.substring(0, i);
		}
		final String packageName = name;
		final String filePath = path;
		// Directory the default branch unzips into, so each package lives in its own folder under
		// unzipDir.
		final String targetPath = StringUtils3.joinPath(unzipDir, name);
		String title = getString(R.string.import_file);
		// Label, resource and timer packages are merged or unzipped into the shared directory
		// rather than a folder named after the package, so the overwrite wording is only chosen
		// for the other types, and only when that folder already exists.
		if (!ext.equals(".lpk") && !ext.equals(".rpk") && !ext.equals(".tpk")) {
			if (StringUtils3.fileExists(targetPath)) {
				title = getString(R.string.overwrite_file);
			}
		}
		// Appends the localized directory name and the package name; .alp reuses the plugins
		// wording, and any extension not listed leaves the title unchanged.
		switch (ext) {
			case ".xpk":
				title += " " + getString(R.string.directory_tools) + " " + packageName;
				break;
			case ".ppk":
				title += " " + getString(R.string.directory_plugins) + " " + packageName;
				break;
			case ".vpk":
				title += " " + getString(R.string.directory_helper) + " " + packageName;
				break;
			case ".spk":
				title += " " + getString(R.string.directory_sounds) + " " + packageName;
				break;
			case ".tpk":
				title += " " + getString(R.string.directory_timer) + " " + packageName;
				break;
			case ".lpk":
				title += " " + getString(R.string.directory_labels) + " " + packageName;
				break;
			case ".cbk":
				title += " " + getString(R.string.clipboard_menu_title) + " " + packageName;
				break;
			case ".fbk":
				title += " " + getString(R.string.favorites_menu_title) + " " + packageName;
				break;
			case ".alp":
				title += " " + getString(R.string.directory_plugins) + " " + packageName;
				break;
			case ".gpk":
				title += " " + getString(R.string.directory_gestures) + " " + packageName;
				break;
			case ".rpk":
				title += " " + getString(R.string.directory_resources) + " " + packageName;
				break;
			case ".kpk":
				title += " " + getString(R.string.directory_hot_key) + " " + packageName;
				break;
		}
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface p1, int p2) {
						Toast.makeText(ManagerActivity.this, R.string.waiting, Toast.LENGTH_SHORT).show();
						// Clipboard and favorites merges and the .rpk/.tpk unzip run directly on
						// the UI thread; labels and all other package types use a background task.
						switch (ext) {
							case ".cbk":
								addClipboardItems(filePath);
								Toast.makeText(ManagerActivity.this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
								break;
							case ".fbk":
								addFavoriteItems(filePath);
								Toast.makeText(ManagerActivity.this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
								break;
							case ".lpk":
								new AsyncTaskX<Object, Object, Object>() {

									@Override
									public Object doInBackground(Object[] params) {
										loadLabels(filePath);
										return null;
									}

									@Override
									public void onPostExecute(Object result) {
										super.onPostExecute(result);
										Toast.makeText(ManagerActivity.this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
									}
								}.execute();
								break;
							// Resource and timer archives are extracted straight into unzipDir,
							// keeping whatever folder layout the archive contains, not under
							// targetPath.
							case ".rpk":
							case ".tpk":
								try {
									LuaUtil.unZip(filePath, unzipDir);
									Toast.makeText(ManagerActivity.this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(ManagerActivity.this, R.string.message_load_error, Toast.LENGTH_SHORT).show();
								}
								break;
							// Covers .xpk, .ppk, .vpk, .spk, .gpk, .kpk and .alp; a non-null
							// result from doInBackground marks success, null marks a failed unzip.
							default:
								new AsyncTaskX<Object, Object, Object>() {

									@Override
									public Object doInBackground(Object... params) {
										try {
											LuaUtil.unZip(filePath, targetPath);
											return new Object();
										} catch (Exception e) {
											e.printStackTrace();
											return null;
										}
									}

									@Override
									public void onPostExecute(Object result) {
										super.onPostExecute(result);
										if (result == null) {
											Toast.makeText(ManagerActivity.this, R.string.message_load_error, Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(ManagerActivity.this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
										}
										// Post-import navigation only happens when the activity
										// was opened for a file through intent data; imports
										// started from inside the manager leave the screen open.
										if (getIntent().getData() != null) {
											// Plugins, tools and sound packages open their
											// settings screen; gestures get their own handling and
											// return; every other type just closes the task below.
											switch (ext) {
												case ".ppk":
													startActivity(new Intent(ManagerActivity.this, PluginActivity.class));
													finishAndRemoveTask();
													return;
												case ".xpk":
													startActivity(new Intent(ManagerActivity.this, ToolActivity.class));
													finishAndRemoveTask();
													return;
												case ".spk":
													startActivity(new Intent(ManagerActivity.this, FeedBackSetting.class));
													finishAndRemoveTask();
													return;
												case ".gpk":
													// The profile stores one global gesture package
													// (defaulting to value_default) and a set of per-app
													// gesture packages; if the imported name is already
													// one of them, only a reload is needed.
													SharedPreferences p = PreferenceStore.getProfilePrefs(ManagerActivity.this);
													final String packagePath = p.getString(getString(R.string.gesture_package), getString(R.string.value_default));
													final Set<String> packagePaths = TypeRegistry3.getStringSet(p, getString(R.string.app_gesture_package));
													if (!packagePath.equals(packageName)
															&& !packagePaths.contains(packageName)) {
														// The per-app option is offered only when isAbc()
														// holds and the package name appears in getAllApp(),
														// so a gesture package named like an app can be
														// bound to that app.
														ArrayList<String> al = AccessiMindSdkApplication.getInstance().getAllApp();
														LuaDialog d = new LuaDialog(ManagerActivity.this);
														d.setTitle(packageName + " " + getString(R.string.enbled_gesture_title));
														if (AccessiMindSdkApplication.getInstance().isAbc()
																&& al.contains(packageName)) {
															d.setNeutralButton(getString(R.string.enabled_app_gesture), new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface p1, int p2) {
																		// Adds the name to the per-app set, persists it, and
																		// reloads the set in the running service if there is
																		// one; without a running service only the preference
																		// changes.
																		packagePaths.add(packageName);
																		PreferenceStore.putResourcePref(ManagerActivity.this, R.string.app_gesture_package, packagePaths);
																		AccessiMindAccessibilityService m = AccessiMindAccessibilityService.getInstance();
																		if (m != null) {
																			m.loadGesturePackage(packagePaths);
																			m.asyncSpeak(m.getString(R.string.message_done));
																		}
																	}
																});
														}
														if (!packagePath.equals(packageName)) {
															// Offers making the import the global gesture
															// package, persisting it and reloading it in the
															// running service when one exists.
															d.setPositiveButton(getString(R.string.enabled_gesture), new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface p1, int p2) {
																		PreferenceStore.putResourcePref(ManagerActivity.this, R.string.gesture_package, packageName);
																		AccessiMindAccessibilityService m = AccessiMindAccessibilityService.getInstance();
																		if (m != null) {
																			m.loadGesturePackage(packageName);
																			m.asyncSpeak(m.getString(R.string.message_done));
																		}
																	}
																});
														}
														// TYPE_APPLICATION_OVERLAY lets the dialog window
														// appear above other apps; the null check guards a
														// dialog without a window.
														if (d.getWindow() != null)
															d.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
														d.setNegativeButton(getString(R.string.cancel), null);
														try {
															DialogHelper.setButtonLimits(d, DialogInterface.BUTTON_POSITIVE, AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
															DialogHelper.setButtonLimits(d, DialogInterface.BUTTON_NEGATIVE, AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
															DialogHelper.setButtonLimits(d, DialogInterface.BUTTON_NEUTRAL, AccessiMindSdkApplication.getInstance().getWidth() / 4, 3);
														} catch (Exception e) {
															e.printStackTrace();
															d.show();
															finishAndRemoveTask();
														}
													} else {
														// Package already active globally or for an app:
														// reload both the global package and the per-app set
														// so the new files take effect.
														AccessiMindAccessibilityService m = AccessiMindAccessibilityService.getInstance();
														if (m != null) {
															m.loadGesturePackage(packagePath);
															m.loadGesturePackage(packagePaths);
															m.asyncSpeak(m.getString(R.string.message_done));
														}
													}
													// Gestures return here without finishing the task,
													// unlike the types that fall through to
													// finishAndRemoveTask.
													return;
											}
											finishAndRemoveTask();
										}
									}
								}.execute();
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface p1, int p2) {
						// Cancelling only closes the task when the activity was started to open a
						// file.
						if (getIntent().getData() == null) {
							return;
						}
						finishAndRemoveTask();
					}
				})
				.create().show();
		return true;
	}

	/**
	 * Reloads application state after a restore and then tells the user. The service instance is
	 * captured now, before the delays, and recreated when the notice is dismissed; Handler() binds
	 * to the calling thread's looper, which is the UI thread when reached from restoreBackup via
	 * onPostExecute.
	 */
	private void scheduleRestart() {
		final AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Re-initialises the application one second after the restore; the notice follows
				// half a second later.
				AccessiMindSdkApplication.getInstance().init();
				new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The activity may have been closed during the delays; a dialog
								// must not be shown on a destroyed activity.
								if (isDestroyed()) {
									return;
								}
								new AlertDialog.Builder(ManagerActivity.this).setTitle(R.string.msg_restored).setPositiveButton(android.R.string.ok, null).setOnDismissListener(new DialogInterface.OnDismissListener() {

										@Override
										public void onDismiss(DialogInterface p1) {
											if (service != null) {
												service.reCreate();
											}
										}
									}).create().show();
							}
						}, 500);
			}
		}, 1000);
	}

	/**
	 * Entry point for results posted back from the import thread, which may arrive after the user
	 * has left the screen.
	 */
	public void openPathIfAlive(String path) {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		openPath(path);
	}

	/**
	 * Same lifecycle guard as openPathIfAlive, for failures reported from the worker thread.
	 */
	private void showLoadError() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		Toast.makeText(this, R.string.message_load_error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Copies a picked document into the cache directory and then opens it like a local file. It
	 * must run off the UI thread because it streams the whole document, and it reports back
	 * through runOnUiThread.
	 */
	public void importResourceArchive(Uri uri) {
		File temporaryArchive = null;
		try {
			String name = LuaUtil.getFileName(this, uri);
			// The extension is lowercased so "Pack.XPK" is accepted and the temp file ends in
			// ".xpk", matching openPath's case-sensitive switch. A null display name or one
			// without a dot leaves the extension empty and is rejected. .alp is not in this list.
			final int extensionStart = name == null ? -1 : name.lastIndexOf('.');
			final String extension = extensionStart < 0 ? "" : name.substring(extensionStart).toLowerCase(Locale.ROOT);
			if (!extension.matches("\\.(xpk|ppk|vpk|spk|lpk|tpk|cbk|fbk|gpk|rpk|kpk)")) {
				throw new IOException("Unsupported resource archive");
			}
			// The temp prefix keeps the original base name before "_import_", so showImportDialog
			// recovers it by cutting at the first underscore; createTempFile adds a unique number
			// between prefix and suffix.
			temporaryArchive = File.createTempFile(name.substring(0, extensionStart) + "_import_", extension, getCacheDir());
			try (InputStream input = getContentResolver().openInputStream(uri);
					FileOutputStream output = new FileOutputStream(temporaryArchive)) {
				if (input == null) {
					throw new IOException("Document provider returned no stream");
				}
				// Copies in 32 KiB chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[32 * 1024];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
			}
			final String archivePath = temporaryArchive.getAbsolutePath();
			runOnUiThread(() -> openPathIfAlive(archivePath));
		} catch (Exception e) {
			// Deletes the partial temp file on any failure; in the unsupported-extension case none
			// was created and the variable is still null.
			if (temporaryArchive != null) {
				temporaryArchive.delete();
			}
			runOnUiThread(() -> showLoadError());
		}
	}

	/**
	 * Routes a local file by its last four characters, which must match exactly in lower case.
	 * Returns false when the file is missing (the activity is then finished), when the file is
	 * handed to another app, or when that hand-off fails; package imports and full backups return
	 * true.
	 */
	public boolean openPath(String path) {
		if (!StringUtils3.fileExists(path)) {
			finish();
			return false;
		}
		final String ext = path.substring(path.length() - 4);
		final String unzipDir;
		final AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
		switch (ext) {
			case ".xpk":
				//工具包
				unzipDir = app.getToolsDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".ppk":
			case ".alp":
				//插件包
				unzipDir = app.getPluginsDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".vpk":
				// 帮助包
				unzipDir = app.getLuaExtDir(app.getString(R.string.directory_helper)) + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".spk":
				//音效包
				unzipDir = app.getSoundsDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".tpk":
				//计时包
				unzipDir = app.getTimerDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".lpk":
				//标签包
				unzipDir = app.getLabelsDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".cbk":
			//剪贴板备份包
			case ".fbk":
				//收藏夹备份包
				return showImportDialog(path, "", ext);
			case ".gpk":
				//手势包
				unzipDir = app.getGesturesDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".kpk":
				//热键包
				unzipDir = app.getHotKeysDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			case ".rpk":
				//资源文件
				unzipDir = app.getResourcesDir() + File.separator;
				return showImportDialog(path, unzipDir, ext);
			default:
				//备份包
				if (path.endsWith("解说.zip") || path.toLowerCase().endsWith("accessimind.zip")) {
				new AlertDialog.Builder(this).setTitle(R.string.import_all_title).setMessage(R.string.msg_import_all).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface p1, int p2) {
								final ProgressDialog dialog = new ProgressDialog(ManagerActivity.this);
								dialog.setMessage(getString(R.string.waiting));
								dialog.show();
								// Unzips the backup over the extension directory on a worker
								// thread; the IOException message, or null on success, decides
								// between the failure dialog and restoreBackup.
								new AsyncTaskX<String, String, String>() {
									@Override
									public String doInBackground(String[] p1) {
										try {
											LuaUtil.unZip(path, AccessiMindSdkApplication.getInstance().getLuaExtDir());
											return null;
										} catch (IOException e) {
											return e.getMessage();
										}
									}

									@Override
									public void onPostExecute(String result) {
										super.onPostExecute(result);
										dialog.dismiss();
										if (result != null) {
											new AlertDialog.Builder(ManagerActivity.this).setTitle(R.string.fail).setMessage(result).setPositiveButton(android.R.string.ok, null).create().show();
											return;
										}
										restoreBackup();
									}
								}.execute();
							}
						}).setNegativeButton(R.string.cancel, null).create().show();
					return true;
				}
				try {
					// A content URI from getUriForPath plus a read grant lets the receiving app
					// open the private file; when no app can handle it, a toast is shown.
					startActivity(new Intent(Intent.ACTION_VIEW).setData(app.getUriForPath(path)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.msg_open_file_not_supported, Toast.LENGTH_SHORT).show();
				}
		}
		return false;
	}

	/**
	 * Merges strings read from path into the clipboard list. With the service running, items are
	 * moved to the front in file order: list [x, b] and file [a, b, c] gives [a, b, c, x], then
	 * the service persists it through addClipboard and false is returned. Without a service, each
	 * item is moved to the end of the stored list in file order, giving [x, a, b, c]; the list is
	 * saved and true is returned.
	 */
	public boolean addClipboardItems(String path) {
		ArrayList<String> items = AmTextProcessor.readStringList(path);
		AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
		if (service != null) {
			ArrayList<String> clipList = service.getClipboardList();
			for (int i = items.size() - 1; i >= 0; i--) {
				String item = items.get(i);
				clipList.remove(item);
				clipList.add(0, item);
			}
			service.addClipboard();
			return false;
		} else {
			ArrayList<String> clipList = AppDataStore.getClipboardList();
			for (String item : items) {
				if (clipList.contains(item)) {
					clipList.remove(item);
				}
				clipList.add(item);
			}
			AppDataStore.saveClipboardList(new ArrayList<String>(clipList));
			return true;
		}
	}

	/**
	 * Merges strings read from path into the favorites list, moving duplicates rather than
	 * repeating them. With the service running, each item is pushed to the front in file order, so
	 * list [x] and file [a, b, c] gives [c, b, a, x]; then addFavorites(null) is called and false
	 * is returned. Without a service, the file is walked backwards and appended, giving [x, c, b,
	 * a], which is saved before returning true.
	 */
	public boolean addFavoriteItems(String path) {
		ArrayList<String> items = AmTextProcessor.readStringList(path);
		AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
		if (service != null) {
			ArrayList<String> favoritesList = service.getFavoritesList();
			for (String item : items) {
				if (favoritesList.contains(item)) {
					favoritesList.remove(item);
				}
				favoritesList.add(0, item);
			}
			service.addFavorites(null);
			return false;
		} else {
			ArrayList<String> favoritesList = AppDataStore.getFavoritesList();
			for (int i = items.size() - 1; i >= 0; i--) {
				String item = items.get(i);
				favoritesList.remove(item);
				favoritesList.add(item);
			}
			AppDataStore.saveFavoritesList(new ArrayList<String>(favoritesList));
			return true;
		}
	}

	/**
	 * Reads the restored clipboard, favorites and settings files from the backup subdirectory.
	 * Clipboard or favorites failures are only logged. A failure on the main settings file or on
	 * parsing the profiles list shows an error and skips the restart, while a failure on one
	 * profile file only skips that profile.
	 */
	@SuppressWarnings("unchecked")
	public void restoreBackup() {
		try (FileInputStream stream = new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "剪贴板.dat"));
				ObjectInputStream obis = openBackupStream(stream)) {

			try {
				ArrayList<String> list = (ArrayList<String>) obis.readObject();
				BackupRestoreDialog.moveToClipboardTop(AccessiMindSdkApplication.getInstance(), list);
				obis.close();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try (FileInputStream stream = new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "收藏夹.dat"));
				ObjectInputStream obis = openBackupStream(stream)) {
			try {
				ArrayList<String> s = (ArrayList<String>) obis.readObject();
				BackupRestoreDialog.moveToFavoritesTop(AccessiMindSdkApplication.getInstance(), s);
				obis.close();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			Map<String, Object> m;
			try (FileInputStream stream = new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "设置.dat"));
					ObjectInputStream obis = openBackupStream(stream)) {
				m = (Map<String, Object>) obis.readObject();
			}
			// Main settings must be written first, because the profile name list is read from the
			// default preferences just restored.
			PreferenceStore.writeAllPrefs(PreferenceStore.getDefaultPrefs(this), m);
			// profiles_data holds a JSON array of profile names; each non-empty name has its own
			// file, the name plus ".dat", written into the preferences of that name. An empty
			// array, the default, restores no profiles.
			JSONArray ja = new JSONArray(PreferenceStore.getDefaultPrefs(this).getString(getString(R.string.profiles_data), "[]"));
			for (int i = 0; i < ja.length(); i++) {
				String name = ja.optString(i);
				if (TextUtils.isEmpty(name)) {
					continue;
				}
				try (FileInputStream stream = new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", name + ".dat"));
						ObjectInputStream obis = openBackupStream(stream)) {
					m = (Map<String, Object>) obis.readObject();
					PreferenceStore.writeAllPrefs(PreferenceStore.getNamedPrefs(this, name), m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException | ClassNotFoundException | JSONException e) {
			e.printStackTrace();
			showLoadError();
			return;
		}
		
		scheduleRestart();
	}

	/**
	 * Wraps a backup stream in an ObjectInputStream that resolves only the listed JDK value and
	 * collection classes. Any other class name in the stream throws InvalidClassException before
	 * the object is built, and restoreBackup handles it as an IOException.
	 */
	private static ObjectInputStream openBackupStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				switch (desc.getName()) {
					case "java.lang.String":
					case "java.lang.Boolean":
					// Number is needed because serialized Integer, Long, Float and Double
					// descriptors include their superclass.
					case "java.lang.Number":
					case "java.lang.Integer":
					case "java.lang.Long":
					case "java.lang.Float":
					case "java.lang.Double":
					case "java.util.ArrayList":
					case "java.util.HashMap":
					case "java.util.LinkedHashMap":
					case "java.util.TreeMap":
					case "java.util.HashSet":
					case "java.util.LinkedHashSet":
					case "java.util.TreeSet":
						return super.resolveClass(desc);
					default:
						throw new InvalidClassException(desc.getName(), "Unexpected class in backup data");
				}
			}
		};
	}

	/**
	 * Merges a JSON object of labels into the map file at path and writes it back. A key is taken
	 * from the JSON only when the map lacks it or its current value equals the key after
	 * underscores become spaces: key "ok button" replaces a stored "ok_button" but keeps a stored
	 * "Confirm". Throws JSONException when content is not a JSON object.
	 */
	public void loadLabel(String path, String content) throws JSONException {
		JSONObject j = new JSONObject(content);
		Map<String, String> map = AmTextProcessor.readStringMap(path);
		for (Iterator<String> ji = j.keys(); ji.hasNext(); ) {
			String key = ji.next();
			if (map.get(key) == null || map.get(key).replaceAll("_", " ").equals(key)) {
				map.put(key, j.getString(key));
			}
		}
		AmTextProcessor.writeMap(path, map);
	}

	/**
	 * Imports a label archive entry by entry into the labels directory: an existing file is merged
	 * as JSON through loadLabel, and a new one is copied as is. The names cache is cleared
	 * afterwards even when reading the zip fails.
	 */
	public void loadLabels(String path) {
		String unzipDir = AccessiMindSdkApplication.getInstance().getLabelsDir();
		AccessiMindSdkApplication.getInstance();
		try (ZipFile zf = new ZipFile(path)) {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
				ZipEntry zipEntry = entries.nextElement();
				File f = new File(unzipDir, zipEntry.getName());
				// Skip entries that would resolve outside the labels directory
				if (!f.getCanonicalPath().startsWith(new File(unzipDir).getCanonicalPath() + File.separator)) {
					continue;
				}
				try (InputStream ins = zf.getInputStream(zipEntry)) {
					if (f.exists()) {
						try {
							// The entry is decoded with the platform default charset; a JSON error
							// skips this entry and leaves the existing file unchanged.
							loadLabel(f.getAbsolutePath(), new String(LuaUtil.readAll(ins)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try (FileOutputStream fos = new FileOutputStream(f)) {
							LuaUtil.copyFile(ins, fos);
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		AmTextProcessor.clearNamesCache();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_RESOURCE_DOCUMENT && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			Uri uri = data.getData();
			new Thread(() -> importResourceArchive(uri), "accessimind-resource-import")
					.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.manager_activity_title);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new ManagerPreferenceFragment()).commit();
		Intent intent = getIntent();
		Log.i("ManagerActivity", "onCreate: " + intent);
		Uri data = intent.getData();
		if (data != null) {
			String path = data.getPath();
			Log.i("ManagerActivity", "" + path);
			if (path != null) {
				// Content URIs are copied into the download directory first, so openPath works on
				// a real file path whose extension it can read.
				if ("content".equals(data.getScheme())) {
					try {
						// Cleans the display name before copying: a trailing ".1" is removed, a
						// trailing "bin" with any dots before it is removed, and anything after
						// ".apk" is dropped. So "pack.ppk.bin" becomes "pack.ppk" and "app.apk.1"
						// becomes "app.apk"; getName keeps only the last path segment.
						String downloadPath = AccessiMindSdkApplication.getInstance()
								.getDownloadPath(new File(LuaUtil.getFileName(this, data).replaceAll("\\.1$", "")
								.replaceAll("\\.*bin$", "").replaceAll("\\.apk.+", ".apk")).getName());
						try (InputStream input = getContentResolver().openInputStream(data);
								FileOutputStream output = new FileOutputStream(downloadPath)) {
							LuaUtil.copyFile(input, output);
						}
						openPath(downloadPath);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Paths such as "/external/storage/emulated/0/a.xpk" are trimmed to start at
				// "/storage/emulated/"; other paths are used unchanged, and a missing file makes
				// openPath finish the activity.
				int index = path.indexOf("/storage/emulated/");
				openPath(index > 0 ? path.substring(index) : path);
			}
		}
	}

	/**
	 * Preference screen listing the item managers; each click opens a dialog over the matching
	 * directory or list, or shows an "empty" toast when there is nothing to manage.
	 */
	public static class ManagerPreferenceFragment extends BasePreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getActivity() == null) {
				return;
			}
			// Preferences are kept in device-protected storage, and a non-empty profiles value
			// selects that profile's preferences file instead of the default one.
			getPreferenceManager().setStorageDeviceProtected();
			String pathName = PreferenceStore.getDefaultPrefs(getActivity()).getString(getString(R.string.profiles), ""); 
			if (!TextUtils.isEmpty(pathName)) {
				getPreferenceManager().setSharedPreferencesName(pathName);
			}
			addPreferencesFromResource(R.xml.manager_setting);
			findPreference(getString(R.string.gesture_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.plugin_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.tool_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.sound_manager)).setOnPreferenceClickListener(this);

			findPreference(getString(R.string.clipboard_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.favorites_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.backup_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.label_manager)).setOnPreferenceClickListener(this);

			findPreference(getString(R.string.timer_manager)).setOnPreferenceClickListener(this);
			findPreference(getString(R.string.hot_key_manager)).setOnPreferenceClickListener(this);

		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Dispatch is by the clicked preference's title resource, so each entry in
			// manager_setting must use the matching *_title string for its click to do anything.
			int id = preference.getTitleRes();

			AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
			AccessiMindAccessibilityService m = AccessiMindAccessibilityService.getInstance();
			if (id == R.string.gesture_manager_title) {    
				String path = app.getGesturesDir();
				if (!StringUtils3.fileExists(path)) {
					Toast.makeText(getActivity(), R.string.msg_gestures_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), path, R.string.gesture_manager_title).showDialog();
			} else if (id == R.string.plugin_manager_title) { 
				//插件
				String path = app.getPluginsDir();
				if (!StringUtils3.fileExists(path)) {
					Toast.makeText(getActivity(), R.string.msg_plugins_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), path, R.string.plugin_manager_title).showDialog();
			} else if (id == R.string.tool_manager_title) {    
				String pathName = app.getToolsDir();
				if (!StringUtils3.fileExists(pathName)) {
					Toast.makeText(getActivity(), R.string.msg_tools_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), pathName, R.string.tool_manager_title).showDialog();
			} else if (id == R.string.sound_manager_title) {    
				//音效包
				String pathName = app.getSoundsDir();
				if (!StringUtils3.fileExists(pathName)) {
					Toast.makeText(getActivity(), R.string.msg_sounds_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), pathName, R.string.sound_manager_title).showDialog();
			} else if (id == R.string.timer_manager_title) {
				//计时包
				String path = app.getTimerDir();
				if (!StringUtils3.fileExists(path)) {
					Toast.makeText(getActivity(), R.string.msg_timers_empty, Toast.LENGTH_SHORT).show();
					return true;
				}

				new ItemManagerDialog(getActivity(), path, R.string.timer_manager_title).showDialog();
			} else if (id == R.string.clipboard_manager_title) { 
				//剪贴板备份包
				ArrayList<String> list = AppDataStore.getClipboardList();
				if (list == null || list.size() <= 0) {
					Toast.makeText(getActivity(), R.string.msg_clipboards_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				if (m != null) {
					list = m.getClipboardList();
				}
				String[] items = new String[list.size()];
				list.toArray(items);
				new ItemManagerDialog(getActivity(), items, R.string.clipboard_manager_title).showDialog();
			} else if (id == R.string.favorites_manager_title) { 
				//收藏夹备份包
				ArrayList<String> list = AppDataStore.getFavoritesList();
				if (list == null || list.size() <= 0) {
					Toast.makeText(getActivity(), R.string.msg_favorites_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				if (m != null) {
					list = m.getFavoritesList();
				}
				String[] items = new String[list.size()];
				list.toArray(items);
				new ItemManagerDialog(getActivity(), items, R.string.favorites_manager_title).showDialog();
			} else if (id == R.string.backup_manager_title) { 
				//备份包
				String pathName = app.getBackupDir();
				if (!StringUtils3.fileExists(pathName)) {
					Toast.makeText(getActivity(), R.string.msg_backups_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new BackupRestoreDialog(getActivity(), pathName, R.string.backup_manager_title).show();
			} else if (id == R.string.label_manager_title) {   
				String path = app.getLabelsDir();
				if (!StringUtils3.fileExists(path)) {
					Toast.makeText(getActivity(), R.string.msg_labels_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), path, R.string.label_manager_title).showDialog();
			} else if (id == R.string.hot_key_manager_title) { 
				//热键包
				String hotKeyDir = app.getHotKeysDir();
				if (!StringUtils3.fileExists(hotKeyDir)) {
					Toast.makeText(getActivity(), R.string.msg_hot_key_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), hotKeyDir, R.string.hot_key_manager_title).showDialog();
			} else if (id == R.string.helper_manager_title) {  
				// 帮助包
				String path = app.getLuaExtDir(app.getString(R.string.directory_helper));
				if (!StringUtils3.fileExists(path)) {
					Toast.makeText(getActivity(), R.string.msg_cmds_empty, Toast.LENGTH_SHORT).show();
					return true;
				}
				new ItemManagerDialog(getActivity(), path, R.string.helper_manager_title).showDialog();
			}
			return true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one menu item with item id 0: on Android 10 and later it opens the document picker,
		// and on earlier versions it scans external storage for packages.
		menu.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? R.string.import_file
				: R.string.scan_all_res).setShowAsActionFlags(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only id 0 on Android 10 and later opens the picker; security errors or a missing picker
		// become a toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && item.getItemId() == 0) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
								.addCategory(Intent.CATEGORY_OPENABLE)
								.setType("*/*"),
						PICK_RESOURCE_DOCUMENT);
			} catch (ActivityNotFoundException | SecurityException e) {
				Toast.makeText(this, R.string.message_load_error, Toast.LENGTH_LONG).show();
			}
			return true;
		}
		// Builds the scan dialog: a filter field and a multiple-choice list, with import and
		// delete disabled until the scan ends or is stopped.
		final ListView listView = new ListView(this);
		final ArrayListAdapter<String> arrayListAdapter = new ArrayListAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(arrayListAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		final EditText editText = new EditText(this);
		editText.setEnabled(false);
		editText.setHint(R.string.keyword);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(editText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(listView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final AlertDialog alertDialogCreate = new AlertDialog.Builder(this)
				.setTitle(R.string.scanning)
				.setView(linearLayout)
				.setPositiveButton(R.string.import_file, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface p1, int p4) {
						// Imports every checked entry through openPath and reports how many were
						// selected; each entry may open its own confirmation dialog.
						int j = 0;
						SparseBooleanArray checked = listView.getCheckedItemPositions();

						for (int i = 0, l = listView.getAdapter().getCount(); i < l; i++) {
							if (checked.get(i)) {
								j++;
								openPath(arrayListAdapter.getItem(i));
							}
						}
						Toast.makeText(ManagerActivity.this, getString(R.string.msg_import, getString(R.string.msg_items, j)), Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.cancel, null).setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface p1, int p4) {
						// Deletes every checked file or directory with rmDir and reports the
						// count.
						int j = 0;
						SparseBooleanArray checked = listView.getCheckedItemPositions();

						for (int i = 0, l = listView.getAdapter().getCount(); i < l; i++) {
							if (checked.get(i)) {
								j++;
								LuaUtil.rmDir(new File(arrayListAdapter.getItem(i)));
							}
						}
						Toast.makeText(ManagerActivity.this, getString(R.string.msg_deleted, getString(R.string.msg_items, j)), Toast.LENGTH_SHORT).show();
					}
				}).create();
		alertDialogCreate.show();
		alertDialogCreate.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		alertDialogCreate.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
		final AsyncTaskX<String, String, String> task = new AsyncTaskX<String, String, String>() {
			// Recursively walks the tree and publishes each file whose path ends in one of the
			// package extensions (.alp is not included); directories whose listing returns null
			// are skipped.
			private void scanDirectory(File file) {
				if (isCancelled()) {
					onPostExecute(null);
					return;
				}
				if (file == null) {
					return;
				}
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files == null) {
						return;
					}
					int i = 0;
					while (i < files.length) {
						File file2 = files[i];
						scanDirectory(file2);
						i++;
					}
				} else {
					String absolutePath = file.getAbsolutePath();
					if (absolutePath.endsWith(".xpk") || absolutePath.endsWith(".ppk") || absolutePath.endsWith(".vpk") || absolutePath.endsWith(".spk") || absolutePath.endsWith(".lpk") || absolutePath.endsWith(".tpk") || absolutePath.endsWith(".cbk") || absolutePath.endsWith(".fbk") || absolutePath.endsWith(".gpk") || absolutePath.endsWith(".rpk") || absolutePath.endsWith(".kpk")) {
						publishProgress(absolutePath);
					}
				}
			}

			@Override
			public String doInBackground(String[] p1) {
				scanDirectory(Environment.getExternalStorageDirectory());
				return null;
			}

			@Override
			public void onProgressUpdate(String[] values) {
				// Results arriving after the dialog closed or the scan was cancelled are dropped.
				if (isCancelled() || !alertDialogCreate.isShowing()) {
					return;
				}
				arrayListAdapter.add(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
			public void onPostExecute(String result) {
				// When the scan completes with the dialog still open, filtering and the import and
				// delete buttons are enabled, the title shows the result count, and the cancel
				// button turns into a select-all toggle.
				if (isCancelled() || !alertDialogCreate.isShowing()) {
					return;
				}
				editText.setEnabled(true);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
						arrayListAdapter.filter(p1);
					}

					@Override
					public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
					}

					@Override
					public void afterTextChanged(Editable p1) {
					}
				});
				alertDialogCreate.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				alertDialogCreate.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
				alertDialogCreate.setTitle(getString(R.string.scaned) + arrayListAdapter.getCount());
				Button button = alertDialogCreate.getButton(DialogInterface.BUTTON_NEGATIVE);
				button.setText(android.R.string.selectAll);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View p1) {
						// Inverts each row's checked state, so a second press clears a full
						// selection.
						SparseBooleanArray checked = listView.getCheckedItemPositions();
						for (int i = 0, l = listView.getAdapter().getCount(); i < l; i++) {
							listView.setItemChecked(i, !checked.get(i));
						}
					}
				});
			}
		}.execute();
		// Replacing the negative button's click listener keeps the dialog open. The first press
		// stops the scan and unlocks the same controls that onPostExecute unlocks, after which the
		// button toggles selection.
		alertDialogCreate.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				task.cancel();
				if (!alertDialogCreate.isShowing()) {
					return;
				}
				editText.setEnabled(true);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
						arrayListAdapter.filter(p1);
					}

					@Override
					public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
					}

					@Override
					public void afterTextChanged(Editable p1) {
					}
				});
				alertDialogCreate.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				alertDialogCreate.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
				alertDialogCreate.setTitle(getString(R.string.scaned) + arrayListAdapter.getCount());
				Button button = alertDialogCreate.getButton(DialogInterface.BUTTON_NEGATIVE);
				button.setText(android.R.string.selectAll);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View p1) {
						SparseBooleanArray checked = listView.getCheckedItemPositions();
						for (int i = 0, l = listView.getAdapter().getCount(); i < l; i++) {
							listView.setItemChecked(i, !checked.get(i));
						}
					}
				});
			}
		});
		return super.onOptionsItemSelected(item);
	}

}
