/*
 * Keeps a model download running as a foreground service and mirrors the shared LocalModelManager
 * state into notifications. On creation it takes the current Downloading state, or a zero-byte
 * placeholder, to satisfy the foreground start. It then subscribes to manager changes and
 * re-evaluates the state at once. While the state stays Downloading it refreshes the progress
 * notification. Any other state removes that notification, posts a result notice and stops the
 * service. Cancel requests come back into this service as intents, and a platform timeout pauses
 * the download.
 */
package com.ixlezo.accessimindsdk.ai.local

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.text.format.Formatter
import com.ixlezo.accessimind.settings.AiGeneralConfigActivity
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

/**
 * İndirmenin işletim sistemi sınırları içinde sürebilmesi için ön plan
 * servisi. İndirme bitince sonucu bildirir ve kendini kapatır.
 */
class ModelDownloadService : Service() {

    /**
     * Assigned in onCreate, so no other callback may use it before onCreate has run.
     */
    private lateinit var manager: LocalModelManager
    /**
     * Last model seen downloading; finalNotification uses it to check installation after the state
     * has left Downloading.
     */
    private var model: LocalModel? = null
    /**
     * Set once the platform time limit hits, so late progress updates cannot re-post the
     * notification that onTimeout removed.
     */
    private var timedOut = false
    /**
     * Held in a field so the same instance registered in onCreate can be removed in onDestroy.
     */
    private val listener: () -> Unit = { onStateChanged() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        manager = LocalModelManager.get(this)
        createChannel()
        val downloading = manager.state as? LocalModelManager.State.Downloading
        model = downloading?.model
        // Fallback so startForeground always has a notification even when no download is active;
        // onStateChanged then stops the service in that case.
        val initial = downloading
            ?: LocalModelManager.State.Downloading(LocalModel.E2B, 0L)
        val notification = progressNotification(initial)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // Registered after startForeground, then evaluated once by hand so a state change made
        // before registration is not missed.
        manager.addListener(listener)
        onStateChanged()
    }

    override fun onDestroy() {
        // Unsubscribing keeps the manager from calling back into a destroyed service.
        manager.removeListener(listener)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Reached through the progress notification's stop action; any other intent, including the
        // initial start, only keeps the service alive.
        if (intent?.action == ACTION_CANCEL) manager.cancelDownload()
        // The service is not recreated after its process is killed; the download must be restarted
        // explicitly.
        return START_NOT_STICKY
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        // Android'in süre sınırında indirme duraklatılır ve ilerleme bildirimi kaldırılır.
        timedOut = true
        manager.pauseDownload()
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    private fun onStateChanged() {
        when (val state = manager.state) {
            is LocalModelManager.State.Downloading -> {
                model = state.model
                if (!timedOut) {
                    notificationManager().notify(NOTIFICATION_ID, progressNotification(state))
                }
            }
            else -> {
                // The result goes out under RESULT_NOTIFICATION_ID, so it survives the removal of
                // the progress notification.
                stopForeground(STOP_FOREGROUND_REMOVE)
                finalNotification(state)?.let { notification ->
                    notificationManager().notify(RESULT_NOTIFICATION_ID, notification)
                }
                // Runs even when finalNotification returns null, so every non-Downloading state
                // ends the service.
                stopSelf()
            }
        }
    }

    private fun progressNotification(state: LocalModelManager.State.Downloading): Notification {
        val total = state.model.sizeBytes
        // Percent is taken against the model's declared size, so the bar matches the size later
        // enforced by the downloader.
        val percent = DownloadProgress.percent(state.bytes, total)
        val subtitle = "${Formatter.formatShortFileSize(this, state.bytes)} / " +
            Formatter.formatShortFileSize(this, total)
        val cancelIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, ModelDownloadService::class.java).setAction(ACTION_CANCEL),
            PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
        // The Turkish text puts the percent sign before the number, e.g. "%42" versus "42%".
        builder.setContentTitle(LocalModelText.choose(this, "Model indiriliyor: %$percent", "Downloading model: $percent%"))
        builder.setContentText(subtitle)
        builder.setProgress(100, percent, false)
        builder.setOngoing(true)
        // Updates arrive for every chunk, so alerting only once stops each refresh from making
        // sound or vibration.
        builder.setOnlyAlertOnce(true)
        builder.addAction(
            NotificationCompat.Action(
                0,
                LocalModelText.choose(this, "İndirmeyi durdur", "Stop download"),
                cancelIntent
            )
        )
        return builder.build()
    }

    private fun finalNotification(state: LocalModelManager.State): Notification? {
        // False when no model was ever seen downloading, as with the placeholder start.
        val installed = model?.let { manager.store.isInstalled(it) } == true
        val text = when {
            // Matched by equality against Failed(TIME_LIMIT) before the general Failed branch,
            // which would otherwise catch it.
            state == LocalModelManager.State.Failed(ModelFiles.Failure.TIME_LIMIT) ->
                LocalModelText.choose(this, "Android indirmeyi duraklattı. Ayarlardan devam edebilirsiniz.", "Android paused the download. Resume it in settings.")
            state is LocalModelManager.State.Failed ->
                LocalModelText.choose(this, "Model indirilemedi veya doğrulanamadı.", "The model could not be downloaded or verified.")
            installed -> LocalModelText.choose(this, "Model dosyası kuruldu. Kullanım sırasında uyumluluk ve bellek denetlenir.", "Model file installed. Compatibility and memory are checked when it runs.")
            else -> return null
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
        builder.setContentTitle("AccessiMind AI")
        builder.setContentText(text)
        builder.setContentIntent(settingsIntent())
        builder.setAutoCancel(true)
        return builder.build()
    }

    private fun settingsIntent(): PendingIntent = PendingIntent.getActivity(
        this,
        0,
        Intent(this, AiGeneralConfigActivity::class.java).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun createChannel() {
        notificationManager().createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                LocalModelText.choose(this, "Yerel AI modeli indirme", "Local AI model download"),
                NotificationManager.IMPORTANCE_LOW
            )
        )
    }

    private fun notificationManager(): NotificationManager =
        getSystemService(NotificationManager::class.java)!!

    companion object {
        private const val CHANNEL_ID = "on_device_ai_download"
        private const val NOTIFICATION_ID = 3489
        private const val RESULT_NOTIFICATION_ID = 3490
        private const val ACTION_CANCEL = "com.example.accessimindreader.CANCEL_MODEL_DOWNLOAD"

        fun start(context: Context) {
            ContextCompat.startForegroundService(
                context,
                Intent(context, ModelDownloadService::class.java)
            )
        }
    }
}
