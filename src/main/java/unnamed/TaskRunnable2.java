/*
 * Runs one deferred job chosen by kind, reading its inputs from four untyped slots that the
 * constructors fill and run casts back case by case. The jobs are: translation callbacks and
 * requests, starting voice recognition, running a Lua script and replying over a Messenger,
 * changing a plugin's audio folder, refreshing a status dialog, filtering an app list, and moving
 * a checkbox preference between two categories. Kinds 1 and 4 report back by posting a runnable to
 * a Handler rather than calling their listener directly. Kind 6 and any other unhandled value fall
 * into the preference case.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimind.util.TranslationHelper;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.settings.ReaderMenuSettingsActivity;
import com.ixlezo.accessimindreader.plugins.LuaWorkerService;
import com.ixlezo.accessimindreader.plugins.PluginAudioPlaybackService;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.luaj.vm2.LuaError;

// Runs one of several deferred actions, selected by kind.
public final class TaskRunnable2 implements Runnable {
    /**
     * Object the chosen case calls or acts on; its required type depends on kind, and a mismatch
     * fails with ClassCastException in run.
     */
    public final Object target;
    /**
     * Second payload slot; for example the destination language for kind 1 or the Activity for
     * kind 2.
     */
    public final Object text2;
    /**
     * First payload slot; for example the source language for kind 1 or the script code for kind
     * 3.
     */
    public final Object text1;
    /**
     * Third payload slot; for example the text to translate for kind 1 or the new folder URI for
     * kind 4.
     */
    public final Object extra;
    /**
     * Picks the branch in run; values other than 0 to 5 and 7 run the default branch.
     */
    public final int kind;

    /**
     * Slots are assigned by position; callers must supply the types that kind's case casts to.
     */
    public TaskRunnable2(Object target, Object text1, Object text2, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.text1 = text1;
        this.text2 = text2;
        this.extra = extra;
    }

    /**
     * Takes kind first and text2 before text1, so its argument order differs from the general
     * constructor.
     */
    public TaskRunnable2(int kind, Object target, Object text2, Object extra, String text1) {
        this.kind = kind;
        this.target = target;
        this.text2 = text2;
        this.text1 = text1;
        this.extra = extra;
    }

    /**
     * Fixes kind 1, a translation of extra from language text1 to text2, reported to target.
     */
    public TaskRunnable2(String text1, String text2, String extra, GoogleTrans.OnTranslateListener target) {
        this.kind = 1;
        this.text1 = text1;
        this.text2 = text2;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Fixes kind 5, which refreshes the dialog message from text1 and text2.
     */
    public TaskRunnable2(PluginsActivity target, AlertDialog extra, String text1, String text2) {
        this.kind = 5;
        this.target = target;
        this.extra = extra;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Passes the three strings to onSuccess in slot order: text1, text2, extra.
            case 0:
                ((CentralTranslationAdapter.DetectedTranslationListener) target).onSuccess((String) text1, (String) text2, (String) extra);
                return;
            case 1:
                // The translation request runs on the calling thread; its result or failure is
                // then posted to the helper's handler.
                Handler handler = TranslationHelper.mainHandler;
                String srcLang = (String) text1;
                String dstLang = (String) text2;
                String sourceText = (String) extra;
                GoogleTrans.OnTranslateListener listener = (GoogleTrans.OnTranslateListener) target;
                try {
                    final TranslationResult translationResult = TranslationHelper.requestTranslation(srcLang, dstLang, sourceText);
                    handler.post(new TaskRunnable(listener, 17, translationResult));
                } catch (Exception e) {
                    // Any exception becomes an error callback instead of escaping run.
                    handler.post(new TranslationErrorRunnable(listener, e, 1));
                }
                return;
            // The Activity sits in text2 and the string in text1, in the order startListening
            // takes them.
            case 2:
                ((GoogleVoiceRecognizer) target).startListening((Activity) text2, (String) text1, (GoogleVoiceRecognizer.VoiceCallback) extra);
                return;
            case 3:
                SearchHolder searchHolder = (SearchHolder) target;
                String code = (String) text1;
                String userId = (String) text2;
                String extraData = (String) extra;
                LuaWorkerService service = (LuaWorkerService) searchHolder.service;
                int i = LuaWorkerService.NO_FLAGS;
                // The status starts as success; on success errorDetails carries the script's
                // return value.
                String status = "success";
                String errorDetails = "";
                try {
                    errorDetails = LuaScriptRunner.runScript(code, userId, extraData, new CallbackDispatcher2(16, service), service.stopped);
                } catch (Throwable error) {
                    // The log line holds the error class plus at most four stack frames; a shorter
                    // trace appends only the frames it has.
                    StringBuilder errorMsg = new StringBuilder(error.getClass().getName());
                    StackTraceElement[] stackTrace = error.getStackTrace();
                    for (int ix = 0; ix < Math.min(4, stackTrace.length); ix++) {
                        errorMsg.append("");
                        errorMsg.append(stackTrace[ix]);
                    }
                    Log.w("AccessiMindLua", errorMsg.toString());
                    // An IllegalStateException reports "limit"; any other Throwable reports
                    // "error".
                    status = (error instanceof IllegalStateException) ? "limit" : "error";
                    // Only LuaError messages reach the reply, cut to 500 characters (a
                    // 620-character message keeps 500); for other errors the result stays empty.
                    if (error instanceof LuaError && error.getMessage() != null) {
                        String msg = error.getMessage();
                        errorDetails = msg.substring(0, Math.min(500, msg.length()));
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("status", status);
                bundle.putString("result", errorDetails);
                try {
                    // Replies with what 4 and the status bundle, setting replyTo so the client can
                    // message the service back.
                    Message message = Message.obtain(null, 4);
                    message.setData(bundle);
                    message.replyTo = service.serviceMessenger;
                    service.clientMessenger.send(message);
                } catch (RemoteException e) {
                    // If the client cannot be reached, the service stops itself.
                    service.stopSelf();
                }
                return;
            case 4:
                PluginsActivity pluginsActivity = (PluginsActivity) target;
                Context pluginsContext = (Context) text2;
                String pluginId = (String) text1;
                Uri newUri = (Uri) extra;
                int defaultFlag = PluginsActivity.DEFAULT_FLAG;
                boolean success = false;
                try {
                    // Reads the current folder before changing it, so the result can be compared
                    // with it.
                    Uri existingUri = AudioFolderStore.getFolderUri(pluginsContext, pluginId);
                    // A null URI revokes access; any other URI grants access to that folder.
                    boolean ok = newUri == null ? AudioFolderStore.revokeFolderAccess(pluginsContext, pluginId) : AudioFolderStore.grantFolderAccess(pluginsContext, newUri, pluginId);
                    // Audio stops only when the change succeeded and the folder differs. A null
                    // URI always counts as different; re-granting the same URI leaves playback
                    // running.
                    if (ok && (newUri == null || !newUri.equals(existingUri))) {
                        try {
                            PluginAudioPlaybackService.stopTrackById(pluginsContext, pluginId);
                        } catch (RuntimeException error2) {
                            Log.w("AccessiMindLua", "Could not stop plugin audio after folder change");
                        }
                    }
                    success = ok;
                } catch (RuntimeException error3) {
                }
                final boolean finalSuccess = success;
                final Uri folderUri = newUri;
                pluginsActivity.mainHandler.post(new DispatchTask4(3, pluginsActivity, folderUri, finalSuccess));
                return;
            case 5:
                PluginsActivity pluginsActivity2 = (PluginsActivity) target;
                AlertDialog statusDialog = (AlertDialog) extra;
                String folderName = (String) text1;
                String folderText = (String) text2;
                // Skips the update if the activity is destroyed or the dialog is no longer
                // showing.
                if (!pluginsActivity2.destroyed && statusDialog.isShowing()) {
                    statusDialog.setMessage(pluginsActivity2.buildAudioFolderText(folderName, folderText));
                }
                return;
            case 7:
                EditText searchField = (EditText) target;
                ArrayList<LauncherApp> displayList = (ArrayList<LauncherApp>) text1;
                ArrayAdapter<String> searchAdapter = (ArrayAdapter<String>) text2;
                ArrayList<LauncherApp> allEntries = (ArrayList<LauncherApp>) extra;
                int state = ProfilesActivity.initialState;
                // The title is lowercased in the default locale and the subtitle in the ROOT
                // locale. An empty query matches every entry.
                String query = searchField.getText().toString().toLowerCase(Locale.getDefault());
                // Both lists are rebuilt together, so adapter position n shows displayList entry
                // n.
                displayList.clear();
                searchAdapter.clear();
                for (LauncherApp entry : allEntries) {
                    if (entry.title.toLowerCase(Locale.getDefault()).contains(query) || entry.subtitle.toLowerCase(Locale.ROOT).contains(query)) {
                        displayList.add(entry);
                        searchAdapter.add(entry.title);
                    }
                }
                searchAdapter.notifyDataSetChanged();
                return;
            default:
                ReaderMenuSettingsActivity.Page page = (ReaderMenuSettingsActivity.Page) target;
                CheckBoxPreference checkBox = (CheckBoxPreference) text1;
                PreferenceCategory editCategory = (PreferenceCategory) text2;
                PreferenceCategory switchCategory = (PreferenceCategory) extra;
                // Acts only while the page is resumed and the checkbox is still the preference
                // registered under its key.
                if (page.isResumed() && page.findPreference(checkBox.getKey()) == checkBox) {
                    PreferenceGroup group = checkBox.getParent();
                    // A checked box goes in editCategory and an unchecked one in switchCategory;
                    // nothing moves if the box has no parent or is already in place.
                    PreferenceGroup targetGroup = checkBox.isChecked() ? editCategory : switchCategory;
                    if (group != null && group != targetGroup) {
                        RecyclerView recyclerView = page.getListView();
                        boolean wasAccessibilityFocused = false;
                        boolean wasFocused = false;
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        // Records accessibility focus, or input focus outside touch mode, before
                        // the row is moved, so focus can be restored afterwards.
                        if (adapter instanceof PreferenceGroup.PreferencePositionCallback) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(
                                ((PreferenceGroup.PreferencePositionCallback) adapter).getPreferenceAdapterPosition(checkBox.getKey()));
                            if (holder != null) {
                                View itemView = holder.itemView;
                                wasAccessibilityFocused = itemView.isAccessibilityFocused();
                                wasFocused = !recyclerView.isInTouchMode() && itemView.hasFocus();
                            }
                        }
                        group.removePreference(checkBox);
                        targetGroup.addPreference(checkBox);
                        // Empty categories are hidden; for example, moving the last unchecked box
                        // out hides switchCategory.
                        editCategory.setVisible(editCategory.getPreferenceCount() > 0);
                        switchCategory.setVisible(switchCategory.getPreferenceCount() > 0);
                        // Focus goes back to the moved checkbox by key, using the same kind of
                        // focus it had before.
                        if (wasAccessibilityFocused || wasFocused) {
                            page.mReturnFocus = checkBox.getKey();
                            page.scheduleFocusReturn(wasFocused);
                        }
                    }
                }
                return;
        }
    }
}
