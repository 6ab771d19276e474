package com.google.android.accessibility.accessimind.keyboard.settings;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import unnamed.ActionAndWordAdapter;
import unnamed.ActivityClickListener;
import unnamed.AlertDialog2;
import unnamed.AppBar;
import unnamed.ArrayUtils;
import unnamed.CollectionSizes;
import unnamed.Closeables;
import unnamed.DataSource;
import unnamed.KeyboardPrefs;
import unnamed.Pair2;
import unnamed.StringJoiner;

/**
 * Lists the keyboard's private words stored via {@link KeyboardPrefs} together with the system
 * user dictionary.
 */
public final class UserDictionaryActivity extends DataSource {

  public final ArrayList words = new ArrayList();
  public final LinkedHashSet wordSet = new LinkedHashSet();

  public RecyclerView wordList;
  public TextView emptyText;
  public ActionAndWordAdapter adapter;
  public AlertDialog2 dialog;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_dictionary);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    AppBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));

    RecyclerView list = findViewById(R.id.word_list);
    wordList = list;

    TextView text = findViewById(R.id.empty_text);
    emptyText = text;

    adapter = new ActionAndWordAdapter(this);
    wordList.setLayoutManager(new LinearLayoutManager(1));
    wordList.setAdapter(adapter);

    findViewById(R.id.add_word_button).setOnClickListener(new ActivityClickListener(this, 1));

    reloadWords();
  }

  /**
   * Rebuilds both collections from scratch. Private words come first with a null shortcut. System
   * dictionary entries follow, sorted by word, and an entry is skipped only when both word and
   * shortcut match an existing pair.
   */
  public final void reloadWords() {
    words.clear();
    wordSet.clear();
    KeyboardPrefs prefs2 = new KeyboardPrefs(this, 0);
    Iterable privateWords = StringJoiner.toIterable(prefs2.getPrivateWords());
    ArrayList pairs = new ArrayList(CollectionSizes.sizeOf(privateWords));
    for (String word : (Iterable<String>) privateWords) {
      pairs.add(new Pair2(word, null));
    }
    words.addAll(pairs);
    try {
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
            // Every system word lands here, even when its pair is skipped as a duplicate. Private
            // words are never added to this set.
            wordSet.add(w);
            // A missing shortcut column yields a null shortcut, which matches the private-word
            // pairs.
            String shortcut = shortcutIndex != -1 ? cursor.getString(shortcutIndex) : null;
            boolean exists = false;
            // Linear scan per row, so the reload is quadratic in the number of words.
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
          try {
            throw t;
          } catch (Throwable throwable) {
            Closeables.closeWithSuppressed(cursor, t);
            throw throwable;
          }
        }
        // Closed only on the success path; the catch above handles the failure path.
        cursor.close();
      }
    } catch (Exception e) {
      Toast.makeText(this, getString(R.string.keyboard_dictionary_read_failed), Toast.LENGTH_SHORT)
          .show();
    }
    adapter.observable.notifyChanged();
    // The empty text shows only when neither source produced a word.
    emptyText.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void onDestroy() {
    // Dismissing before destruction keeps the dialog window from outliving the activity.
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = null;
    super.onDestroy();
  }
}
