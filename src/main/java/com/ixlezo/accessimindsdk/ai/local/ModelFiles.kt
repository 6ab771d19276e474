package com.ixlezo.accessimindsdk.ai.local

import java.io.File
import java.io.InputStream
import java.security.MessageDigest

/** Part files, checksums and the final move of a model file into place. */
object ModelFiles {

    enum class Failure { HTTP, NETWORK, SIZE_MISMATCH, CHECKSUM, IO, TIME_LIMIT }

    fun partFile(target: File): File = File(target.path + ".part")

    fun sha256(input: InputStream): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Moves part to target only if its size and SHA-256 match; a part that fails is deleted.
     * Returns null on success, else the failure.
     */
    fun verifyAndInstall(part: File, target: File, expectedSize: Long, expectedSha256: String): Failure? {
        if (!part.isFile || expectedSize <= 0L || part.length() != expectedSize) {
            part.delete()
            return Failure.SIZE_MISMATCH
        }
        val actual = part.inputStream().use(::sha256)
        if (expectedSha256.isEmpty() || !actual.equals(expectedSha256, ignoreCase = true)) {
            part.delete()
            return Failure.CHECKSUM
        }
        target.delete()
        return if (part.renameTo(target)) null else Failure.IO
    }
}
