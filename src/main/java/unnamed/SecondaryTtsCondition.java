package unnamed;

import com.ixlezo.accessimind.tts.AmSecondaryTtsEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class SecondaryTtsCondition implements BooleanSupplier {

    public final AmSecondaryTtsEngine engine;
    public final List items;
	public final int kind;

    /**
     * items keeps the caller's list, not a copy.
     */
    public SecondaryTtsCondition(AmSecondaryTtsEngine engine, ArrayList items, int kind) {
		this.kind = kind;
        this.engine = engine;
        this.items = items;
    }

    @Override
	public final boolean getAsBoolean() {
		// Kind 0 (deferred by the dispatching path) submits the list again; any other kind (handed
		// to the channel by speak) runs the dispatching path. The result is returned unchanged.
		switch (this.kind) {
			case 0: {
				return AmSecondaryTtsEngine.speakListDelegate(this.engine, this.items);
			}
			default: {
				return AmSecondaryTtsEngine.dispatchSpeakListDelegate(this.engine, this.items);
			}
		}
	}
}
