package com.ixlezo.accessimindsdk.ai.local

/**
 * Thrown when the device does not have enough memory for the on-device model.
 */
internal class LocalLlmMemoryException(val spokenMessage: String) : LocalLlmException(spokenMessage)
