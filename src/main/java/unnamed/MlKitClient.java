/*
 * Creates an e73 client for a context, with uo2 options naming "mlkit:vision" when kind is 1 and
 * "mlkit:natural_language" otherwise. Every kind passes e73.i and zr0.b, and lastUsed starts at
 * -1.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

public final class MlKitClient {
  public final e73 client;
  public final AtomicLong lastUsed;

  public MlKitClient(Context context, int kind) {
    switch (kind) {
      case 1:
        this.lastUsed = new AtomicLong(-1L);
        uo2 visionOptions = new uo2("mlkit:vision");
        zr0 visionSettings = zr0.b;
        this.client = new e73(context, e73.i, visionOptions, visionSettings);
        return;
      case 2:
        this.lastUsed = new AtomicLong(-1L);
        uo2 languageOptions = new uo2("mlkit:natural_language");
        zr0 languageSettings = zr0.b;
        this.client = new e73(context, e73.i, languageOptions, languageSettings);
        return;
      // Any kind other than 1 and 2 is set up exactly as kind 2.
      default:
        this.lastUsed = new AtomicLong(-1L);
        uo2 defaultOptions = new uo2("mlkit:natural_language");
        zr0 defaultSettings = zr0.b;
        this.client = new e73(context, e73.i, defaultOptions, defaultSettings);
        return;
    }
  }
}
