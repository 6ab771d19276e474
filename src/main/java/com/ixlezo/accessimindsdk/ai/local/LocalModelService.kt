/*
 * Runs generation requests that arrive as Messages on a per-instance IPC thread, hands each one to
 * a single shared worker thread, and sends back a reply Message tagged with the request id. The
 * loaded model, its Config, the set of verified hashes and the instance count all live in the
 * companion, so every instance shares one model. llmFor reuses that model while the Config matches
 * and otherwise closes and reloads it. MSG_CANCEL, onDestroy and the checks inside generate all
 * consult RequestCancellation, and llm.cancel() interrupts a generation that is already running.
 */
package com.ixlezo.accessimindsdk.ai.local

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import java.io.File
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs on-device model inference in its own service. Requests and answers travel over a
 * [Messenger]; one loaded model is shared by all instances and released once none is left.
 */
class LocalModelService : Service() {

    /**
     * Tracks the running request id and which ids are cancelled; generate marks the start and
     * finish of each request around its work.
     */
    private val requests = RequestCancellation()

    private lateinit var ipcThread: HandlerThread
    private lateinit var messenger: Messenger

    override fun onCreate() {
        super.onCreate()
        instances.incrementAndGet()
        // Incoming messages are handled on this thread, so handle only copies the request and
        // queues it, and the work itself runs on the shared worker.
        ipcThread = HandlerThread("on-device-ai-ipc").apply { start() }
        messenger = Messenger(Handler(ipcThread.looper) { msg -> handle(msg); true })
    }

    override fun onBind(intent: Intent): IBinder = messenger.binder

    override fun onDestroy() {
        val runningId = requests.runningId
        // A runningId of 0 is treated as nothing running, and the model is interrupted only when
        // cancel accepts the id.
        if (runningId != 0 && requests.cancel(runningId)) llm?.cancel()
        instances.decrementAndGet()
        // Release the model on the worker once no service instance can use it any more.
        worker.execute {
            if (instances.get() == 0) {
                llm?.close()
                llm = null
                llmConfig = null
            }
        }
        // quitSafely lets messages already queued on the IPC thread be handled before the thread
        // stops.
        ipcThread.quitSafely()
        super.onDestroy()
    }

    private fun handle(msg: Message) {
        when (msg.what) {
            MSG_GENERATE -> {
                val id = msg.arg1
                // The Message is recycled once the handler returns, so its Bundle is copied before
                // the work moves to the worker.
                val data = Bundle(msg.data)
                val replyTo = msg.replyTo
                worker.execute { generate(id, data, replyTo) }
            }
            // The model is interrupted only when cancel accepts the id.
            MSG_CANCEL -> if (requests.cancel(msg.arg1)) llm?.cancel()
        }
    }

    /**
     * Runs on the worker: it validates the inputs, loads or reuses the model, generates, and turns
     * the outcome into one reply of MSG_ANSWER, MSG_CANCELLED, MSG_LOW_MEMORY or MSG_FAILED.
     */
    private fun generate(id: Int, data: Bundle, replyTo: Messenger) {
        val reply = try {
            // A request cancelled before the worker reaches it gets MSG_CANCELLED without loading
            // anything.
            if (!requests.start(id)) throw LocalLlmCancelledException()
            // Stored in the companion so the verifyModel callback built in llmFor reads the
            // current request's setting, which defaults to true.
            checkMemory = data.getBoolean(KEY_CHECK_MEMORY, true)
            val image = data.getString(KEY_IMAGE_PATH)?.let { path ->
                val file = File(path).canonicalFile
                val cacheDir = applicationContext.cacheDir.canonicalFile
                // Only a file directly inside the cache directory and named for this request id is
                // read, and canonicalFile resolves path tricks first; for id 7, only
                // cacheDir/on-device-ai-7.jpg passes.
                require(file.parentFile == cacheDir && file.name == "on-device-ai-$id.jpg") {
                    "Invalid local image path"
                }
                // 33_554_432 bytes is 32 MiB; a larger image ends in MSG_FAILED carrying this
                // message.
                require(file.length() <= 33_554_432L) {
                    "Local image size limit exceeded"
                }
                file.readBytes()
            }
            // Cancellation is checked again after each slow step (image read, model load,
            // generation), so a cancel that arrives during one of them yields MSG_CANCELLED.
            if (requests.isCancelled(id)) throw LocalLlmCancelledException()
            val llm = llmFor(data)
            if (requests.isCancelled(id)) throw LocalLlmCancelledException()
            val text = llm.generateWithSystem(
                data.getString(KEY_SYSTEM),
                data.getString(KEY_PROMPT).orEmpty(),
                image,
            ) { requests.isCancelled(id) }
            if (requests.isCancelled(id)) throw LocalLlmCancelledException()
            Message.obtain(null, MSG_ANSWER).also { it.data.putString(KEY_TEXT, text) }
        } catch (_: LocalLlmCancelledException) {
            Message.obtain(null, MSG_CANCELLED)
        } catch (_: LocalLlmMemoryException) {
            Message.obtain(null, MSG_LOW_MEMORY)
        } catch (e: Exception) {
            Message.obtain(null, MSG_FAILED).also {
                it.data.putString(KEY_TEXT, e.message ?: e.toString())
            }
        } finally {
            // Clears the running request whatever the outcome, before the reply is sent.
            requests.finish()
        }
        // The id lets the host match the reply to its request.
        reply.arg1 = id
        try {
            replyTo.send(reply)
        } catch (_: RemoteException) {
            // The host went away while the answer was being produced.
            Log.w(TAG, "AccessiMind host disconnected")
        }
    }

    /**
     * Validates the requested model file and returns the shared model, reusing it when the Config
     * matches and otherwise closing the old one before building a new one.
     */
    private fun llmFor(data: Bundle): LiteRtLmLocalLlm {
        val path = File(data.getString(KEY_MODEL_PATH).orEmpty()).canonicalFile
        val modelsDir = File(applicationContext.filesDir, "models").canonicalFile
        // The model must sit directly in filesDir/models.
        require(path.parentFile == modelsDir) { "Invalid local model path" }
        // The file name must match a known LocalModel, and its size must equal that entry's
        // sizeBytes, so a partly written file is refused before loading.
        val model = LocalModel.entries.find { it.localFileName == path.name }
            ?: throw LocalLlmException("Unknown local model file")
        if (!path.isFile || path.length() != model.sizeBytes) {
            throw IllegalArgumentException(
                "Local model file is incomplete",
            )
        }
        // NO_MAX_TOKENS (-1), which is also the default when the key is absent, becomes null.
        val loadLimit = data.getInt(KEY_MAX_TOKENS, NO_MAX_TOKENS)
            .takeIf { it != NO_MAX_TOKENS }
        val config = Config(
            path = path.path,
            lastModified = path.lastModified(),
            useGpu = data.getBoolean(KEY_USE_GPU),
            maxTokens = loadLimit,
        )
        val currentModel = llm
        if (currentModel != null) {
            // Config is a data class, so equality compares all four fields; for example, switching
            // useGpu or touching the file (which changes lastModified) forces a reload.
            if (config == llmConfig) return currentModel
            // The shared fields are cleared before close, so if the load below throws, no closed
            // model is left in them.
            llm = null
            llmConfig = null
            currentModel.close()
        }
        val context = applicationContext
        return LiteRtLmLocalLlm(
            context = context,
            model = path,
            useGpu = config.useGpu,
            maxTokens = loadLimit,
            verifyModel = {
                if (checkMemory) checkFreeMemory(context, path.length())
                // A file already hashed with the same path, size and timestamp is not hashed again.
                val observation = "${path.path}:${path.length()}:${path.lastModified()}:${model.sha256}"
                if (observation !in verifiedModels) {
                    // Hashes the whole file; on a match, the observation is remembered so later
                    // loads of the unchanged file skip the hash.
                    val actual = path.inputStream().use(ModelFiles::sha256)
                    if (!actual.equals(model.sha256, ignoreCase = true)) {
                        throw LocalLlmException("Local model verification failed")
                    }
                    verifiedModels += observation
                }
            },
        ).also {
            llm = it
            llmConfig = config
        }
    }

    /**
     * Load settings that, when equal, let llmFor keep the current model.
     */
    data class Config(
        val path: String,
        val lastModified: Long,
        val useGpu: Boolean,
        val maxTokens: Int?,
    )

    companion object {
        private const val TAG = "LocalModelService"
        private const val MIB = 1_048_576L

        // IPC message codes and bundle keys.
        const val MSG_GENERATE = 1
        const val MSG_CANCEL = 2
        const val MSG_ANSWER = 3
        const val MSG_CANCELLED = 4
        const val MSG_LOW_MEMORY = 5
        const val MSG_FAILED = 6
        const val KEY_SYSTEM = "system_instruction"
        const val KEY_PROMPT = "prompt"
        const val KEY_IMAGE_PATH = "image_path"
        const val KEY_MODEL_PATH = "model_path"
        const val KEY_USE_GPU = "use_gpu"
        const val KEY_MAX_TOKENS = "max_tokens"
        const val NO_MAX_TOKENS = -1
        const val KEY_CHECK_MEMORY = "check_memory"
        const val KEY_TEXT = "text"

        // Single worker thread runs generations one at a time.
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "on-device-ai").apply { isDaemon = true } }
        /**
         * Keys built from path, size, timestamp and expected hash that have already passed
         * verification.
         */
        private val verifiedModels = HashSet<String>()

        /**
         * Read on the IPC thread by MSG_CANCEL and onDestroy, and written by llmFor and by the
         * release step that onDestroy queues.
         */
        @Volatile private var llm: LiteRtLmLocalLlm? = null
        private var llmConfig: Config? = null

        @Volatile private var checkMemory = true
        /**
         * Number of live service instances; onDestroy's release step closes the model only when it
         * reads zero.
         */
        private val instances = AtomicInteger()

        /** The worker step of MSG_GENERATE, for callers that queue it themselves. */
        @JvmStatic
        fun handleRequest(service: LocalModelService, id: Int, data: Bundle, replyTo: Messenger) {
            // Calls generate directly on the caller's thread instead of queueing it on worker.
            service.generate(id, data, replyTo)
        }

        private fun checkFreeMemory(context: Context, modelBytes: Long) {
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = context.getSystemService(ActivityManager::class.java)
            activityManager!!.getMemoryInfo(memoryInfo)
            Log.i(TAG, "${memoryInfo.availMem / MIB} MB free for a ${modelBytes / MIB} MB model")
            // Throws LocalLlmMemoryException, which generate turns into MSG_LOW_MEMORY, when
            // OnDeviceAiSettings judges the free memory too small for the model size.
            if (!OnDeviceAiSettings.hasFreeMemoryFor(modelBytes, memoryInfo.availMem, memoryInfo.lowMemory)) {
                throw LocalLlmMemoryException("Not enough free memory")
            }
        }
    }
}
