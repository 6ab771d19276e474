/*
 * AppCompat activity base of the reader's timer settings screen, which sets its own preference
 * theme before onCreate and hosts the timer preference fragment.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseThemedActivity extends AppCompatActivity {
}
