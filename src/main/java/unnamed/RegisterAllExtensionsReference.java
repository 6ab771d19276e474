/*
 * Single-argument function object for ExtensionRegistry.registerAllExtensions, created once as a
 * shared constant with arity 1 and its JVM signature.
 */
package unnamed;

public final class RegisterAllExtensionsReference extends FunctionReferenceBase implements SingleArgFunction {
   public static final RegisterAllExtensionsReference REGISTER_ALL_EXTENSIONS = new RegisterAllExtensionsReference(1, ExtensionRegistry.class, "registerAllExtensions", "registerAllExtensions(Lorg/jetbrains/kotlin/protobuf/ExtensionRegistryLite;)V", 0);

   /**
    * The argument must be an ExtensionRegistryLite or the cast throws ClassCastException; the
    * result is always Unit.
    */
   @Override
   public final Object invoke(Object registry) {
      ExtensionRegistry.registerAllExtensions((ExtensionRegistryLite) registry);
      return Unit.INSTANCE;
   }

   public RegisterAllExtensionsReference(int arity, Class owner, String name, String signature, int flags) {
      super(arity, owner, name, signature, flags);
   }
}
