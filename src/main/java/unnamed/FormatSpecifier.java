/*
 * A FormatToken that formats a value by handing it, with its conversion and argument index, to
 * Formatter2.appendValue. The class preloads a read-only table of flagless specifiers, ten per
 * conversion, so callers can reuse instances instead of building new ones.
 */
package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public final class FormatSpecifier extends FormatToken {

    /**
     * Maps each FormatConversion to an array whose slot i holds the flagless specifier for index
     * i, 0 through 9; the map wrapper rejects changes.
     */
    public static final Map SPECIFIERS_BY_CONVERSION;

    public final FormatConversion conversion;

    public FormatSpecifier(int index, FormatConversion formatChar, FormatFlags flags) {
        super(flags, index);
        // A null conversion fails here, before the field is assigned.
        Preconditions4.checkNotNull(formatChar, "format char");
        this.conversion = formatChar;
        if (!flags.isEmpty()) {
            int conversionCode = formatChar.code;
            if (flags.hasUpperCase()) {
                conversionCode &= 0xffdf;
            }
            StringBuilder output = new StringBuilder("%");
            flags.appendFlags(output);
            output.append((char) conversionCode);
        }
    }

    @Override
    public final void appendTo(Formatter2 output, Object value) {
        output.appendValue(value, this.conversion, this.index);
    }

    static {
        EnumMap specifiers = new EnumMap(FormatConversion.class);
        for (FormatConversion conversion : FormatConversion.values()) {
            FormatSpecifier[] byIndex = new FormatSpecifier[10];
            for (int index = 0; index < byIndex.length; index++) {
                byIndex[index] = new FormatSpecifier(index, conversion, FormatFlags.NONE);
            }
            specifiers.put(conversion, byIndex);
        }
        SPECIFIERS_BY_CONVERSION = Collections.unmodifiableMap(specifiers);
    }
}
