/*
 * Suppliers of the quick options that depend on a value: kind 1 lists the options of a group
 * (the value, a ControlGroup), kind 2 gives the spoken label of a volume option (the value, a
 * TTS output stream) with its current level.
 */
package unnamed;

import com.ixlezo.accessimind.tts.TtsOutputStreamManager;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class OptionValueSupplier implements Supplier {
    public final QuickOptionsBuilder builder;
    public final int kind;
    public final Object value;

    public OptionValueSupplier(QuickOptionsBuilder builder, int kind, Object value) {
        this.builder = builder;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        if (kind == 2) {
            return builder.volumeLabel((TtsOutputStreamManager.OutputStream) value);
        }
        ArrayList list = new ArrayList();
        builder.addItems((ControlGroup) value, list);
        return list;
    }
}
