/*
 * Target over byte arrays whose execute does nothing.
 */
package app.wrap;

public class EmptyTarget implements Target<byte[], byte[]> {

   @Override
   public void execute() {}
}
