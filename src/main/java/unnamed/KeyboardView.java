package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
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

    public KeyboardView(Context context, KeyboardPrefs themeSource, KeyboardPrefs prefs,
            DeviceFeedbackHandler vibration) {
        super(context);
        this.themeSource = themeSource;
        this.prefs = prefs;
        this.vibration = vibration;
        this.theme = themeSource.getTheme();
        this.accessibilityHelper = new ChipVirtualViewHelper(this, this, 1);
        setAccessibilityDelegate(null);
        androidx.core.view.ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
        setFocusable(true);
    }

    public final void setAnnouncementSink(Function1 sink) {
        this.announcementSink = sink;
    }

    public final void setOnKeyPressListener(Function1 listener) {
        this.inputListener = listener;
    }

    public final ShiftState getShiftState() {
        return shiftState;
    }

    public final void setShiftState(ShiftState state) {
        shiftState = state;
        isShiftLocked = state == ShiftState.CAPS_LOCK;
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
            rows.add((List<String>) LanguageLayouts.toCodePointLists("😀😂😍😊😉😢😡👍👎🙏").get(0));
        } else if (symbolsMode) {
            for (Object row : LanguageLayouts.toCodePointLists("1234567890", "@#€%&-+()/", "*\"':;!?")) {
                rows.add((List<String>) row);
            }
        } else {
            if (prefs.prefs.getBoolean("pref_show_number_row", false)) {
                rows.add((List<String>) LanguageLayouts.toCodePointLists("1234567890").get(0));
            }
            for (Object row : LanguageLayouts.findLayoutEntry(prefs.getKeyboardLayout()).rows) {
                if (!((List) row).isEmpty()) {
                    rows.add((List<String>) row);
                }
            }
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
        int width = MeasureSpec.getSize(widthMeasureSpec);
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
        for (int i = 0; i < keys.size(); i++) {
            KeyLabel key = (KeyLabel) keys.get(i);
            boolean function = key.label.length() > 1 && key.label.codePointCount(0, key.label.length()) > 1;
            keyPaint.setColor(i == pressedIndex ? theme.keyBackgroundPressed
                    : function ? theme.functionKeyBackground : theme.keyBackground);
            RectF r = new RectF(key.bounds);
            r.inset(2 * density, 3 * density);
            canvas.drawRoundRect(r, 6 * density, 6 * density, keyPaint);
            textPaint.setTextSize(Math.min(r.height() * 0.45f, 22 * density));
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
            case "SHIFT": return shiftState == ShiftState.CAPS_LOCK ? "⇪" : "⇧";
            case "SYMBOLS": return "?123";
            case "ABC": return "ABC";
            case "EMOJI": return "☺";
            case "VOICE": return "🎤";
            case "ACTION_AI_PANEL": return "AI";
            default: return shiftState == ShiftState.OFF ? label.toLowerCase(Locale.ROOT) : label.toUpperCase(Locale.ROOT);
        }
    }

    /** The spoken name of a key. */
    public static String getKeyDescription(KeyboardView view, String label) {
        Context context = view.getContext();
        switch (label) {
            case "SPACE": return context.getString(R.string.key_space);
            case "BACKSPACE": return context.getString(R.string.key_delete);
            default: return view.displayText(label);
        }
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

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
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
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                pressedIndex = findKeyAt(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int index = findKeyAt(event.getX(), event.getY());
                boolean tracked = gestureState.tracking;
                pressedIndex = -1;
                ShiftHelper.reset(gestureState);
                invalidate();
                if (tracked && index >= 0) {
                    onKeyClicked((KeyLabel) keys.get(index));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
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
            ShiftState next = shiftState == ShiftState.OFF ? ShiftState.ON
                    : shiftState == ShiftState.ON ? ShiftState.CAPS_LOCK : ShiftState.OFF;
            setShiftState(next);
            announce(getKeyDescription(this, label));
        }
        String code = label.codePointCount(0, label.length()) == 1 ? displayText(label) : label;
        if (inputListener != null) {
            inputListener.invoke(code);
        }
        if (!label.equals("SHIFT") && code.length() <= 2 && shiftState == ShiftState.ON) {
            shiftState = ShiftState.OFF;
            invalidate();
        }
    }

    public final void onKeyLongPressed(KeyLabel key) {
        onKeyClicked(key);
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
