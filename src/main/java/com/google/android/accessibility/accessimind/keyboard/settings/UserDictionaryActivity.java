/*
 * Shows one list that merges the keyboard's private words with the system user dictionary, and
 * lets the user add entries through a dialog. onCreate binds the toolbar, list, empty-state text
 * and add button, then calls reloadWords. reloadWords rebuilds the words list and the systemWords
 * set, refreshes the adapter and toggles the empty text. reloadWords dereferences adapter and
 * emptyText, so it must only run after onCreate has set them. The adapter, both click listeners
 * and the dialog's show listener all receive this activity.
 */
package com.google.android.accessibility.accessimind.keyboard.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

import unnamed.ActionAndWordAdapter;
import unnamed.ActivityClickListener;
import unnamed.ArrayUtils;
import unnamed.DataSource;
import unnamed.DialogShowListener2;
import unnamed.KeyboardPrefs;
import unnamed.Pair2;

/**
 * Lists the keyboard's private words stored via {@link KeyboardPrefs} together with the system
 * user dictionary.
 */
public final class UserDictionaryActivity extends DataSource {

  /**
   * Holds Pair2(word, shortcut) entries: private words come first with a null shortcut, then
   * system rows with their own shortcut, which may be null.
   */
  public final ArrayList words = new ArrayList();
  /** Words of the system user dictionary, filled by reloadWords. */
  public final LinkedHashSet systemWords = new LinkedHashSet();
  /** Referenced by the add-word dialog's show listener. */
  public static final int ZERO_VALUE = 0;

  public RecyclerView wordList;
  public TextView emptyText;
  public ActionAndWordAdapter adapter;
  public AlertDialog dialog;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_dictionary);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // The navigation icon uses ActivityClickListener index 0; the add button below uses index 1 of
    // the same type.
    toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));

    RecyclerView list = findViewById(R.id.word_list);
    wordList = list;

    TextView text = findViewById(R.id.empty_text);
    emptyText = text;

    adapter = new ActionAndWordAdapter(this);
    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid out
    // reversed.
    wordList.setLayoutManager(new LinearLayoutManager(this, 1, false));
    wordList.setAdapter(adapter);

    findViewById(R.id.add_word_button).setOnClickListener(new ActivityClickListener(this, 1));

    reloadWords();
  }

  /**
   * Both collections are cleared first, so repeated calls rebuild the list rather than append
   * duplicates.
   */
  public final void reloadWords() {
    words.clear();
    systemWords.clear();
    KeyboardPrefs prefs2 = new KeyboardPrefs(this, 0);
    Iterable privateWords = prefs2.getPrivateWords();
    // collectionSizeOrDefault only pre-sizes the list: it uses the collection's size, or 10 when
    // privateWords is not a Collection.
    ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(privateWords, 10));
    for (String word : (Iterable<String>) privateWords) {
      pairs.add(new Pair2(word, null));
    }
    words.addAll(pairs);
    try {
      // The query is sorted by word, ascending. If it fails, for example on a permission error,
      // the outer catch shows a toast and keeps the private words already added.
      Cursor cursor =
          getContentResolver()
              .query(
                  UserDictionary.Words.CONTENT_URI,
                  new String[] {UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT},
                  null,
                  null,
                  UserDictionary.Words.WORD + " ASC");
      if (cursor != null) {
        try {
          int wordIndex = cursor.getColumnIndex(UserDictionary.Words.WORD);
          int shortcutIndex = cursor.getColumnIndex(UserDictionary.Words.SHORTCUT);
          while (cursor.moveToNext()) {
            String w = cursor.getString(wordIndex);
            systemWords.add(w);
            // getColumnIndex returns -1 for a missing column; in that case every row's shortcut is
            // treated as null.
            String shortcut = shortcutIndex != -1 ? cursor.getString(shortcutIndex) : null;
            // A system row is skipped only if an entry with the same word and the same shortcut is
            // already listed. For example, private "hello" (null shortcut) hides a system "hello"
            // with no shortcut, but a system "hello" with shortcut "hi" is still added.
            // systemWords receives the word either way.
            boolean exists = false;
            if (words != null && !words.isEmpty()) {
              for (Object obj : words) {
                Pair2 existing = (Pair2) obj;
                if (ArrayUtils.objectsEqual(existing.first, w)
                    && ArrayUtils.objectsEqual(existing.second, shortcut)) {
                  exists = true;
                  break;
                }
              }
            }
            if (!exists) {
              words.add(new Pair2(w, shortcut));
            }
          }
        } catch (Throwable t) {
          // An exception while reading closes the cursor through closeFinally and is rethrown, so
          // the outer catch shows the toast.
          try {
            throw t;
          } catch (Throwable throwable) {
            CloseableKt.closeFinally(cursor, t);
            throw throwable;
          }
        }
        // This is reached only when reading finishes normally, so the cursor is closed once on
        // either path.
        cursor.close();
      }
    } catch (Exception e) {
      Toast.makeText(this, getString(R.string.keyboard_dictionary_read_failed), Toast.LENGTH_SHORT)
          .show();
    }
    // Runs after success and after a failed read alike, so the list and the empty text reflect
    // whatever was loaded.
    adapter.notifyDataSetChanged();
    emptyText.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
  }

  /**
   * Asks for a word and an optional shortcut. The buttons get their listeners once the dialog is
   * shown (DialogShowListener2), so a blank word keeps it open.
   */
  public final void showAddWordDialog() {
    // Dismisses any earlier dialog so repeated taps leave only the newest one open.
    if (dialog != null) {
      dialog.dismiss();
    }
    EditText wordField = new EditText(this);
    wordField.setHint(RHelper.trOrEn(this, "Kelime", "Word"));
    EditText shortcutField = new EditText(this);
    shortcutField.setHint(RHelper.trOrEn(this, "Kısayol (isteğe bağlı)", "Shortcut (optional)"));
    LinearLayout fields = new LinearLayout(this);
    // Zero width with weight 1 gives each field half of the row.
    fields.addView(wordField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    fields.addView(shortcutField, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    AlertDialog created =
        new AlertDialog.Builder(this)
            .setTitle(R.string.keyboard_add_dictionary)
            .setView(fields)
            .setPositiveButton(R.string.add, null)
            .setNeutralButton(RHelper.trOrEn(this, "Yalnız klavyeye", "Keyboard only"), null)
            .setNegativeButton(android.R.string.cancel, null)
            .create();
    created.setOnShowListener(new DialogShowListener2(shortcutField, wordField, this, created));
    dialog = created;
    created.show();
    wordField.requestFocus();
  }

  @Override
  public final void onDestroy() {
    // Dismissing the dialog before the activity is destroyed avoids leaking its window.
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = null;
    super.onDestroy();
  }
}
