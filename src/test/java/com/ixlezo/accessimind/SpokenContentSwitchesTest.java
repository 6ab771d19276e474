package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.TextView;

import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.keyboard.AccessiMindKeyboardView;
import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimind.settings.ContentSetting;
import com.ixlezo.accessimindreader.HostScreenshot;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.NodeLabelDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The content settings that decide what is spoken for an item or an event, each set in the stored
 * preferences and read by the service on connect, then switched by the screens' setters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemTtsEngine.class)
public class SpokenContentSwitchesTest {

    private AccessiMindAccessibilityService service;

    @Before
    public void reset() {
        ReflectionHelpers.setStaticField(AutomaticLabelManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AiCentralManager.class, "sInstance", null);
        AmTextProcessor.clearNamesCache();
    }

    /** Stores the switches as the settings screens do, then connects the service. */
    private void connect(String... keyValues) {
        android.content.SharedPreferences.Editor edit = PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < keyValues.length; i += 2) edit.putBoolean(keyValues[i], Boolean.parseBoolean(keyValues[i + 1]));
        edit.commit();
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AccessibilityNodeInfo node(String text, String className) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setClassName(className);
        n.setPackageName("com.example.app");
        n.setVisibleToUser(true);
        n.setFocusable(true);
        n.setEnabled(true);
        n.setBoundsInScreen(new Rect(0, 0, 100, 100));
        return n;
    }

    private static AccessibilityNodeInfo parentOf(String className, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo parent = node(null, className);
        for (AccessibilityNodeInfo child : children) shadowOf(parent).addChild(child);
        return parent;
    }

    /** What the service speaks when the node takes the focus (the last utterance). */
    private String focus(AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        event.setPackageName("com.example.app");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
        idle();
        List<String> spoken = SystemTtsEngine.spoken();
        return spoken.isEmpty() ? "" : spoken.get(spoken.size() - 1);
    }

    private static boolean spoke(String text) {
        return SystemTtsEngine.spoken().contains(text);
    }

    @Test
    public void unlabelledItemsGetTheirTypeAndNumberAndItemDetailsTheirTypeAndState() {
        connect("unknown_lable", "true", "unknown_index", "true", "use_node_info", "true", "usage_hints", "false");
        AccessibilityNodeInfo icon = node(null, "android.widget.ImageButton");
        parentOf("android.widget.LinearLayout", node("Back", "android.widget.TextView"), icon);
        assertEquals("Image button 2", focus(icon));
        AccessibilityNodeInfo wifi = node("Wi-Fi", "android.widget.CheckBox");
        wifi.setCheckable(true);
        wifi.setChecked(true);
        wifi.setEnabled(false);
        assertEquals("Wi-Fi Check box Checked Disabled", focus(wifi));

        // The content settings screen pushes its switches to the running service.
        ContentSetting screen = Robolectric.buildActivity(ContentSetting.class).setup().get();
        screen.getFragmentManager().executePendingTransactions();
        PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        for (String key : new String[] {"use_node_info", "unknown_lable"}) {
            SwitchPreference option = (SwitchPreference) settings.findPreference(key);
            assertTrue(option.getOnPreferenceChangeListener().onPreferenceChange(option, false));
        }
        assertEquals("Wi-Fi", focus(wifi));
        assertEquals("2", focus(icon));
    }

    @Test
    public void listPositionAndUsageHintsFollowTheirSwitches() {
        connect(); // both are on by default
        AccessibilityNodeInfo mail = node("Mail", "android.widget.TextView");
        mail.setClickable(true);
        mail.setCollectionItemInfo(AccessibilityNodeInfo.CollectionItemInfo.obtain(2, 1, 0, 1, false));
        parentOf("android.widget.ListView", node("Inbox", "android.widget.TextView"), mail)
                .setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(10, 1, false));
        assertEquals("Mail 3 of 10. Double-tap to activate", focus(mail));
        AccessibilityNodeInfo box = node("Notes", "android.widget.EditText");
        box.setEditable(true);
        assertEquals("Notes. Double-tap to edit", focus(box));

        // A list without collection info gives its position only "at once", from the rows it shows.
        AccessibilityNodeInfo second = node("Drafts", "android.widget.TextView");
        parentOf("androidx.recyclerview.widget.RecyclerView", node("Sent", "android.widget.TextView"), second, node("Spam", "android.widget.TextView"))
                .setScrollable(true);
        assertEquals("Drafts", focus(second));
        service.setUseListItemIndexRealTime(true);
        assertEquals("Drafts 2 of 3", focus(second));

        service.setUseListIndex(false);
        service.setUsageHints(false);
        assertEquals("Mail", focus(mail));
    }

    @Test
    public void customItemNamesReplaceTheTextTheyAreWrittenFor() throws Exception {
        File names = new File(AccessiMindSdkApplication.getInstance().getNamesPath("com.example.app.json"));
        names.getParentFile().mkdirs();
        Files.write(names.toPath(), "{\"btn_send_1\": \"Send\"}".getBytes("UTF-8"));
        connect("use_custom_node_name", "true");
        assertEquals("Send", focus(node("btn_send_1", "android.widget.TextView")));
        service.setUseCustomNodeName(false);
        assertEquals("btn_send_1", focus(node("btn_send_1", "android.widget.TextView")));
    }

    @Test
    public void layoutAndWindowChangesAreSpokenWhenSwitchedOn() {
        connect("use_content_tree_changed", "true", "use_speak_changed_window", "true");
        AccessibilityEvent changed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        changed.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_SUBTREE);
        ((ShadowAccessibilityRecord) Shadow.extract(changed)).setSourceNode(node("New message from Ann", "android.widget.TextView"));
        service.onAccessibilityEvent(changed);

        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        ((ShadowAccessibilityWindowInfo) Shadow.extract(window)).setId(7);
        ((ShadowAccessibilityWindowInfo) Shadow.extract(window)).setTitle("Share with");
        shadowOf(service).setWindows(Arrays.asList(window));
        AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOWS_CHANGED);
        ReflectionHelpers.callInstanceMethod(opened, "setWindowChanges",
                ReflectionHelpers.ClassParameter.from(int.class, AccessibilityEvent.WINDOWS_CHANGE_ADDED));
        ReflectionHelpers.callInstanceMethod(opened, "setWindowId", ReflectionHelpers.ClassParameter.from(int.class, 7));
        service.onAccessibilityEvent(opened);
        idle();
        assertTrue(SystemTtsEngine.spoken().toString(), spoke("New message from Ann") && spoke("Share with"));

        int before = SystemTtsEngine.spoken().size();
        service.setUseContentTreeChanged(false);
        service.setUseSpeakWindowAllChanged(false);
        service.onAccessibilityEvent(changed);
        service.onAccessibilityEvent(opened);
        idle();
        assertEquals(before, SystemTtsEngine.spoken().size());
    }

    @Test
    public void spokenTextIsShownAndKeyboardSuggestionsAreSpoken() {
        connect("use_show_text", "true", "use_input_method_speak_candidate", "true");
        AccessiMindAccessibilityService.speak("Battery low");
        idle();
        TextView shown = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "extensionManager"), "secondaryText");
        assertEquals("Battery low", shown.getText().toString());

        AccessiMindKeyboardView keyboard = new AccessiMindKeyboardView(service, null);
        keyboard.updateSuggestions("th");
        idle();
        assertTrue(SystemTtsEngine.spoken().toString(), SystemTtsEngine.spoken().get(SystemTtsEngine.spoken().size() - 1).startsWith("th"));
        int before = SystemTtsEngine.spoken().size();
        service.setUseInputMethodSpeakCandidate(false);
        keyboard.updateSuggestions("th");
        idle();
        assertEquals(before, SystemTtsEngine.spoken().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = {SystemTtsEngine.class, HostScreenshot.class, HostScreenshot.Wrap.class})
    public void anUnlabelledImageIsDescribedByTheAiWhenSwitchedOn() throws Exception {
        connect("use_image_to_text", "true");
        // The AI's custom provider on 127.0.0.1 answers a chat completion by naming the image and repeating the prompt.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            try {
                JSONArray messages = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getJSONArray("messages");
                JSONArray content = messages.getJSONObject(messages.length() - 1).getJSONArray("content");
                byte[] out = new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("message", new JSONObject()
                        .put("role", "assistant").put("content", "image, said " + content.getJSONObject(0).getString("text"))))).toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        try {
            AiCentralManager manager = AiCentralManager.getInstance(service);
            manager.setActiveProvider(AiCentralManager.PROVIDER_CUSTOM);
            manager.setCustomBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            manager.setCustomApiKey("local-key");
            manager.setCustomModel("local-model");
            manager.applyToSystem();
            AccessibilityNodeInfo picture = node(null, "android.widget.ImageButton");
            picture.setClickable(true);
            focus(picture);
            String said = "image, said " + AiCentralManager.getDefaultUserPrompt("image_to_text");
            for (int i = 0; i < 250 && !spoke(said); i++) {
                idle();
                Thread.sleep(20);
            }
            assertTrue(SystemTtsEngine.spoken().toString(), spoke(said));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cloudLabelSuggestionsAreAskedForOnlyWhenSwitchedOn() throws Exception {
        connect("use_cloud_label", "true");
        ReflectionHelpers.setField(AccessiMindSdkApplication.getInstance(), "userName", "ann");
        // The shared label service stands on 127.0.0.1 and suggests one label for any item.
        AtomicInteger queries = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/query", exchange -> {
            queries.incrementAndGet();
            byte[] out = "[{\"Title\": \"Send\", \"Count\": \"3\"}]".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        String queryUrl = ReflectionHelpers.getStaticField(NodeLabelDialog.class, "queryUrl");
        ReflectionHelpers.setStaticField(NodeLabelDialog.class, "queryUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/query");
        try {
            AccessibilityNodeInfo button = node(null, "android.widget.ImageButton");
            button.setViewIdResourceName("com.example.app:id/send");
            NodeLabelDialog dialog = new NodeLabelDialog(service);
            dialog.show(button);
            android.widget.Adapter suggestions = ReflectionHelpers.getField(dialog, "adapter");
            for (int i = 0; i < 250 && suggestions.getCount() == 0; i++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals("Send (3", String.valueOf(suggestions.getItem(0)).substring(0, 7));

            service.setUseCloudLabel(false);
            new NodeLabelDialog(service).show(button);
            Thread.sleep(200);
            idle();
            assertEquals(1, queries.get());
        } finally {
            ReflectionHelpers.setStaticField(NodeLabelDialog.class, "queryUrl", queryUrl);
            ReflectionHelpers.setField(AccessiMindSdkApplication.getInstance(), "userName", "");
            server.stop(0);
        }
    }
}
