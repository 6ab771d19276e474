/*
 * Shows the text regions of an OCR result as positioned, focusable text views in a full-screen
 * overlay window, so a screen reader user can explore recognized text and tap what lies beneath
 * it. A typical flow is startOcr, which passes this view to the service as the OCR listener, then
 * onDone, handleResult, showItems to build the item views, and show to add the window. Tapping an
 * item dismisses the overlay and either hands the item to a registered listener or dispatches a
 * tap gesture at the item's centre. Toolbar buttons scroll, refresh, edit, close or toggle repeat
 * behaviour, and a long press splits an item into characters or grid cells. Every view is chained
 * into a navigation ring through setNext and setPrevious, and static fields track the showing
 * instance and the two toggle states across instances.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.CameraActivity;
import com.ixlezo.accessimind.OnScrolledListener;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityNodeFinder;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.node.DialogHelper;
import com.ixlezo.accessimindsdk.core.node.LinkedCheckBox;
import com.ixlezo.accessimindsdk.core.node.LinkedTextView;
import com.ixlezo.accessimindsdk.core.node.ShowOnceDialog;

public class VirtualScreen extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, OcrResult.OCRListener {

    /**
     * Set only after addView succeeds in show and cleared by dismiss and destroyInstance, so
     * isShowing reports whether an overlay window was added and not yet removed.
     */
    private static VirtualScreen mInstance;
    private final boolean mDimBackground;
    /**
     * In mode 0, items whose bottom edge lies above this height are not shown, since the toolbar
     * occupies that top band.
     */
    private int statusBarWindowHeight;
    /**
     * Replaced on every showItems call; the Edit button passes its text to the split edit dialog.
     * Each item's text is appended with a newline before the width check, so wide items without a
     * text size still appear here even though no view is shown for them.
     */
    private StringBuilder mListText = new StringBuilder();
    private AccessiMindAccessibilityService service;
    /**
     * Tail of the navigation chain; new item views are linked after it. It survives between
     * showItems calls, and a long press resets it to the view before the one being replaced so the
     * new views slot in at that point.
     */
    private LinkedView mLastItem;
    private OcrResult.OcrItem[] items;
    /**
     * Neighbours of the view removed by the last long press; when mNext is set, showItems links
     * the new views between these two instead of closing the ring.
     */
    private LinkedView mPrevious;
    private LinkedView mNext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private int statusBarHeight;
    private LinkedCheckBox mMultiClick;
    private LinkedCheckBox mContinuous;
    private VirtualScreenOnClickListener mClickListener;
    /**
     * Static so a newly built overlay starts with its toggles checked when the user enabled them
     * before; only dismissAndReset clears them.
     */
    private static boolean continuousEnabled;
    private static boolean multiClickEnabled;
    /**
     * Mode 0 shows the full toolbar and hides items under the status bar; any other mode shows
     * only close, plus edit when built from the camera. Mode 2 also turns long press into grid
     * segmentation and adds hover OCR for generic labels.
     */
    private int mode = 0;
    private boolean fromCamera;
    private LinkedTextView mClose;
    private AccessibilityNodeInfo mListNode;
    private LinkedTextView mEdit;

    /**
     * Built from the service: no dimming, so item text is drawn transparent and only the screen
     * reader exposes it.
     */
    public VirtualScreen(AccessiMindAccessibilityService service, int mode) {
        super(service);
        this.mode = mode;
        mDimBackground = false;
        buildLayout(service);
    }

    /**
     * Uses mode 0, with dimming read from a preference that defaults to true.
     */
    public VirtualScreen(Context context) {
        super(context);
        mDimBackground = PreferenceStore.getBooleanResource(context, R.string.use_virtual_screen_dim_background, true);
        buildLayout(context);
    }

    /**
     * Camera overlays always dim, use mode 1 and keep the edit button. Any tap on the background
     * or an item just closes them, and show adds them as an application window.
     */
    public VirtualScreen(CameraActivity activity) {
        super(activity);
        mDimBackground = true;
        fromCamera = true;
        mode = 1;
        buildLayout(activity);
    }

    /**
     * The static accessors read fields of the given instance for the inner listener classes.
     */
    public static LinkedCheckBox getMultiClickToggle(VirtualScreen virtualScreen) {
        return virtualScreen.mMultiClick;
    }

    public static LinkedCheckBox getContinuousToggle(VirtualScreen virtualScreen) {
        return virtualScreen.mContinuous;
    }

    public static AccessiMindAccessibilityService getService(VirtualScreen virtualScreen) {
        return virtualScreen.service;
    }

    public static AccessibilityNodeInfo getListNode(VirtualScreen virtualScreen) {
        return virtualScreen.mListNode;
    }

    public static StringBuilder getResultText(VirtualScreen virtualScreen) {
        return virtualScreen.mListText;
    }

    public static void setMultiClickEnabled(boolean enabled) {
        multiClickEnabled = enabled;
    }

    public static void setContinuousEnabled(boolean enabled) {
        continuousEnabled = enabled;
    }

    /**
     * Clears both toggle flags even when nothing is showing, so the next overlay opens with its
     * toggles unchecked.
     */
    public static void dismissAndReset() {
        if (mInstance != null) {
            mInstance.dismiss();
        }
        continuousEnabled = false;
        multiClickEnabled = false;
    }

    /**
     * Unlike dismissAndReset, this leaves the toggle flags as they are.
     */
    public static void destroyInstance() {
        if (mInstance != null) {
            mInstance.dismiss();
            mInstance = null;
        }
    }

    /**
     * getRealSize includes the system bars, so on a 1080 by 2400 display the window and the view's
     * minimum size both become 1080 by 2400. It needs mWindowManager and mParams, which
     * prepareWindowParams sets up first.
     */
    private void updateLayoutSize() {
        Point point = new Point();
        WindowManager windowManager2 = mWindowManager;
        windowManager2.getDefaultDisplay().getRealSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        WindowManager.LayoutParams params = mParams;
        params.width = screenWidth;
        params.height = screenHeight;
        setMinimumWidth(screenWidth);
        setMinimumHeight(screenHeight);
    }

    /**
     * Without a running service instance this returns at once, leaving the view with no toolbar
     * and no list node. The toolbar is one row as tall as the status bar and pinned to the top of
     * the screen.
     */
    private void buildLayout(Context context) {
        AccessiMindAccessibilityService instance = AccessiMindAccessibilityService.getInstance();
        service = instance;
        if (instance == null) {
            return;
        }
        // The scrollable list is looked up once, when the overlay is built; the scroll buttons act
        // on this node later.
        mListNode = instance.findListView(instance.getRootInActiveWindow());
        service.print("mListNode", mListNode);
        setFocusableInTouchMode(true);
        setOnClickListener(this);
        // Alpha 136 of 255 gives roughly 53 percent black over the screen.
        setBackgroundColor(mDimBackground ? Color.argb(136, 0, 0, 0) : Color.TRANSPARENT);
        ViewGroup linearLayout = new LinearLayout(context);
        mClose = new LinkedTextView(context);
        mClose.setText(" X ");
        mClose.setTextSize(18);
        mClose.setGravity(Gravity.CENTER);
        mClose.setContentDescription(context.getString(R.string.close));
        mClose.setOnClickListener(new ResetClickListener());
        LinkedTextView scrollUp = new LinkedTextView(context);
        scrollUp.setText(" ▲ ");
        scrollUp.setContentDescription(context.getString(R.string.command_to_previous_scroll));
        scrollUp.setTextSize(18);
        scrollUp.setGravity(Gravity.CENTER);
        scrollUp.setOnClickListener(new PrevScrollClickListener());
        LinkedTextView scrollDown = new LinkedTextView(context);
        scrollDown.setText(" ▼ ");
        scrollDown.setContentDescription(context.getString(R.string.command_to_next_scroll));
        scrollDown.setTextSize(18);
        scrollDown.setGravity(Gravity.CENTER);
        scrollDown.setOnClickListener(new NextScrollClickListener());
        LinkedTextView refresh = new LinkedTextView(context);
        refresh.setText(R.string.refresh);
        refresh.setTextSize(18);
        refresh.setGravity(Gravity.CENTER);
        refresh.setOnClickListener(new RefreshClickListener());
        mEdit = new LinkedTextView(context);
        mEdit.setText(R.string.edit);
        mEdit.setTextSize(18);
        mEdit.setGravity(Gravity.CENTER);
        mEdit.setOnClickListener(new EditClickListener());
        mMultiClick = new LinkedCheckBox(context);
        mMultiClick.setContentDescription(context.getString(R.string.multi_click));
        mMultiClick.setOnCheckedChangeListener(new MultiClickCheckListener());
        // Restores the previous toggle state; the check listener is attached first, so this also
        // writes the flag back.
        if (multiClickEnabled) {
            mMultiClick.setChecked(true);
        }
        mContinuous = new LinkedCheckBox(context);
        mContinuous.setContentDescription(context.getString(R.string.continuous_recognition));
        mContinuous.setOnCheckedChangeListener(new ContinuousCheckListener(context));
        if (continuousEnabled) {
            mContinuous.setChecked(true);
        }
        statusBarWindowHeight = service.getStatusBarWindowHeight();
        statusBarHeight = service.getStatusBarHeight();
        // Mode 0 gets both toggles, both scroll buttons and refresh; edit is added in mode 0 or
        // for the camera, and close is always added, as a square of status bar height.
        if (mode == 0) {
            linearLayout.addView(mMultiClick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
            linearLayout.addView(mContinuous, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
            linearLayout.addView(scrollUp, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
            linearLayout.addView(scrollDown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
            linearLayout.addView(refresh, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        }
        if (fromCamera || mode == 0) {
            linearLayout.addView(mEdit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        }
        linearLayout.addView(mClose, new FrameLayout.LayoutParams(statusBarHeight, statusBarHeight));
        addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // The toolbar chain is wired in full even when some of its views were not added in this
        // mode.
        mMultiClick.setNext(mContinuous);
        mContinuous.setPrevious(mMultiClick);
        mContinuous.setNext(scrollUp);
        scrollUp.setPrevious(mContinuous);
        scrollUp.setNext(scrollDown);
        scrollDown.setPrevious(scrollUp);
        scrollDown.setNext(refresh);
        refresh.setPrevious(scrollDown);
        refresh.setNext(mEdit);
        mEdit.setPrevious(refresh);
        mEdit.setNext(mClose);
        // Announced when the overlay is built, before any items are shown.
        service.speak(R.string.recognition_success);
    }

    /**
     * The parameters are created once per instance, but the size is refreshed on every call, so a
     * later show picks up the current display size. Clearing FLAG_NOT_FOCUSABLE lets the overlay
     * take focus, and the two layout flags let it cover the status bar area.
     */
    private void prepareWindowParams() {
        if (mParams == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            mParams = new WindowManager.LayoutParams();
            mParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            mParams.flags = mParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            mParams.format = PixelFormat.RGBA_8888;
            mParams.gravity = Gravity.LEFT | Gravity.TOP;
            mParams.setTitle(getContext().getString(R.string.command_virtual_screen));
        }
        updateLayoutSize();
    }

    public static boolean isShowing() {
        return mInstance != null;
    }

    private void handleResult(OcrResult result) {
        OcrResult.OcrItem[] items = result.getItems();
        showItems(items);
        show();
    }

    /**
     * Empty text or a generic view label such as the image, image button or button names counts as
     * having no real text; in mode 2 these items get hover OCR.
     */
    public boolean isIgnoredText(String text) {
        return TextUtils.isEmpty(text) || text.equals(service.getString(R.string.view_name_image_button)) ||
                text.equals(service.getString(R.string.view_name_image)) ||
                text.equals(service.getString(R.string.view_name_button));
    }

    public void dismiss() {
        mWindowManager.removeView(this);
        mInstance = null;
    }

    @Override
    public void onClick(View view) {
        if (fromCamera) {
            dismiss();
            return;
        }
        // Background taps carry no tag, so the item is null and the overlay only closes.
        OcrResult.OcrItem ocrItem = (OcrResult.OcrItem) view.getTag();
        if (mClickListener != null && ocrItem != null) {
            if (!mMultiClick.isChecked()) {
                dismiss();
            }
            mClickListener.onClick(this, ocrItem);
            return;
        }
        dismiss();
        if (ocrItem != null) {
            // The tap is posted 500 ms later, after the overlay is removed, so the gesture reaches
            // the app beneath rather than this window.
            AccessiMindAccessibilityService.getInstance().pauseTouchMode(1000L);
            AccessiMindAccessibilityService.getInstance().getHandler().postDelayed(new ItemClickRunnable(ocrItem), 500L);
        }
    }

    @Override
    public void onDone(OcrResult result) {
        handleResult(result);
    }

    @Override
    public void onError(String message) {
        AccessiMindAccessibilityService.getInstance().speak(R.string.message_recognition_error);
    }

    /**
     * Records the pressed view's neighbours first so any replacement views can be spliced in where
     * it was.
     */
    @Override
    public boolean onLongClick(View view) {
        LinkedTextView linkedTextView = (LinkedTextView) view;
        mPrevious = linkedTextView.getPrevious();
        mNext = linkedTextView.getNext();
        OcrResult.OcrItem ocrItem = (OcrResult.OcrItem) view.getTag();
        if (ocrItem != null) {
            if (mode == 2) {
                String[] items = {"1*2", "2*1", "2*2", "1*3", "3*1", "2*3", "3*2", "3*3"};
                AlertDialog alertDialog = new AlertDialog.Builder(service)
                        .setTitle(R.string.select_segmentation_mode)
                        .setItems(items, new SegmentChoiceListener(view, items, ocrItem))
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                DialogHelper.showAlertDialog(alertDialog);
                return true;
            }
            // Empty text is left alone, which also avoids dividing by a zero length below.
            if (TextUtils.isEmpty(ocrItem.text)) {
                return true;
            }
            removeView(view);
            // Split the item into one view per character, spread over its widened bounds
            String ocrItemText = ocrItem.text;
            // The width plus the height is shared out per character, and the first starts half a
            // height to the left. For x 100, width 300, height 40 and text "abc", each slot is 113
            // wide at x 80, 193 and 306, spanning 80 to 419.
            int charWidth = (ocrItem.height + ocrItem.width) / ocrItemText.length();
            OcrResult.OcrItem[] items2 = new OcrResult.OcrItem[ocrItemText.length()];
            int j = 0;
            while (j < ocrItemText.length()) {
                OcrResult.OcrItem ocrItem2 = new OcrResult.OcrItem(ocrItem);
                ocrItem2.x = ocrItem.x - ocrItem.height / 2 + j * charWidth;
                ocrItem2.width = charWidth;
                ocrItem2.text = String.valueOf(ocrItemText.charAt(j));
                items2[j] = ocrItem2;
                j++;
            }
            // The new character views attach after mPrevious, and since mNext is set, showItems
            // links the last of them back to mNext.
            mLastItem = mPrevious;
            showItems(items2);
            if (mPrevious != null) {
                // mPrevious now has the first character view as its next, so next() is called on
                // it from here.
                mPrevious.next();
            }
        }
        return true;
    }

    public void startOcr(AccessiMindAccessibilityService service) {
        service.ocrScreen(this);
    }

    /**
     * Item views are appended to those already present; nothing is removed here, so earlier items
     * stay unless a long press removed them. Returns this so calls can be chained.
     */
    public VirtualScreen showItems(OcrResult.OcrItem[] ocrItemArr) {
        mListText = new StringBuilder();
        // With dimming and more than 100 items, the backdrop lightens to alpha 68 and item text
        // becomes semi-transparent, so crowded results do not become a solid dark block.
        boolean manyItems = ocrItemArr.length > 100 && mDimBackground;
        if (manyItems) {
            setBackgroundColor(Color.argb(68, 0, 0, 0));
        }
        items = ocrItemArr;
        LinkedTextView firstItem = null;
        // Ids start at 0x7f000000 and count up once per item that passes the mode filter,
        // including items later skipped for width.
        int id = 0x7f000000;
        for (OcrResult.OcrItem ocrItem : ocrItemArr) {
            // Example: with a status bar window height of 80, an item at y 30 with height 40 ends
            // at 70 and is skipped in mode 0; in other modes nothing is filtered here.
            if (mode != 0 || ocrItem.y + ocrItem.height >= statusBarWindowHeight) {
                LinkedTextView itemView = new LinkedTextView(getContext());
                itemView.setTag(ocrItem);
                itemView.setId(id);
                itemView.setAccessibilityTraversalBefore(id);
                itemView.setAccessibilityTraversalAfter(id + 2);
                id++;
                mListText.append(ocrItem.text).append("\n");
                itemView.setText(ocrItem.text);
                if (mode == 2 && isIgnoredText(ocrItem.text)) {
                    itemView.setOnHoverListener(new HoverListener(itemView, ocrItem));
                }
                // A size of 0 marks an item without a text size: if it is wider than half the
                // service width no view is added, otherwise it gets a faint alpha 34 background.
                if (ocrItem.size == 0) {
                    // Wide items without a text size are not shown
                    if (ocrItem.width > service.getWidth() / 2) {
                        continue;
                    }
                    itemView.setBackgroundColor(Color.argb(34, 0, 0, 0));
                } else if (manyItems && mDimBackground) {
                    itemView.setTextColor(Color.argb(136, 255, 255, 255));
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Without dimming, the text colour 0x00FFFFFF has zero alpha, so items are
                    // invisible but still carry text for the screen reader.
                    itemView.setTextColor(mDimBackground ? Color.WHITE : 0x00FFFFFF);
                    itemView.setBackgroundColor(mDimBackground ? Color.argb(238, 0, 0, 0) : Color.TRANSPARENT);
                }
                if (mLastItem != null) {
                    mLastItem.setNext(itemView);
                    itemView.setPrevious(mLastItem);
                }
                if (firstItem == null) {
                    firstItem = itemView;
                }
                itemView.setWidth(ocrItem.width);
                itemView.setHeight(ocrItem.height);
                itemView.setX(ocrItem.x);
                itemView.setY(ocrItem.y);
                // The size is taken in pixels, so a size of 0 gives text of size 0.
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ocrItem.size);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                // addViewInLayout skips the relayout request for each item; index -1 appends the
                // view after the existing children.
                addViewInLayout(itemView, -1, new FrameLayout.LayoutParams(ocrItem.width, ocrItem.height));
                mLastItem = itemView;
            }
        }
        // After a long-press replacement the new views only need splicing between the saved
        // neighbours, so the ring is left as it was.
        if (mNext != null) {
            if (mLastItem != null) {
                mLastItem.setNext(mNext);
            }
            mNext.setPrevious(mLastItem);
            return this;
        }
        // Close the navigation ring. The last item leads to edit (camera), close (modes other
        // than 0) or multi-click (mode 0), and close leads back to the first item.
        if (firstItem != null && mLastItem != null) {
            if (fromCamera) {
                mLastItem.setNext(mEdit);
                mEdit.setPrevious(mLastItem);
            } else if (mode != 0) {
                mLastItem.setNext(mClose);
                mClose.setPrevious(mLastItem);
            } else {
                // This branch only runs in mode 0, so the multi-click toggle is what gets picked
                // here.
                LinkedView linkedView = mode == 0 ? mMultiClick : mContinuous;
                mLastItem.setNext(linkedView);
                linkedView.setPrevious(mLastItem);
            }
            firstItem.setPrevious(mClose);
            mClose.setNext(firstItem);
        }
        return this;
    }

    /**
     * Edge gestures are switched off before the window is added. Any exception from adding the
     * window is printed and mInstance stays unset.
     */
    public void show() {
        service.setEdgeGesture(false);
        try {
            prepareWindowParams();
            if (!fromCamera) {
                mWindowManager.addView(this, mParams);
                mInstance = this;
                return;
            }
            // Camera overlays switch to an application window type; mParams is reused, so this
            // type persists for later shows of the same instance.
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mWindowManager.addView(this, mParams);
            mInstance = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVirtualScreenOnClickListener(VirtualScreenOnClickListener virtualScreenOnClickListener) {
        mClickListener = virtualScreenOnClickListener;
    }

    /**
     * Closing through the X button also clears both toggle flags, unlike a plain dismiss.
     */
    public class ResetClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            VirtualScreen.dismissAndReset();
        }
    }

    /**
     * The overlay closes first so the scroll or swipe reaches the app. If the list node can scroll
     * backward, an accessibility scroll is used; otherwise a one-second swipe runs from 20 to 80
     * percent of the height down the middle, and the overlay is requested again after 1500 ms,
     * once the 1000 ms gesture has ended.
     */
    public class PrevScrollClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            VirtualScreen.this.dismiss();
            if (AccessibilityNodeFinder.canScrollBackward(VirtualScreen.getListNode(VirtualScreen.this))) {
                VirtualScreen.getService(VirtualScreen.this).scrollBackward(VirtualScreen.getListNode(VirtualScreen.this), new ScrollBackCallback());
            } else {
                VirtualScreen.getService(VirtualScreen.this).swipe(0.5d, 0.2d, 0.5d, 0.8d, 1000);
                VirtualScreen.getService(VirtualScreen.this).getHandler().postDelayed(new ShowAfterSwipeRunnable(), 1500L);
            }
        }

        public class ScrollBackCallback implements OnScrolledListener {
            @Override
            public boolean onScrolled(AccessibilityNodeInfo accessibilityNodeInfo) {
                // Waits one second after the scroll before asking the service to show a new
                // overlay.
                VirtualScreen.getService(VirtualScreen.this).getHandler().postDelayed(new ShowAfterScrollRunnable(), 1000L);
                return true;
            }

            public class ShowAfterScrollRunnable implements Runnable {
                @Override
                public void run() {
                    VirtualScreen.getService(VirtualScreen.this).showVirtualScreen();
                }
            }
        }

        public class ShowAfterSwipeRunnable implements Runnable {
            @Override
            public void run() {
                VirtualScreen.getService(VirtualScreen.this).showVirtualScreen();
            }
        }
    }

    /**
     * Mirror of the previous-scroll button: scrolls forward when the list allows it, otherwise
     * swipes upward from 80 to 20 percent of the height.
     */
    public class NextScrollClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            VirtualScreen.this.dismiss();
            if (AccessibilityNodeFinder.canScrollForward(VirtualScreen.getListNode(VirtualScreen.this))) {
                VirtualScreen.getService(VirtualScreen.this).scrollForward(VirtualScreen.getListNode(VirtualScreen.this), new ScrollForwardCallback());
            } else {
                VirtualScreen.getService(VirtualScreen.this).swipe(0.5d, 0.8d, 0.5d, 0.2d, 1000);
                VirtualScreen.getService(VirtualScreen.this).getHandler().postDelayed(new ShowAfterSwipeRunnable(), 1500L);
            }
        }

        public class ScrollForwardCallback implements OnScrolledListener {
            @Override
            public boolean onScrolled(AccessibilityNodeInfo accessibilityNodeInfo) {
                VirtualScreen.getService(VirtualScreen.this).getHandler().postDelayed(new ShowAfterScrollRunnable(), 1000L);
                return true;
            }

            public class ShowAfterScrollRunnable implements Runnable {
                @Override
                public void run() {
                    VirtualScreen.getService(VirtualScreen.this).showVirtualScreen();
                }
            }
        }

        public class ShowAfterSwipeRunnable implements Runnable {
            @Override
            public void run() {
                VirtualScreen.getService(VirtualScreen.this).showVirtualScreen();
            }
        }
    }

    /**
     * Closes the overlay and asks the service to show one again after one second.
     */
    public class RefreshClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            VirtualScreen.this.dismiss();
            VirtualScreen.getService(VirtualScreen.this).getHandler().postDelayed(new ShowAfterRefreshRunnable(), 1000L);
        }

        public class ShowAfterRefreshRunnable implements Runnable {
            @Override
            public void run() {
                VirtualScreen.getService(VirtualScreen.this).showVirtualScreen();
            }
        }
    }

    public class EditClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // dismissAndReset does not clear mListText, so the recognized text is still readable
            // on the next line.
            VirtualScreen.dismissAndReset();
            new SplitEditDialog(VirtualScreen.getService(VirtualScreen.this), VirtualScreen.getResultText(VirtualScreen.this).toString()).show2();
        }
    }

    public class MultiClickCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            VirtualScreen.setMultiClickEnabled(isChecked);
        }
    }

    public class ContinuousCheckListener implements CompoundButton.OnCheckedChangeListener {
        final Context context;

        public ContinuousCheckListener(Context context) {
            this.context = context;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                // The explanatory message for continuous recognition is shown only on the first
                // enable, keyed by this name.
                ShowOnceDialog.showOnce(context, "continuous_recognition", VirtualScreen.this.getContext().getString(R.string.msg_continuous_recognition));
            }
            VirtualScreen.setContinuousEnabled(isChecked);
        }
    }

    /**
     * When registered, item taps are handed to this callback instead of a tap gesture being
     * dispatched at the item.
     */
    public interface VirtualScreenOnClickListener {

        void onClick(VirtualScreen virtualScreen, OcrResult.OcrItem ocrItem);

    }

    /**
     * Taps the centre of the item: x 100, width 200, y 500 and height 40 give a tap at (200, 520).
     * With multi-click checked, the same overlay is shown again a second later; with continuous
     * checked, the service is told to show overlays on its own.
     */
    public class ItemClickRunnable implements Runnable {
        final OcrResult.OcrItem item;

        public ItemClickRunnable(OcrResult.OcrItem ocrItem) {
            this.item = ocrItem;
        }

        @Override
        public void run() {
            AccessiMindAccessibilityService.getInstance().click(this.item.x + (this.item.width / 2), this.item.y + (this.item.height / 2));
            if (getMultiClickToggle(VirtualScreen.this).isChecked()) {
                setMultiClickEnabled(true);
                AccessiMindAccessibilityService.getInstance().getHandler().postDelayed(new ResumeAfterClickRunnable(), 1000L);
            }
            if (getContinuousToggle(VirtualScreen.this).isChecked()) {
                setContinuousEnabled(true);
                AccessiMindAccessibilityService.getInstance().setAutoShowVirtualScreen();
            }
        }

        public class ResumeAfterClickRunnable implements Runnable {
            @Override
            public void run() {
                VirtualScreen.this.show();
            }
        }
    }

    /**
     * Replaces a mode 2 item with a grid of labelled cells that the user can tap one by one.
     */
    public class SegmentChoiceListener implements DialogInterface.OnClickListener {
        final View anchorView;
        final String[] segmentLabels;
        final OcrResult.OcrItem item;

        public SegmentChoiceListener(View anchorView, String[] segments, OcrResult.OcrItem item) {
            this.anchorView = anchorView;
            this.segmentLabels = segments;
            this.item = item;
        }

        @Override
        public void onClick(DialogInterface dialog, int choice) {
            VirtualScreen.this.removeView(anchorView);
            // Labels have the form "<columns>*<rows>"
            String mode = segmentLabels[choice];
            // Only one digit is read for the columns, and the rows are read from index 2 onward.
            int columns = Integer.parseInt(mode.substring(0, 1));
            int rows = Integer.parseInt(mode.substring(2));
            // Example: choice "2*3" on a 300 by 90 item at (100, 200) gives cells of 150 by 30,
            // labelled "1/1" at (100, 200), "1/2" at (100, 230) and so on, each with text size 15.
            int segmentWidth = item.width / columns;
            int segmentHeight = item.height / rows;
            OcrResult.OcrItem[] segmentItems = new OcrResult.OcrItem[columns * rows];
            int index = 0;
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    segmentItems[index++] = new OcrResult.OcrItem((i + 1) + "/" + (j + 1), item.x + (i * segmentWidth), item.y + j * segmentHeight, segmentWidth, segmentHeight, segmentHeight / 2);
                }
            }
            // The cells attach after the long-pressed view's predecessor, and mNext, still set
            // from the long press, receives the last cell.
            mLastItem = mPrevious;
            VirtualScreen.this.showItems(segmentItems);
        }
    }

    /**
     * On the first hover over a generic-label item, only the item's rectangle is recognized; a
     * real result replaces the text and removes the listener so the region is not read again.
     */
    public class HoverListener implements OnHoverListener {
        final LinkedTextView hoveredView;
        final OcrResult.OcrItem item;

        public HoverListener(LinkedTextView hoveredView, OcrResult.OcrItem item) {
            this.hoveredView = hoveredView;
            this.item = item;
        }

        @Override
        public boolean onHover(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // If the text was already replaced, the listener removes itself and does nothing
                // more.
                if (!isIgnoredText(this.hoveredView.getText().toString())) {
                    this.hoveredView.setOnHoverListener(null);
                    return false;
                }
                Rect rect = new Rect(this.item.x, this.item.y, this.item.x + this.item.width, this.item.y + this.item.height);
                VirtualScreen.getService(VirtualScreen.this).ocr3(rect, new OcrHoverCallback());
            }
            return false;
        }

        public class OcrHoverCallback implements OcrResult.OCRListener {
            @Override
            public void onDone(OcrResult ocrResult) {
                // An empty result keeps the listener in place, so the next hover tries again.
                if (TextUtils.isEmpty(ocrResult.getString())) {
                    return;
                }
                HoverListener.this.hoveredView.setText(ocrResult.getString());
                HoverListener.this.hoveredView.setOnHoverListener(null);
            }

            @Override
            public void onError(String message) {
            }
        }
    }
}
