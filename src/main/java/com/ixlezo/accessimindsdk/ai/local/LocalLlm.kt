package com.ixlezo.accessimindsdk.ai.local

/**
 * The on-device language model as the rest of the system sees it.
 */
internal interface LocalLlm {

    /** Cancels the generation in progress, if any. */
    fun cancel()

    /**
     * Produces the model's answer for [prompt]. [jpeg] carries an optional image frame.
     *
     * This call may block while the model generates — run it off the main thread.
     */
    fun generate(prompt: String, jpeg: ByteArray?): String

    /** Like [generate], with an additional [system] instruction. */
    fun generateWithSystem(system: String?, prompt: String, jpeg: ByteArray?): String
}
