package unnamed;

public final class ReadOnlyWrapper extends MessageWrapper
{
    public ReadOnlyWrapper(final GeneratedMessageBase2 generatedMessageBase2) {
        super(generatedMessageBase2);
    }
}
