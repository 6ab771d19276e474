/*
 * Builds two static lookup tables that turn enum ordinals into small case numbers, filled once
 * when the class loads.
 */
package unnamed;

public abstract class EnumSwitchMaps {
    /**
     * Phase ordinals 0 to 3 map to 1 to 4; any slot left unset reads 0.
     */
    public static final int[] $SwitchMap$unnamed$Phase;
    public static final int[] $SwitchMap$unnamed$Category;

    static {
        int[] phaseMap = new int[Phase.values().length];
        // Each store sits in its own try, so a failed store leaves only that slot at 0.
        try {
            phaseMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            phaseMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Phase = phaseMap;
        // Filled but never stored
        int[] entryMap = new int[EnumEntries.ordinals(4).length];
        try {
            entryMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entryMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entryMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entryMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        // Category numbers are not in ordinal order: ordinal 4 gets 3 while ordinals 2 and 3 get 4
        // and 5, so a constant with ordinal 4 selects the third case.
        int[] categoryMap = new int[Category.values().length];
        try {
            categoryMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            categoryMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            categoryMap[4] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            categoryMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            categoryMap[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            categoryMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$Category = categoryMap;
    }
}
