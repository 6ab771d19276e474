/*
 * Stand-in for the braille display library's session holder (TalkBack braille display code, shrunk):
 * not the real library; only the members DispatchTask2 calls. Stopping and restarting do nothing here.
 */
package unnamed;

public class BrailleSessionHolder {
    public SessionState state = new SessionState();

    public void stopSession() {
    }

    public void restartSession() {
    }
}
