/*
 * Downloads a Vosk model zip from the keyboard settings and unpacks it beside the target folder.
 * The class is the launch body and calls the fragment extension. That extension runs the blocking
 * download and unzip on a background dispatcher, then saves the model key, shows a toast and
 * refreshes the status. Any failure other than cancellation ends in an error toast instead.
 */
package unnamed

import android.widget.Toast
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment
import com.ixlezo.accessimindreader.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.zip.ZipInputStream

private suspend fun SettingsFragment.downloadVoskModel(modelKey: String, modelUrl: String, zipFile: File) {
    try {
        // Both the network copy and the unzip finish here, so the preference is written only after
        // every entry is unpacked.
        withContext(Dispatchers.Default) { downloadAndUnpack(modelUrl, zipFile) }
        val prefs = preferences.prefs
        // commit writes synchronously, before the toast and the status refresh.
        prefs.edit().putString("pref_vosk_model_path", modelKey).commit()

        android.util.Log.d("SettingsFragment", "Model path saved: $modelKey")
        Toast.makeText(
            requireContext(),
            R.string.pref_vosk_model_download_complete,
            Toast.LENGTH_LONG,
        ).show()

        updateVoskModelStatus()
    } catch (e: CancellationException) {
        // Rethrown so cancelling still stops the coroutine instead of showing a failure toast.
        throw e
    } catch (e: Exception) {
        android.util.Log.e("SettingsFragment", "Download failed", e)
        Toast.makeText(
            requireContext(),
            getString(R.string.pref_vosk_model_download_failed, e.message ?: "Unknown error"),
            Toast.LENGTH_LONG,
        ).show()
    }
}

/**
 * Fetches the model zip next to modelDir and unpacks it there; the Vosk zips hold one top folder
 * named like the model, which becomes modelDir. Entries that would land outside are refused.
 */
private fun downloadAndUnpack(modelUrl: String, modelDir: File) {
    val parent = modelDir.parentFile ?: throw IOException("No folder for $modelDir")
    // The zip sits in the same parent folder, so a target named model-x downloads to model-x.zip.
    val zip = File(parent, modelDir.name + ".zip")
    URL(modelUrl).openStream().use { input -> zip.outputStream().use { input.copyTo(it) } }
    try {
        // The trailing separator stops a sibling such as parent-other from passing the prefix
        // check below.
        val root = parent.canonicalPath + File.separator
        ZipInputStream(zip.inputStream()).use { zin ->
            var entry = zin.nextEntry
            while (entry != null) {
                val out = File(parent, entry.name)
                // An entry like "../x" resolves outside the parent and aborts the whole unpack,
                // and files already written stay.
                if (!out.canonicalPath.startsWith(root)) throw IOException("Bad zip entry: ${entry.name}")
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zin.copyTo(it) }
                }
                entry = zin.nextEntry
            }
        }
    } finally {
        // The zip is deleted whether unpacking finished or threw.
        zip.delete()
    }
}

/** The download started from the keyboard settings, as a coroutine body for launch. */
class ModelDownloadCoroutine(
    private val fragment: SettingsFragment,
    private val modelKey: String,
    private val modelUrl: String,
    private val zipFile: File,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.downloadVoskModel(modelKey, modelUrl, zipFile)
    }
}
