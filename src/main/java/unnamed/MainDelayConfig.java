package unnamed;

/** Main dispatcher configuration and start-up. */
public abstract class MainDelayConfig {

  public static final int MODE;

  static {
    MODE = 0;
    int preloaded = vn2.a;
    String mainDelay = null;
    try {
      mainDelay = System.getProperty("kotlinx.coroutines.main.delay");
    } catch (SecurityException e) {
      // Without access to system properties the default delay is used.
    }
    if (mainDelay != null ? !Boolean.parseBoolean(mainDelay) : true) {
      a80 defaultDelay = a80.n;
    } else {
      o80 dispatcher = je0.a;
      gt0 main = ki1.a;
      gt0 immediate = main.j;
      if (main == null) {
        a80 defaultDelay = a80.n;
      }
    }
  }

}
