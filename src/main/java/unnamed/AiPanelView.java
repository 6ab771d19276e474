/*
 * Builds a vertical chat panel entirely in code, using colors taken from the given palette. From
 * top to bottom it holds a header with a title and close button, a scrolling message list, a
 * hidden progress spinner, a row of prompt template chips, an input card with voice and send
 * buttons, and a hidden share/copy/insert row. Button clicks go to small listener objects built
 * from this view and either an integer code or a string. addMessage renders each chat turn as a
 * card, and assistant turns also update lastAssistantText. announce speaks text for screen
 * readers, and it uses announcementSink first when one is set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixlezo.accessimindreader.R;

import java.util.regex.Pattern;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AiPanelView extends LinearLayout {
    public final KeyActionHandler actionCallbacks;
    /**
     * When non-null, announce passes its text here instead of sending an accessibility event. The
     * field starts null until setAnnouncementSink assigns it.
     */
    public Function1 announcementSink;
    public final LinearLayout messageList;
    /**
     * Holds the text of the latest assistant message passed to addMessage. It starts empty, and
     * user messages never change it.
     */
    public String lastAssistantText;
    /**
     * Starts GONE, and hideProgress returns it to GONE.
     */
    public final ProgressBar progressBar;
    public final EditText promptInput;
    /**
     * Panel-level share, copy and insert row, created with GONE so it takes no space.
     */
    public final LinearLayout actionRow;
    public final ScrollView scrollView;
    public final ColorScheme palette;
    /**
     * Receives every chip that addTemplateButton creates.
     */
    public final LinearLayout templateRow;

    public AiPanelView(ContextThemeWrapper context, ColorScheme palette, KeyActionHandler actionCallbacks) {
        super(context);
        // Throws NullPointerException for a null palette before any view is built.
        palette.getClass();
        this.palette = palette;
        this.actionCallbacks = actionCallbacks;
        this.lastAssistantText = "";
        setOrientation(LinearLayout.VERTICAL);
        int background = palette.keyboardBackground;
        setBackgroundColor(background);
        // Base padding unit p. The header, message list and action row use multiples of p, while
        // most other spacing uses fixed pixel values.
        int p = context.getResources().getDimensionPixelSize(R.dimen.ai_panel_message_padding);
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        // CENTER_VERTICAL lines up the title and close button within the row.
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        // The start edge gets double padding, so the title is inset further than the close button.
        headerRow.setPadding(p * 2, p, p, p);
        int functionBackground = palette.functionKeyBackground;
        headerRow.setBackgroundColor(functionBackground);
        TextView headerTitle = new TextView(context);
        headerTitle.setText(context.getString(R.string.ai_assistant_header));
        int textColor = palette.keyText;
        headerTitle.setTextColor(textColor);
        headerTitle.setTextSize(18.0f);
        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
        ImageButton closeBtn = new ImageButton(context);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setBackgroundColor(Color.TRANSPARENT);
        closeBtn.setColorFilter(textColor);
        closeBtn.setContentDescription("Yapay Zeka Panelini Kapat");
        // A minimum size of 120 px gives the small icon a large touch target.
        closeBtn.setMinimumWidth(120);
        closeBtn.setMinimumHeight(120);
        // Code 0 marks the close button. The voice, send and insert buttons reuse
        // ActionClickListener with codes 1, 2 and 3.
        ActionClickListener actionClickListener = new ActionClickListener(this, 0);
        closeBtn.setOnClickListener(actionClickListener);
        // Zero width with weight 1 lets the title take all the width the close button leaves.
        headerRow.addView(headerTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        headerRow.addView(closeBtn);
        addView(headerRow);
        ScrollView sv = new ScrollView(context);
        // Zero height with weight 1 lets the message area absorb whatever vertical space the fixed
        // rows leave.
        sv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Stretches the message list to the viewport height even when it holds only a few
        // messages.
        sv.setFillViewport(true);
        this.scrollView = sv;
        LinearLayout messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(p * 2, p * 2, p * 2, p * 2);
        this.messageList = messageList;
        this.scrollView.addView(this.messageList);
        addView(this.scrollView);
        ProgressBar pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner starts hidden and takes no space until shown; hideProgress sets it back.
        pb.setVisibility(View.GONE);
        this.progressBar = pb;
        LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pbParams.gravity = Gravity.CENTER_HORIZONTAL;
        pbParams.bottomMargin = 16;
        addView(this.progressBar, pbParams);
        HorizontalScrollView templates = new HorizontalScrollView(context);
        templates.setHorizontalScrollBarEnabled(false);
        templates.setPadding(16, 16, 16, 16);
        templates.setBackgroundColor(background);
        LinearLayout tr = new LinearLayout(context);
        tr.setOrientation(LinearLayout.HORIZONTAL);
        this.templateRow = tr;
        // templateRow must already be assigned here, because each call appends to it. The string
        // given to each call is handed to that chip's listener.
        addTemplateButton(R.string.ai_template_grammar, "GRAMMAR");
        addTemplateButton(R.string.ai_template_friendly, "FRIENDLY");
        addTemplateButton(R.string.ai_template_formal, "FORMAL");
        addTemplateButton(R.string.ai_template_idea, "IDEA");
        addTemplateButton(R.string.ai_template_story, "STORY");
        addTemplateButton(R.string.ai_template_translate, "TRANSLATE");
        templates.addView(this.templateRow);
        addView(templates);
        MaterialCardView inputCard = new MaterialCardView(context);
        int keyBackground = palette.keyBackground;
        inputCard.setCardBackgroundColor(keyBackground);
        inputCard.setRadius(24.0f);
        inputCard.setStrokeWidth(2);
        int secondaryText = palette.keyTextSecondary;
        // The card outline uses the secondary text color, matching the input's hint color.
        inputCard.setStrokeColor(ColorStateList.valueOf(secondaryText));
        ViewGroup.MarginLayoutParams margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        margins.setMargins(24, 8, 24, 24);
        inputCard.setLayoutParams(margins);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        // BOTTOM keeps the send button at the lower edge as the input grows toward its line
        // limit.
        inputRow.setGravity(Gravity.BOTTOM);
        inputRow.setPadding(24, 8, 8, 8);
        EditText editText = new EditText(context);
        editText.setHint(context.getString(R.string.ai_input_hint));
        editText.setContentDescription(context.getString(R.string.ai_input_hint));
        editText.setHintTextColor(secondaryText);
        editText.setTextColor(textColor);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(16.0f);
        // Caps the input at four visible lines, so longer prompts scroll inside the field.
        editText.setMaxLines(4);
        editText.setPadding(0, 16, 0, 16);
        editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        this.promptInput = editText;
        ImageButton voiceBtn = new ImageButton(context);
        voiceBtn.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceBtn.setBackgroundColor(Color.TRANSPARENT);
        voiceBtn.setColorFilter(textColor);
        voiceBtn.setContentDescription(context.getString(R.string.ai_voice_prompt_desc));
        voiceBtn.setMinimumWidth(144);
        voiceBtn.setMinimumHeight(144);
        voiceBtn.setOnClickListener(new ActionClickListener(this, 1));
        MaterialButton sendBtn = new MaterialButton(context);
        sendBtn.setText(R.string.keyboard_send);
        sendBtn.setTextColor(textColor);
        sendBtn.setBackgroundColor(keyBackground);
        sendBtn.setCornerRadius(32);
        sendBtn.setOnClickListener(new ActionClickListener(this, 2));
        // Weight 1 with zero width makes the input take all width left by the voice and send
        // buttons.
        inputRow.addView(this.promptInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        inputRow.addView(voiceBtn);
        LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This child's own CENTER_VERTICAL layout gravity takes the place of the row's BOTTOM
        // gravity for the send button.
        sendParams.gravity = Gravity.CENTER_VERTICAL;
        sendParams.setMarginStart(8);
        inputRow.addView(sendBtn, sendParams);
        inputCard.addView(inputRow);
        addView(inputCard);
        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        actionRow.setPadding(p * 2, p, p * 2, p);
        actionRow.setBackgroundColor(functionBackground);
        actionRow.setVisibility(View.GONE);
        this.actionRow = actionRow;
        String shareText = context.getString(R.string.ai_action_share);
        shareText.getClass();
        // Share and copy use ActionButtonListener codes 0 and 1, wrapped by createActionButton.
        // Insert is styled separately as a filled button.
        MaterialButton shareBtn = createActionButton(shareText, new ActionButtonListener(this, 0));
        String copyText = context.getString(R.string.ai_action_copy);
        copyText.getClass();
        MaterialButton copyBtn = createActionButton(copyText, new ActionButtonListener(this, 1));
        MaterialButton insertBtn = new MaterialButton(context);
        insertBtn.setText(context.getString(R.string.ai_action_insert));
        insertBtn.setTextColor(textColor);
        insertBtn.setBackgroundColor(keyBackground);
        insertBtn.setCornerRadius(32);
        insertBtn.setOnClickListener(new ActionClickListener(this, 3));
        this.actionRow.addView(shareBtn);
        LinearLayout.LayoutParams copyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copyParams.setMarginStart(16);
        this.actionRow.addView(copyBtn, copyParams);
        View spacer = new View(context);
        // A zero-size spacer with weight 1 pushes the insert button to the far end of the row.
        this.actionRow.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1.0f));
        this.actionRow.addView(insertBtn);
        addView(this.actionRow);
    }

    /**
     * Makes a transparent button with 12 sp text in the palette's key text color. Its click is
     * routed through ActionClickListener2 with code 0, which wraps clickAction.
     */
    public final MaterialButton createActionButton(String text, Function0 clickAction) {
        MaterialButton button = new MaterialButton(getContext());
        button.setText(text);
        button.setTextColor(this.palette.keyText);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(12.0f);
        button.setOnClickListener(new ActionClickListener2(0, clickAction));
        return button;
    }

    /**
     * Appends one card to messageList and then posts a follow-up action to the scroll view. User
     * cards use keyBackground and are inset at the start edge. Assistant cards use
     * functionKeyBackground and also get a polite live region, a delayed action on their body, and
     * their own share, copy and insert buttons.
     */
    public final void addMessage(String text, boolean fromUser) {
        // A null text throws NullPointerException before any view is created.
        text.getClass();
        MaterialCardView cardView = new MaterialCardView(getContext());
        cardView.setRadius(24.0f);
        cardView.setCardBackgroundColor(fromUser ? this.palette.keyBackground : this.palette.functionKeyBackground);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 16;
        // User bubbles are indented 64 px from the start edge, assistant bubbles 64 px from the end
        // edge.
        params.gravity = fromUser ? Gravity.END : Gravity.START;
        int endMargin = fromUser ? 0 : 64;
        params.setMarginEnd(endMargin);
        int startMargin = fromUser ? 64 : 0;
        params.setMarginStart(startMargin);
        cardView.setLayoutParams(params);
        LinearLayout bubbleContent = new LinearLayout(getContext());
        bubbleContent.setOrientation(LinearLayout.VERTICAL);
        bubbleContent.setPadding(24, 16, 24, 16);
        // The label is the localized role name followed by a colon.
        String label = StringUtil.concat(getContext().getString(fromUser ? R.string.ai_chat_user : R.string.ai_chat_assistant), ":");
        TextView tvLabel = new TextView(getContext());
        tvLabel.setText(label);
        int labelColor = fromUser ? this.palette.keyTextSecondary : this.palette.keyText;
        tvLabel.setTextColor(labelColor);
        tvLabel.setTextSize(12.0f);
        tvLabel.setTypeface(Typeface.DEFAULT_BOLD);
        tvLabel.setPadding(0, 0, 0, 4);
        // Marking each label as a heading gives screen readers one heading per message.
        AccessibilityUtils.setHeading(tvLabel, true);
        TextView tvBody = new TextView(getContext());
        // Turns a small Markdown subset (headings, bullets, bold, italics) into HTML.
        Pattern headingPattern = Pattern.compile("(?m)^### (.*)$");
        headingPattern.getClass();
        // Escaping first makes any '<' or '&' in the text display literally, while the tags added
        // by these steps are rendered. For example, "### Tips" becomes "<b>Tips</b><br/>".
        String body = headingPattern.matcher(TextUtils.htmlEncode(text)).replaceAll("<b>$1</b><br/>");
        body.getClass();
        Pattern bulletPattern = Pattern.compile("(?m)^- (.*)$");
        bulletPattern.getClass();
        // A line such as "- milk" becomes "• milk".
        String body2 = bulletPattern.matcher(body).replaceAll("• $1");
        body2.getClass();
        // Bold is replaced before italics. The other order would treat each "**" as an empty
        // italic pair, so "**a**" would become "<i></i>a<i></i>". The lazy match turns "**a** and
        // **b**" into two separate bold runs.
        Pattern boldPattern = Pattern.compile("\\*\\*(.*?)\\*\\*");
        boldPattern.getClass();
        String body3 = boldPattern.matcher(body2).replaceAll("<b>$1</b>");
        body3.getClass();
        Pattern italicPattern = Pattern.compile("\\*(.*?)\\*");
        italicPattern.getClass();
        // Single-star spans left after the bold pass become italics, so "*x*" becomes "<i>x</i>".
        String body4 = italicPattern.matcher(body3).replaceAll("<i>$1</i>");
        body4.getClass();
        // HTML collapses raw newlines, so each newline is converted to a line break tag before
        // parsing.
        String processedBody = TextReplacer.replace(body4, "\n", "<br/>");
        Spanned spanned = Html.fromHtml(processedBody, Html.FROM_HTML_MODE_COMPACT);
        spanned.getClass();
        tvBody.setText(spanned);
        tvBody.setTextColor(this.palette.keyText);
        tvBody.setTextSize(15.0f);
        tvBody.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (!fromUser) {
            // A polite live region reads changes without cutting off current speech.
            tvBody.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            // This action runs on tvBody 500 ms after the call, by which time the card has been
            // added to the list below.
            DeferredViewAction focusAction = new DeferredViewAction(1, tvBody);
            tvBody.postDelayed(focusAction, 500L);
        }
        bubbleContent.addView(tvLabel);
        bubbleContent.addView(tvBody);
        if (!fromUser) {
            LinearLayout actionRow = new LinearLayout(getContext());
            actionRow.setOrientation(LinearLayout.HORIZONTAL);
            actionRow.setGravity(Gravity.END);
            actionRow.setPadding(0, 16, 0, 0);
            String shareText = getContext().getString(R.string.ai_action_share);
            shareText.getClass();
            // The per-message buttons capture this message's own text rather than
            // lastAssistantText, so older cards act on their own content.
            MaterialButton shareBtn = createActionButton(shareText, new MessageActionListener(this, text, 0));
            String copyText = getContext().getString(R.string.ai_action_copy);
            copyText.getClass();
            MaterialButton copyBtn = createActionButton(copyText, new MessageActionListener(this, text, 1));
            MaterialButton insertBtn = new MaterialButton(getContext());
            insertBtn.setText(insertBtn.getContext().getString(R.string.ai_action_insert));
            insertBtn.setTextColor(this.palette.keyText);
            insertBtn.setBackgroundColor(this.palette.keyBackground);
            insertBtn.setCornerRadius(32);
            insertBtn.setTextSize(11.0f);
            // MessageClickListener code 0 carries the message text. Template chips use code 1 with
            // their action id instead.
            insertBtn.setOnClickListener(new MessageClickListener(this, text, 0));
            actionRow.addView(shareBtn);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.setMarginStart(8);
            actionRow.addView(copyBtn, params2);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMarginStart(8);
            actionRow.addView(insertBtn, params3);
            bubbleContent.addView(actionRow);
        }
        cardView.addView(bubbleContent);
        this.messageList.addView(cardView);
        if (!fromUser) {
            this.lastAssistantText = text;
        }
        // Posting to the scroll view's queue makes this action run only after this method returns,
        // when the new card is already in the list.
        DeferredViewAction scrollAction = new DeferredViewAction(0, this);
        this.scrollView.post(scrollAction);
    }

    /**
     * Adds a rounded chip with a 16 px end margin. Clicking it passes actionId, such as "GRAMMAR",
     * to MessageClickListener with code 1.
     */
    public final void addTemplateButton(int textRes, String actionId) {
        MaterialButton btn = new MaterialButton(getContext());
        btn.setText(btn.getContext().getString(textRes));
        btn.setTextColor(this.palette.keyText);
        btn.setBackgroundColor(this.palette.keyBackground);
        btn.setCornerRadius(32);
        btn.setTextSize(12.0f);
        btn.setMinimumHeight(120);
        btn.setOnClickListener(new MessageClickListener(this, actionId, 1));
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(16);
        this.templateRow.addView(btn, params);
    }

    /**
     * A set sink takes precedence over the system. Without a sink, an announcement event goes out
     * only when accessibility is enabled, so with no sink and accessibility off the text is
     * dropped. Null text throws first.
     */
    public final void announce(String text) {
        text.getClass();
        Function1 sink = this.announcementSink;
        if (sink != null) {
            sink.invoke(text);
            return;
        }
        // "accessibility" is the system service name for AccessibilityManager.
        Object service = getContext().getSystemService("accessibility");
        service.getClass();
        AccessibilityManager accessibilityManager = (AccessibilityManager) service;
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setPackageName(getContext().getPackageName());
            // The event is attributed to this app's package and to this class.
            event.setClassName(AiPanelView.class.getName());
            event.getText().add(text);
            // On API 33 and up, a Bundle with the SUPPRESS_OPTIONAL_SOUNDS extra set to false is
            // attached as parcelable data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("android.view.accessibility.extra.SUPPRESS_OPTIONAL_SOUNDS", false);
                event.setParcelableData(bundle);
            }
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public final Function1 getAnnouncementSink() {
        return this.announcementSink;
    }

    public final String getPromptText() {
        // toString drops any spans and returns plain text, which is empty when nothing has been
        // typed.
        return this.promptInput.getText().toString();
    }

    public final void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    public final void setAnnouncementSink(Function1 sink) {
        this.announcementSink = sink;
    }

    /**
     * Replaces the prompt and moves the cursor to the end, so "Hello" leaves the cursor at index
     * 5. Null text throws before the field changes.
     */
    public final void setPromptText(String text) {
        text.getClass();
        EditText input = this.promptInput;
        input.setText(text);
        input.setSelection(text.length());
    }
}
