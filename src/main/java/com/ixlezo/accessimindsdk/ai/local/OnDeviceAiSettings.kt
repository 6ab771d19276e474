package com.ixlezo.accessimindsdk.ai.local

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build

/**
 * Settings of the on-device model (timeout, GPU, memory limits) and the device checks that decide
 * whether a model can run here.
 */
internal object OnDeviceAiSettings {

    enum class Support { OK, NOT_ENOUGH_RAM, UNSUPPORTED_CPU }

    /** The answer timeouts offered in the settings screen. */
    @JvmField
    val TIMEOUT_CHOICES_SECONDS = intArrayOf(30, 60, 120, 300)

    private const val DEFAULT_TIMEOUT_SECONDS = 60
    private const val KEY_TIMEOUT = "accessimind.ai.gemma.timeout_seconds"
    private const val KEY_USE_GPU = "accessimind.ai.gemma.use_gpu"
    private const val KEY_IGNORE_MEMORY = "accessimind.ai.gemma.ignore_memory_limits"

    fun ignoreMemoryLimits(preferences: SharedPreferences): Boolean =
        preferences.getBoolean(KEY_IGNORE_MEMORY, false)

    /** A stored value that is not one of the choices reads as the default. */
    fun timeoutSeconds(preferences: SharedPreferences): Int =
        preferences.getInt(KEY_TIMEOUT, DEFAULT_TIMEOUT_SECONDS)
            .takeIf { it in TIMEOUT_CHOICES_SECONDS } ?: DEFAULT_TIMEOUT_SECONDS

    fun setTimeoutSeconds(preferences: SharedPreferences, seconds: Int) {
        preferences.edit().putInt(KEY_TIMEOUT, seconds).apply()
    }

    fun useGpu(preferences: SharedPreferences): Boolean = preferences.getBoolean(KEY_USE_GPU, false)

    fun setUseGpu(preferences: SharedPreferences, enabled: Boolean) {
        preferences.edit().putBoolean(KEY_USE_GPU, enabled).apply()
    }

    /**
     * The runtime ships for 64-bit ARM only. A device whose total memory is under twice the model
     * file (weights plus working memory) is reported as NOT_ENOUGH_RAM.
     */
    fun support(context: Context, model: LocalModel): Support {
        if ("arm64-v8a" !in Build.SUPPORTED_ABIS) return Support.UNSUPPORTED_CPU
        val memory = ActivityManager.MemoryInfo()
        context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(memory)
        return if (memory.totalMem < model.sizeBytes * 2) Support.NOT_ENOUGH_RAM else Support.OK
    }

    /** The model file has to fit in the memory that is free now, and never under low memory. */
    fun hasFreeMemoryFor(modelBytes: Long, availableBytes: Long, lowMemory: Boolean): Boolean =
        !lowMemory && availableBytes >= modelBytes
}
