/*
 * Callback that receives a content-type string and a boolean flag.
 */
package unnamed;

public interface ResultListener2 {

    void onResult(String contentType, boolean flag);
}
