package unnamed;

import android.provider.UserDictionary;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimindreader.R;

import java.util.Locale;

/**
 * Buttons of the keyboard's add-word dialog: the positive button puts the word (with its optional
 * shortcut) into the system user dictionary, the neutral one keeps it as a private keyboard word.
 * A blank word leaves the dialog open.
 */
public final class DictionaryButtonListener implements View.OnClickListener {
    public final EditText shortcutField;
    public final EditText wordField;
    public final UserDictionaryActivity activity;
    public final AlertDialog dialog;
    public final boolean privateWord;

    /** Positive button: system user dictionary. */
    public DictionaryButtonListener(EditText shortcutField, EditText wordField, UserDictionaryActivity activity, AlertDialog dialog) {
        this.shortcutField = shortcutField;
        this.wordField = wordField;
        this.activity = activity;
        this.dialog = dialog;
        this.privateWord = false;
    }

    /** Neutral button: private keyboard word. */
    public DictionaryButtonListener(EditText shortcutField, UserDictionaryActivity activity, EditText wordField, AlertDialog dialog) {
        this.shortcutField = shortcutField;
        this.wordField = wordField;
        this.activity = activity;
        this.dialog = dialog;
        this.privateWord = true;
    }

    @Override
    public void onClick(View view) {
        String word = wordField.getText().toString().trim();
        if (word.isEmpty()) {
            wordField.requestFocus();
            return;
        }
        if (privateWord) {
            if (!new KeyboardPrefs(activity, 0).addPrivateWord(word)) {
                return;
            }
        } else {
            String shortcut = shortcutField.getText().toString().trim();
            UserDictionary.Words.addWord(activity, word, 250, shortcut.isEmpty() ? null : shortcut, Locale.getDefault());
        }
        Toast.makeText(activity, R.string.user_dict_word_added, Toast.LENGTH_SHORT).show();
        activity.reloadWords();
        dialog.dismiss();
    }
}
