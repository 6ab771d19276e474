/*
 * Function-reference object that calls ExtensionRegistrar.registerAllExtensions on its single
 * argument and returns Unit.INSTANCE; REGISTER_ALL is the shared instance.
 */
package unnamed;

public final class RegisterExtensionsAction extends FunctionReferenceImpl implements Command {

    public static final RegisterExtensionsAction REGISTER_ALL = new RegisterExtensionsAction(1, ExtensionRegistrar.class, "registerAllExtensions", "registerAllExtensions(Lorg/jetbrains/kotlin/protobuf/ExtensionRegistryLite;)V", 0);

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not an ExtensionRegistryLite fails here with ClassCastException.
        ExtensionRegistrar.registerAllExtensions((ExtensionRegistryLite) obj);
        return Unit.INSTANCE;
    }

    public RegisterExtensionsAction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
