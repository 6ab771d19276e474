/*
 * Uses the GitHub releases API to offer app updates and downloads. checkUpdate fetches the latest
 * release and, when its tag number is higher than the installed version, shows a dialog for the
 * first asset named with the "accessimind-plus" prefix. The activity lists all releases, and
 * tapping one offers its assets. Both paths go through download, which saves to a ".tmp" file with
 * a progress dialog, renames the file on success, and opens it.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ArrayListAdapter;
import android.widget.ListView;

import com.ixlezo.accessimind.WebActivity;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils;

public class GithubActivity extends BaseListActivity implements HttpUtil.HttpCallback {

  /**
   * Rows are in the same order as the entries of array, so a clicked position indexes the matching
   * release.
   */
  private ArrayListAdapter<String> _adapter;
  /**
   * Stays null until a 200 response is parsed successfully.
   */
  private JSONArray array;

  public static void checkUpdate(final Context context) {
    // Start time used only to log how long the request took.
    final long time = System.currentTimeMillis();

    HttpUtil.get("https://api.github.com/repos/example-owner/example-app/releases/latest", new HttpUtil.HttpCallback() {
      
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        Log.i("GithubActivity", "onDone: " + (System.currentTimeMillis() - time));
        // Any non-200 response is silently ignored.
        if (response.statusCode != 200) return;
        try {
          // Compares versions as the digits of the version string joined together, so "1.2.3"
          // becomes 123, and a tag such as "v1.3.0" becomes 130 and counts as newer.
          int ver = Integer.parseInt(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.replaceAll("\\D+", ""));
          JSONObject object = new JSONObject(response.body);
          JSONArray assets = object.getJSONArray("assets");
          for (int i = 0, len = assets.length(); i < len; i++) {
            JSONObject asset = assets.getJSONObject(i);
            String n = asset.getString("name");
            // The tag belongs to the release rather than the asset, so if it is not newer the loop
            // ends on its first pass.
            String name = object.getString("tag_name");
            int _ver = Integer.parseInt(name.replaceAll("\\D+", ""));
            if (_ver <= ver) break;
            // Only the first asset with the "accessimind-plus" prefix gets a dialog; the break
            // after show() skips the rest.
            if (n.startsWith("accessimind-plus")) {

              String msg = context.getString(R.string.version_msg, object.getString("body"), Formatter.formatFileSize(context, asset.getInt("size")), Integer.toString(asset.getInt("download_count")));

              LuaDialog dialog = new LuaDialog(context);
              dialog.setTitle(name);
              dialog.setMessage(msg);
              dialog.setPositiveButton(context.getString(R.string.directory_download), new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface p1, int p2) {
                    try {
                      download(context, asset.getString("browser_download_url"), asset.getString("name"));
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }


                });
              dialog.setNegativeButton(context.getString(R.string.cancel), null);
              dialog.setNeutralButton(context.getString(R.string.web_app_name), new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface p1, int p2) {

                    context.startActivity(new Intent(context, WebActivity.class).setData(Uri.parse("https://downloads.example")));
                  }
                });
              dialog.show();
              break;
            }
          }
        } catch (Exception e) {
          try {
            e.printStackTrace();
          } catch (Exception e_) {
            e_.printStackTrace();
          }
        }
      }
    });
  }

  public static void download(final Context context, final String url, final String filename) {
    // Only the last path segment is kept, so "a/b/c.apk" saves as "c.apk"; a null, empty, "." or
    // ".." name stops before any dialog or request.
    final String localName = filename == null ? "" : new File(filename).getName();
    if (localName.isEmpty() || localName.equals(".") || localName.equals("..")) return;
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage(context.getString(R.string.waiting) + " " + filename);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMax(100);
    dialog.setCancelable(false);
    // Hides the dialog without cancelling the task; the download continues, and onDone dismisses
    // the dialog if it is showing.
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.backgroud_download), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface p1, int p2) {
          dialog.hide();
        }
      });

    final String path = AccessiMindSdkApplication.getInstance().getDownloadPath(localName);
    File f = new File(path);
    // Any existing file with the final name is deleted first; the data is written to path + ".tmp"
    // and moved into place only after a 200 response.
    if (f.exists()) f.delete();
    final HttpUtil.HttpTask task = HttpUtil.downloadFile(url, StringUtils.concat(path, ".tmp"), new HttpUtil.HttpCallback() {

        @Override
        public void onDone(HttpUtil.HttpResponse p1) {
          try {
            if (dialog.isShowing()) dialog.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
          try {
            if (p1.statusCode == 200) {
              new File(path + ".tmp").renameTo(new File(path));
              LuaUtil.scanFile(context, path);
              try {

                // A name ending in "apk" opens with ACTION_VIEW, and any other name ending in "pk"
                // opens in ManagerActivity; for example, "x.gpk" goes to ManagerActivity. All
                // other files use ACTION_VIEW, and each intent gets read permission on the file's
                // URI.
                context.startActivity((path.toLowerCase().endsWith("apk") ? new Intent(Intent.ACTION_VIEW) : (path.toLowerCase().endsWith("pk") ? new Intent(context, ManagerActivity.class) : new Intent(Intent.ACTION_VIEW))).setData(AccessiMindSdkApplication.getInstance().getUriForPath(path)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                return;
              } catch (Exception e) {
                // Shown when starting the chosen activity throws, for example when nothing can
                // handle the intent.
                new AlertDialog.Builder(context).setTitle(R.string.message_title).setMessage(RHelper.getString(null, "l10n_ui_1f409a8729f5") + filename).setPositiveButton(android.R.string.ok, null).create().show();
                return;
              }
            }
            
            // Any non-200 result offers a retry that calls download again with the original url
            // and filename.
            new AlertDialog.Builder(context).setTitle(R.string.try_again).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface p1, int p2) {
                  download(context, url, filename);
                }
              }).create().show();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    task.setUpdateListener(new HttpUtil.UpdateListener() {

        @Override
        public void onUpdate(String[] p1) {
          // The first update field is parsed as the progress value, which fits the dialog's
          // maximum of 100.
          dialog.setProgress(Integer.parseInt(p1[0]));
        }
      });

    // Added after the task is created because this button has to cancel that task.
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_download), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface p1, int p2) {
          task.cancel();
          dialog.dismiss();
        }
      });
    dialog.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.app_name);
    // The release list arrives in this class's onDone, while the list shows a single "waiting" row
    // until then.
    HttpUtil.get("https://api.github.com/repos/example-owner/example-app/releases", this);
    _adapter = new ArrayListAdapter<String>(this);
    _adapter.add(getString(R.string.waiting));
    setListAdapter(_adapter);
  }

  @Override
  public void onDone(HttpUtil.HttpResponse p1) {
    _adapter.clear();
    // On failure the response body is shown as the only row, and array stays null.
    if (p1.statusCode != 200) {
      _adapter.add(p1.body);
      return;
    }
    try {
      array = new JSONArray(p1.body);
      for (int i = 0, len = array.length(); i < len; i++) {
        JSONObject object = array.getJSONObject(i);
        // Each row shows the release tag, then a line break, then the release notes.
        _adapter.add(object.getString("tag_name") + "\n" + object.getString("body"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    try {
      // A click on a placeholder or error row, or while array is null, throws and is caught below,
      // so no dialog appears.
      final JSONArray assets = array.getJSONObject(position).getJSONArray("assets");
      String[] items = new String[assets.length()];
      for (int i = 0, len = items.length; i < len; i++) {
        JSONObject object = assets.getJSONObject(i);
        items[i] = getString(R.string.version_msg, object.getString("name"), Formatter.formatFileSize(this, object.getInt("size")), Integer.toString(object.getInt("download_count")));
      }
      new AlertDialog.Builder(this)
        .setTitle(R.string.directory_download)
        .setItems(items, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface p1, int p) {
            try {
              // The position picked in the dialog indexes the same assets array that built the
              // item texts.
              download(GithubActivity.this, assets.getJSONObject(p).getString("browser_download_url"), assets.getJSONObject(p).getString("name"));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
