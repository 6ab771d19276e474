/*
 * Holds the seventeen colour values that style the keyboard surface, its keys, text, accents,
 * borders, shadow, ripple and focus indicator. Four shared instances are built when the class
 * loads. Two of them come from colour strings read by Color.parseColor, and two from packed ARGB
 * ints. Instances are immutable value objects: equals, hashCode and toString each walk all
 * seventeen fields in the same order, so a new field has to be added to the constructor and to all
 * three methods together.
 */
package unnamed;

import android.graphics.Color;

public final class ColorScheme {
    /**
     * Arguments follow the constructor's parameter order. Color.parseColor reads six-digit strings
     * as opaque colours and eight-digit strings with a leading alpha byte, so "#33000000" gives
     * keyShadow a partly transparent value. accentPrimary and suggestionText share one value.
     */
    public static final ColorScheme LIGHT_BLUE = new ColorScheme(
            Color.parseColor("#F5F5F5"), Color.parseColor("#FFFFFF"),
            Color.parseColor("#D1E4FF"), Color.parseColor("#E0E0E0"),
            Color.parseColor("#1A1C1E"), Color.parseColor("#43474E"),
            Color.parseColor("#0061A4"), Color.parseColor("#0061A4"),
            Color.parseColor("#535F70"),
            Color.parseColor("#E3F2FD"), Color.parseColor("#F5F5F5"),
            Color.parseColor("#0061A4"), Color.parseColor("#DFE2EB"),
            Color.parseColor("#33000000"), Color.parseColor("#440061A4"),
            Color.parseColor("#0061A4"), Color.parseColor("#0061A4")
    );

    /**
     * A dark counterpart to LIGHT_BLUE with the same field order. enterKeyBackground keeps the
     * same string as the light scheme, while the text, accent and border colours change. keyShadow
     * and rippleColor again carry an explicit alpha byte.
     */
    public static final ColorScheme DARK_BLUE = new ColorScheme(
            Color.parseColor("#1E1E1E"), Color.parseColor("#2C2C2C"),
            Color.parseColor("#004A77"), Color.parseColor("#3A3A3A"),
            Color.parseColor("#E1E2E4"), Color.parseColor("#A0A4AA"),
            Color.parseColor("#82B1FF"), Color.parseColor("#82B1FF"),
            Color.parseColor("#9FA8B5"),
            Color.parseColor("#1E3A5F"), Color.parseColor("#262626"),
            Color.parseColor("#0061A4"), Color.parseColor("#404040"),
            Color.parseColor("#66000000"), Color.parseColor("#4482B1FF"),
            Color.parseColor("#82B1FF"), Color.parseColor("#82B1FF")
    );

    /**
     * Given as packed ARGB ints in constructor order instead of strings, so nothing is parsed for
     * this instance. keyShadow is 0, which has an alpha of zero.
     */
    public static final ColorScheme DARK_DEFAULT = new ColorScheme(
            -16777216, -16777216, -13421824, -16777216,
            -5317, -2659, -5317, -1,
            -5317, -15066624, -16777216, -15066624,
            -5317, 0, -13421824, -5317,
            -1
    );

    /**
     * Packed ARGB ints in the same order as the other schemes. keyShadow is again 0, so its alpha
     * is zero.
     */
    public static final ColorScheme DARK_WARM = new ColorScheme(
            -16112320, -15714468, -14326805, -15714468,
            -1, -4528387, -1, -5317,
            -10443270, -15316358, -15714468, -15316358,
            -10443270, 0, -14326805, -10443270,
            -5317
    );

    /**
     * All seventeen fields are colour ints in the same packed ARGB form Color.parseColor returns.
     * They are final and set only by the constructor, so an instance never changes after
     * construction.
     */
    public final int keyboardBackground;
    public final int keyBackground;
    public final int keyBackgroundPressed;
    public final int keyBackgroundDisabled;
    public final int keyText;
    public final int keyTextSecondary;
    public final int suggestionText;
    public final int accentPrimary;
    public final int accentSecondary;
    public final int functionKeyBackground;
    public final int spaceBarBackground;
    public final int enterKeyBackground;
    public final int keyBorder;
    public final int keyShadow;
    public final int rippleColor;
    public final int highContrastBorder;
    public final int focusIndicator;

    static {
        SharedHelpers.parseColors("#FFF3E0", "#FFFFFF", "#FFE0B2", "#E0E0E0", "#1A1C1E");
        SharedHelpers.parseColors("#43474E", "#FF8C00", "#FF8C00", "#FF6F00", "#FFF8E1");
        SharedHelpers.parseColors("#FFF3E0", "#FF8C00", "#FFE0B2", "#33000000", "#44FF8C00");
        SharedHelpers.parseColors("#FF6F00", "#FF8C00", "#1E1E1E", "#2C2C2C", "#E65100");
        SharedHelpers.parseColors("#3A3A3A", "#E1E2E4", "#A0A4AA", "#FFB74D", "#FFB74D");
        SharedHelpers.parseColors("#FF9800", "#3E2723", "#262626", "#FF8C00", "#404040");
        SharedHelpers.parseColors("#66000000", "#44FFB74D", "#FFB74D", "#FFB74D", "#FFFFFF");
        SharedHelpers.parseColors("#FFFFFF", "#FFFF00", "#CCCCCC", "#000000", "#000000");
        SharedHelpers.parseColors("#000000", "#000000", "#000000", "#FFFFFF", "#FFFFFF");
        SharedHelpers.parseColors("#FFFF00", "#000000", "#00000000", "#44FFFF00", "#000000");
        SharedHelpers.parseColors("#FFFF00", "#000000", "#000000", "#FFFF00", "#333333");
        SharedHelpers.parseColors("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF");
        SharedHelpers.parseColors("#000000", "#000000", "#FFFF00", "#FFFFFF", "#00000000");
        SharedHelpers.parseColors("#44FFFF00", "#FFFFFF", "#FFFF00", "#000000", "#000000");
        SharedHelpers.parseColors("#FFFF00", "#333333", "#FFFF00", "#FFFF00", "#FFFF00");
        SharedHelpers.parseColors("#FFFF00", "#FFFF00", "#000000", "#000000", "#FFFF00");
        SharedHelpers.parseColors("#FFFF00", "#00000000", "#44FFFF00", "#FFFF00", "#FFFF00");
        SharedHelpers.parseColors("#003366", "#004080", "#0059B3", "#00264D", "#FFFFFF");
        SharedHelpers.parseColors("#E6F2FF", "#FFFFFF", "#FFFFFF", "#B3D9FF", "#00264D");
        SharedHelpers.parseColors("#004080", "#0059B3", "#0059B3", "#33000000", "#44FFFFFF");
        SharedHelpers.parseColors("#FFFFFF", "#FFFFFF", "#F0F4F8", "#FFFFFF", "#E1E8F0");
        SharedHelpers.parseColors("#F5F5F5", "#2D3748", "#4A5568", "#5A67D8", "#5A67D8");
        SharedHelpers.parseColors("#718096", "#EDF2F7", "#FFFFFF", "#5A67D8", "#E2E8F0");
        Color.parseColor("#1A000000");
        Color.parseColor("#225A67D8");
        Color.parseColor("#5A67D8");
        Color.parseColor("#5A67D8");
    }

    /**
     * Every parameter is an int, so two swapped arguments still compile and silently give a
     * different scheme; callers must keep to this exact order.
     */
    public ColorScheme(int keyboardBackground, int keyBackground, int keyBackgroundPressed, int keyBackgroundDisabled, int keyText, int keyTextSecondary, int suggestionText, int accentPrimary, int accentSecondary, int functionKeyBackground, int spaceBarBackground, int enterKeyBackground, int keyBorder, int keyShadow, int rippleColor, int highContrastBorder, int focusIndicator) {
        this.keyboardBackground = keyboardBackground;
        this.keyBackground = keyBackground;
        this.keyBackgroundPressed = keyBackgroundPressed;
        this.keyBackgroundDisabled = keyBackgroundDisabled;
        this.keyText = keyText;
        this.keyTextSecondary = keyTextSecondary;
        this.suggestionText = suggestionText;
        this.accentPrimary = accentPrimary;
        this.accentSecondary = accentSecondary;
        this.functionKeyBackground = functionKeyBackground;
        this.spaceBarBackground = spaceBarBackground;
        this.enterKeyBackground = enterKeyBackground;
        this.keyBorder = keyBorder;
        this.keyShadow = keyShadow;
        this.rippleColor = rippleColor;
        this.highContrastBorder = highContrastBorder;
        this.focusIndicator = focusIndicator;
    }

    /**
     * Two schemes are equal only when all seventeen colour ints match. The fields are compared in
     * declaration order and the first difference returns false. A null or non-ColorScheme argument
     * fails the instanceof check and returns false.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ColorScheme)) {
            return false;
        }
        ColorScheme that = (ColorScheme) other;
        if (this.keyboardBackground != that.keyboardBackground) {
            return false;
        }
        if (this.keyBackground != that.keyBackground) {
            return false;
        }
        if (this.keyBackgroundPressed != that.keyBackgroundPressed) {
            return false;
        }
        if (this.keyBackgroundDisabled != that.keyBackgroundDisabled) {
            return false;
        }
        if (this.keyText != that.keyText) {
            return false;
        }
        if (this.keyTextSecondary != that.keyTextSecondary) {
            return false;
        }
        if (this.suggestionText != that.suggestionText) {
            return false;
        }
        if (this.accentPrimary != that.accentPrimary) {
            return false;
        }
        if (this.accentSecondary != that.accentSecondary) {
            return false;
        }
        if (this.functionKeyBackground != that.functionKeyBackground) {
            return false;
        }
        if (this.spaceBarBackground != that.spaceBarBackground) {
            return false;
        }
        if (this.enterKeyBackground != that.enterKeyBackground) {
            return false;
        }
        if (this.keyBorder != that.keyBorder) {
            return false;
        }
        if (this.keyShadow != that.keyShadow) {
            return false;
        }
        if (this.rippleColor != that.rippleColor) {
            return false;
        }
        if (this.highContrastBorder != that.highContrastBorder) {
            return false;
        }
        return this.focusIndicator == that.focusIndicator;
    }

    /**
     * Reads the same seventeen fields as equals, so equal schemes always hash alike; a field added
     * to equals but not here would still keep that rule, though hashing would spread less.
     */
    @Override
    public final int hashCode() {
        // The first field is multiplied by 31, and each next field is folded in through
        // SharedHelpers.hashStep with 31. focusIndicator is added at the end without a further multiply.
        int result = Integer.hashCode(this.keyboardBackground) * 31;
        result = SharedHelpers.hashStep(this.keyBackground, result, 31);
        result = SharedHelpers.hashStep(this.keyBackgroundPressed, result, 31);
        result = SharedHelpers.hashStep(this.keyBackgroundDisabled, result, 31);
        result = SharedHelpers.hashStep(this.keyText, result, 31);
        result = SharedHelpers.hashStep(this.keyTextSecondary, result, 31);
        result = SharedHelpers.hashStep(this.suggestionText, result, 31);
        result = SharedHelpers.hashStep(this.accentPrimary, result, 31);
        result = SharedHelpers.hashStep(this.accentSecondary, result, 31);
        result = SharedHelpers.hashStep(this.functionKeyBackground, result, 31);
        result = SharedHelpers.hashStep(this.spaceBarBackground, result, 31);
        result = SharedHelpers.hashStep(this.enterKeyBackground, result, 31);
        result = SharedHelpers.hashStep(this.keyBorder, result, 31);
        result = SharedHelpers.hashStep(this.keyShadow, result, 31);
        result = SharedHelpers.hashStep(this.rippleColor, result, 31);
        result = SharedHelpers.hashStep(this.highContrastBorder, result, 31);
        return Integer.hashCode(this.focusIndicator) + result;
    }

    /**
     * Prints each field as a signed decimal int, not as a hex colour, so DARK_DEFAULT prints as
     * "ColorScheme(keyboardBackground=-16777216, keyBackground=-16777216, ..." and a string-built
     * colour shows its parsed int value.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ColorScheme(keyboardBackground=");
        sb.append(this.keyboardBackground);
        sb.append(", keyBackground=");
        sb.append(this.keyBackground);
        sb.append(", keyBackgroundPressed=");
        sb.append(this.keyBackgroundPressed);
        sb.append(", keyBackgroundDisabled=");
        sb.append(this.keyBackgroundDisabled);
        sb.append(", keyText=");
        sb.append(this.keyText);
        sb.append(", keyTextSecondary=");
        sb.append(this.keyTextSecondary);
        sb.append(", suggestionText=");
        sb.append(this.suggestionText);
        sb.append(", accentPrimary=");
        sb.append(this.accentPrimary);
        sb.append(", accentSecondary=");
        sb.append(this.accentSecondary);
        sb.append(", functionKeyBackground=");
        sb.append(this.functionKeyBackground);
        sb.append(", spaceBarBackground=");
        sb.append(this.spaceBarBackground);
        sb.append(", enterKeyBackground=");
        sb.append(this.enterKeyBackground);
        sb.append(", keyBorder=");
        sb.append(this.keyBorder);
        sb.append(", keyShadow=");
        sb.append(this.keyShadow);
        sb.append(", rippleColor=");
        sb.append(this.rippleColor);
        sb.append(", highContrastBorder=");
        sb.append(this.highContrastBorder);
        sb.append(", focusIndicator=");
        // StringUtils3.appendValueAndClose appends the last field and the closing parenthesis.
        return StringUtils3.appendValueAndClose(sb, this.focusIndicator, ")");
    }
}
