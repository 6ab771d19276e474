/*
 * Lets the user assign, per installed app, an action to each of nine volume-key gestures, kept as
 * one JSON object stored as a string in the profile preferences under shortcutPrefKey. onCreate
 * parses that JSON into shortcuts and lists every package whose entry is not a deletion tombstone.
 * A tap opens a dialog of the nine gesture rows, and RowItemClickListener writes the chosen value
 * straight into that package's nested object. The app picker adds packages, and delete replaces an
 * entry with a tombstone. Every change is saved through persistSettings, which rewrites the whole
 * JSON and asks a running service to reload its hot keys.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils3;
import unnamed.TextFieldHelper;

public class HotKeyShortcutSetting extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
   /**
    * Package name to per-gesture settings object. Entries may also be keyed by an app label, which
    * the picker copies from. Nested objects are edited in place, so persistSettings always writes
    * the current tree.
    */
   private JSONObject shortcuts;
   private String shortcutPrefKey;
   /**
    * JSON field name for each gesture; index i lines up with keyTitles[i] and with row i of the
    * shortcut dialog.
    */
   private String[] keyNames;
   private String[] keyTitles;
   private ArrayListAdapter<String> adapter;
   /**
    * Deleting writes {REMOVED_MARKER: true} instead of removing the key; onCreate hides such
    * entries and the picker treats them as empty.
    */
   private static final String REMOVED_MARKER = "__accessimind_removed";
   /**
    * Filled by the first getAllAppList call and returned as the same array afterwards.
    */
   private String[] allAppsCache;

   /**
    * Returns "Label (pkg)", or the bare package name when the package manager no longer knows it.
    */
   private String getDisplayName(String pkg) {
      try {
         PackageManager pm = this.getPackageManager();
         final ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
         String label = pm.getApplicationLabel(ai).toString();
         return label + " (" + pkg + ")";
      } catch (final PackageManager.NameNotFoundException ignore) {
      }
      return pkg;
   }

   /**
    * Position indexes adapter.getData(), which holds package names in list order. go is the live
    * object inside shortcuts, so later puts on it change shortcuts directly.
    */
   private void showShortcutDialog(final int position) {
      String pkg = adapter.getData().get(position);
      JSONObject go = shortcuts.optJSONObject(pkg);
      final String[] rows = new String[keyTitles.length];
      for (int i = 0; i < rows.length; i++) {
         // optString yields "" for an unset gesture, so such a row shows only its title.
         rows[i] = keyTitles[i] + " " + go.optString(keyNames[i]);
      }
      final ArrayListAdapter<String> rowAdapter = new ArrayListAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
      AlertDialog.Builder b = new AlertDialog.Builder(this)
         .setTitle(getDisplayName(pkg))
         .setAdapter(rowAdapter, null)
         .setPositiveButton(android.R.string.ok, null)
         .setNegativeButton(R.string.delete, (dialog, which) -> confirmDelete(position));
      AlertDialog dialog = b.create();
      // The first option is relabelled as the default; RowItemClickListener treats index 0 as
      // "clear this gesture" rather than storing the text.
      String[] options = this.getResources().getStringArray(R.array.execute_command);
      options[0] = getString(R.string.value_default);
      // The list view exists once create() has applied the builder, so the row listener is
      // attached here and rows, rowAdapter and go are shared with it for in-place updates.
      dialog.getListView().setOnItemClickListener(new RowItemClickListener(options, rows, rowAdapter, go));
      dialog.show();
   }

   /**
    * Collects launcher activities into display text → package, sorts the texts case-insensitively
    * and shows them with a filter box above the list.
    */
   private void showAppPicker() {
      final Map<String, String> apps = new LinkedHashMap<>();
      PackageManager pm = getPackageManager();
      Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
      for (ResolveInfo r : pm.queryIntentActivities(intent, 0)) {
         ActivityInfo activityInfo = r.activityInfo;
         if (activityInfo == null) continue;
         String pkg = activityInfo.packageName;
         if (pkg == null) continue;
         try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            String label = pm.getApplicationLabel(info).toString();
            // A package with several launcher activities yields the same key each time, so it
            // appears once in the map.
            apps.put(label + " (" + pkg + ")", pkg);
         } catch (PackageManager.NameNotFoundException ignore) {
         }
      }
      List<String> names = new ArrayList<>(apps.keySet());
      Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
      final ArrayListAdapter<String> arrayListAdapter = new ArrayListAdapter<String>(this, names);
      EditText editText = new EditText(this);
      editText.setHint(R.string.keyword);
      editText.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            // Refilters the list on every edit of the keyword box.
            arrayListAdapter.filter(s);
         }
      });
      ListView listView = new ListView(this);
      listView.setAdapter(arrayListAdapter);
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_app).setView(layout).setNegativeButton(R.string.cancel, null).create();
      dialog.show();
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The shown text is mapped back to its package through apps, so a label and package
            // pair that is not in the map is ignored.
            String pkg = apps.get(arrayListAdapter.getItem(position));
            if (pkg == null) {
               return;
            }
            // An already listed package is left unchanged, but the dialog still closes and the
            // "added" toast still shows.
            if (!adapter.getData().contains(pkg)) {
               try {
                  String label = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(pkg, 0)).toString();
                  JSONObject pkgSettings = shortcuts.optJSONObject(pkg);
                  JSONObject labelSettings = shortcuts.optJSONObject(label);
                  boolean pkgDeleted = pkgSettings != null && pkgSettings.optBoolean(REMOVED_MARKER);
                  boolean labelDeleted = labelSettings != null && labelSettings.optBoolean(REMOVED_MARKER);
                  // A tombstoned label entry counts as absent, so it is never copied.
                  if (labelDeleted) {
                     labelSettings = null;
                  }
                  // A tombstoned package entry starts empty even if a label entry exists.
                  // Otherwise a label entry is deep-copied through toString so later edits don't
                  // touch it; with neither, the entry starts empty.
                  shortcuts.put(pkg, pkgDeleted ? new JSONObject() : labelSettings != null ? new JSONObject(labelSettings.toString()) : new JSONObject());
                  adapter.add(pkg);
                  persistSettings();
               } catch (JSONException | PackageManager.NameNotFoundException e) {
                  e.printStackTrace();
               }
            }
            dialog.dismiss();
            Toast.makeText(HotKeyShortcutSetting.this, R.string.msg_added, Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * The package is read now, while position still matches the list, because the confirm click
    * runs later.
    */
   private void confirmDelete(final int position) {
      final String pkg = adapter.getData().get(position);
      AlertDialog.Builder builder = new AlertDialog.Builder(this)
         .setTitle(getString(R.string.delete) + " " + getDisplayName(pkg))
         .setMessage(R.string.app_hot_key_delete_message)
         .setNegativeButton(R.string.cancel, null)
         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               adapter.remove(position);
               try {
                  // Overwrites the whole entry with the tombstone, so its gesture settings are
                  // lost and a later re-add starts empty.
                  shortcuts.put(pkg, new JSONObject().put(REMOVED_MARKER, true));
               } catch (JSONException e) {
                  Toast.makeText(HotKeyShortcutSetting.this, R.string.msg_add_error, Toast.LENGTH_LONG).show();
                  return;
               }
               persistSettings();
               Toast.makeText(HotKeyShortcutSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
            }
         });
      AlertDialog dialog = builder.create();
      dialog.show();
   }

   private void onAddButtonClick(@SuppressWarnings("unused") View view) {
      showAppPicker();
   }

   /**
    * Skips saving when nothing has been loaded. On a write failure it only shows a toast; on
    * success it reloads hot keys in the service if an instance exists.
    */
   private void persistSettings() {
      if (shortcuts == null || shortcutPrefKey == null)
         return;
      if (!PreferenceStore.writePref(PreferenceStore.getProfilePrefs(this), shortcutPrefKey, shortcuts.toString())) {
         Toast.makeText(this, R.string.msg_add_error, Toast.LENGTH_LONG).show();
      } else {
         AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
         if (service != null) {
            service.loadHotKey();
         }
      }
   }

   /*
    * Get all app
    */
   public String[] getAllAppList() {
      /*
       * reuse cached result if available
       */
      if (allAppsCache != null) {
         return allAppsCache;
      }
      // Copies the shared list into an array and caches it, so later changes to the installed apps
      // are not reflected.
      ArrayList<String> allApp = AccessiMindSdkApplication.getInstance().getAllApp();
      String[] allAppArray = new String[allApp.size()];
      allApp.toArray(allAppArray);
      allAppsCache = allAppArray;
      return allAppsCache;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Nine gesture keys; the order must stay in step with keyTitles, since both are indexed by
      // the same row position.
      keyNames = new String[]{getString(R.string.up_volume_short_key), getString(R.string.up_volume_key), getString(R.string.down_volume_short_key), getString(R.string.down_volume_key),
         getString(R.string.up_down_volume_short_key), getString(R.string.up_volume_2_key), getString(R.string.up_volume_3_key), getString(R.string.down_volume_2_key),
         getString(R.string.down_volume_3_key),};
      keyTitles = new String[]{getString(R.string.up_volume_short_key_title), getString(R.string.up_volume_key_title), getString(R.string.down_volume_short_key_title),
         getString(R.string.down_volume_key_title), getString(R.string.up_down_volume_short_key_title), getString(R.string.up_volume_2_key_title), getString(R.string.up_volume_3_key_title),
         getString(R.string.down_volume_2_key_title), getString(R.string.down_volume_3_key_title)};
      Intent jobIntent = getIntent();
      // An optional "NAME" extra replaces the activity title.
      String name = jobIntent.getStringExtra("NAME");
      if (!TextUtils.isEmpty(name)) {
         setTitle(name);
      }
      shortcutPrefKey = getString(R.string.app_hot_key_shortcut);
      try {
         // A missing preference reads as "{}" and gives an empty list; unparsable JSON goes to the
         // catch, which shows an error and closes the activity.
         shortcuts = new JSONObject(PreferenceStore.getProfilePrefs(this).getString(shortcutPrefKey, "{}"));
         ArrayList<String> pkgs = new ArrayList<>();
         @SuppressWarnings("unchecked") Iterator<String> it = shortcuts.keys();
         while (it.hasNext()) {
            String pkg = it.next();
            JSONObject go = shortcuts.optJSONObject(pkg);
            // Tombstoned entries stay in shortcuts but are not listed.
            if (go != null && go.optBoolean(REMOVED_MARKER))
               continue;
            pkgs.add(pkg);
         }
         ListView listView = new ListView(this);
         // Data stays as package names for the click handlers, while each row shows the label form
         // from getDisplayName.
         listView.setAdapter(adapter = new ArrayListAdapter<String>(this, pkgs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
               TextView textView = (TextView) super.getView(position, convertView, parent);
               String pkg = getItem(position);
               textView.setText(getDisplayName(pkg));
               return textView;
            }
         });
         LinearLayout layout = new LinearLayout(this);
         layout.setOrientation(LinearLayout.VERTICAL);
         TextView hint = new TextView(this);
         hint.setText(R.string.app_hot_key_instructions);
         layout.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         Button addButton = new Button(this);
         addButton.setText(R.string.select_app);
         addButton.setOnClickListener(this::onAddButtonClick);
         layout.addView(addButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         TextView empty = new TextView(this);
         empty.setText(R.string.select_app);
         layout.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         // Zero height with weight 1 gives the list the space left under the hint, button and
         // empty text.
         layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
         // The "select app" text shows only while no package is listed.
         listView.setEmptyView(empty);
         setContentView(layout);
         listView.setOnItemClickListener(this);
         listView.setOnItemLongClickListener(this);
      } catch (JSONException e) {
         e.printStackTrace();
         Toast.makeText(this, R.string.msg_add_error, Toast.LENGTH_LONG).show();
         finish();
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Item id 0 is what onOptionsItemSelected checks to open the app picker.
      MenuItem add = menu.add(0, 0, 0, R.string.create);
      add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      showShortcutDialog(position);
   }

   @Override
   public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      confirmDelete(position);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == 0) {
         showAppPicker();
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   /**
    * Handles taps on gesture rows in one shortcut dialog; the tapped position is the gesture index
    * into keyNames, keyTitles and rows.
    */
   public class RowItemClickListener implements AdapterView.OnItemClickListener {
      final String[] options;
      final String[] rows;
      final ArrayListAdapter rowAdapter;
      final JSONObject appSettings;

      public RowItemClickListener(String[] options, String[] rows, ArrayListAdapter<String> rowAdapter, JSONObject go) {
         this.options = options;
         this.rows = rows;
         this.rowAdapter = rowAdapter;
         this.appSettings = go;
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, final int position, long itemId) {
         (new AlertDialog.Builder(outer())).setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int itemPosition) {
               // The chosen option is told apart by comparing its text with string resources, so
               // resource texts must differ between options.
               final String defaultOption = options[itemPosition];
               // The four folder options open a FileDialog with that option text; the picked entry
               // is stored as "dir/name".
               if (outer().getString(R.string.directory_plugins).equals(defaultOption)
                  || outer().getString(R.string.directory_cmd).equals(defaultOption)
                  || outer().getString(R.string.directory_tools).equals(defaultOption)
                  || outer().getString(R.string.directory_timer).equals(defaultOption)) {
                  new FileDialog(outer(), new FileDialog.OnAddListener() {
                     public void onAdd(String dir, String name) {
                        String pathname = StringUtils3.concat(dir, "/", name);
                        // rows is the array behind the dialog list, so it is updated first and the
                        // adapter is refilled from it.
                        rows[position] = TextFieldHelper.buildString(new StringBuilder(), keyTitles[position], " ", pathname);
                        rowAdapter.clear();
                        rowAdapter.addAll(rows);

                        try {
                           // appSettings lives inside shortcuts, so this put plus persistSettings
                           // saves the new value.
                           appSettings.put(keyNames[position], pathname);
                           persistSettings();
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                     }
                  }, defaultOption);
               } else if (outer().getString(R.string.app).equals(defaultOption)) {
                  // The app option fills the FileDialog with every app from the SDK application,
                  // sorted by FileNameComparator, and stores "pathName/name".
                  ArrayList<String> allApp = AccessiMindSdkApplication.getInstance().getAllApp();
                  String[] allAppArray = new String[allApp.size()];
                  allApp.toArray(allAppArray);
                  Arrays.sort(allAppArray, new FileNameComparator());
                  new FileDialog(outer(), new FileDialog.OnAddListener() {
                     public void onAdd(String pathName, String name) {
                        String code_path = StringUtils3.concat(pathName, "/", name);
                        rows[position] = TextFieldHelper.buildString(new StringBuilder(), keyTitles[position], " ", code_path);
                        rowAdapter.clear();
                        rowAdapter.addAll(rows);

                        try {
                           appSettings.put(keyNames[position], code_path);
                           persistSettings();
                        } catch (JSONException e) {
                           e.printStackTrace();
                        }
                     }
                  }, defaultOption, allAppArray);
               } else {
                  // Any other option is stored as its own text. For index 0 the row shows the
                  // default label, but the key is removed, so reopening shows an empty value.
                  rows[position] = TextFieldHelper.buildString(new StringBuilder(), keyTitles[position], " ", defaultOption);
                  rowAdapter.clear();
                  rowAdapter.addAll(rows);

                  try {
                     if (itemPosition == 0) {
                        appSettings.remove(keyNames[position]);
                     } else {
                        appSettings.put(keyNames[position], defaultOption);
                     }
                     persistSettings();
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }

            }
         }).setNegativeButton(R.string.cancel, null).create().show();
      }

      /**
       * Gives the nested anonymous listeners the activity as their Context and resource source.
       */
      final HotKeyShortcutSetting outer() {
         return HotKeyShortcutSetting.this;
      }
   }
}
