package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;

import com.ixlezo.accessimind.keyboard.KeyboardLayoutCatalog;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PhoneticLetterReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * The accessible keyboard of AccessimindIME, drawn as one view. Keys are laid out from the chosen
 * layout (LanguageLayouts), or from the symbol or emoji rows, with a shift row and a bottom row of
 * function keys. A tap (or a double tap through explore-by-touch, via the virtual view helper)
 * sends the key's code to the key press listener: a character, or a name such as "SPACE",
 * "BACKSPACE", "ENTER", "SHIFT", "SYMBOLS", "ABC", "EMOJI", "VOICE" or "ACTION_AI_PANEL".
 */
public final class KeyboardView extends View {
    public final KeyboardPrefs themeSource;
    public final KeyboardPrefs prefs;
    public final DeviceFeedbackHandler vibration;
    public final VirtualViewHelper accessibilityHelper;
    public final ShiftHelper gestureState = new ShiftHelper();
    public final ArrayList keys = new ArrayList();
    public final ArrayList popupOptions = new ArrayList();
    public final ArrayList popupOptionBounds = new ArrayList();
    public final int popupIdOffset = 1000;
    public final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorScheme theme;
    public Function1 announcementSink;
    public Function1 inputListener;
    public int inputType;
    public ShiftState autoCapMode = ShiftState.OFF;
    private ShiftState shiftState = ShiftState.OFF;
    public boolean isShiftLocked;
    public boolean shiftPending;
    public boolean symbolsMode;
    public boolean emojiMode;
    public boolean popupVisible;
    public int pressedIndex = -1;
    public int focusedVirtualViewId = Integer.MIN_VALUE;
    /** The language of the layout in use, for letter case. */
    public Locale locale = Locale.ROOT;
    /** Fires when a finger stays on the same key for the long-press timeout. */
    public final Runnable longPress = () -> {
        if (gestureState.tracking && pressedIndex >= 0 && pressedIndex == findKeyAt(gestureState.downX, gestureState.downY)) {
            gestureState.longPressed = true;
            onKeyLongPressed((KeyLabel) keys.get(pressedIndex));
        }
    };

    public KeyboardView(Context context, KeyboardPrefs themeSource, KeyboardPrefs prefs,
            DeviceFeedbackHandler vibration) {
        super(context);
        this.themeSource = themeSource;
        this.prefs = prefs;
        this.vibration = vibration;
        this.theme = themeSource.getTheme();
        this.accessibilityHelper = new ChipVirtualViewHelper(this, this, 1);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        setFocusable(true);
    }

    public final void setAnnouncementSink(Function1 sink) {
        this.announcementSink = sink;
    }

    public final void setOnKeyPressListener(Function1 listener) {
        this.inputListener = listener;
    }

    /** Caps lock is kept in isShiftLocked; shiftState holds ON or OFF for the next letter. */
    public final ShiftState getShiftState() {
        return isShiftLocked ? ShiftState.CAPS_LOCK : shiftState;
    }

    public final void setShiftState(ShiftState state) {
        isShiftLocked = state == ShiftState.CAPS_LOCK;
        shiftState = state == ShiftState.OFF ? ShiftState.OFF : ShiftState.ON;
        invalidate();
        accessibilityHelper.invalidateAll();
    }

    /** Re-reads the theme and the layout preferences and lays the keys out again. */
    public final void reloadTheme() {
        theme = themeSource.getTheme();
        if (autoCapMode == ShiftState.ON && shiftState == ShiftState.OFF && !isShiftLocked) {
            shiftState = ShiftState.ON;
        }
        rebuildKeys();
    }

    public final void reloadLayout() {
        rebuildKeys();
        requestLayout();
    }

    /** The rows of key codes for the current mode. */
    public final List<List<String>> rows() {
        ArrayList<List<String>> rows = new ArrayList<>();
        if (emojiMode) {
            for (String[] row : KeyboardLayoutCatalog.EMOJI_PAGE) {
                rows.add(Arrays.asList(row));
            }
        } else if (symbolsMode) {
            for (String[] row : KeyboardLayoutCatalog.SYMBOLS_PAGE_1) {
                rows.add(Arrays.asList(row));
            }
        } else {
            if (prefs.prefs.getBoolean("pref_show_number_row", true)) {
                rows.add(Arrays.asList(KeyboardLayoutCatalog.NUMBER_ROW));
            }
            KeyboardSubtype layout = LanguageLayouts.findLayoutEntry(prefs.getKeyboardLayout());
            ArrayList<List<String>> letters = new ArrayList<>();
            for (Object row : layout.rows) {
                if (!((List) row).isEmpty()) {
                    letters.add((List<String>) row);
                }
            }
            // Layouts whose rows the table does not hold in full come from the keyboard catalog.
            if (letters.size() < 3) {
                letters.clear();
                for (String[] row : KeyboardLayoutCatalog.resolveLayout(layout.id).rows) {
                    letters.add(Arrays.asList(row));
                }
            }
            rows.addAll(letters);
        }
        ArrayList<String> shiftRow = new ArrayList<>();
        if (!symbolsMode && !emojiMode) {
            shiftRow.add("SHIFT");
        }
        if (!rows.isEmpty() && rows.size() > 2) {
            shiftRow.addAll(rows.remove(rows.size() - 1));
        }
        shiftRow.add("BACKSPACE");
        rows.add(shiftRow);
        ArrayList<String> bottom = new ArrayList<>();
        bottom.add(symbolsMode || emojiMode ? "ABC" : "SYMBOLS");
        bottom.add(emojiMode ? "ABC" : "EMOJI");
        bottom.add("ACTION_AI_PANEL");
        bottom.add("SPACE");
        bottom.add("VOICE");
        bottom.add("ENTER");
        rows.add(bottom);
        return rows;
    }

    /** Lays the keys of rows() out over the view's current size. */
    public final void rebuildKeys() {
        keys.clear();
        locale = prefs.getLocale();
        List<List<String>> rows = rows();
        float width = getWidth();
        float rowHeight = rows.isEmpty() ? 0f : getHeight() / (float) rows.size();
        for (int r = 0; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            float keyWidth = row.isEmpty() ? 0f : width / row.size();
            for (int k = 0; k < row.size(); k++) {
                RectF bounds = new RectF(k * keyWidth, r * rowHeight, (k + 1) * keyWidth, (r + 1) * rowHeight);
                keys.add(new KeyLabel(row.get(k), bounds));
            }
        }
        accessibilityHelper.invalidateAll();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pref_keyboard_width narrows the keyboard to a percentage of the available width.
        int width = MeasureSpec.getSize(widthMeasureSpec)
                * prefs.prefs.getInt("pref_keyboard_width", 100) / 100;
        float density = getResources().getDisplayMetrics().density;
        int percent = prefs.prefs.getInt("pref_keyboard_height", 100);
        int height = (int) (rows().size() * 56 * density * percent / 100f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildKeys();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(theme.keyboardBackground);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(theme.keyText);
        String size = prefs.prefs.getString("pref_key_text_size", "normal");
        float textScale = "small".equals(size) ? 0.8f : "large".equals(size) ? 1.25f : 1f;
        for (int i = 0; i < keys.size(); i++) {
            KeyLabel key = (KeyLabel) keys.get(i);
            boolean function = isFunctionKey(key.label);
            keyPaint.setColor(i == pressedIndex ? theme.keyBackgroundPressed
                    : function ? theme.functionKeyBackground : theme.keyBackground);
            RectF r = new RectF(key.bounds);
            r.inset(2 * density, 3 * density);
            canvas.drawRoundRect(r, 6 * density, 6 * density, keyPaint);
            textPaint.setTextSize(Math.min(r.height() * 0.45f, 22 * density) * textScale);
            String text = displayText(key.label);
            canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /** The text drawn on a key: the character in the current case, or a short symbol. */
    public final String displayText(String label) {
        switch (label) {
            case "SPACE": return " ";
            case "BACKSPACE": return "⌫";
            case "ENTER": return "⏎";
            case "SHIFT": return isShiftLocked ? "⇪" : "⇧";
            case "SYMBOLS": return "?123";
            case "ABC": return "ABC";
            case "EMOJI": return "☺";
            case "VOICE": return "🎤";
            case "ACTION_AI_PANEL": return "AI";
            default:
                return getShiftState() == ShiftState.OFF
                        ? KeyboardLayoutCatalog.toLowerCaseForLocale(label, locale)
                        : KeyboardLayoutCatalog.toUpperCaseForLocale(label, locale);
        }
    }

    /**
     * The spoken name of a key (function keys named as on the old keyboard). With
     * pref_phonetic_letters on, a letter is followed by its phonetic word when the screen reader
     * provides one.
     */
    public static String getKeyDescription(KeyboardView view, String label) {
        Context context = view.getContext();
        switch (label) {
            case "SPACE": return context.getString(R.string.key_space);
            case "BACKSPACE": return context.getString(R.string.key_delete);
            case "ENTER": return "Enter";
            case "SHIFT":
                ShiftState state = view.getShiftState();
                return state == ShiftState.OFF ? RHelper.trOrEn(context, "Büyük harf kapalı", "Shift off")
                        : state == ShiftState.ON ? RHelper.trOrEn(context, "Büyük harf", "Shift on")
                        : RHelper.trOrEn(context, "Büyük harf kilidi", "Caps lock");
            case "SYMBOLS": return RHelper.trOrEn(context, "Semboller", "Symbols");
            case "ABC": return RHelper.trOrEn(context, "Harfler", "Letters");
            case "EMOJI": return RHelper.trOrEn(context, "Emoji", "Emoji");
            case "VOICE": return RHelper.trOrEn(context, "Sesli yazma", "Voice input");
            case "ACTION_AI_PANEL": return RHelper.trOrEn(context, "Yapay zeka", "AI assistant");
            default:
                String text = view.displayText(label);
                PhoneticLetterReader reader = PhoneticLetterReader.getInstance();
                if (reader != null && view.prefs.prefs.getBoolean("pref_phonetic_letters", true)
                        && text.codePointCount(0, text.length()) == 1 && Character.isLetter(text.codePointAt(0))) {
                    String phonetic = reader.getPhoneticLetter(text);
                    if (phonetic != null && !phonetic.equals(text)) {
                        return text + ", " + phonetic;
                    }
                }
                return text;
        }
    }

    /** Function keys carry a name such as "SPACE"; character keys carry their text. */
    public static boolean isFunctionKey(String label) {
        return label.length() > 1 && label.matches("[A-Z_]+");
    }

    /** Index of the key at a point, or -1. */
    public final int findKeyAt(float x, float y) {
        for (int i = 0; i < keys.size(); i++) {
            if (((KeyLabel) keys.get(i)).bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Explore by touch. When the finger lifts, the key last explored is typed if the typing
     * confirmation allows it: "2" any key, "1" (default) letters and digits only; "0" types on
     * double tap, through the accessibility click instead.
     */
    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT && !popupVisible) {
            int index = findKeyAt(event.getX(), event.getY());
            String mode = prefs.getTypingConfirmation();
            if (index >= 0 && !mode.equals("0")) {
                KeyLabel key = (KeyLabel) keys.get(index);
                boolean character = !isFunctionKey(key.label)
                        && Character.isLetterOrDigit(key.label.codePointAt(0));
                if (mode.equals("2") || character) {
                    onKeyClicked(key);
                }
            }
        }
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureState.downX = event.getX();
                gestureState.downY = event.getY();
                gestureState.downTime = event.getEventTime();
                gestureState.tracking = true;
                pressedIndex = findKeyAt(event.getX(), event.getY());
                removeCallbacks(longPress);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                pressedIndex = findKeyAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int index = findKeyAt(event.getX(), event.getY());
                boolean tracked = gestureState.tracking && !gestureState.longPressed;
                removeCallbacks(longPress);
                pressedIndex = -1;
                ShiftHelper.reset(gestureState);
                invalidate();
                if (tracked && index >= 0) {
                    onKeyClicked((KeyLabel) keys.get(index));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                pressedIndex = -1;
                ShiftHelper.reset(gestureState);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Sends a key: shift cycles off, on, caps lock; a letter typed under shift ends it. */
    public final void onKeyClicked(KeyLabel key) {
        String label = key.label;
        if (label.equals("SHIFT")) {
            ShiftState current = getShiftState();
            ShiftState next = current == ShiftState.OFF ? ShiftState.ON
                    : current == ShiftState.ON ? ShiftState.CAPS_LOCK : ShiftState.OFF;
            setShiftState(next);
            announce(getKeyDescription(this, label));
        }
        String code = isFunctionKey(label) ? label : displayText(label);
        if (inputListener != null) {
            inputListener.invoke(code);
        }
        if (!isFunctionKey(label) && !isShiftLocked && shiftState == ShiftState.ON) {
            shiftState = ShiftState.OFF;
            invalidate();
        }
    }

    /** Long press types the key's first alternate, as "c" gives "ç" (as on the old keyboard). */
    public final void onKeyLongPressed(KeyLabel key) {
        String alt = isFunctionKey(key.label) ? null : KeyboardLayoutCatalog.getPrimaryAlternate(key.label);
        if (alt == null) {
            return;
        }
        String code = getShiftState() == ShiftState.OFF ? alt : KeyboardLayoutCatalog.toUpperCaseForLocale(alt, locale);
        if (inputListener != null) {
            inputListener.invoke(code);
        }
    }

    public final void onKeyFocused(int virtualViewId) {
        if (virtualViewId >= 0 && virtualViewId < keys.size()) {
            pressedIndex = virtualViewId;
            invalidate();
        }
    }

    public final void onPopupClosed() {
        popupOptions.clear();
        popupOptionBounds.clear();
        accessibilityHelper.invalidateAll();
    }

    /** Speaks through the announcement sink, or as an accessibility announcement without one. */
    public final void announce(String text) {
        if (announcementSink != null) {
            announcementSink.invoke(text);
        } else {
            announceForAccessibility(text);
        }
    }

    /** Tells the user a result was copied to the clipboard. */
    public final void showClipboardChip(String text) {
        announce(getContext().getString(R.string.keyboard_copied));
    }

    public final void announceText(String text) {
        announce(text);
    }

    /** Speaks a deletion as "Delete: x", or just "Delete" when nothing was removed. */
    public final void announceDeleted(String text) {
        String delete = getContext().getString(R.string.key_delete);
        announce(text == null || text.isEmpty() ? delete : delete + ": " + text);
    }
}
