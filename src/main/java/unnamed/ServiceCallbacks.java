package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AmAiSignatureUtil;

import java.util.concurrent.Executor;

/** Runs tasks on the accessibility service's handler (kind 0: voice conversation replies). */
public final class ServiceCallbacks implements Executor {
    public final int kind;
    public final AccessiMindAccessibilityService service;

    public ServiceCallbacks(int kind, AccessiMindAccessibilityService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void execute(Runnable task) {
        AmAiSignatureUtil.postToHandler(service, task);
    }
}
