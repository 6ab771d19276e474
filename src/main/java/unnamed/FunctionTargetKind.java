/*
 * Two rules for where an operator function may be declared. With kind 0, isApplicable requires a
 * dispatch receiver. Any other kind accepts either a dispatch or an extension receiver.
 */
package unnamed;

public final class FunctionTargetKind extends OperatorEnumBase {
    public static final unnamed.FunctionTargetKind MEMBER_FUNCTION = new unnamed.FunctionTargetKind("must be a member function", 0);
    public static final unnamed.FunctionTargetKind MEMBER_OR_EXTENSION = new unnamed.FunctionTargetKind("must be a member or an extension function", 1);
    public final int ordinalKind;


    public FunctionTargetKind(String valueDescription, int ordinalKind) {
        // The base class always gets 0, so ordinalKind alone selects the rule in isApplicable.
        super(valueDescription, 0);
        this.ordinalKind = ordinalKind;
    }

    @Override
    public final boolean isApplicable(CallableDescriptor descriptor) {
        switch (this.ordinalKind) {
            case 0:
                return descriptor.dispatchReceiver != null;
            default:
                return descriptor.extensionReceiver != null || descriptor.dispatchReceiver != null;
        }
    }
}
