/*
 * Shows and edits text notes kept in a cloud account through AmCloudSyncClient, in a list screen
 * whose state depends on whether a user name is saved in the preferences. showAccountState
 * rebuilds the adapter and either loads the note names or shows a single login row, and onResume
 * repeats this when the login state changes. Every create, rename, delete and save is an
 * asynchronous request whose callback reports an error body or refreshes the list via reloadNotes.
 * Opening a note loads its text first, then shows it in a full-screen editor or in a simple edit
 * dialog.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SplitEditView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudNote extends BaseListActivity implements AdapterView.OnItemLongClickListener {
  
  // 判断是否有账号，是否vip，默认为有
  private SharedPreferences prefs;

  /**
   * A saved user name that is non-empty counts as signed in; onCreate and onResume both decide the
   * screen state from this.
   */
  private boolean hasAccount() {
    return !TextUtils.isEmpty(prefs.getString(getString(R.string.user_name), ""));
  }

  private boolean isVip() {
    return true;
  }
  
  private static final String youTuKeyName = "_YouTu_Key";
  private EditText searchEdit;
  private ArrayListAdapter<String> adapter;
  private ArrayList<String> noteNames = new ArrayList<>();
  private boolean signedIn;
  /**
   * Passed to showWithMaxLength as the limit for both the new-note name dialog and the note text
   * dialog.
   */
  private int maxLength = 10000;

  /**
   * Always makes a new adapter, so callbacks from reloadNotes that captured the old adapter are
   * dropped. searchEdit is cleared because the old menu's field no longer belongs to this list;
   * the menu must be rebuilt before a new field exists.
   */
  private void showAccountState(boolean state) {
    this.signedIn = state;
    noteNames.clear();
    searchEdit = null;
    setListAdapter(adapter = new ArrayListAdapter<>(this));
    // Signed out, the only row is the login prompt, so long-press actions are switched off for it.
    getListView().setOnItemLongClickListener(signedIn ? this : null);
    if (signedIn) {
      reloadNotes();
    } else {
      adapter.add(getString(R.string.login_title));
      Toast.makeText(this, R.string.no_login, Toast.LENGTH_SHORT).show();
    }
  }

  public void deleteNote(String noteToRemove) {
    AmCloudSyncClient.removeCloudFile("note", noteToRemove, new HttpUtil.HttpCallback() {
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        // Any status above 200 counts as failure and the body is shown as the error title.
        if (response.statusCode > 200) {
          showError(response.body);
        } else {
          Toast.makeText(CloudNote.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
          reloadNotes();
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.note_tile);
    prefs = AccessibilityPrefs.getPreferences(this);
    showAccountState(hasAccount());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The search field and the create item appear only when signed in; onResume calls
    // invalidateOptionsMenu so this runs again after a login change.
    if (signedIn) {
      searchEdit = new EditText(this) {
        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
          super.onTextChanged(text, start, lengthBefore, lengthAfter);
          // Filters the adapter while typing; clearing the text in reloadNotes comes through here
          // and removes the filter.
          adapter.filter(text);
        }
      };
      searchEdit.setHint(R.string.keyword);
      menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setActionView(searchEdit);
      // Item id 0 is the id onOptionsItemSelected checks to start creating a note.
      menu.add(0, 0, 0, R.string.create).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    new AlertDialog.Builder(this).setItems(
      new String[]{getString(R.string.delete), getString(R.string.rename), getString(R.string.cancel)},
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface p1, int index) {
          switch (index) {
            case 0:
              new AlertDialog.Builder(CloudNote.this)
                .setTitle(getString(R.string.delete))
                .setMessage(adapter.getItem(position))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface p1, int p2) {
                deleteNote(adapter.getItem(position));
              }
            }).setNegativeButton(R.string.cancel, null).create().show();
              break;
            case 1:
              // position is captured when the menu opens, so the row it points to is read again
              // when the rename dialog returns.
              new EditDialog(CloudNote.this, getString(R.string.edit_name), adapter.getItem(position), new EditDialog.EditDialogCallback() {
                @Override
                public void onCallback(String name) {
                  // An empty name or the current name sends no request.
                  if (!TextUtils.isEmpty(name) && !name.equals(adapter.getItem(position))) {
                    renameNote(adapter.getItem(position), name);
                  }
                }
              }).show();
              break;
          }
        }
      }).create().show();
    return true;
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    if (!signedIn) {
      // Signed out, any row, in practice the single login row, opens the login screen.
      startActivity(new Intent(this, LoginActivity.class));
    } else if (!noteNames.isEmpty()) {
      final String name = adapter.getItem(position);
      AmCloudSyncClient.getCloudFile("note", name, new HttpUtil.HttpCallback() {
        @Override
        public void onDone(HttpUtil.HttpResponse response) {
          if (response.statusCode > 200) {
            showError(response.body);
          } else if (listView == null) {
            showEditNoteDialog(name, response.body);
          } else {
            openNoteEditor(name, response.body);
          }
        }
      });
    }
  }

  public void showEditNoteDialog(final String name, String text) {
    new EditDialog(this, name, text, new EditDialog.EditDialogCallback() {
      @Override
      public void onCallback(String text) {
        saveNote(name, text);
      }
    }).showWithMaxLength(maxLength);
  }

  public void showError(String message) {
    if (isDestroyed())
      return;
    new AlertDialog.Builder(this).setTitle(message).setPositiveButton(android.R.string.ok, null).create().show();
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (signedIn) {
      int errorInfo = 0;
      if (!isVip()) {
        errorInfo = R.string.message_has_vip;
      } else if (noteNames.size() > 100) {
        errorInfo = R.string.message_count_out;
      } else {
        if (item.getItemId() == 0) {
          new EditDialog(this, getString(R.string.edit_name), "", new EditDialog.EditDialogCallback() {
            @Override
            public void onCallback(String name) {
              // An empty name does nothing.
              if (TextUtils.isEmpty(name)) {
              } else if (!noteNames.contains(name)) {
                createNote(name, "");
              } else {
                AmCloudSyncClient.getCloudFile("note", name, new HttpUtil.HttpCallback() {
                  @Override
                  public void onDone(HttpUtil.HttpResponse response) {
                    if (response.statusCode > 200) {
                      showError(response.body);
                    } else {
                      showEditNoteDialog(name, response.body);
                    }
                  }
                });
              }
            }
          }).showWithMaxLength(maxLength);
        }
        return super.onOptionsItemSelected(item);
      }
      // Reached only when one of the checks above set errorInfo.
      showError(getString(errorInfo));
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    boolean has = hasAccount();
    if (has != signedIn) {
      showAccountState(has);
      invalidateOptionsMenu();
    }
  }

  public void reloadNotes() {
    final ArrayListAdapter requestAdapter = adapter;
    AmCloudSyncClient.listDirectory("note", new HttpUtil.HttpCallback() {
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        if (requestAdapter != adapter) return;
        if (response.statusCode > 200) {
          showError(response.body);
        } else {
          adapter.clear();
          noteNames.clear();
          // If the body is not a JSON array, the error is printed and whatever names were read
          // before it are still sorted and shown.
          try {
            JSONArray array = new JSONArray(response.body);
            for (int i = 0, len = array.length(); i < len; i++) {
              noteNames.add(array.getString(i));
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // Sorting happens before addAll, so the adapter positions match noteNames order.
          Collections.sort(noteNames, new FileNameComparator());
          adapter.addAll(noteNames);
          if (searchEdit != null) {
            searchEdit.setText("");
          }
        }
      }
    });
  }

  public void saveNote(final String name, String content) {
    AmCloudSyncClient.putCloudItem("note", name, content, new HttpUtil.HttpCallback() {
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        if (response.statusCode > 200) {
          showError(response.body);
        } else {
          Toast.makeText(CloudNote.this, R.string.saved, Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void createNote(final String name, String content) {
    AmCloudSyncClient.putCloudItem("note", name, content, new HttpUtil.HttpCallback() {
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        if (response.statusCode > 200) {
          showError(response.body);
        } else {
          // The reload is asynchronous, so the editor opens with empty text before the list shows
          // the new name.
          reloadNotes();
          openNoteEditor(name, "");
        }
      }
    });
  }

  public void renameNote(String from, String to) {
    AmCloudSyncClient.renameNote("note", from, to, new HttpUtil.HttpCallback() {
      @Override
      public void onDone(HttpUtil.HttpResponse response) {
        if (response.statusCode > 200) {
          showError(response.body);
        } else {
          Toast.makeText(CloudNote.this, R.string.done, Toast.LENGTH_SHORT).show();
          reloadNotes();
        }
      }
    });
  }

  public void openNoteEditor(final String name, String text) {
    // Callbacks can arrive after the activity is gone, and a dialog must not be shown then.
    if (isDestroyed())
      return;
    final SplitEditView editView = new SplitEditView(this);
    editView.setText(text);
    editView.setOnSaveListener(new SplitEditView.OnSaveListener() {
      @Override
      public void onSave(String text) {
        saveNote(name, text);
      }
    });
    // A full-screen theme gives the editor the whole window.
    final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault);
    dialog.setTitle(name);
    dialog.setContentView(editView);
    editView.setOnExitListener(new SplitEditView.OnExitListener() {
      @Override
      public void onExit(String text) {
        // Exit only closes the dialog. Text reaches the server only through the save listener
        // above.
        dialog.dismiss();
      }
    });
    final Window window = dialog.getWindow();
    if (window != null) {
      // Resizing keeps the editor above the soft keyboard instead of hiding it underneath.
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    dialog.show();
  }

}
