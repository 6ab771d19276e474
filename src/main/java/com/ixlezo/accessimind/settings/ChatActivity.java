/*
 * Builds, entirely in code, a two-mode screen where the user either chats with an AI or hands a
 * task to an agent, by typing or by voice. selectMode is the one switch between the modes: it
 * restyles the tabs, swaps the chat and agent control groups, and relabels the input, send and
 * voice controls. It is reached from the tabs, horizontal flings, accessibility scroll actions and
 * menu items. Typed text, recognizer results and activity results all go to
 * handleVoiceOrTextInput, which runs a direct voice command, starts the agent, or queries
 * AiCentralManager. Replies and agent steps are appended to a static history list, and update()
 * copies that list into the adapter on the UI thread, while static flags and getters let delayed
 * runnables and outside code check visibility and redraw the live screen.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.agent.AgentController;
import com.ixlezo.accessimind.agent.AgentProgress;
import com.ixlezo.accessimind.agent.GoogleVoiceRecognizer;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.translation.AccessiMindLocaleCatalog;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.voice.CustomVoiceCommandManager;
import com.ixlezo.accessimindsdk.ai.BigModelNew;

import java.util.ArrayList;

import unnamed.TextFieldHelper;

/**
 * Acts as its own View.OnClickListener; onClick below is set only on the send button, so any other
 * view given this listener would also send the current input.
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    /**
     * Both extras are read once in onCreate: a true EXTRA_AUTO_START_VOICE_CHAT starts listening
     * right after setup, and EXTRA_INITIAL_MODE picks the starting mode.
     */
    public static final String EXTRA_AUTO_START_VOICE_CHAT = "extra_auto_start_voice_chat";
    public static final String EXTRA_INITIAL_MODE = "extra_initial_mode";
    /**
     * Values stored in mCurrentMode; selectMode maps any value other than MODE_TASK_AGENT to
     * MODE_CHAT, so an unknown extra such as 5 opens chat mode.
     */
    public static final int MODE_CHAT = 0;
    public static final int MODE_TASK_AGENT = 1;

    /**
     * True between onStart and onStop; the continuous-voice runnables read it through isShow() to
     * drop a pending turn once the screen is no longer visible.
     */
    private static boolean sIsShow = false;
    public static boolean isShow() { return sIsShow; }

    private ListView mListView;
    private EditText mInputText;
    private Button mSendButton;
    /**
     * Static, so the conversation outlives a single activity instance and is shared by every
     * instance; the adapter holds a separate copy that update() rebuilds from this list.
     */
    private static final ArrayList<String> sChatHistory = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    private GoogleVoiceRecognizer mVoiceRecognizer;
    private Button mVoiceChatComboButton;
    private CheckBox mContinuousVoiceChatCheck;

    /**
     * Read by nearly every handler to pick labels and routing; it is assigned only inside
     * selectMode.
     */
    private int mCurrentMode = MODE_CHAT;
    private LinearLayout mModeSelectorContainer;
    private Button mChatModeTabButton;
    private Button mTaskModeTabButton;
    private TextView mModeDescriptionBanner;

    private LinearLayout mChatControlsContainer;

    private LinearLayout mAgentControlsContainer;
    private CheckBox mConfirmStepCheck;
    private CheckBox mScreenshotCheck;
    private Button mAgentDialogButton;
    private Button mStopAgentButton;
    /**
     * Shared status line: agent progress, listening prompts and partial recognition text all write
     * here, so whichever writer runs last decides what it shows.
     */
    private TextView mAgentStatusBanner;

    /**
     * Detects horizontal flings anywhere on the screen, because dispatchTouchEvent feeds it every
     * touch before normal dispatch.
     */
    private GestureDetector mSwipeGestureDetector;

    /**
     * Makes the selector container read to accessibility services as a scrollable tab widget, so a
     * scroll gesture on the container switches modes without focusing either tab button.
     */
    private class ModeSelectorAccessibilityDelegate extends View.AccessibilityDelegate {
        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName("android.widget.TabWidget");
            // Both scroll actions are advertised in either mode; performAccessibilityAction
            // decides which one actually does something.
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            // Forward moves chat to task and backward moves task to chat; scrolling past either
            // end is not consumed here and falls to the default handling below.
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                if (mCurrentMode == MODE_CHAT) {
                    selectMode(MODE_TASK_AGENT, true);
                    return true;
                }
            } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                if (mCurrentMode == MODE_TASK_AGENT) {
                    selectMode(MODE_CHAT, true);
                    return true;
                }
            }
            return super.performAccessibilityAction(host, action, args);
        }
    }

    /**
     * Receives agent callbacks; each one moves onto the UI thread with runOnUiThread before
     * touching views or the history list, whatever thread the controller calls from.
     */
    private AgentController.AgentEventListener mAgentListener = new AgentController.AgentEventListener() {
        @Override
        public void onStepLogged(final String stepSummary) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The prefix added here is the one the adapter's getView tests for, giving
                    // agent steps their own bubble color; changing either string breaks that
                    // match.
                    sChatHistory.add(RHelper.trOrEn(ChatActivity.this,
                            "Sihirbaz Ajan: ",
                            "Wizard Agent: ") + stepSummary);
                    update();
                }
            });
        }

        @Override
        public void onProgress(final AgentProgress progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress summary replaces whatever the shared banner was showing,
                    // including a listening prompt set by setVoiceUiState.
                    if (mAgentStatusBanner != null) {
                        mAgentStatusBanner.setVisibility(View.VISIBLE);
                        mAgentStatusBanner.setText(progress.summaryLine());
                    }
                }
            });
        }

        @Override
        public void onFinished(String goal, String reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goal and reason are not shown; finishing only hides the banner and redraws
                    // the list from history.
                    if (mAgentStatusBanner != null) {
                        mAgentStatusBanner.setVisibility(View.GONE);
                    }
                    update();
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(RHelper.getString(this, "ai_chat_title"));
        // Published for the static refresh(); cleared again in onDestroy.
        sInstance = this;

        mVoiceRecognizer = new GoogleVoiceRecognizer(this);
        final AgentController agentController = AgentController.getInstance(this);

        // Pixel sizes from density-independent values: at density 2.0 pad is 28 px and smallPad is
        // 20 px; at density 1.5 they are 21 and 15.
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        int smallPad = Math.round(10 * getResources().getDisplayMetrics().density);

        mSwipeGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            private static final int SWIPE_THRESHOLD = 90;
            private static final int SWIPE_VELOCITY_THRESHOLD = 90;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event can be null; without both points no direction can be measured,
                // so the fling is left unhandled.
                if (e1 == null || e2 == null) return false;
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Only mostly horizontal flings count: diffX = -150 with diffY = 40 passes, while
                // diffX = 80 with diffY = 120 is treated as vertical and returns false so normal
                // dispatch continues.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Distance and velocity must both exceed 90 (pixels and pixels per second), so
                    // a 150 px swipe at 60 px/s is ignored.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // A leftward fling (negative diffX) selects task mode and a rightward one
                        // selects chat; a fling toward the mode already selected returns false and
                        // the touch is dispatched normally.
                        if (diffX < 0) {
                            if (mCurrentMode != MODE_TASK_AGENT) {
                                selectMode(MODE_TASK_AGENT, true);
                                return true;
                            }
                        } else {
                            if (mCurrentMode != MODE_CHAT) {
                                selectMode(MODE_CHAT, true);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(0xFF0F172A);
        mainLayout.setPadding(pad, pad, pad, pad);

        mModeSelectorContainer = new LinearLayout(this);
        mModeSelectorContainer.setOrientation(LinearLayout.VERTICAL);
        mModeSelectorContainer.setPadding(smallPad, smallPad, smallPad, smallPad);
        GradientDrawable segmentedDrawable = new GradientDrawable();
        segmentedDrawable.setColor(0xFF1E293B);
        // Corner radius reuses smallPad in pixels, so the rounding scales with density like the
        // padding does.
        float rScale = smallPad;
        segmentedDrawable.setCornerRadius(rScale);
        segmentedDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFF475569);
        mModeSelectorContainer.setBackground(segmentedDrawable);

        // The container must be focusable and important for accessibility so the delegate's node,
        // with its scroll actions, is exposed and can be reached.
        mModeSelectorContainer.setFocusable(true);
        mModeSelectorContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mModeSelectorContainer.setAccessibilityDelegate(new ModeSelectorAccessibilityDelegate());

        LinearLayout modeTabsRow = new LinearLayout(this);
        modeTabsRow.setOrientation(LinearLayout.HORIZONTAL);
        modeTabsRow.setGravity(Gravity.CENTER_VERTICAL);

        mChatModeTabButton = new Button(this);
        mChatModeTabButton.setAllCaps(false);
        mChatModeTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mChatModeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(MODE_CHAT, true);
            }
        });
        LinearLayout.LayoutParams chatTabLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        chatTabLp.setMargins(0, 0, smallPad / 2, 0);
        modeTabsRow.addView(mChatModeTabButton, chatTabLp);

        mTaskModeTabButton = new Button(this);
        mTaskModeTabButton.setAllCaps(false);
        mTaskModeTabButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTaskModeTabButton.setOnClickListener(new TaskModeTabClickListener());
        LinearLayout.LayoutParams taskTabLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        taskTabLp.setMargins(smallPad / 2, 0, 0, 0);
        modeTabsRow.addView(mTaskModeTabButton, taskTabLp);

        mModeSelectorContainer.addView(modeTabsRow);

        mModeDescriptionBanner = new TextView(this);
        mModeDescriptionBanner.setTextColor(0xFF94A3B8);
        mModeDescriptionBanner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mModeDescriptionBanner.setPadding(0, smallPad / 2, 0, 0);
        mModeSelectorContainer.addView(mModeDescriptionBanner);

        LinearLayout.LayoutParams selectorLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectorLp.setMargins(0, 0, 0, smallPad);
        mainLayout.addView(mModeSelectorContainer, selectorLp);

        LinearLayout controlsPanel = new LinearLayout(this);
        controlsPanel.setOrientation(LinearLayout.VERTICAL);
        controlsPanel.setPadding(smallPad, smallPad, smallPad, smallPad);
        GradientDrawable panelDrawable = new GradientDrawable();
        panelDrawable.setColor(0xFF191726);
        panelDrawable.setCornerRadius(rScale);
        panelDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFF5E4FA2);
        controlsPanel.setBackground(panelDrawable);

        LinearLayout commonRow = new LinearLayout(this);
        commonRow.setOrientation(LinearLayout.HORIZONTAL);
        commonRow.setGravity(Gravity.CENTER_VERTICAL);

        mVoiceChatComboButton = new Button(this);
        mVoiceChatComboButton.setAllCaps(false);
        mVoiceChatComboButton.setTextColor(0xFFFFFFFF);
        mVoiceChatComboButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mVoiceChatComboButton.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable voiceDrawable = new GradientDrawable();
        voiceDrawable.setColor(0xFF0D9488);
        voiceDrawable.setCornerRadius(rScale);
        voiceDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFF2DD4BF);
        mVoiceChatComboButton.setBackground(voiceDrawable);
        mVoiceChatComboButton.setPadding(smallPad, smallPad / 2, smallPad, smallPad / 2);
        mVoiceChatComboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUnifiedVoiceChat();
            }
        });
        commonRow.addView(mVoiceChatComboButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        // Final so the click listener can pass this same button to showSpeechLanguageDialog, which
        // relabels it after a choice.
        final Button langButton = new Button(this);
        updateLangButtonLabel(langButton);
        langButton.setAllCaps(false);
        langButton.setTextColor(0xFFE0E7FF);
        langButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable langDrawable = new GradientDrawable();
        langDrawable.setColor(0xFF312E81);
        langDrawable.setCornerRadius(rScale);
        langDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFF6366F1);
        langButton.setBackground(langDrawable);
        langButton.setPadding(smallPad / 2, smallPad / 2, smallPad / 2, smallPad / 2);
        langButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeechLanguageDialog(langButton);
            }
        });
        LinearLayout.LayoutParams langLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        langLp.setMargins(smallPad / 2, 0, 0, 0);
        commonRow.addView(langButton, langLp);

        controlsPanel.addView(commonRow);

        mChatControlsContainer = new LinearLayout(this);
        mChatControlsContainer.setOrientation(LinearLayout.VERTICAL);
        mChatControlsContainer.setPadding(0, smallPad / 2, 0, 0);

        mContinuousVoiceChatCheck = new CheckBox(this);
        mContinuousVoiceChatCheck.setText(RHelper.trOrEn(this,
                "Kesintisiz Sesli Sohbet (Yanıt okunduktan sonra mikrofonu otomatik hazır tut)",
                "Continuous Voice Chat (Keep microphone ready after response is spoken)"));
        mContinuousVoiceChatCheck.setTextColor(0xFFCCFBF1);
        mContinuousVoiceChatCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Starts unchecked on every creation; the AI reply callback and
        // scheduleNextContinuousVoiceTurn read it to decide whether to listen again.
        mContinuousVoiceChatCheck.setChecked(false);
        mChatControlsContainer.addView(mContinuousVoiceChatCheck);
        controlsPanel.addView(mChatControlsContainer);

        mAgentControlsContainer = new LinearLayout(this);
        mAgentControlsContainer.setOrientation(LinearLayout.VERTICAL);
        mAgentControlsContainer.setPadding(0, smallPad / 2, 0, 0);
        // Hidden at build time; selectMode, called later in onCreate, sets the real visibility for
        // the starting mode.
        mAgentControlsContainer.setVisibility(View.GONE);

        TextView agentCapLabel = new TextView(this);
        agentCapLabel.setText(RHelper.trOrEn(this,
                "🤖 Sihirbaz Ajan Görev Kontrolleri",
                "🤖 Wizard Agent Task Controls"));
        agentCapLabel.setTextColor(0xFFC4B5FD);
        agentCapLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        agentCapLabel.setTypeface(Typeface.DEFAULT_BOLD);
        mAgentControlsContainer.addView(agentCapLabel);

        LinearLayout agentCapsRow = new LinearLayout(this);
        agentCapsRow.setOrientation(LinearLayout.HORIZONTAL);

        mConfirmStepCheck = new CheckBox(this);
        mConfirmStepCheck.setText(RHelper.trOrEn(this,
                "Adımları sor (Onaylı yürüt)",
                "Ask before steps (Confirmed execution)"));
        mConfirmStepCheck.setTextColor(0xFFEDE9FE);
        mConfirmStepCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Both agent checkboxes start from the controller's defaults and are read again when a
        // task is started in handleVoiceOrTextInput.
        mConfirmStepCheck.setChecked(agentController.isConfirmEachStepDefault());
        agentCapsRow.addView(mConfirmStepCheck, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        mScreenshotCheck = new CheckBox(this);
        mScreenshotCheck.setText(RHelper.trOrEn(this,
                "Ekran görüntüsü kullan",
                "Use screenshots"));
        mScreenshotCheck.setTextColor(0xFFEDE9FE);
        mScreenshotCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mScreenshotCheck.setChecked(agentController.isAllowScreenshotsDefault());
        agentCapsRow.addView(mScreenshotCheck, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        mAgentControlsContainer.addView(agentCapsRow);

        LinearLayout agentActionRow = new LinearLayout(this);
        agentActionRow.setOrientation(LinearLayout.HORIZONTAL);
        agentActionRow.setPadding(0, smallPad / 2, 0, 0);

        mAgentDialogButton = new Button(this);
        mAgentDialogButton.setText(RHelper.trOrEn(this,
                "Sihirbaz Ajan Penceresi",
                "Wizard Agent Window"));
        mAgentDialogButton.setContentDescription(RHelper.trOrEn(this,
                "Sihirbaz Ajan Görev Penceresini Aç",
                "Open Wizard Agent Task Window"));
        mAgentDialogButton.setAllCaps(false);
        mAgentDialogButton.setTextColor(0xFFFFFFFF);
        mAgentDialogButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable dialogDrawable = new GradientDrawable();
        dialogDrawable.setColor(0xFF6D28D9);
        dialogDrawable.setCornerRadius(smallPad / 2);
        dialogDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFFA78BFA);
        mAgentDialogButton.setBackground(dialogDrawable);
        mAgentDialogButton.setPadding(smallPad / 2, smallPad / 3, smallPad / 2, smallPad / 3);
        mAgentDialogButton.setOnClickListener(new AgentDialogClickListener(agentController));
        LinearLayout.LayoutParams adLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        adLp.setMargins(0, 0, smallPad / 2, 0);
        agentActionRow.addView(mAgentDialogButton, adLp);

        mStopAgentButton = new Button(this);
        mStopAgentButton.setText(RHelper.trOrEn(this,
                "⏹️ Görevi Durdur",
                "⏹️ Stop Task"));
        mStopAgentButton.setContentDescription(RHelper.trOrEn(this,
                "Aktif Sihirbaz Ajan Görevini Durdur",
                "Stop Active Wizard Agent Task"));
        mStopAgentButton.setAllCaps(false);
        mStopAgentButton.setTextColor(0xFFFFFFFF);
        mStopAgentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable stopDrawable = new GradientDrawable();
        stopDrawable.setColor(0xFFB91C1C);
        stopDrawable.setCornerRadius(smallPad / 2);
        stopDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFFF87171);
        mStopAgentButton.setBackground(stopDrawable);
        mStopAgentButton.setPadding(smallPad / 2, smallPad / 3, smallPad / 2, smallPad / 3);
        mStopAgentButton.setOnClickListener(new StopAgentClickListener(agentController));
        agentActionRow.addView(mStopAgentButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mAgentControlsContainer.addView(agentActionRow);
        controlsPanel.addView(mAgentControlsContainer);

        mAgentStatusBanner = new TextView(this);
        mAgentStatusBanner.setTextColor(0xFFFDE047);
        mAgentStatusBanner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mAgentStatusBanner.setVisibility(View.GONE);
        mAgentStatusBanner.setPadding(0, smallPad / 2, 0, 0);
        // The banner is not exposed to accessibility services, so its frequently changing text is
        // neither focused nor read during traversal.
        mAgentStatusBanner.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        controlsPanel.addView(mAgentStatusBanner);

        LinearLayout.LayoutParams panelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelLp.setMargins(0, 0, 0, pad / 2);
        mainLayout.addView(controlsPanel, panelLp);

        mListView = new ListView(this);
        mListView.setDividerHeight(Math.round(8 * getResources().getDisplayMetrics().density));
        // The adapter gets its own copy of the history list, so adding to sChatHistory changes
        // nothing on screen until update() clears and refills the adapter.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(sChatHistory)) {
            @Override
            public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
                // Each bound row, recycled or new, gets a fresh rounded background, so a reused
                // view does not keep the previous row's color.
                android.widget.TextView textView = (android.widget.TextView) super.getView(position, convertView, parent);
                textView.setTextColor(0xFFF1F5F9);
                textView.setTextSize(16);
                int textPadding = Math.round(10 * getResources().getDisplayMetrics().density);
                textView.setPadding(textPadding, textPadding, textPadding, textPadding);
                GradientDrawable gd = new GradientDrawable();
                String item = getItem(position);
                // Bubble color depends on the speaker prefix of the history line
                if (item != null && (item.startsWith("Siz") || item.startsWith("You"))) {
                    gd.setColor(0xFF1E293B);
                } else if (item != null && (item.startsWith("Sihirbaz Ajan:") || item.startsWith("Wizard Agent:"))) {
                    gd.setColor(0xFF3B1D6E);
                } else {
                    gd.setColor(0xFF1E3A8A);
                }
                gd.setCornerRadius(textPadding);
                textView.setBackground(gd);
                return textView;
            }
        };
        mListView.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all vertical space left after the selector,
        // control panel and input row.
        mainLayout.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayout inputLayout = new LinearLayout(this);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setPadding(0, pad / 2, 0, 0);

        mInputText = new EditText(this);
        mInputText.setHintTextColor(0xFF64748B);
        mInputText.setTextColor(0xFFFFFFFF);
        mInputText.setTextSize(16);
        GradientDrawable inputDrawable = new GradientDrawable();
        inputDrawable.setColor(0xFF1E293B);
        inputDrawable.setCornerRadius(pad / 2);
        inputDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 0xFF334155);
        mInputText.setBackground(inputDrawable);
        mInputText.setPadding(pad, pad / 2, pad, pad / 2);
        inputLayout.addView(mInputText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        mSendButton = new Button(this);
        mSendButton.setAllCaps(false);
        mSendButton.setTextColor(0xFFFFFFFF);
        GradientDrawable sendDrawable = new GradientDrawable();
        sendDrawable.setColor(0xFF2563EB);
        sendDrawable.setCornerRadius(pad / 2);
        mSendButton.setBackground(sendDrawable);
        mSendButton.setOnClickListener(this);
        LinearLayout.LayoutParams sendLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sendLp.setMargins(pad / 3, 0, 0, 0);
        inputLayout.addView(mSendButton, sendLp);

        mainLayout.addView(inputLayout);
        setContentView(mainLayout);

        SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
        // Registered after the banner and list exist, because its callbacks write to them.
        agentController.setEventListener(mAgentListener);

        // The greeting is added only when the static history is empty, so recreating or reopening
        // the activity keeps the existing conversation instead of repeating it.
        if (sChatHistory.isEmpty()) {
            sChatHistory.add(RHelper.trOrEn(this,
                    "AccessiMind AI: Merhaba! Varsayılan olarak Sohbet modundasınız. Üstteki seçim alanından veya kaydırma hareketiyle 'Görev (Ajan Modu)' seçimine geçerek Sihirbaz Ajan ekranı ve kontrollerine erişebilirsiniz.",
                    "AccessiMind AI: Hello! You are in Chat mode by default. Switch to 'Task (Agent Mode)' from the top selector or by swiping to access the Wizard Agent screen and controls."));
        }

        // A missing intent or missing extra falls back to MODE_CHAT.
        int startMode = getIntent() != null ? getIntent().getIntExtra(EXTRA_INITIAL_MODE, MODE_CHAT) : MODE_CHAT;
        // Must run after all views are built, because selectMode uses the tab buttons without null
        // checks; false keeps the initial mode from being toasted and spoken.
        selectMode(startMode, false);

        // First redraw from history, which also scrolls to the last line.
        update();

        // Voice start comes after selectMode because the listening prompt it shows depends on
        // mCurrentMode.
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_AUTO_START_VOICE_CHAT, false)) {
            toggleUnifiedVoiceChat();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through the detector first; when onFling reports a handled swipe, that
        // event is consumed here and child views never receive it.
        if (mSwipeGestureDetector != null && mSwipeGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void updateLangButtonLabel(Button langButton) {
        // Null-tolerant because the options menu opens the language dialog without a button.
        if (langButton == null) {
            return;
        }
        String tag = AccessiMindLocaleCatalog.resolveSpeechLanguageTag(this);
        langButton.setText(RHelper.trOrEn(this, "🌐 Dil: ", "🌐 Language: ") + tag);
        // The visible label shows resolveSpeechLanguageTag's result, while the description names
        // the stored preference through getDisplayNameForTag; these are two separate lookups.
        langButton.setContentDescription(RHelper.trOrEn(this, "Konuşma Tanıma Dili: ", "Speech Recognition Language: ") + AccessiMindLocaleCatalog.getDisplayNameForTag(this, AccessiMindLocaleCatalog.getSelectedSpeechLanguagePref(this)));
    }

    /**
     * names[which] and values[which] are read with the same index, so the two catalog arrays must
     * line up entry for entry.
     */
    public void showSpeechLanguageDialog(final Button langButton) {
        final String[] names = AccessiMindLocaleCatalog.getSpeechRecognitionEntries(this);
        final String[] values = AccessiMindLocaleCatalog.getSpeechRecognitionValues();
        String currentPref = AccessiMindLocaleCatalog.getSelectedSpeechLanguagePref(this);
        // Pre-selects the entry whose value equals the stored preference, ignoring case; with no
        // match the first entry is shown checked.
        int checkedItem = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(currentPref)) {
                checkedItem = i;
                break;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(RHelper.getString(this, "speech_recognition_language_title"))
                .setSingleChoiceItems(names, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bounds check before indexing values; saving, relabeling, the toast and
                        // the spoken confirmation happen together on a valid pick.
                        if (which >= 0 && which < values.length) {
                            AccessiMindLocaleCatalog.setSelectedSpeechLanguagePref(ChatActivity.this, values[which]);
                            updateLangButtonLabel(langButton);
                            String confirmation = RHelper.trOrEn(ChatActivity.this,
                                    "Konuşma tanıma dili ayarlandı: ",
                                    "Speech recognition language set: ") + names[which];
                            Toast.makeText(ChatActivity.this, confirmation, Toast.LENGTH_SHORT).show();
                            speak(confirmation);
                        }
                        // Any tap in the list closes the dialog, so a single choice ends it.
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Works as a toggle: while the recognizer is listening a call stops it and resets the voice
     * UI; otherwise it enters voice interaction mode, shows a mode-specific prompt and starts
     * listening.
     */
    public void toggleUnifiedVoiceChat() {
        if (mVoiceRecognizer != null && mVoiceRecognizer.isListening()) {
            mVoiceRecognizer.stopListening();
            setVoiceUiState(false, "");
            return;
        }

        // In the shown code the matching exit happens only in onDestroy, and only when no agent is
        // running.
        GoogleVoiceRecognizer.enterVoiceInteractionMode(true);
        setVoiceUiState(true, mCurrentMode == MODE_TASK_AGENT
                ? RHelper.trOrEn(this,
                        "Sihirbaz Ajan dinliyor… Yapılmasını istediğiniz görevi söyleyin",
                        "Wizard Agent listening… Speak the task you want executed")
                : RHelper.trOrEn(this,
                        "Sesli Sohbet dinliyor… Sorunuzu veya sesli komutunuzu söyleyin",
                        "Voice Chat listening… Speak your question or voice command"));
        // Each recognizer callback updates views, so each is posted with runOnUiThread.
        mVoiceRecognizer.startListening(this, new GoogleVoiceRecognizer.VoiceCallback() {
            @Override
            public void onListeningStarted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVoiceUiState(true, mCurrentMode == MODE_TASK_AGENT
                                ? RHelper.trOrEn(ChatActivity.this,
                                        "Dinleniyor… (Uygulanacak ajan görevini söyleyin)",
                                        "Listening… (Speak the agent task to execute)")
                                : RHelper.trOrEn(ChatActivity.this,
                                        "Dinleniyor… (Sorunuzu veya ekran okuyucu komutunu söyleyin)",
                                        "Listening… (Speak your question or screen reader command)"));
                    }
                });
            }

            @Override
            public void onPartialText(final String partialText) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Partial results overwrite the banner with the words heard so far while
                        // the button keeps its listening label.
                        setVoiceUiState(true, RHelper.trOrEn(ChatActivity.this, "Algılanan: ", "Recognized: ") + partialText);
                    }
                });
            }

            @Override
            public void onResult(final String recognizedText) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI is reset before the empty check, so an empty result still returns
                        // the button to its idle label.
                        setVoiceUiState(false, "");
                        if (TextUtils.isEmpty(recognizedText)) {
                            return;
                        }
                        // true marks the text as spoken, which enables direct voice-command
                        // matching and continuous chat.
                        handleVoiceOrTextInput(recognizedText, true);
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error is both toasted and spoken; listening is not restarted from
                        // here.
                        setVoiceUiState(false, "");
                        Toast.makeText(ChatActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        speak(errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Relabels the voice button for the listening state and the current mode, giving four label
     * pairs; the banner is shown while listening or whenever banner has text, and hidden
     * otherwise.
     */
    public void setVoiceUiState(boolean listening, String banner) {
        boolean taskMode = (mCurrentMode == MODE_TASK_AGENT);
        if (mVoiceChatComboButton != null) {
            if (listening) {
                mVoiceChatComboButton.setText(taskMode
                        ? RHelper.trOrEn(this, "🔴 Sesli Görev Dinleniyor… (Durdur)", "🔴 Listening for Voice Task… (Stop)")
                        : RHelper.trOrEn(this, "🔴 Sesli Sohbet Dinleniyor… (Durdur)", "🔴 Listening for Voice Chat… (Stop)"));
                mVoiceChatComboButton.setContentDescription(taskMode
                        ? RHelper.trOrEn(this, "Sesli Görev Dinleniyor, Durdur", "Listening for Voice Task, Stop")
                        : RHelper.trOrEn(this, "Sesli Sohbet Dinleniyor, Durdur", "Listening for Voice Chat, Stop"));
            } else {
                mVoiceChatComboButton.setText(taskMode
                        ? RHelper.trOrEn(this, "🎙️ Sesli Görev Başlat (Ajan Modu)", "🎙️ Start Voice Task (Agent Mode)")
                        : RHelper.trOrEn(this, "🎙️ Sesli Sohbet Başlat", "🎙️ Start Voice Chat"));
                mVoiceChatComboButton.setContentDescription(taskMode
                        ? RHelper.trOrEn(this,
                                "Sesli Görev Başlat, Sihirbaz Ajan ile telefonunuzda sesli görev çalıştırın",
                                "Start Voice Task, run a voice task on your phone with Wizard Agent")
                        : RHelper.trOrEn(this,
                                "Sesli Sohbet Başlat, yapay zeka ile sesli sohbet edin veya ekran okuyucu komutu çalıştırın",
                                "Start Voice Chat, talk with AI or execute a screen reader command"));
            }
        }
        if (mAgentStatusBanner != null) {
            // A call with false and empty text hides the banner, including any agent progress line
            // that onProgress put there.
            if (listening || !TextUtils.isEmpty(banner)) {
                mAgentStatusBanner.setVisibility(View.VISIBLE);
                mAgentStatusBanner.setText(banner);
            } else {
                mAgentStatusBanner.setVisibility(View.GONE);
            }
        }
    }

    private class TaskModeTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectMode(MODE_TASK_AGENT, true);
        }
    }

    /**
     * Rebuilds both tab backgrounds, swaps the control groups, relabels the input, send and voice
     * controls, and optionally announces the change; calling it again with the current mode just
     * repeats the same restyling.
     */
    public void selectMode(int mode, boolean announceChange) {
        // Normalizes the argument, so only MODE_TASK_AGENT selects the agent UI and every other
        // int gives chat.
        mCurrentMode = (mode == MODE_TASK_AGENT) ? MODE_TASK_AGENT : MODE_CHAT;
        boolean isAgent = (mCurrentMode == MODE_TASK_AGENT);

        // Sizes here are separate from onCreate's padding: at density 2.0 the corner radius is 16
        // px, the selected tab's stroke is 2 × 2 = 4 px and the other tab's is 2 px.
        float d = getResources().getDisplayMetrics().density;
        int smallPad = Math.round(8 * d);
        int strokeWidth = Math.round(1 * d);

        GradientDrawable chatDrawable = new GradientDrawable();
        chatDrawable.setCornerRadius(smallPad);
        // The selected tab gets a filled color, a double-width stroke, white bold text and a
        // content description carrying its position and the word selected.
        if (!isAgent) {
            chatDrawable.setColor(0xFF0284C7);
            chatDrawable.setStroke(strokeWidth * 2, 0xFF38BDF8);
            mChatModeTabButton.setTextColor(0xFFFFFFFF);
            mChatModeTabButton.setTypeface(Typeface.DEFAULT_BOLD);
            mChatModeTabButton.setText(RHelper.trOrEn(this, "💬 Sohbet", "💬 Chat"));
            mChatModeTabButton.setContentDescription(RHelper.trOrEn(this,
                    "Sohbet, konuşma balonu simgesi, Sekme seçili, 1 / 2",
                    "Chat, speech bubble icon, Tab selected, 1 of 2"));
            mChatModeTabButton.setSelected(false);
        } else {
            chatDrawable.setColor(0xFF0F172A);
            chatDrawable.setStroke(strokeWidth, 0xFF334155);
            mChatModeTabButton.setTextColor(0xFF94A3B8);
            mChatModeTabButton.setTypeface(Typeface.DEFAULT);
            mChatModeTabButton.setText(RHelper.trOrEn(this, "💬 Sohbet", "💬 Chat"));
            mChatModeTabButton.setContentDescription(RHelper.trOrEn(this,
                    "Sohbet, konuşma balonu simgesi, Sekme, 1 / 2",
                    "Chat, speech bubble icon, Tab, 1 of 2"));
            mChatModeTabButton.setSelected(false);
        }
        mChatModeTabButton.setBackground(chatDrawable);

        GradientDrawable taskDrawable = new GradientDrawable();
        taskDrawable.setCornerRadius(smallPad);
        if (isAgent) {
            taskDrawable.setColor(0xFF6D28D9);
            taskDrawable.setStroke(strokeWidth * 2, 0xFFC084FC);
            mTaskModeTabButton.setTextColor(0xFFFFFFFF);
            mTaskModeTabButton.setTypeface(Typeface.DEFAULT_BOLD);
            mTaskModeTabButton.setText(RHelper.trOrEn(this, "🤖 Görev: Ajan Modu", "🤖 Task: Agent Mode"));
            mTaskModeTabButton.setContentDescription(RHelper.trOrEn(this,
                    "Görev: Ajan Modu, akıllı ajan simgesi, Sekme seçili, 2 / 2",
                    "Task: Agent Mode, smart agent icon, Tab selected, 2 of 2"));
            mTaskModeTabButton.setSelected(false);
        } else {
            taskDrawable.setColor(0xFF0F172A);
            taskDrawable.setStroke(strokeWidth, 0xFF334155);
            mTaskModeTabButton.setTextColor(0xFF94A3B8);
            mTaskModeTabButton.setTypeface(Typeface.DEFAULT);
            mTaskModeTabButton.setText(RHelper.trOrEn(this, "🤖 Görev (Ajan Modu)", "🤖 Task (Agent Mode)"));
            mTaskModeTabButton.setContentDescription(RHelper.trOrEn(this,
                    "Görev: Ajan Modu, akıllı ajan simgesi, Sekme, 2 / 2",
                    "Task: Agent Mode, smart agent icon, Tab, 2 of 2"));
            mTaskModeTabButton.setSelected(false);
        }
        mTaskModeTabButton.setBackground(taskDrawable);

        // The container's description states the current mode and the swipe direction, since it is
        // the node accessibility users land on.
        if (mModeSelectorContainer != null) {
            mModeSelectorContainer.setContentDescription(isAgent
                    ? RHelper.trOrEn(this,
                            "Mod Seçim Alanı: Görev Ajan Modu seçili. Sohbet moduna geçmek için kaydırın.",
                            "Mode Selector: Task Agent Mode selected. Swipe to switch to Chat mode.")
                    : RHelper.trOrEn(this,
                            "Mod Seçim Alanı: Sohbet modu seçili. Görev Ajan Moduna geçmek için kaydırın.",
                            "Mode Selector: Chat mode selected. Swipe to switch to Task Agent Mode."));
        }

        // Exactly one control group is visible: the continuous-voice option in chat mode, the
        // agent checkboxes and buttons in task mode.
        if (mChatControlsContainer != null) {
            mChatControlsContainer.setVisibility(isAgent ? View.GONE : View.VISIBLE);
        }
        if (mAgentControlsContainer != null) {
            mAgentControlsContainer.setVisibility(isAgent ? View.VISIBLE : View.GONE);
        }

        if (mModeDescriptionBanner != null) {
            mModeDescriptionBanner.setText(isAgent
                    ? RHelper.trOrEn(this,
                            "Görev Modu (Ajan Modu) etkin: Yazdığınız veya söylediğiniz görevler telefonunuzda adım adım uygulanır. (Sohbet için sağa kaydırın)",
                            "Task Mode (Agent Mode) active: Tasks you type or speak are executed step-by-step on your phone. (Swipe right for Chat)")
                    : RHelper.trOrEn(this,
                            "Sohbet Modu etkin: Yapay zeka ile sesli/yazılı sohbet edin veya sesli komut verin. (Görev / Ajan Modu için sola kaydırın)",
                            "Chat Mode active: Chat by voice or text with AI or issue voice commands. (Swipe left for Task / Agent Mode)"));
        }

        // Re-applies the voice button labels for the new mode while keeping the recognizer's
        // current listening state.
        setVoiceUiState(mVoiceRecognizer != null && mVoiceRecognizer.isListening(), "");

        // Hint and send button text follow the mode, so where the input will go is visible before
        // sending.
        if (mInputText != null) {
            mInputText.setHint(isAgent
                    ? RHelper.trOrEn(this,
                            "Telefonunuzda yapılmasını istediğiniz görevi yazın…",
                            "Type the task you want executed on your phone…")
                    : RHelper.trOrEn(this,
                            "Sorunuzu veya sesli komutunuzu yazın…",
                            "Type your question or voice command…"));
        }
        if (mSendButton != null) {
            mSendButton.setText(isAgent
                    ? RHelper.trOrEn(this, "Görevi Başlat", "Start Task")
                    : RHelper.trOrEn(this, "Gönder", "Send"));
            mSendButton.setContentDescription(isAgent
                    ? RHelper.trOrEn(this, "Görevi Başlat", "Start Task")
                    : RHelper.trOrEn(this, "Mesajı Gönder", "Send Message"));
        }

        // Skipped for the initial call from onCreate; user-driven switches are toasted, spoken,
        // and signalled to accessibility services as a selection event on the container.
        if (announceChange) {
            String announcement = isAgent
                    ? RHelper.trOrEn(this, "Görev seçildi. Ajan modu ekranı ve kontrolleri açıldı.", "Task selected. Agent mode screen and controls opened.")
                    : RHelper.trOrEn(this, "Sohbet modu seçildi.", "Chat mode selected.");
            Toast.makeText(this, announcement, Toast.LENGTH_SHORT).show();
            speak(announcement);

            if (mModeSelectorContainer != null) {
                mModeSelectorContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids are matched in onOptionsItemSelected; the third argument orders the entries in the
        // listed sequence, independent of the id values.
        menu.add(0, 6, 0, RHelper.trOrEn(this, "💬 Sohbet Moduna Geç", "💬 Switch to Chat Mode")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 7, 1, RHelper.trOrEn(this, "🤖 Görev (Ajan Modu) Ekranına Geç", "🤖 Switch to Task (Agent Mode) Screen")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 3, 2, RHelper.trOrEn(this, "🎙️ Sesli Sohbet / Görev Başlat", "🎙️ Start Voice Chat / Task")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 5, 3, RHelper.getString(this, "voice_commands_and_dictation_title")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 4, 4, RHelper.getString(this, "speech_recognition_language_title")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 2, 5, RHelper.trOrEn(this, "Aktif Ajanı Durdur", "Stop Active Agent")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, 0, 6, RHelper.trOrEn(this, "Sohbet Geçmişini Temizle", "Clear Chat History")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 6 and 7 switch modes with an announcement, 3 toggles voice input, 5 opens the voice
        // command screen, 4 opens the language dialog, 2 stops the agent and 0 clears history.
        if (item.getItemId() == 6) {
            selectMode(MODE_CHAT, true);
            return true;
        } else if (item.getItemId() == 7) {
            selectMode(MODE_TASK_AGENT, true);
            return true;
        } else if (item.getItemId() == 3) {
            toggleUnifiedVoiceChat();
            return true;
        } else if (item.getItemId() == 5) {
            Intent voiceCommandsIntent = new Intent();
            // The target activity is named by a class-name string inside this package, so renaming
            // or moving that class breaks this entry without a compile error.
            voiceCommandsIntent.setClassName(getPackageName(), "com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity");
            startActivity(voiceCommandsIntent);
            return true;
        } else if (item.getItemId() == 4) {
            // No button is passed, so the choice is saved but the panel's language button keeps
            // its old label.
            showSpeechLanguageDialog(null);
            return true;
        } else if (item.getItemId() == 2) {
            // Unlike the panel's stop button, this path shows no toast.
            AgentController.getInstance(this).stop(
                    RHelper.trOrEn(this,
                            "Ajan kullanıcı tarafından durduruldu",
                            "Agent stopped by user"));
            return true;
        } else if (item.getItemId() == 0) {
            // Clears the shared static list, so the greeting is added again the next time an
            // activity is created.
            sChatHistory.clear();
            update();
            Toast.makeText(this, RHelper.trOrEn(this, "Sohbet geçmişi temizlendi", "Chat history cleared"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 9101 is handled; a grant in the first result slot calls the toggle,
        // which starts listening if the recognizer is not already listening, and a denial or empty
        // result resets the voice UI.
        if (requestCode == 9101) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                toggleUnifiedVoiceChat();
            } else {
                setVoiceUiState(false, "");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 9102 the voice UI is reset first, then parseActivityResult turns the
        // result into text, and non-empty text is handled as voice input.
        if (requestCode == 9102) {
            setVoiceUiState(false, "");
            String recognizedSpeech = GoogleVoiceRecognizer.parseActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(recognizedSpeech)) {
                handleVoiceOrTextInput(recognizedSpeech, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String input = TextFieldHelper.getText(mInputText);
        // Empty input does nothing and leaves the field untouched.
        if (input.isEmpty()) return;
        handleVoiceOrTextInput(input, false);
    }

    /**
     * Single entry for typed and spoken input; it clears the text field first, so spoken input
     * also wipes whatever was typed.
     */
    public void handleVoiceOrTextInput(String input, boolean fromVoice) {
        if (TextUtils.isEmpty(input)) return;
        if (mInputText != null) {
            mInputText.setText("");
        }

        boolean isTaskMode = (mCurrentMode == MODE_TASK_AGENT);

        // Direct command matching applies only to spoken input in chat mode; typed text and
        // task-mode speech skip it.
        if (fromVoice && !isTaskMode) {
            CustomVoiceCommandManager matcher = CustomVoiceCommandManager.getInstance(this);
            // On a match the command has already run, so two history lines are added and no AI
            // query is made.
            if (matcher.tryExecuteDirectMatchOnly(input)) {
                sChatHistory.add(RHelper.trOrEn(this, "Siz (Sesli Komut): ", "You (Voice Command): ") + input);
                sChatHistory.add(RHelper.trOrEn(this,
                        "Sesli Asistan: Komut çalıştırıldı → ",
                        "Voice Assistant: Command executed → ") + input);
                update();
                return;
            }
        }

        // Task mode logs the request, reads both agent checkboxes at this moment, and hands the
        // goal to the controller.
        if (isTaskMode) {
            sChatHistory.add(RHelper.trOrEn(this, "Siz (Görev): ", "You (Task): ") + input);
            update();

            boolean isConfirmStep = mConfirmStepCheck != null && mConfirmStepCheck.isChecked();
            boolean useScreenshot = mScreenshotCheck != null && mScreenshotCheck.isChecked();

            AgentController agentController = AgentController.getInstance(this);
            // The activity's task goes to the background before the agent starts, so this screen
            // is no longer in front while the agent works.
            moveTaskToBack(true);
            agentController.startFromChat(input, isConfirmStep, useScreenshot);
        } else {
            sChatHistory.add(RHelper.trOrEn(this, "Siz: ", "You: ") + input);
            update();

            // The second argument is null; the callback remembers whether the text was spoken so a
            // reply can start the next continuous voice turn.
            AiCentralManager.getInstance(this).query(
                    input,
                    null,
                    new AiQueryResultCallback(fromVoice, input)
            );
        }
    }

    /**
     * Opens the controller's own prompt dialog seeded with the trimmed current input; unlike
     * onClick it neither clears the field nor reads the agent checkboxes.
     */
    private class AgentDialogClickListener implements View.OnClickListener {
        private final AgentController agentController;

        public AgentDialogClickListener(AgentController agentController) {
            this.agentController = agentController;
        }

        @Override
        public void onClick(View v) {
            String currentText = mInputText != null ? mInputText.getText().toString().trim() : "";
            agentController.showPromptDialog(currentText);
        }
    }

    /**
     * Stops the agent with a reason text and confirms with a toast.
     */
    private class StopAgentClickListener implements View.OnClickListener {
        private final AgentController agentController;

        public StopAgentClickListener(AgentController agentController) {
            this.agentController = agentController;
        }

        @Override
        public void onClick(View v) {
            agentController.stop(
                    RHelper.trOrEn(ChatActivity.this,
                            "Ajan görevi kullanıcı tarafından durduruldu",
                            "Agent task stopped by user"));
            Toast.makeText(ChatActivity.this, RHelper.trOrEn(ChatActivity.this, "Aktif görev durduruldu", "Active task stopped"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts one continuous-voice turn on the voice button's queue after delayMs; when it runs it
     * may give up, wait for speech to end, or start listening.
     */
    public void scheduleNextContinuousVoiceTurn(final long delayMs) {
        // Without the button there is no view to post on, so nothing is scheduled.
        if (mVoiceChatComboButton == null) return;
        mVoiceChatComboButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is scheduled, so hiding the screen,
                // switching to task mode or unchecking the box during the wait cancels the turn.
                if (!isShow() || getCurrentMode(ChatActivity.this) != MODE_CHAT || getContinuousVoiceChatCheck(ChatActivity.this) == null || !getContinuousVoiceChatCheck(ChatActivity.this).isChecked()) {
                    return;
                }
                // Wait until the spoken reply has finished before listening again
                AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                if (service != null && service.isSpeaking()) {
                    // Re-posts this same runnable, so while the reply is still being spoken the
                    // check repeats every 600 ms until speaking ends.
                    getVoiceChatComboButton(ChatActivity.this).postDelayed(this, 600);
                    return;
                }
                // Guard so toggleUnifiedVoiceChat starts listening instead of stopping an active
                // session.
                if (getVoiceRecognizer(ChatActivity.this) == null || !getVoiceRecognizer(ChatActivity.this).isListening()) {
                    toggleUnifiedVoiceChat();
                }
            }
        }, delayMs);
    }

    /**
     * Keeps whether the query was spoken and the original text, which onError needs for the
     * fallback request.
     */
    private class AiQueryResultCallback implements AiCentralManager.AiQueryCallback {
        private final boolean fromVoice;
        private final String query;

        public AiQueryResultCallback(boolean fromVoice, String query) {
            this.fromVoice = fromVoice;
            this.query = query;
        }

        @Override
        public void onSuccess(final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reply line starts with neither a user nor an agent prefix, so it gets
                    // the default bubble color.
                    sChatHistory.add("AccessiMind AI: " + response);
                    update();
                    speak(response);

                    // The next turn is scheduled only for spoken queries, and only if the mode is
                    // still chat and the option is checked when the reply arrives.
                    if (fromVoice && getCurrentMode(ChatActivity.this) == MODE_CHAT && getContinuousVoiceChatCheck(ChatActivity.this) != null && getContinuousVoiceChatCheck(ChatActivity.this).isChecked()) {
                        // Delay scales with reply length, bounded to 2.5–8 seconds
                        long waitTime = Math.max(2500L, response.length() * 65L);
                        // A 20-character reply gives 1300 ms, raised to 2500; 60 characters give
                        // 3900 ms; 200 characters give 13000, capped at 8000.
                        waitTime = Math.min(8000L, waitTime);
                        scheduleNextContinuousVoiceTurn(waitTime);
                    }
                }

                public class ContinuousTurnRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (isShow() && (getVoiceRecognizer(ChatActivity.this) == null || !getVoiceRecognizer(ChatActivity.this).isListening())) {
                            toggleUnifiedVoiceChat();
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final String errorMessage) {
            // A second request goes through BigModelNew.recognition with the original query; its
            // return value says whether that fallback was started, and if so the reply or error
            // arrives through the listener below.
            boolean fallbackTriggered = BigModelNew.recognition("voice_helper", query, new OcrResult.OCRListener() {
                @Override
                public void onDone(OcrResult result) {
                    // A null result becomes an empty reply line.
                    final String response = (result != null) ? result.getString() : "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sChatHistory.add("AccessiMind AI: " + response);
                            update();
                            speak(response);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the fallback also fails, the text shown is the first query's
                            // errorMessage; the fallback's own error string is not displayed.
                            String localizedErr = RHelper.trOrEn(ChatActivity.this, "Hata: ", "Error: ") + errorMessage;
                            sChatHistory.add("AccessiMind AI: " + localizedErr);
                            update();
                            speak(localizedErr);
                        }
                    });
                }
            });

            // With no fallback started, the error is shown together with a hint to configure the
            // general AI settings.
            if (!fallbackTriggered) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorReply = RHelper.trOrEn(ChatActivity.this, "Hata: ", "Error: ") + errorMessage + RHelper.trOrEn(ChatActivity.this, " (Lütfen Yapay Zeka sekmesinden Genel Yapay Zeka Ayarlarını yapılandırın).", " (Please configure General AI Settings in the AI tab).");
                        sChatHistory.add("AccessiMind AI: " + errorReply);
                        update();
                        speak(errorReply);
                    }
                });
            }
        }
    }

    /**
     * Callable from any thread: the work is posted to the UI thread, where the adapter is emptied,
     * refilled with the whole static history and scrolled to the last item.
     */
    public void update() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAdapter(ChatActivity.this) != null) {
                    getAdapter(ChatActivity.this).clear();
                    getAdapter(ChatActivity.this).addAll(getChatHistory());
                    getAdapter(ChatActivity.this).notifyDataSetChanged();
                    // Scrolling is skipped for an empty list, where getCount() - 1 would be -1.
                    if (getListView(ChatActivity.this) != null && getAdapter(ChatActivity.this).getCount() > 0) {
                        getListView(ChatActivity.this).setSelection(getAdapter(ChatActivity.this).getCount() - 1);
                    }
                }
            }
        });
    }

    /**
     * Every spoken reply, confirmation and error on this screen goes through here.
     */
    public void speak(String text) {
        GoogleVoiceRecognizer.speakVoiceReply(text);
    }

    @Override
    public void onDestroy() {
        if (mVoiceRecognizer != null) {
            mVoiceRecognizer.destroy();
            mVoiceRecognizer = null;
        }
        AgentController agentController = AgentController.getInstance(this);
        // With an agent still running, the voice interaction mode entered by
        // toggleUnifiedVoiceChat stays on after this screen is destroyed.
        if (!agentController.isRunning()) {
            GoogleVoiceRecognizer.exitVoiceInteractionMode();
        }
        // Cleared so refresh() stops reaching this destroyed instance.
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        sIsShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reset here, so a pending continuous-voice runnable returns without listening while the
        // screen is hidden.
        sIsShow = false;
    }

    /**
     * These static accessors expose an instance's private fields to the runnables above and to any
     * code holding a ChatActivity reference.
     */
    public static int getCurrentMode(ChatActivity chatActivity) {
        return chatActivity.mCurrentMode;
    }

    public static TextView getAgentStatusBanner(ChatActivity chatActivity) {
        return chatActivity.mAgentStatusBanner;
    }

    public static Button getVoiceChatComboButton(ChatActivity chatActivity) {
        return chatActivity.mVoiceChatComboButton;
    }

    public static GoogleVoiceRecognizer getVoiceRecognizer(ChatActivity chatActivity) {
        return chatActivity.mVoiceRecognizer;
    }

    public static ListView getListView(ChatActivity chatActivity) {
        return chatActivity.mListView;
    }

    public static EditText getInputText(ChatActivity chatActivity) {
        return chatActivity.mInputText;
    }

    public static CheckBox getContinuousVoiceChatCheck(ChatActivity chatActivity) {
        return chatActivity.mContinuousVoiceChatCheck;
    }

    /**
     * Returns the live static list itself, so callers that add to it must call update() or
     * refresh() before the change appears.
     */
    public static ArrayList<String> getHistory() {
        return sChatHistory;
    }

    public static ArrayAdapter getAdapter(ChatActivity chatActivity) {
        return chatActivity.mAdapter;
    }

    /**
     * Same list as getHistory with a raw type; update() uses it to refill the adapter.
     */
    public static ArrayList getChatHistory() {
        return sChatHistory;
    }

    /**
     * Same flag that isShow() returns.
     */
    public static boolean isChatShowing() {
        return sIsShow;
    }

    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created instance
     * while that one is alive.
     */
    private static ChatActivity sInstance;

    /**
     * Lets code without an activity reference redraw the list after changing the history; does
     * nothing while sInstance is null.
     */
    public static void refresh() {
        if (sInstance != null) {
            sInstance.update();
        }
    }
}
