package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.AmSplitSelectDialog;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimind.settings.ActionSetting;
import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.AsyncTtsSetting;
import com.ixlezo.accessimind.settings.CommandListSetting;
import com.ixlezo.accessimind.settings.FileEdit;
import com.ixlezo.accessimind.settings.GeneralSetting;
import com.ixlezo.accessimind.settings.GestureSetting;
import com.ixlezo.accessimind.settings.MainTtsSetting;
import com.ixlezo.accessimind.settings.ManagerActivity;
import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.settings.VoiceCmdManager;
import com.ixlezo.accessimind.settings.VoiceHelperSetting;
import com.ixlezo.accessimind.settings.VoiceSetting;
import com.ixlezo.accessimind.voice.SpeechRecognitionPreferences;
import com.ixlezo.accessimindreader.HostScreenshot;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.FloatMenu;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferencesHelper;
import unnamed.ProfileManager;
import unnamed.ReaderPreferenceProvider;
import unnamed.SettingsImport;

/**
 * Jobs of the menus, text tools, clipboard and settings screens, run through the service's commands
 * as a gesture sends them, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class MenusToolsSettingsJobsTest {

    private AccessiMindAccessibilityService service;

    @Before
    public void connect() {
        service = connectService();
        AmCommandType.reloadLabels();
    }

    private static AccessiMindAccessibilityService connectService() {
        AccessiMindAccessibilityService s = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        s.onServiceConnected();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private boolean run(int label) {
        boolean done = service.execute(service.getString(label));
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    @Test
    public void mainMenuOpensAtItsRoot() {
        assertTrue(run(R.string.main_menu));
        assertTrue(service.getFocusNavigationEngine().globalMenu.isCategoryShowing(-1));
    }

    @Test
    public void settingCommandsOpenTheirScreens() {
        assertTrue(run(R.string.command_voice_setting));
        Intent voice = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(VoiceSetting.class.getName(), voice.getComponent().getClassName());
        assertTrue(run(R.string.command_gesture_setting));
        Intent gestures = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(GestureSetting.class.getName(), gestures.getComponent().getClassName());
        assertEquals(service.getGesturePackage(), gestures.getStringExtra("RES_ID"));
    }

    @Test
    public void clipboardKeepsNewestFirstAcrossRestartsAndItsCommandListsIt() {
        AccessiMindAccessibilityService.copy("one");
        AccessiMindAccessibilityService.copy("two");
        AccessiMindAccessibilityService.copy("one");
        assertEquals(Arrays.asList("one", "two"), service.getClipboardList());
        service.addFavorites("kept");

        AccessiMindAccessibilityService restarted = connectService();
        assertEquals(Arrays.asList("one", "two"), restarted.getClipboardList());
        assertEquals(Arrays.asList("kept"), restarted.getFavoritesList());

        assertTrue(restarted.execute(restarted.getString(R.string.clipboard_menu_title)));
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
    }

    @Test
    public void storedFloatMenuIsShownOnConnect() {
        PreferenceStore.putResourcePref(service, R.string.use_float_menu, true);
        AccessiMindAccessibilityService restarted = connectService();
        ShadowWindowManagerImpl windows = Shadow.extract(restarted.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof FloatMenu));
        restarted.setUseFloatMenu(false);
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof FloatMenu));
    }

    @Test
    public void splitSelectCutsWordsAfterTheirSeparators() {
        new AmSplitSelectDialog(service, "Hello, world again").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button18).performClick();
        ListAdapter words = ((GridView) dialog.findViewById(R.id.split_grid)).getAdapter();
        assertEquals(3, words.getCount());
        assertEquals("Hello, ", words.getItem(0));
        assertEquals("world ", words.getItem(1));
        assertEquals("again", words.getItem(2));
    }

    @Test
    public void settingsSearchOpensTheScreenThatHoldsTheKey() {
        Context context = service;
        ReaderPreferenceProvider provider = new ReaderPreferenceProvider();
        Intent action = new Intent(context, ActionSetting.class);
        Intent headset = provider.searchIntent(context, action, service.getString(R.string.use_headset_key));
        assertTrue(headset == null || !headset.hasExtra("volume_shortcuts"));
        Intent custom = provider.searchIntent(context, new Intent(context, GeneralSetting.class),
                service.getString(R.string.use_custom_gesture));
        assertTrue(custom == null || GeneralSetting.class.getName().equals(custom.getComponent().getClassName()));
        Intent detection = provider.searchIntent(context, new Intent(context, AdvancedSetting.class),
                service.getString(R.string.use_gesture_detection));
        assertEquals("com.ixlezo.accessimindreader.home.settings.FocusSettingsActivity",
                detection.getComponent().getClassName());
    }

    @Test
    public void restoreLeavesTheAccountKeysOut() throws Exception {
        HashMap<String, Object> backup = new HashMap<>();
        backup.put(service.getString(R.string.use_alarm), true);
        backup.put(service.getString(R.string.user_validity), "2099.1.1. 00:00:00");
        backup.put(service.getString(R.string.user_key), "restored-key");
        File file = new File(AccessiMindSdkApplication.getInstance().getLuaExtPath("备份", "设置.dat"));
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(backup);
        }
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        manager.restoreBackup();
        assertTrue(PreferenceStore.getBooleanResource(service, R.string.use_alarm, false));
        assertNull(PreferenceStore.getDefaultPrefs(service).getString(service.getString(R.string.user_validity), null));
        assertNull(PreferenceStore.getDefaultPrefs(service).getString(service.getString(R.string.user_key), null));
        assertFalse(AccessiMindSdkApplication.getInstance().isVip());
    }

    @Test
    public void actionsCommandListsTheNodesOwnActions() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(service));
        node.addAction(new AccessibilityNodeInfo.AccessibilityAction(0x7f0b0001, "Reply"));
        assertTrue(service.execute(service.getString(R.string.actions), node));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals("Reply", menu.getListView().getAdapter().getItem(0));
    }

    @Test
    public void verificationCommandsOpenTheRecognitionMenusVerificationChoice() {
        assertTrue(run(R.string.command_verification3));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        assertEquals(4, choices.getListView().getCheckedItemPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {SystemTtsEngine.class, HostScreenshot.class, HostScreenshot.Wrap.class})
    public void virtualTableSplitsARecognizedItemIntoCells() throws Exception {
        ReflectionHelpers.setStaticField(AiCentralManager.class, "sInstance", null);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] out = "{\"choices\":[{\"message\":{\"role\":\"assistant\",\"content\":\"Name\\nAge\"}}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            AiCentralManager ai = AiCentralManager.getInstance(service);
            ai.setActiveProvider(AiCentralManager.PROVIDER_CUSTOM);
            ai.setCustomBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            ai.setCustomApiKey("local-key");
            ai.setCustomModel("local-model");
            ai.applyToSystem();
            assertTrue(run(R.string.command_virtual_table));
            ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
            for (int i = 0; i < 250 && windows.getViews().stream().noneMatch(v -> v instanceof VirtualScreen); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            VirtualScreen screen = (VirtualScreen) windows.getViews().stream().filter(v -> v instanceof VirtualScreen).findFirst().get();
            View name = null;
            for (int i = 0; i < screen.getChildCount(); i++) {
                if (screen.getChildAt(i) instanceof TextView && "Name".equals(((TextView) screen.getChildAt(i)).getText().toString())) name = screen.getChildAt(i);
            }
            assertTrue(name.performLongClick());
            AlertDialog cells = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("1*2", cells.getListView().getAdapter().getItem(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nodeInfoSpeaksTheDetailedFocusProperties() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(service));
        node.setText("Save");
        node.setClassName("android.widget.Button");
        node.setViewIdResourceName("com.example.app:id/save");
        node.setClickable(true);
        node.setEnabled(true);
        assertTrue(service.execute(service.getString(R.string.command_show_nodeinfo), node));
        List<String> spoken = SystemTtsEngine.spoken();
        assertEquals("Save. ID save. Class Button. Actions: Clickable", spoken.get(spoken.size() - 1));
    }

    @Test
    public void pluginCommandOpensAndClosesThePluginChooser() {
        assertTrue(run(R.string.plugin_title));
        assertTrue(service.getFocusNavigationEngine().nodeTree.isDialogShowing());
        assertTrue(run(R.string.plugin_title));
        assertFalse(service.getFocusNavigationEngine().nodeTree.isDialogShowing());
    }

    static AdapterView<?> rows(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the row of the showing main menu level that runs the command. */
    private static void clickMenuRow(AmGlobalMenuDialog menu, String command) {
        rows(AmGlobalMenuDialog.getMenuDialog(menu).getWindow().getDecorView())
                .performItemClick(null, Arrays.asList(AmGlobalMenuDialog.getMenuCommands(menu)).indexOf(command), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainMenuAddonRowRunsItsCommandOnce() {
        AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        opened.setPackageName("com.example.app");
        service.onAccessibilityEvent(opened);
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(new View(service));
        root.setPackageName("com.example.app");
        root.setVisibleToUser(true);
        assertTrue(run(R.string.main_menu));
        AmGlobalMenuDialog menu = service.getFocusNavigationEngine().globalMenu;
        clickMenuRow(menu, "__GROUP__:0");
        clickMenuRow(menu, "accessimind.addon:reading.show_full_text");
        // The row waits until the app window has stayed there; the reader hands out its windows anew each time.
        for (int i = 0; i < 6; i++) {
            AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
            ShadowAccessibilityWindowInfo shadow = Shadow.extract(window);
            shadow.setType(AccessibilityWindowInfo.TYPE_APPLICATION);
            shadow.setActive(true);
            shadow.setRoot(root);
            shadowOf(service).setWindows(Arrays.asList(window));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        String unavailable = service.getString(R.string.reader_full_text_unavailable);
        assertEquals(1, SystemTtsEngine.spoken().stream().filter(unavailable::equals).count());
    }

    /** A command list as the action settings open it; long press the second row, Move, tap the top row. */
    @Test
    public void aMovedRowSaysThePositionAUserCounts() {
        CommandListSetting list = Robolectric.buildActivity(CommandListSetting.class, new Intent(service, CommandListSetting.class)
                .putExtra("RES_ID", service.getString(R.string.left_edge_gesture_items))
                .putExtra("DEF_VALUE", service.getResources().getStringArray(R.array.left_menu_items))).setup().get();
        AdapterView<?> commands = rows(list.getWindow().getDecorView());
        commands.getOnItemLongClickListener().onItemLongClick(commands, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        commands.performItemClick(null, 0, 0);
        List<String> spoken = SystemTtsEngine.spoken();
        assertEquals(String.format(service.getString(R.string.msg_move_done), 1), spoken.get(spoken.size() - 1));
        // The tap that picks the top row must not drop the moved command or the one it passed.
        assertTrue(PreferenceStore.getPreferences(service).getString(service.getString(R.string.left_edge_gesture_items), "")
                .startsWith(service.getString(R.string.command_read_mode) + "|" + service.getString(R.string.command_auto_next) + "|"));
    }

    /** Long press the last row, Move, then Default and OK; the next tap on a row only checks or unchecks it. */
    @Test
    public void aTapAfterDefaultTogglesTheRowInsteadOfMovingAnOldRow() {
        String key = service.getString(R.string.left_edge_gesture_items);
        PreferenceStore.getPreferences(service).edit().putString(key, service.getString(R.string.command_voice_helper) + "|").commit();
        CommandListSetting list = Robolectric.buildActivity(CommandListSetting.class, new Intent(service, CommandListSetting.class)
                .putExtra("RES_ID", key)
                .putExtra("DEF_VALUE", service.getResources().getStringArray(R.array.left_menu_items))).setup().get();
        AdapterView<?> commands = rows(list.getWindow().getDecorView());
        int last = commands.getCount() - 1;
        commands.getOnItemLongClickListener().onItemLongClick(commands, null, last, last);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        ArrayList<View> found = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(found, service.getString(R.string.value_default), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        commands.performItemClick(null, 0, 0);
        assertFalse(((ListView) commands).isItemChecked(0));
        assertTrue(PreferenceStore.getPreferences(service).getString(key, "")
                .startsWith(service.getString(R.string.command_read_mode) + "|"));
    }

    @Test
    public void pluginAndCommandManagersOpenFromTheService() {
        assertTrue(run(R.string.plugin_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent commandManager = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(VoiceCmdManager.class.getName(), commandManager.getComponent().getClassName());
        assertTrue(run(R.string.plugin_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pluginManager = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), pluginManager.getComponent().getClassName());
    }

    /** The split editor's search button opens the search dialog. */
    @Test
    public void splitEditorSearchOpens() {
        new SplitEditDialog(service, "one two").show2();
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.button9).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertNotSame(editor, search);
        assertTrue(search.isShowing());
    }

    /** The split editor's plain replace with no keyword leaves the text as it was. */
    @Test
    public void replaceWithoutKeywordKeepsTheText() {
        SplitEditDialog split = new SplitEditDialog(service, "one two");
        split.show2();
        ShadowDialog.getLatestDialog().findViewById(R.id.button21).performClick();
        AlertDialog replace = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup fields = (ViewGroup) ((ViewGroup) replace.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText("X");
        replace.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one two", String.join("", SplitEditDialog.getParts(split)));
    }

    /** An empty progress value in the actions menu is refused without a crash. */
    @Test
    public void emptyProgressValueDoesNotCrashTheService() {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(service));
        node.setRangeInfo(AccessibilityNodeInfo.RangeInfo.obtain(
                AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_INT, 0, 100, 50));
        assertTrue(service.execute(service.getString(R.string.actions), node));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        int item = 0;
        while (!service.getString(R.string.select_progress).equals(menu.getListView().getAdapter().getItem(item))) item++;
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int prompt = 0; prompt < 2; prompt++) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(50f, node.getRangeInfo().getCurrent(), 0f);
    }

    /** An existing script saved from the format editor stays as it was. */
    @Test
    public void existingScriptSavedFromTheFormatEditorStaysAsItWas() {
        File script = new File(service.getFilesDir(), "swipe");
        LuaUtil.save(script.getPath(), "return true\n");
        FileEdit edit = Robolectric.buildActivity(FileEdit.class, new Intent()
                .putExtra("RES_ID", script.getPath()).putExtra("format", true)).setup().get();
        shadowOf(edit).clickMenuItem(0);
        assertEquals("return true\n", LuaUtil.readAll(script.getPath()));
    }

    /** A recognition language chosen while the service is off is kept. */
    @Test
    public void aRecognitionLanguageChosenWithTheServiceOffIsKept() {
        ReflectionHelpers.setStaticField(AccessiMindAccessibilityService.class, "instance", null);   // the service off
        VoiceHelperSetting screen = Robolectric.buildActivity(VoiceHelperSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference language = (ListPreference) fragment.findPreference(screen.getString(R.string.recognizer_lang));
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "de-DE");   // the list's pick
        assertEquals("de-DE",
                SpeechRecognitionPreferences.selectedLanguage(SettingsPreservationManager.getDefaultPrefs(screen)));
    }

    /** A picked file that is no settings backup, such as a gesture layout export, is turned down. */
    @Test
    public void aFileThatIsNoSettingsBackupIsTurnedDown() throws Exception {
        assertNull(SettingsImport.importBackup(service,
                "{\"schemaVersion\": 2, \"kind\": \"gesture_layouts\", \"layouts\": []}"));
    }

    /** Switching to another profile keeps the default profile's values in the default preferences. */
    @Test
    public void switchingToAnotherProfileKeepsTheDefaultProfilesValues() throws Exception {
        ProfileManager.instance = null;   // a fresh process
        PreferencesHelper.getAppPreferences(service).edit().putBoolean("use_audio_focus", true).commit();
        ProfileManager store = ProfileManager.getInstance(service);
        for (int i = 0; i < 300 && store.currentProfile == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String id = store.createProfile("Work");
        store.profileState.getProfile(id).values.put("use_audio_focus", false);
        // As the profiles screen switches: the picked profile becomes the default and is applied.
        store.checkReady();
        store.profileState.defaultProfileId = id;
        store.updateVersion();
        store.applyProfile(false);
        for (int i = 0; i < 300 && !id.equals(store.currentProfile); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(false, store.getCurrentSettings().get("use_audio_focus"));
        assertEquals(true, store.profileOwner.loadProfileEntries("").get("use_audio_focus"));
    }

    /**
     * Taps a row of the advanced settings while the cloud is out of reach, as it is here: every
     * request fails before an answer. Returns the paths the tap asked the cloud for, once the
     * screen has shown the outcome.
     */
    private static List<String> tapCloudRow(String key) throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        ProxySelector before = ProxySelector.getDefault();
        try (ServerSocket unreachable = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread closer = new Thread(() -> {
                try {
                    while (true) unreachable.accept().close();
                } catch (IOException closed) {
                }
            });
            closer.setDaemon(true);
            closer.start();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (!uri.getScheme().startsWith("http")) return Arrays.asList(Proxy.NO_PROXY);
                    asked.add(uri.getPath());
                    return Arrays.asList(new Proxy(Proxy.Type.HTTP, unreachable.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            AdvancedSetting screen = Robolectric.buildActivity(AdvancedSetting.class).setup().get();
            PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
            Preference row = fragment.findPreference(key);
            Dialog shown = ShadowDialog.getLatestDialog();
            row.getOnPreferenceClickListener().onPreferenceClick(row);
            for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == shown; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ProxySelector.setDefault(before);
        }
        return asked;
    }

    /** Restoring key shortcuts from the cloud fetches the backup; it uploads nothing over it. */
    @Test
    public void restoringKeyShortcutsFromTheCloudFetchesTheBackup() throws Exception {
        assertEquals(Arrays.asList("/get"), tapCloudRow("cloud_restore_hot_key"));
    }

    /** A backup to the cloud that got no answer is not reported as done. */
    @Test
    public void aCloudBackupThatGotNoAnswerIsNotReportedAsDone() throws Exception {
        assertEquals(Arrays.asList("/put"), tapCloudRow("cloud_backup_settings"));
        AlertDialog outcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(service.getString(R.string.done).equals(String.valueOf(shadowOf(outcome).getTitle())));
    }

    /** The speech engine screens fetch the engine package from the stored download address. */
    @Test
    public void theSpeechEngineScreensFetchTheEngineFromTheDownloadAddress() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] out = "apk".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        try {
            PreferenceStore.getDefaultPrefs(service).edit().putString(service.getString(R.string.download_url),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
            for (Class<? extends android.app.Activity> kind : Arrays.asList(MainTtsSetting.class, AsyncTtsSetting.class)) {
                asked.clear();
                android.app.Activity screen = Robolectric.buildActivity(kind).setup().get();
                PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
                Preference row = fragment.findPreference(screen.getString(R.string.tts_settings));
                ((Preference.OnPreferenceClickListener) fragment).onPreferenceClick(row);
                for (int i = 0; i < 300 && asked.isEmpty(); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(kind.getSimpleName(), Arrays.asList("/app/xunfei64.apk"), asked);
            }
        } finally {
            server.stop(0);
        }
    }

    /** A split keyword pattern that does not compile is turned down and not stored; a cleared one stores the default again. */
    @Test
    public void splitKeywordsAreCheckedBeforeTheyAreStored() {
        AdvancedSetting screen = Robolectric.buildActivity(AdvancedSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference keyword = (EditTextPreference) fragment.findPreference(screen.getString(R.string.split_row_keyword));
        keyword.getEditText().setText("(");
        ReflectionHelpers.callInstanceMethod(keyword, "onDialogClosed", ReflectionHelpers.ClassParameter.from(boolean.class, true));   // OK
        assertNull(PreferenceStore.getStringResource(screen, R.string.split_row_keyword, null));
        keyword.getEditText().setText("");
        ReflectionHelpers.callInstanceMethod(keyword, "onDialogClosed", ReflectionHelpers.ClassParameter.from(boolean.class, true));   // OK
        assertFalse(PreferenceStore.getStringResource(screen, R.string.split_row_keyword, "").isEmpty());
    }

    /** A gesture archive that another app shares through a content URI is unpacked into the gestures. */
    @Test
    public void aGestureArchiveSharedThroughAContentUriIsUnpacked() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("config"));
            out.write("name=Taps".getBytes("UTF-8"));
        }
        Uri shared = Uri.parse("content://com.example.files/shared/Taps_1.zip");
        shadowOf(service.getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(zip.toByteArray()));
        Robolectric.buildActivity(ActionSetting.class, new Intent(Intent.ACTION_VIEW, shared)).setup();
        assertTrue(new File(AccessiMindSdkApplication.getInstance().getGesturesDir("Taps"), "config").isFile());
        assertEquals(service.getString(R.string.message_load_done), ShadowToast.getTextOfLatestToast());
    }
}
