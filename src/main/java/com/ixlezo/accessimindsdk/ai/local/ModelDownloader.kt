/*
 * Downloads a file over HTTP into a sibling part file and resumes from the bytes already there. It
 * installs the file only after ModelFiles verifies size and SHA-256. download checks the existing
 * part, asks for a byte Range when it has data, and streams through copy. copy enforces the size
 * cap and reports progress. The outcome is Done, Cancelled or Failed with a ModelFiles failure.
 */
package com.ixlezo.accessimindsdk.ai.local

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP üzerinden model dosyasını `.part` olarak indirir; kısmi dosya varsa
 * Range isteğiyle devam eder. Dosya, boyut ve SHA-256 değerleri doğrulanmadan
 * nihai dosyaya alınmaz.
 */
class ModelDownloader(
    private val connect: (URL) -> HttpURLConnection = ::openConnection
) {
    /**
     * Cancelled keeps the part file so a later call can resume; a size overflow deletes it.
     */
    sealed interface Result {
        data object Done : Result
        data class Failed(val failure: ModelFiles.Failure) : Result
        data object Cancelled : Result
    }

    fun download(
        url: String,
        target: File,
        expectedSize: Long,
        expectedSha256: String,
        onProgress: (Long) -> Unit,
        isCancelled: () -> Boolean
    ): Result {
        target.parentFile?.mkdirs()
        val part = ModelFiles.partFile(target)
        // Example: expectedSize 1000 with a 1200-byte part means the data can't be valid, so it is
        // discarded and the download restarts from zero.
        var downloaded = if (part.isFile) part.length() else 0L
        if (downloaded > expectedSize) {
            part.delete()
            downloaded = 0L
        }
        // A part that already has exactly expectedSize bytes skips the network and goes straight
        // to verification.
        if (downloaded < expectedSize) {
            val connection = connect(URL(url))
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                if (downloaded > 0L) connection.setRequestProperty("Range", "bytes=$downloaded-")

                // 206 means the server honoured the Range and data is appended. 200 means it sent
                // the whole file, so the count resets and the part is overwritten. Any other code
                // fails, and the finally block still disconnects.
                val resumed = when (connection.responseCode) {
                    HttpURLConnection.HTTP_PARTIAL -> true
                    HttpURLConnection.HTTP_OK -> false
                    else -> return Result.Failed(ModelFiles.Failure.HTTP)
                }
                if (!resumed) downloaded = 0L

                val completed = copy(
                    source = connection,
                    part = part,
                    append = resumed,
                    startAt = downloaded,
                    maximum = expectedSize,
                    onProgress = onProgress,
                    isCancelled = isCancelled
                )
                if (!completed) return Result.Cancelled
            } catch (e: SizeLimitException) {
                part.delete()
                return Result.Failed(ModelFiles.Failure.SIZE_MISMATCH)
            } catch (e: IOException) {
                // A network error leaves the part in place for a later resume.
                return Result.Failed(ModelFiles.Failure.NETWORK)
            } finally {
                connection.disconnect()
            }
        }

        // verifyAndInstall returns null on success and otherwise returns the failure to report.
        return ModelFiles.verifyAndInstall(part, target, expectedSize, expectedSha256)
            ?.let { Result.Failed(it) } ?: Result.Done
    }

    private fun copy(
        source: HttpURLConnection,
        part: File,
        append: Boolean,
        startAt: Long,
        maximum: Long,
        onProgress: (Long) -> Unit,
        isCancelled: () -> Boolean
    ): Boolean {
        // Counting starts at the resume offset, so onProgress reports the total file bytes, not
        // only this session's bytes.
        var written = startAt
        source.inputStream.use { input ->
            FileOutputStream(part, append).use { output ->
                val buffer = ByteArray(BUFFER_SIZE)
                while (true) {
                    // Checked between reads, so a read that is blocking delays cancellation up to
                    // the read timeout.
                    if (isCancelled()) return false
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Example: maximum 1000, written 990, read 64 gives 64 > 10, so it throws
                    // before the overflowing chunk is written.
                    if (read.toLong() > maximum - written) throw SizeLimitException()
                    output.write(buffer, 0, read)
                    written += read
                    onProgress(written)
                }
            }
        }
        return true
    }

    class SizeLimitException : IOException()

    private companion object {
        private const val BUFFER_SIZE = 64 * 1024
        private const val TIMEOUT_MS = 30_000

        private fun openConnection(url: URL) = url.openConnection() as HttpURLConnection
    }
}
