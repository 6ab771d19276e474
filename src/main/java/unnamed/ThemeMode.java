package unnamed;

/**
 * Keyboard themes as stored in "pref_theme". KeyboardPrefs.getTheme maps them by position: light
 * blue, dark blue, the user's custom colours, yellow on black and white on blue.
 */
public enum ThemeMode {
    LIGHT,
    DARK,
    CUSTOM,
    HIGH_CONTRAST,
    WHITE_BLUE
}
