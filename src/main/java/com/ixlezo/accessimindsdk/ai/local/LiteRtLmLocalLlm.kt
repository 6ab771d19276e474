package com.ixlezo.accessimindsdk.ai.local

import android.content.Context
import com.google.ai.edge.litertlm.Backend
import com.google.ai.edge.litertlm.Content
import com.google.ai.edge.litertlm.Conversation
import com.google.ai.edge.litertlm.ConversationConfig
import com.google.ai.edge.litertlm.Engine
import com.google.ai.edge.litertlm.EngineConfig
import com.google.ai.edge.litertlm.Message
import java.io.File

/**
 * Runs a model file with LiteRT-LM inside [LocalModelService]. The engine is loaded on the first
 * request, after [verifyModel] passed, and kept until [close]; each request gets its own
 * conversation.
 */
internal class LiteRtLmLocalLlm(
    private val context: Context,
    private val model: File,
    private val useGpu: Boolean,
    private val maxTokens: Int?,
    private val verifyModel: () -> Unit,
) : LocalLlm {

    private var engine: Engine? = null
    @Volatile private var conversation: Conversation? = null

    override fun cancel() {
        conversation?.cancelProcess()
    }

    override fun generate(prompt: String, jpeg: ByteArray?): String = generateWithSystem(null, prompt, jpeg)

    override fun generateWithSystem(system: String?, prompt: String, jpeg: ByteArray?): String =
        generateWithSystem(system, prompt, jpeg) { false }

    fun generateWithSystem(system: String?, prompt: String, jpeg: ByteArray?, isCancelled: () -> Boolean): String {
        val engine = engine()
        if (isCancelled()) throw LocalLlmCancelledException()
        val current = engine.createConversation(ConversationConfig(system?.let { Message.of(it) }))
        conversation = current
        try {
            val message = if (jpeg != null) {
                Message.of(Content.ImageBytes(jpeg), Content.Text(prompt))
            } else {
                Message.of(Content.Text(prompt))
            }
            val answer = current.sendMessage(message).toString()
            if (isCancelled()) throw LocalLlmCancelledException()
            return answer
        } finally {
            conversation = null
            current.close()
        }
    }

    @Synchronized
    private fun engine(): Engine {
        engine?.let { return it }
        verifyModel()
        val backend = if (useGpu) Backend.GPU else Backend.CPU
        val created = Engine(EngineConfig(model.path, backend, backend, null, maxTokens, context.cacheDir.path))
        try {
            created.initialize()
        } catch (e: Exception) {
            created.close()
            throw LocalLlmException("Local model could not be loaded", e)
        }
        engine = created
        return created
    }

    @Synchronized
    fun close() {
        engine?.close()
        engine = null
    }
}
