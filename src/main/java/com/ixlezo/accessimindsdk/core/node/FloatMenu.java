/*
 * Shows a floating, draggable strip of command buttons as an accessibility overlay window. show()
 * removes any earlier window, clears the children, rebuilds the strip from the profile's item list
 * and adds the view with the shared layoutParams; hide() removes it. DragButton writes new x/y
 * into those same layoutParams while dragging, pushes them through the WindowManager, and saves
 * them so the next buildMenu can restore the position. Tapping an item sends its tag to the
 * accessibility service's execute; tapping the drag button toggles the item row through
 * ExpandToggleListener.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

public class FloatMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Shared with DragButton through getWindowParams; buildMenu sets gravity and position, and
     * drag moves change it in place before updateViewLayout.
     */
    private final WindowManager.LayoutParams layoutParams;
    private boolean shown;
    private final WindowManager windowManager;

    /**
     * A new instance is made in each buildMenu with that build's row and drag button, so it
     * toggles the current row.
     */
    public class ExpandToggleListener implements View.OnClickListener {
        final LinearLayout menuLayout;
        final DragButton toggleButton;

        public ExpandToggleListener(LinearLayout linearLayout, DragButton dragButton) {
            this.menuLayout = linearLayout;
            this.toggleButton = dragButton;
        }

        @Override
        public void onClick(View view) {
            int visibility = this.menuLayout.getVisibility();
            // A tap hides the items and shows "+", or shows them again and shows "X".
            if (visibility == View.VISIBLE) {
                this.menuLayout.setVisibility(View.GONE);
                this.toggleButton.setText("+");
                this.toggleButton.setContentDescription(FloatMenu.this.getContext().getString(R.string.expand));
            } else {
                this.menuLayout.setVisibility(View.VISIBLE);
                this.toggleButton.setText("X");
                this.toggleButton.setContentDescription(FloatMenu.this.getContext().getString(R.string.fold));
            }
        }
    }

    public class DragButton extends TextView {
        /**
         * Screen position at the last ACTION_DOWN, used both for the 50 px tap test and as the
         * base of drag deltas.
         */
        private int downRawX = 0;
        private int downRawY = 0;
        private int rawX;
        private int rawY;
        /**
         * rawX minus the in-view x at ACTION_DOWN, i.e. the button's own left/top on screen; each
         * move adds the finger's travel to it.
         */
        private int touchOffsetX = 0;
        private int touchOffsetY = 0;
        /**
         * Top of the visible display frame, re-read on every event and subtracted so y is measured
         * from that top.
         */
        private int windowTop = 0;

        public DragButton(Context context) {
            super(context);
        }

        // Drags the floating menu; a short touch counts as a click, a drag end saves the position.
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            try {
                Rect rect = new Rect();
                getWindowVisibleDisplayFrame(rect);
                this.windowTop = rect.top;
                this.rawY = (int) motionEvent.getRawY();
                this.rawX = (int) motionEvent.getRawX();
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    this.touchOffsetY = this.rawY - ((int) motionEvent.getY());
                    this.touchOffsetX = this.rawX - ((int) motionEvent.getX());
                    this.downRawY = this.rawY;
                    this.downRawX = this.rawX;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Movement under 50 px on both axes counts as a tap, and performClick runs
                    // ExpandToggleListener; otherwise the final window x/y are saved for buildMenu
                    // to restore.
                    if (Math.abs(this.downRawX - this.rawX) < 50 && Math.abs(this.downRawY - this.rawY) < 50) {
                        performClick();
                    } else {
                        PreferenceStore.putResourcePref(getContext(), R.string.float_menu_x, FloatMenu.getWindowParams(FloatMenu.this).x);
                        PreferenceStore.putResourcePref(getContext(), R.string.float_menu_y, FloatMenu.getWindowParams(FloatMenu.this).y);
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // TOP|LEFT makes x/y absolute offsets. The initial layout may be
                    // TOP|CENTER_HORIZONTAL, where x is relative to the centre.
                    FloatMenu.getWindowParams(FloatMenu.this).gravity = Gravity.TOP | Gravity.LEFT;
                    // Example: down at raw (300, 500) with local (10, 8) gives offsets (290, 492);
                    // a move to raw (350, 520) sets x = 50 + 290 = 340 and y = 20 + 492 -
                    // windowTop + 3.
                    FloatMenu.getWindowParams(FloatMenu.this).x = (this.rawX - this.downRawX) + this.touchOffsetX;
                    FloatMenu.getWindowParams(FloatMenu.this).y = ((this.rawY - this.downRawY) + this.touchOffsetY) - this.windowTop;
                    FloatMenu.getWindowParams(FloatMenu.this).y += 3;
                    FloatMenu.getWindowManager(FloatMenu.this).updateViewLayout(FloatMenu.this, FloatMenu.getWindowParams(FloatMenu.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every event is consumed so the drag gets the whole gesture; clicks come only from
            // the explicit performClick.
            return true;
        }
    }

    /**
     * Only the window parameters are set here; children are added later when show() calls
     * buildMenu.
     */
    public FloatMenu(Context context) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService("window");
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed at 20 dp, the same size buildMenu gives the drag button.
        this.layoutParams.height = dpToPx(context, 20);
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        setGravity(Gravity.CENTER);
    }

    /**
     * Static accessors used by DragButton to reach the shared window manager and parameters.
     */
    public static WindowManager getWindowManager(FloatMenu floatMenu) {
        return floatMenu.windowManager;
    }

    public static WindowManager.LayoutParams getWindowParams(FloatMenu floatMenu) {
        return floatMenu.layoutParams;
    }

    private static int dpToPx(Context context, int dp) {
        // For example, 20 dp at density 2.0 gives 40 px; fractions are truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Appends children, so it must follow removeAllViews as in show(); otherwise a second drag
     * button and row would be added.
     */
    private void buildMenu(Context context) {
        String[] items;
        String[] defaultItems = new String[]{context.getString(R.string.main_menu)};
        SharedPreferences profilePrefs = PreferenceStore.getProfilePrefs(context);
        // Items are one '|'-separated string; for "a|b/c" the row shows "a" and "c" with tags "a"
        // and "b/c".
        String savedItems = profilePrefs.getString(context.getString(R.string.float_menu_items), "");
        if (TextUtils.isEmpty(savedItems)) {
            items = defaultItems;
        } else {
            items = savedItems.split("\\|");
        }
        // split drops trailing empty strings, so a saved "|" yields an empty array and the default
        // single item is used.
        if (items.length == 0) {
            items = defaultItems;
        }
        // 16 dp in pixels, the text size of the button and every item; the variable is reused
        // below to hold the saved x.
        int dpToPx = dpToPx(context, 16);
        DragButton dragButton = new DragButton(context);
        dragButton.setGravity(Gravity.CENTER);
        LinearLayout linearLayout = new LinearLayout(context);
        dragButton.setText("X");
        dragButton.setContentDescription(getContext().getString(R.string.fold));
        dragButton.setPadding(8, 0, 8, 0);
        dragButton.setWidth(dpToPx(context, 20));
        dragButton.setHeight(dpToPx(context, 20));
        dragButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dpToPx);
        dragButton.setOnClickListener(new ExpandToggleListener(linearLayout, dragButton));
        addView(dragButton);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        addView(horizontalScrollView);
        for (String item : items) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) dpToPx);
            // The tag keeps the full entry, prefix included, and is what onClick passes to
            // execute.
            textView.setTag(item);
            // Items may be "group/label"; only the label part is shown
            int indexOf = item.indexOf("/");
            // indexOf > 0 keeps a leading slash: "/x" is shown as "/x".
            if (indexOf > 0) {
                item = item.substring(indexOf + 1);
            }
            textView.setText(item);
            textView.setPadding(4, 0, 4, 0);
            textView.setOnClickListener(this);
            linearLayout.addView(textView);
        }
        horizontalScrollView.addView(linearLayout);
        // ARGB 0x88888888 is a half-transparent grey.
        setBackgroundColor(-2004318072);
        this.layoutParams.format = PixelFormat.RGBA_8888;
        this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // -1 when no position was saved, which fails the test below.
        dpToPx = profilePrefs.getInt(context.getString(R.string.float_menu_x), -1);
        int savedY = profilePrefs.getInt(context.getString(R.string.float_menu_y), -1);
        int width = AccessiMindAccessibilityService.getInstance().getWidth();
        int height = AccessiMindAccessibilityService.getInstance().getHeight();
        // Restore the saved position only if it lies on screen
        if (dpToPx > 0 && savedY > 0 && dpToPx < width && savedY < height) {
            this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.layoutParams.x = dpToPx;
            this.layoutParams.y = savedY;
        }
    }

    /**
     * Matches the upper-cased, trimmed Build.BRAND by substring in this order: HUAWEI gives 2,
     * OPPO 1, VIVO 3, anything else 0, logging only on a match.
     */
    public static int getDeviceBrand() {
        String brand = Build.BRAND.trim().toUpperCase();
        if (brand.contains("HUAWEI")) {
            Log.d("device brand", "HUAWEI");
            return 2;
        }
        if (brand.contains("OPPO")) {
            Log.d("device brand", "OPPO");
            return 1;
        }
        if (!brand.contains("VIVO")) {
            return 0;
        }
        Log.d("device brand", "VIVO");
        return 3;
    }

    /**
     * Returns the constant 80 on every device.
     */
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    /**
     * When the view is not attached, removeView throws; the exception is printed and shown stays
     * as it was, which lets show() call this first.
     */
    public void hide() {
        try {
            this.windowManager.removeView(this);
            this.shown = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only item views reach here, since the drag button has its own listener; nothing happens when
     * the service instance is null.
     */
    @Override
    public void onClick(View view) {
        AccessiMindAccessibilityService instance = AccessiMindAccessibilityService.getInstance();
        if (instance != null) {
            instance.execute(view.getTag().toString(), instance.getFocusView());
        }
    }

    /**
     * Order matters: hide detaches any earlier window, removeAllViews clears old children,
     * buildMenu rebuilds them and resets gravity and position, then addView attaches; calling
     * again reloads items and saved position.
     */
    public void show() {
        try {
            hide();
            removeAllViews();
            buildMenu(getContext());
            this.windowManager.addView(this, this.layoutParams);
            this.shown = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
