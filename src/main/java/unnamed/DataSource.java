/*
 * AppCompat activity base of the camera screen, the keyboard's user dictionary and
 * BaseFragmentActivity: screens that use the support action bar (a Toolbar set as action bar)
 * and the support fragment manager.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public abstract class DataSource extends AppCompatActivity {
}
