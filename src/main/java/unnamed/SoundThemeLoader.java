/*
 * Background work of the sound themes screen (import, export, folder import); its result goes to
 * the screen's success callback.
 */
package unnamed;

import org.json.JSONException;

import java.io.IOException;

public interface SoundThemeLoader {
    Object run() throws IOException, JSONException;
}
