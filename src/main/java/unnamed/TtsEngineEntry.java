/*
 * One installed TTS engine as listed by TaggedDelegate.listTtsEngines (kind 24): its package, its
 * label and whether it is the engine in use.
 */
package unnamed;

public final class TtsEngineEntry {
  public final String packageName;
  public final String label;
  public final boolean selected;

  public TtsEngineEntry(String packageName, String label, boolean selected) {
    this.packageName = packageName;
    this.label = label;
    this.selected = selected;
  }
}
