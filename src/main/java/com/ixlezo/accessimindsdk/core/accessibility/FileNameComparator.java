package com.ixlezo.accessimindsdk.core.accessibility;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders file, folder and app names for the lists, by the default locale's collation, as the
 * other name comparators in the app do.
 */
public class FileNameComparator implements Comparator<String> {

    private final Collator collator = Collator.getInstance(Locale.getDefault());

    @Override
    public int compare(String name1, String name2) {
        return collator.compare(name1, name2);
    }
}
