/*
 * Plays audio feedback for numbered events through one SoundPool. playFeedback first asks the
 * active session for a custom sound file for the event. If that path passes the playable check, it
 * handles only that file; otherwise it maps the event to a bundled resource through eventResolver.
 * Sound ids from loading are cached per path or per resource. playSound then either plays an id
 * already marked loaded or queues the request, and the SoundLoadListener registered in the
 * constructor receives load completions. The shared maps are used under lock, and release clears
 * them and frees the pool.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderSoundHooks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class FeedbackController {

	/**
	 * Maps a bundled resource id to its SoundPool sound id; a lookup result of 0 means the
	 * resource has not been loaded yet, which matches SoundPool's failure id of 0.
	 */
	public final SparseIntArray soundIds = new SparseIntArray();
	public final SoundPool soundPool;
	public final Vibrator vibrator;
	public final Context context;

	/**
	 * Multiplier applied to every play, both custom and bundled.
	 */
	public float volume = 1f;
	/**
	 * Gates both custom and bundled playback; release sets it back to false.
	 */
	public boolean enabled;
	public ResourceProvider eventResolver = new AppLog();

	public SoundResourceProvider session = null;

	/**
	 * Maps a custom file path to its sound id, so each file is loaded once while loading keeps
	 * succeeding.
	 */
	public final HashMap<String, Integer> customSoundIds = new HashMap<>();
	public final Object lock = new Object();
	/**
	 * Plays requested before their sound id finished loading, keyed by sound id, with at most ten
	 * per id.
	 */
	public final HashMap<Integer, List<PendingPlay>> pendingPlays = new HashMap<>();
	public final HashSet<Integer> loadedSoundIds = new HashSet<>();
	public final HashSet<Integer> pendingLoads = new HashSet<>();
	/**
	 * Instantiates a new Feedback Controller.
	 */
	public FeedbackController(Context conference) {
		AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
		// At most ten streams play at the same time; further plays are handled by SoundPool's own
		// stream limit.
		soundPool = new SoundPool.Builder()
				.setMaxStreams(10)
				.setAudioAttributes(audioAttributes)
				.build();
		vibrator = (Vibrator) conference.getSystemService(Context.VIBRATOR_SERVICE);
		new HashMap<>();
		this.context = conference;
		conference.getResources();

		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		// Construction fails with NullPointerException when the system returns no vibrator, so
		// release can call cancel without a null check.
		Objects.requireNonNull(vibrator);
	}

	public final void playFeedback(int eventId) {
		String path = null;
		// Without a session the path stays null, and only the bundled resource route is tried.
		if (session != null) {
			AccessiMindAccessibilityService service = session.host.host.service;
			path = ReaderSoundHooks.file(service, eventId);
		}

		// A usable custom sound path always takes precedence over the bundled resource.
		if (path != null && StringUtils.isPlayablePath(path)) {
			// When the path is playable but feedback is disabled, or the file is missing or
			// unreadable, the method returns without falling back to the bundled resource.
			boolean isCustomFeatured = enabled && !TextUtils.isEmpty(path);
			if (isCustomFeatured && new File(path).exists() && new File(path).canRead()) {
				Logger4.debug("FeedbackController", "playCustomAuditory() path=%s eventId=%s", path, null);
				float mergedVolume = 1f * volume;
				synchronized (lock) {
					Integer soundId = customSoundIds.get(path);
					// A cached 0 is treated the same as a missing entry, and the file is loaded
					// again.
					if (soundId == null || soundId == 0) {
						soundId = soundPool.load(path, 1);
						// SoundPool.load returns 0 on failure; because nothing is cached in that
						// case, the next event retries the load.
						if (soundId == 0) {
							Logger4.e("FeedbackController", "Failed to load custom auditory feedback");
							return;
						}
						customSoundIds.put(path, soundId);
					}
					playSound(soundId, mergedVolume);
				}
				return;
			}
			return;
		}

		int conferenceResourceId = eventResolver.resolve(eventId);

		// A resolver result of 0 means the event has no bundled sound, so nothing plays.
		boolean enabledInternal = enabled && conferenceResourceId != 0;

		if (enabledInternal) {
			Logger4.debug("FeedbackController", "playAuditory() resId=%d eventId=%s", conferenceResourceId, null);
			float mergedVolume = 1f * volume;
			synchronized (lock) {
				int soundId = soundIds.get(conferenceResourceId);
				if (soundId == 0) {
					soundId = soundPool.load(context, conferenceResourceId, 1);
					if (soundId == 0) {
						Logger4.e("FeedbackController", "Failed to load auditory feedback resource %d", conferenceResourceId);
						return;
					}
					soundIds.put(conferenceResourceId, soundId);
				}
				playSound(soundId, mergedVolume);
			}
		}
	}

	/**
	 * Attempts to play the specified sound ID. If the sound is not yet
	 * loaded, queues it, keeping at most ten pending plays per sound.
	 *
	 * @param soundId the SoundPool sound ID
	 * @param volume the playback volume
	 */
	public final void playSound(int soundId, float volume) {
		if (loadedSoundIds.contains(Integer.valueOf(soundId))) {
			new SoundPlayTask(soundPool, soundId, volume).execute();
			return;
		}
		Integer key = Integer.valueOf(soundId);
		List<PendingPlay> queue = pendingPlays.get(key);
		if (queue == null) {
			queue = new ArrayList<>();
			pendingPlays.put(key, queue);
		}
		// Requests beyond ten are dropped without notice, so a burst of events during loading
		// plays at most ten times once the sound is ready.
		if (queue.size() < 10) {
			queue.add(new PendingPlay(volume));
		}
	}

	/**
	 * Shuts down this Feedback Controller and releases any associated resources.
	 */
	public final void release() {
		pendingLoads.clear();
		synchronized (lock) {
			pendingPlays.clear();
			loadedSoundIds.clear();
			customSoundIds.clear();
			// After the listener is removed, load completions are no longer delivered to this
			// controller's listener.
			soundPool.setOnLoadCompleteListener((SoundPool.OnLoadCompleteListener) null);
		}
		// The pool is released only after its maps are cleared; it cannot play or load anything
		// afterwards.
		soundPool.release();
		vibrator.cancel();
		enabled = false;
	}
}
