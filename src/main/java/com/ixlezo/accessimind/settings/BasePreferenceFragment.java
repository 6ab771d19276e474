/*
 * Backs the app's settings screens by loading a preference XML resource given beforehand,
 * relabelling titles and summaries from Lua resources, wiring listeners through nested screens and
 * keeping each list preference's summary in step with its chosen entry. onCreate picks the storage
 * (device-protected, optionally a named profile file) before inflating, so
 * setPreferencesFromResource and setSummaryNoSet must be called before onCreate runs. onPause
 * records the key of the first focusable visible row, and onResume posts a FocusRestorer carrying
 * a fresh generation number from the shared FocusState. onDestroyView and each new capture bump
 * that number, so an older restorer's number no longer matches.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import unnamed.DeferredAction;
import unnamed.FocusRestorer;
import unnamed.FocusState;

public class BasePreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Resource set by setPreferencesFromResource; 0 means onCreate inflates nothing and plain
     * Preference rows get no click listener.
     */
    private int preferenceResId;
    /**
     * When true, summaries are not rewritten on resume and non-screen preferences get no change
     * listener.
     */
    private boolean summaryDisabled;
    /**
     * Set in onCreate when the default locale's language is "zh"; read through isCN.
     */
    private boolean isChinese;
    /**
     * Shared with posted FocusRestorer tasks: savedKey is the preference to refocus, generation is
     * bumped whenever the view goes away or a new capture starts.
     */
    private final FocusState returnFocus = new FocusState();

    /** Static entry to the private applyPendingToggleToScreen(). */
    public static void invokeOnResume(BasePreferenceFragment fragment) {
        fragment.applyPendingToggleToScreen();
    }

    /**
     * Walks the screen recursively. Rows of exactly class Preference (not subclasses) with no
     * intent send clicks to onPreferenceClick, but only when a resource id was set; nested screens
     * are descended into; every other preference gets a change listener unless summaries are
     * disabled.
     */
    private void attachChangeListeners(PreferenceScreen screen) {
        for (int i = 0, count = screen.getPreferenceCount(); i < count; i++) {
            Preference pref = screen.getPreference(i);
            if (pref.getClass() == Preference.class && preferenceResId != 0) {
                if (pref.getIntent() == null) {
                    pref.setOnPreferenceClickListener(this);
                }
            } else if (pref instanceof PreferenceScreen) {
                attachChangeListeners((PreferenceScreen) pref);
            } else if (!summaryDisabled) {
                // The wrapper refreshes the summary first, then lets onPreferenceChange decide
                // whether the framework stores the value.
                pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (preference instanceof ListPreference) {
                            setSummary((ListPreference) preference, (String) newValue);
                        } else if (preference instanceof MultiSelectListPreference) {
                            setSummary((MultiSelectListPreference) preference, (Set<String>) newValue);
                        }
                        return BasePreferenceFragment.this.onPreferenceChange(preference, newValue);
                    }
                });
            }
        }
    }

    /**
     * Hands the activity and the root screen to SettingsAssistantHelper.
     */
    private void applyPendingToggleToScreen() {
        Activity activity = getActivity();
        SettingsAssistantHelper.applyPendingToggle(activity, getPreferenceScreen());
    }

    /**
     * Does nothing unless Lua resources are enabled for the screen's context. Each title is set
     * again from its resource id and copied to the dialog title, then nested screens are handled
     * recursively.
     */
    public static void resetPreferenceScreen(PreferenceScreen screen) {
        if (LuaResources.isEnabled(screen.getContext())) {
            int count = screen.getPreferenceCount();
            for (int i = 0; i < count; i++) {
                Preference pref = screen.getPreference(i);
                int titleRes = pref.getTitleRes();
                if (titleRes != 0) pref.setTitle(titleRes);
                if (titleRes != 0 && pref instanceof DialogPreference) {
                    ((DialogPreference) pref).setDialogTitle(titleRes);
                }
                // Only preferences already showing a summary get a replacement, looked up by key
                // plus "_summary"; key "x" looks up "x_summary".
                if (pref.getSummary() != null) {
                    String sumId = pref.getKey() + "_summary";
                    // The use_number key shares its summary with use_list_index.
                    if (sumId.equals("use_number_summary")) sumId = "use_list_index_summary";
                    Integer sumRes = LuaResources.get(sumId);
                    // When no resource is found, the XML summary stays.
                    if (sumRes != null) pref.setSummary(sumRes.intValue());
                }
                if (pref instanceof PreferenceScreen) {
                    resetPreferenceScreen((PreferenceScreen) pref);
                }
            }
        }
    }

    @Override
    public void addPreferencesFromResource(int preferences) {
        // Order matters: titles are relabelled before the listeners and navigation helper see the
        // screen.
        super.addPreferencesFromResource(preferences);
        resetPreferenceScreen(getPreferenceScreen());
        attachChangeListeners(getPreferenceScreen());
        SettingsNavigationHelper.enhancePreferenceFragment(this);
    }

    @SuppressWarnings("UnusedParameters")
    public void checkVip(int[] res) {
    }

    public boolean isCN() {
        return isChinese;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Locale.getDefault().getLanguage().equals("zh")) isChinese = true;
        Activity activity = getActivity();
        if (activity != null) {
            // Preservation is initialised before the storage choice below.
            SettingsPreservationManager.ensureInitialized(activity);
            // Storage must be chosen before inflation, because inflated preferences read their
            // values and defaults from the manager's shared preferences.
            getPreferenceManager().setStorageDeviceProtected();
            // A non-empty profiles value names the shared-preferences file to use; an empty one
            // keeps the default file.
            String profiles = AccessibilityPrefs.getPreferences(getActivity()).getString(getString(R.string.profiles), "");
            if (!TextUtils.isEmpty(profiles)) {
                getPreferenceManager().setSharedPreferencesName(profiles);
            }
            if (preferenceResId != 0) {
                addPreferencesFromResource(preferenceResId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Makes the number held by any already-posted FocusRestorer stale before the view is torn
        // down.
        returnFocus.generation++;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            // Focus is captured while the list still exists, before super.onPause.
            captureFocusKey((ListView) getView().findViewById(android.R.id.list));
        }
        super.onPause();
        Activity activity = getActivity();
        if (activity != null) {
            // Settings are flushed after the framework pause completes.
            SettingsPreservationManager.flushAndSnapshot(activity);
        }
    }

    /**
     * Only refreshes list summaries and always returns false; Android stores a new value only when
     * a change listener returns true, so subclasses that want it saved override this.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof ListPreference) {
            setSummary((ListPreference) preference, (String) newValue);
            return false;
        } else if (preference instanceof MultiSelectListPreference) {
            setSummary((MultiSelectListPreference) preference, (Set<String>) newValue);
            return false;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // False reports the click as not handled, leaving default handling to the framework.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds every summary from the stored values, since they may have changed while paused.
        if (!summaryDisabled) setSummary(getPreferenceScreen());
        SettingsNavigationHelper.enhancePreferenceFragment(this);
        // Lets ReaderSettingsHooks adjust the screen for the active profile each time it resumes.
        ReaderSettingsHooks.profilePreferences(getActivity(), getPreferenceScreen());
        if (getView() != null) {
            SettingsNavigationHelper.installPreferenceListAccessibility((ListView) getView().findViewById(android.R.id.list));
        }
        // Restore focus to the saved preference only while touch exploration is active.
        FocusState returnFocus = this.returnFocus;
        if (returnFocus.savedKey != null && getActivity() != null) {
            AccessibilityManager manager = (AccessibilityManager) getActivity().getSystemService("accessibility");
            ListView listView = null;
            if (manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled()) {
                View decor = getView();
                if (decor != null) {
                    listView = decor.findViewById(android.R.id.list);
                }
                if (listView != null) {
                    // Pre-increment gives this restore a new generation, so any earlier posted
                    // restorer now carries an older number.
                    int gen = ++returnFocus.generation;
                    listView.post(new FocusRestorer(returnFocus, listView, gen, this));
                }
            } else {
                // Outside touch exploration the saved key is dropped so a later resume does not
                // restore it.
                returnFocus.savedKey = null;
            }
        }
        if (getView() != null) {
            // Posted so it runs after the current resume work on the UI thread.
            getView().post(new DeferredAction(11, this));
        }
    }

    /** Walks the visible list and saves the key of the first Preference that should hold focus. */
    private void captureFocusKey(ListView listView) {
        // Starts a new generation and clears the old key, so a capture that finds nothing leaves
        // no stale target.
        returnFocus.generation++;
        returnFocus.savedKey = null;
        if (listView == null || listView.getAdapter() == null) return;
        Adapter adapter = listView.getAdapter();
        // Scans visible children in order; the first trackable child inside the adapter's range
        // ends the scan, saving a key only if its item is a Preference. With first visible
        // position 5, child 2 maps to adapter item 7; rows past getCount() are skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            int pos = listView.getFirstVisiblePosition() + i;
            if (pos >= adapter.getCount() || !FocusState.isTrackable(listView.getChildAt(i))) continue;
            Object item = adapter.getItem(pos);
            if (item instanceof Preference) returnFocus.savedKey = ((Preference) item).getKey();
            return;
        }
    }

    public void setEntriesAndValues(int keyRes, String[] entries, String[] values) {
        // The key comes from a string resource; an absent preference is ignored.
        String key = getString(keyRes);
        ListPreference pref = (ListPreference) findPreference(key);
        if (pref == null) return;
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

    public void setEntriesAndValues2(int keyRes, String[] entries, String[] values) {
        String key = getString(keyRes);
        // Same lookup for a multi-select preference; an absent key is ignored.
        MultiSelectListPreference pref = (MultiSelectListPreference) findPreference(key);
        if (pref == null) return;
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

    public void setPreferencesFromResource(int preferences) {
        preferenceResId = preferences;
    }

    public void setSummary(PreferenceScreen screen) {
        // A disabled screen is skipped whole, nested screens included.
        if (!screen.isEnabled()) return;
        int count = screen.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference pref = screen.getPreference(i);
            if (pref instanceof ListPreference) {
                ListPreference lp = (ListPreference) pref;
                setSummary(lp);
                try {
                    // Logging calls getSummary, which can throw on a format marker, so the
                    // fallback logs the raw value.
                    Log.w("TAG", "setSummary: " + pref.getTitle() + ":" + pref.getSummary());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.w("TAG", "setSummary: " + pref.getTitle() + ":" + lp.getValue());
                }
            } else if (pref instanceof MultiSelectListPreference) {
                setSummary((MultiSelectListPreference) pref);
            } else if (pref instanceof PreferenceScreen) {
                setSummary((PreferenceScreen) pref);
            }
        }
    }

    public void setSummaryNoSet(boolean bl) {
        // Only takes effect on listeners if set before the resource is inflated.
        summaryDisabled = bl;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Goes through the activity; any exception, such as no activity handling the intent,
            // becomes a toast instead of a crash.
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Same guard as startActivity; the result is delivered to the activity rather than
            // this fragment.
            getActivity().startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isAllowed() {
        return true;
    }

    public void setEntriesAndValues(String key, String[] entries, String[] values) {
        ListPreference pref = (ListPreference) findPreference(key);
        if (pref == null) return;
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

    /**
     * Finds the entry whose value equals newValue and tries ever simpler summaries: the entry, the
     * entry with % doubled, the raw value, then none. With no matching value the summary is left
     * unchanged.
     */
    public void setSummary(ListPreference lp, String newValue) {
        CharSequence[] entries = lp.getEntries();
        CharSequence[] values = lp.getEntryValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(newValue)) {
                try {
                    lp.setSummary(entries[i]);
                    // ListPreference.getSummary formats the summary with String.format, so this
                    // call brings out a bad % marker now; entry "50%" fails here, and the retry
                    // "50%%" formats back to "50%".
                    lp.getSummary();
                    return;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    try {
                        lp.setSummary(entries[i].toString().replace("%", "%%"));
                        lp.getSummary();
                        return;
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        try {
                            lp.setSummary(newValue);
                            lp.getSummary();
                            return;
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                            try {
                                lp.setSummary(null);
                                return;
                            } catch (Exception ex4) {
                                ex4.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    public void setSummary(MultiSelectListPreference pref) {
        // Builds the summary from the stored selection, listing entries in entry order, each
        // followed by ", "; values {a, b, c} with a and c selected gives "A, C, ", and no
        // selection gives an empty summary.
        CharSequence[] entries = pref.getEntries();
        CharSequence[] values = pref.getEntryValues();
        List<String> selected = new ArrayList<>(pref.getValues());
        // Preferences without entry values keep their current summary.
        if (values == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (selected.contains(values[i])) {
                sb.append(entries[i]).append(", ");
            }
        }
        try {
            pref.setSummary(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            pref.setSummary(null);
        }
    }

    /**
     * Same joining, but from the incoming selection, so the summary shows the change before it is
     * stored.
     */
    public void setSummary(MultiSelectListPreference pref, Set<String> selectedValues) {
        CharSequence[] entries = pref.getEntries();
        CharSequence[] values = pref.getEntryValues();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (selectedValues.contains(values[i])) {
                sb.append(entries[i]).append(", ");
            }
        }
        pref.setSummary(sb.toString());
    }

    /**
     * Same fallback chain as the two-argument version, matched against the stored value after
     * ContextMenuLocalizer normalises it; the third step shows that normalised value.
     */
    public void setSummary(ListPreference lp) {
        CharSequence[] entries = lp.getEntries();
        CharSequence[] values = lp.getEntryValues();
        // A preference without entry values keeps its summary.
        if (values == null) return;
        String current = ContextMenuLocalizer.normalizeMenuItemName(lp.getValue());
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                try {
                    lp.setSummary(entries[i]);
                    lp.getSummary();
                    return;
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    try {
                        lp.setSummary(entries[i].toString().replace("%", "%%"));
                        lp.getSummary();
                        return;
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        try {
                            lp.setSummary(current);
                            lp.getSummary();
                            return;
                        } catch (Exception ex3) {
                            ex3.printStackTrace();
                            try {
                                lp.setSummary(null);
                                return;
                            } catch (Exception ex4) {
                                ex4.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
