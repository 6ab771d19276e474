/*
 * Builds a help and feedback settings screen in code: a preference fragment adds one
 * non-persistent entry per topic, and each entry's click runs a Runnable. Topic entries open an
 * AlertDialog whose extra neutral button is picked by an integer code in showHelp and launches an
 * editor or gesture screen. The feedback entry pre-fills an editable text with the app version and
 * Android release, then hands the edited text to a share chooser. The hosting activity only sets
 * the title, puts the fragment into the content view and turns a missing target activity into a
 * toast.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.HelpActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;

import unnamed.HelpFeedClickListener;
import unnamed.PreferenceClickHandlerUnplacedRoles;

public class HelpFeedSetting extends BaseActivity {

    /**
     * Nothing is read from stored preferences here; the screen exists only to route clicks to
     * dialogs and activities.
     */
    public static class HelpFeedPreferenceFragment extends BasePreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the fragment is not attached there is no context to build preferences or read
            // strings, so the screen is left empty.
            if (getActivity() == null) {
                return;
            }

            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(root);

            // Entries show in the order they are added below, and the community links are appended
            // after the last of them.
            add(root, "accessimind.help.quick_start", getString(R.string.reader_help_quick_start), null,
                new Runnable() {
                    @Override
                    public void run() {
                        showQuickStartHelp();
                    }
                });
            add(root, "accessimind.help.local", getString(R.string.help_title), null, new Runnable() {
                @Override
                public void run() {
                    openHelpActivity();
                }
            });
            add(root, "accessimind.help.gestures", getString(R.string.reader_help_local_gestures_title),
                getString(R.string.reader_help_local_gestures_summary), new Runnable() {
                    @Override
                    public void run() {
                        showLocalGesturesHelp();
                    }
                });
            add(root, "accessimind.help.practice_gestures", getString(R.string.reader_action_title_practice_gesture),
                null, new Runnable() {
                    @Override
                    public void run() {
                        onGesturePracticeClick();
                    }
                });
            add(root, "accessimind.help.app_shortcuts", getString(R.string.reader_help_drawn_shortcuts), null,
                new Runnable() {
                    @Override
                    public void run() {
                        showDrawnShortcutsHelp();
                    }
                });
            add(root, "accessimind.help.scripts", getString(R.string.reader_help_local_scripts_title),
                getString(R.string.reader_help_local_scripts_summary), new Runnable() {
                    @Override
                    public void run() {
                        showLocalScriptsHelp();
                    }
                });
            add(root, "accessimind.help.feedback", getString(R.string.reader_help_local_feedback_title),
                getString(R.string.reader_help_local_feedback_summary), new Runnable() {
                    @Override
                    public void run() {
                        openFeedbackDialog();
                    }
                });
            AboutPreferencesHelper.addCommunityLinks(getActivity(), root);
        }

        /**
         * A null summary leaves the entry with a title line only, as the quick start, local help,
         * practice and drawn shortcut entries do.
         */
        private void add(PreferenceScreen root, String key, String title, String summary, final Runnable action) {
            Preference preference = new Preference(getActivity());
            preference.setKey(key);
            preference.setTitle(title);
            preference.setSummary(summary);
            // These entries hold no value, so nothing is written to shared preferences when they
            // are clicked.
            preference.setPersistent(false);
            preference.setOnPreferenceClickListener(new PreferenceClickHandlerUnplacedRoles(1, action));
            root.addPreference(preference);
        }

        public static boolean onHelpClick(Runnable action, Preference preference) {
            action.run();
            // Returning true marks the click as handled once the action has run.
            return true;
        }

        private void showQuickStartHelp() {
            // The quick start body is a format string filled with the display titles of the read
            // from top and read from current actions. Code 1 gives it the gesture settings button.
            showHelp(getString(R.string.reader_help_quick_start), getString(
                R.string.reader_help_quick_start_body,
                getString(R.string.reader_action_title_read_from_top),
                getString(R.string.reader_action_title_read_from_current)), 1);
        }

        private void openHelpActivity() {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        }

        private void showLocalGesturesHelp() {
            showHelp(getString(R.string.reader_help_local_gestures_title),
                    getString(R.string.reader_help_local_gestures_body), 1);
        }

        private void showDrawnShortcutsHelp() {
            showHelp(getString(R.string.reader_help_drawn_shortcuts),
                    getString(R.string.reader_help_drawn_shortcuts_body), 3);
        }

        private void showLocalScriptsHelp() {
            showHelp(getString(R.string.reader_help_local_scripts_title),
                    getString(R.string.reader_help_local_scripts_body), 2);
        }

        /**
         * Practice needs the running accessibility service instance, because the registered action
         * is performed against it.
         */
        private void onGesturePracticeClick() {
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            // A null instance or a disabled service shows a toast and ends the method before the
            // action is looked up.
            if (service == null || !service.isEnabled()) {
                Toast.makeText(getActivity(), R.string.msg_has_enabled, Toast.LENGTH_SHORT).show();
                return;
            }
            // A false result from the practice_gesture action is reported with a toast instead of
            // failing silently.
            if (!ReaderActionRegistry.resolve("practice_gesture").perform(service, null)) {
                Toast.makeText(getActivity(), R.string.reader_help_practice_unavailable, Toast.LENGTH_SHORT).show();
            }
        }

        private void openFeedbackDialog() {
            final EditText editText = new EditText(getActivity());
            // The text field is multi-line with at least 10 visible lines so the pre-filled report
            // can be read and edited in place.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setMinLines(10);
            editText.setContentDescription(getString(R.string.reader_help_local_feedback_editable));
            editText.setText(AccessiMindHelpContent.feedback(
                getActivity(), version(), Build.VERSION.RELEASE));
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.reader_help_local_feedback_subject)
                    .setView(editText)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.reader_help_local_feedback_choose, (dialogInterface, which) -> shareFeedback(editText.getText().toString()))
                    .show();
        }

        private void shareFeedback(String feedback) {
            // The subject comes from the same string as the dialog title, and the body is the
            // edited feedback text.
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.reader_help_local_feedback_subject))
                    .putExtra(Intent.EXTRA_TEXT, feedback);
            // With no app able to take the send intent, a long toast is shown instead of the
            // launch error.
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.reader_help_local_feedback_share)));
            } catch (ActivityNotFoundException unavailable) {
                Toast.makeText(getActivity(), R.string.reader_help_local_feedback_share_unavailable,
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Code 1 adds a button to the gesture manager, 2 to the Lua editor and 3 to the custom
         * gesture builder. Any other value leaves only the OK button. For example, the scripts
         * entry passes 2.
         */
        private void showHelp(String title, String message, final int action) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null);
            if (action == 2) {
                builder.setNeutralButton(R.string.reader_help_local_scripts_open, new HelpFeedClickListener(this, 0));
            } else if (action == 1) {
                builder.setNeutralButton(R.string.action_setting_title, new HelpFeedClickListener(this, 1));
            } else if (action == 3) {
                builder.setNeutralButton(R.string.custom_gesture_builder_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        openGestureBuilder(d, w);
                    }
                });
            }
            builder.show();
        }

        /**
         * The dialog and button arguments come from the click listener and are not used.
         */
        public void openLuaEditor(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), LuaEditActivity.class));
        }

        public void openGestureManager(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), GestureManager.class));
        }

        public void openAiSettings(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), AiGeneralConfigActivity.class));
        }

        private void openGestureBuilder(DialogInterface dialog, int which) {
            startActivity(new Intent(getActivity(), CustomGestureBuilderActivity.class));
        }

        /**
         * Builds "name (code)". For versionName "2.1" and code 45 this gives "2.1 (45)", and a
         * null name gives " (45)".
         */
        private String version() {
            try {
                PackageInfo info = getActivity().getPackageManager()
                        .getPackageInfo(getActivity().getPackageName(), 0);
                // Android P and later report the long version code; earlier releases use the int
                // versionCode field.
                long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? info.getLongVersionCode() : info.versionCode;
                return (info.versionName == null ? "" : info.versionName) + " (" + code + ")";
            } catch (Exception e) {
                return getString(R.string.reader_help_local_feedback_unknown);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.command_help_feed_setting);
        // replace puts a single new fragment into the content container and drops any fragment
        // already there.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new HelpFeedPreferenceFragment())
                .commit();
    }

    /**
     * Launches from this activity that find no matching target show a long toast instead of
     * throwing.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException unavailable) {
            Toast.makeText(this, R.string.reader_help_local_unavailable, Toast.LENGTH_LONG).show();
        }
    }

}
