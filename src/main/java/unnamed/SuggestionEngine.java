package unnamed;

import android.database.Cursor;
import android.provider.UserDictionary;
import android.util.Log;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Word suggestions of the keyboard: words of the system user dictionary and the keyboard's
 * private word list that start with the word being typed, most frequent first.
 */
public final class SuggestionEngine {
    public static final int MAX_SUGGESTIONS = 5;
    public final Object ime;
    public final Object preferences;

    public SuggestionEngine(AccessimindIME ime, KeyboardPrefs preferences) {
        this.ime = ime;
        this.preferences = preferences;
    }

    public final List<String> getSuggestions(String text, String prefix) {
        ArrayList<String> result = new ArrayList<>();
        if (prefix == null || prefix.isEmpty()) {
            return result;
        }
        String lower = prefix.toLowerCase(Locale.ROOT);
        try (Cursor cursor = ((AccessimindIME) ime).getContentResolver().query(
                UserDictionary.Words.CONTENT_URI, new String[] { UserDictionary.Words.WORD },
                UserDictionary.Words.WORD + " LIKE ?", new String[] { prefix + "%" },
                UserDictionary.Words.FREQUENCY + " DESC")) {
            while (cursor != null && cursor.moveToNext() && result.size() < MAX_SUGGESTIONS) {
                String word = cursor.getString(0);
                if (word != null && !word.equalsIgnoreCase(prefix) && !result.contains(word)) {
                    result.add(word);
                }
            }
        } catch (RuntimeException e) {
            Log.w("SuggestionEngine", "System dictionary unavailable: " + e.getClass().getSimpleName());
        }
        for (String word : ((KeyboardPrefs) preferences).getPrivateWords()) {
            if (result.size() >= MAX_SUGGESTIONS) {
                break;
            }
            if (word.toLowerCase(Locale.ROOT).startsWith(lower) && !word.equalsIgnoreCase(prefix)
                    && !result.contains(word)) {
                result.add(word);
            }
        }
        return result;
    }
}
