/*
 * Builds keyboard layouts as rows of key strings and indexes KeyboardSubtype objects by id for
 * lookup. toCodePointLists makes the row lists, layoutEntries pairs them with subtypes, and the
 * static block merges layoutEntries, AdditionalSubtypes.entries and a fixed set of extras into
 * localeMap. findLayoutEntry reads localeMap with a default fallback, and normalizeLanguageTag
 * rewrites tags into BCP 47 form through Locale. All state is static and built once during class
 * initialization, so the order of the field declarations matters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class LanguageLayouts {
    /**
     * Static fields initialize top to bottom, so these row lists must stay above layoutEntries,
     * which reads them; declared below it, the subtypes would get null rows. Each field holds
     * three rows, one per argument.
     */
    public static final ArrayList qwertyFirstRow = toCodePointLists("QWERTYUIOP", "", "");
    public static final ArrayList qwertyFirstRowAlt = toCodePointLists("QWERTYUIOP", "", "");
    public static final ArrayList qwertyThirdLayout = toCodePointLists("QWERTYUIOP", "", "");
    /**
     * Two rows of ten single-letter keys plus a third row; an empty argument yields an empty row,
     * not a missing one.
     */
    public static final ArrayList azertyLayout = toCodePointLists("AZERTYUIOP", "QSDFGHJKLM", "");
    public static final ArrayList qwertyFourthLayout = toCodePointLists("QWERTYUIOP", "", "");
    public static final ArrayList serbianLatinLayout = toCodePointLists("", "", "");
    public static final ArrayList lastEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList qwertyQuickLayout = toCodePointLists("QWERTYUIOP", "", "");
    public static final ArrayList extraOnlyLayout = toCodePointLists("", "", "");
    public static final ArrayList fifthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList seventeenthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList twentyFifthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList twentyNinthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList eighthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList ninthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList tenthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList fourthEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList secondEntryLayout = toCodePointLists("", "", "");
    public static final ArrayList thirdEntryLayout = toCodePointLists("", "", "");
    /**
     * Each Devanagari letter here is a single code point, so each becomes its own key, giving two
     * rows of ten.
     */
    public static final ArrayList devanagariLayout = toCodePointLists("कखगघचछजझटठ", "डढणतथदधनपफ", "");
    /**
     * Thirty subtypes in a fixed order; several are given the same row list instance, such as
     * qwertyFirstRow, rather than separate lists.
     */
    public static final List<KeyboardSubtype> layoutEntries = ListFactory.listOf(new KeyboardSubtype[]{
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", secondEntryLayout, ""),
            new KeyboardSubtype("", thirdEntryLayout, ""),
            new KeyboardSubtype("", fourthEntryLayout, ""),
            new KeyboardSubtype("", fifthEntryLayout, ""),
            new KeyboardSubtype("", qwertyFirstRowAlt, ""),
            new KeyboardSubtype("SR_LATN", serbianLatinLayout, "sr-Latn"),
            new KeyboardSubtype("", eighthEntryLayout, ""),
            new KeyboardSubtype("", ninthEntryLayout, ""),
            new KeyboardSubtype("", tenthEntryLayout, ""),
            new KeyboardSubtype("", serbianLatinLayout, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", devanagariLayout, ""),
            new KeyboardSubtype("", seventeenthEntryLayout, ""),
            new KeyboardSubtype("", qwertyFirstRowAlt, ""),
            new KeyboardSubtype("", azertyLayout, ""),
            new KeyboardSubtype("", qwertyFourthLayout, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("IN_LEGACY", qwertyFirstRow, ""),
            new KeyboardSubtype("", qwertyFirstRow, ""),
            new KeyboardSubtype("", twentyFifthEntryLayout, ""),
            new KeyboardSubtype("", qwertyThirdLayout, ""),
            new KeyboardSubtype("", qwertyThirdLayout, ""),
            new KeyboardSubtype("", qwertyThirdLayout, ""),
            new KeyboardSubtype("", twentyNinthEntryLayout, ""),
            new KeyboardSubtype("", lastEntryLayout, "")
    });
    /**
     * Assigned once in the static block; lookups go through findLayoutEntry.
     */
    public static final LinkedHashMap<String, KeyboardSubtype> localeMap;
    /**
     * Built from an empty array, so it has no members.
     */
    public static final Set<Integer> emptyKeySet = kotlin.collections.ArraysKt.toSet(new Integer[]{});
    public static final Map scriptLayouts;
    public static final Map regionLayouts;

    static {
        Iterable tags = ListFactory.listOf(new String[]{"", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", ""});
        // Each tag that ArrayUtils.objectsEqual matches against the fixed value adds two strings,
        // the tag and a second fixed string; any other tag adds only itself.
        ArrayList expandedTags = new ArrayList<>();
        for (String tag : (Iterable<String>) tags) {
            CollectionUtils.addAll(expandedTags, ArrayUtils.objectsEqual(tag, "") ? ListFactory.listOf(new String[]{tag, ""}) : ListFactory.singletonList(tag));
        }
        // index the subtypes by id, keeping at least the default map capacity
        int entriesCapacity = MapUtils.capacityFor(kotlin.collections.CollectionsKt.collectionSizeOrDefault(layoutEntries, 10));
        // A repeated id overwrites the earlier value in a LinkedHashMap but keeps the first
        // insertion position, so this map holds one subtype per distinct id, the last one listed,
        // where that id first appeared.
        Map entriesById = new LinkedHashMap<>(entriesCapacity < 16 ? 16 : entriesCapacity);
        Iterator iterator = layoutEntries.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            entriesById.put(((KeyboardSubtype) element).id, element);
        }
        // Additional subtypes are indexed the same way, with the same floor of 16 on the initial
        // capacity.
        Iterable additionalEntries = AdditionalSubtypes.entries;
        int additionalCapacity = MapUtils.capacityFor(kotlin.collections.CollectionsKt.collectionSizeOrDefault(additionalEntries, 10));
        Map additionalById = new LinkedHashMap<>(additionalCapacity >= 16 ? additionalCapacity : 16);
        for (Object element : additionalEntries) {
            additionalById.put(((KeyboardSubtype) element).id, element);
        }
        // Maps are combined in the order layoutEntries, AdditionalSubtypes.entries, then the
        // extras below; which side wins on a shared id is decided by MapUtils.plus.
        LinkedHashMap mergedEntries = MapUtils.plus(entriesById, additionalById);
        // Among the extras, the Q_SMALL and FR_AZERTY pairs use their subtype id as the key, and
        // one extra gets a fresh three-row list instead of a shared field.
        localeMap = MapUtils.plus(mergedEntries, MapUtils.mapOf(new Pair2[]{new Pair2("Q_SMALL", new KeyboardSubtype("Q_SMALL", qwertyQuickLayout, "")), new Pair2("", new KeyboardSubtype("", extraOnlyLayout, "")), new Pair2("", new KeyboardSubtype("", qwertyFirstRow, "")), new Pair2("", new KeyboardSubtype("", qwertyFirstRowAlt, "")), new Pair2("", new KeyboardSubtype("", qwertyThirdLayout, "")), new Pair2("", new KeyboardSubtype("", toCodePointLists("", "", ""), "")), new Pair2("FR_AZERTY", new KeyboardSubtype("FR_AZERTY", azertyLayout, "")), new Pair2("", new KeyboardSubtype("", devanagariLayout, ""))}));
        // Each pair maps a key to a list of one or two strings; regionLayouts below uses lists of
        // one to five.
        scriptLayouts = MapUtils.mapOf(new Pair2[]{new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList(""))});
        regionLayouts = MapUtils.mapOf(new Pair2[]{new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", "", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.listOf(new String[]{"", "", "", ""})), new Pair2("", ListFactory.listOf(new String[]{"", "", "", "", ""})), new Pair2("", ListFactory.listOf(new String[]{"", ""})), new Pair2("", ListFactory.singletonList("")), new Pair2("", ListFactory.singletonList(""))});
    }

    public static KeyboardSubtype findLayoutEntry(String str) {
        // getClass() throws NullPointerException for a null id before any lookup.
        str.getClass();
        LinkedHashMap<String, KeyboardSubtype> map = localeMap;
        KeyboardSubtype entry = map.get(str);
        // An id missing from localeMap falls back to the subtype stored under a fixed default key,
        // read through MapUtils.getValue.
        return entry == null ? (KeyboardSubtype) MapUtils.getValue(map, "") : entry;
    }

    public static String normalizeLanguageTag(String str) {
        // Blank input, and one fixed tag matched ignoring case, return a fixed result before any
        // parsing.
        if (kotlin.text.StringsKt.isBlank(str)) {
            return "";
        }
        if (str.equalsIgnoreCase("")) {
            return "";
        }
        // Locale.forLanguageTag expects hyphens, so underscores are swapped first: "pt_br" becomes
        // "pt-br", which toLanguageTag returns as "pt-BR" with the region upper-cased.
        String dashed = str.replace('_', '-');
        dashed.getClass();
        // Locale ignores an ill-formed subtag and everything after it, so the result can be
        // shorter than the input.
        String languageTag = Locale.forLanguageTag(dashed).toLanguageTag();
        languageTag.getClass();
        return languageTag;
    }

    /**
     * Each argument becomes one row, so the result has as many rows as arguments, in the same
     * order; "AB" gives the row ["A", "B"].
     */
    public static ArrayList toCodePointLists(String... strArr) {
        ArrayList arrayList = new ArrayList<>(strArr.length);
        for (String it : strArr) {
            // Splitting by code point rather than by char keeps a character outside the Basic
            // Multilingual Plane as one key, since Character.toChars returns its surrogate pair
            // and both chars go into a single String.
            int[] codePoints = it.codePoints().toArray();
            codePoints.getClass();
            ArrayList keyStrings = new ArrayList<>(codePoints.length);
            for (int codePoint : codePoints) {
                char[] chars = Character.toChars(codePoint);
                chars.getClass();
                keyStrings.add(new String(chars));
            }
            arrayList.add(keyStrings);
        }
        return arrayList;
    }
}
