/*
 * Builds a request for the configured backend from an event. The backend name and second config
 * value are paired with the event's priority, and the payload is serialized and paired with the
 * encoder. Two runtime values and a fixed source tag are added, and the request is submitted to
 * the scheduler's executor.
 */
package unnamed;

import java.util.HashMap;

public final class BackendUploader {
    public final qi config;
    public final gl0 encoder;
    public final r03 serializer;
    public final v13 context;

    public BackendUploader(qi config, gl0 encoder, r03 serializer, v13 runtime) {
        this.config = config;
        this.encoder = encoder;
        this.serializer = serializer;
        this.context = runtime;
    }

    public final void upload(di event) {
        v13 runtime = this.context;
        xa0 scheduler = runtime.c;
        u42 priority = event.b;
        qi config = this.config;
        String backendName = config.a;
        // Without a backend name nothing is built or sent; the problem is only reported.
        if (backendName != null) {
            qi target = new qi(backendName, config.b, priority);
            ad builder = new ad(1);
            builder.k = new HashMap<>();
            builder.i = runtime.a.b();
            builder.j = runtime.b.b();
            builder.f = "FIREBASE_ML_SDK";
            builder.h = new dl0(this.encoder, (byte[]) this.serializer.apply(event.a));
            builder.g = null;
            ei built = builder.e();
            scheduler.b.execute(new l20(scheduler, target, built, 1));
        } else {
            ErrorReporter.report("Null backendName");
        }
    }
}
