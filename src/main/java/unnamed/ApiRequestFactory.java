/*
 * Builds SettingsBuilder request objects stamped with this app's package name and signature, the
 * device's language tags, an app version and a module version. The constructor takes the identity
 * values from the Context, starts two tasks through the looper-bound SettingsBuilderFactory (one
 * of them over defaultVersion), and works out moduleVersion once. Each buildRequest call then
 * fills a fresh builder. The language tags are computed on first use and kept in the static
 * cachedLocales for every instance. The app version comes from versionTask when it reports success
 * and from defaultVersion otherwise.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class ApiRequestFactory {
    /**
     * Shared by all instances and written only under the ApiRequestFactory class lock; it stays
     * null until the first buildRequest call.
     */
    public static ArrayBackedList cachedLocales;
    public static final KeyValueMap OPTIONAL_MODULES = KeyValueMap.create(1,
            new Object[]{"optional-module-barcode", "com.google.android.gms.vision.barcode"}, null);
    public final String packageName;
    public final String signature;
    public final Settings settings;

    public final OptionalValue localeTask;
    public final OptionalValue versionTask;
    public final VersionProvider defaultVersion;
    public final String libraryName;
    public final int moduleVersion;

    public ApiRequestFactory(Context context, VersionProvider defaultVersion, Settings settings) {
        new HashMap<>();
        new HashMap<>();
        this.packageName = context.getPackageName();
        this.signature = AppIdentity.getSignature(context);
        this.defaultVersion = defaultVersion;
        this.settings = settings;
        MlKitRuntime.ensureLoaded();
        this.libraryName = "common";

        SettingsBuilderFactory factory = SettingsBuilderFactory.getLooperInstance();
        this.localeTask = factory.runAsync(new SwitchCallable(2, this));

        SettingsBuilderFactory instance = SettingsBuilderFactory.getLooperInstance();
        this.versionTask = instance.runAsync(new ConvertCallable(defaultVersion, 2));

        KeyValueMap modules = ApiRequestFactory.OPTIONAL_MODULES;
        // Only a "common" entry in OPTIONAL_MODULES yields a resource id; without one,
        // moduleVersion is -1.
        this.moduleVersion = modules.containsKey("common")
                ? ResourceUtil.getResourceId(context, (String) modules.get("common"), false)
                : -1;
    }

    public final SettingsBuilder buildRequest(String version, String type) {
        SettingsBuilder builder = new SettingsBuilder();
        builder.packageName = this.packageName;
        builder.signature = this.signature;

        ArrayBackedList cached;
        // The class lock makes the null check and the fill a single step, so concurrent first
        // calls build the list once and every later call reuses it; locale changes after that
        // point are not picked up.
        synchronized (ApiRequestFactory.class) {
            cached = ApiRequestFactory.cachedLocales;
            if (cached == null) {
                LocaleSet locales = LocaleUtil.fromConfiguration(Resources.getSystem().getConfiguration());
                Object[] objArr = new Object[4];
                int index = 0;
                int count = 0;
                while (index < locales.size()) {
                    Locale locale = locales.get(index);
                    TagFormat tagFormat = AppIdentity.TAG_FORMAT;
                    String languageTag = locale.toLanguageTag();
                    // Throws NullPointerException if a locale yields a null tag.
                    languageTag.getClass();
                    int newCount = count + 1;
                    int length = objArr.length;
                    // The array starts with four slots; a fifth tag, for example, finds length 4 <
                    // newCount 5 and is copied into a larger array sized by CapacityUtil.grow.
                    if (length < newCount) {
                        objArr = Arrays.copyOf(objArr, CapacityUtil.grow(length, newCount));
                    }
                    objArr[count] = languageTag;
                    index++;
                    count = newCount;
                }
                IndexedIterator emptyIterator = BaseList.EMPTY_ITERATOR;
                if (count == 0) {
                    cached = ArrayBackedList.EMPTY;
                } else {
                    cached = new ArrayBackedList(count, objArr);
                }
                ApiRequestFactory.cachedLocales = cached;
            }
        }
        builder.languages = cached;
        builder.enabled = Boolean.TRUE;
        builder.version = version;
        builder.type = type;
        // Any outcome that isSuccessful does not report as success falls back to
        // defaultVersion.getVersion().
        builder.appVersion = this.versionTask.isSuccessful() ? (String) this.versionTask.getResult() : this.defaultVersion.getVersion();
        builder.sourceId = 10;
        builder.moduleVersion = this.moduleVersion;
        return builder;
    }
}
