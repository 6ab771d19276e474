/*
 * Plays one plugin audio track at a time as a started, unbindable service, publishing it through a
 * MediaSession and a media-style notification. Every command intent carries a plugin-audio URI
 * whose scheme-specific part must equal the key of the shared static currentTrack; onStartCommand
 * resolves that track and dispatches open, resume, pause and stop. beginTrack builds the session
 * and notification and queues preparation on a single-thread executor; startPlayback takes audio
 * focus, registers the noisy-audio receiver and starts the player; pausePlayback and releaseAll
 * undo those steps in reverse. currentTrack, guarded by lock, decides whether a track is still
 * wanted and is re-checked before each step, while instance fields describe what this service has
 * actually loaded.
 */
package com.ixlezo.accessimindreader.plugins;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixlezo.accessimindreader.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.SwitchTask;
import unnamed.PluginAudioTrack;
import unnamed.PlaybackStopRunnable;
import unnamed.AudioFocusListener;
import unnamed.ForegroundNotifier3;
import unnamed.NoisyAudioReceiver;
import unnamed.PluginPlaybackCallback;

public final class PluginAudioPlaybackService extends android.app.Service {
    /**
     * Actions onStartCommand dispatches on; the notification buttons send the USER_* ones back to
     * this service.
     */
    private static final String ACTION_OPEN = "plugin.audio.open";
    private static final String ACTION_RESUME = "plugin.audio.resume";
    private static final String ACTION_USER_PAUSE = "plugin.audio.user_pause";
    private static final String ACTION_USER_RESUME = "plugin.audio.user_resume";
    private static final String ACTION_USER_STOP = "plugin.audio.user_stop";
    private static final String CHANNEL = "plugin.audio.playback";
    /**
     * One id shared by startForeground, notify and cancel, so each rebuilt notification replaces
     * the previous one.
     */
    private static final int FOREGROUND_ID = 0x50415544;
    /**
     * Scheme of command URIs; the scheme-specific part holds the track key, for example
     * plugin-audio:abc for key abc.
     */
    private static final String SCHEME = "plugin-audio";

    /**
     * Guards currentTrack and each track's active flag; it is static so the static helpers can
     * share it with the service.
     */
    public static final Object lock = new Object();
    /**
     * Main-thread handler that receives session callbacks, focus changes and the stop runnable
     * posted by releaseTrack.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final AudioAttributes playbackAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();

    /**
     * Set in onCreate and cleared in onDestroy only while it still refers to that same object.
     */
    public static PluginAudioPlaybackService instance;

    /**
     * The track the rest of the app wants played, as opposed to track, the one this service has
     * loaded; a loaded track is still wanted only while the two are the same object.
     */
    public static PluginAudioTrack currentTrack;

    /**
     * A single thread runs preparations one after another; onDestroy shuts it down, so it is never
     * reused after destruction.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final NoisyAudioReceiver noisyReceiver =
            new NoisyAudioReceiver(2, PluginAudioPlaybackService.this);

    /**
     * Owner of the current session and player; releaseAll resets it to null.
     */
    public PluginAudioTrack track;

    /**
     * Released and cleared by releaseAll; startPlayback and pausePlayback touch it only while
     * playRequested is true.
     */
    public MediaPlayer mediaPlayer;
    public MediaSession mediaSession;
    public android.media.AudioFocusRequest focusRequest;
    /**
     * Handed to each queued preparation and cancelled by releaseAll, so work for a replaced track
     * can be abandoned.
     */
    public CancellationSignal prepareSignal;
    /**
     * True only between a successful promotion and the next stopForeground, so promotion and
     * demotion are not repeated.
     */
    public boolean foreground;
    public boolean noisyReceiverRegistered;
    public boolean playRequested;
    // Incremented whenever focus is requested or abandoned; handed to each focus listener.
    public int focusGeneration;
    /**
     * Drives the session state, the pause or resume button, and the early return in startPlayback.
     */
    public int playbackState = PlaybackState.STATE_NONE;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;

        NotificationManager manager = getSystemService(NotificationManager.class);
        // The channel must exist before any notification is built; low importance keeps repeated
        // updates silent.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                getString(R.string.plugins_audio_playback_channel),
                NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();

        PluginAudioTrack intentTrack;
        // The intent resolves to a track only if the scheme matches and the key equals
        // currentTrack's key; "plugin-audio:abc" resolves only while currentTrack.key is "abc",
        // and anything else leaves intentTrack null.
        synchronized (lock) {
            Uri uri = intent == null ? null : intent.getData();

            intentTrack = (uri != null && SCHEME.equals(uri.getScheme())
                    && currentTrack != null
                    && currentTrack.key.equals(uri.getSchemeSpecificPart()))
                    ? currentTrack : null;
        }

        // Open and resume requests get foreground at once with a generic notification, before the
        // track is validated or its own notification exists.
        if (!foreground
                && (ACTION_OPEN.equals(action) || ACTION_RESUME.equals(action))) {
            Notification notification = new Notification.Builder(
                    PluginAudioPlaybackService.this, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_media_play)
                    .setContentTitle(getString(R.string.plugins_audio_playback_channel))
                    .setOnlyAlertOnce(true).build();

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundNotifier3.startMediaForeground(PluginAudioPlaybackService.this, notification);
                } else {
                    startForeground(FOREGROUND_ID, notification);
                }
                foreground = true;
            } catch (RuntimeException ex) {
                // If promotion fails, the intent's track stops being current (if it still is) and
                // this start is ended without further work.
                synchronized (lock) {
                    if (currentTrack == intentTrack) {
                        currentTrack = null;
                    }
                }
                stopSelf(startId);
                return START_NOT_STICKY;
            }
        }

        // Stale or unknown intent: the service stops only when nothing is current or loaded, and
        // stopSelf(startId) has no effect if a newer start arrived since.
        if (intentTrack == null) {
            synchronized (lock) {
                if (currentTrack == null && track == null) {
                    stopSelf(startId);
                }
            }
            // A paused track may have just been promoted by the generic path above; pausePlayback
            // detaches it again so only the paused notification remains.
            if (foreground && track != null
                    && playbackState == PlaybackState.STATE_PAUSED) {
                pausePlayback();
            }
            return START_NOT_STICKY;
        }

        try {
            // Opening a track that is still current always rebuilds from scratch through
            // beginTrack, even when it is already loaded.
            if (ACTION_OPEN.equals(action) && isCurrentTrack(intentTrack)) {
                beginTrack(intentTrack);
                return START_NOT_STICKY;
            }
            // All other actions apply only to the loaded track; an intent for a track that is
            // current but not loaded here is ignored.
            if (track != intentTrack) {
                return START_NOT_STICKY;
            }
            if (ACTION_USER_STOP.equals(action)) {
                synchronized (lock) {
                    releaseTrack(intentTrack);
                }
            } else if (ACTION_USER_PAUSE.equals(action)) {
                suspendTrack(intentTrack);
            } else if (ACTION_RESUME.equals(action)
                    || ACTION_USER_RESUME.equals(action)) {
                synchronized (lock) {
                    // Only a user resume reactivates a track; a plain resume leaves a deactivated
                    // track paused.
                    if (currentTrack == intentTrack
                            && ACTION_USER_RESUME.equals(action)) {
                        intentTrack.active = true;
                    }
                }
                if (isActiveTrack(intentTrack)) {
                    startPlayback();
                } else {
                    Notification notification = buildNotification();
                    boolean promoted = true;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ForegroundNotifier3.startMediaForeground(PluginAudioPlaybackService.this, notification);
                        } else {
                            startForeground(FOREGROUND_ID, notification);
                        }
                        foreground = true;
                    } catch (RuntimeException ex) {
                        promoted = false;
                        teardownService();
                    }
                    if (promoted) {
                        pausePlayback();
                    }
                }
            }
        } catch (RuntimeException ex) {
            // Any runtime failure while handling the command tears the whole service down.
            teardownService();
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        synchronized (lock) {
            // Clears currentTrack only when it is this service's track, so a track chosen
            // afterwards is kept.
            if (currentTrack == track) {
                currentTrack = null;
            }
        }
        // releaseAll cancels preparation and frees the player, session, focus and receiver before
        // the executor's thread is interrupted.
        releaseAll();
        executor.shutdownNow();
        if (foreground) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
            foreground = false;
        }
        // Also removes a notification left behind by a detached pause.
        getSystemService(NotificationManager.class).cancel(FOREGROUND_ID);
        super.onDestroy();
    }

    /**
     * Replaces whatever is loaded with candidate. releaseAll runs first, so the old preparation,
     * player, session and focus are gone. The state is set to buffering before the notification is
     * built, so it shows the preparing text and a pause button. Preparation is then queued with a
     * fresh signal, and an inactive candidate is paused at once.
     */
    public final void beginTrack(final PluginAudioTrack candidate) {
        releaseAll();

        track = candidate;
        // The session must exist before buildNotification and updatePlaybackState, which read its
        // token and set its state.
        mediaSession = new MediaSession(PluginAudioPlaybackService.this, CHANNEL);
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, candidate.title).build());
        mediaSession.setCallback(new PluginPlaybackCallback(PluginAudioPlaybackService.this, candidate),
                mainHandler);
        mediaSession.setActive(true);
        playbackState = PlaybackState.STATE_BUFFERING;
        updatePlaybackState();

        Notification notification = buildNotification();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotifier3.startMediaForeground(PluginAudioPlaybackService.this, notification);
            } else {
                startForeground(FOREGROUND_ID, notification);
            }
            foreground = true;
        } catch (RuntimeException ex) {
            // If promotion fails, everything is torn down and no preparation is queued.
            teardownService();
            return;
        }

        prepareSignal = new CancellationSignal();
        executor.execute(new SwitchTask(
                PluginAudioPlaybackService.this, candidate, prepareSignal, 12));

        if (!isActiveTrack(candidate)) {
            pausePlayback();
        }
    }

    public static boolean isCurrentTrack(PluginAudioTrack candidate) {
        synchronized (lock) {
            // Compares by reference under the lock, so a different object with the same key never
            // counts as current.
            return currentTrack == candidate;
        }
    }

    public final void teardownService() {
        // Captured before releaseAll resets track, so currentTrack is only cleared if it still
        // refers to this loaded track.
        PluginAudioTrack candidate = track;
        synchronized (lock) {
            if (currentTrack == candidate) {
                currentTrack = null;
            }
        }
        releaseAll();
        if (foreground) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
            foreground = false;
        }
        getSystemService(NotificationManager.class).cancel(FOREGROUND_ID);
        synchronized (lock) {
            // The service stops only if no other track became current during the teardown.
            if (currentTrack == null) {
                stopSelf();
            }
        }
    }

    /**
     * Returns early when nothing is loaded, the track is inactive or it is already playing.
     * Otherwise it moves to buffering and renews foreground; without playRequested it stays in
     * buffering. Refused focus deactivates the track through suspendTrack.
     */
    public final void startPlayback() {
        PluginAudioTrack candidate = track;
        if (candidate == null || !isActiveTrack(candidate)
                || playbackState == PlaybackState.STATE_PLAYING) {
            return;
        }
        playbackState = PlaybackState.STATE_BUFFERING;
        updatePlaybackState();
        Notification notification = buildNotification();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundNotifier3.startMediaForeground(PluginAudioPlaybackService.this, notification);
            } else {
                startForeground(FOREGROUND_ID, notification);
            }
            foreground = true;
        } catch (RuntimeException ex) {
            teardownService();
            return;
        }

        if (!playRequested) {
            return;
        }
        try {
            if (!requestAudioFocus(candidate)) {
                suspendTrack(candidate);
                return;
            }
            // The receiver is registered once per focus grant; releaseFocusAndReceiver unregisters
            // it and clears the flag.
            if (!noisyReceiverRegistered) {
                IntentFilter filter = new IntentFilter(
                        android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                // The not-exported flag is passed on versions whose registerReceiver accepts it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(noisyReceiver, filter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(noisyReceiver, filter);
                }
                noisyReceiverRegistered = true;
            }
            // currentTrack may change on other threads after the first check, so it is checked
            // again. start runs under the lock so releaseTrack cannot clear the track between the
            // check and the start.
            synchronized (lock) {
                if (currentTrack != candidate || !candidate.active) {
                    return;
                }
                mediaPlayer.start();
            }
            playbackState = PlaybackState.STATE_PLAYING;
            updatePlaybackState();
            // The notification is reposted so its button changes from resume to pause.
            getSystemService(NotificationManager.class)
                    .notify(FOREGROUND_ID, buildNotification());
        } catch (RuntimeException ex) {
            teardownService();
        }
    }

    /**
     * Acts only on a track that is both current and loaded. Clearing active makes later
     * startPlayback checks fail until a user resume sets it again. Pausing happens outside the
     * lock.
     */
    public final void suspendTrack(PluginAudioTrack candidate) {
        synchronized (lock) {
            if (candidate == null || currentTrack != candidate || track != candidate) {
                return;
            }
            candidate.active = false;
        }
        pausePlayback();
    }

    public static boolean stopTrackById(Context context, String id) {
        if (context == null) return false;
        // Matching and release happen in one hold of the lock, so the current track cannot change
        // between them. Returns false for a null context, an unmatched id or a failed post.
        synchronized (lock) {
            return matchesCurrentId(id) && releaseTrack(currentTrack);
        }
    }

    public static boolean matchesCurrentId(String id) {
        // Reads currentTrack without locking; stopTrackById calls it with the lock held.
        return id != null && currentTrack != null && id.equals(currentTrack.id);
    }

    public static boolean isActiveTrack(PluginAudioTrack candidate) {
        synchronized (lock) {
            // True only when candidate is the current track and its active flag is set.
            return currentTrack == candidate && candidate.active;
        }
    }

    // Callers hold the lock.
    public static boolean releaseTrack(PluginAudioTrack candidate) {
        // Clears currentTrack first, then hands the stop to the main thread; the result is whether
        // the runnable was queued.
        if (currentTrack != candidate) {
            return false;
        }
        currentTrack = null;
        return mainHandler.post(new PlaybackStopRunnable(candidate, 0));
    }

    /**
     * Safe to call repeatedly: each field is cleared before its release, so a second call skips
     * it, and ignored exceptions let the remaining steps run. It leaves currentTrack and the
     * foreground state alone.
     */
    public final void releaseAll() {
        CancellationSignal preparation = prepareSignal;
        if (preparation != null) {
            prepareSignal = null;
            try {
                preparation.cancel();
            } catch (RuntimeException ignored) {
            }
        }
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            mediaPlayer = null;
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
        }
        releaseFocusAndReceiver();
        MediaSession session = mediaSession;
        if (session != null) {
            mediaSession = null;
            try {
                session.release();
            } catch (RuntimeException ignored) {
            }
        }
        track = null;
        playRequested = false;
        playbackState = PlaybackState.STATE_NONE;
    }

    public final void releaseFocusAndReceiver() {
        // Bumped even when no request is held, so the generation given to any earlier focus
        // listener no longer equals focusGeneration.
        focusGeneration++;
        android.media.AudioFocusRequest request = focusRequest;
        focusRequest = null;
        if (request != null) {
            android.media.AudioManager manager =
                    getSystemService(android.media.AudioManager.class);
            if (manager != null) {
                try {
                    manager.abandonAudioFocusRequest(request);
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (noisyReceiverRegistered) {
            // The flag is cleared before unregistering, so a failed unregister is not retried.
            noisyReceiverRegistered = false;
            try {
                unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public final boolean requestAudioFocus(final PluginAudioTrack candidate) {
        android.media.AudioManager manager =
                getSystemService(android.media.AudioManager.class);
        if (manager == null) return false;

        // Each request gets a new generation; if focusGeneration is 4 the listener receives 5, and
        // a later release moves it to 6.
        final int generation = ++focusGeneration;

        // setWillPauseWhenDucked means the system does not duck this stream itself; the listener
        // is told instead. Only an immediate grant counts as success.
        focusRequest = new android.media.AudioFocusRequest.Builder(
                android.media.AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(new AudioFocusListener(
                        PluginAudioPlaybackService.this, generation, candidate),
                        mainHandler)
                .build();
        return manager.requestAudioFocus(focusRequest)
                == android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void pausePlayback() {
        try {
            // The player is paused only if it was started; focus, receiver and state are reset
            // either way.
            if (playRequested && playbackState == PlaybackState.STATE_PLAYING) {
                mediaPlayer.pause();
            }
            releaseFocusAndReceiver();
            playbackState = PlaybackState.STATE_PAUSED;
            updatePlaybackState();
            // Detaching keeps the notification but no longer ties it to foreground, and since a
            // paused notification is not ongoing, it can be swiped away.
            if (foreground) {
                stopForeground(Service.STOP_FOREGROUND_DETACH);
                foreground = false;
            }
            // The notification is reposted so the button reads resume and ongoing is cleared.
            getSystemService(NotificationManager.class)
                    .notify(FOREGROUND_ID, buildNotification());
        } catch (RuntimeException ex) {
            teardownService();
        }
    }

    public final void updatePlaybackState() {
        // Play/pause and stop are always offered; a paused session adds play, and any other state
        // adds pause. Speed is 1 only while playing.
        long actions = PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP;
        if (playbackState == PlaybackState.STATE_PAUSED) {
            actions |= PlaybackState.ACTION_PLAY;
        } else {
            actions |= PlaybackState.ACTION_PAUSE;
        }
        // mediaSession must be non-null here, so this may only run after beginTrack creates the
        // session and before releaseAll clears it.
        mediaSession.setPlaybackState(new PlaybackState.Builder().setActions(actions)
                .addCustomAction(ACTION_USER_STOP,
                        getString(R.string.plugins_audio_playback_stop),
                        android.R.drawable.ic_menu_close_clear_cancel)
                .setState(playbackState, PlaybackState.PLAYBACK_POSITION_UNKNOWN,
                        playbackState == PlaybackState.STATE_PLAYING ? 1f : 0f)
                .build());
    }

    /**
     * Needs a loaded track and a live session. The first button sends user resume when paused and
     * user pause otherwise. All PendingIntents use request code 0; they stay distinct because
     * their intents differ in action or data, while the dismiss intent and the stop button resolve
     * to the same PendingIntent.
     */
    public final Notification buildNotification() {
        boolean paused = playbackState == PlaybackState.STATE_PAUSED;
        String action = paused ? ACTION_USER_RESUME : ACTION_USER_PAUSE;
        PendingIntent command = PendingIntent.getService(PluginAudioPlaybackService.this, 0,
                new Intent(PluginAudioPlaybackService.this, PluginAudioPlaybackService.class)
                        .setAction(action)
                        .setData(Uri.fromParts(SCHEME, track.key, null)),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent dismiss = PendingIntent.getService(PluginAudioPlaybackService.this,
                0, new Intent(PluginAudioPlaybackService.this, PluginAudioPlaybackService.class)
                        .setAction(ACTION_USER_STOP)
                        .setData(Uri.fromParts(SCHEME, track.key, null)),
                PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(
                PluginAudioPlaybackService.this, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(track.title)
                .setDeleteIntent(dismiss)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setOnlyAlertOnce(true)
                .setOngoing(!paused)
                .addAction(new Notification.Action.Builder(
                        Icon.createWithResource(PluginAudioPlaybackService.this, paused
                                ? android.R.drawable.ic_media_play
                                : android.R.drawable.ic_media_pause),
                        getString(paused ? R.string.plugins_audio_playback_resume
                                : R.string.plugins_audio_playback_pause), command)
                        .build())
                .addAction(new Notification.Action.Builder(Icon.createWithResource(
                        PluginAudioPlaybackService.this, android.R.drawable.ic_menu_close_clear_cancel),
                        getString(R.string.plugins_audio_playback_stop), PendingIntent.getService(
                        PluginAudioPlaybackService.this, 0,
                        new Intent(PluginAudioPlaybackService.this,
                                PluginAudioPlaybackService.class).setAction(ACTION_USER_STOP)
                                .setData(Uri.fromParts(SCHEME, track.key, null)),
                        PendingIntent.FLAG_IMMUTABLE)).build())
                .setStyle(new Notification.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1));
        // Only the buffering state adds the preparing text.
        if (playbackState == PlaybackState.STATE_BUFFERING) {
            builder.setContentText(getString(R.string.plugins_audio_playback_preparing));
        }
        return builder.build();
    }

}
