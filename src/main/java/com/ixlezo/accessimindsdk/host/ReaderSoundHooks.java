/*
 * Lets an installed Provider replace sound samples with external files or other resources, and
 * plays single previews of a sample on a SoundPool. load tries the provider's file first, then its
 * resource, then the original resource id, and any provider failure falls back to the original.
 * preview keeps at most one Preview per pool in a weakly keyed map. It registers a load listener
 * that posts to the main thread, loads the sample, and plays it once in Preview.loaded if loading
 * succeeded and the service is still current. forget removes a pool's preview and closes it,
 * stopping playback and unloading the sample; every failure path ends there.
 */
package com.ixlezo.accessimindsdk.host;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class ReaderSoundHooks {
    /**
     * Weak keys let an unreachable pool drop out without forget. The synchronized wrapper locks on
     * the map itself, which is the monitor the synchronized blocks below use.
     */
    private static final Map<SoundPool, Preview> previews = Collections.synchronizedMap(
            new WeakHashMap<>());
    /**
     * Handler on the main looper; load completions and the expiry task are posted here.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static volatile Provider provider;

    private ReaderSoundHooks() {
    }

    public static Handler getMainHandler() {
        return main;
    }

    public static Map getPreviews() {
        return previews;
    }

    public static void reportException(RuntimeException exception) {
        report(exception);
    }

    /**
     * Returns the provider's path only if validFile accepts it, otherwise null; a provider
     * exception is logged and also gives null.
     */
    public static String file(AccessiMindAccessibilityService service, int sampleId) {
        Provider provider = ReaderSoundHooks.provider;
        if (provider == null) return null;
        try {
            String path = provider.file(service, sampleId);
            return validFile(path) ? path : null;
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    public static void forget(SoundPool pool) {
        if (pool == null) return;
        synchronized (previews) {
            Preview preview = previews.remove(pool);
            // Closing under the lock keeps a concurrent loaded call from playing a sample that is
            // being unloaded.
            if (preview != null) preview.close(pool);
        }
    }

    public static void install(Provider provider) {
        ReaderSoundHooks.provider = provider;
    }

    public static int load(
            AccessiMindAccessibilityService service,
            SoundPool pool,
            int sampleId,
            int priority
    ) {
        // Returns 0 without a pool, the same value returned when the provider maps the sample to
        // resource 0.
        if (pool == null) return 0;
        Provider provider = ReaderSoundHooks.provider;
        if (provider != null) {
            try {
                String externalFile = provider.file(service, sampleId);
                if (validFile(externalFile)) {
                    int handle = pool.load(externalFile, priority);
                    // Only a positive handle counts as loaded; otherwise the resource mapping is
                    // tried next.
                    if (handle > 0) return handle;
                }
                int resources = provider.resource(service, sampleId);
                // A mapped resource of 0 returns 0 at once and skips loading the original as well.
                if (resources == 0) return 0;
                // When the mapping equals sampleId, the original is loaded only once, by the final
                // line, rather than twice.
                if (resources != sampleId) {
                    int handle = pool.load(service, resources, priority);
                    if (handle > 0) return handle;
                }
            } catch (RuntimeException exception) {
                report(exception);
            }
        }
        return pool.load(service, sampleId, priority);
    }

    public static boolean preview(
            AccessiMindAccessibilityService service,
            SoundPool pool,
            int sampleId,
            String file,
            float rate,
            float volume
    ) {
        // Rejects the request off the main thread or for a service that is not the current
        // instance. It also rejects a rate outside 0.5 to 2 or a volume outside 0 to 1, NaN and
        // infinities included, and a file that fails validFile. A null file means the resource
        // sampleId is played.
        if (Looper.myLooper() != Looper.getMainLooper()
                || pool == null
                || AccessiMindAccessibilityService.getInstance() != service
                || !Float.isFinite(rate) || rate < 0.5f || rate > 2f
                || !Float.isFinite(volume) || volume < 0f || volume > 1f
                || file != null && !validFile(file)) {
            return false;
        }

        // Any earlier preview on this pool is closed first, so a new request cancels the old timer
        // and stops the old sound.
        Preview replacement = previews.remove(pool);
        if (replacement != null) replacement.close(pool);

        Preview preview = new Preview(service, rate, volume);
        previews.put(pool, preview);
        try {
            // SoundPool holds a single load listener, so this replaces any other listener on the
            // pool. The post moves handling of each completion to the main handler.
            pool.setOnLoadCompleteListener((soundPool, sample, status) -> main
                    .post(() -> preview.loaded(soundPool, sample, status)));
            // Loaded at priority 1; a result of 0 or less means the load failed and the preview is
            // dropped.
            preview.sample = file == null ? pool.load(service, sampleId, 1) : pool.load(file, 1);
            if (preview.sample <= 0) {
                forget(pool);
                return false;
            }
            // After a successful start, the expire task is posted to run ten seconds later; close
            // removes it if the preview ends earlier.
            main.postDelayed(preview.expire, 10000L);
            return true;
        } catch (RuntimeException exception) {
            forget(pool);
            report(exception);
            return false;
        }
    }

    private static void report(RuntimeException exception) {
        Log.e("AccessiMindHost",
                "Sound operation failed: " + exception.getMessage(), exception);
    }

    public static int resource(AccessiMindAccessibilityService service, int sampleId) {
        Provider provider = ReaderSoundHooks.provider;
        if (provider == null) return sampleId;
        try {
            return provider.resource(service, sampleId);
        } catch (RuntimeException exception) {
            report(exception);
            return sampleId;
        }
    }

    private static boolean validFile(String path) {
        if (path == null || path.isEmpty()) return false;
        File file = new File(path);
        // Accepts regular files from 1 byte up to 16 MiB (16777216 bytes); an empty file or a
        // directory fails.
        return file.isFile() && file.length() > 0L && file.length() <= 16L * 1024L * 1024L;
    }

    public interface Provider {
        String file(AccessiMindAccessibilityService service, int sampleId);

        int resource(AccessiMindAccessibilityService service, int sampleId);
    }

    public static final class Preview {
        /**
         * Weak, so a pending preview does not keep a destroyed service alive; loaded treats a
         * cleared reference as a reason to forget the pool.
         */
        final WeakReference<AccessiMindAccessibilityService> service;
        final float rate;
        final float volume;
        final Runnable expire = new ReaderReleaseTask(1, this);
        /**
         * Sample id from SoundPool.load and stream id from play; 0 means none, and close acts only
         * on positive ids.
         */
        int sample;
        int stream;
        /**
         * Set before play so that a second completion for the same sample cannot play it twice.
         */
        boolean played;

        public Preview(@NonNull AccessiMindAccessibilityService service, float rate, float volume) {
            this.service = new WeakReference<>(service);
            this.rate = rate;
            this.volume = volume;
        }

        public static void runExpiry(Preview preview) {
            preview.forgetOwnPools();
        }

        private void forgetOwnPools() {
            synchronized (getPreviews()) {
                Set<SoundPool> pools = getPreviews().keySet();
                // Keys are copied to an array first because forget removes entries while the map
                // is being walked. Only pools still mapped to this preview are forgotten, so a
                // newer preview on the same pool survives.
                for (SoundPool pool : pools.toArray(new SoundPool[0])) {
                    if (getPreviews().get(pool) == this) forget(pool);
                }
            }
        }

        public void close(SoundPool pool) {
            getMainHandler().removeCallbacks(expire);
            try {
                if (stream > 0) pool.stop(stream);
                if (sample > 0) pool.unload(sample);
            } catch (RuntimeException exception) {
                reportException(exception);
            }
        }

        public void loaded(SoundPool pool, int loadedSample, int status) {
            synchronized (getPreviews()) {
                // Ignores completions for a pool that now belongs to another preview, completions
                // for other samples loaded on the same pool, and any completion after the first
                // play.
                if (getPreviews().get(pool) != this || loadedSample != sample || played) return;
                if (status != 0 || service.get() == null
                        || AccessiMindAccessibilityService.getInstance() != service.get()) {
                    forget(pool);
                    return;
                }

                try {
                    played = true;
                    stream = pool.play(sample, volume, volume, 1, 0, rate);
                    // play returns 0 when it cannot start a stream, in which case the preview is
                    // forgotten and the sample unloaded at once.
                    if (stream == 0) forget(pool);
                } catch (RuntimeException exception) {
                    forget(pool);
                    reportException(exception);
                }
            }
        }
    }
}
