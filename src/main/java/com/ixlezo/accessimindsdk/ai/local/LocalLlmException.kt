package com.ixlezo.accessimindsdk.ai.local

/**
 * Thrown when an on-device model cannot produce an answer.
 */
internal open class LocalLlmException(message: String, cause: Throwable? = null) : Exception(message, cause)
