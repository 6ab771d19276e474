/*
 * Click listener shared by several screens, where kind picks the action to run and target and
 * argument are cast to the types that action needs. Kinds 0, 4, 6 and 7 forward the click to the
 * named helper methods. Kind 8 deletes a word from the keyboard dictionary: first from the private
 * word set kept in preferences, then, when needed, from the system user dictionary, reloading the
 * list and showing a toast.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.UserDictionary;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.accessibility.accessimind.keyboard.settings.UserDictionaryActivity;
import com.ixlezo.accessimind.TabBarHelper;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.settings.CommandListSetting;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.TtsOutputSettingsActivity;
import com.ixlezo.accessimind.tts.TtsOutputStreamManager;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.settings.PermissionsActivity;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.GuidedPractice;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;

import kotlin.collections.SetsKt;

public final class DispatchingClickListener implements View.OnClickListener {

  public final int kind;
  public final Object target;
  public final Object argument;

  /**
   * Arguments come in the order target, kind, argument; a kind that does not match the target's
   * type fails with ClassCastException on click, not here.
   */
  public DispatchingClickListener(Object target, int kind, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void onClick(View view) {
    // Kinds with no case, such as 1 to 3 or 5, match nothing and the click is ignored.
    switch (kind) {
      case 0:
        ((CommandListSetting) target).onSavedOrderToggled((SharedPreferences) argument, view);
        return;
      case 4:
        SettingsNavigationHelper.submitAssistantQuery((Activity) target, (EditText) argument, view);
        return;
      case 6:
        TabBarHelper.launchIntent(
            (Activity) target,
            (Intent) argument, view);
        return;
      case 7:
        TtsOutputSettingsActivity.onOutputStreamClick(
            (TtsOutputSettingsActivity) target,
            (TtsOutputStreamManager.OutputStream) argument, view);
        return;
      case 8:
        UserDictionaryActivity userDictionaryActivity = (UserDictionaryActivity) target;
        String word = (String) argument;
        int i = UserDictionaryActivity.ZERO_VALUE;
        Context context = userDictionaryActivity;
        TaggedHolder taggedHolder = new TaggedHolder(context);

        // Membership is read once and decides every branch below, so a change to the set during
        // this click is not seen.
        boolean inPrivateWords = taggedHolder.privateWordsPref().contains(word);
        if (inPrivateWords) {
          // Throws NullPointerException here if the word is null, before the set is changed.
          word.getClass();
          boolean success;
          // The current set is read and the smaller set written under TaggedHolder.LOCK, so other
          // code holding the lock cannot change the set in between. commit writes synchronously
          // and returns whether the write worked.
          synchronized (TaggedHolder.LOCK) {
            success = ((SharedPreferences) taggedHolder.secondary).edit().putStringSet(
                    "pref_keyboard_private_words",
                    SetsKt.minus(taggedHolder.privateWordsPref(), word))
                .commit();
          }

          // If the preference write fails, the click stops here and the system dictionary is left
          // unchanged.
          if (!success) {
            Toast.makeText(context, context.getString(R.string.keyboard_dictionary_delete_failed), Toast.LENGTH_SHORT).show();
            return;
          }
        }

        // A private word that is not also a system word is fully removed at this point. Any other
        // word, such as one in both sets, is also deleted from UserDictionary by exact match on
        // the word column.
        if (inPrivateWords && !userDictionaryActivity.systemWords.contains(word)) {
          userDictionaryActivity.reloadWords();
          Toast.makeText(context, R.string.user_dict_word_deleted, Toast.LENGTH_SHORT).show();
        } else {
          try {
            userDictionaryActivity.getContentResolver().delete(
                UserDictionary.Words.CONTENT_URI,
                "word = ?",
                new String[]{word});

            userDictionaryActivity.reloadWords();
            Toast.makeText(context, R.string.user_dict_word_deleted, Toast.LENGTH_SHORT).show();
          } catch (Exception e) {
            // The private removal already succeeded, so the list is reloaded to show it even
            // though the system delete failed.
            if (inPrivateWords) {
              userDictionaryActivity.reloadWords();
            }
            Toast.makeText(context, context.getString(R.string.keyboard_dictionary_delete_failed), Toast.LENGTH_SHORT).show();
          }
        }
        return;
    }
  }
}
