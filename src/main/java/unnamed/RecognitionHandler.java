/*
 * A double tap on a Be My Eyes option of the AI recognition group: kind 0 describes the screen,
 * kind 1 the focused item, through the reader action of that id.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.function.BooleanSupplier;

public final class RecognitionHandler implements BooleanSupplier {
    public final QuickOptionsBuilder builder;
    public final int kind;

    public RecognitionHandler(QuickOptionsBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public final boolean getAsBoolean() {
        AccessiMindAccessibilityService service = builder.service;
        ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(
                kind == 0 ? "be_my_eyes_describe" : "be_my_eyes_describe_focus");
        return entry != null && entry.isSupported(service) && entry.perform(service, service.getFocusView());
    }
}
