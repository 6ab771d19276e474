/*
 * Turns recognized speech, and typed text from a dialog, into actions on the device for an
 * accessibility service. Recognizer callbacks (onReady, onBegin, onEnd, onResult, onError) move
 * recognitionState, play cue sounds from a SoundPool and pass lowercased results to handleCommand.
 * handleCommand works in one of two modes. In "input" mode it writes the text into a remembered
 * edit node. In "search" mode it tries a chain of handlers in turn, ending in
 * runGeneralVoiceCommand, which strips keyword prefixes and suffixes for clicks, calls, sending,
 * launching and translating before falling back to the AI helper. A recording mode collects each
 * command that ran into a list that can be saved as a named command file.
 */
package com.ixlezo.accessimind;

import android.accessibilityservice.InputMethod;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.ixlezo.accessimind.ai.AmAiSignatureUtil;
import com.ixlezo.accessimind.dialog.AmListMenuDialog;
import com.ixlezo.accessimind.dialog.AmSplitSelectDialog;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.settings.ChatActivity;
import com.ixlezo.accessimind.speech.Recognizer;
import com.ixlezo.accessimind.speech.RecognizerListener;
import com.ixlezo.accessimind.util.AmLanguageTranslator;
import com.ixlezo.accessimind.util.Music;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.ContactLookup;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.core.accessibility.PinyinConverter;
import com.ixlezo.accessimindsdk.core.node.DialogShower;
import com.ixlezo.accessimindsdk.core.node.AllTextDialog;
import com.ixlezo.accessimindsdk.core.node.NodeListDialog;
import com.ixlezo.accessimindsdk.core.node.PluginChooserDialog;
import com.ixlezo.accessimindsdk.host.ReaderRuntimeHooks;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.speech.recognition.SystemSpeechRecognizer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityApiCompat;
import unnamed.ClickDispatcher;
import unnamed.NodeBounds;
import unnamed.PhoneCommandMatch;
import unnamed.ReaderCommandTask;
import unnamed.ReaderCommandController;
import unnamed.StringConsumer;
import unnamed.StringJoiner2;
import unnamed.StringUtils;
import unnamed.SwitchTask;
import unnamed.TransResultListener;
import unnamed.VoiceCommandUtils;

/**
 * Acts as listener for both the recognizer and AmLanguageTranslator, so recognition results and
 * translation results both come back into this object.
 */
public class AmVoiceActionEngine implements TransResultListener, RecognizerListener {
	
	/**
	 * Global-data key whose non-empty value enables the extended command chain in handleCommand;
	 * hasYouTuKey looks it up by the same literal text.
	 */
	private static final String YOUTU_KEY = "_YouTu_Key";
	private final AccessiMindAccessibilityService accessibilityService;
	private SoundPool soundPool;
	/**
	 * SoundPool sample ids for the cue sounds. 0 means no sample is loaded, and reloadSounds and
	 * loadSoundPack skip unloading in that case.
	 */
	private int errorSoundId;
	/**
	 * Counts recognition errors in a row, but only while auto speech is on. A successful result
	 * resets it to 0, and the third error ends the session.
	 */
	private int errorCount = 0;
	private int cancelSoundId;
	private int startSoundId;
	private int endSoundId;
	private int successSoundId;
	/**
	 * Re-read from preferences at the start of each session. It is compared with the localized
	 * default string, "default" and "vivo"; every branch other than the default one uses
	 * sdkRecognizer.
	 */
	private String recognizerType;
	private final SystemSpeechRecognizer sdkRecognizer;
	/**
	 * Assigned from sdkRecognizer in the constructor, so both fields refer to the same recognizer
	 * object.
	 */
	private final Recognizer recognizer;
	
	/**
	 * Session state. -3 is idle or cancelled, 3 means a session is starting, 0 ready, 1 speech
	 * begun, 2 speech ended, -1 result delivered and -2 error. cancelRecognition treats any
	 * negative value as "no active session".
	 */
	private int recognitionState = -3;
	/**
	 * Either "search", where results are run as commands, or "input", where results are written
	 * into inputNode.
	 */
	private String inputMode = "search";
	/**
	 * JSON items stepped through by the next and previous commands. articleIndex is the current
	 * position, and detailUrl is the link of the current item, which the open and confirm commands
	 * use up.
	 */
	private JSONArray articleList;
	private int articleIndex = 0;
	private String detailUrl;
	private final ReaderCommandController readerVoiceAgent;
	/**
	 * This placeholder text also works as a sentinel: the copy-result command compares against it
	 * to decide whether anything can be copied.
	 */
	private String lastResultText = "没有内容";
	/**
	 * Dictation mode. It keeps inputMode at "input" after each result, appends new text to the
	 * existing field content, and stops commitToInputMethod from clearing the field first.
	 */
	private boolean voiceInputMode = false;
	/**
	 * Auto-speech setting that is passed back to the service once an input result has been
	 * written.
	 */
	private boolean autoSpeakInput = false;
	/**
	 * Edit node that receives text in input mode. It is set by the start-input methods and by the
	 * delete command.
	 */
	private AccessibilityNodeInfo inputNode; 
    private int spareCounter = 0;
    private boolean recordingMode = false;
    /**
     * Entries that replay the recorded session. Plain text is a click target, "%" marks a command
     * or script path, and ">" marks an app to open.
     */
    private ArrayList<String> recordedCommands = new ArrayList<String>();
    
    /**
     * Static, so every instance shares it. It holds both recognized commands and spoken replies,
     * and keeps at most the newest 100.
     */
    private static ArrayList<String> recentHistory = new ArrayList<String>();
    /**
     * Maps a spoken language name to a short code. The shown code only checks whether a spoken
     * name is one of the keys.
     */
    private final HashMap<String, String> languageCodes;
    private AmAiSignatureUtil voiceAi;
    /**
     * Static handle used by setLanguageForCurrent; destroy clears it.
     */
    private static AmVoiceActionEngine currentInstance;
	
    /**
     * The order of setup matters. The SoundPool must exist before reloadSounds loads into it,
     * readerVoiceAgent must exist before it is handed to AmAiSignatureUtil, and recognizer must be
     * assigned before setRecognitionLanguage calls it. The saved language defaults to zh_CN.
     */
    public AmVoiceActionEngine(AccessiMindAccessibilityService accessibilityService) {
    	this.accessibilityService = accessibilityService;
    	recognizerType = accessibilityService.getString(R.string.value_default);
        AmLanguageTranslator.setResultListener(this);
		languageCodes = new HashMap<String, String>();
        languageCodes.put("中文", "zh");
        languageCodes.put("英语", "en");
        languageCodes.put("粤语", "yue");
        languageCodes.put("文言文", "wyw");
        languageCodes.put("日语", "jp");
        languageCodes.put("韩语", "kor");
        languageCodes.put("法语", "fra");
        languageCodes.put("西班牙语", "spa");
        languageCodes.put("泰语", "th");
        languageCodes.put("阿拉伯语", "ara");
        languageCodes.put("俄语", "ru");
        languageCodes.put("葡萄牙语", "pt");
        languageCodes.put("德语", "de");
        languageCodes.put("意大利语", "it");
        languageCodes.put("希腊语", "el");
        languageCodes.put("荷兰语", "nl");
        languageCodes.put("波兰语", "pl");
        languageCodes.put("保加利亚语", "bul");
        languageCodes.put("爱沙尼亚语", "est");
        languageCodes.put("丹麦语", "dan");
        languageCodes.put("芬兰语", "fin");
        languageCodes.put("捷克语", "cs");
        languageCodes.put("罗马尼亚语", "rom");
        languageCodes.put("斯洛文尼亚语", "slo");
        languageCodes.put("瑞典语", "swe");
        languageCodes.put("匈牙利语", "hu");
        languageCodes.put("繁体中文", "cht");
        languageCodes.put("越南语", "vie");
    	initSoundPool();
        reloadSounds();
        readerVoiceAgent = new ReaderCommandController(accessibilityService, new StringConsumer(0, this));
    	voiceAi = new AmAiSignatureUtil(accessibilityService, this);
		sdkRecognizer = new SystemSpeechRecognizer(accessibilityService, this);
		recognizer = sdkRecognizer;
		setRecognitionLanguage(AccessibilityPrefs.getString(accessibilityService, R.string.recognizer_lang, "zh_CN"));
		currentInstance = this;
    }
    
    /**
     * Applies a language change to the live engine from static code, and does nothing when no
     * engine is alive.
     */
    public static void setLanguageForCurrent(String lang){
    	if(currentInstance != null)
    		currentInstance.setRecognitionLanguage(lang);
    }
    
    /**
     * Resolves a spoken name to phone numbers. An empty name, a missing READ_CONTACTS permission
     * or a SecurityException from the lookup each end the call early; after a permission request
     * the user has to repeat the command. The number is dialed at once only when autoCall is set,
     * the match is exact and there is exactly one target. Otherwise the name and targets are
     * posted to the main handler in a SwitchTask.
     */
    private void callNamedContact(String name, final boolean autoCall) {
        if (name.isEmpty()) {
            speakMessage(accessibilityService.getString(R.string.msg_no_found));
            return;
        }
        
        int permission = accessibilityService.checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            accessibilityService.requestPermissions(android.Manifest.permission.READ_CONTACTS);
            return;
        }
        ContactLookup.VoicePhoneMatches voicePhoneMatches;
        try {
            voicePhoneMatches = ContactLookup.findVoicePhoneMatches(accessibilityService, name);
        } catch (SecurityException e) {
            speakMessage(accessibilityService.getString(R.string.try_again));
            return;
        }
        List<ContactLookup.VoicePhoneTarget> targets = voicePhoneMatches.targets();
        if (targets.isEmpty()) {
            speakMessage(accessibilityService.getString(R.string.msg_no_found) + " " + name);
            return;
        }

        if (autoCall && voicePhoneMatches.exact() && targets.size() == 1) {
            placeNamedCall(targets.get(0).number());
            return;
        }
        accessibilityService.getHandler().post(new SwitchTask(this, name, targets, 1));
    }

    /**
     * ACTION_CALL starts the call without the dialer, so CALL_PHONE is checked first. Without it
     * the user is told, the permission is requested, and nothing is dialed.
     */
    private void placeNamedCall(String number) {
        if (accessibilityService.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            speakMessage(accessibilityService.getString(R.string.no_phone_permission));
            accessibilityService.requestPermissions(android.Manifest.permission.CALL_PHONE);
            return;
        }
        openTelephone(Intent.ACTION_CALL, number);
    }

    /**
     * Builds one "display name, number" item per target in the same order as targets, so the index
     * of a tapped item can be used directly on the list, as onChooseNamedCall does.
     */
    private void chooseNamedCall(String name, final List<ContactLookup.VoicePhoneTarget> targets) {
    	final CharSequence[] numbers = new CharSequence[targets.size()];
        for (int index = 0; index < targets.size(); ++index) {
            ContactLookup.VoicePhoneTarget target = targets.get(index);
            numbers[index] = target.displayName() + ", " + target.number();
        }
        DialogShower.show(new AlertDialog.Builder(accessibilityService)
            .setTitle(name)
            .setItems(numbers, new ClickDispatcher(this, 1, targets))
            .setNegativeButton(R.string.cancel, null)
            .create());
    }

	/**
	 * Returns the live shared list, so callers see later additions and trimming.
	 */
	public static ArrayList<String> getRecentHistory() {
		return recentHistory;
	}
	

    /**
     * Commands reach handleCommand already lowercased by onResult, so keyword resources are
     * lowercased the same way before they are compared.
     */
    private String getLowerCaseString(int resId) {
        return accessibilityService.getString(resId).toLowerCase();
    }

    /**
     * The usage depends on the use_accessibility_volume preference: the accessibility stream when
     * it is set, the media stream otherwise. Up to 4 cue sounds can play at once.
     */
    private void initSoundPool() {
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setFlags(AudioAttributes.FLAG_LOW_LATENCY);

        if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.use_accessibility_volume, false)) {
            audioAttributesBuilder.setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY);
        } else {
            audioAttributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
        }

        this.soundPool = new SoundPool.Builder()
            .setAudioAttributes(audioAttributesBuilder.build())
            .setMaxStreams(4)
            .build();
    }

    /**
     * Typed text from the EditDialog is handed to onResult 500 ms later, so it takes the same path
     * as speech, including the success cue, the errorCount reset and lowercasing.
     */
    public class InputDialogCallback implements EditDialog.EditDialogCallback {
        @Override
        public void onCallback(String result) {
            accessibilityService.getHandler().postDelayed(
                new InputDialogCallback.ResultPostRunnable(result),
                500L
            );
        }
        public class ResultPostRunnable implements Runnable {
        	final String resultText;
            public ResultPostRunnable(String text) {
                resultText = text;
            }
            @Override
            public void run() {
                AmVoiceActionEngine.this.onResult(resultText);
            }
        }
    }
    
    /**
     * Builds a new pool so that a changed volume-usage preference takes effect.
     */
    public void reloadSoundPool(boolean recreate) {
        if (soundPool != null) soundPool.release();
        initSoundPool();
        reloadSounds();
    }

    /**
     * Only on API 33 and above, through the service's own InputMethod connection. The field is
     * cleared first unless the service is in append mode or dictation is on. Outside CN mode a
     * trailing space is added so the next dictated phrase stays apart. Returns false when there is
     * no input method or connection, so the caller falls back to setting the text on the node.
     */
    private boolean commitToInputMethod(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            InputMethod method = accessibilityService.getInputMethod();
            if (method != null) {
                InputMethod.AccessibilityInputConnection connection = method.getCurrentInputConnection();
                if (connection != null) {
                    if (!(accessibilityService.isVoiceInputAppendMode() || voiceInputMode)) {
                        AccessibilityApiCompat.deleteSurroundingTextMax(connection);
                    }
                    String outputText = accessibilityService.isCN() ? text : StringUtils.concat(text, " ");
                    AccessibilityApiCompat.commitTextCursorAfter(connection, outputText);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Reached through dispatchCallNamedContact, which lets other classes open the number chooser.
     */
    private void onCallNamedContact(String name, List<ContactLookup.VoicePhoneTarget> targets) {
        chooseNamedCall(name, targets);
    }

    /**
     * which is the tapped item index; it matches targets because chooseNamedCall built the items
     * in list order.
     */
    private void onChooseNamedCall(List<ContactLookup.VoicePhoneTarget> targets, DialogInterface dialog, int which) {
        placeNamedCall(targets.get(which).number());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather than
     * an activity. If no dialer exists or the call is refused, the user is asked to try again
     * instead of the error being thrown.
     */
    private void openTelephone(String action, String number) {
        Intent phoneIntent = new Intent(action, Uri.fromParts("tel", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            accessibilityService.startActivity(phoneIntent);
        } catch (ActivityNotFoundException | SecurityException ex) {
            speakMessage(accessibilityService.getString(R.string.try_again));
        }
    }

    /**
     * Collects the main label and then its locale synonyms into a LinkedHashSet, which drops
     * duplicates but keeps this order, so the main label is searched first. One specific synonym
     * is skipped for the send command. The first label the service finds a node for wins; null if
     * none matches.
     */
    private AccessibilityNodeInfo findVoiceButton(int resId, int searchType) {
        int[] commandIds = VoiceCommandUtils.selectActionStringIds;
        LinkedHashSet<String> labels = new LinkedHashSet<>();

        String mainLabel = accessibilityService.getString(resId);
        if (mainLabel != null && !mainLabel.isEmpty()) {
            labels.add(mainLabel);
        }

        HashMap<Integer, List<String>> commandMap = VoiceCommandUtils.getLocaleCommandMap(accessibilityService);
        List<String> synonyms = commandMap.get(resId);
        if (synonyms != null) {
            for (String synonym : synonyms) {
                if (resId == R.string.voice_cmd_send && "\u0410\u0431\u0430\u0433\u0443\u043b\u0456\u0446\u044c".equals(synonym)) continue;
                labels.add(synonym);
            }
        }

        ArrayList<String> unique = new ArrayList<>(labels);
        for (String label : unique) {
            AccessibilityNodeInfo btn = accessibilityService.findAccessibilityNodeInfoByText(label, searchType);
            if (btn != null) return btn;
        }
        return null;
    }

	/**
	 * Never used while recording, so recordings contain only replayable steps. Also off when the
	 * voice_helper_use_blot preference is off. Returns true only to say the question was handed to
	 * the AI helper, not that it succeeded.
	 */
	private boolean tryVoiceAi(String command) {
        if (recordingMode || !AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_blot, true)) {
            return false;
        }
        voiceAi.query(command);
        return true;
    }


    /**
     * True only when the application reports isAbc and the global-data value for the key has
     * non-empty text.
     */
    private boolean hasYouTuKey() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (!app.isAbc()) {
            return false;
        }
        Object key = app.getGlobalData().get("_YouTu_Key");
        if (key != null) {
            return !TextUtils.isEmpty(key.toString());
        }
        return false;
    }

	/**
	 * Clicks the first node matching the command and speaks a confirmation. Outside recording mode
	 * matching is done on pinyin; in recording mode it uses literal text. Pass one clicks the
	 * node, or the parent returned by checkParent, if it is clickable. Pass two asks the service
	 * to click each match. Pass three retries with a combined pattern: for "ok" that is
	 * "ok|*ok*|#ok". requireMatch only changes the spoken wording.
	 */
	private boolean clickVoiceTarget(String command, boolean requireMatch) {
        String cleanCommand;
        if (recordingMode) {
            cleanCommand = command;
        } else {
            cleanCommand = PinyinConverter.toPinyin(command);
        }
        List<AccessibilityNodeInfo> matches;
        if (recordingMode) {
            matches = accessibilityService.findAccessibilityNodeInfoByText(command);
        } else {
            matches = accessibilityService.findAccessibilityNodeInfoByPinyin(cleanCommand);
        }
        for (AccessibilityNodeInfo node : matches) {
            AccessibilityNodeInfo target = accessibilityService.checkParent(node);
            if (target == null) {
                target = node;
            }
            if (target.isClickable()) {
                target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                String speechOut;
                if (requireMatch) {
                    speechOut = NodeBounds.appendAll(new StringBuilder(), getLowerCaseString(R.string.command_click) + " ", command);
                } else {
                    speechOut = accessibilityService.getString(R.string.msg_clicked) + " " + command;
                }
                speakMessage(speechOut);
                if (recordingMode) {
                    recordedCommands.add(command);
                }
                return true;
            }
        }
        for (AccessibilityNodeInfo n : matches) {
            if (accessibilityService.click(n)) {
                n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                speakMessage(getLowerCaseString(R.string.command_click) + " " + command);
                if (recordingMode) {
                    recordedCommands.add(command);
                }
                return true;
            }
        }
        // Retry with the combined alternative match patterns
        String fallbackText = command + "|*" + command + "*|#" + command;
        List<AccessibilityNodeInfo> fallbackMatches;
        if (recordingMode) {
            fallbackMatches = accessibilityService.findAccessibilityNodeInfoByText(fallbackText);
        } else {
            fallbackMatches = accessibilityService.findAccessibilityNodeInfoByPinyin(PinyinConverter.toPinyin(fallbackText));
        }
        for (AccessibilityNodeInfo match : fallbackMatches) {
            AccessibilityNodeInfo parent = accessibilityService.checkParent(match);
            if (parent == null) {
                parent = match;
            }
            if (parent.isClickable()) {
                parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                String outFallback;
                if (requireMatch) {
                    outFallback = NodeBounds.appendAll(new StringBuilder(), getLowerCaseString(R.string.command_click) + " ", command);
                } else {
                    outFallback = accessibilityService.getString(R.string.msg_clicked) + " " + command;
                }
                speakMessage(outFallback);
                if (recordingMode) {
                    // The combined pattern itself is recorded, so a replay matches the same way
                    // this pass did.
                    recordedCommands.add(command + "|*" + command + "*|#" + command);
                }
                return true;
            }
        }
        return false;
    }

	/**
	 * Lets the service execute the command on the focused node first. If it declines, a localized
	 * synonym is rewritten to its default keyword, and the rewritten text is then matched against
	 * keyword prefixes and suffixes in a fixed order: click, cancel, phone, send suffix, add
	 * label, open, translate, uninstall, install, send prefix, input, search and speed. Anything
	 * left goes through clicking, app launch and finally the AI helper.
	 */
	private void runGeneralVoiceCommand(String command) {
        String updatedCommand = command;

        boolean execOk = accessibilityService.execute(command, accessibilityService.getFocusView());
        if (execOk) {
            if (accessibilityService.isAutoSpeechEnabled()) {
                speakMessage(command);
            }
            if (recordingMode) {
                recordedCommands.add("%" + command);
            }
            return;
        } else {
            boolean[] commandPrefixFlags = VoiceCommandUtils.selectActionDirectionFlags;
            int[] commandKeywordIds = VoiceCommandUtils.selectActionStringIds;

            if (accessibilityService != null && command != null && !command.isEmpty()) {
                boolean prefixMatched = false;
                // Checks the 12 default keywords. Each flag selects how startsWithOrEndsWith
                // matches that keyword. If any default keyword already fits, no synonym rewrite is
                // done.
                for (int i = 0; i < 12; ++i) {
                    int keywordResId = commandKeywordIds[i];
                    String keyword = VoiceCommandUtils.getLowercaseString(accessibilityService, keywordResId);

                    boolean isPrefixMode = commandPrefixFlags[i];
                    prefixMatched = VoiceCommandUtils.startsWithOrEndsWith(command, keyword, keywordResId, isPrefixMode);
                    if (prefixMatched) break;
                }
                // No default keyword matched: map a localized synonym onto its default keyword
                if (!prefixMatched) {
                    HashMap<Integer, List<String>> commandMap =
                        VoiceCommandUtils.getLocaleCommandMap(accessibilityService);

                    int bestMatchLen = 0;
                    int bestMatchResId = 0;
                    // For each keyword in order, the longest matching locale synonym is kept. For
                    // the phone_to keyword the next id is also searched. The first keyword with
                    // any match stops the loop.
                    for (int j = 0; j < 12; ++j) {
                        int baseIdx = commandKeywordIds[j];
                        String defKeyword = VoiceCommandUtils.getLowercaseString(accessibilityService, baseIdx);
                        if (defKeyword.isEmpty()) continue;

                        bestMatchResId = baseIdx;
                        int limit = baseIdx == R.string.voice_cmd_phone_to ? (j + 1) : j;
                        for (int k = j; k <= limit; ++k) {
                            int keyIdx = commandKeywordIds[k];
                            if (VoiceCommandUtils.getLowercaseString(accessibilityService, keyIdx).isEmpty()) continue;

                            List<String> translations = commandMap.get(keyIdx);
                            if (translations == null) continue;

                            for (String t : translations) {
                                String candidate = t.toLowerCase(Locale.getDefault());
                                if (candidate.length() > bestMatchLen) {
                                    boolean isPrefix = commandPrefixFlags[j];
                                    if (VoiceCommandUtils.startsWithOrEndsWith(command, candidate, keyIdx, isPrefix)) {
                                        bestMatchLen = candidate.length();
                                        bestMatchResId = keyIdx;
                                    }
                                }
                            }
                        }

                        if (bestMatchLen > 0) {
                            defKeyword = VoiceCommandUtils.getLowercaseString(accessibilityService, bestMatchResId);
                            // A set flag treats the match as trailing. For example, "abcxy" with
                            // synonym "xy" (length 2) and default keyword "k" becomes "abck". With
                            // the flag clear the leading part is swapped instead, so "xyabc"
                            // becomes "kabc".
                            if (commandPrefixFlags[j]) {
                                updatedCommand = command.substring(0, command.length() - bestMatchLen) + defKeyword;
                            } else {
                                updatedCommand = NodeBounds
                                    .builderOf(defKeyword)
                                    .append(command.substring(bestMatchLen))
                                    .toString();
                            }
                            break;
                        }
                    }
                }
            }
            if (updatedCommand.startsWith(getLowerCaseString(R.string.command_click))) {
                String payload = updatedCommand.substring(getLowerCaseString(R.string.command_click).length()).trim();
                // Falls back to the AI helper with the original, not the rewritten, command. The
                // user hears "not found" only when both attempts fail.
                if (clickVoiceTarget(payload, true) || tryVoiceAi(command)) {
                    return;
                }
                speakMessage(accessibilityService.getString(R.string.msg_no_found) + " " + payload);
                return;
            } else if (updatedCommand.endsWith(getLowerCaseString(R.string.cancel))) {
                speakMessage(accessibilityService.getString(R.string.msg_canceled));
                return;
            } else {
                // Finds the longest of the two phone keywords, or their synonyms, that
                // matchesWordBoundary reports. The target is cut starting at the keyword's length,
                // which assumes the keyword is at the start, and spaces are trimmed on both sides.
                // For example, "kw 123" with keyword "kw" skips the space to give target "123" and
                // autoCall true. autoCall is also true when the keyword itself ends in a space.
                PhoneCommandMatch phoneResult = null;

                AccessiMindAccessibilityService context = accessibilityService;
                if (context != null && command != null && !command.isEmpty()) {
                    HashMap<Integer, List<String>> commandMap =
                        VoiceCommandUtils.getLocaleCommandMap(context);

                    int[] phoneKeys = VoiceCommandUtils.phoneStringIds;
                    int bestMatchLen = 0;
                    String matchedKeyword = "";

                    for (int i = 0; i < 2; ++i) {
                        int keyIdx = phoneKeys[i];
                        String kw = VoiceCommandUtils.getLowercaseString(context, keyIdx);
                        if (kw.length() > bestMatchLen
                                && VoiceCommandUtils.matchesWordBoundary(command, kw)) {
                            bestMatchLen = kw.length();
                            matchedKeyword = kw;
                        }

                        for (String variant : commandMap.getOrDefault(keyIdx, Collections.emptyList())) {
                            String lowered = variant.toLowerCase(Locale.getDefault());
                            if (lowered.length() > bestMatchLen
                                    && VoiceCommandUtils.matchesWordBoundary(command, lowered)) {
                                bestMatchLen = lowered.length();
                                matchedKeyword = lowered;
                            }
                        }
                    }

                    if (!matchedKeyword.isEmpty()) {
                        int offset = bestMatchLen;
                        int len = command.length();
                        int startIdx = offset;

                        while (startIdx < len &&
                            VoiceCommandUtils.isWhitespaceOrSpace(command.codePointAt(startIdx))) {
                            startIdx += Character.charCount(command.codePointAt(startIdx));
                        }

                        while (startIdx < len &&
                            VoiceCommandUtils.isWhitespaceOrSpace(command.codePointBefore(len))) {
                            len -= Character.charCount(command.codePointBefore(len));
                        }

                        boolean containsWhitespace = startIdx > offset ||
                            VoiceCommandUtils.isWhitespaceOrSpace(
                                matchedKeyword.codePointBefore(offset)
                            );

                        phoneResult = new PhoneCommandMatch(command.substring(startIdx, len), containsWhitespace);
                    } else {
                        phoneResult = null;
                    }
                }
                if (phoneResult != null) {
                    String numberText = phoneResult.target;
                    // A target that parses as a non-zero long is treated as a number and opens the
                    // dialer with ACTION_DIAL. Text that fails to parse, or parses to 0, is looked
                    // up as a contact name.
                    long phoneVal = 0L;
                    try {
                        phoneVal = Long.valueOf(numberText);
                    } catch (Exception e) {
                    }
                    if (phoneVal != 0L) {
                        openTelephone(Intent.ACTION_DIAL, numberText);
                    } else {
                        callNamedContact(numberText, phoneResult.autoCall);
                    }
                    return;
                } else {
                    String cleaned;
                    // "text + send word" puts the text into the field and looks for the send
                    // button 500 ms later, giving the view time to update. Nothing is spoken if
                    // setText fails.
                    if (updatedCommand.endsWith(getLowerCaseString(R.string.voice_cmd_send))) {
                        cleaned = updatedCommand.substring(0, updatedCommand.length() - getLowerCaseString(R.string.voice_cmd_send).length()).trim();
                        if (accessibilityService.setText(cleaned)) {
                            accessibilityService.getHandler().postDelayed(new SendButtonRunnable(), 500L);
                            return;
                        }
                        return;
                    } else if (updatedCommand.startsWith(getLowerCaseString(R.string.add_label))) {
                        cleaned = updatedCommand.substring(getLowerCaseString(R.string.add_label).length()).trim();
                        AccessibilityNodeInfo focused = accessibilityService.getFocusView();
                        if (accessibilityService.getNodeInfoText(focused) != null) {
                            speakMessage(accessibilityService.getString(R.string.msg_add_error_has_lable));
                        } else if (accessibilityService.setNodeLabel(accessibilityService.getFocusView(), cleaned, false)) {
                            speakMessage(accessibilityService.getString(R.string.msg_label_added) + " " + cleaned);
                        } else {
                            speakMessage(accessibilityService.getString(R.string.msg_lable_add_error));
                        }
                        return;
                    } else if (updatedCommand.startsWith(getLowerCaseString(R.string.open))) {
                        cleaned = updatedCommand.substring(getLowerCaseString(R.string.open).length()).trim();

                        if (accessibilityService.startAppExtend(cleaned)) {
                            speakMessage(getLowerCaseString(R.string.open) + " " + cleaned);
                            if (recordingMode) {
                                recordedCommands.add(">" + cleaned);
                            }
                            return;
                        } else if (!tryVoiceAi(command)) {
                            speakMessage(accessibilityService.getString(R.string.msg_no_found) + " " + cleaned);
                            return;
                        } else {
                            return;
                        }

                    } else {

                        // Both literal prefixes are three characters long, so substring(3) leaves
                        // the spoken language name. That name is looked up in languageCodes; the
                        // focused text is then translated from the source language setting into
                        // that language, and the result arrives in onTransResult.
                        if (updatedCommand.startsWith("翻译为") || updatedCommand.startsWith("翻译成")) {
                            cleaned = updatedCommand.substring(3).trim();
                            if (!languageCodes.containsKey(cleaned)) {
                                speakMessage("不支持翻译为" + cleaned);
                                return;
                            }
                            AccessibilityNodeInfo node = accessibilityService.getFocusView();
                            String txt = accessibilityService.getText(node);
                            if (txt != null) {
                                AmLanguageTranslator.translateTo(txt, AccessibilityPrefs.getString(accessibilityService, R.string.trans_lang_from, accessibilityService.getString(R.string.auto)), languageCodes.get(cleaned), this);
                            } else {
                                speakMessage("没有内容可以翻译");
                            }
                            return;
                        } else if (updatedCommand.startsWith(getLowerCaseString(R.string.voice_cmd_uninstall))) {
                            cleaned = updatedCommand.substring(getLowerCaseString(R.string.voice_cmd_uninstall).length()).trim();
                            if (accessibilityService.deleteApp(cleaned)) {
                                speakMessage(getLowerCaseString(R.string.voice_cmd_uninstall) + " " + cleaned);
                            } else {
                                speakMessage(accessibilityService.getString(R.string.msg_no_found) + " " + cleaned);
                            }
                            return;
                        } else if (updatedCommand.startsWith(getLowerCaseString(R.string.voice_cmd_install))) {
                            cleaned = updatedCommand.substring(getLowerCaseString(R.string.voice_cmd_install).length()).trim();
                            if (accessibilityService.installApp(cleaned)) {
                                speakMessage(accessibilityService.getString(R.string.msg_search_on_store) + " " + cleaned);
                            } else {
                                speakMessage(accessibilityService.getString(R.string.msg_search_on_net) + " " + cleaned);
                                accessibilityService.openUrl(cleaned);
                            }
                            return;
                        } else if (updatedCommand.startsWith(getLowerCaseString(R.string.voice_cmd_send))) {
                            cleaned = updatedCommand.substring(getLowerCaseString(R.string.voice_cmd_send).length()).trim();
                            if (accessibilityService.setText(cleaned)) {
                                accessibilityService.getHandler().postDelayed(new SendRetryRunnable(), 500L);
                            }
                            return;
                        } else if (updatedCommand.startsWith(getLowerCaseString(R.string.voice_cmd_input))) {
                            cleaned = updatedCommand.substring(getLowerCaseString(R.string.voice_cmd_input).length()).trim();
                            accessibilityService.setText(cleaned);
                            if (recordingMode) {
                                recordedCommands.add("%" + accessibilityService.getString(R.string.command_intput) + "/" + cleaned);
                            }
                            return;
                        } else if (updatedCommand.startsWith(getLowerCaseString(R.string.voice_cmd_search))) {
                            cleaned = updatedCommand.substring(getLowerCaseString(R.string.voice_cmd_search).length()).trim();
                            AccessibilityNodeInfo searchBtn = findVoiceButton(R.string.voice_cmd_search, 0);
                            if (searchBtn == null || !accessibilityService.setText(cleaned)) {
                                speakMessage(accessibilityService.getString(R.string.msg_search_on_net) + " " + cleaned);
                                accessibilityService.openUrl(cleaned);
                            } else {
                                searchBtn.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                speakMessage(getLowerCaseString(R.string.voice_cmd_search));
                            }
                            return;
                        } else if (updatedCommand.startsWith("速度")) {
                            try {
                                cleaned = updatedCommand.substring(2).trim();
                                int speedVal = Integer.valueOf(cleaned);
                                accessibilityService.setTTSSpeed(speedVal);
                                speakMessage("语速已设置为" + cleaned);
                                return;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Last resort, in order: click a matching node (skipped when the
                        // preference is off or ChatActivity is shown), launch an app by name, and
                        // in recording mode ask the user to repeat. Otherwise the original command
                        // goes to the AI helper.
                        if (!AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_click, true) || ChatActivity.isShow() || !clickVoiceTarget(updatedCommand, false)) {
                            if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_app, true) && accessibilityService.startApp2(updatedCommand)) {
                                speakMessage(getLowerCaseString(R.string.open) + " " + updatedCommand);
                                if (recordingMode) {
                                    recordedCommands.add(">" + updatedCommand);
                                }
                                return;
                            } else if (recordingMode) {
                                speakMessage("无效指令，请重新说出指令，如需结束，请说，结束录制");
                                return;
                            } else {
                                tryVoiceAi(command);
                                return;
                            }
                        }
                        return;
                    }
                }
            } 
        } 
    }

	/**
	 * Stops the recognizer without the cancel cue or any state reset. Volume and TTS are restored
	 * so normal speech works again.
	 */
	public void shutdownInput() {
		accessibilityService.resetStreamVolume();
		accessibilityService.setTTSEnabled(true);
		if (recognizerType.equals(accessibilityService.getString(R.string.value_default)) || recognizerType.equals("default")) {
			recognizer.stop();
		} else if (recognizerType.equals("vivo")) {
			sdkRecognizer.stop();
		} else {
			sdkRecognizer.stop();
		}
		voiceAi.stop();
	}

	/**
	 * Passes through to the recognizer's updateUserData.
	 */
	public void syncUserData() {
		sdkRecognizer.updateUserData();
	}

	/**
	 * Ignored while recording. Once the shared list grows past 100 entries the oldest are removed
	 * from the front, and the chat view is asked to refresh.
	 */
	public void addToHistory(String text) {
		if (recordingMode) {
			return;
		}
		recentHistory.add(text);
		if (recentHistory.size() > 100) {
			while (recentHistory.size() > 100) {
				recentHistory.remove(0);
			}
		}
		ChatActivity.refresh();
	}

	/**
	 * The AI helper and volume are reset on every call. The cancel cue, mode reset and recognizer
	 * cancel happen only while a session is active (state 0 or above), so a repeat call stays
	 * silent. Dictation mode ends here.
	 */
	public void cancelRecognition() {
		voiceAi.stop();
		accessibilityService.resetStreamVolume();
		if (recognitionState < 0) {
			return;
		}
		accessibilityService.onASRStop();
		playSound(cancelSoundId);
		inputMode = "search";
		recognitionState = -3;
		voiceInputMode = false;
		if (recognizerType.equals(accessibilityService.getString(R.string.value_default)) || recognizerType.equals("default")) {
			recognizer.cancel();
		} else if (recognizerType.equals("vivo")) {
			sdkRecognizer.cancel();
		} else {
			sdkRecognizer.cancel();
		}
	}

	/**
	 * Posts the same ReaderCommandTask used by the exit command before releasing the recognizer, the
	 * AI helper and the pool. The engine must not play sounds after this.
	 */
	public void destroy() {
		currentInstance = null;
		ReaderCommandController luaWrapper = readerVoiceAgent;
		luaWrapper.handler.post(new ReaderCommandTask(luaWrapper, 1));
		recognizer.destroy();
		voiceAi.shutdown();
		soundPool.release();
	}

	/**
	 * Empty text only produces a spoken message. Otherwise the command is logged and resolved
	 * through aliases, then control phrases (helper on, exit, voice input, dictation, record start
	 * and stop) are checked first. What remains is either written into the input node or run
	 * through the command chain, depending on inputMode.
	 */
	public void handleCommand(String command) {
		if (TextUtils.isEmpty(command)) {
			speakMessage(accessibilityService.getString(R.string.message_recognition_empty));
			return;
		}
		addToHistory(command);
		String resolved = VoiceCommandUtils.resolveCommandAlias(accessibilityService, command);
		if (resolved.equals(getLowerCaseString(R.string.command_voice_helper))) {
			accessibilityService.setAutoSpeechEnabled(true);
			speakMessage(accessibilityService.getString(R.string.command_voice_helper));
			return;
		}
		// Exit clears all session state: article browsing, the last result, recording and input
		// mode. It also turns auto speech off and resets the AI helper.
		if (resolved.equals(getLowerCaseString(R.string.voice_helper_exit))) {
			ReaderCommandController luaWrapper = readerVoiceAgent;
			luaWrapper.handler.post(new ReaderCommandTask(luaWrapper, 1));
			articleList = null;
			detailUrl = null;
			lastResultText = "没有内容";
			recordingMode = false;
			inputMode = "search";
			accessibilityService.setAutoSpeechEnabled(false);
			speakMessage(accessibilityService.getString(R.string.voice_helper_exit));
			voiceAi.clearHistory();
			return;
		}
		if (resolved.equals(getLowerCaseString(R.string.command_voice_input))) {
			startVoiceInput();
			return;
		}
		if (resolved.equals(getLowerCaseString(R.string.voice_input_mode))) {
			voiceInputMode = true;
			startVoiceInput();
			return;
		}
		// Clearing recordedCommands here means each recording starts empty; entries are added by
		// the handlers below while recordingMode is true.
		if (resolved.equals(getLowerCaseString(R.string.voice_helper_record_start))) {
			recordingMode = true;
			recordedCommands.clear();
			accessibilityService.setAutoSpeechEnabled(true);
			speakMessage(accessibilityService.getString(R.string.voice_helper_record_message) + " " + accessibilityService.getString(R.string.voice_helper_record_stop));
			return;
		}
		// Asks for a name in a dialog and saves the entries through CommandSaveListener.
		// TYPE_ACCESSIBILITY_OVERLAY lets a service show the dialog without an activity. One
		// second later, voice input starts on the edit field the service reports. If the window is
		// null nothing is shown, and the entries stay in memory.
		if (resolved.equals(getLowerCaseString(R.string.voice_helper_record_stop))) {
			recordingMode = false;
			accessibilityService.setAutoSpeechEnabled(false);
			speakMessage(accessibilityService.getString(R.string.voice_helper_record_done));
			EditText editText = new EditText(accessibilityService);
			Dialog dialog = new AlertDialog.Builder(accessibilityService).setTitle(R.string.edit_name).setView(editText).setPositiveButton(android.R.string.ok, new CommandSaveListener(editText)).setNegativeButton(R.string.cancel, null).create();
			Window window = dialog.getWindow();
			if (window != null) {
				window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
				dialog.show();
				accessibilityService.getHandler().postDelayed(new StartInputRunnable(), 1000L);
				return;
			}
			return;
		}
		accessibilityService.print("startInput", inputMode);
		if (inputMode.equals("input")) {
			if (inputNode != null) {
				// The node is refreshed so its text, selection and hint reflect the screen now,
				// not when it was captured.
				NodeUtils.refresh(inputNode);
				String text = resolved;
				int index = text.length();
				// Dictation appends to what is already there: directly in CN mode, with a space
				// otherwise. The cursor goes to the end; for example "Hello" plus "world" becomes
				// "Hello world" with index 11. Content counts as empty when an EditText shows its
				// hint or has no selection. Fresh text gets its first letter capitalized.
				if (voiceInputMode) {
					String textContent = accessibilityService.getNodeInfoText(inputNode);
					if (accessibilityService.checkClassName(inputNode, "android.widget.EditText") && (inputNode.getText() == null || inputNode.getTextSelectionStart() < 0 || inputNode.isShowingHintText())) {
						textContent = null;
					}
					if (textContent != null) {
						CharSequence hint = inputNode.getHintText();
						if (hint != null && textContent.equals(hint.toString())) {
							textContent = null;
						}
					}
					if (textContent != null) {
						text = accessibilityService.isCN() ? NodeBounds.builderOf(textContent).append(text).toString() : StringJoiner2.builderOf(textContent, " ").append(text).toString();
						index = text.length();
					} else if (Character.isLowerCase(text.codePointAt(0))) {
						text = text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
					}
				} else if (accessibilityService.isVoiceInputAppendMode() && !accessibilityService.checkId(inputNode, "com.whatsapp:id/search_input")) {
					String textContent = accessibilityService.getNodeInfoText(inputNode);
					if (accessibilityService.checkClassName(inputNode, "android.widget.EditText") && (inputNode.getText() == null || inputNode.getTextSelectionStart() < 0 || inputNode.isShowingHintText())) {
						textContent = null;
					}
					if (textContent != null) {
						CharSequence hint = inputNode.getHintText();
						if (hint != null && textContent.equals(hint.toString())) {
							textContent = null;
						}
					}
					if (textContent != null) {
						int indexOfSelection = Math.max(inputNode.getTextSelectionEnd(), 0);
						index += indexOfSelection;
						String insertText = accessibilityService.isCN() ? text : " " + text;
						if (!accessibilityService.isCN()) {
							index++;
						}
						try {
							text = new StringBuilder(textContent).insert(indexOfSelection, insertText).toString();
						} catch (Exception ex) {
							text = textContent + insertText;
						}
					} else if (Character.isLowerCase(text.codePointAt(0))) {
						text = text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
					}
				} else if (Character.isLowerCase(text.codePointAt(0))) {
					text = text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
				}
				// The input-method path receives only the raw result and handles clearing itself;
				// the composed text and cursor index are used only by the node fallback.
				// WhatsApp's search box gets its cursor one position further.
				if (!commitToInputMethod(resolved)) {
					accessibilityService.setText(inputNode, text);
					if (accessibilityService.checkId(inputNode, "com.whatsapp:id/search_input")) {
						accessibilityService.setSelection(inputNode, index + 1);
					} else {
						accessibilityService.setSelection(inputNode, index);
					}
				}
				speakMessage(resolved);
			} else {
				speakMessage(accessibilityService.getString(R.string.message_edit_text_not_found));
			}
			// After a result is written, input mode goes back to "search" unless dictation is on,
			// and the service's auto speech is set back to autoSpeakInput.
			lastResultText = resolved;
			if (!voiceInputMode) {
				inputMode = "search";
			}
			accessibilityService.setAutoSpeech(autoSpeakInput);
		} else {
			// The reader agent gets the first chance at every command unless recording. If it
			// takes the command, any pending AI answer is cancelled.
			if (!recordingMode && readerVoiceAgent.handleUserCommand(resolved)) {
				voiceAi.stop();
				return;
			}
			// With the key present, except for one reserved phrase, Lua extension scripts run
			// first. They are sorted by FileNameComparator, a directory runs its main.lua, and the
			// first script that returns true consumes the command. Script errors are printed and
			// the chain goes on.
			if (hasYouTuKey() && !resolved.equals("说明")) {
				try {
					if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_supper_cmd, true)) {
						String luaPath = AccessiMindSdkApplication.getInstance().getLuaExtDir(accessibilityService.getString(R.string.directory_helper));
						String[] files = new File(luaPath).list();
						if (files != null) {
							Arrays.sort(files, new FileNameComparator());
							for (String fileName : files) {
								File scriptFile = new File(luaPath, fileName);
								if (scriptFile.isDirectory()) {
									scriptFile = new File(scriptFile, "main.lua");
								}
								if (accessibilityService.doBooleanFile(scriptFile.getAbsolutePath(), accessibilityService.getFocusView(), resolved)) {
									return;
								}
							}
						}
					}
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
				// Gestures are matched on pinyin. Per-app gesture files match when the file name's
				// pinyin starts with the command's pinyin, and the first such file runs.
				String pinyin = PinyinConverter.toPinyin(resolved);
				try {
					if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_app_gestures, true)) {
						AccessibilityNodeInfo focus = accessibilityService.getFocusView();
						String appName = accessibilityService.getAppName(focus);
						if (appName != null && !appName.isEmpty()) {
							String gesturesPath = AccessiMindSdkApplication.getInstance().getGesturesDir(appName);
							String[] files = new File(gesturesPath).list();
							if (files != null) {
								for (String fileName : files) {
									if (PinyinConverter.toPinyin(fileName).startsWith(pinyin)) {
										accessibilityService.doFile(new File(gesturesPath, fileName).getAbsolutePath(), accessibilityService.getFocusView());
										if (recordingMode) {
											recordedCommands.add("%" + accessibilityService.getString(R.string.directory_gestures) + "/" + appName + "/" + fileName);
											return;
										}
										return;
									}
								}
							}
						}
					}
				} catch (Exception ex3) {
					ex3.printStackTrace();
				}
				try {
					if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_gestures, true)) {
						String gesturePackage = accessibilityService.getGesturePackage();
						if (gesturePackage != null && !gesturePackage.equals(accessibilityService.getString(R.string.value_default))) {
							String gesturesPath2 = AccessiMindSdkApplication.getInstance().getGesturesDir(gesturePackage);
							String[] files2 = new File(gesturesPath2).list();
							if (files2 != null) {
								for (String fileName : files2) {
									// Global gesture files are compared on the part before the
									// first underscore, and that part must match the command's
									// pinyin exactly. For example, "abc_1" compares "abc". A name
									// whose underscore is at index 0 or 1 is compared whole.
									int underscoreIdx = fileName.indexOf("_");
									String gestureName = underscoreIdx > 1 ? fileName.substring(0, underscoreIdx) : fileName;
									if (PinyinConverter.toPinyin(gestureName).equals(pinyin)) {
										accessibilityService.doFile(new File(gesturesPath2, fileName).getAbsolutePath(), accessibilityService.getFocusView());
										if (recordingMode) {
											recordedCommands.add("%" + accessibilityService.getString(R.string.directory_gestures) + "/" + gesturePackage + "/" + fileName);
										}
										return;
									}
								}
							}
						}
					}
				} catch (Exception ex4) {
					ex4.printStackTrace();
				}
				// With the key present, saved commands run without a count limit. If none matches,
				// control continues to plugins.
				if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_cmd, true) && accessibilityService.checkCmdPath(resolved)) {
					accessibilityService.cmd(resolved);
					if (recordingMode) {
						recordedCommands.add("%" + accessibilityService.getString(R.string.directory_cmd) + "/" + resolved);
						return;
					}
					return;
				}
			} else if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_cmd, true)) {
				String[] files = new File(AccessiMindSdkApplication.getInstance().getCmdDir()).list();
				if (accessibilityService.checkCmdPath(resolved)) {
					// Without the key only a limited number of saved commands may run
					if (files != null && files.length < 11) {
						accessibilityService.cmd(resolved);
						return;
					}
					speakMessage(accessibilityService.getString(R.string.msg_has_vip_voice_cmd));
					return;
				}
			}
			// Plugins, then tools, each behind its own preference, and each recorded with a
			// directory-prefixed "%" path for replay.
			if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_plugin, true) && accessibilityService.checkPluginPath(resolved)) {
				AccessiMindAccessibilityService service = accessibilityService;
				service.plugin(resolved, service.getFocusView());
				if (recordingMode) {
					recordedCommands.add("%" + accessibilityService.getString(R.string.directory_plugins) + "/" + resolved);
					return;
				}
				return;
			}
			if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_tool, true) && accessibilityService.tool(resolved)) {
				if (recordingMode) {
					recordedCommands.add("%" + accessibilityService.getString(R.string.directory_tools) + "/" + resolved);
				}
				return;
			}
			// Clicks one of the service's two dialog buttons when the command equals its text
			// exactly.
			AccessibilityNodeInfo button1 = accessibilityService.getButton1();
			if (button1 != null && resolved.equals(accessibilityService.getNodeInfoText(button1))) {
				speakMessage(resolved);
				button1.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				if (recordingMode) {
					recordedCommands.add(resolved);
					return;
				}
				return;
			}
			AccessibilityNodeInfo button2 = accessibilityService.getButton2();
			if (button2 != null && resolved.equals(accessibilityService.getNodeInfoText(button2))) {
				speakMessage(resolved);
				button2.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				if (recordingMode) {
					recordedCommands.add(resolved);
					return;
				}
				return;
			}
			// Fixed spoken phrases. Only the article-list reads throw JSONException, which is
			// reported to the user as a generic error.
			try {
				switch (resolved) {
					case "打开通知栏":
					case "通知栏":
						accessibilityService.toNotifications();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "暂停触摸浏览":
						accessibilityService.setTouchMode(false);
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "切换语音库":
						AccessiMindAccessibilityService.useAppTTS = !AccessiMindAccessibilityService.useAppTTS;
						accessibilityService.setUseAppTTS(AccessiMindAccessibilityService.useAppTTS);
						speakMessage("切换语音库");
						return;
					case "再见":
						articleList = null;
						detailUrl = null;
						lastResultText = "没有内容";
						accessibilityService.setAutoSpeechEnabled(false);
						speakMessage("再见");
						return;
					case "删除":
						speakMessage("删除");
						inputNode = accessibilityService.getEditText();
						if (inputNode != null) {
							Bundle arguments = new Bundle();
							arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, "");
							inputNode.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
						} else {
							speakMessage("未找到输入框");
						}
						return;
					case "取消":
						// While an article link is pending, cancel only drops the list and link;
						// otherwise it clicks a button with the literal cancel text.
						if (detailUrl != null) {
							speakMessage("取消");
							articleList = null;
							detailUrl = null;
							return;
						}
						AccessibilityNodeInfo cancelButton = accessibilityService.findAccessibilityNodeInfoByText("取消", -1);
						if (cancelButton != null) {
							cancelButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
							speakMessage("取消");
							return;
						}
						speakMessage("未找到取消按钮");
						return;
					case "发送":
						AccessibilityNodeInfo sendButton = accessibilityService.findAccessibilityNodeInfoByText("发送", -1);
						if (sendButton != null) {
							sendButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
							speakMessage("已发送");
						} else {
							speakMessage("未找到发送按钮");
						}
						return;
					case "复制":
						return;
					// Opens the pending article link in the browser and uses it up; with no link
					// it clicks the focused item instead.
					case "打开":
						if (detailUrl == null) {
							speakMessage("点击");
							accessibilityService.toClick();
							return;
						}
						speakMessage("在浏览器打开");
						accessibilityService.openUrl(detailUrl);
						detailUrl = null;
						return;
					case "点击":
						speakMessage("点击");
						accessibilityService.toClick();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "确定":
						if (detailUrl == null) {
							AccessibilityNodeInfo okButton = accessibilityService.findAccessibilityNodeInfoByText("确定", -1);
							if (okButton != null) {
								okButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
								speakMessage("确定");
							} else {
								speakMessage("未找到确定按钮");
							}
							return;
						}
						speakMessage("在浏览器打开");
						accessibilityService.openUrl(detailUrl);
						detailUrl = null;
						return;
					case "粘贴":
						speakMessage("粘贴");
						AccessiMindAccessibilityService main = accessibilityService;
						main.paste(main.getFocusView());
						return;
					case "翻译":
						AccessibilityNodeInfo node2 = accessibilityService.getFocusView();
						String currentFocusText = accessibilityService.getText(node2);
						if (currentFocusText != null) {
							AmLanguageTranslator.translateWithSettings(currentFocusText, this);
							if (recordingMode) {
								recordedCommands.add("%" + resolved);
							}
							return;
						}
						speakMessage("没有内容可以翻译");
						return;
					case "返回":
						speakMessage("返回");
						accessibilityService.toBack();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "长按":
						speakMessage("长按");
						accessibilityService.toLongClick();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "上一个":
						if (Music.isPlaying()) {
							if (!Music.getInstance().playPrevious()) {
								speakMessage("没有上一个了");
							}
							return;
						}
						// Steps back through the article list and speaks the item. An item with
						// "name" speaks name and info, one with "article" speaks the article text,
						// and either sets detailUrl. Other items move the index silently. Before
						// the first item the index stays at 0.
						if (articleList != null) {
							accessibilityService.setAutoSpeech(true);
							articleIndex--;
							if (articleIndex < 0) {
								speakMessage("已经是第1个了");
								articleIndex = 0;
								return;
							}
							JSONObject item2 = articleList.getJSONObject(articleIndex);
							if (item2.has("name")) {
								detailUrl = item2.getString("detailurl");
								speakMessage(String.format("第%d个: %s,%s", Integer.valueOf(articleIndex + 1), item2.getString("name"), item2.getString("info")));
								return;
							} else if (item2.has("article")) {
								detailUrl = item2.getString("detailurl");
								speakMessage(String.format("第%d个: %s", Integer.valueOf(articleIndex + 1), item2.getString("article")));
								return;
							} else {
								return;
							}
						} else {
							speakMessage("上一个");
							accessibilityService.toPrevious();
							if (recordingMode) {
								recordedCommands.add("%" + resolved);
							}
							return;
						}
					case "下一个":
						if (Music.isPlaying()) {
							if (!Music.getInstance().playNext()) {
								speakMessage("没有下一个了");
							}
							return;
						}
						// Steps forward the same way; past the end the index is held at the last
						// item.
						if (articleList != null) {
							accessibilityService.setAutoSpeech(true);
							articleIndex++;
							if (articleIndex >= articleList.length()) {
								speakMessage("已经是第1个了");
								articleIndex = articleList.length() - 1;
								return;
							}
							JSONObject item = articleList.getJSONObject(articleIndex);
							if (item.has("name")) {
								detailUrl = item.getString("detailurl");
								speakMessage(String.format("第%d个: %s,%s", Integer.valueOf(articleIndex + 1), item.getString("name"), item.getString("info")));
								return;
							} else if (item.has("article")) {
								detailUrl = item.getString("detailurl");
								speakMessage(String.format("第%d个: %s", Integer.valueOf(articleIndex + 1), item.getString("article")));
								return;
							} else {
								return;
							}
						} else {
							speakMessage("下一个");
							accessibilityService.toNext();
							if (recordingMode) {
								recordedCommands.add("%" + resolved);
							}
							return;
						}
					case "上一曲":
					case "上一首":
						if (Music.isPlaying()) {
							if (!Music.getInstance().playPrevious()) {
								speakMessage("没有下一曲");
							}
							return;
						}
						// With no music playing, track commands go through the general keyword
						// path.
						runGeneralVoiceCommand(resolved);
						return;
					case "下一曲":
					case "下一首":
						if (Music.isPlaying()) {
							if (!Music.getInstance().playNext()) {
								speakMessage("没有下一曲");
							}
							return;
						}
						if (Music.isPlaying()) {
							if (!Music.getInstance().playPrevious()) {
								speakMessage("没有下一曲");
							}
							return;
						}
						runGeneralVoiceCommand(resolved);
						return;
					case "主屏幕":
						speakMessage("主屏幕");
						accessibilityService.toHome();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "剪切板":
						new AmListMenuDialog(accessibilityService, accessibilityService.getFocusView()).showClipboardList();
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "全屏朗读":
						speakMessage(accessibilityService.getAllTextList().toString());
						return;
					case "全文浏览":
						new AllTextDialog(accessibilityService).show();
						return;
					case "全文选取":
						new AmSplitSelectDialog(accessibilityService).show();
						return;
					case "减小音量":
					case "降低音量":
						accessibilityService.lowerVolume();
						speakMessage("降低音量");
						return;
					case "加大音量":
					case "增加音量":
						accessibilityService.raiseVolume();
						speakMessage("增加音量");
						return;
					case "再说一次":
						speakMessage(lastResultText);
						return;
					case "列表浏览":
						new NodeListDialog(accessibilityService).show();
						return;
					case "听写模式":
						voiceInputMode = true;
						startVoiceInput();
						return;
					case "复制结果":
						if (!lastResultText.equals("没有内容")) {
							accessibilityService.copy(lastResultText);
							speakMessage("已复制");
							return;
						}
						speakMessage("没有内容");
						return;
					// The light reading is cut to an int and put into one of six bands by strict
					// thresholds. For example, 500 is above 50 but not above 1000, so it gets the
					// third band.
					case "当前亮度":
						int light = (int) accessibilityService.getLight();
						String level;
						if (light > 10000) {
							level = "非常刺眼";
						} else if (light > 1000) {
							level = "非常明亮";
						} else if (light > 50) {
							level = "明亮";
						} else if (light > 10) {
							level = "昏暗";
						} else if (light > 5) {
							level = "非常昏暗";
						} else {
							level = "黑暗";
						}
						speakMessage(String.format("当前亮度 %d %s", Integer.valueOf(light), level));
						return;
					case "恢复反馈":
						accessibilityService.setEnabled(true);
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "扩展插件":
						PluginChooserDialog extender = new PluginChooserDialog(accessibilityService);
						extender.show(accessibilityService.getFocusView());
						return;
					case "暂停反馈":
						accessibilityService.setEnabled(false);
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "添加标签":
						AccessibilityNodeInfo node = accessibilityService.getFocusView();
						if (accessibilityService.getNodeInfoText(node) != null) {
							speakMessage("该节点有文字说明，不需要添加标签");
							return;
						} else if (accessibilityService.setNodeLabel(accessibilityService.getFocusView())) {
							return;
						} else {
							speakMessage("该节点不能添加标签");
							return;
						}
					case "点击浏览":
						accessibilityService.setTapMode(!accessibilityService.isTapMode());
						return;
					case "自动朗读":
						accessibilityService.setAutoNext(accessibilityService.toNext());
						return;
					case "节点浏览":
						accessibilityService.setUseNode(!accessibilityService.isUseNode());
						speakMessage(accessibilityService.isUseNode() ? "节点浏览" : "焦点浏览");
						return;
					case "语音助手":
						accessibilityService.setAutoSpeechEnabled(true);
						speakMessage("语音助手");
						return;
					case "输入内容":
						startVoiceInput();
						return;
					case "追加复制":
						accessibilityService.appendCopy();
						speakMessage("已追加");
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					case "逐字浏览":
						accessibilityService.setCharMode(!accessibilityService.isCharMode());
						speakMessage(accessibilityService.isCharMode() ? "逐字浏览" : "焦点浏览");
						return;
					case "锁定屏幕":
						speakMessage("锁定屏幕");
						accessibilityService.keyLock();
						return;
					case "启用触摸浏览":
						accessibilityService.setTouchMode(true);
						if (recordingMode) {
							recordedCommands.add("%" + resolved);
						}
						return;
					default:
						runGeneralVoiceCommand(resolved);
						return;
				}
			} catch (JSONException ex33) {
				speakMessage("出错了，试试别的吧");
				ex33.printStackTrace();
			}
		}
	}

	/**
	 * Polled by callers to see where the session is; see the field for the meaning of each value.
	 */
	public int getRecognitionState() {
		return recognitionState;
	}

	/**
	 * Unloads every non-zero sample, then loads the five built-in sounds. Any pack overrides are
	 * lost, which is why loadSoundPack calls this first.
	 */
	public void reloadSounds() {
		int i = startSoundId;
		if (i != 0) {
			soundPool.unload(i);
		}
		startSoundId = 0;
		int i2 = successSoundId;
		if (i2 != 0) {
			soundPool.unload(i2);
		}
		successSoundId = 0;
		int i3 = endSoundId;
		if (i3 != 0) {
			soundPool.unload(i3);
		}
		endSoundId = 0;
		int i4 = errorSoundId;
		if (i4 != 0) {
			soundPool.unload(i4);
		}
		errorSoundId = 0;
		int i5 = cancelSoundId;
		if (i5 != 0) {
			soundPool.unload(i5);
		}
		cancelSoundId = 0;
		cancelSoundId = soundPool.load(accessibilityService, R.raw.bdspeech_recognition_cancel, 1);
		errorSoundId = soundPool.load(accessibilityService, R.raw.bdspeech_recognition_error, 1);
		startSoundId = soundPool.load(accessibilityService, R.raw.bdspeech_recognition_start, 1);
		successSoundId = soundPool.load(accessibilityService, R.raw.bdspeech_recognition_success, 1);
		endSoundId = soundPool.load(accessibilityService, R.raw.bdspeech_speech_end, 1);
	}

	/**
	 * Starts from the built-in sounds, then reads the pack's "config" JSON. For each cue,
	 * "value_default" keeps the built-in sound, "value_none" silences it (id 0), and any other
	 * value is a file in the pack that is loaded only if it exists; a missing file leaves the cue
	 * silent. An unreadable or invalid config is printed and leaves all defaults in place.
	 */
	public void loadSoundPack(String packName) {
		reloadSounds();
		String packPath = NodeBounds.appendAll(new StringBuilder().append(getLowerCaseString(R.string.directory_sounds)), File.separator, packName);
		try {
			JSONObject config = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(accessibilityService.getLuaExtPath(packPath, "config")))));
			if (config.has("recognition_start")) {
				String optString = config.optString("recognition_start");
				if (!optString.equals("value_default")) {
					if (optString.equals("value_none")) {
						soundPool.unload(startSoundId);
						startSoundId = 0;
					} else {
						soundPool.unload(startSoundId);
						startSoundId = 0;
						String luaExtPath = accessibilityService.getLuaExtPath(packPath, config.optString("recognition_start"));
						if (new File(luaExtPath).exists()) {
							startSoundId = soundPool.load(luaExtPath, 1);
						}
					}
				}
			}
			if (config.has("recognition_success")) {
				String optString2 = config.optString("recognition_success");
				if (!optString2.equals("value_default")) {
					if (optString2.equals("value_none")) {
						soundPool.unload(successSoundId);
						successSoundId = 0;
					} else {
						soundPool.unload(successSoundId);
						successSoundId = 0;
						String luaExtPath2 = accessibilityService.getLuaExtPath(packPath, config.optString("recognition_success"));
						if (new File(luaExtPath2).exists()) {
							successSoundId = soundPool.load(luaExtPath2, 1);
						}
					}
				}
			}
			if (config.has("recognition_end")) {
				String optString3 = config.optString("recognition_end");
				if (!optString3.equals("value_default")) {
					if (optString3.equals("value_none")) {
						soundPool.unload(endSoundId);
						endSoundId = 0;
					} else {
						soundPool.unload(endSoundId);
						endSoundId = 0;
						String luaExtPath3 = accessibilityService.getLuaExtPath(packPath, config.optString("recognition_end"));
						if (new File(luaExtPath3).exists()) {
							endSoundId = soundPool.load(luaExtPath3, 1);
						}
					}
				}
			}
			if (config.has("recognition_error")) {
				String optString4 = config.optString("recognition_error");
				if (!optString4.equals("value_default")) {
					if (optString4.equals("value_none")) {
						soundPool.unload(errorSoundId);
						errorSoundId = 0;
					} else {
						soundPool.unload(errorSoundId);
						errorSoundId = 0;
						String luaExtPath4 = accessibilityService.getLuaExtPath(packPath, config.optString("recognition_error"));
						if (new File(luaExtPath4).exists()) {
							errorSoundId = soundPool.load(luaExtPath4, 1);
						}
					}
				}
			}
			if (config.has("recognition_cancel")) {
				String optString5 = config.optString("recognition_cancel");
				if (!optString5.equals("value_default")) {
					if (optString5.equals("value_none")) {
						soundPool.unload(cancelSoundId);
						cancelSoundId = 0;
						return;
					}
					soundPool.unload(cancelSoundId);
					cancelSoundId = 0;
					String luaExtPath5 = accessibilityService.getLuaExtPath(packPath, config.optString("recognition_cancel"));
					if (new File(luaExtPath5).exists()) {
						cancelSoundId = soundPool.load(luaExtPath5, 1);
					}
				}
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBegin() {
		// State 1 marks that speech has started.
		recognitionState = 1;
		accessibilityService.print("开始说话");
	}

	@Override
	public void onEnd() {
		accessibilityService.resetStreamVolume();
		playSound(endSoundId);
		// Only moves to "ended" while the session is live, so an earlier error or cancel (negative
		// state) is not overwritten.
		if (recognitionState >= 0) {
			recognitionState = 2;
		}
		accessibilityService.print("识别完成");
		accessibilityService.setTTSEnabled(true);
	}

	@Override
	public void onError(String message) {
		accessibilityService.print("识别出错", message);
		playSound(errorSoundId);
		accessibilityService.onASREnd("");
		recognitionState = -2;
		if (accessibilityService.isAutoSpeechEnabled()) {
			errorCount++;
		}
		accessibilityService.setTTSEnabled(true);
		// The first two errors are spoken. On the third (counted only with auto speech on) the
		// count resets, the session is cancelled, auto speech is turned off and a goodbye is
		// spoken.
		if (errorCount <= 2) {
			speakMessage(message);
			return;
		}
		errorCount = 0;
		recognitionState = 0;
		cancelRecognition();
		accessibilityService.setAutoSpeechEnabled(false);
		speakMessage(accessibilityService.getString(R.string.msg_bye));
	}

	@Override
	public void onReady() {
		playSound(startSoundId);
		recognitionState = 0;
		// With the media mute mode on, 100 ms after the start cue is issued SyncRunnable sets the
		// stream volume to 0 for the rest of the session; onEnd and cancel restore it.
		if (accessibilityService.isVoiceHelperMediaMuteMode()) {
			accessibilityService.getHandler().postDelayed(new SyncRunnable(), 100L);
		}
		accessibilityService.print("请说指令");
	}

	@Override
	public void onResult(String text) {
		playSound(successSoundId);
		errorCount = 0;
		// State -1 marks the result as handed over. If the service's onASREnd takes the text, it
		// is not run as a command and the mode goes back to "search".
		recognitionState = -1;
		accessibilityService.print("识别结果", text);
		if (accessibilityService.onASREnd(text)) {
			inputMode = "search";
		} else if (TextUtils.isEmpty(text)) {
			speakMessage(accessibilityService.getString(R.string.msg_result_empty));
		} else {
			handleCommand(text.toLowerCase());
		}
	}

	@Override
	public void onTransResult(String translation) {
		speakMessage(translation);
		lastResultText = translation;
		// Copying the translation defaults to on when the voice_helper_copy preference is unset.
		if (AccessibilityPrefs.getPreferences(accessibilityService).getBoolean(accessibilityService.getString(R.string.voice_helper_copy), true)) {
			accessibilityService.copy(translation);
		}
	}

	private void playSound(int soundId) {
		// Left and right volume both use the service's shared soundVolume. Id 0 is not a loaded
		// sample, so a silenced cue plays nothing.
		soundPool.play(soundId, AccessiMindAccessibilityService.soundVolume, AccessiMindAccessibilityService.soundVolume, 0, 0, 1.0f);
	}


    public void setRecognitionLanguage(String language) {
        recognizer.setLanguage(language);
    }


	public void setLastResultText(String text) {
		lastResultText = text;
		speakMessage(text);
	}

	/**
	 * Every reply is also added to the history (except while recording). Speech is skipped when
	 * the service has no TTS yet.
	 */
	public void speakMessage(String text) {
		addToHistory(text);
		AmSpeechDispatcher tTSSpeech = accessibilityService.getTTS();
		if (tTSSpeech != null) {
			tTSSpeech.speakForRole(8, text);
		}
	}
	

	/**
	 * Starts a session that writes into the given node, with auto speech off once the text is
	 * written. A null node only speaks an error.
	 */
	public void setInputNode(AccessibilityNodeInfo accessibilityNodeInfo) {
		inputNode = accessibilityNodeInfo;
		if (accessibilityNodeInfo == null) {
			speakMessage(accessibilityService.getString(R.string.edit_box_no_found));
			return;
		}
		autoSpeakInput = false;
		inputMode = "input";
		startListeningSession();
	}
	

	/**
	 * inputMode is set only after startListeningSession returns, so that call chooses between the
	 * typing dialog and startInputting or startListening using the mode in effect before this
	 * method.
	 */
	public void startInputOnEditText() {
		inputNode = accessibilityService.getEditText();
		if (inputNode == null) {
			speakMessage(accessibilityService.getString(R.string.edit_box_no_found));
			return;
		}
		autoSpeakInput = true;
		accessibilityService.setAutoSpeech(true);
		startListeningSession();
		inputMode = "input";
	}

	/**
	 * Only prepares input mode and prompts the user; it does not start the recognizer itself.
	 */
	public void startVoiceInput() {
		int i;
		inputNode = accessibilityService.getEditText();
		if (inputNode == null) {
			i = R.string.edit_box_no_found;
		} else {
			autoSpeakInput = true;
			accessibilityService.setAutoSpeech(true);
			inputMode = "input";
			i = R.string.msg_speak_content;
		}
		speakMessage(accessibilityService.getString(i));
	}

	/**
	 * Like setInputNode, but it also turns dictation on, so each result is appended and input mode
	 * stays on after every result.
	 */
	public void startAppendInputOnNode(AccessibilityNodeInfo accessibilityNodeInfo) {
		inputNode = accessibilityNodeInfo;
		if (accessibilityNodeInfo == null) {
			speakMessage(accessibilityService.getString(R.string.edit_box_no_found));
			return;
		}
		voiceInputMode = true;
		autoSpeakInput = true;
		inputMode = "input";
		startListeningSession();
	}
	

	/**
	 * Does nothing while a managed dictation is active. Current speech and any AI answer are
	 * stopped first. If the use_input_method preference is on and the session is neither auto
	 * speech nor input, a typing dialog is shown instead. Without RECORD_AUDIO the permission is
	 * requested and the user must start again. Music is paused and the state becomes 3. Any
	 * failure to start is reported through onError, which also sets the error state.
	 */
	public void startListeningSession() {
		if (ReaderRuntimeHooks.managedDictationActive(accessibilityService)) {
			return;
		}
		accessibilityService.allStop();
		voiceAi.stop();
		if (!accessibilityService.isAutoSpeech() && !inputMode.equals("input") && AccessibilityPrefs.getBoolean(accessibilityService, R.string.voice_helper_use_input_method, false)) {
			new EditDialog(accessibilityService, accessibilityService.getString(R.string.input_content), "", new InputDialogCallback()).show();
			return;
		}
		int permissionResult = accessibilityService.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO);
		if (permissionResult != PackageManager.PERMISSION_GRANTED) {
			accessibilityService.requestPermissions(android.Manifest.permission.RECORD_AUDIO);
			return;
		}
		if (Music.isPlaying()) {
			Music.getInstance().pause();
		}
		accessibilityService.onASRStart();
		recognitionState = 3;
		recognizerType = AccessibilityPrefs.getString(accessibilityService, R.string.system_voice_recognizer, "default");
		accessibilityService.print("启动识别", recognizerType);
		accessibilityService.getTTS().engineForRole(8);
		try {
			if (recognizerType.equals(accessibilityService.getString(R.string.value_default)) || recognizerType.equals("default")) {
				if (inputMode.equals("input")) {
					recognizer.startInputting();
				} else {
					recognizer.startListening();
				}
			} else if (recognizerType.equals("vivo")) {
				if (inputMode.equals("input")) {
					sdkRecognizer.startInputting();
				} else {
					sdkRecognizer.startListening();
				}
			} else {
				if (inputMode.equals("input")) {
					sdkRecognizer.startInputting();
				} else {
					sdkRecognizer.startListening();
				}
			}
		} catch (Exception ex) {
			onError(accessibilityService.getString(R.string.error_try_again));
		}
	}

	/**
	 * Used one second after the save-recording dialog opens.
	 */
	public class StartInputRunnable implements Runnable {
		@Override
		public void run() {
			startInputOnEditText();
		}
	}

	public class SyncRunnable implements Runnable {
		@Override
		public void run() {
			accessibilityService.setStreamVolume(0);
		}
	}

	/**
	 * Looks for the send button by label and its synonyms anywhere on screen, clicks it, and
	 * reports the outcome by speech.
	 */
	public class SendButtonRunnable implements Runnable {
		@Override
		public void run() {
			AccessibilityNodeInfo findSendButton = findVoiceButton(R.string.voice_cmd_send, -1);
			if (findSendButton != null) {
				findSendButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				speakMessage(accessibilityService.getString(R.string.msg_sended));
				return;
			}
			speakMessage(accessibilityService.getString(R.string.msg_send_not_found));
		}
	}

	/**
	 * Writes each recorded entry on its own line to the command file named by the dialog text,
	 * lower-cased as recognized commands are, so saying the name finds it; then confirms one
	 * second later. If writing fails, the error is spoken.
	 */
	public class CommandSaveListener implements DialogInterface.OnClickListener {
		final EditText editText;

		public CommandSaveListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			try {
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(AccessiMindSdkApplication.getInstance().getCmdPath(editText.getText().toString().toLowerCase(Locale.getDefault()))));
				Iterator<String> it = recordedCommands.iterator();
				while (it.hasNext()) {
					String next = it.next();
					bufferedWriter.write(next);
					bufferedWriter.newLine();
				}
				bufferedWriter.close();
				accessibilityService.postSpeak(1000L, accessibilityService.getString(R.string.saved) + "," + editText.getText().toString());
			} catch (IOException ex) {
				ex.printStackTrace();
				speakMessage(accessibilityService.getString(R.string.msg_save_error));
			}
		}
	}
	
    /**
     * Does the same as SendButtonRunnable, but finds the button through the static findSendButton.
     */
    public class SendRetryRunnable implements Runnable {
		@Override
		public void run() {
            AccessibilityNodeInfo findSendButton = findSendButton(AmVoiceActionEngine.this);
			if (findSendButton != null) {
				findSendButton.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				speakMessage(accessibilityService.getString(R.string.msg_sended));
				return;
			}
			speakMessage(accessibilityService.getString(R.string.msg_send_not_found));
		}
	}
	

	/**
	 * Static accessors that let helper classes such as the posted tasks reach private members of a
	 * given engine.
	 */
	public static AccessibilityNodeInfo findSendButton(AmVoiceActionEngine voiceActionEngine) {
		return voiceActionEngine.findVoiceButton(R.string.voice_cmd_send, -1);
	}

	public static AccessiMindAccessibilityService getService(AmVoiceActionEngine voiceActionEngine) {
		return voiceActionEngine.accessibilityService;
	}
	

	public static void dispatchCallNamedContact(AmVoiceActionEngine voiceActionEngine, String name, List list) {
		voiceActionEngine.onCallNamedContact(name, list);
	}
	

	public static void dispatchChooseNamedCall(AmVoiceActionEngine voiceActionEngine, List list, DialogInterface dialogInterface, int which) {
		voiceActionEngine.onChooseNamedCall(list, dialogInterface, which);
	}

	public static ArrayList getRecordedCommands(AmVoiceActionEngine voiceActionEngine) {
		return voiceActionEngine.recordedCommands;
	}
}
