/*
 * Receives playback events: items by callback or index, start, stop, pause, resume, and a finish
 * carrying a message and a flag.
 */
package unnamed;

public interface PlaybackListener {
    void onItem(Callback callback);

    void onItemAt(int index, Callback callback);

    void onStart();

    void onStop();

    void onFinished(String message, boolean flag);

    void onPause();

    void onResume();
}
