package com.ixlezo.accessimindsdk.ai.local

import java.util.concurrent.atomic.AtomicLong

/** Counts changes of the installed local model, so cached AI answers of an older model are dropped. */
internal object LocalModelGeneration {
    private val counter = AtomicLong()

    fun value(): Long = counter.get()

    fun bump(): Long = counter.incrementAndGet()
}
