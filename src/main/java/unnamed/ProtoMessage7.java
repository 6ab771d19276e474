package unnamed;

public final class ProtoMessage7 extends sx3 {

  private static final ProtoMessage7 DEFAULT_INSTANCE;

  private yx3 fields = py3.h;

  @Override
  public final Object i(int methodToInvoke, sx3 arg) {
    switch (methodToInvoke - 1) {
      case 0:
        return (byte) 1;
      case 2:
        {
          Object[] objectArray = {
            "",
            ProfileMessage.class,
          };
          return new qy3(
              DEFAULT_INSTANCE,
              "",
              objectArray);
        }
      case 3:
        return new ProtoMessage7();
      case 4:
        return new tq3(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  static {
    ProtoMessage7 proto7Default = new ProtoMessage7();
    DEFAULT_INSTANCE = proto7Default;
    sx3.d(
        ProtoMessage7.class, proto7Default);
  }
}
