package com.ixlezo.accessimindsdk.ai.local

/**
 * The on-device models the app knows. The id is the value stored under
 * "accessimind.ai.gemma.model"; the file lives in filesDir/models under localFileName.
 *
 * The first commit holds no download address, size or checksum for the model file, so they are
 * left empty here: a download or an import then fails verification and the model stays
 * unavailable.
 */
internal enum class LocalModel(
    val id: String,
    val localFileName: String,
    val url: String,
    val sizeBytes: Long,
    val sha256: String,
    val license: String,
    val experimental: Boolean,
) {
    E2B("gemma-4-e2b-offline", "gemma-4-e2b-offline.litertlm", "", 0L, "", "Gemma Terms of Use", false),
}
