package com.ixlezo.accessimindsdk.ai.local

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import com.ixlezo.accessimindsdk.ai.AccessiMindAiSettings
import com.ixlezo.accessimindsdk.ai.AiRequestHandle
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The host side of [LocalModelService]: binds the service and asks it for answers over a
 * [Messenger]. Each call blocks its (background) caller until the answer, a cancellation or the
 * configured timeout.
 */
internal class RemoteLocalLlm(
    private val context: Context,
    val model: LocalModel,
    private val file: File,
) : LocalLlm {

    private val replies = HandlerThread("on-device-ai-reply").apply { start() }
    private val pending = ConcurrentHashMap<Int, ArrayBlockingQueue<Message>>()
    private val replyTo = Messenger(Handler(replies.looper) { msg ->
        pending[msg.arg1]?.offer(Message.obtain(msg))
        true
    })
    private val lock = Object()
    @Volatile private var service: Messenger? = null
    @Volatile private var bound = false
    @Volatile private var runningId = 0

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            synchronized(lock) {
                service = binder?.let { Messenger(it) }
                lock.notifyAll()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
            // The model process died: every waiting request ends with a failure.
            for ((id, queue) in pending) {
                queue.offer(Message.obtain(null, LocalModelService.MSG_FAILED).also {
                    it.arg1 = id
                    it.data.putString(LocalModelService.KEY_TEXT, LocalModelText.stopped(context, model.name))
                })
            }
        }
    }

    override fun cancel() {
        val id = runningId
        if (id != 0) send(Message.obtain(null, LocalModelService.MSG_CANCEL, id, 0))
    }

    override fun generate(prompt: String, jpeg: ByteArray?): String = generateWithSystem(null, prompt, jpeg)

    override fun generateWithSystem(system: String?, prompt: String, jpeg: ByteArray?): String =
        generateWithSystemCancellable(system, prompt, jpeg, { false }, null)

    fun generateWithSystemCancellable(
        system: String?,
        prompt: String,
        jpeg: ByteArray?,
        isCancelled: () -> Boolean,
        request: AiRequestHandle?,
    ): String {
        val id = nextId.incrementAndGet()
        val messenger = connect()
        val preferences = AccessiMindAiSettings.preferences(context)
        // The service accepts images only as cacheDir/on-device-ai-<id>.jpg.
        val image = jpeg?.let { File(context.cacheDir, "on-device-ai-$id.jpg").apply { writeBytes(it) } }
        val queue = ArrayBlockingQueue<Message>(1)
        pending[id] = queue
        val registration = request?.onCancel { send(Message.obtain(null, LocalModelService.MSG_CANCEL, id, 0)) }
        runningId = id
        try {
            val message = Message.obtain(null, LocalModelService.MSG_GENERATE, id, 0)
            message.data = Bundle().apply {
                putString(LocalModelService.KEY_SYSTEM, system)
                putString(LocalModelService.KEY_PROMPT, prompt)
                putString(LocalModelService.KEY_IMAGE_PATH, image?.path)
                putString(LocalModelService.KEY_MODEL_PATH, file.path)
                putBoolean(LocalModelService.KEY_USE_GPU, OnDeviceAiSettings.useGpu(preferences))
                putInt(LocalModelService.KEY_MAX_TOKENS, LocalModelService.NO_MAX_TOKENS)
                putBoolean(LocalModelService.KEY_CHECK_MEMORY, !OnDeviceAiSettings.ignoreMemoryLimits(preferences))
            }
            message.replyTo = replyTo
            try {
                messenger.send(message)
            } catch (e: RemoteException) {
                throw LocalLlmException(LocalModelText.stopped(context, model.name), e)
            }
            val deadline = SystemClock.elapsedRealtime() +
                OnDeviceAiSettings.timeoutSeconds(preferences) * 1000L
            while (true) {
                val reply = queue.poll(100L, TimeUnit.MILLISECONDS)
                if (reply != null) {
                    return when (reply.what) {
                        LocalModelService.MSG_ANSWER -> reply.data.getString(LocalModelService.KEY_TEXT).orEmpty()
                        LocalModelService.MSG_CANCELLED -> throw LocalLlmCancelledException()
                        LocalModelService.MSG_LOW_MEMORY ->
                            throw LocalLlmMemoryException(LocalModelText.memory(context, model.name))
                        else -> throw LocalLlmException(
                            reply.data.getString(LocalModelService.KEY_TEXT) ?: "Local model failed",
                        )
                    }
                }
                if (isCancelled()) {
                    send(Message.obtain(null, LocalModelService.MSG_CANCEL, id, 0))
                    throw LocalLlmCancelledException()
                }
                if (SystemClock.elapsedRealtime() > deadline) {
                    send(Message.obtain(null, LocalModelService.MSG_CANCEL, id, 0))
                    throw LocalLlmException("The local model did not answer in time")
                }
            }
        } finally {
            if (runningId == id) runningId = 0
            pending.remove(id)
            registration?.close()
            image?.delete()
        }
    }

    /** Unbinds the service; the service releases the model once no client is left. */
    fun close() {
        synchronized(lock) {
            if (bound) context.unbindService(connection)
            bound = false
            service = null
        }
        // Requests still waiting end with a failure.
        connection.onServiceDisconnected(null)
        replies.quitSafely()
    }

    /** Binds on first use and waits up to 10 s for the connection. */
    private fun connect(): Messenger {
        synchronized(lock) {
            if (!bound) {
                bound = context.bindService(
                    Intent(context, LocalModelService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE,
                )
                if (!bound) throw LocalLlmException("Local model service unavailable")
            }
            val deadline = SystemClock.elapsedRealtime() + 10_000L
            while (service == null) {
                val left = deadline - SystemClock.elapsedRealtime()
                if (left <= 0L) throw LocalLlmException("Local model service unavailable")
                lock.wait(left)
            }
            return service!!
        }
    }

    private fun send(message: Message) {
        try {
            service?.send(message)
        } catch (_: RemoteException) {
            // The service is gone; the waiting request ends through onServiceDisconnected.
        }
    }

    private companion object {
        val nextId = AtomicInteger()
    }
}
