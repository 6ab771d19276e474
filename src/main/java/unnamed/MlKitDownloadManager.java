/*
 * Groups several unrelated operations that share three untyped fields; what each field holds
 * depends on the constructor used and the method called. Each method casts holder, sharedState and
 * executor to the types it needs, and provideInstance also branches on tag. The one-argument
 * constructor creates a download-future map, while the four-argument one stores caller objects.
 * The logging methods build an EventBuilder and pass it to dispatchLog, fetchInstallation posts an
 * installation registration and stores the returned tokens, and the download methods submit or
 * record futures.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class MlKitDownloadManager implements BooleanAction, InstanceProvider, AsyncAction {

    /**
     * Chooses the provideInstance branch: 2 builds an executor-bound value, and any other value
     * builds an opened storage holder.
     */
    public final int tag;

    public final Object holder;
    public final Object sharedState;
    public final Object executor;

    /**
     * Uses tag 5 and a fresh HashMap as sharedState; addDownloadFuture, called on another
     * instance, fills this map with key-to-future entries.
     */
    public MlKitDownloadManager(Executor executor) {
        this.tag = 5;
        this.holder = new ContextHolder();
        this.sharedState = new HashMap();
        this.executor = executor;
    }

    /**
     * Sets an EventWrapper around listHolder as the listener of new settings, then hands a
     * ModelDownloadTask built from them to the main-thread executor. holder must be a
     * LoggerConfig; its override string is used when present, otherwise its key is resolved
     * through DefaultResolver.
     */
    public void dispatchLog(EventBuilder listHolder, LogEventType eventType) {
        AppSettingsHelper settings = new AppSettingsHelper(11);

        settings.tertiary = ModelKind.TYPE_THICK;

        EventWrapper regFactory = new EventWrapper(listHolder);

        settings.listener = regFactory;

        TaskQueue registrar = new TaskQueue(settings);

        LoggerConfig holder = (LoggerConfig) this.holder;

        final int op = 4;
        ModelDownloadTask task = new ModelDownloadTask(
                holder,
                registrar,
                eventType,
                holder.override.isPresent() ? (String) holder.override.get() : DefaultResolver.INSTANCE.resolve(holder.key),
                op);

        MainThreadExecutor.INSTANCE.execute(task);
    }

    @Override
    public Object provideInstance() {
        switch(this.tag) {
            case(2): {
                // In this branch holder, executor and sharedState must be value providers; only
                // the AsyncValueHolder and the Executor they yield reach the result.
                AsyncValueHolder holder = (AsyncValueHolder) ((ValueProvider) this.holder).provideValue();
                ProviderConfig param1 = (ProviderConfig) ((ValueProvider) this.executor).provideValue();
                Executor executor = (Executor) ((ValueProvider) this.sharedState).provideValue();
                StateToken token = StaticState.DEFAULT;
                return new ExecutorBoundValue(holder, executor);
            }
            default: {

                // In the default branch, executor holds the ContextHolder, sharedState provides
                // the InstanceKey, and holder is the DatabaseConfig. The key suffixes both the
                // storage path and the network-monitor key.
                Context context = ((ContextHolder) this.executor).getContext();
                InstanceKey state = (InstanceKey) ((ValueProvider) this.sharedState).provideValue();

                DatabaseConfig databaseConfig = (DatabaseConfig) this.holder;
                // getClass() is a null check, so a missing config fails before any storage is
                // configured.
                databaseConfig.getClass();

                Pattern p = PathPatterns.SEGMENT;

                EventBuilder listHolder = new EventBuilder(context);
                String dbName = "";

                listHolder.setName(dbName);
                listHolder.setPath(PathFormatter.suffixed("LoggingState", state));
                Uri otherUri = listHolder.toUri();

                StorageConfigBuilder taskBuilder = StorageConfig.builder();
                taskBuilder.setUri(otherUri);
                taskBuilder.setItems(ListFactory.empty());

                taskBuilder.setFlag(false);
                NetworkClientFactory networkFactory = (NetworkClientFactory) databaseConfig.networkFactory;

                Context applicationContext = context.getApplicationContext();
                RecordBuilder builder =
                        new RecordBuilder(applicationContext, networkFactory);

                builder.monitorKey = ProtoPreferenceStore.keyWithSuffix("gms_icing_mdd_network_usage_monitor", state);

                int opcode = 27;
                OptionFlag lVar = new OptionFlag(opcode);

                builder.factory = new SoundHelper(26, lVar);

                StorageOpener opener = new StorageOpener(builder);
                taskBuilder.setOpener(opener);
                StorageConfig config = taskBuilder.build();

                RecordBuilder builder1 = (RecordBuilder) databaseConfig.recordBuilder;
                // The storage is opened by the config's own RecordBuilder, and the result is
                // checked for null before it is returned.
                AsyncValueHolder holder = builder1.open(config);

                ValueChecks.checkNotNull(holder);

                return holder;
            }
        }
    }

    /**
     * Builds an event that carries the LogContext from sharedState and the download event, then
     * dispatches it with the given type.
     */
    public void logDownloadEvent(DownloadEvent event, LogEventType eventType) {
        LogContext sharedState = (LogContext) this.sharedState;
        EventBuilder listHolder = new EventBuilder(7);
        listHolder.logContext = sharedState;

        listHolder.downloadEvent = event;

        dispatchLog(listHolder, eventType);
    }

    /**
     * Wraps this manager in a tag-4 call on key, wraps that again with the executor holder current
     * at submit time, and submits it to the queue owned by holder's component, running on
     * executor. holder must be a ContextHolder whose component is a VibrationHelper.
     */
    public PendingResult submitInProgressDownload(String key) {
        String formatter = "%s: submitting request for in-progress download future with key: %s";

        RandomSource.debug(formatter, key);

        TaggedCall wrapper = new TaggedCall(this, 4, key);

        Executor executor = (Executor) this.executor;

        ContextHolder contextHolder = (ContextHolder) this.holder;

        VibrationHelper helper = (VibrationHelper) contextHolder.component;

        TaskQueue future = (TaskQueue) helper.queue;

        int traceLevel = TraceConfig.level;

        ExecutorHolder executorHolder = ExecutorHolders.current();

        TaggedCall scheduled = new TaggedCall(executorHolder, 1, wrapper);

        future.getClass();

        executor.getClass();

        SoundHelper newFuture = new SoundHelper(future, scheduled);

        return future.submit(newFuture, executor);
    }

    /**
     * Records the time since startTimeMs on the translate-load timer and logs a translator load
     * event; startTimeMs must come from SystemClock.elapsedRealtime, the clock used here.
     */
    public void logLoadLatency(long startTimeMs, Exception exception) {
        long elapsedRealtime = SystemClock.elapsedRealtime();

        long elapsedMs = elapsedRealtime - startTimeMs;

        LatencyTimers.timer("translate-load").record(elapsedMs);
        StyledAttributes attrs = new StyledAttributes(28, false);

        // Masking with Long.MAX_VALUE clears the sign bit, so the stored value is never negative:
        // -1 becomes Long.MAX_VALUE, while 250 stays 250.
        attrs.elapsed = Long.MAX_VALUE & elapsedMs;

        if (exception != null) {
            attrs.status = Status2.UNKNOWN_ERROR;
        }

        LatencyInfo loadLatencyInfo = new LatencyInfo(attrs);

        EventBuilder listHolder = new EventBuilder(7);
        LogContext sharedState = (LogContext) this.sharedState;
        listHolder.logContext = sharedState;

        listHolder.latencyInfo = loadLatencyInfo;

        // An error code is copied only when the exception's cause is a ModelLoadException; other
        // exceptions leave just the unknown-error status.
        if (exception != null) {
            Throwable cause = exception.getCause();

            if (cause instanceof ModelLoadException) {
                ModelLoadException cause2 = (ModelLoadException) exception.getCause();
                listHolder.errorCode = cause2.errorCode;
            }
        }

        dispatchLog(listHolder, LogEventType.ON_DEVICE_TRANSLATOR_LOAD);
    }


    /**
     * Posts the installation id with the API-key header to the installations URL and parses the
     * JSON reply. On success it stores the id, refresh token, auth token and absolute expiry on
     * the client and returns true. A null response returns false. Malformed JSON and missing or
     * mistyped fields each complete the completer with their own result and return false. Once the
     * request is sent, the finally block logs the trace, including on the early return.
     */
    @Override
    public boolean fetchInstallation() {
        InstallationsClient client = (InstallationsClient) this.holder;
        InstallationId id = (InstallationId) this.executor;
        RequestTrace trace = (RequestTrace) this.sharedState;

        ResultCompleter completer = trace.completer;

        TraceLogger logger = client.logger;

        String base = client.baseUrl + "/projects/" + "PROJECT_NUMBER" + "/installations";
        ApiConfig config = client.config;
        config.getClass();

        String key = config.apiKey;

        key.getClass();

        String name = "x-goog-api-key";
        HeaderChecks.checkName(name);

        String value = key;
        // The header value is validated as given, but the trimmed key is what gets added.
        HeaderChecks.checkValue(value, name);

        ArrayList headers = new ArrayList(20);
        headers.add(name);

        String trimmed = StringHelper.trimWhitespace(key).toString();
        headers.add(trimmed);
        String[] array = (String[]) headers.toArray(new String[0]);
        HeaderList headers1 = new HeaderList(array);

        String postBody = StringConcat.join("", id.value,
                "', appId: '" + "APP_ID" + "', authVersion: 'FIS_v2', sdkVersion: 'o:a:mlkit:1.0.0'}");

        // Captured before the request, so the token expiry is counted from send time.
        long msSinceEpoch = System.currentTimeMillis();
        RequestTrace trace1 = new RequestTrace();

        trace1.start();

        String response1 = client.post(headers1, base, postBody, trace, trace1);

        trace1.stop();

        boolean flag;
        try {
            if (response1 == null) {
                flag = false;
            } else {
                JsonObjectNode object;
                try {
                    object = JsonParsing.parse(response1).asObject();
                } catch (IllegalStateException | NullPointerException | JsonSyntaxError parseError) {
                    Log.e("MLKitFbInstsRestClient", "Error parsing JSON object returned from <" + base + ">:\n" + response1, parseError);
                    RpcResult resultState = RpcResult.RPC_RETURNED_MALFORMED_RESULT;
                    trace1.setResult(resultState);
                    completer.complete(resultState);
                    return false;
                }

                try {
                    String name3 = object.get("name").asString();
                    InstallationId id2 = new InstallationId(object.get("").asString());
                    String refreshToken = object.get("refreshToken").asString();
                    JsonObjectNode properties = (JsonObjectNode) object.members.get("authToken");
                    String token = properties.get("token").asString();
                    String expiresIn = properties.get("expiresIn").asString();

                    // expiresIn is read as whole seconds: "3600" with a send time of 1000000 ms
                    // gives 1000000 + 3600000 = 4600000 ms since the epoch.
                    long expiresInMs = (Long.parseLong(expiresIn.replaceFirst("", "")) * 1000L) + msSinceEpoch;

                    String name2 = "MLKitFbInstsRestClient";
                    Log.i(name2, "installation name: " + name3);
                    Log.d(name2, "" + id2.value);
                    Log.d(name2, "refresh_token: [redacted]");
                    Log.d(name2, "auth token: [redacted]");
                    Log.d(name2, "auth token expires in: " + expiresIn);
                    Log.d(name2, "auth token expiry: " + expiresInMs);

                    InstallationTokens iidState = new InstallationTokens(id2, refreshToken, token, expiresInMs);
                    // The client's state is replaced only after every field has been read, so a
                    // partial reply leaves it unchanged.
                    client.installationState = iidState;

                    flag = true;
                } catch (IllegalStateException | NullPointerException | ClassCastException traversalError) {
                    Log.e("MLKitFbInstsRestClient", "Error traversing JSON object returned from url <" + base + "" + response1 + "\nparsed json:\n" + object.toString(), traversalError);
                    RpcResult resultState2 = RpcResult.RPC_RETURNED_INVALID_RESULT;
                    trace1.setResult(resultState2);
                    completer.complete(resultState2);
                    flag = false;
                }
            }
        } finally {
            logger.logTrace(LogEventType.INSTALLATION_ID_FIS_CREATE_INSTALLATION, trace1);
        }

        return flag;
    }


    /**
     * object becomes holder, object2 becomes executor and object3 becomes sharedState, so the
     * argument order differs from the field order. For addDownloadFuture, object is the manager
     * that owns the map, object2 is the key and object3 is the future.
     */
    public MlKitDownloadManager(Object object, Object object2, Object object3, int n) {
        this.tag = n;
        this.holder = object;
        this.sharedState = object3;
        this.executor = object2;
    }

    /**
     * Puts the future under its key in the owning manager's map, replacing any future already
     * stored for that key. A failure is logged and returned as a failed result; success returns
     * the shared empty result.
     */
    public PendingResult addDownloadFuture() {
        String key = (String) this.executor;

        MlKitDownloadManager manager = (MlKitDownloadManager) this.holder;

        DownloadFuture result = (DownloadFuture) this.sharedState;

        try {
            HashMap index = (HashMap) manager.sharedState;

            int size = index.size();
            Object value = index.put(key, result);
        } catch (Exception e) {
            RandomSource.error(e, "%s: Failed to add download future (%s) to map", "DownloadFutureMap", key);
            return ResultFactory.failure(e);
        }
        return ImmediateResult.EMPTY;
    }
}
