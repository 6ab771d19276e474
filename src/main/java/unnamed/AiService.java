/*
 * The AI speech session a reader session may hold: ready once connected, running while it speaks
 * or listens. The reader holds back the keyboard's commit echo while it runs.
 */
package unnamed;

public class AiService {
    public volatile boolean ready;
    private volatile boolean running;

    public boolean isReady() {
        return ready;
    }

    public boolean isRunning() {
        return running;
    }
}
