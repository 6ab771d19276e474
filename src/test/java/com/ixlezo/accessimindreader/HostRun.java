/*
 * The program's start command (README): Robolectric does the host's part. It creates the
 * Application named in the manifest, launches the launcher (or the activity or intent given), can
 * connect the accessibility service as the system would and feed it an event, a gesture or a key,
 * then prints the visible texts of the screen and what the app spoke, and saves a PNG of the
 * screen. Not a test of its own: surefire leaves it out unless -Dtest=HostRun names it.
 *
 * Properties (all optional): run.activity (class name), run.action (intent action), run.extra
 * (key=value, a string extra), run.service (true: connect AccessiMindAccessibilityService),
 * run.event (TYPE_NAME[:text[:package]]), run.node (the event's source node: class[,clickable][,checkable]
 * [,checked][,disabled], with the event's text), run.gesture (gesture id), run.key (key code or KEYCODE_ name),
 * run.command (a command as a gesture sends it, e.g. COMMAND_MAIN_MENU), run.broadcast (an intent
 * action the app's receivers get, e.g. android.intent.action.SCREEN_OFF), run.png (file, default
 * target/screen.png), run.log (true: print the app's log), run.prefs (key=value;... written to the
 * app's device-protected default preferences before the start, e.g. the AI provider's settings;
 * true and false as booleans),
 * run.wait (ms to keep running the main looper after the input, for answers from a server),
 * run.said (phrase;phrase;...: the service's active window becomes the screen's views, the voice
 * helper listens as its command starts it and the recognizer hands over each phrase in turn; an
 * activity of the app that the service starts then comes to the front, and run.event is fed on it). A
 * dialog left showing is printed too.
 */
package com.ixlezo.accessimindreader;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SystemTtsEngine.class, HostRun.Connection.class, HostScreenshot.Wrap.class})
public class HostRun {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("run.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        android.content.SharedPreferences.Editor prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext()).edit();
        for (String pref : System.getProperty("run.prefs", "").split(";")) {
            String value = pref.substring(pref.indexOf('=') + 1);
            // true and false are stored as booleans, for the switches.
            if (pref.contains("=") && (value.equals("true") || value.equals("false"))) prefs.putBoolean(pref.substring(0, pref.indexOf('=')), Boolean.parseBoolean(value));
            else if (pref.contains("=")) prefs.putString(pref.substring(0, pref.indexOf('=')), value);
        }
        prefs.commit();
        String activityName = System.getProperty("run.activity",
                "com.ixlezo.accessimindreader.home.AccessiMindHomeActivity");
        Intent intent = new Intent(System.getProperty("run.action", Intent.ACTION_MAIN));
        String extra = System.getProperty("run.extra");
        if (extra != null && extra.contains("=")) {
            intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(activityName);
        intent.setClassName("com.ixlezo.accessimindreader", activityName);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();

        boolean connect = Boolean.getBoolean("run.service") || System.getProperty("run.event") != null
                || System.getProperty("run.gesture") != null || System.getProperty("run.key") != null
                || System.getProperty("run.command") != null || System.getProperty("run.broadcast") != null
                || System.getProperty("run.said") != null;
        if (connect) {
            @SuppressWarnings("unchecked")
            Class<? extends AccessibilityService> serviceClass = (Class<? extends AccessibilityService>)
                    Class.forName("com.ixlezo.accessimind.AccessiMindAccessibilityService");
            AccessibilityService service = Robolectric.buildService(serviceClass).create().get();
            // The system connects the service with the info of the manifest's accessibility XML.
            service.setServiceInfo(ReflectionHelpers.callConstructor(AccessibilityServiceInfo.class, ClassParameter.from(ResolveInfo.class,
                    service.getPackageManager().resolveService(new Intent(service, serviceClass), PackageManager.GET_META_DATA)),
                    ClassParameter.from(android.content.Context.class, service)));
            // Accessibility is on while the service runs, as on a phone (list rows' nodes then have their click action).
            shadowOf(service.getSystemService(android.view.accessibility.AccessibilityManager.class)).setEnabled(true);
            call(service, "onServiceConnected", new Class<?>[0]);
            idle();
            System.out.println("service: connected");
            String said = System.getProperty("run.said");
            if (said != null) {
                window(service, activity);
            }
            feed(service);
            idle();
            for (String words : said == null ? new String[0] : said.split(";")) {
                shadowOf(service.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
                call(service, "execute", new Class<?>[] {String.class}, service.getString(R.string.command_voice_helper));
                idle();
                android.os.Bundle heard = new android.os.Bundle();
                heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList(words)));
                shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
                System.out.println("said: " + words);
                idle();
                // As on a phone, an activity of the app that the service starts comes to the front a moment later, the
                // active window follows it and run.event is fed again on its views.
                for (int step = 0; step < 30; step++) {
                    Intent started = shadowOf(service.getApplication()).getNextStartedActivity();
                    if (started != null) {
                        System.out.println("started: " + started);
                    }
                    if (started != null && started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                        @SuppressWarnings("unchecked")
                        Class<? extends Activity> front = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                        activity.getWindow().getDecorView().setVisibility(View.INVISIBLE); // the activity behind stops and hides
                        activity = Robolectric.buildActivity(front, started).setup().get();
                        window(service, activity);
                        event(service);
                    }
                    window(service, activity);
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                }
            }
            for (long end = System.currentTimeMillis() + Long.getLong("run.wait", 0); System.currentTimeMillis() < end; Thread.sleep(20)) {
                idle();
            }
            for (Intent started; (started = shadowOf(service.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
        }

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  text: " + text);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            for (String text : dialogTexts) {
                System.out.println("  dialog: " + text);
            }
        }
        for (String spoken : SystemTtsEngine.spoken()) {
            System.out.println("  spoken: " + spoken);
        }
        savePng(root, new File(System.getProperty("run.png", "target/screen.png")));
    }

    /** The system's side of the service's connection: it keeps the service's info, as the platform's connection does. */
    @Implements(AccessibilityService.class)
    public static class Connection extends HostScreenshot {
        private AccessibilityServiceInfo info;

        @Implementation
        protected AccessibilityServiceInfo getServiceInfo() {
            return info;
        }

        @Implementation
        protected void setServiceInfo(AccessibilityServiceInfo value) {
            info = value;
        }
    }

    /** The system's side: the service's active window is the top window's views (a dialog's, else the screen's). */
    private static void window(AccessibilityService service, Activity activity) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        ((Connection) org.robolectric.shadow.api.Shadow.extract(service)).setRootInActiveWindow(node(top));
    }

    /** A view's node as the system hands it out, with its children's, whose actions act on the view while it shows. */
    private static android.view.accessibility.AccessibilityNodeInfo node(View view) {
        android.view.accessibility.AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        ReflectionHelpers.setField(shadowOf(node), "children", null);
        shadowOf(node).setOnPerformActionListener((action, args) -> view.isShown() && view.performAccessibilityAction(action, args));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                shadowOf(node).addChild(node(((ViewGroup) view).getChildAt(i)));
            }
        }
        ReflectionHelpers.callInstanceMethod(node, "setSealed", ClassParameter.from(boolean.class, true));
        return node;
    }

    /** The first node of the class, the node itself or a descendant. */
    private static android.view.accessibility.AccessibilityNodeInfo first(android.view.accessibility.AccessibilityNodeInfo node, String className) {
        if (node == null || className.contentEquals(node.getClassName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            android.view.accessibility.AccessibilityNodeInfo found = first(node.getChild(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void feed(AccessibilityService service) throws Exception {
        event(service);
        String gesture = System.getProperty("run.gesture");
        if (gesture != null) {
            System.out.println("gesture: " + gesture + " -> "
                    + call(service, "onGesture", new Class<?>[] {int.class}, Integer.parseInt(gesture)));
        }
        String command = System.getProperty("run.command");
        if (command != null) {
            if (command.startsWith("COMMAND_")) { // a constant of AmCommandType: send its label, as gestures do
                try {
                    Object type = Class.forName("com.ixlezo.accessimind.AmCommandType").getField(command).get(null);
                    command = service.getString((Integer) call(type, "getStringResourceId", new Class<?>[0]));
                } catch (NoSuchFieldException unknown) {
                    // no such command: sent as it is, a label that no command has
                }
            }
            System.out.println("command: " + command + " -> "
                    + call(service, "execute", new Class<?>[] {String.class}, command));
        }
        String broadcast = System.getProperty("run.broadcast");
        if (broadcast != null) {
            service.sendBroadcast(new Intent(broadcast));
            System.out.println("broadcast: " + broadcast);
        }
        String key = System.getProperty("run.key");
        if (key != null) {
            int code = key.matches("\\d+") ? Integer.parseInt(key) : KeyEvent.keyCodeFromString(key);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                System.out.println("key: " + key + " " + action + " -> " + call(service, "onKeyEvent",
                        new Class<?>[] {KeyEvent.class}, new KeyEvent(action, code)));
            }
        }
    }

    /** Feeds run.event, its source as run.node names it. */
    private static void event(AccessibilityService service) throws Exception {
        String event = System.getProperty("run.event");
        if (event != null) {
            String[] parts = event.split(":", 3);
            AccessibilityEvent e = AccessibilityEvent.obtain(
                    AccessibilityEvent.class.getField(parts[0]).getInt(null));
            if (parts.length > 1) {
                e.getText().add(parts[1]);
            }
            e.setPackageName(parts.length > 2 ? parts[2] : "com.example.app");
            e.setClassName("android.widget.TextView");
            e.setEventTime(android.os.SystemClock.uptimeMillis());
            String node = System.getProperty("run.node");
            // with run.said, the screen's first view of the class
            android.view.accessibility.AccessibilityNodeInfo n = node == null || System.getProperty("run.said") == null ? null
                    : first(service.getRootInActiveWindow(), node.split(",")[0]);
            if (node != null && n == null && System.getProperty("run.said") == null) { // the event's source: a visible node of the class, with the event's text and the flags named
                n = android.view.accessibility.AccessibilityNodeInfo.obtain(new View(service));
                n.setClassName(node.split(",")[0]);
                n.setText(parts.length > 1 ? parts[1] : null);
                n.setPackageName(e.getPackageName());
                n.setVisibleToUser(true);
                n.setBoundsInScreen(new android.graphics.Rect(0, 0, 200, 200));
                n.setEnabled(!node.contains(",disabled"));
                n.setClickable(node.contains(",clickable"));
                n.setCheckable(node.contains(",checkable"));
                n.setChecked(node.contains(",checked"));
            }
            if (n != null) {
                ((org.robolectric.shadows.ShadowAccessibilityRecord) org.robolectric.shadow.api.Shadow.extract(e)).setSourceNode(n);
            }
            service.onAccessibilityEvent(e);
            System.out.println("event: " + event);
        }
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = null;
        for (Class<?> c = target.getClass(); method == null && c != null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePng(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + file.getAbsolutePath());
    }
}
