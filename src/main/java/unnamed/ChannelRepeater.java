/*
 * Concatenates the bytes of argument 1 as many times as argument 2 says into a new ScriptString;
 * for example, "ab" and 3 give "ababab".
 */
package unnamed;

/**
 * Repeats a string the given number of times.
 */
public final class ChannelRepeater extends ArgumentFunction {

  @Override
  public final ArgumentList process(ArgumentList args) {
    ScriptString msg = args.getArgValue(1);
    int count = args.getIntArg(2);
    int step = msg.length;
    // An empty string or a count of 0 gives an empty array, so the loop never runs; a negative
    // count makes this allocation throw.
    byte[] bytes = new byte[step * count];
    for (int n = 0; n < bytes.length; n += step) {
      System.arraycopy(msg.bytes, msg.offset, bytes, n, step);
    }
    return ScriptString.fromBytes(0, bytes.length, bytes);
  }
}
