/*
 * Receives progress reports as one int value per onProgress call.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(int i);
}
