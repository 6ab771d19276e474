/*
 * Replaces the source's Random with one seeded from arg.X(), then returns hi1.H.
 */
package unnamed;

import java.util.Random;

public final class RandomSeedFunction extends ds1 {
  public final sk1 source;

  public RandomSeedFunction(sk1 source) {
    this.source = source;
  }

  @Override
  public final ii1 I(ii1 arg) {
    source.I = new Random(arg.X());
    return hi1.H;
  }
}
