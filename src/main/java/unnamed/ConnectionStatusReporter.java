/*
 * Builds and posts an invocation telemetry report when an API task completes. onResult checks, in
 * order, that reporting is on, that any global telemetry config allows invocation telemetry, that
 * a connection exists for the stored key and that its bound client has the expected client type; a
 * failed check drops the report silently. It then merges defaults, the global config and, for a
 * connected client, the per-connection config chosen by findRateLimitConfig. Finally it maps the
 * task outcome to codes and sends an InvocationReport to the client's handler as message 18.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

/**
 * Reports method invocation telemetry when an API call completes.
 */
public final class ConnectionStatusReporter implements CompletionListener {

  public final ApiManager client;
  public final int clientId;
  public final TripleKey apiKey;
  public final long timeoutMs;
  /**
   * Must come from SystemClock.elapsedRealtime, because the elapsed time is measured against that
   * clock.
   */
  public final long startTimeMs;

  public ConnectionStatusReporter(ApiManager client, int clientId,
      TripleKey apiKey, long timeoutMs, long startTimeMs) {
    this.client = client;
    this.clientId = clientId;
    this.apiKey = apiKey;
    this.timeoutMs = timeoutMs;
    this.startTimeMs = startTimeMs;
  }

  @Override
  public final void onResult(TaskSource task) {
    if (!client.isReportingEnabled()) {
      return;
    }
    TelemetryConfig config = (TelemetryConfig) TelemetryConfigManager.getInstance().config;
    if (config != null && !config.invocationTelemetryEnabled) {
      return;
    }

    ApiConnection apiInstance = (ApiConnection) client.apis.get(apiKey);
    if (apiInstance == null) {
      return;
    }
    ApiClient apiBase = apiInstance.boundClient;
    if (!(apiBase instanceof com.google.android.gms.common.internal.a)) {
      return;
    }

    com.google.android.gms.common.internal.a apiClient =
        (com.google.android.gms.common.internal.a) apiBase;

    // Read the telemetry configuration, falling back to defaults.
    boolean recordClientMetrics = timeoutMs > 0;
    int initialBackoffMs = 5000;
    int retryAttempts = 100;
    int total58Limit = 0;

    if (config != null) {
      recordClientMetrics &= config.timingTelemetryEnabled;
      initialBackoffMs = config.batchPeriodMs;
      retryAttempts = config.maxBatchSize;
      total58Limit = config.version;
      ConnectionDetails connection = apiClient.u;
      if (connection != null && !apiClient.d()) {
        // A null result means the per-connection config rejects this client id or its budget is
        // used up, and the whole report is skipped.
        ConnectionTelemetryConfig rateLimitsConfig = findRateLimitConfig(apiInstance, apiClient, clientId);
        if (rateLimitsConfig == null) {
          return;
        }
        recordClientMetrics = rateLimitsConfig.timingTelemetryEnabled && timeoutMs > 0;
        retryAttempts = rateLimitsConfig.maxInvocations;
      }
    }

    // Analyze a task to extract a statusCode
    int statusCode;
    int remoteSide58 = 0;
    // Outcome codes: success gives 0, cancellation 100, a StatusException its status code plus the
    // connection error code when present, anything else 101; -1 marks no remote code.
    if (task.isSuccessful()) {
      // Success.
      statusCode = 0;
    } else if (task.canceled) {
      // Cancellation.
      statusCode = 100;
      remoteSide58 = -1;
    } else {
      Exception exception = task.getException();
      if (exception instanceof StatusException) {
        Status status = ((StatusException) exception).status;
        statusCode = status.e;
        ConnectionOutcome connectionResult = status.h;
        if (connectionResult != null) {
          remoteSide58 = connectionResult.errorCode;
        } else {
          remoteSide58 = -1;
        }
      } else {
        statusCode = 101;
        remoteSide58 = -1;
      }
    }
    long actualTimeoutReported = 0;
    long startTimeReported = 0;
    int elapsedRealtimeMs = -1;
    if (recordClientMetrics) {
      actualTimeoutReported = this.timeoutMs;
      startTimeReported = System.currentTimeMillis();
      // The difference is cast to int, so durations above Integer.MAX_VALUE milliseconds wrap.
      elapsedRealtimeMs =
          (int)
              (SystemClock.elapsedRealtime() - this.startTimeMs);
    }

    InvocationRecord protoTrace =
        new InvocationRecord(
            clientId,
            statusCode,
            remoteSide58,
            actualTimeoutReported,
            startTimeReported,
            null,
            null,
            apiClient.p,
            elapsedRealtimeMs);

    InvocationReport message =
        new InvocationReport(
            protoTrace, total58Limit, initialBackoffMs, retryAttempts);
    Handler handler = client.handler;
    handler.sendMessage(handler.obtainMessage(18, message));
  }

  /**
   * Returns the per-connection config only when it enables invocation telemetry, admits the client
   * id and the connection's loggedInvocations is still below maxInvocations; for example with
   * maxInvocations 10 and 10 logged, the result is null.
   */
  public static ConnectionTelemetryConfig findRateLimitConfig(
      ApiConnection apiInstance,
      com.google.android.gms.common.internal.a apiClient,
      int clientId) {
    ConnectionDetails connection = apiClient.u;
    ConnectionTelemetryConfig rateLimitsConfig = connection == null ? null : connection.telemetryConfig;
    if (rateLimitsConfig == null || !rateLimitsConfig.invocationTelemetryEnabled) {
      return null;
    }

    boolean canLogApi = true;
    int blockedApisLength;
    int[] blockedApis = rateLimitsConfig.includedMethodKeys;
    // A non-null includedMethodKeys acts as an allow-list and takes precedence; excludedMethodKeys
    // is consulted only when it is null, as a deny-list.
    if (blockedApis != null) {
      // The client id must be listed.
      canLogApi = false;
      blockedApisLength = blockedApis.length;
      for (int i = 0; i < blockedApisLength; i++) {
        if (blockedApis[i] == clientId) {
          canLogApi = true;
          break;
        }
      }
    } else {
      // The client id must not be listed.
      int[] allowedApis = rateLimitsConfig.excludedMethodKeys;
      if (allowedApis != null) {
        blockedApisLength = allowedApis.length;
        for (int i = 0; i < blockedApisLength; i++) {
          if (allowedApis[i] == clientId) {
            canLogApi = false;
            break;
          }
        }
      }
    }
    if (canLogApi) {
      int callInFlight = apiInstance.loggedInvocations;
      if (callInFlight < rateLimitsConfig.maxInvocations) {
        return rateLimitsConfig;
      }
    }
    return null;
  }
}
