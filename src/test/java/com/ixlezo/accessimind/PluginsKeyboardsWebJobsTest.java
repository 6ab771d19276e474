package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.google.android.accessibility.accessimind.keyboard.settings.SettingsActivity;
import com.ixlezo.accessimind.customgesture.CustomGesture;
import com.ixlezo.accessimind.customgesture.CustomGestureAction;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;
import com.ixlezo.accessimind.keyboard.AccessiMindKeyboardService;
import com.ixlezo.accessimind.keyboard.KeyboardPrefs;
import com.ixlezo.accessimind.settings.ChatActivity;
import com.ixlezo.accessimind.util.HtmlUtil;
import com.ixlezo.accessimind.voice.ScreenReaderActionCatalog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindreader.plugins.LuaWorkerService;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.runtime.LuaActivityX;
import com.ixlezo.accessimindsdk.runtime.LuaWebView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import net.evnotec.imeopensdk.EvnotecImeSDK;
import net.evnotec.imeopensdk.IEvnotecImeOpenService;
import net.evnotec.imeopensdk.IScreenReaderController;

import unnamed.AiPanelView;


/** Drawn gestures, plug-ins and tools, the plug-in host, and web reading, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class PluginsKeyboardsWebJobsTest {

    /** Each test runs as a fresh process: the singletons an earlier test's application made go. */
    private static void freshProcess() {
        try {
            for (Class<?> owner : new Class<?>[] {CustomGestureManager.class, EvnotecImeSDK.class}) {
                for (java.lang.reflect.Field field : owner.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static AccessiMindAccessibilityService connect() {
        freshProcess();
        AccessiMindAccessibilityService service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        idle();
        AmCommandType.reloadLabels();
        return service;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static List<Intent> started(AccessiMindAccessibilityService service) {
        List<Intent> intents = new ArrayList<>();
        // The host hands them back newest first.
        for (Intent i; (i = shadowOf(service.getApplication()).getNextStartedActivity()) != null; ) intents.add(0, i);
        return intents;
    }

    private static String label(AccessiMindAccessibilityService service, AmCommandType type) {
        return service.getString(type.getStringResourceId());
    }

    @Test
    public void drawnGestureBoundToAPluginFromTheListRunsIt() throws Exception {
        AccessiMindAccessibilityService service = connect();
        write(AccessiMindSdkApplication.getInstance().getPluginsPath("hello", "main.lua"),
                "service:speak(\"hello from a plug-in\")\nreturn true\n");
        // The builder's list of plug-ins and tools, as its picker offers it.
        CustomGestureAction action = null;
        for (ScreenReaderActionCatalog.ActionEntry entry : ScreenReaderActionCatalog.getAllPluginsToolsAndSchemes(service)) {
            if (entry.getDisplayLabel().endsWith("hello")) action = new CustomGestureAction("screen_reader", entry.getExecuteCommand(), entry.getDisplayLabel());
        }
        // An "L" stored as a platform gesture, as the builder persists it.
        JSONObject l = new JSONObject().put("id", UUID.randomUUID().toString()).put("kind", "platform")
                .put("name", "L").put("platformGestureId", AccessibilityService.GESTURE_SWIPE_DOWN_AND_RIGHT)
                .put("gestureType", "platform_gesture").put("accessimindLegacyAddon", true).put("action", action.toJson());
        CustomGestureManager manager = CustomGestureManager.getInstance(service);
        manager.getStore().saveOwnedGesture(CustomGesture.fromJson(l), false);

        assertTrue(service.onGesture(AccessibilityService.GESTURE_SWIPE_DOWN_AND_RIGHT));
        idle();
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains("hello from a plug-in"));

        // The voice chat entry starts ChatActivity's voice turns.
        assertTrue(manager.executeAction(new CustomGestureAction("screen_reader", "sesli_sohbet_ve_ajan", "voice chat")));
        Intent chat = started(service).get(0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra(ChatActivity.EXTRA_AUTO_START_VOICE_CHAT, false));
    }

    /** A stroke through the corners, ten samples a side. */
    private static List<android.view.MotionEvent> stroke(float[][] corners) {
        List<android.view.MotionEvent> events = new ArrayList<>();
        for (int c = 0; c + 1 < corners.length; c++) {
            for (int step = 0; step < 10; step++) {
                float x = corners[c][0] + (corners[c + 1][0] - corners[c][0]) * step / 10f;
                float y = corners[c][1] + (corners[c + 1][1] - corners[c][1]) * step / 10f;
                int action = events.isEmpty() ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
                events.add(android.view.MotionEvent.obtain(0, events.size() * 10L, action, x, y, 0));
            }
        }
        float[] last = corners[corners.length - 1];
        events.add(android.view.MotionEvent.obtain(0, events.size() * 10L, android.view.MotionEvent.ACTION_UP, last[0], last[1], 0));
        return events;
    }

    private static float[] points(List<android.view.MotionEvent> events) {
        float[] raw = new float[events.size() * 2];
        for (int i = 0; i < events.size(); i++) {
            raw[2 * i] = events.get(i).getX();
            raw[2 * i + 1] = events.get(i).getY();
        }
        return raw;
    }

    @Test
    public void drawnShapeMatchesWithinItsToleranceOnly() {
        AccessiMindAccessibilityService service = connect();
        float[][] z = {{100, 100}, {500, 100}, {100, 500}, {500, 500}};
        float[] drawn = points(stroke(z));
        CustomGestureManager.getInstance(service).getStore().saveOwnedGesture(new CustomGesture("z", "Z", CustomGesture.GESTURE_TYPE_CONTINUOUS_PATH,
                0, 1, CustomGesture.normalizeAndResamplePath(drawn), CustomGesture.computeDirectionSignature(drawn),
                new CustomGestureAction("screen_reader", label(service, AmCommandType.COMMAND_TO_BACK), "Back")), false);
        // The platform hands over the motion of a gesture it did not know (id 0): a sloppier Z runs Back.
        float[][] sloppy = {{130, 80}, {470, 140}, {150, 460}, {530, 520}};
        assertTrue(service.onGesture(new android.accessibilityservice.AccessibilityGestureEvent(0, 0, stroke(sloppy))));
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        SystemClock.sleep(500);   // past the window in which a second callback counts as the same motion
        float[][] square = {{100, 100}, {500, 100}, {500, 500}, {100, 500}, {100, 100}};
        assertFalse(service.onGesture(new android.accessibilityservice.AccessibilityGestureEvent(0, 0, stroke(square))));
        assertEquals(1, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void toolsAndTheReadingScreensStartFromTheirCommands() throws Exception {
        AccessiMindAccessibilityService service = connect();
        String tool = AccessiMindSdkApplication.getInstance().getToolsDir("clock") + "/main.lua";
        write(tool, "return true\n");
        // A tool from the action lists runs in the Lua activity, as the tool list opens it.
        assertTrue(service.execute(service.getString(R.string.directory_tools) + "/clock"));
        assertTrue(service.execute(label(service, AmCommandType.COMMAND_TOOL)));
        assertTrue(service.execute(label(service, AmCommandType.COMMAND_READ_MODE)));
        assertTrue(service.execute(label(service, AmCommandType.COMMAND_WEB_ACTIVITY)));
        assertFalse(service.tool("missing"));
        List<Intent> intents = started(service);
        assertEquals(LuaActivityX.class.getName(), intents.get(0).getComponent().getClassName());
        assertEquals(tool, intents.get(0).getData().getPath());
        assertEquals(ToolActivity.class.getName(), intents.get(1).getComponent().getClassName());
        assertEquals(ReaderActivity.class.getName(), intents.get(2).getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), intents.get(3).getComponent().getClassName());
        assertEquals("https://bing.com/search?q=", intents.get(3).getDataString());
    }

    @Test
    public void automationPluginRunsWhenItsAppComesToTheFront() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        unnamed.PluginDescriptor plugin = new unnamed.PluginDescriptor();
        plugin.name = "Mail greeting";
        plugin.scope = "com.example.mail";
        plugin.enabled = plugin.automation = true;
        plugin.source = "--@accessimind {\"version\":1,\"commands\":[{\"id\":\"greet\",\"title\":\"Greet\",\"entry\":\"greet\",\"events\":[\"app_enter\"]}]}\n"
                + "function greet(event) reader.speak(\"mail opened\") end\n";
        new unnamed.LuaPluginStore(app).updatePlugin(plugin, false);
        // The host's part: the ":lua" process's worker service answers the bind.
        LuaWorkerService worker = Robolectric.buildService(LuaWorkerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LuaWorkerService.class),
                new android.content.ComponentName(app, LuaWorkerService.class), worker.onBind(null));
        AccessiMindAccessibilityService service = connect();
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.example.mail");
        for (int i = 0; i < 200 && !SystemTtsEngine.spoken().contains("mail opened"); i++) {
            if (i == 20) service.onAccessibilityEvent(window);   // once the plug-in list has loaded
            idle();
            Thread.sleep(10);
        }
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains("mail opened"));
        // Content of another window leaves the app in front, which scoped plug-ins go by, as it is.
        AccessibilityEvent content = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        content.setPackageName("com.android.systemui");
        service.onAccessibilityEvent(content);
        assertEquals("com.example.mail", AbstractReaderHost.HOST.defaultPackage);
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void readerActivityReadsAPageAloudAndGoesOnToTheNextChapter() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = ("<html><head><title>One</title><script>var x = 1;</script></head><body>"
                + "<h1>Chapter one</h1><p>It was a quiet night.</p><a href=\"/2\">Next chapter</a></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AccessibilityPrefs.setPref(RuntimeEnvironment.getApplication(), R.string.read_mode, base + "/1");
            ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
            LuaWebView web = ReaderActivity.getWebView(activity);
            assertEquals(base + "/1", shadowOf(web).getLastLoadedUrl());
            // The host's part: the web view fetches the page and its script hands the source over.
            String source;
            try (InputStream in = new URL(base + "/1").openStream()) {
                source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Object bridge = shadowOf(web).getJavascriptInterface("luaWebView");
            java.lang.reflect.Method setSource = bridge.getClass().getDeclaredMethod("setSource", String.class);
            setSource.setAccessible(true);
            setSource.invoke(bridge, source);
            idle();

            View root = activity.getWindow().getDecorView();
            button(root, activity.getString(R.string.speak)).performClick();
            idle();
            String spoken = SystemTtsEngine.spoken().get(SystemTtsEngine.spoken().size() - 1);
            assertTrue(spoken, spoken.contains("Chapter one") && spoken.contains("It was a quiet night."));
            assertFalse(spoken, spoken.contains("Next chapter") || spoken.contains("var x"));
            // The engine reports the page read: the next chapter loads on the same host and port.
            HtmlUtil.getInstance(activity).onDone("123");
            idle();
            assertEquals(base + "/2", shadowOf(web).getLastLoadedUrl());

            // Words typed in the address field are searched for, encoded.
            EditText address = (EditText) ((ViewGroup) ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            address.setText("quiet night");
            button(root, activity.getString(R.string.browser)).performClick();
            assertEquals("https://bing.com/search?q=quiet%20night", shadowOf(web).getLastLoadedUrl());
        } finally {
            server.stop(0);
        }
    }

    private static View described(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void keyboardLayoutKeyCyclesTheTurkishAndEnglishLayouts() {
        connect();
        AccessiMindKeyboardService keyboard = Robolectric.buildService(AccessiMindKeyboardService.class).create().get();
        View layoutKey = described(keyboard.onCreateInputView(), "Switch layout");
        // From the layout of the system language (English here) the cycle goes on to Turkish Q, then F.
        layoutKey.performClick();
        assertEquals("Q", KeyboardPrefs.getLayoutId(keyboard));
        layoutKey.performClick();
        assertEquals("F", KeyboardPrefs.getLayoutId(keyboard));
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().contains("Keyboard layout: Turkish F"));
        // A layout outside the cycle starts it again at Q.
        KeyboardPrefs.setLayoutId(keyboard, "DE_QWERTZ");
        layoutKey.performClick();
        assertEquals("Q", KeyboardPrefs.getLayoutId(keyboard));
    }

    /** The outside IME's open-args row: it reports its keyboard shown (the column stands first). */
    public static class OutsideImeArgs extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"isImeShow"});
            cursor.addRow(new Object[] {1});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void outsideImeBridgeCommitsTextAndSpeaksThroughTheReader() throws Exception {
        List<String> committed = new ArrayList<>();
        IScreenReaderController[] reader = new IScreenReaderController[1];
        IEvnotecImeOpenService.Stub ime = new IEvnotecImeOpenService.Stub() {
            @Override public void setScreenReaderController(android.os.IBinder token, IScreenReaderController controller) { reader[0] = controller; }
            @Override public boolean selectPreviousOrNextCandidatas(android.os.IBinder token, boolean previous) { return false; }
            @Override public boolean commitText(android.os.IBinder token, String text) { return committed.add(text); }
            @Override public boolean delete(android.os.IBinder token) { return false; }
            @Override public boolean deleteAll(android.os.IBinder token) { return false; }
            @Override public String getClipData(android.os.IBinder token) { return null; }
            @Override public boolean isInputViewShown(android.os.IBinder token) { return true; }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("evnotec.open.intent.action.IME_SERVICE").setPackage("com.evnotec.inputmethod"),
                new android.content.ComponentName("com.evnotec.inputmethod", "ImeOpenService"), ime);
        Robolectric.setupContentProvider(OutsideImeArgs.class, "com.evnotec.inputmethod.providers.ImeOpenProvider");
        connect();
        // The outside IME shows its keyboard and tells its row changed.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(
                android.net.Uri.parse("content://com.evnotec.inputmethod.providers.ImeOpenProvider/open_args/1"), null);
        idle();
        assertTrue(EvnotecImeSDK.commitText("hello"));
        assertEquals(List.of("hello"), committed);
        reader[0].speak(null, "hello typed", android.speech.tts.TextToSpeech.QUEUE_ADD, 0);
        idle();
        assertTrue(SystemTtsEngine.spoken().contains("hello typed"));
    }

    @Test
    public void theKeyboardSettingsScreenSurvivesARotation() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        // The restored settings list must stand in the new screen, not float outside it.
        assertTrue(screen.getSupportFragmentManager().getFragments().get(0).getView().isAttachedToWindow());
    }

    @Test
    public void theVoskDownloadFetchesTheEnglishModelForEnglishVoiceInput() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().getFragments().get(0);
        // English picked in the voice input language list, as the list's dialog hands it over.
        assertTrue(fragment.findPreference("pref_voice_language").callChangeListener("en-US"));
        ShadowLog.clear();
        fragment.findPreference("pref_vosk_model_download").performClick();
        // The download itself waits on the main thread and is not let run: only the model it asks for is checked.
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SettingsFragment")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("Download URL: https://alphacephei.com/vosk/models/vosk-model-small-en-us-0.15.zip"));
    }

    private static HttpServer server(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void aFailedListingIsFetchedAgainFromTheDownloadServer() throws Exception {
        HttpServer down = server(500, "down");
        HttpServer mirror = server(200, "{\"total_pages\": 1, \"current_page\": 1, \"files\": [{\"filename\": \"Birds_ali.zip\","
                + " \"size_formatted\": \"1 KB\", \"mtime_formatted\": \"2026-01-02\"}]}");
        try {
            Context app = RuntimeEnvironment.getApplication();
            PreferenceStore.getProfilePrefs(app).edit()
                    .putString("base_url", "http://127.0.0.1:" + down.getAddress().getPort() + "/")
                    .putString(app.getString(R.string.download_url), "http://127.0.0.1:" + mirror.getAddress().getPort() + "/").commit();
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                    new Intent().putExtra("url", "sound/").putExtra("title", "Sounds")).setup().get();
            ListAdapter rows = screen.getListView().getAdapter();
            for (int i = 0; i < 50 && !String.valueOf(rows.getItem(0)).startsWith("Birds"); i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals("Birds_ali.zip\n1 KB 2026-01-02", rows.getItem(0));
        } finally {
            down.stop(0);
            mirror.stop(0);
        }
    }

    @Test
    public void keyboardAiPanelOffersTheVoicePromptAndShowsAnAnswerAsWritten() {
        AccessimindIME ime = Robolectric.buildService(AccessimindIME.class).create().get();
        ime.onCreateInputView();
        AiPanelView panel = ime.aiPanel;
        assertTrue(described(panel, ime.getString(R.string.ai_voice_prompt_desc)) != null);
        panel.addMessage("Use a<b && c, then <br> breaks", false);
        ViewGroup bubble = (ViewGroup) ((ViewGroup) panel.messageList.getChildAt(0)).getChildAt(0);
        assertEquals("Use a<b && c, then <br> breaks", ((TextView) bubble.getChildAt(1)).getText().toString());
    }

    /** Without an AI session the auto-capital still keeps caps lock, the auto-capital switch and the shift key's skip. */
    @Test
    public void keyboardAutoCapitalWithoutAnAiSessionKeepsCapsLockTheSwitchAndTheSkip() {
        AccessimindIME ime = Robolectric.buildService(AccessimindIME.class).create().get();
        ime.onCreateInputView();
        unnamed.KeyboardView keys = ime.keyboardView;
        // An empty field: the start of a sentence.
        android.view.inputmethod.InputConnection field = new android.view.inputmethod.BaseInputConnection(keys, false);
        keys.setShiftState(unnamed.ShiftState.OFF);
        autoCapital(ime, keys, field);
        assertEquals(unnamed.ShiftState.ON, keys.getShiftState());

        keys.setShiftState(unnamed.ShiftState.CAPS_LOCK);
        autoCapital(ime, keys, field);
        assertEquals(unnamed.ShiftState.CAPS_LOCK, keys.getShiftState());

        keys.setShiftState(unnamed.ShiftState.OFF);
        ime.skipAutoCap = true;
        autoCapital(ime, keys, field);
        assertEquals(unnamed.ShiftState.OFF, keys.getShiftState());

        ime.skipAutoCap = false;
        ime.preferences.prefs.edit().putBoolean("pref_auto_cap", false).commit();
        autoCapital(ime, keys, field);
        assertEquals(unnamed.ShiftState.OFF, keys.getShiftState());
    }

    private static void autoCapital(AccessimindIME ime, unnamed.KeyboardView keys, android.view.inputmethod.InputConnection field) {
        try {
            kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                    new unnamed.AutoCapitalizeCoroutine(null, null, keys, ime, field, null));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
