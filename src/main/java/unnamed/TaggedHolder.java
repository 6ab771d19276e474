/*
 * Holds two untyped slots, primary and secondary, whose meaning depends on the kind chosen by the
 * constructor, and each method casts them to what its own variant stores. One variant groups
 * keyboard preference reads and writes over device-protected SharedPreferences. Others walk an
 * ordered accessibility tree, intern strings, hold gradient colours and check a reader context. A
 * method only makes sense on an instance built by the matching constructor; on another kind its
 * casts or null slots fail. The only state shared across instances is the static LOCK. The roles
 * of library copies that no code builds are in TaggedHolderLibraryRoles.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.UserManager;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Composite holders share the name; int kind selects the variant.
public final class TaggedHolder {
    /**
     * Static, so every instance shares it. addPrivateWord holds it from reading the current word
     * set until the enlarged set is committed, so two concurrent additions in one process cannot
     * overwrite each other's word.
     */
    public static final Object LOCK = new Object();
    /**
     * Fixed at construction and read here only by toString; it records which variant the two slots
     * below belong to.
     */
    public final int kind;
    /**
     * Untyped first slot that each method casts to what its variant stores, for example the color
     * array for kind 13, the interning map for kind 26 or the tree delegate for kind 20.
     */
    public Object primary;
    /**
     * Untyped second slot, cast per method like primary. It holds the SharedPreferences for the
     * preference variant and the speaking-node map for the tree variant.
     */
    public Object secondary;

    // Parallel arrays of colors and their positions.
    public TaggedHolder(ArrayList colors, ArrayList positions) {
        // Gradient variant: primary becomes the int colors and secondary the float stops, index
        // for index. Example: colors [c0, c1, c2] with positions [0.0, 0.3, 1.0] give an int[3]
        // and a float[3] in that order.
        kind = 13;
        // The size comes from colors alone, so positions must hold at least as many elements. A
        // shorter list throws IndexOutOfBoundsException, and a null element throws
        // NullPointerException when it is unboxed.
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = (Integer) colors.get(i);
            ((float[]) secondary)[i] = (Float) positions.get(i);
        }
    }

    /**
     * Picks a string-resource name and a fallback id by mode. "0" selects the double-tap text, "2"
     * the lift-for-any-key text, and any other value the lift-for-letters text.
     */
    public static String typingConfirmationLabel(Context context, String mode) {
        // Throws NullPointerException for a null mode before any comparison is made.
        mode.getClass();
        Pair2 entry;
        if (mode.equals("0")) {
            Integer fallback = R.string.desc_typing_mode_double;
            entry = new Pair2("value_type_confirmation_double_tap", fallback);
        } else if (mode.equals("2")) {
            Integer fallback = R.string.keyboard_typing_lift_all;
            entry = new Pair2("value_type_confirmation_lift_to_type_for_any_key", fallback);
        } else {
            Integer fallback = R.string.keyboard_typing_lift_letters;
            entry = new Pair2("value_type_confirmation_lift_to_type", fallback);
        }
        String resourceName = (String) entry.first;
        int fallbackId = ((Number) entry.second).intValue();
        // getIdentifier returns 0 when no string with that name exists in this package. So the
        // named resource wins when present, and the fallback id is used otherwise.
        int identifier = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        String label = context.getString(identifier != 0 ? identifier : fallbackId);
        label.getClass();
        return label;
    }
    /**
     * Returns the stored typing-confirmation mode only when it is "0", "1" or "2". A missing, null
     * or unknown stored value yields "1", the same value saveTypingConfirmation writes for unknown
     * modes.
     */
    public String typingConfirmationPref() {
        SharedPreferences preferences = (SharedPreferences) secondary;
        String value = "1";
        String string = preferences.getString("pref_typing_confirmation", "1");
        if (string != null) {
            switch (string) {
                case "0":
                case "1":
                case "2":
                    value = string;
                    break;
                default:
                    return value;
            }
        }
        return value;
    }
    /**
     * The keyboard-specific intensity overrides the general one, which itself defaults to 5.
     * Example: general 3 with no keyboard value gives 3; a keyboard value of 7 gives 7 whatever
     * the general value is.
     */
    public int hapticIntensityPref() {
        SharedPreferences prefs = (SharedPreferences) secondary;
        int fallback = prefs.getInt("pref_haptic_intensity", 5);
        return prefs.getInt("pref_keyboard_haptic_intensity", fallback);
    }
    /**
     * Assigns each distinct string a dense int id, starting at 0, for the kind 26 variant.
     * Example: interning "a", "b", "a" yields 0, 1, 0.
     */
    public int internId(String string) {
        ConcurrentHashMap interned = (ConcurrentHashMap) primary;
        interned.getClass();
        // Lock-free fast path for strings that are already interned; only the first sighting of a
        // string enters the synchronized block.
        Integer existing = (Integer) interned.get(string);
        if (existing != null) {
            return existing;
        } else {
            synchronized (interned) {
                // Rechecks under the map's monitor because another thread may have interned the
                // same string between the first get and taking the lock. Without this recheck the
                // counter would advance twice and the two threads would return different ids.
                Integer concurrentValue = (Integer) interned.get(string);
                int value;
                if (concurrentValue != null) {
                    value = concurrentValue;
                } else {
                    // The counter is advanced only inside the lock, so strings interned through
                    // this method receive consecutive ids.
                    value = ((AtomicInteger) secondary).getAndIncrement();
                    interned.putIfAbsent(string, value);
                }

                return value;
            }
        }
    }
    /**
     * Reads the private-word set, defaulting to the shared empty set. A stored set is passed
     * through CollectionUtils.toSet before it is returned, and a null result is replaced by the
     * empty set.
     */
    public Set privateWordsPref() {
        SharedPreferences prefs = (SharedPreferences) secondary;
        Set<String> empty = kotlin.collections.SetsKt.<String>emptySet();
        Set<String> stored = prefs.getStringSet("pref_keyboard_private_words", empty);
        return stored != null ? CollectionUtils.toSet(stored) : empty;
    }
    /**
     * Resolves the layout id. A stored value other than "AUTO" is returned as is. Otherwise the
     * effective locale is the non-blank active subtype locale, or else the first system locale.
     * The first layout whose normalized tag equals it wins; failing that, the language code picks
     * a fixed id, with "EN_GB" for unknown languages.
     */
    public String resolveKeyboardLayout() {
        SharedPreferences prefs = (SharedPreferences) secondary;
        String stored = prefs.getString("pref_keyboard_layout", "AUTO");
        if (stored == null) stored = "AUTO";
        // Computed before the AUTO check, so the system configuration is read even when an
        // explicit layout is returned.
        String systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
        systemLocale.getClass();
        Object match = null;
        String activeSubtypeLocale = prefs.getString("pref_active_keyboard_subtype_locale", (String) null);
        if (!stored.equals("AUTO")) return stored;
        List entries = LanguageLayouts.layoutEntries;
        // A blank subtype locale is treated as absent, which leaves the system locale in place.
        if (activeSubtypeLocale != null) {
            if (StringUtils.isBlank(activeSubtypeLocale)) {
                activeSubtypeLocale = null;
            }
            if (activeSubtypeLocale != null) {
                systemLocale = activeSubtypeLocale;
            }
        }
        String effectiveLocale = LanguageLayouts.normalizeLanguageTag(systemLocale);
        Iterator iterator = LanguageLayouts.layoutEntries.iterator();
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            KeyboardSubtype layout = (KeyboardSubtype) candidate;
            List allEntries = LanguageLayouts.layoutEntries;
            // Both tags pass through normalizeTag before they are compared, and the first layout
            // in list order that matches ends the search.
            if (LanguageLayouts.normalizeLanguageTag(layout.locale).equals(effectiveLocale)) {
                match = candidate;
                break;
            }
        }
        KeyboardSubtype exactLayout = (KeyboardSubtype) match;
        if (exactLayout != null) return exactLayout.id;

        // Fallback by language only. Example: an effective locale of "pt-BR" with no layout tagged
        // for it gives language "pt" and the id "PT".
        String language = Locale.forLanguageTag(effectiveLocale).getLanguage();
        language.getClass();
        Locale root = Locale.ROOT;
        root.getClass();

        String languageStr = language.toLowerCase(root);
        languageStr.getClass();
        // Both "id" and "in" map to "ID" because Java has long used "in" as the legacy language
        // code for Indonesian, so either form may appear here.
        return switch (languageStr) {
            case "af" -> "AF";
            case "am" -> "AM";
            case "ar" -> "AR";
            case "as" -> "AS";
            case "az" -> "AZ";
            case "be" -> "BE";
            case "bg" -> "BG";
            case "bn" -> "BN";
            case "bs" -> "BS";
            case "cy" -> "CY";
            case "eo" -> "EO";
            case "es" -> "ES";
            case "fr" -> "FR";
            case "ga" -> "GA";
            case "hi" -> "HI_IN";
            case "la" -> "LA";
            case "mt" -> "MT";
            case "pt" -> "PT";
            case "ru" -> "RU";
            case "sr" -> "SR_LATN";
            case "tr" -> "Q";
            case "id", "in" -> "ID";
            default -> "EN_GB";
        };
    }
    /**
     * Converts the resolved layout id back into a Locale through that layout's localeTag. An
     * explicit layout choice and the AUTO fallback therefore both yield the locale of the layout
     * actually in use.
     */
    public Locale resolveLocale() {
        List entries = LanguageLayouts.layoutEntries;
        String layoutId = this.resolveKeyboardLayout();
        String tag = LanguageLayouts.findLayoutEntry(layoutId).locale;
        Locale locale = Locale.forLanguageTag(tag);
        locale.getClass();
        return locale;
    }
    /**
     * The keyboard-specific switch overrides the general "pref_vibration", which defaults to true.
     * Example: general false with no keyboard value gives false; a stored keyboard value always
     * wins.
     */
    public boolean vibrationPref() {
        SharedPreferences prefs = (SharedPreferences) secondary;
        boolean fallback = prefs.getBoolean("pref_vibration", true);
        return prefs.getBoolean("pref_keyboard_vibration", fallback);
    }

    /**
     * Moves the legacy preferences in secondary into the keyboard preference file in
     * device-protected storage. Once the user has unlocked the device, it also moves them into the
     * same file in credential storage. Any failure other than a missing package is rethrown
     * unchecked through sneakyThrow.
     */
    public void initPreferenceStorage() {
        try {
            Context keyboardContext = (Context) primary;
            SharedPreferences legacyPrefs = (SharedPreferences) secondary;
            // Storage contexts are derived from the application context when one exists, so they
            // do not depend on the lifetime of the context passed in.
            Context appContext = keyboardContext.getApplicationContext();
            if (appContext != null) {
                keyboardContext = appContext;
            }

            Context deviceContext = keyboardContext.createDeviceProtectedStorageContext();
            KeyboardSettingsMigrator.migrate(legacyPrefs, "device", deviceContext.getSharedPreferences("accessimind_keyboard_prefs", Context.MODE_PRIVATE));
            UserManager userManager = keyboardContext.getSystemService(UserManager.class);
            // Credential-protected storage cannot be used until the user unlocks, so the second
            // migration runs only when UserManager reports an unlocked user. A missing UserManager
            // counts as locked.
            if (userManager == null || !userManager.isUserUnlocked()) {
                return;
            }

            try {
                // If this package context reports device-protected storage, the IOException
                // reaches the outer catch and is rethrown. NameNotFoundException, unlike it, is
                // only logged.
                Context credentialContext = keyboardContext.createPackageContext(keyboardContext.getPackageName(), 0);
                if (credentialContext.isDeviceProtectedStorage()) {
                    throw new IOException("Credential keyboard context unavailable");
                }
                KeyboardSettingsMigrator.migrate(legacyPrefs, "credential", credentialContext.getSharedPreferences("accessimind_keyboard_prefs", Context.MODE_PRIVATE));
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.warn("Credential keyboard context unavailable", e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    /**
     * Normalizes the mode to "0" or "2", or to "1" for anything else, and commits it in one edit
     * together with swipe typing switched off. Returns true when that commit succeeds.
     */
    public boolean saveTypingConfirmation(String mode) {
        mode.getClass();
        SharedPreferences prefs = (SharedPreferences) secondary;
        // The previous values are captured before editing, so a failed commit can be undone.
        String previous = prefs.getString("pref_typing_confirmation", (String) null);
        boolean swipeTyping = prefs.getBoolean("pref_swipe_typing", false);
        boolean hadSwipeTyping = prefs.contains("pref_swipe_typing");
        SharedPreferences.Editor editor = prefs.edit();
        String normalizedMode = switch (mode) {
            case "0", "2" -> mode;
            default -> "1";
        };

        if (editor.putString("pref_typing_confirmation", normalizedMode).putBoolean("pref_swipe_typing", false).commit()) return true;
        // Rollback after a failed commit: restores the previous mode and either the previous swipe
        // flag or, if none was stored, removes the key so its absence is kept. The method then
        // reports false.
        SharedPreferences.Editor rollback = prefs.edit().putString("pref_typing_confirmation", previous);
        if (hadSwipeTyping) rollback.putBoolean("pref_swipe_typing", swipeTyping);
        else rollback.remove("pref_swipe_typing");
        rollback.commit();
        return false;
    }
    /**
     * Normalizes an underscore-style locale to a hyphenated tag, so "pt_BR" becomes "pt-BR". Null
     * or blank input removes the stored subtype locale, which makes resolveKeyboardLayout fall
     * back to the system locale.
     */
    public void saveLocalePref(String rawLocale) {
        String normalizedLocale = null;
        if (rawLocale != null) {
            String replaced = rawLocale.replace('_', '-');
            replaced.getClass();
            normalizedLocale = StringUtils.isBlank(replaced) ? null : replaced;
        }

        SharedPreferences.Editor editor = ((SharedPreferences) this.secondary).edit();
        if (normalizedLocale == null) editor.remove("pref_active_keyboard_subtype_locale");
        else editor.putString("pref_active_keyboard_subtype_locale", normalizedLocale);
        // apply() writes asynchronously and reports no result, unlike the commit() used by the
        // other writers here.
        editor.apply();
    }
    /**
     * Traversal for an owner built around a node-to-tree map. Direction 1 asks the owner for the
     * next node, direction 2 computes the previous node in pre-order, and any other direction
     * gives null.
     */
    public AccessibilityNodeInfoCompat findSibling(int direction, AccessibilityNodeInfoCompat node) {
        TaggedDelegate owner = (TaggedDelegate) this.primary;
        if (direction != 1) {
            if (direction == 2) {
                // Looks up the tree entry built for this node; a node missing from the map logs a
                // warning and yields null.
                WorkingTreeNodeCompat current = (WorkingTreeNodeCompat) ((LinkedHashMap) owner.secondary).get(node);
                if (current == null) {
                    Logger4.warn("OrderedTraversalCont", "findPrevious(), can't find WorkingTree for AccessibilityNodeInfo");
                    return null;
                }
                WorkingTreeNodeCompat tree = current.parent;
                WorkingTreeNodeCompat previousTree;
                if (tree != null) {
                    ArrayList siblings = tree.children;
                    // Checks that the parent still lists this entry. If it does not, an error is
                    // logged and the parent is used as the previous node.
                    int index = siblings.indexOf(current);
                    if (index < 0) {
                        Logger4.e("WorkingTree", "WorkingTree IllegalStateException: swap child not found");
                        previousTree = null;
                    } else if (--index >= 0) {
                        previousTree = (WorkingTreeNodeCompat) siblings.get(index);
                    } else {
                        previousTree = null;
                    }
                } else {
                    previousTree = null;
                }
                if (previousTree != null) {
                    // The previous node is the deepest last descendant of the previous sibling.
                    while (!previousTree.children.isEmpty()) {
                        // Example: parent P has children A and B, and A has children A1 and A2.
                        // The previous node of B is A2; A has no earlier sibling, so its previous
                        // node is P.
                        previousTree = (WorkingTreeNodeCompat) previousTree.children.get(previousTree.children.size() - 1);
                    }
                } else {
                    // With no earlier sibling, the parent itself comes before the node; a node
                    // without a parent yields null.
                    previousTree = current.parent;
                }
                if (previousTree != null) {
                    return previousTree.node;
                }
            }
            return null;
        }
        return owner.findNextNode(node);
    }
    /**
     * True only while this reader context is open and still the current host, the running
     * accessibility service is the instance captured here, and the context reports itself active.
     * Replacing either the host or the service makes it false.
     */
    public boolean isActiveService() {
        ReaderContext thisContext = (ReaderContext) secondary;
        return !thisContext.closed
                && AbstractReaderHost.HOST == thisContext
                && AccessiMindAccessibilityService.getInstance() == (AccessiMindAccessibilityService) primary
                && thisContext.isActive();
    }

    /**
     * Adds a trimmed word to the private-word set and returns whether the commit succeeded. A word
     * that is empty after trimming is rejected with false, and nothing is written.
     */
    public boolean addPrivateWord(String word) {
        word.getClass();
        boolean saved;
        synchronized (LOCK) {
            String trimmed = StringUtils.trim(word).toString();
            saved = trimmed.length() > 0 && ((SharedPreferences) this.secondary).edit()
                    .putStringSet("pref_keyboard_private_words", CollectionUtils.plus(this.privateWordsPref(), trimmed)).commit();
        }
        return saved;
    }

    /**
     * For the kind 20 variant, this is the map shared with the tree-building delegate and filled
     * by buildTree in the constructor.
     */
    public Map asMap() {
        return (HashMap) secondary;
    }

    @Override
    public String toString() {
        // Only kinds 9 and 15 have their own text.
        switch (kind) {
            case 9:
                return "ObservableProperty(value=" + primary + ")";
            case 15:
                return (String) primary;
            default:
                return super.toString();
        }
    }

    /**
     * General constructor that stores both slots exactly as given; appendTail uses it to build a
     * kind 17 chain link.
     */
    public TaggedHolder(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Preference variant (kind 1). primary is the application context when there is one. secondary
     * is the default-named preferences file in device-protected storage, readable before the user
     * unlocks, and the migration into the keyboard file runs immediately.
     */
    public TaggedHolder(Context context) {
        kind = 1;
        context.getClass();
        Context applicationContext = context.getApplicationContext();
        primary = applicationContext == null ? context : applicationContext;
        Context storageContext = context.createDeviceProtectedStorageContext();
        SharedPreferences sharedPreferences = storageContext.getSharedPreferences(storageContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        sharedPreferences.getClass();
        secondary = sharedPreferences;
        initPreferenceStorage();
    }

    /**
     * Kind 25 captures the constructing thread in secondary alongside the value.
     */
    public TaggedHolder(Object value) {
        kind = 25;
        this.primary = value;
        secondary = Thread.currentThread();
    }

    /**
     * Tree variant (kind 20): the same HashMap sits in secondary and in the delegate, so the
     * entries buildTree adds are what asMap returns.
     */
    public TaggedHolder(AccessibilityNodeInfoCompat root) {
        kind = 20;
        HashMap map = (HashMap) (this.secondary = new HashMap<>());
        TaggedDelegate delegate = new TaggedDelegate(21);
        primary = delegate;
        delegate.primary = map;
        delegate.reorderTraversal(root, false, false);
    }

    /**
     * Kind 26 gets the empty map and zero counter that internId relies on. Any other kind leaves
     * both slots null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 26:
                primary = new ConcurrentHashMap<>();
                secondary = new AtomicInteger(0);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 24 captures the reader context and service that isActiveService compares later.
     */
    public TaggedHolder(ReaderContext readerContext, AccessiMindAccessibilityService service) {
        kind = 24;
        this.secondary = readerContext;
        this.primary = service;
    }

    /**
     * Stores only the value, in secondary; primary stays null.
     */
    public TaggedHolder(int kind, Object value) {
        this.kind = kind;
        secondary = value;
    }

    /**
     * Two-color gradient with stops at 0 and 1.
     */
    public TaggedHolder(int startColor, int endColor) {
        kind = 13;
        primary = new int[]{startColor, endColor};
        secondary = new float[]{0.0F, 1.0F};
    }

    /**
     * Three-color gradient with the middle color at 0.5.
     */
    public TaggedHolder(int startColor, int centerColor, int endColor) {
        kind = 13;
        primary = new int[]{startColor, centerColor, endColor};
        secondary = new float[]{0.0F, 0.5F, 1.0F};
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged. Callers write throw sneakyThrow(...) only to satisfy the compiler.
        throw (T) thrown;
    }
}
