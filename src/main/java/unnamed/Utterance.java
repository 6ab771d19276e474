/*
 * Holds spoken text with its start time and a fixed timestamp; tag starts null.
 */
package unnamed;

public final class Utterance {
    public String text;
    public final long timestamp;
    public long startTime;
    public String tag;

    public Utterance(String text, long startTime, long timestamp){
            this.text = text;
            this.startTime = startTime;
            this.timestamp = timestamp;
    }
}
