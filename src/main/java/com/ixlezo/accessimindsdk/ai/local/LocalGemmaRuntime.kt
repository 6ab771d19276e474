/*
 * Gives Java callers static entry points to list, download, import and delete on-device models and
 * to run prompts against the preferred one, by delegating to the LocalModelManager reached through
 * the application context. initialize must run first in the SDK host process, because
 * executeSelected, selectedFileAvailable and cancel read the stored context; the other calls take
 * their own Context. Cancellation uses an epoch counter: each request captures it on entry, cancel
 * bumps it, and a changed value is checked before, during and after generation and again on the
 * main thread before the callback fires. Listeners are wrapped once per Runnable so the same
 * wrapper can later be removed.
 */
package com.ixlezo.accessimindsdk.ai.local

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import com.ixlezo.accessimind.ai.OfflineGemmaEngine
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication
import com.ixlezo.accessimindsdk.ai.AccessiMindAiSettings
import com.ixlezo.accessimindsdk.ai.AiRequestHandle
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Bridge to the on-device model managed by [LocalModelManager].
 *
 * Generation runs off the main thread on a single-thread executor. Failures are reported as
 * [OfflineGemmaEngine.ModelUnavailableException]; cancellation stays distinguishable as
 * [LocalLlmCancelledException].
 */
internal object LocalGemmaRuntime {

    /**
     * Application context saved by initialize. It is volatile because the worker thread and the
     * main thread both read it. While it is null, owner() throws local_settings_unavailable and
     * selectedFileAvailable returns false.
     */
    @Volatile private var context: Context? = null
    /**
     * Posts results of asynchronous requests back onto the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Zero core threads plus a SynchronousQueue leaves no waiting line. A second request that
     * arrives while the one worker is busy is rejected with RejectedExecutionException, which
     * executeAsyncCancellable turns into local_model_busy. An idle worker ends after 30 seconds,
     * and daemon threads do not keep the process alive.
     */
    private val inference = ThreadPoolExecutor(
        0,
        /* maximumPoolSize = */ 1,
        30L,
        TimeUnit.SECONDS,
        SynchronousQueue(),
        ThreadFactory { runnable ->
            Thread(runnable, "AccessiMind-local-model").apply { isDaemon = true }
        },
    )
    /**
     * Maps each caller Runnable to the one lambda handed to the manager, so removeListener can
     * give the manager the same instance that addListener registered.
     */
    private val observers = ConcurrentHashMap<Runnable, () -> Unit>()
    /**
     * Bumped by cancel(). A request counts as cancelled once this differs from the value it
     * captured at start.
     */
    private val cancellationEpoch = AtomicLong()

    @JvmStatic
    fun initialize(owner: Context) {
        // Outside the SDK host process this throws IllegalStateException and leaves context null.
        check(AccessiMindSdkApplication.isSdkHostProcess(owner)) {
            "Local model host configuration is unavailable in this process"
        }
        context = owner.applicationContext
    }

    @JvmStatic
    fun choices(owner: Context): Array<ModelChoice> {
        val manager = manager(owner)
        val safe = AccessiMindAiSettings.preferences(owner)
        val configuredId = configuredModelId(owner)
        val selected = manager.preferredModel()
        // Copies the catalog so the preferred model can be inserted without touching the manager's
        // list.
        val catalog = ArrayList(manager.availableModels())
        // A preferred model that is missing from the catalog is put first, so the current setting
        // still appears.
        if (selected != null && selected !in catalog) catalog.add(0, selected)
        val visible = catalog.map { model ->
            val installed = manager.store.isInstalled(model)
            // A model is supported when the device check returns OK, or when it fails only on RAM
            // and memory limits are set to be ignored.
            val supported = manager.support(model).let { support ->
                support == OnDeviceAiSettings.Support.OK
                    || support == OnDeviceAiSettings.Support.NOT_ENOUGH_RAM
                    && OnDeviceAiSettings.ignoreMemoryLimits(safe)
            }
            ModelChoice(
                id = if (model == selected) configuredId else model.id,
                name = model.name + if (model.experimental) {
                    LocalModelText.choose(owner, " (deneysel)", " (experimental)")
                } else {
                    ""
                },
                description = Formatter.formatShortFileSize(owner, model.sizeBytes) +
                    " · " + model.license,
                supported = supported,
                installed = installed,
            )
        }.toMutableList()
        // When preferredModel() returns null, a first entry labelled as an unsupported legacy
        // model is added. It shows the raw configured id and is marked unsupported and not
        // installed.
        if (selected == null) {
            visible.add(
                0,
                ModelChoice(
                    id = configuredId,
                    name = LocalModelText.choose(
                        owner,
                        "Desteklenmeyen eski model: ",
                        "Unsupported legacy model: ",
                    ) + configuredId,
                    description = LocalModelText.choose(
                        owner,
                        "Desteklenen bir model seçin.",
                        "Choose a supported model.",
                    ),
                    supported = false,
                    installed = false,
                ),
            )
        }
        return visible.toTypedArray()
    }

    @JvmStatic
    fun configuredModelId(owner: Context): String =
        AccessiMindAiSettings.preferences(owner).getString(
            "accessimind.ai.gemma.model",
            "gemma-4-e2b-offline",
        ) ?: "gemma-4-e2b-offline"

    @JvmStatic
    fun selectedFileAvailable(): Boolean {
        val owner = context ?: return false
        val manager = manager(owner)
        val model = manager.preferredModel() ?: return false
        val support = manager.support(model)
        val installed = manager.store.isInstalled(model)
        // Uses the same rule as choices: the model must be installed, and its support must be OK,
        // or NOT_ENOUGH_RAM with memory limits ignored. Any other support value gives false.
        return installed && when (support) {
            OnDeviceAiSettings.Support.OK -> true
            OnDeviceAiSettings.Support.NOT_ENOUGH_RAM ->
                OnDeviceAiSettings.ignoreMemoryLimits(AccessiMindAiSettings.preferences(owner))
            else -> false
        }
    }

    @JvmStatic
    fun downloading(owner: Context): Boolean =
        manager(owner).state is LocalModelManager.State.Downloading

    @JvmStatic
    fun busy(owner: Context): Boolean =
        manager(owner).state.let {
            // A running download and an import both count as busy.
            it is LocalModelManager.State.Downloading ||
                it == LocalModelManager.State.Importing
        }

    @JvmStatic
    fun download(owner: Context) {
        val model = manager(owner).preferredModel()
        // Throws IllegalStateException when the configured id maps to no model.
        if (model != null) manager(owner).startDownload(model) else error("Selected model is unsupported")
    }

    @JvmStatic
    fun importFile(owner: Context, uri: Uri, done: Runnable) {
        manager(owner).importFrom(uri) { done.run() }
    }

    @JvmStatic
    fun deleteSelected(owner: Context) {
        // Deletion is refused with IllegalStateException while a download or import is running,
        // and also when no model is resolved.
        if (!busy(owner)) {
            val model = manager(owner).preferredModel()
            if (model != null) manager(owner).delete(model) else error("Selected model is unsupported")
        } else {
            error("A model operation is already running")
        }
    }

    @JvmStatic
    fun stopDownload(owner: Context) {
        manager(owner).cancelDownload()
    }

    @JvmStatic
    fun description(owner: Context): String {
        val manager = manager(owner)
        // The manager state is reported first. The preferred model is described only when the
        // state is not downloading, importing or failed.
        return when (val state = manager.state) {
            is LocalModelManager.State.Downloading ->
                "${state.model.name}: ${
                    Formatter.formatShortFileSize(owner, state.bytes)
                } / ${Formatter.formatShortFileSize(owner, state.model.sizeBytes)}"
            LocalModelManager.State.Importing ->
                LocalModelText.choose(
                    owner,
                    "Model içe aktarılıyor ve doğrulanıyor…",
                    "Importing and verifying model…",
                )
            is LocalModelManager.State.Failed ->
                LocalModelText.choose(
                    owner,
                    "Model işlemi tamamlanamadı: ",
                    "Model operation failed: ",
                ) + state.failure.name
            else -> {
                val model = manager.preferredModel()
                when {
                    model == null -> LocalModelText.choose(
                        owner,
                        "Seçili eski model desteklenmiyor. Bir model seçin.",
                        "The selected legacy model is unsupported. Choose a model.",
                    )
                    // Only UNSUPPORTED_CPU gets its own message here; NOT_ENOUGH_RAM falls through
                    // to the install status.
                    manager.support(model) == OnDeviceAiSettings.Support.UNSUPPORTED_CPU ->
                        LocalModelText.choose(
                            owner,
                            "Bu cihazın işlemci mimarisi desteklenmiyor.",
                            "This device's processor architecture is unsupported.",
                        )
                    manager.store.isInstalled(model) -> model.name + LocalModelText.choose(
                        owner,
                        ": dosya kurulu; ilk kullanımda doğrulanır.",
                        ": file installed; verified on first use.",
                    )
                    else -> model.name + LocalModelText.choose(
                        owner,
                        ": kurulu değil. İndirin veya içe aktarın.",
                        ": not installed. Download or import it.",
                    )
                }
            }
        }
    }

    @JvmStatic
    fun setTimeoutSeconds(owner: Context, seconds: Int) {
        // Values outside the fixed choices throw IllegalArgumentException before anything is
        // stored.
        require(seconds in OnDeviceAiSettings.TIMEOUT_CHOICES_SECONDS)
        OnDeviceAiSettings.setTimeoutSeconds(AccessiMindAiSettings.preferences(owner), seconds)
    }

    @JvmStatic
    fun timeoutSeconds(owner: Context): Int =
        OnDeviceAiSettings.timeoutSeconds(AccessiMindAiSettings.preferences(owner))

    @JvmStatic
    fun setUseGpu(owner: Context, enabled: Boolean) {
        OnDeviceAiSettings.setUseGpu(AccessiMindAiSettings.preferences(owner), enabled)
    }

    @JvmStatic
    fun useGpu(owner: Context): Boolean =
        OnDeviceAiSettings.useGpu(AccessiMindAiSettings.preferences(owner))

    /** Current local model generation counter. */
    @JvmStatic
    fun generation(): Long = LocalModelGeneration.value()

    @JvmStatic
    fun addListener(owner: Context, listener: Runnable) {
        // computeIfAbsent returns the existing wrapper for a Runnable that is already registered,
        // so the manager receives the same instance again rather than a second wrapper.
        val adapter = observers.computeIfAbsent(listener) { _ ->
            { listener.run() }
        }
        manager(owner).addListener(adapter)
    }

    @JvmStatic
    fun removeListener(owner: Context, listener: Runnable) {
        // Only a Runnable added earlier is removed from the manager; unknown ones are ignored.
        observers.remove(listener)?.let { manager(owner).removeListener(it) }
    }

    @JvmStatic
    fun cancel() {
        // Bumping the epoch first marks every request that started earlier as cancelled, including
        // one that has not reached generation yet. The active model call is then told to stop.
        // With no context, only the epoch changes.
        cancellationEpoch.incrementAndGet()
        context?.let { manager(it).currentLlm()?.cancel() }
    }

    @JvmStatic
    @Throws(LocalLlmCancelledException::class)
    fun executeSync(system: String?, text: String?, jpeg: ByteArray?): String =
        executeSelected(system, text, jpeg, cancellationEpoch.get())

    @JvmStatic
    fun executeAsync(
        system: String?,
        text: String?,
        jpeg: ByteArray?,
        callback: OfflineGemmaEngine.GemmaCallback?,
    ) = executeAsyncCancellable(system, text, jpeg, callback, null)

    @JvmStatic
    fun executeAsyncCancellable(
        system: String?,
        text: String?,
        jpeg: ByteArray?,
        callback: OfflineGemmaEngine.GemmaCallback?,
        request: AiRequestHandle?,
    ) {
        // The epoch is captured before submission, so a cancel() made before the worker starts the
        // task is still detected.
        val epoch = cancellationEpoch.get()
        try {
            inference.execute {
                val outcome = try {
                    // Skips generation entirely when a cancel happened before the worker picked up
                    // the task.
                    if (epoch != cancellationEpoch.get()) throw LocalLlmCancelledException()
                    Result.success(executeSelected(system, text, jpeg, epoch, request))
                } catch (error: Exception) {
                    Result.failure(error)
                }
                // Success, failure and cancellation all reach the callback on the main thread.
                main.post {
                    // A result that arrives after cancel() or a cancelled request is reported as cancelled.
                    if (epoch == cancellationEpoch.get() && request?.isCancelled() != true) {
                        // The cast back to Exception holds because only Exceptions are wrapped as
                        // failures above.
                        outcome.fold(
                            onSuccess = { callback?.onSuccess(it) },
                            onFailure = { callback?.onError(it as Exception) },
                        )
                    } else {
                        callback?.onError(LocalLlmCancelledException())
                    }
                }
            }
        } catch (error: RejectedExecutionException) {
            // The rejection is thrown synchronously by execute when the single worker is busy. The
            // busy error is still delivered on the main thread, like other results.
            main.post { reportBusy(callback, error) }
        }
    }

    @Throws(LocalLlmCancelledException::class)
    private fun executeSelected(
        system: String?,
        text: String?,
        jpeg: ByteArray?,
        expectedEpoch: Long,
        request: AiRequestHandle? = null,
    ): String {
        // Generation blocks, so a call on the main looper throws IllegalStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            error("Local inference must run off the UI thread")
        }
        val owner = owner()
        val manager = manager(owner)
        // Checks run in this order: unknown model, device not allowed, model not installed. Each
        // one maps to its own ModelUnavailableException code.
        val model = manager.preferredModel()
            ?: throw OfflineGemmaEngine.ModelUnavailableException(
                "local_model_unsupported",
                "The selected local model is not recognized. Choose a supported model in Central AI Settings.",
                null,
            )
        val safe = AccessiMindAiSettings.preferences(owner)
        val support = manager.support(model)
        // Allowed unless the CPU is unsupported, or RAM is short and memory limits are not
        // ignored. Any other Support value passes.
        val deviceAllowed = support != OnDeviceAiSettings.Support.UNSUPPORTED_CPU &&
            (support != OnDeviceAiSettings.Support.NOT_ENOUGH_RAM ||
                OnDeviceAiSettings.ignoreMemoryLimits(safe))
        if (!deviceAllowed) {
            throw OfflineGemmaEngine.ModelUnavailableException(
                "local_model_device_unsupported",
                "The selected model does not fit this device's supported architecture or memory.",
                null,
            )
        }
        val gemma = manager.llm() ?: throw OfflineGemmaEngine.ModelUnavailableException(
            "local_model_not_installed",
            "The selected model is not installed. Download or import it in Central AI Settings.",
            null,
        )
        // Checked again just before generation begins, after the model lookup.
        if (expectedEpoch != cancellationEpoch.get() || request?.isCancelled() == true) throw LocalLlmCancelledException()
        // The lambda is passed as the cancellation check and returns true once the epoch has moved
        // or the request is cancelled.
        val raw = (gemma as RemoteLocalLlm).generateWithSystemCancellable(
            system,
            text.orEmpty(),
            jpeg,
            {
                expectedEpoch != cancellationEpoch.get() || request?.isCancelled() == true
            },
            request,
        )
        // Output that finishes after a cancel is discarded and reported as cancelled instead of
        // returned.
        if (expectedEpoch != cancellationEpoch.get() || request?.isCancelled() == true) {
            throw LocalLlmCancelledException()
        }
        // Whitespace-only output counts as empty and becomes local_model_empty with an IOException
        // cause.
        if (raw.isBlank()) {
            throw OfflineGemmaEngine.ModelUnavailableException(
                "local_model_empty",
                "The local model returned no answer.",
                IOException("Empty model output"),
            )
        }
        return raw
    }

    /** Reports a request the busy executor turned away. */
    @JvmStatic
    fun notifyRejected(callback: OfflineGemmaEngine.GemmaCallback?, error: RejectedExecutionException) =
        reportBusy(callback, error)

    /**
     * Calls the callback on the current thread, with the rejection as the cause of a
     * local_model_busy error.
     */
    private fun reportBusy(callback: OfflineGemmaEngine.GemmaCallback?, error: RejectedExecutionException) {
        callback?.onError(
            OfflineGemmaEngine.ModelUnavailableException(
                "local_model_busy",
                "The local model is busy. Try again when the current request finishes.",
                error,
            ),
        )
    }

    /**
     * Always resolves the manager through the application context of whatever Context is passed.
     */
    private fun manager(owner: Context): LocalModelManager = LocalModelManager.get(owner.applicationContext)

    /**
     * Throws local_settings_unavailable when initialize has not run in this process.
     */
    private fun owner(): Context =
        context ?: throw OfflineGemmaEngine.ModelUnavailableException(
            "local_settings_unavailable",
            "AccessiMind local model settings are not initialized",
            null,
        )

    /**
     * One entry of the model list that choices returns; supported and installed are computed when
     * the list is built.
     */
    internal class ModelChoice(
        val id: String,
        val name: String,
        val description: String,
        val supported: Boolean,
        val installed: Boolean,
    ) {
        // The display text is the name alone, without the description.
        override fun toString(): String = name
    }

}
