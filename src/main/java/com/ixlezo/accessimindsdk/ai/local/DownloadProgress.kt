/*
 * Converts download byte counts into display figures: a percent clamped to 0–100, that percent
 * snapped down to 25-point steps, a rounded-up seconds-left estimate, and a smoothed byte rate
 * that callers pass back in as previous.
 */
package com.ixlezo.accessimindsdk.ai.local

internal object DownloadProgress {
    private const val PROGRESS_STEP_PERCENT = 25
    private const val SPEED_SMOOTHING = 0.3

    fun percent(bytes: Long, total: Long): Int {
        if (total <= 0L) return 0
        val value = (bytes * 100L) / total
        return if (value < 0L) 0 else if (value > 100L) 100 else value.toInt()
    }

    /**
     * Integer division floors the percent, so 74% gives 50 and 100% gives 100.
     */
    fun milestone(bytes: Long, total: Long): Int =
        percent(bytes, total) / PROGRESS_STEP_PERCENT * PROGRESS_STEP_PERCENT

    /**
     * Whole seconds remaining at [bytesPerSecond], rounded up; null when the rate is not yet
     * known.
     */
    fun secondsLeft(bytes: Long, total: Long, bytesPerSecond: Long): Long? {
        if (bytesPerSecond <= 0L) return null
        val remaining = (total - bytes).coerceAtLeast(0L)
        // Ceiling division: 1000 bytes left at 300 B/s gives 4 seconds, not 3.
        return (remaining + bytesPerSecond - 1L) / bytesPerSecond
    }

    /** Exponentially smooths an instant byte-rate. */
    fun smoothedSpeed(previous: Long, bytesDelta: Long, millisDelta: Long): Long {
        if (millisDelta <= 0L) return previous
        val instant = bytesDelta * 1000L / millisDelta
        if (previous <= 0L) return instant
        return (SPEED_SMOOTHING * instant + (1 - SPEED_SMOOTHING) * previous).toLong()
    }
}
