/*
 * Exposes a host Activity and a way to start another activity whose result comes back under a
 * request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {

    Activity getActivity();

    void startActivityForResultCompat(Intent intent, int requestCode);
}
