/*
 * Translates between print text and braille with liblouis for one named table. The constructor
 * points the native library at a table directory. It uses liblouis/tables under the external files
 * directory when that holds files, and otherwise copies the bundled tables into a private
 * translator directory. translate passes text straight to forward translation. toText
 * back-translates a braille word, may replace tokens from the substitutions map, then runs
 * postProcess, which subclasses can override. Equality and hashing depend only on the table name.
 */
package unnamed;

import android.content.Context;

import com.google.android.accessibility.braille.interfaces.BrailleWord;
import com.google.android.accessibility.braille.translate.TranslationResult;
import com.google.android.accessibility.braille.translate.liblouis.LouisTranslation;
import com.ixlezo.accessimindreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

public class LiblouisTranslator implements BrailleTranslator {
    public final String tableName;
    /**
     * Checked first in toText; a hit is returned as stored, skipping substitution and postProcess.
     */
    public final LinkedHashMap cache;
    /**
     * Maps a braille element to replacement text; its keys also decide where toText splits a word.
     * It starts empty.
     */
    public final LinkedHashMap substitutions;

    public LiblouisTranslator(Context context, String tableName) {
        this.tableName = tableName;
        Context storageContext = PermissionChecker.createDeviceProtectedStorageContext(context);
        File tables = storageContext.getExternalFilesDir(null);
        File file = new File(tables, "/liblouis/tables");
        File[] tableFiles = file.listFiles();
        // listFiles gives null when the directory is missing or not a directory, so both null and
        // an empty listing lead to the bundled copy.
        if (tableFiles == null || tableFiles.length == 0) {
            // Fall back to the tables bundled as a raw resource.
            File translatorDir = storageContext.getDir("translator", 0);
            ResourceCopier.copyRawResource(storageContext.getResources(), R.raw.translationtables, translatorDir);
            tables = translatorDir;
        }
        // Sets the table directory before any call on this instance uses tableName.
        LouisTranslation.b(tables.getPath());
        this.cache = new LinkedHashMap();
        this.substitutions = new LinkedHashMap();
    }

    @Override
    public final TranslationResult translate(CharSequence charSequence, int i) {
        return LouisTranslation.c(charSequence, tableName, i);
    }

    @Override
    public final String toText(BrailleWord brailleWord) {
        String result = (String) cache.get(brailleWord);
        if (result != null) {
            return result;
        } else {
            result = translateWord(brailleWord);
            LinkedHashMap substitutions = this.substitutions;
            if (brailleWord.containsAny(substitutions.keySet())) {
                Collection tokens = brailleWord.tokenize(substitutions.keySet());
                // Only substitute per token when token-wise translation agrees with the whole word.
                if (result.equals(tokens.stream().map(new IndexedFunction(2, this)).collect(Collectors.joining()))) {
                    StringBuilder builder = new StringBuilder();
                    for (BrailleWord token : (ArrayList<BrailleWord>) tokens) {
                        // A token of exactly one element that is a substitution key takes its
                        // mapped text, and every other token is back-translated on its own.
                        String translated =
                                (token.size() == 1
                                        && substitutions.containsKey(token.get(0))) ? (String) substitutions
                                .get(token.get(0)) : translateWord(token);
                        builder.append(translated);
                    }
                    result = builder.toString();
                }
            }
            // Only freshly computed results reach postProcess; cached strings returned above skip
            // it.
            return postProcess(result);
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Two translators are equal exactly when their table names match, which keeps equals
        // consistent with hashCode.
        return !(object instanceof LiblouisTranslator)
                ? false
                : tableName.equals(((LiblouisTranslator) object).tableName);
    }

    @Override
    public final int hashCode() {
        return tableName.hashCode();
    }

    public final String translateWord(BrailleWord brailleWord) {
        byte[] byteArray = brailleWord.toByteArray();
        return LouisTranslation.a(byteArray, tableName, 132);
    }

    public String postProcess(String translated) {
        return translated;
    }
}
