/*
 * Activity base whose behaviour is chosen by a mode fixed at construction. Any nonzero mode
 * attaches a LocaleHelper-wrapped context. Only mode 1 changes the rest: it applies the locale
 * before creating and on each resume, sets up the action bar, adds a subclass-supplied root
 * preference fragment, and ties back, up and the home button to the fragment back stack. Mode 0
 * uses the superclass behaviour throughout. Any other mode gets the locale-wrapped context and
 * nothing else.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public abstract class BaseFragmentActivity extends DataSource {
    /**
     * Read by every override: mode 1 gets the fragment-hosting flow, and mode 0 alone skips the
     * locale wrapping of the base context.
     */
    public final int mode;
    public BaseFragmentActivity(int mode) {
        this.mode = mode;
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // Mode 0 attaches the base context unchanged, and every other value, including 1, attaches
        // the wrapped context.
        switch (this.mode) {
            case 0:
                super.attachBaseContext(newBase);
                break;
            default:
                super.attachBaseContext(LocaleHelper.wrapContext(newBase));
                break;
        }
    }

    /**
     * Fragment that mode 1 adds to android.R.id.content on a fresh start. This base returns null.
     */
    public PreferenceFragmentCompat createRootFragment() {
        return null;
    }

    /**
     * Tag given to the root fragment when mode 1 adds it. This base returns null.
     */
    public String fragmentTag() {
        return null;
    }

    /**
     * The locale is applied before the superclass onCreate runs. Mode 1's onCreate calls this in
     * place of super.onCreate.
     */
    public void initAndCreate(Bundle savedInstanceState) {
        LocaleHelper.applyLocale(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        switch (this.mode) {
            case 1:
                super.onBackPressed();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // Once the superclass has handled back, an empty back stack means no fragment
                // entry is left, so the activity finishes with its exit transition.
                if (supportFragmentManager.getBackStackEntryCount() == 0) {
                    finishAfterTransition();
                }
                return;
            default:
                super.onBackPressed();
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        switch (this.mode) {
            case 1:
                initAndCreate(savedInstanceState);
                ActionBar supportActionBar = getSupportActionBar();
                Context applicationContext = getApplicationContext();
                // Cached check for a watch device.
                if (AccessibilityFlags.flagSupportCache == null) {
                    // The answer is stored in a static Boolean, so the package manager is asked
                    // only while the cache is null. A watch then gets a hidden action bar and
                    // nothing else.
                    AccessibilityFlags.flagSupportCache = applicationContext.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.type.watch");
                }
                if (AccessibilityFlags.flagSupportCache) {
                    if (supportActionBar != null) {
                        supportActionBar.hide();
                    }
                } else {
                    // On other devices the home button is enabled, then disabled again when the UI
                    // mode type is 4.
                    if (supportActionBar != null) {
                        supportActionBar.setHomeButtonEnabled(true);
                    }
                    Context context = getApplicationContext();
                    if (context != null) {
                        UiModeManager uiModeManager = (UiModeManager) context.getSystemService("uimode");
                        // The action bar is fetched again inside the condition, so the button is
                        // changed only when a bar exists.
                        if (uiModeManager != null && uiModeManager.getCurrentModeType() == 4 && (supportActionBar = getSupportActionBar()) != null) {
                            supportActionBar.setHomeButtonEnabled(false);
                        }
                    }
                }
                PreferenceFragmentCompat createRootFragment = createRootFragment();
                // A restored instance skips the transaction, so the root fragment is added only
                // when there is no saved state.
                if (savedInstanceState == null) {
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction backStackTransaction = supportFragmentManager.beginTransaction();
                    backStackTransaction.add(android.R.id.content, createRootFragment, fragmentTag());
                    Context context = getApplicationContext();
                    UiModeManager uiModeManager = null;
                    // In UI mode type 4 the root is committed without a back stack entry.
                    // Otherwise it goes on the back stack when that is allowed. If it is not
                    // allowed, the method logs a warning and returns without committing.
                    if (!(context == null || (uiModeManager = (UiModeManager) context.getSystemService("uimode")) == null || uiModeManager.getCurrentModeType() != 4)) {
                        backStackTransaction.commit();
                        return;
                    } else if (!backStackTransaction.isAddToBackStackAllowed()) {
                        Logger5.warn("This FragmentTransaction is not allowed to be added to the back stack.");
                        return;
                    } else {
                        // With the root on the back stack, going back from it pops that entry and
                        // leaves the stack empty, which lets onBackPressed finish the activity.
                        backStackTransaction.addToBackStack(null);
                    }
                    backStackTransaction.commit();
                    return;
                }
                return;
            default:
                super.onCreate(savedInstanceState);
                return;
        }
    }

    @Override
    public boolean onNavigateUp() {
        switch (this.mode) {
            case 1:
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // When the root fragment sits on the back stack it counts as one entry. So more
                // than one entry means a child screen to pop; otherwise up finishes the activity.
                if (supportFragmentManager.getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finishAfterTransition();
                }
                return true;
            default:
                return super.onNavigateUp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (this.mode) {
            case 1:
                // The action bar's home button is routed to onBackPressed, so it follows the same
                // back-stack rules.
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed();
                    return true;
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        switch (this.mode) {
            case 1:
                // The locale is reapplied on every resume, before the superclass resume runs.
                LocaleHelper.applyLocale(this);
                super.onResume();
                return;
            default:
                super.onResume();
                return;
        }
    }
}
