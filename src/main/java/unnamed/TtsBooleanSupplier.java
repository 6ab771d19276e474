/*
 * A BooleanSupplier that picks one of three actions by kind and casts engine and argument to the
 * types that action needs; a wrong type fails with ClassCastException when getAsBoolean runs, not
 * at construction.
 */
package unnamed;

import com.ixlezo.accessimind.tts.AmPrimaryTtsEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class TtsBooleanSupplier implements BooleanSupplier {
    public final int    kind;
    public final Object engine;
    public final Object argument;

    public TtsBooleanSupplier(Object engine, int kind, Object argument) {
        this.kind     = kind;
        this.engine   = engine;
        this.argument = argument;
    }

    @Override
    public final boolean getAsBoolean() {
        int kind = this.kind;
        Object argument = this.argument;
        Object engine = this.engine;
        switch (kind) {
            case 0:
                // Kind 0 accepts any List; kind 1 requires an ArrayList.
                return AmPrimaryTtsEngine.relaySpeakList((AmPrimaryTtsEngine)engine, (List)argument);
            case 1:
                return AmPrimaryTtsEngine.relayDispatchSpeakList((AmPrimaryTtsEngine)engine, (ArrayList)argument);
            default:
                // Any other kind treats engine as a PluginScheduler and returns false unless the
                // entry is in scheduler.plugins and isEligible(entry, false) holds; only then does
                // it call tryStart with "menu" and the foreground package.
                PluginScheduler scheduler = (PluginScheduler)engine;
                PluginEntry entry = (PluginEntry)argument;
                return (!scheduler.plugins.contains(entry) || !scheduler.isEligible(entry, false)) ? false : scheduler.tryStart(entry, "menu", scheduler.foregroundPackage, false);
        }
    }
}
