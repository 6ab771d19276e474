/*
 * Computes a list of ComputeStep values from a ComputeSource. Kind 0 always returns the left and
 * right branches of the source input; every other kind returns one single step, or the empty list
 * when the source is disabled.
 */
package unnamed;

public final class ComputedValueProvider implements Computable {
    public final ComputeSource source;
    public final int kind;

    public ComputedValueProvider(ComputeSource input, int kind) {
        this.kind = kind;
        this.source = input;
    }

    @Override
    public final Object compute() {
        // The default label breaks out to the shared code after the switch, so only kind 0 returns
        // from inside it.
        switch (kind) {
            default:
                break;
            case 0: {
                ComputeStep leftStep = Branches.leftBranch(source.input);
                ComputeStep rightStep = Branches.rightBranch(
                        source.input);
                return ListFactory.of(new ComputeStep[] {leftStep, rightStep});
            }
        }

        ComputeSource argument = source;

        if (!argument.enabled) {
            return EmptyLists.EMPTY;
        }

        ComputeStep step = Branches.single(argument.input);
        return ListFactory.wrapSingle(step);
    }
}
