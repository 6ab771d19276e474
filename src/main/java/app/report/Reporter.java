/*
 * Report sink whose report method ignores its text and exception and does nothing.
 */
package app.report;

public class Reporter {
   public void report(String pText, Exception pException) {
   }
}
