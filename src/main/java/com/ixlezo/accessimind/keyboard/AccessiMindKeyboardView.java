package com.ixlezo.accessimind.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Input view of AccessiMindKeyboardService: a suggestion bar, the optional number row, the rows of
 * the active layout (or a symbol / emoji page) and a bottom row of function keys. Keys report to
 * the service through {@link KeyboardActionListener}; with a lift typing mode a key explored by
 * touch is typed when the finger is lifted from it.
 */
public class AccessiMindKeyboardView extends LinearLayout {

    /** What the keyboard asks of its service. */
    public interface KeyboardActionListener {
        void onCommitText(String text, boolean withSoftSpace);

        void onBackspace();

        void onEnter();

        void onVoiceInputRequested();

        void onOpenSettingsRequested();

        void onAiAssistantRequested();

        void onSwitchLayoutRequested();

        void onAnnounceKey(String rawSpokenText, boolean interrupt);

        void onKeyFeedback();
    }

    // Pages: letters of the active layout, the two symbol pages and the emoji page.
    private static final int PAGE_LETTERS = 0;
    private static final int PAGE_SYMBOLS_1 = 1;
    private static final int PAGE_SYMBOLS_2 = 2;
    private static final int PAGE_EMOJI = 3;

    private final KeyboardActionListener listener;
    private final LinearLayout suggestionBar;
    private final List<Button> letterKeys = new ArrayList<>();
    private KeyboardLayoutCatalog.LayoutDef activeLayout;
    private Button enterKey;
    private Button shiftKey;
    private String enterLabel = "Enter";
    // 0 = off, 1 = next letter only, 2 = caps lock
    private int shiftState = 0;
    private int page = PAGE_LETTERS;
    private Button hoveredKey;

    public AccessiMindKeyboardView(Context context, KeyboardActionListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        suggestionBar = new LinearLayout(context);
        suggestionBar.setOrientation(HORIZONTAL);
        refreshFromPrefs();
    }

    public KeyboardLayoutCatalog.LayoutDef getActiveLayout() {
        return activeLayout;
    }

    /** Re-reads layout, size, theme and row settings and rebuilds the keys. */
    public void refreshFromPrefs() {
        activeLayout = KeyboardLayoutCatalog.resolveLayout(KeyboardPrefs.getLayoutId(getContext()));
        rebuild();
    }

    public void setEnterActionLabel(String label) {
        enterLabel = label != null ? label : "Enter";
        if (enterKey != null) {
            enterKey.setText(enterLabel);
            enterKey.setContentDescription(enterLabel);
        }
    }

    public void setShiftState(int state) {
        shiftState = state;
        updateLetterCase();
    }

    /** Shows up to three suggestions for the word being typed; nothing when predictions are off. */
    public void updateSuggestions(String prefix) {
        suggestionBar.removeAllViews();
        if (!KeyboardPrefs.isPredictionsEnabled(getContext()) || prefix == null || prefix.isEmpty()) {
            return;
        }
        Locale locale = activeLayout != null ? activeLayout.locale : null;
        List<String> words = KeyboardLayoutCatalog.getSuggestions(prefix, locale, KeyboardPrefs.getUserDictionaryWords(getContext()));
        for (int i = 0; i < words.size() && i < 3; i++) {
            final String word = words.get(i);
            Button b = newKey(word, 1f);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onKeyFeedback();
                    listener.onCommitText(word, true);
                }
            });
            suggestionBar.addView(b);
        }
        // The reader speaks the suggestions when its "speak suggestions" setting is on.
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null && service.isUseInputMethodSpeakCandidate() && !words.isEmpty())
            AccessiMindAccessibilityService.speak(TextUtils.join(" ", words.subList(0, Math.min(3, words.size()))));
    }

    private void rebuild() {
        removeAllViews();
        letterKeys.clear();
        applyTheme();
        addView(suggestionBar);
        if (page == PAGE_LETTERS && KeyboardPrefs.isShowNumberRow(getContext())) {
            addCharRow(KeyboardLayoutCatalog.NUMBER_ROW, false);
        }
        String[][] rows;
        switch (page) {
            case PAGE_SYMBOLS_1:
                rows = KeyboardLayoutCatalog.SYMBOLS_PAGE_1;
                break;
            case PAGE_SYMBOLS_2:
                rows = KeyboardLayoutCatalog.SYMBOLS_PAGE_2;
                break;
            case PAGE_EMOJI:
                rows = KeyboardLayoutCatalog.EMOJI_PAGE;
                break;
            default:
                rows = activeLayout.rows;
                break;
        }
        for (String[] row : rows) {
            addCharRow(row, page == PAGE_LETTERS);
        }
        addFunctionRow();
        updateLetterCase();
    }

    private void addCharRow(String[] keys, boolean letters) {
        LinearLayout row = newRow();
        for (final String key : keys) {
            final Button b = newKey(key, 1f);
            b.setTag(key);
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    typeKey(String.valueOf(b.getText()));
                }
            });
            b.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press types the key's first alternate, as "c" gives "ç".
                    String alt = KeyboardLayoutCatalog.getPrimaryAlternate(key);
                    if (alt == null) {
                        return false;
                    }
                    typeKey(shiftState != 0 ? KeyboardLayoutCatalog.toUpperCaseForLocale(alt, activeLayout.locale) : alt);
                    return true;
                }
            });
            if (letters) {
                letterKeys.add(b);
            }
            row.addView(b);
        }
        addView(row);
    }

    private void addFunctionRow() {
        Context c = getContext();
        LinearLayout row = newRow();
        if (page == PAGE_LETTERS) {
            shiftKey = functionKey(row, "\u21E7", RHelper.trOrEn(c, "Büyük harf", "Shift"), 1f, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Off -> next letter -> caps lock -> off
                    shiftState = (shiftState + 1) % 3;
                    updateLetterCase();
                    listener.onAnnounceKey(shiftState == 0 ? RHelper.trOrEn(getContext(), "Büyük harf kapalı", "Shift off")
                            : shiftState == 1 ? RHelper.trOrEn(getContext(), "Büyük harf", "Shift on")
                            : RHelper.trOrEn(getContext(), "Büyük harf kilidi", "Caps lock"), true);
                }
            });
        } else {
            shiftKey = null;
        }
        String pageLabel = page == PAGE_LETTERS ? "?123" : page == PAGE_SYMBOLS_1 ? "=\\<" : page == PAGE_SYMBOLS_2 ? "\uD83D\uDE00" : "ABC";
        functionKey(row, pageLabel, RHelper.trOrEn(c, "Sayfa değiştir", "Switch page"), 1f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                page = (page + 1) % 4;
                rebuild();
                listener.onAnnounceKey(page == PAGE_LETTERS ? RHelper.trOrEn(getContext(), "Harfler", "Letters")
                        : page == PAGE_EMOJI ? RHelper.trOrEn(getContext(), "Emoji", "Emoji")
                        : RHelper.trOrEn(getContext(), "Semboller ", "Symbols ") + page, true);
            }
        });
        functionKey(row, "\uD83C\uDF10", RHelper.trOrEn(c, "Klavye düzeni", "Switch layout"), 1f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwitchLayoutRequested();
            }
        });
        functionKey(row, "\uD83C\uDF99", RHelper.trOrEn(c, "Sesli yazma", "Voice input"), 1f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVoiceInputRequested();
            }
        });
        functionKey(row, " ", RHelper.trOrEn(c, "Boşluk", "Space"), 3f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeyFeedback();
                listener.onCommitText(" ", false);
            }
        });
        functionKey(row, "AI", RHelper.trOrEn(c, "Yapay zeka düzeltme", "AI assistant"), 1f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAiAssistantRequested();
            }
        });
        functionKey(row, "\u2699", RHelper.trOrEn(c, "Klavye ayarları", "Keyboard settings"), 1f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenSettingsRequested();
            }
        });
        functionKey(row, "\u232B", RHelper.trOrEn(c, "Sil", "Delete"), 1.5f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeyFeedback();
                listener.onBackspace();
            }
        });
        enterKey = functionKey(row, enterLabel, enterLabel, 1.5f, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKeyFeedback();
                listener.onEnter();
            }
        });
        addView(row);
    }

    private Button functionKey(LinearLayout row, String label, String description, float weight, OnClickListener click) {
        Button b = newKey(label, weight);
        b.setContentDescription(description);
        b.setOnClickListener(click);
        row.addView(b);
        return b;
    }

    private void typeKey(String text) {
        listener.onKeyFeedback();
        listener.onCommitText(text, false);
        // A one-letter shift falls back to lower case after the letter; caps lock stays.
        if (shiftState == 1 && page == PAGE_LETTERS) {
            setShiftState(0);
        }
    }

    private void updateLetterCase() {
        Locale locale = activeLayout != null ? activeLayout.locale : null;
        for (Button b : letterKeys) {
            String key = (String) b.getTag();
            b.setText(shiftState != 0 ? KeyboardLayoutCatalog.toUpperCaseForLocale(key, locale) : key);
            b.setContentDescription(describeKey(String.valueOf(b.getText())));
        }
        if (shiftKey != null) {
            shiftKey.setSelected(shiftState != 0);
        }
    }

    /** The key's spoken name: the letter, "capital" when upper case, and the phonetic word. */
    private String describeKey(String key) {
        Context c = getContext();
        Locale locale = activeLayout != null ? activeLayout.locale : null;
        StringBuilder sb = new StringBuilder();
        if (shiftState != 0 && KeyboardPrefs.isAnnounceUppercase(c)
                && !key.equals(KeyboardLayoutCatalog.toLowerCaseForLocale(key, locale))) {
            sb.append(RHelper.trOrEn(c, "büyük ", "capital "));
        }
        sb.append(key);
        if (KeyboardPrefs.isPhoneticEnabled(c)) {
            String phonetic = KeyboardLayoutCatalog.getPhoneticWord(key, locale);
            if (phonetic != null) {
                sb.append(", ").append(phonetic);
            }
        }
        return sb.toString();
    }

    /**
     * Touch exploration: in the lift modes the key under the finger when it is lifted is typed
     * (all keys, or only the letter and number keys); in double-tap mode the screen reader's
     * activation clicks the key as usual.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        int mode = KeyboardPrefs.getTypingMode(getContext());
        if (mode != KeyboardPrefs.TYPING_MODE_DOUBLE_TAP) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_HOVER_MOVE:
                    hoveredKey = findKeyAt((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    Button key = findKeyAt((int) event.getRawX(), (int) event.getRawY());
                    if (key != null && key == hoveredKey
                            && (mode == KeyboardPrefs.TYPING_MODE_LIFT_ALL || key.getTag() != null)) {
                        key.performClick();
                    }
                    hoveredKey = null;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchHoverEvent(event);
    }

    private Button findKeyAt(int rawX, int rawY) {
        Rect r = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (!(row instanceof LinearLayout)) {
                continue;
            }
            LinearLayout keys = (LinearLayout) row;
            for (int j = 0; j < keys.getChildCount(); j++) {
                View k = keys.getChildAt(j);
                if (k instanceof Button && k.getGlobalVisibleRect(r) && r.contains(rawX, rawY)) {
                    return (Button) k;
                }
            }
        }
        return null;
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private Button newKey(String label, float weight) {
        Context c = getContext();
        Button b = new Button(c);
        b.setText(label);
        b.setAllCaps(false);
        b.setPadding(0, 0, 0, 0);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        String size = KeyboardPrefs.getKeyTextSize(c);
        float sp = "small".equalsIgnoreCase(size) ? 14f : "medium".equalsIgnoreCase(size) ? 20f
                : "large".equalsIgnoreCase(size) ? 24f : "xlarge".equalsIgnoreCase(size) ? 28f : 18f;
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        b.setTextColor(keyTextColor());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                52f * KeyboardPrefs.getKeyboardHeightPercent(c) / 100f, c.getResources().getDisplayMetrics());
        b.setLayoutParams(new LayoutParams(0, height, weight));
        return b;
    }

    private void applyTheme() {
        String theme = KeyboardPrefs.getTheme(getContext());
        if ("LIGHT".equalsIgnoreCase(theme)) {
            setBackgroundColor(Color.rgb(236, 239, 241));
        } else if ("HIGH_CONTRAST".equalsIgnoreCase(theme)) {
            setBackgroundColor(Color.BLACK);
        } else if ("WHITE_BLUE".equalsIgnoreCase(theme)) {
            setBackgroundColor(Color.rgb(13, 71, 161));
        } else {
            setBackgroundColor(Color.rgb(33, 33, 33));
        }
    }

    private int keyTextColor() {
        String theme = KeyboardPrefs.getTheme(getContext());
        if ("LIGHT".equalsIgnoreCase(theme)) {
            return Color.BLACK;
        }
        if ("HIGH_CONTRAST".equalsIgnoreCase(theme)) {
            return Color.YELLOW;
        }
        return Color.WHITE;
    }
}
