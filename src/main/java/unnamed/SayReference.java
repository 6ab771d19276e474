package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The reference announcer::say handed to the keyboard, suggestion strip and AI panel as their
 * announcement sink (arity, receiver, owner, name and signature as a Kotlin function reference
 * records them; kind tells the three sinks apart).
 */
public final class SayReference implements Function1 {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;

    public SayReference(int arity, Object receiver, Class owner, String name, String signature,
            int flags, int unused, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object text) {
        ((SpeechAnnouncer) receiver).say((String) text);
        return kotlin.Unit.INSTANCE;
    }
}
