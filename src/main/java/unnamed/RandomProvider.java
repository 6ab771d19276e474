/*
 * Returns the Random held in a ThreadLocalHolder, so each thread gets its own instance.
 */
package unnamed;

import java.util.Random;

public final class RandomProvider extends RandomBase {
  public final ThreadLocalHolder randomHolder = new ThreadLocalHolder(1);

  @Override
  public final Random getRandom() {
    Object random = this.randomHolder.get();
    // Throws NullPointerException if the holder yields null, before the cast.
    random.getClass();
    return (Random) random;
  }
}
