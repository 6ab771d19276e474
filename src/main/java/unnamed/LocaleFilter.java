/*
 * Filters LabelProvider objects by comparing each provider's locale with one fixed locale.
 */
package unnamed;

import java.util.Locale;
import java.util.function.Predicate;

// Mode 0 matches the locale's language, any other mode its country.
public final class LocaleFilter implements Predicate {
    public final int mode;
    public final Locale locale;

    public LocaleFilter(Locale locale, int i) {
        this.mode = i;
        this.locale = locale;
    }

    @Override
    public final boolean test(Object obj) {
        LabelProvider provider = (LabelProvider) obj;
        switch (this.mode) {
            case 0:
                // Languages compare as codes, so providers for en-US and en-GB both pass a filter
                // built from an English locale.
                return provider.locale.getLanguage().equals(this.locale.getLanguage());
            default:
                return provider.locale.getCountry().equals(this.locale.getCountry());
        }
    }
}
