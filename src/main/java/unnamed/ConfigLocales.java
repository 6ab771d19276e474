/*
 * Wraps the locale list of an Android Configuration in a LocaleListWrapper.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigLocales {

    public static LocaleListWrapper localesOf(Configuration conf) {
        return LocaleListWrapper.wrap(conf.getLocales());
    }
}
