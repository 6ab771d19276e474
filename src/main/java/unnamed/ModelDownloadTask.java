/*
 * Runnable that carries four untyped slots and a type code, and on run casts the slots to the
 * types that code expects and does one job. Type 0 updates a popup menu. Types 1 and 3 fill a
 * model request with package, version, locale, language, API name and instance-id data before
 * sending the event. Type 2 and the default case record model-download details with timings, and
 * type 4 attaches a payload built from a language and user input. Callers must pass slot objects
 * of the matching types in the order each case reads them, or the casts throw ClassCastException.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Locale;

public final class ModelDownloadTask implements Runnable {
    /**
     * Selects the branch in run; 0 through 4 have their own cases, and any other value, including
     * negatives, takes the default download-result branch.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Builds a type 0 task with a shuffled store order: next goes to first, item to second, menu
     * to third and selector to fourth, matching how case 0 reads them.
     */
    public ModelDownloadTask(DateSelector selector, TaskState next, MenuItemRef item, uq1 menu) {
        type = 0;
        fourth = selector;
        first = next;
        second = item;
        third = menu;
    }

    /**
     * General constructor for the other types; each slot is stored as given, so the argument order
     * must match the casts in the chosen case.
     */
    public ModelDownloadTask(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                SubmenuPopup popup = (SubmenuPopup) ((DateSelector) fourth).popup;
                MenuItemRef item = (MenuItemRef) second;
                TaskState next = (TaskState) first;
                // The popup's closingImmediately flag is raised only while next.menu.c(false)
                // runs, so code reached from that call sees it true and later code sees it false.
                if (next != null) {
                    popup.closingImmediately = true;
                    next.menu.c(false);
                    popup.closingImmediately = false;
                }
                // menu.q is called only for an enabled item that has a submenu; this check runs
                // whether or not next was null.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((uq1) third).q(item, null, 4);
                }
                break;
            }
            // Type 1 reads first as the logger, second as the event, third as the kind and fourth
            // as the API name; the kind is stored on the event's details before the request is
            // built.
            case 1: {
                RequestLogger requestLogger = (RequestLogger) first;
                Event event = (Event) second;
                EventKind kind = (EventKind) third;
                String apiName = (String) fourth;
                SoundThemeManager manager = (SoundThemeManager) event.details;
                manager.prefs = kind;
                ModelDescriptor descriptor = (ModelDescriptor) manager.descriptor;
                String language;
                // A missing descriptor, or a null or empty language, both leave language as the
                // empty string.
                if (descriptor != null) {
                    language = descriptor.language;
                    int unusedState = StringChecks.STATE;
                    if (language == null || language.isEmpty()) {
                        language = "";
                    }
                } else {
                    language = "";
                }
                ModelRequest request = new ModelRequest();
                request.packageName = requestLogger.packageName;
                request.appVersion = requestLogger.appVersion;
                LanguageList languages;
                // The system-locale list is built only while RequestLogger.localeCache is null,
                // and the check and the store share this class lock, so concurrent runs cannot
                // both build it.
                synchronized (RequestLogger.class) {
                    languages = RequestLogger.localeCache;
                    if (languages == null) {
                        LocaleSet locales = LocaleConfig.getLocales(Resources.getSystem().getConfiguration());
                        // Collect the language tags of the system locales, growing the array as needed.
                        Object[] tags = new Object[4];
                        int count = 0;
                        for (int index = 0; index < locales.size(); index++) {
                            Locale locale = locales.get(index);
                            DatabaseConfig unusedLogger = LocaleLogs.LOGGER;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int capacity = tags.length;
                            // Capacity grows to capacity + capacity/2 + 1, so the array goes 4, 7,
                            // 11, 17 as tags are added. If that still fell short, twice the
                            // highest one bit of count is used, and a negative (overflowed) size
                            // is clamped to Integer.MAX_VALUE.
                            if (capacity < needed) {
                                int newCapacity = capacity + (capacity >> 1) + 1;
                                if (newCapacity < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newCapacity);
                            }
                            tags[count] = tag;
                            count = needed;
                        }
                        ListCursor unusedCursor = ListDefaults.EMPTY;
                        // No locales gives the shared LanguageList.EMPTY; otherwise the list gets
                        // the count with an array that may be longer, of which only the first
                        // count slots hold tags.
                        languages = count == 0 ? LanguageList.EMPTY : new LanguageList(count, tags);
                        RequestLogger.localeCache = languages;
                    }
                }
                request.languages = languages;
                request.enabled = Boolean.TRUE;
                request.language = language;
                request.apiName = apiName;
                // The instance id comes from the task's result only when the task reports success;
                // otherwise the value kept in preferences is used.
                request.instanceId = requestLogger.instanceIdTask.isSuccessful() ? (String) requestLogger.instanceIdTask.getResult() : requestLogger.preferences.getInstanceId();
                request.code = 10;
                request.mode = requestLogger.mode;
                event.request = request;
                // The request must be attached to the event before send, because the sender
                // receives only the event.
                requestLogger.sender.send(event);
                break;
            }
            // Type 2 reads downloader, dispatcher, params and handle; the dispatcher's primary
            // object gets the MODEL_DOWNLOAD kind, and its secondary gets a payload with an empty
            // language and the version string.
            case 2: {
                ModelDownloader modelDownloader = (ModelDownloader) first;
                TaskDispatcher taskDispatcher = (TaskDispatcher) second;
                DownloadParams params = (DownloadParams) third;
                ModelHandle handle = (ModelHandle) fourth;
                DownloadKind kind = DownloadKind.MODEL_DOWNLOAD;
                SoundThemeManager soundThemeManager = (SoundThemeManager) taskDispatcher.primary;
                soundThemeManager.prefs = kind;
                // The version comes from versionTask when it reports success, else from
                // LanguageCodes for the downloader's library name.
                String langTag = modelDownloader.versionTask.isSuccessful() ? (String) modelDownloader.versionTask.getResult() : LanguageCodes.INSTANCE.getVersion(modelDownloader.libraryName);
                taskDispatcher.secondary = modelDownloader.createPayload("", langTag);
                DownloadTimer timer = modelDownloader.downloadTimer;
                DatabaseConfig logger = Logs.LOGGER;
                ModelType type = params.modelType;
                // getClass() makes a null handle fail here with NullPointerException, before any
                // builder work.
                handle.getClass();
                ModelBuilder modelBuilder = new ModelBuilder(8);
                ModelParams modelParams = new ModelParams(11, false);
                modelParams.modelName = handle.getName();
                modelParams.source = ModelSource.CLOUD;
                modelParams.hash = "";
                int ordinal = type.ordinal();
                // The mapping depends on ModelType ordinal positions: 2 gives BASE_TRANSLATE, 4
                // CUSTOM, 5 BASE_DIGITAL_INK and every other position TYPE_UNKNOWN, so reordering
                // ModelType's constants changes the result.
                modelParams.modelType = ordinal != 2 ? (ordinal == 4 ? ModelVariant.CUSTOM : (ordinal == 5 ? ModelVariant.BASE_DIGITAL_INK : ModelVariant.TYPE_UNKNOWN)) : ModelVariant.BASE_TRANSLATE;
                modelBuilder.value = new ModelWrapper(modelParams);
                ValueKey key = new ValueKey(modelBuilder);
                AppSettingsHelper helper = new AppSettingsHelper(9);
                helper.tertiary = params.status;
                helper.listener = params.errorCode;
                helper.context = params.failureStatus;
                helper.primary = key;
                // Download time needs a recorded begin time; a zero begin time is treated as
                // missing and only logs a warning, leaving secondary unset.
                if (params.measureDownloadTime) {
                    long e2 = timer.getBeginTime(handle);
                    if (e2 == 0) {
                        logger.warn("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        long f2 = timer.getEndTime(handle);
                        // A zero end time is replaced with the current elapsedRealtime and stored
                        // back, so later readers of the timer see the same end. For example, begin
                        // 1000 with no end and now 4500 gives end 4500 and a time of 3500.
                        if (f2 == 0) {
                            f2 = SystemClock.elapsedRealtime();
                            timer.setEndTime(handle, f2);
                        }
                        // Masking with Long.MAX_VALUE clears the sign bit, so the stored value is
                        // never negative; a difference of -1 would become Long.MAX_VALUE.
                        helper.secondary = (f2 - e2) & Long.MAX_VALUE;
                    }
                }
                // Elapsed time runs from the begin time to the current clock and neither reads nor
                // stores the end time; a zero begin time again only warns.
                if (params.measureElapsedTime) {
                    long e2 = timer.getBeginTime(handle);
                    if (e2 == 0) {
                        logger.warn("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        helper.quaternary = (SystemClock.elapsedRealtime() - e2) & Long.MAX_VALUE;
                    }
                }
                // The helper is wrapped and stored on the dispatcher's primary object before the
                // dispatcher is sent, so the sender sees every field filled above.
                soundThemeManager.builtinThemes = new SessionSnapshot(helper);
                modelDownloader.sender.send(taskDispatcher);
                break;
            }
            // Type 3 mirrors type 1 for a ModelLoader: the phase goes on the event's details, and
            // the language, when present, is passed to Preconditions3.check before it becomes the
            // request's language.
            case 3: {
                ModelLoader loader = (ModelLoader) first;
                Event event = (Event) second;
                ModelPhase phase = (ModelPhase) third;
                String originalText = (String) fourth;
                AppSettingsHelper helper = (AppSettingsHelper) event.details;
                helper.secondary = phase;
                ModelInfo info = (ModelInfo) helper.primary;
                String category = "";
                if (info != null) {
                    String language = info.language;
                    if (!StringFormatUtil.isNullOrEmpty(language)) {
                        Preconditions3.check(language);
                        category = language;
                    }
                }
                ModelRequest request = new ModelRequest();
                request.packageName = loader.packageName;
                request.appVersion = loader.appVersion;
                LanguageCollection languages;
                // This is a separate cache under the ModelLoader class lock; unlike type 1, an
                // empty locale list is not special-cased and goes to LanguageCollections.fromArray
                // with count 0.
                synchronized (ModelLoader.class) {
                    languages = ModelLoader.localeCache;
                    if (languages == null) {
                        LocaleSet locales = LocaleConfig.getLocales(Resources.getSystem().getConfiguration());
                        // Collect the language tags of the system locales, growing the array as needed.
                        Object[] tags = new Object[4];
                        int count = 0;
                        for (int index = 0; index < locales.size(); index++) {
                            Locale locale = locales.get(index);
                            DatabaseConfig unusedLogger = LocaleLogs.LOGGER;
                            String tag = locale.toLanguageTag();
                            int needed = count + 1;
                            int capacity = tags.length;
                            if (capacity < needed) {
                                int newCapacity = capacity + (capacity >> 1) + 1;
                                if (newCapacity < needed) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newCapacity = highestOneBit + highestOneBit;
                                }
                                if (newCapacity < 0) {
                                    newCapacity = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newCapacity);
                            }
                            tags[count] = tag;
                            count = needed;
                        }
                        languages = LanguageCollections.fromArray(count, tags);
                        ModelLoader.localeCache = languages;
                    }
                }
                request.languages = languages;
                request.enabled = Boolean.TRUE;
                request.language = category;
                request.apiName = originalText;
                request.instanceId = loader.instanceIdTask.isSuccessful() ? (String) loader.instanceIdTask.getResult() : loader.preferences.getInstanceId();
                request.code = 10;
                request.mode = loader.mode;
                event.request = request;
                loader.sender.send(event);
                break;
            }
            // Type 4 stores the status on the event's details and sends a payload built from the
            // model language (empty if missing) and the user input.
            case 4: {
                ModelRequester requester = (ModelRequester) first;
                ModelEvent modelEvent = (ModelEvent) second;
                ModelStatus status = (ModelStatus) third;
                String userInput = (String) fourth;
                AppSettingsHelper helper = (AppSettingsHelper) modelEvent.details;
                helper.secondary = status;
                ModelDetails info = (ModelDetails) helper.primary;
                String category = "";
                if (info != null) {
                    String language = info.language;
                    if (language != null && !language.isEmpty()) {
                        Preconditions3.check(language);
                        category = language;
                    }
                }
                modelEvent.payload = requester.createPayload(category, userInput);
                requester.sender.send(modelEvent);
                break;
            }
            // Every type other than 0 to 4 lands here. It works like type 2, but the event comes
            // from a ModelRequester, results go into a RecordBuilder, and only download time is
            // measured, not elapsed time.
            default: {
                ModelRequester requester = (ModelRequester) first;
                ModelEvent modelEvent = (ModelEvent) second;
                ModelOptions options = (ModelOptions) third;
                ModelHandle handle = (ModelHandle) fourth;
                ModelStatus status = ModelStatus.MODEL_DOWNLOAD;
                AppSettingsHelper helper = (AppSettingsHelper) modelEvent.details;
                helper.secondary = status;
                String langTag = requester.versionTask.isSuccessful() ? (String) requester.versionTask.getResult() : LanguageCodes.INSTANCE.getVersion(requester.libraryName);
                modelEvent.payload = requester.createPayload("", langTag);
                DownloadTimer timer = requester.downloadTimer;
                DatabaseConfig logger = ModelLogs.LOGGER;
                ModelType type = options.modelType;
                handle.getClass();
                MigrationStatus status2 = new MigrationStatus(5);
                ModelParams params = new ModelParams(12, false);
                params.modelName = handle.getName();
                params.source = ModelLocation.CLOUD;
                params.hash = "";
                int ordinal = type.ordinal();
                // Same ordinal mapping as type 2, into ModelOperation constants.
                params.modelType = ordinal != 2 ? (ordinal == 4 ? ModelOperation.CUSTOM : (ordinal == 5 ? ModelOperation.BASE_DIGITAL_INK : ModelOperation.TYPE_UNKNOWN)) : ModelOperation.BASE_TRANSLATE;
                status2.value = new ModelPayload(params);
                ModelHeader header = new ModelHeader(status2);
                RecordBuilder resultBuilder = new RecordBuilder(12);
                resultBuilder.status = options.status;
                resultBuilder.errorCode = options.errorCode;
                resultBuilder.failureStatus = options.failureStatus;
                resultBuilder.options = header;
                if (options.measureDownloadTime) {
                    long e2 = timer.getBeginTime(handle);
                    if (e2 == 0) {
                        logger.warn("RemoteModelUtils", "Model downloaded without its beginning time recorded.");
                    } else {
                        long f2 = timer.getEndTime(handle);
                        if (f2 == 0) {
                            f2 = SystemClock.elapsedRealtime();
                            timer.setEndTime(handle, f2);
                        }
                        resultBuilder.downloadTime = (f2 - e2) & Long.MAX_VALUE;
                    }
                }
                // The finished record is stored on the details before send, so the event carries
                // it.
                helper.quaternary = new ResultRecord(resultBuilder);
                requester.sender.send(modelEvent);
                break;
            }
        }
    }
}
