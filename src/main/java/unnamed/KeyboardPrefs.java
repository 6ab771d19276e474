/*
 * Reads and writes the keyboard's settings in the default preferences file kept in
 * device-protected storage, returning a built-in default whenever a key is absent or holds an
 * unrecognised value. Unless the constructor gets mode 1, it first runs settings migration from a
 * separate keyboard preferences file: the device-protected copy always, and the
 * credential-protected copy only while the user is unlocked. Layout resolution combines an
 * explicit saved layout, the active subtype locale set through setActiveSubtypeLocale and the
 * system locale, then matches against LanguageLayouts. The static LOCK serialises the
 * read-modify-write of the private word set across all instances.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.UserManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public final class KeyboardPrefs {
    /**
     * Shared by every instance, so two objects adding private words at once cannot overwrite each
     * other's sets.
     */
    public static final Object LOCK = new Object();
    public static KeyboardPrefs instance;

    public final Context context;
    /**
     * Device-protected storage, so these values stay readable before the user first unlocks after
     * boot.
     */
    public final SharedPreferences prefs;

    // Theme
    public ColorScheme getTheme() {
        // A missing or unknown stored name falls back to LIGHT; the scheme is then picked by the
        // enum's declaration position, so reordering ThemeMode constants changes which scheme each
        // stored name gets.
        String name = prefs.getString("pref_theme", ThemeMode.LIGHT.name());
        ThemeMode mode;
        try {
            mode = ThemeMode.valueOf(name != null ? name : "LIGHT");
        } catch (IllegalArgumentException e) {
            mode = ThemeMode.LIGHT;
        }
        switch (mode.ordinal()) {
            case 0:  return ColorScheme.LIGHT_BLUE;
            case 1:  return ColorScheme.DARK_BLUE;
            case 2:  return getCustomColorScheme();
            case 3:  return ColorScheme.DARK_DEFAULT;
            case 4:  return ColorScheme.DARK_WARM;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    private ColorScheme getCustomColorScheme() {
        // Reads through a fresh instance built with mode 0, which also runs the settings migration
        // before the colour values are read.
        KeyboardPrefs prefs = new KeyboardPrefs(context, 0);
        int bgR = prefs.prefs.getInt("pref_custom_bg_r", 0);
        int bgG = prefs.prefs.getInt("pref_custom_bg_g", 0);
        int bgB = prefs.prefs.getInt("pref_custom_bg_b", 0);
        int fontBrightness = prefs.prefs.getInt("pref_font_brightness", 255);
        int bgColor = Color.rgb(bgR, bgG, bgB);
        int fontColor = Color.rgb(fontBrightness, fontBrightness, fontBrightness);
        // determine if light or dark bg
        double luminance = (0.299 * bgR + 0.587 * bgG + 0.114 * bgB);
        // Uses the standard luma weights; for example, background (30,30,30) gives 30, which is
        // dark, while (200,200,200) gives 200, which is light.
        boolean isDark = luminance < 128;
        // on a dark bg keys are lightened bg shades, on a light bg they use fixed light colors
        int keyColor = isDark ? Color.rgb(Math.min(255, bgR + 40), Math.min(255, bgG + 40), Math.min(255, bgB + 40)) : Color.WHITE;
        int keyPressedColor = isDark ? Color.rgb(Math.min(255, bgR + 80), Math.min(255, bgG + 80), Math.min(255, bgB + 80)) : 0xFFCCCCCC;
        int funcKeyColor = isDark ? Color.rgb(Math.min(255, bgR + 20), Math.min(255, bgG + 20), Math.min(255, bgB + 20)) : Color.rgb(240, 240, 240);
        // Secondary text is 70% of the font brightness, truncated; the default of 255 gives 178.
        int secondaryFontColor = Color.rgb((int)(fontBrightness * 0.7), (int)(fontBrightness * 0.7), (int)(fontBrightness * 0.7));
        return new ColorScheme(
            bgColor,
            keyColor,
            keyPressedColor,
            0xFF888888,
            fontColor,
            secondaryFontColor,
            fontColor,
            fontColor,
            fontColor,
            funcKeyColor,
            keyColor,
            fontColor,
            Color.TRANSPARENT,
            Color.parseColor("#44000000"),
            Color.parseColor("#33FFFFFF"),
            fontColor,
            0xFF00FFFF
        );
    }

    // Haptic
    public int getHapticIntensity() {
        // The keyboard-specific key wins; otherwise the general haptic setting is used, and 5
        // applies when neither is stored.
        return prefs.getInt("pref_keyboard_haptic_intensity",
                prefs.getInt("pref_haptic_intensity", 5));
    }

    // mode 1 keeps the given context and skips the settings migration
    public KeyboardPrefs(Context ctx, int mode) {
        if (mode == 1) {
            this.context = ctx;
            Context deviceCtx = ctx.createDeviceProtectedStorageContext();
            this.prefs = deviceCtx.getSharedPreferences(
                    deviceCtx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        } else {
            // Both branches open the same preferences file; this one holds the application context
            // when one exists.
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            Context deviceCtx = ctx.createDeviceProtectedStorageContext();
            this.prefs = deviceCtx.getSharedPreferences(
                    deviceCtx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            // Runs in the constructor, so any migration failure escapes from construction as an
            // unchecked throw.
            initStorageContexts();
        }
    }

    public void initStorageContexts() {
        try {
            Context credential = context.getApplicationContext() != null
                    ? context.getApplicationContext()
                    : context;
            Context deviceContext = credential.createDeviceProtectedStorageContext();
            SharedPreferences deviceKeyboardPrefs = deviceContext
                    .getSharedPreferences("accessimind_keyboard_prefs", Context.MODE_PRIVATE);
            // Device-protected keyboard settings are migrated first, because they are readable
            // even while the user is still locked.
            KeyboardSettingsMigrator.migrate(prefs, "device", deviceKeyboardPrefs);

            UserManager userManager = credential.getSystemService(UserManager.class);
            // Credential-protected storage can only be read after unlock, so that copy is migrated
            // only when the user is already unlocked.
            if (userManager != null && userManager.isUserUnlocked()) {
                try {
                    Context credentialContext = credential.createPackageContext(credential.getPackageName(), 0);
                    // A package context that still points at device-protected storage would read
                    // the same data twice, so it is treated as unavailable.
                    if (credentialContext.isDeviceProtectedStorage()) {
                        throw new IOException("Credential keyboard context unavailable");
                    }
                    SharedPreferences credentialPrefs = credentialContext
                            .getSharedPreferences("accessimind_keyboard_prefs", Context.MODE_PRIVATE);
                    KeyboardSettingsMigrator.migrate(prefs, "credential", credentialPrefs);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IOException("Credential keyboard context unavailable", e);
                }
            }
        } catch (Throwable t) {
            // Every Throwable, checked IOException included, is rethrown unchanged without being
            // declared.
            throw sneakyThrow(t);
        }
    }

    // Language
    public String getKeyboardLayout() {
        String saved = prefs.getString("pref_keyboard_layout", "AUTO");
        if (saved == null) {
            saved = "AUTO";
        }
        String appLocale = Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
        String activeSubtypeLocale = prefs.getString("pref_active_keyboard_subtype_locale", null);
        // Any explicit choice is returned as stored, without checking it against known layouts;
        // only "AUTO" triggers detection.
        if (!saved.equals("AUTO")) {
            return saved;
        }
        String selectedLocale = appLocale;
        // A non-blank active subtype locale overrides the system locale.
        if (activeSubtypeLocale != null && !kotlin.text.StringsKt.isBlank(activeSubtypeLocale)) {
            selectedLocale = activeSubtypeLocale;
        }
        String normalizedTag = LanguageLayouts.normalizeLanguageTag(selectedLocale);
        KeyboardSubtype match = null;
        Iterator iterator = LanguageLayouts.layoutEntries.iterator();
        while (iterator.hasNext()) {
            KeyboardSubtype candidate = (KeyboardSubtype) iterator.next();
            // Tags are compared after normalising both sides, and the first matching entry in list
            // order wins.
            if (LanguageLayouts.normalizeLanguageTag(candidate.locale).equals(normalizedTag)) {
                match = candidate;
                break;
            }
        }
        if (match != null) {
            return match.id;
        }
        // no layout for the exact locale: fall back by language
        String language = Locale.forLanguageTag(normalizedTag).getLanguage().toLowerCase(Locale.ROOT);
        switch (language) {
            case "af":
                return "AF";
            case "am":
                return "AM";
            case "ar":
                return "AR";
            case "as":
                return "AS";
            case "az":
                return "AZ";
            case "be":
                return "BE";
            case "bg":
                return "BG";
            case "bn":
                return "BN";
            case "bs":
                return "BS";
            case "cy":
                return "CY";
            case "eo":
                return "EO";
            case "es":
                return "ES";
            case "fr":
                return "FR";
            case "ga":
                return "GA";
            case "hi":
                return "HI_IN";
            case "id":
            // Java's Locale may report Indonesian under its older code "in", so both codes map to
            // the same layout.
            case "in":
                return "ID";
            case "la":
                return "LA";
            case "mt":
                return "MT";
            case "pt":
                return "PT";
            case "ru":
                return "RU";
            case "sr":
                return "SR_LATN";
            case "tr":
                return "Q";
            default:
                return "EN_GB";
        }
    }

    public Locale getLocale() {
        // The locale comes from the layout entry, not directly from the saved tag, so an
        // explicitly chosen layout decides the locale.
        KeyboardSubtype layout = LanguageLayouts.findLayoutEntry(getKeyboardLayout());
        return Locale.forLanguageTag(layout.locale);
    }

    public void setActiveSubtypeLocale(String localeTag) {
        String normalized = null;
        if (localeTag != null) {
            // Underscore tags such as "en_US" are stored as "en-US", the form the language-tag
            // parsing in getKeyboardLayout expects.
            String dashed = localeTag.replace('_', '-');
            if (!kotlin.text.StringsKt.isBlank(dashed)) {
                normalized = dashed;
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (normalized == null) {
            // Null or blank input clears the key, so layout detection falls back to the system
            // locale.
            editor.remove("pref_active_keyboard_subtype_locale");
        } else {
            editor.putString("pref_active_keyboard_subtype_locale", normalized);
        }
        // Written asynchronously; a read straight after still sees the new value from the
        // in-memory copy.
        editor.apply();
    }

    // Input behavior
    public String getTypingConfirmation() {
        String value = prefs.getString("pref_typing_confirmation", "1");
        if (value == null) return "1";
        // Only "0", "1" and "2" are returned; any other stored value reads as "1".
        switch (value) {
            case "0":
            case "1":
            case "2":
                break;
            default:
                value = "1";
                break;
        }
        return value;
    }

    /**
     * Stores the typing-confirmation mode; "0" and "2" are kept and anything else is stored as
     * "1". Swipe typing is switched off with it. A failed commit restores the previous values and
     * returns false.
     */
    public boolean saveTypingConfirmation(String mode) {
        // Old values are captured before the write so a failed commit can restore them; contains()
        // distinguishes an absent swipe key from a stored false.
        String previous = prefs.getString("pref_typing_confirmation", null);
        boolean swipeTyping = prefs.getBoolean("pref_swipe_typing", false);
        boolean hadSwipeTyping = prefs.contains("pref_swipe_typing");
        String normalizedMode = "0".equals(mode) || "2".equals(mode) ? mode : "1";
        if (prefs.edit().putString("pref_typing_confirmation", normalizedMode)
                .putBoolean("pref_swipe_typing", false).commit()) {
            return true;
        }
        // If there was no previous mode, putString with null removes the key, restoring the absent
        // state.
        SharedPreferences.Editor rollback = prefs.edit().putString("pref_typing_confirmation", previous);
        if (hadSwipeTyping) rollback.putBoolean("pref_swipe_typing", swipeTyping);
        else rollback.remove("pref_swipe_typing");
        rollback.commit();
        return false;
    }

    /**
     * Label of a typing-confirmation mode: "0" double tap, "2" lift for any key, anything else
     * lift for letters. A string of the settings' own name wins over the keyboard fallback.
     */
    public static String typingConfirmationLabel(Context context, String mode) {
        String resourceName;
        int fallbackId;
        if (mode.equals("0")) {
            resourceName = "value_type_confirmation_double_tap";
            fallbackId = R.string.desc_typing_mode_double;
        } else if (mode.equals("2")) {
            resourceName = "value_type_confirmation_lift_to_type_for_any_key";
            fallbackId = R.string.keyboard_typing_lift_all;
        } else {
            resourceName = "value_type_confirmation_lift_to_type";
            fallbackId = R.string.keyboard_typing_lift_letters;
        }
        // getIdentifier returns 0 when no string of that name exists, which selects the keyboard's
        // own fallback string.
        int identifier = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getString(identifier != 0 ? identifier : fallbackId);
    }

    // Vibration
    public boolean isVibrationEnabled() {
        // Same precedence as haptic intensity: the keyboard key, then the general key, then true.
        return prefs.getBoolean("pref_keyboard_vibration",
                prefs.getBoolean("pref_vibration", true));
    }

    // Words
    public Set<String> getPrivateWords() {
        Set<String> stored = prefs.getStringSet("pref_keyboard_private_words", kotlin.collections.SetsKt.<String>emptySet());
        // Returns a separate set, so callers never modify the instance held by SharedPreferences.
        return stored != null ? kotlin.collections.CollectionsKt.toSet(stored) : kotlin.collections.SetsKt.<String>emptySet();
    }

    public boolean addPrivateWord(String word) {
        synchronized (LOCK) {
            // Surrounding whitespace is trimmed; blank input returns false and writes nothing.
            String normalized = kotlin.text.StringsKt.trim((CharSequence) word).toString();
            if (normalized.length() <= 0) {
                return false;
            }
            // The current set is read and the new set written under LOCK, and the synchronous
            // commit's success is returned.
            return prefs.edit()
                    .putStringSet(
                            "pref_keyboard_private_words",
                            CollectionUtils.plus(getPrivateWords(), normalized)
                    )
                    .commit();
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked, so the original Throwable is thrown as is; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
