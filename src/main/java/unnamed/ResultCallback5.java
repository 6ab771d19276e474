/*
 * Callback that receives either a text result on success or a bare failure signal.
 */
package unnamed;

public interface ResultCallback5 {
    void onSuccess(String text);

    void onFailure();
}
