package unnamed

import android.widget.Toast
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsFragment
import com.ixlezo.accessimindreader.R
import java.io.File

private suspend fun SettingsFragment.downloadVoskModel(modelKey: String, modelUrl: String, zipFile: File) {
    try {
        CoroutineRunner.runSuspending(CoroutineContexts.DEFAULT, BackgroundTask(this, modelUrl, zipFile, null, 1))
        val prefs = preferences.prefs
        prefs.edit().putString("pref_vosk_model_path", modelKey).commit()

        android.util.Log.d("SettingsFragment", "Model path saved: $modelKey")
        Toast.makeText(
            requireContext(),
            R.string.pref_vosk_model_download_complete,
            Toast.LENGTH_LONG,
        ).show()

        updateVoskModelStatus()
    } catch (e: Exception) {
        android.util.Log.e("SettingsFragment", "Download failed", e)
        Toast.makeText(
            requireContext(),
            getString(R.string.pref_vosk_model_download_failed, e.message ?: "Unknown error"),
            Toast.LENGTH_LONG,
        ).show()
    }
}
