package com.ixlezo.accessimindsdk.ai.local

/** Marker for cooperative in-process cancellation. */
internal class LocalLlmCancelledException : Exception("Cancelled")
