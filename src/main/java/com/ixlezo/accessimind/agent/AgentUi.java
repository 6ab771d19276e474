/*
 * Builds the agent-mode dialogs for step confirmation, task prompt and result, and shows them.
 * Each factory resolves a context with resolveDialogContext and fills a cardContainer with a
 * wizardHeader and its own widgets. It then adds an OnShowListener that calls styleDialogWindow,
 * since the AlertDialog buttons exist only after the dialog is shown. Button and cancel listeners
 * send the user's choice back through ConfirmCallback or StartCallback. The factories return
 * dialogs that are not yet shown; showOverlayDialog shows one and sets the accessibility overlay
 * window type when the dialog's context is the service.
 */
package com.ixlezo.accessimind.agent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;

import unnamed.TextFieldHelper;

/**
 * Builds and presents the dialogs used by agent mode.
 */
public final class AgentUi {

    /** Callback for the per-step confirmation dialog. */
    public interface ConfirmCallback {
        /** Invoked with the user's approve/skip decision. */
        void onDecision(boolean approved);
    }

    /** Callback for the initial prompt dialog. */
    public interface StartCallback {
        /**
         * @param text            The user's task.
         * @param askBeforeAction Whether each step should be confirmed first.
         */
        void onStart(@NonNull String text, boolean askBeforeAction, boolean canUseScreenshots);

        /**
         * Called instead of onStart when the user picks the voice route, so no typed text is
         * passed; it gets the same two checkbox values.
         */
        void onVoiceStart(boolean askBeforeAction, boolean canUseScreenshots);
    }

    private AgentUi() {
        // Utility class; not instantiable.
    }

    /**
     * Confirmation dialog for a single agent step. Cancel or back reports a
     * rejection; only "Uygula" approves the step.
     */
    @NonNull
    public static AlertDialog createConfirmDialog(@NonNull Context context,
                                                  @NonNull AgentAction action,
                                                  int step,
                                                  int total,
                                                  @NonNull ConfirmCallback callback) {
        // Every view below is built with this resolved context, so while the service runs the
        // dialog's context is the service, and showOverlayDialog checks for exactly that.
        Context dialogContext = resolveDialogContext(context);
        LinearLayout container = cardContainer(dialogContext);
        container.addView(wizardHeader(dialogContext,
                RHelper.trOrEn(dialogContext, "Ajan Onayı", "Agent Confirmation"),
                RHelper.trOrEn(dialogContext, "Adım ", "Step ") + step + " / " + total));

        TextView messageView = new TextView(dialogContext);
        // The step prompt is appended directly to the action's own message, with a blank line in
        // between.
        messageView.setText(action.message
                + RHelper.trOrEn(dialogContext, "\n\nBu adım uygulansın mı?", "\n\nExecute this step?"));
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        messageView.setPadding(0, dp(dialogContext, 8), 0, dp(dialogContext, 4));
        container.addView(messageView);

        // Three exits all reach the callback: the positive button reports true, while the negative
        // button and a cancel (back key or outside touch) report false.
        final AlertDialog dialog = new AlertDialog.Builder(dialogContext)
                .setView(container)
                .setPositiveButton(RHelper.trOrEn(dialogContext, "Uygula", "Execute"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                if (callback != null) {
                                    callback.onDecision(true);
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                if (callback != null) {
                                    callback.onDecision(false);
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onDecision(false);
                        }
                    }
                })
                .create();

        // Styling is deferred to show time because getButton returns null before the dialog is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                styleDialogWindow(dialog, dialogContext);
            }
        });
        return dialog;
    }

    /**
     * Initial dialog asking for the natural-language task, the per-step
     * confirmation preference, and the screenshot preference.
     */
    @NonNull
    public static AlertDialog createPromptDialog(@NonNull Context context,
                                                 @Nullable String prefilled,
                                                 boolean askBeforeAction,
                                                 boolean canUseScreenshots,
                                                 @NonNull StartCallback callback) {
        // Uses the same card and header layout as the confirmation dialog, but gives more room to
        // input.
        Context dialogContext = resolveDialogContext(context);
        LinearLayout container = cardContainer(dialogContext);
        container.addView(wizardHeader(dialogContext,
                RHelper.trOrEn(dialogContext, "Ajan Modu", "Agent Mode"),
                RHelper.trOrEn(dialogContext,
                        "Uygulamaları açabilir, ekranda arama yapabilir ve adımları canlı olarak yönetebilir.",
                        "Can open apps, search the screen, and manage steps live.")));

        final EditText input = new EditText(dialogContext);
        input.setHint(RHelper.trOrEn(dialogContext,
                "Örn: WhatsApp'ta Ahmet'e merhaba yaz",
                "E.g., Send hello to John on WhatsApp"));
        // Multi-line input between two and four visible lines lets a longer task be typed without
        // the field taking over the dialog.
        input.setSingleLine(false);
        input.setMinLines(2);
        input.setMaxLines(4);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.parseColor("#B9B2D8"));
        input.setBackground(surface(dialogContext, "#252238", "#5E4FA2", 16));
        input.setPadding(dp(dialogContext, 14), dp(dialogContext, 12), dp(dialogContext, 14), dp(dialogContext, 12));
        // Prefilled text is inserted only when non-empty, and the cursor is placed after its last
        // character so the user can keep typing.
        if (!TextUtils.isEmpty(prefilled)) {
            input.setText(prefilled);
            input.setSelection(prefilled.length());
        }
        container.addView(input);

        // This in-card button and the dialog's neutral button start the same voice flow, so either
        // one can be used.
        Button voiceButton = new Button(dialogContext);
        voiceButton.setText(RHelper.trOrEn(dialogContext,
                "🎤 Sesle Sor (Google Ses Tanıma)",
                "🎤 Ask by Voice (Google Speech Recognition)"));
        voiceButton.setContentDescription(RHelper.trOrEn(dialogContext,
                "Sesle Sor, Google Ses Tanıma ile ajan görevi söyle",
                "Ask by Voice, speak an agent task using Google Speech Recognition"));
        voiceButton.setAllCaps(false);
        voiceButton.setTextColor(Color.WHITE);
        voiceButton.setBackground(surface(dialogContext, "#1D4ED8", "#60A5FA", 14));
        voiceButton.setPadding(dp(dialogContext, 14), dp(dialogContext, 10), dp(dialogContext, 14), dp(dialogContext, 10));
        // Margins separate the voice button from the text field above and the checkbox below;
        // MATCH_PARENT stretches it across the card.
        LinearLayout.LayoutParams voicePadding = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        voicePadding.topMargin = dp(dialogContext, 10);
        voicePadding.bottomMargin = dp(dialogContext, 6);
        container.addView(voiceButton, voicePadding);

        final CheckBox confirmCheck = new CheckBox(dialogContext);
        confirmCheck.setText(RHelper.trOrEn(dialogContext,
                "Her adımı uygulamadan önce bana sor",
                "Ask me before executing each step"));
        confirmCheck.setTextColor(Color.parseColor("#F3EFFC"));
        // Both checkboxes start from the caller's current preferences, and their state is read
        // only when a button is pressed.
        confirmCheck.setChecked(askBeforeAction);
        container.addView(confirmCheck);

        final CheckBox screenshotCheck = new CheckBox(dialogContext);
        screenshotCheck.setText(RHelper.trOrEn(dialogContext,
                "Gerekirse ekran görüntüsü kullan",
                "Use screenshots if needed"));
        screenshotCheck.setTextColor(Color.parseColor("#F3EFFC"));
        screenshotCheck.setChecked(canUseScreenshots);
        container.addView(screenshotCheck);

        final AlertDialog dialog = new AlertDialog.Builder(dialogContext)
                .setView(container)
                .setPositiveButton(RHelper.trOrEn(dialogContext, "Başlat", "Start"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                if (callback != null) {
                                    callback.onStart(TextFieldHelper.textOf(input),
                                            confirmCheck.isChecked(),
                                            screenshotCheck.isChecked());
                                }
                            }
                        })
                .setNeutralButton(RHelper.trOrEn(dialogContext, "Sesle Sor", "Ask by Voice"), null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The listener is attached after create() because it has to dismiss the dialog object
        // built above.
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback closes the prompt before onVoiceStart begins the
                // voice flow.
                dialog.dismiss();
                if (callback != null) {
                    callback.onVoiceStart(confirmCheck.isChecked(), screenshotCheck.isChecked());
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                styleDialogWindow(dialog, dialogContext);
                // The neutral button was created with a null listener and exists only once the
                // dialog is shown, so its real handler is attached here.
                View neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                if (neutral != null) {
                    // Setting the button view's own click listener replaces AlertDialog's default
                    // handling, which would otherwise dismiss automatically; dismiss is therefore
                    // called explicitly below.
                    neutral.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onVoiceStart(confirmCheck.isChecked(), screenshotCheck.isChecked());
                            }
                        }
                    });
                }
            }
        });
        return dialog;
    }

    /**
     * Dialog showing a title and a message with a single OK button.
     */
    @NonNull
    public static AlertDialog createResultDialog(@NonNull Context context,
                                                 @NonNull String title,
                                                 @NonNull String message) {
        // The caller's title and message go straight into the header, so the message appears in
        // the smaller description style.
        Context dialogContext = resolveDialogContext(context);
        LinearLayout container = cardContainer(dialogContext);
        container.addView(wizardHeader(dialogContext, title, message));

        // A null OK listener keeps the default AlertDialog behaviour: the button only dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(dialogContext)
                .setView(container)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                styleDialogWindow(dialog, dialogContext);
            }
        });
        return dialog;
    }

    /**
     * Shared card background for all three dialogs: vertical stacking, 20dp padding on top and
     * sides, a smaller 12dp at the bottom above the buttons.
     */
    private static LinearLayout cardContainer(@NonNull Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int side = dp(context, 20);
        container.setPadding(side, side, side, dp(context, 12));
        container.setBackground(surface(context, "#191726", "#6E5BC2", 24));
        return container;
    }

    /**
     * Prefers the running accessibility service as the dialog context and
     * falls back to the given context otherwise.
     */
    @NonNull
    private static Context resolveDialogContext(@NonNull Context context) {
        // getInstance returns null when the service is not running; the caller's context is used
        // in that case.
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        return service != null ? service : context;
    }

    /**
     * Shows the dialog, using the accessibility overlay window type when it
     * belongs to the accessibility service. If showing fails, it retries once
     * with the overlay type; a second failure is ignored.
     */
    public static void showOverlayDialog(@Nullable AlertDialog dialog) {
        // A null dialog is ignored so callers can pass a factory result or a field without
        // checking it first.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The overlay type is set before show() and only when the dialog's context is the service,
        // as set up by resolveDialogContext.
        if (window != null && dialog.getContext() instanceof AccessiMindAccessibilityService) {
            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        try {
            dialog.show();
        } catch (RuntimeException exception) {
            // After a failed first show, the overlay type is forced whatever the dialog's context,
            // and the show is tried once more.
            if (window != null) {
                try {
                    window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                    dialog.show();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /**
     * Null buttons are skipped because AlertDialog returns null for any button the builder did not
     * define, such as the neutral button in the confirmation and result dialogs.
     */
    private static void styleButton(@Nullable Button button,
                                    @NonNull String fillColor,
                                    @NonNull String textColor,
                                    @NonNull Context context) {
        if (button == null) {
            return;
        }
        button.setAllCaps(false);
        button.setTextColor(Color.parseColor(textColor));
        // The fill color is also used as the stroke, so buttons get no visible border, unlike the
        // text field and card.
        button.setBackground(surface(context, fillColor, fillColor, 14));
        button.setPadding(dp(context, 14), dp(context, 8), dp(context, 14), dp(context, 8));
    }

    /**
     * Must run after the dialog is shown; before that, the getButton calls return null and only
     * the window background would change.
     */
    public static void styleDialogWindow(@NonNull AlertDialog dialog, @NonNull Context context) {
        Window window = dialog.getWindow();
        if (window != null) {
            // The window background repeats the cardContainer drawable, so the window area around
            // the custom view matches the card.
            window.setBackgroundDrawable(surface(context, "#191726", "#6E5BC2", 24));
        }
        // Positive, neutral and negative buttons get fills that drop in prominence in that order.
        styleButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "#7B61FF", "#FFFFFF", context);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), "#35304F", "#F2ECFF", context);
        styleButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), "#29253D", "#CFC7EC", context);
    }

    /**
     * Builds a rounded rectangle with a 1dp border; the radius is given in dp and converted with
     * dp before use.
     */
    private static GradientDrawable surface(@NonNull Context context,
                                            @NonNull String fillColor,
                                            @NonNull String strokeColor,
                                            int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fillColor));
        drawable.setCornerRadius(dp(context, radiusDp));
        drawable.setStroke(dp(context, 1), Color.parseColor(strokeColor));
        return drawable;
    }

    private static View wizardHeader(@NonNull Context context,
                                     @NonNull String title,
                                     @NonNull String description) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, 0, 0, dp(context, 14));

        ImageView icon = new ImageView(context);
        // Looks the icon up by name at runtime; getIdentifier returns 0 when no such drawable
        // exists.
        int iconResId = context.getResources().getIdentifier("agent_wizard", "drawable", context.getPackageName());
        // With no icon found, the ImageView stays empty but still keeps its 68dp square, so the
        // header layout does not shift.
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        }
        // The icon is decorative, so accessibility services skip it and read only the title and
        // description.
        icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 68), dp(context, 68));
        iconParams.rightMargin = dp(context, 14);
        header.addView(icon, iconParams);

        LinearLayout textStack = new LinearLayout(context);
        textStack.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textStack.addView(titleView);

        TextView descriptionView = new TextView(context);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.parseColor("#D6CFF2"));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textStack.addView(descriptionView);
        header.addView(textStack);
        return header;
    }

    private static int dp(@NonNull Context context, int value) {
        // Converts dp to pixels using the screen density and rounds to the nearest pixel; at
        // density 2.75, dp(14) gives 38.5 which rounds to 39 and dp(20) gives 55.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
