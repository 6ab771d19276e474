/*
 * Keeps eight untyped fields whose meaning depends on which constructor filled them. One form
 * holds an executor, a diagnostics listener, a name, a file and version bytes from
 * ProfileVersions. Another holds a reader client with sound feedback. A third holds string, type
 * and version tables plus an id map that chains to a parent scope. Instance methods cast the
 * fields back to the type their constructor stored, so each method suits only objects built by the
 * matching constructor. Granularity methods read the host's options, keep the enabled and
 * supported ones, and step through them with wraparound; release stops and unregisters the client
 * once.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindreader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

public final class BrailleNavigator {
    public boolean flag;
    public final Object owner;
    public final Object handler;
    public final Object extra;
    public Object link;
    public final Object payload;
    public Object table;
    public Object helper;

    /**
     * Executor form: stores the executor, listener, name and file, then picks version bytes for
     * the running API level.
     */
    public BrailleNavigator(AssetManager assetManager, Executor executor, DiagnosticsListener listener, String name,
            File file) {
        flag = false;
        owner = executor;
        handler = listener;
        extra = name;
        link = file;
        int sdk = Build.VERSION.SDK_INT;
        // Version bytes for the running API level, null outside 26..34
        byte[] version = null;
        // API levels 28 to 30 share FOR_API_28 and 31 to 34 share FOR_API_31; e.g. SDK 29 gets
        // FOR_API_28, while SDK 25 or 35 keeps null.
        if (sdk <= 34) {
            switch (sdk) {
                case 26:
                    version = ProfileVersions.FOR_API_26;
                    break;
                case 27:
                    version = ProfileVersions.FOR_API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    version = ProfileVersions.FOR_API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    version = ProfileVersions.FOR_API_31;
                    break;
                default:
                    break;
            }
        }
        payload = version;
    }

    public BrailleNavigator(StringTable strings, TypeTable types, VersionRequirements versions, boolean flag,
            List parameters, int defaults) {
        // Bit 0x20 of defaults swaps the parameter list for EmptyList.INSTANCE: defaults 0x21
        // passes an empty list, 0x01 passes parameters as given; the parent is always null.
        this(strings, types, versions, flag, null, (defaults & 0x20) != 0 ? EmptyList.INSTANCE : parameters);
    }

    public BrailleNavigator(ReaderState client, SoundFeedback feedback) {
        // extra and table get two distinct OwnerCallback objects and helper an OwnerHandler, each
        // pointing back at this navigator; payload wraps the same client that owner holds.
        extra = new OwnerCallback(this);
        table = new OwnerCallback(this);
        helper = new OwnerHandler(this);
        owner = client;
        handler = feedback;
        payload = new ClientAdapter(client);
    }

    public BrailleNavigator(StringTable strings, TypeTable types, VersionRequirements versions, boolean flag,
            BrailleNavigator parent, List parameters) {
        owner = strings;
        handler = types;
        payload = versions;
        this.flag = flag;
        link = parent;
        extra = parameters;
        table = new LinkedHashMap<>();
        helper = CheckerFactory.create();
    }

    public boolean isAvailable() {
        // Turns false for good once release sets flag, whatever the host's state.
        return !flag && ((ReaderState) owner).host.isActive();
    }

    public static boolean isNavigationAvailable(BrailleNavigator reader, boolean gestures) {
        ReaderState client = (ReaderState) reader.owner;
        // Needs an unreleased navigator on an active host, a current granularity among the five
        // supported strings, and at least two usable granularities; only then does the host's
        // canMove decide for the given gestures mode.
        if (!reader.isAvailable() || !isSupportedGranularity(client.getGranularity())) return false;

        if (!reader.hasMultipleGranularities()) return false;
        return client.host.navigation.canMove(gestures);
    }

    public static boolean canCycleGranularity(BrailleNavigator reader, boolean forward) {
        ReaderState client = (ReaderState) reader.owner;
        if (!reader.isAvailable() || !reader.hasMultipleGranularities()) return false;
        ArrayList<String> granularities = reader.getAvailableGranularities();
        int i = granularities.indexOf(client.getGranularity());
        // With [CHAR, WORD, LINE]: from WORD (1) forward gives 2; from LINE (2) forward gives
        // floorMod(3, 3) = 0; from CHAR (0) backward gives floorMod(-1, 3) = 2. A current value
        // not in the list starts at 0 going forward or at the last entry going back.
        i = i < 0 ? forward ? 0 : granularities.size() - 1 : Math.floorMod(i + (forward ? 1 : -1), granularities.size());
        String nextGranularity = granularities.get(i);
        // Success needs both the host accepting the change and the client reporting the new
        // granularity afterwards.
        return client.host.setGranularity(nextGranularity) && nextGranularity.equals(client.getGranularity());
    }

    public static String findBrailleImeId(BrailleNavigator reader, boolean enabled) {
        // Returns the id of the first input method from this service's own package whose service
        // class is BrailleIme; enabled picks the enabled list instead of all installed ones; null
        // when there is no manager or no match.
        InputMethodManager imd = reader.getService().getInputMethodManager();
        if (imd == null) return null;

        for (final InputMethodInfo inputMethod : enabled ? imd.getEnabledInputMethodList() : imd.getInputMethodList()) {
            if (reader.getService().getPackageName().equals(inputMethod.getPackageName())
                    && BrailleIme.class.getName().equals(inputMethod.getServiceName())) {
                return inputMethod.getId();
            }
        }
        return null;
    }

    public static TextGranularity toGranularity(String granularity) {
        if (granularity == null) return null;
        // Only these four constants map to a TextGranularity; null and every other string,
        // GRANULARITY_TYPO included, give null.
        return switch (granularity) {
            case "GRANULARITY_CHARACTERS" -> TextGranularity.CHARACTER;
            case "GRANULARITY_WORDS" -> TextGranularity.WORD;
            case "GRANULARITY_LINES" -> TextGranularity.LINE;
            case "GRANULARITY_PARAGRAPHS" -> TextGranularity.PARAGRAPH;
            default -> null;
        };
    }

    public static boolean isSupportedGranularity(String granularity) {
        // GRANULARITY_TYPO passes here though toGranularity gives null for it, so five strings
        // count as supported.
        return toGranularity(granularity) != null || "GRANULARITY_TYPO".equals(granularity);
    }

    public boolean hasMultipleGranularities() {
        final ArrayList<String> options = getAvailableGranularities();
        // An empty or one-entry list fails before the stream runs; otherwise at least one entry
        // must match FilterPredicate(7).
        return options.size() >= 2 && options.stream().anyMatch(new FilterPredicate(7));
    }

    public void release() {
        ReaderState client = (ReaderState) owner;
        if (flag) {
            return;
        }
        // The nested finally blocks make unregister run even if stop throws, and set flag and
        // clear link even if unregister throws; any exception still propagates, and a second call
        // returns at once.
        try {
            client.stop();
        } finally {
            try {
                client.unregister();
            } finally {
                flag = true;
                link = null;
            }
        }
    }

    // Falls back to the parent scope when the id is not mapped here
    public Integer lookup(int id) {
        // A key mapped to null counts as absent, so the search climbs to the parent; recursion
        // ends at a scope whose link is null.
        Integer value = (Integer) ((LinkedHashMap) table).get(id);
        if (value == null) {
            BrailleNavigator parent = (BrailleNavigator) link;
            if (parent != null) {
                return parent.lookup(id);
            }
            return null;
        }
        return value;
    }

    public FileInputStream openAsset(AssetManager assetManager, String path) throws IOException {
        try {
            // Uses the AssetManager passed in, not a field. Any FileNotFoundException yields null,
            // and the listener is told only when the message mentions "compressed"; other
            // IOExceptions propagate.
            return assetManager.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                ((DiagnosticsListener) handler).onCompressedAsset();
            }
            return null;
        }
    }

    public void updateSoundSettings() {
        SoundFeedback feedback = (SoundFeedback) handler;
        ReaderState client = (ReaderState) owner;
        // syncState runs first so the silent flag read below is current.
        client.syncState();
        boolean enabled;
        if (!client.silent) {
            AccessiMindAccessibilityService service = client.host.service;
            enabled = true;
            if (!AccessibilityPrefs.getBoolean(service, R.string.use_sound, true)) {
                enabled = false;
            }
        } else {
            enabled = false;
        }
        feedback.enabled = enabled;
        if (client != null) {
            float soundVolume = AccessiMindAccessibilityService.soundVolume;
            // Volume is clamped to [0, 1]: 1.5 becomes 1.0 and -0.2 becomes 0.0, while a silent
            // client or a NaN or infinite volume gives 0.
            feedback.volume = !client.silent && Float.isFinite(soundVolume)
                    ? Math.max(0.0F, Math.min(1.0F, soundVolume)) : 0.0F;
        }
    }

    /**
     * Queues a TaskRunnable carrying this navigator, the code, the data and 5 on the executor in
     * owner, returning without waiting for it.
     */
    public void postResult(int code, Serializable data) {
        ((Executor) owner).execute(new TaskRunnable(this, code, data, 5));
    }

    public AccessiMindAccessibilityService getService() {
        return ((ReaderState) owner).host.service;
    }

    public ArrayList<String> getAvailableGranularities() {
        final ArrayList<String> result = new ArrayList<>();
        // Keeps the host's option order and skips disabled or unsupported keys.
        for (final ControlOption option : (List<ControlOption>) ((ReaderState) owner).host.getGranularityOptions()) {
            final String granularity = option.key;
            final TextGranularity g = toGranularity(granularity);
            if (option.enabled && isSupportedGranularity(granularity)
                    && (g == null || (BrailleSession) link == null || BrailleIme.b0.contains(g))) {
                result.add(granularity);
            }
        }
        return result;
    }

    /**
     * The child shares this scope's tables, flag and parameter list, with this as parent; a
     * repeated id in mappings overwrites the earlier value, and ids missing from the child resolve
     * through this scope.
     */
    public BrailleNavigator createChild(List mappings) {
        BrailleNavigator child = new BrailleNavigator((StringTable) owner, (TypeTable) handler,
                (VersionRequirements) payload, flag, this, (List) extra);
        for (IdMapping mapping : (List<IdMapping>) mappings) {
            ((LinkedHashMap) child.table).put(mapping.id, mapping.value);
        }
        return child;
    }

}
