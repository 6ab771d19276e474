package com.ixlezo.accessimindsdk.ai.local

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Owns the on-device model files: which model is chosen, whether it is installed, and the one
 * download, import or delete that may run at a time. Listeners hear every state change on the
 * main thread.
 */
internal class LocalModelManager private constructor(private val context: Context) {

    sealed class State {
        data object Idle : State()
        data class Downloading(val model: LocalModel, val bytes: Long) : State()
        data object Importing : State()
        data class Failed(val failure: ModelFiles.Failure) : State()
    }

    /** Model files sit directly in filesDir/models. */
    class Store(private val directory: File) {
        fun file(model: LocalModel): File = File(directory, model.localFileName)

        /** Only a file of the model's full size counts; a model of unknown size never does. */
        fun isInstalled(model: LocalModel): Boolean =
            model.sizeBytes > 0L && file(model).let { it.isFile && it.length() == model.sizeBytes }
    }

    val store = Store(File(context.filesDir, "models"))

    @Volatile
    var state: State = State.Idle
        private set

    private val main = Handler(Looper.getMainLooper())
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "local-model-files").apply { isDaemon = true } }
    private val listeners = CopyOnWriteArrayList<() -> Unit>()
    @Volatile private var stopRequested = false
    @Volatile private var paused = false
    @Volatile private var remote: RemoteLocalLlm? = null

    fun availableModels(): List<LocalModel> = LocalModel.entries

    /** Null when the stored id names no known model (for example a legacy one). */
    fun preferredModel(): LocalModel? {
        val id = LocalGemmaRuntime.configuredModelId(context)
        return LocalModel.entries.find { it.id == id }
    }

    fun support(model: LocalModel): OnDeviceAiSettings.Support = OnDeviceAiSettings.support(context, model)

    fun addListener(listener: () -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    /** The model client already created, if any; it is not created here. */
    fun currentLlm(): LocalLlm? = remote

    /** The client for the preferred model, or null when that model is not installed. */
    @Synchronized
    fun llm(): LocalLlm? {
        val model = preferredModel() ?: return null
        if (!store.isInstalled(model)) return null
        val current = remote
        if (current != null && current.model == model) return current
        current?.close()
        return RemoteLocalLlm(context, model, store.file(model)).also { remote = it }
    }

    fun startDownload(model: LocalModel) {
        if (busy()) error("A model operation is already running")
        stopRequested = false
        paused = false
        setState(State.Downloading(model, 0L))
        ModelDownloadService.start(context)
        worker.execute {
            val result = try {
                ModelDownloader().download(
                    model.url,
                    store.file(model),
                    model.sizeBytes,
                    model.sha256,
                    onProgress = { bytes -> setState(State.Downloading(model, bytes)) },
                    isCancelled = { stopRequested },
                )
            } catch (e: Exception) {
                // For example a malformed address: the download ends as a network failure.
                ModelDownloader.Result.Failed(ModelFiles.Failure.NETWORK)
            }
            changed()
            setState(
                when (result) {
                    ModelDownloader.Result.Done -> State.Idle
                    ModelDownloader.Result.Cancelled ->
                        if (paused) State.Failed(ModelFiles.Failure.TIME_LIMIT) else State.Idle
                    is ModelDownloader.Result.Failed -> State.Failed(result.failure)
                },
            )
        }
    }

    /** Stops the download but keeps its part file; the state then tells that Android paused it. */
    fun pauseDownload() {
        paused = true
        stopRequested = true
    }

    fun cancelDownload() {
        stopRequested = true
    }

    /** Copies the picked file in as the preferred model; it is installed only if it verifies. */
    fun importFrom(uri: Uri, done: () -> Unit) {
        val model = preferredModel() ?: error("Selected model is unsupported")
        if (busy()) error("A model operation is already running")
        setState(State.Importing)
        worker.execute {
            val target = store.file(model)
            val part = ModelFiles.partFile(target)
            val failure = try {
                target.parentFile?.mkdirs()
                val input = context.contentResolver.openInputStream(uri) ?: throw IOException("No input")
                input.use { source -> part.outputStream().use { source.copyTo(it) } }
                ModelFiles.verifyAndInstall(part, target, model.sizeBytes, model.sha256)
            } catch (e: IOException) {
                part.delete()
                ModelFiles.Failure.IO
            }
            changed()
            setState(if (failure == null) State.Idle else State.Failed(failure))
            main.post(done)
        }
    }

    fun delete(model: LocalModel) {
        synchronized(this) {
            remote?.close()
            remote = null
        }
        store.file(model).delete()
        ModelFiles.partFile(store.file(model)).delete()
        changed()
        setState(State.Idle)
    }

    private fun busy(): Boolean = state.let { it is State.Downloading || it == State.Importing }

    /** The installed model changed: a running client is dropped and the generation moves on. */
    private fun changed() {
        synchronized(this) {
            remote?.close()
            remote = null
        }
        LocalModelGeneration.bump()
    }

    private fun setState(newState: State) {
        state = newState
        main.post { listeners.forEach { it() } }
    }

    companion object {
        @Volatile private var instance: LocalModelManager? = null

        @JvmStatic
        fun get(context: Context): LocalModelManager =
            instance ?: synchronized(this) {
                instance ?: LocalModelManager(context.applicationContext).also { instance = it }
            }
    }
}
