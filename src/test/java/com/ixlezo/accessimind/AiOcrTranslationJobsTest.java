package com.ixlezo.accessimind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixlezo.accessimind.agent.AgentAction;
import com.ixlezo.accessimind.agent.AgentRunBudget;
import com.ixlezo.accessimind.agent.AgentSearchPolicy;
import com.ixlezo.accessimind.agent.AgentVisionPolicy;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.AmAiResultItem;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.labeling.AutomaticLabelAiParser;
import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimind.settings.CodexLoginActivity;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimindreader.HostScreenshot;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.SystemTtsEngine;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.NodeLabelDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.TranslationEngineState;

/**
 * AI, OCR, labels and translation jobs of the connected service, with the central AI's custom
 * provider pointed at a small OpenAI-compatible server on 127.0.0.1; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SystemTtsEngine.class, HostScreenshot.class, HostScreenshot.Wrap.class})
public class AiOcrTranslationJobsTest {

    private AccessiMindAccessibilityService service;
    private HttpServer server;
    private static int spokenBefore;

    /**
     * Answers chat completions as the protocol does: the reply names the image when one was sent
     * and repeats the request's text (a translation request's "text" field, else the first line).
     */
    private void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                JSONArray messages = new JSONObject(body.toString("UTF-8")).getJSONArray("messages");
                Object content = messages.getJSONObject(messages.length() - 1).get("content");
                String text = content instanceof JSONArray ? ((JSONArray) content).getJSONObject(0).getString("text") : content.toString();
                JSONObject data = text.contains("{") ? new JSONObject(text.substring(text.indexOf('{'))) : new JSONObject();
                String reply = (content instanceof JSONArray ? "image, " : "") + "said " + data.optString("text", text.split("\n")[0]);
                Matcher target = Pattern.compile("The requested target is (\\S+)\\. ").matcher(messages.getJSONObject(0).getString("content"));
                if (target.find()) { // the translation prompt asks for a JSON object
                    reply = new JSONObject().put("translated_text", reply).put("source_language", "und")
                            .put("target_language", target.group(1)).toString();
                } else if (data.has("candidates")) { // label requests name their candidates
                    JSONArray labels = new JSONArray();
                    for (int i = 0; i < data.getJSONArray("candidates").length(); i++) {
                        JSONObject candidate = data.getJSONArray("candidates").getJSONObject(i);
                        labels.put(new JSONObject().put("id", candidate.getString("id")).put("label", "said " + candidate.getString("viewId")));
                    }
                    reply = labels.toString();
                }
                byte[] out = new JSONObject().put("choices", new JSONArray().put(new JSONObject().put("message",
                        new JSONObject().put("role", "assistant").put("content", reply)))).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        AiCentralManager manager = AiCentralManager.getInstance(service);
        manager.setActiveProvider(AiCentralManager.PROVIDER_CUSTOM);
        manager.setCustomBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        manager.setCustomApiKey("local-key");
        manager.setCustomModel("local-model");
        manager.applyToSystem();
    }

    @Before
    public void connect() {
        // The managers are process singletons; each test starts with its own application.
        ReflectionHelpers.setStaticField(AiCentralManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AutomaticLabelManager.class, "sInstance", null);
        spokenBefore = SystemTtsEngine.spoken().size();
        service = Robolectric.buildService(AccessiMindAccessibilityService.class).create().get();
        service.onServiceConnected();
        idle();
        AmCommandType.reloadLabels();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, as the answers come from the server's thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** What was spoken in this test. */
    private static String spoken() {
        List<String> all = SystemTtsEngine.spoken();
        return all.subList(Math.min(spokenBefore, all.size()), all.size()).toString();
    }

    private static boolean spoke(String part) {
        return spoken().contains(part);
    }

    private static AccessibilityNodeInfo node(String text) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        n.setText(text);
        n.setPackageName("com.example.app");
        n.setViewIdResourceName("com.example.app:id/send");
        n.setClassName("android.widget.ImageButton");
        n.setVisibleToUser(true);
        n.setClickable(true);
        n.setBoundsInScreen(new Rect(10, 10, 90, 90));
        return n;
    }

    private void focus(AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        event.setPackageName("com.example.app");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        service.onAccessibilityEvent(event);
        idle();
    }

    @Test
    public void captionCommandReadsTheScreenshotThroughTheAiAndSpeaksIt() throws Exception {
        startServer();
        assertTrue(service.execute(service.getString(R.string.command_recognition_caption)));
        await(() -> spoke("image, said "));
        assertTrue(spoken(), spoke("image, said " + AiCentralManager.getDefaultUserPrompt("ocr_text")));
    }

    @Test
    public void theOfflineOcrEngineReadsOnTheDeviceInsteadOfTheAi() throws Exception {
        startServer();
        PreferenceStore.getProfilePrefs(service).edit().putString(service.getString(R.string.ocr_engine), "5").commit();
        service.onServiceConnected();
        assertTrue(service.execute(service.getString(R.string.command_recognition_caption)));
        await(() -> !spoken().equals("[]"));
        assertEquals("[Text recognition could not be completed.]", spoken());
    }

    @Test
    public void autoOcrReadsAFocusedItemWithoutText() throws Exception {
        startServer();
        assertTrue(service.execute(service.getString(R.string.use_ocr_title)));
        AccessibilityNodeInfo picture = node(null);
        picture.setViewIdResourceName(null);
        picture.setClassName("android.view.View");
        picture.setClickable(false);
        focus(picture);
        await(() -> spoke("image, said "));
        assertTrue(spoken(), spoke("image, said " + AiCentralManager.getDefaultUserPrompt("ocr_text")));
    }

    @Test
    public void voiceQuestionAboutTheScreenIsAnsweredAloud() throws Exception {
        startServer();
        assertTrue(service.execute(service.getString(R.string.voice_picture_description2)));
        assertTrue(service.onASREnd("What is on the screen?"));
        await(() -> spoke("image, said What is on the screen?"));
        assertTrue(spoken(), spoke("image, said What is on the screen?"));
    }

    @Test
    public void shortDescriptionArrivesAsAnOcrResult() throws Exception {
        startServer();
        AtomicReference<OcrResult> result = new AtomicReference<>();
        AmAiResultItem.describeImage(new byte[] {1, 2, 3}, new OcrResult.OCRListener() {
            @Override public void onDone(OcrResult ocr) { result.set(ocr); }
            @Override public void onError(String message) { result.set(new OcrResult("error " + message)); }
        });
        await(() -> result.get() != null);
        assertTrue(result.get().getString(), result.get().getString().startsWith("image, said "));
    }

    @Test
    public void manualLabelSavedInTheDialogIsSpokenForTheNode() {
        AccessibilityNodeInfo parent = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        AccessibilityNodeInfo button = node(null);
        shadowOf(parent).addChild(button);
        new NodeLabelDialog(service).show(button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEdit(dialog.getWindow().getDecorView());
        input.setText("Send message");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Send message", service.getNodeInfoText(button));
        focus(button);
        assertTrue(spoken(), spoke("Send message"));
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aiLabelOfAnUnlabeledButtonIsAskedForOnFocusAndSpokenNextTime() throws Exception {
        startServer();
        AccessibilityNodeInfo button = node(null);
        focus(button);
        await(() -> service.getNodeInfoText(button).startsWith("said "));
        spokenBefore = SystemTtsEngine.spoken().size();
        focus(button);
        assertTrue(spoken(), spoke("said com.example.app:id/send"));
    }

    @Test
    public void autoTranslationSpeaksTheFocusThroughTheCentralAi() throws Exception {
        startServer();
        assertTrue(service.execute(service.getString(R.string.command_auto_trans)));
        assertTrue(service.isAutoTrans());
        focus(node("Merhaba dünya"));
        await(() -> spoke("said Merhaba dünya"));
        assertTrue(spoken(), spoke("said Merhaba dünya"));
    }

    @Test
    public void voiceTranslationIntoANamedLanguageAsksForThatLanguage() throws Exception {
        startServer();
        focus(node("Günaydın"));
        ((AmVoiceActionEngine) ReflectionHelpers.getField(service, "voiceEngine")).onResult("翻译为日语");
        await(() -> spoke("said Günaydın"));
        assertEquals("said Günaydın", AmLanguageTranslator.readCache(service.getString(R.string.auto), "jp", "Günaydın"));
    }

    @Test
    public void translationEngineIsTheCentralAiOnlyWhenItIsConfigured() throws Exception {
        assertEquals("google", TranslationEngineState.currentEngine());
        startServer();
        assertEquals("central_ai", TranslationEngineState.currentEngine());
    }

    @Test
    public void appliedAiConfigIsWhatTheConfigScreenReads() throws Exception {
        startServer();
        String stored = PreferenceStore.getStringResource(service, R.string.ai_config, "{}");
        assertTrue(stored, stored.contains("127.0.0.1:" + server.getAddress().getPort()));
    }

    @Test
    public void codexSignInFailsThroughItsErrorPathAndNoLongTokenCountsAsSignedIn() {
        CodexLoginActivity login = Robolectric.buildActivity(CodexLoginActivity.class).setup().get();
        idle();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Sign-in is not available."));
        assertFalse(texts(login.getWindow().getDecorView()).contains("Waiting for approval"));
        AiCentralManager manager = AiCentralManager.getInstance(service);
        manager.setCodexToken("a-token-longer-than-twenty-characters");
        assertFalse(manager.isCodexLoggedIn());
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView) sb.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void aiLabelRepliesParseFromArraysObjectsAndPlainText() {
        List<AutomaticLabelAiParser.Suggestion> array = AutomaticLabelAiParser.parseSuggestions(
                "```json\n[{\"id\":\"k1\",\"label\":\"Send\",\"confidence\":0.9},{\"label\":\"no id\"}]\n```", "");
        assertEquals(1, array.size());
        assertEquals("Send", array.get(0).label);
        assertEquals("k2", AutomaticLabelAiParser.parseSuggestions("{\"labels\":[{\"key\":\"k2\",\"title\":\"Back\"}]}", "f").get(0).candidateId);
        assertEquals("Search", AutomaticLabelAiParser.parseSuggestions("Label: \"Search\".\nmore", "f").get(0).label);
        assertTrue(AutomaticLabelAiParser.parseSuggestions("Label: Search", "").isEmpty());
    }

    @Test
    public void agentBudgetAndPoliciesBoundARun() {
        AgentRunBudget budget = new AgentRunBudget(0);
        for (int i = 0; i < AgentRunBudget.MAX_ACTIONS; i++) assertTrue(budget.tryConsumeAction(1));
        assertFalse(budget.tryConsumeAction(1));
        assertFalse(budget.tryConsumeRequest(1));
        assertFalse(new AgentRunBudget(0).canStartStep(AgentRunBudget.MAX_DURATION_MS));
        AgentRunBudget replans = new AgentRunBudget(0);
        for (int i = 0; i < 3; i++) assertTrue(replans.onScreenChangedBeforeExecute());
        assertFalse(replans.onScreenChangedBeforeExecute());
        assertTrue(AgentSearchPolicy.matches("send button", "Send", "Button"));
        assertFalse(AgentSearchPolicy.matches("send mail", "Send", "Button"));
        assertEquals(List.of(2, 0), AgentSearchPolicy.priorities(List.of(false, false, true), List.of(-1, -1, 0)));
        assertFalse(AgentVisionPolicy.shouldCaptureScreenshot(true, true, 0, 0, true));
        assertTrue(AgentVisionPolicy.shouldCaptureScreenshot(true, false, 5, 0, false));
        assertFalse(AgentVisionPolicy.shouldCaptureScreenshot(true, false, 5, 2, false));
    }

    @Test
    public void aPlainTextModelReplyIsRejectedForARepairRequest() {
        // AgentController.handleResponse sends a JSONException to its repair request; anything
        // else ends the agent step with a crash.
        assertThrows(JSONException.class, () -> AgentAction.parse(
                AgentAction.sanitizeModelResponse("Sorry, I cannot do that.", 3, 0, "open settings", "", null), 3, 0));
    }

    /** TranslationInputPolicy is package-private in the translation package; its rules are reached by name. */
    private static Object inputPolicy(String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : Class.forName("com.ixlezo.accessimind.translation.TranslationInputPolicy").getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && (args.length != 2 || m.getParameterTypes()[0] == String.class)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void translationInputSourceFollowsTheSettingAndDeviceSupport() throws Exception {
        assertEquals(MediaRecorder.AudioSource.VOICE_COMMUNICATION, inputPolicy("source", "communication", false));
        assertEquals(MediaRecorder.AudioSource.UNPROCESSED, inputPolicy("source", "unprocessed", true));
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, inputPolicy("source", "unprocessed", false));
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, inputPolicy("source", "other", true));
        assertEquals(true, inputPolicy("testTranscript", "A red bike by the blue door"));
        assertEquals(false, inputPolicy("testTranscript", "A red bike"));
    }
}
