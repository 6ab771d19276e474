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
		// Kind 0 uses the dispatching delegate and any other kind the plain one. Both take the
		// same engine and list, and the result is returned unchanged.
		switch (this.kind) {
			case 0: {
				return AmSecondaryTtsEngine.dispatchSpeakListDelegate(this.engine, this.items);
			}
			default: {
				return AmSecondaryTtsEngine.speakListDelegate(this.engine, this.items);
			}
		}
	}
}
