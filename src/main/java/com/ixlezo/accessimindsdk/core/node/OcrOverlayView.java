/*
 * Shows a semi-transparent, screen-wide accessibility overlay window filled with labelled boxes,
 * each standing for one screen spot. Tapping a box hides the overlay, taps the real screen at that
 * spot's centre, and shows the overlay again. The boxes come from one of two sources. The first is
 * a built-in 3×4 number-pad grid, measured from the bounds of a keyboard node. The second, used
 * when that node is missing and a user is logged in, is a cloud layout file parsed by
 * OcrParseCallback. The static activeInstance holds whichever overlay is currently added, so
 * dismissActive can remove it from anywhere.
 */
package com.ixlezo.accessimindsdk.core.node;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.ai.OcrResult;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.Iterator;
import java.util.Locale;

import unnamed.TextFieldHelper;

public class OcrOverlayView extends FrameLayout implements View.OnClickListener {
    /**
     * Set only after a successful addView in showOverlay, and cleared in removeFromWindow.
     */
    private static OcrOverlayView activeInstance;
    private final AccessiMindAccessibilityService service;   //服务
    private final FrameLayout itemContainer;    //布局控件
    private final TextView titleView; //标题
    private final String extDir; //插件目录
    private WindowManager windowManager;  //窗口管理器
    private WindowManager.LayoutParams layoutParams;  //窗口布局参数
    private OcrResult.OcrItem[] items;
    private LinkedTextView lastItemView;
    /**
     * One eighth of the service width, used as the item container's downward shift; for example, a
     * width of 1080 gives 135.
     */
    private final int topOffset;
    /**
     * When true, setOcrItems keeps item coordinates as given and skips scaling them from the
     * 1080-wide base. The keypad grid sets it; cloud layouts clear it.
     */
    private boolean bUserFixedLayout;

    public OcrOverlayView(AccessiMindAccessibilityService service) {
        super(service);
        this.service = service;
        extDir = service.getLuaExtDir("键盘");
        TextView textView;
        ImageView imageView;
        this.setFocusableInTouchMode(true);
        this.setBackgroundColor(0x88000000);

        textView = new TextView(service);
        textView.setText(RHelper.getString(null, "l10n_ui_215dda0b1215"));
        this.titleView = new TextView(service);
        this.addView(this.titleView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        imageView = new ImageView(service);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageView.setContentDescription(service.getString(R.string.close));
        imageView.setOnClickListener(this);
        this.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        this.itemContainer = new FrameLayout(service);
        // The title and close button sit at the top, so shifting the container down by topOffset
        // keeps the items from covering them.
        this.topOffset = this.service.getWidth() / 8;
        this.itemContainer.setY(topOffset);
        this.addView(this.itemContainer,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
    }

    public static TextView getTitleView(OcrOverlayView ocrOverlayView) {
        return ocrOverlayView.titleView;
    }

    public static void resetFixedScale(OcrOverlayView ocrOverlayView) {
        ocrOverlayView.bUserFixedLayout = false;
    }

    /*
    * 取消显示此布局
    */
    public static void dismissActive() {
        OcrOverlayView ocrOverlayView = OcrOverlayView.activeInstance;
        if (ocrOverlayView != null) {
            ocrOverlayView.removeFromWindow();
        }
    }

    /*
    * 调整窗口宽度到屏幕宽度
    */
    private void fitToScreenWidth() {
        Point point = new Point();
        this.windowManager.getDefaultDisplay().getRealSize(point);
        WindowManager.LayoutParams layoutParams = this.layoutParams;
        layoutParams.width = point.x;
        layoutParams.height = -2;
        setMinimumWidth(point.x);
    }

    /**
     * 准备布局参数
     */
    private void prepareLayoutParams() {
        WindowManager.LayoutParams layoutParams;
        // Window manager and parameters are created once and reused on every later show. The
        // screen width is still re-read on each call.
        if (this.layoutParams == null) {
            this.windowManager = (WindowManager) getContext().getSystemService("window");
            this.layoutParams = new WindowManager.LayoutParams();
            layoutParams = this.layoutParams;
            layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        fitToScreenWidth();
    }

    /**
     * 删除布局
     */
    public void removeFromWindow() {
        // Needs windowManager, which exists only after showOverlay has run prepareLayoutParams at
        // least once.
        this.windowManager.removeView(this);
        OcrOverlayView.activeInstance = null;
    }

    public void showKeypadOverlay(String label) {
        // 查找“收起键盘”节点以确定键盘区域，找不到时从云端加载布局
        AccessibilityNodeInfo keyboard = this.service.findAccessibilityNodeInfo("收起键盘");
        this.service.print("loadCloud", this.service.getHeight());
        this.service.print("loadCloud", this.service.getDisplayHeight());
        // With no keyboard node, nothing is shown here unless a user name exists. In that case the
        // cloud layout is fetched, and OcrParseCallback shows the overlay when the reply arrives.
        if (keyboard == null) {
            if (TextUtils.isEmpty(AccessiMindSdkApplication.getInstance().getUserName(""))) {
                Toast.makeText(this.service, R.string.no_login, Toast.LENGTH_SHORT).show();
            } else {
                AmCloudSyncClient.readCloudFile(Locale.getDefault().getLanguage(), "vkey", label, new OcrParseCallback(label));
                return;
            }
            return;
        }
        Rect bounds = TextFieldHelper.getBounds(keyboard);
        Rect rect = TextFieldHelper.getBounds(this.service.getRootInActiveWindow());
        // Looks for the first system window whose top lies below half the service height. Windows
        // in the upper half are skipped. If that window's root has children, the usable area's
        // bottom is raised to that window's top.
        Iterator<AccessibilityWindowInfo> it = this.service.getWindows().iterator();
        while (it.hasNext()) {
            AccessibilityWindowInfo window = it.next();
            if (window != null && window.getType() == AccessibilityWindowInfo.TYPE_SYSTEM) {
                Rect windowBounds = new Rect();
                window.getBoundsInScreen(windowBounds);
                if (windowBounds.top <= this.service.getHeight() / 2) {
                    continue;
                } else {
                    this.service.print("loadCloud", window);
                    AccessibilityNodeInfo root = window.getRoot();
                    this.service.print("loadCloud", root == null ? 0 : root.getChildCount());
                    if (root != null && root.getChildCount() > 0) {
                        rect.bottom = windowBounds.top;
                    }
                    break;
                }
            }
        }
        // Splits the space between the keyboard node's bottom and the area's bottom into four rows
        // and three columns. For example, bottoms of 2000 and 1200 with a right edge of 1080 give
        // rows 200 high and columns 360 wide.
        int rowHeight = (rect.bottom - bounds.bottom) / 4;
        int columnWidth = rect.right / 3;
        this.service.print("loadCloud", bounds);
        this.service.print("loadCloud", rect);

        String[][] labels = new String[][]{new String[]{"1", "2", "3"}, new String[]{"4", "5", "6"}, new String[]{"7", "8", "9"}, new String[]{"", "0", "删除"}};
        OcrResult.OcrItem[] ocrItemArr = new OcrResult.OcrItem[12];
        int index = 0;
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                // Positions are relative to the item container. Row 2, column 1 lands at x 360, y
                // 400 in the example above, with a text size of half the row height (100).
                ocrItemArr[index] = new OcrResult.OcrItem(labels[row][column], column * columnWidth, rowHeight * row, columnWidth, rowHeight, rowHeight / 2);
                index++;
            }
        }
        // The grid is already in real screen pixels, so scaling is turned off before the items are
        // laid out.
        this.bUserFixedLayout = true;
        setOcrItems(ocrItemArr);
        this.titleView.setText(label);
        showOverlay();
    }

    /**
     * 显示布局
     */
    public void showOverlay() {
        try {
            prepareLayoutParams();    //准备参数
            this.windowManager.addView(this, this.layoutParams);  //添加布局
            OcrOverlayView.activeInstance = this;
            requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // 根据键盘的键值模拟敲击
        OcrResult.OcrItem ocrItem = (OcrResult.OcrItem) v.getTag();
        int[] iArr = new int[2];
        // The location is read while the view is still attached, before removeFromWindow detaches
        // it.
        v.getLocationOnScreen(iArr);
        removeFromWindow();
        // The 150 ms delay gives the overlay time to leave the screen before the tap is sent, so
        // the tap reaches the app underneath.
        AccessiMindAccessibilityService.getInstance().getHandler().postDelayed(new ItemClickRunnable(ocrItem, iArr), 150);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the Back key.
        if (i == 4) { //返回键时
            dismissActive();
        }
        return super.onKeyDown(i, keyEvent);
    }


    public void setOcrItems(OcrResult.OcrItem[] ocrItemArr) {
        this.items = ocrItemArr;

        float screenWidth = this.service.getWidth();
        // Layout coordinates are treated as based on a 1080-pixel-wide screen. On a 720-wide
        // screen the ratio is about 0.667, so an item 300 wide becomes 200. Each compound
        // assignment truncates the result back to the field's type.
        float scaleRatio = screenWidth / 1080f;
        if (this.bUserFixedLayout) {
            scaleRatio = 1;
        }

        int maxBottom = 0;
        int id = 0x7f000000;
        for (OcrResult.OcrItem ocrItem : this.items) {
            ocrItem.width *= scaleRatio;
            ocrItem.height *= scaleRatio;
            ocrItem.x *= scaleRatio;
            ocrItem.y *= scaleRatio;
            ocrItem.size *= scaleRatio;

            final LinkedTextView textView = new LinkedTextView(getContext());
            // Each new view is linked to the one made before it, through lastItemView. The chain
            // carries on across calls, so items from an earlier call stay linked to the new ones.
            if (this.lastItemView != null) {
                this.lastItemView.setNext(textView);
                textView.setPrevious(this.lastItemView);
            }

            textView.setTag(ocrItem);
            textView.setId(id);
            textView.setText(ocrItem.text);
            textView.setWidth(ocrItem.width);
            textView.setHeight(ocrItem.height);
            textView.setX(ocrItem.x);
            textView.setY(ocrItem.y);
            // The bottom-most item edge, plus topOffset, sets the container's minimum height so
            // the window wraps every item.
            maxBottom = Math.max(maxBottom, ocrItem.y + ocrItem.height);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ocrItem.size);
            textView.setOnClickListener(this);

            // 每个 id 值 +1
            itemContainer.addView(textView, -1, new LayoutParams(ocrItem.width, ocrItem.height));
            this.lastItemView = textView;
            id++;
        }

        itemContainer.setMinimumHeight(topOffset + maxBottom);
    }

    /***
     * 自定义回调 解析OCR结果
     */
    public class OcrParseCallback implements HttpUtil.HttpCallback {
        final String label;

        public OcrParseCallback(String key) {
            this.label = key;
        }

        @Override
        public void onDone(HttpUtil.HttpResponse response) {
            OcrResult.OcrItem[] parse = AmTextProcessor.parseOcrItems(response.body);
            if (parse != null) {
                // Cloud layouts use the 1080-based coordinates, so the fixed flag must be cleared
                // before setOcrItems scales them.
                OcrOverlayView.resetFixedScale(OcrOverlayView.this);
                OcrOverlayView.this.setOcrItems(parse);
                OcrOverlayView.getTitleView(OcrOverlayView.this).setText(label);
            } else {
                OcrOverlayView.getTitleView(OcrOverlayView.this).setText("加载布局出错");
            }
            // The overlay is shown whether or not parsing succeeded. On failure only the error
            // title is visible.
            OcrOverlayView.this.showOverlay();
        }
    }

    /**
     * 控件点击Runnable
     */
    public class ItemClickRunnable implements Runnable {
        final OcrResult.OcrItem item;
        final int[] location;

        public ItemClickRunnable(OcrResult.OcrItem item, int[] location) {
            this.item = item;
            this.location = location;
        }

        @Override
        public void run() {
            if (item != null) {
                // Taps the centre of the item, using the box's on-screen position plus half of its
                // scaled size. If the tap reports failure, touch mode is paused for 1000 ms.
                if (!AccessiMindAccessibilityService.getInstance().click(this.location[0] + (this.item.width / 2),
                        this.location[1] + (this.item.height / 2))) {
                    AccessiMindAccessibilityService.getInstance().pauseTouchMode(1000);
                }
                // The overlay is shown again 1000 ms later, whatever the tap's outcome.
                AccessiMindAccessibilityService.getInstance().getHandler()
                        .postDelayed(ItemClickRunnable.this.new ReshowRunnable(), 1000);
            }
        }

        public class ReshowRunnable implements Runnable {
            @Override
            public void run() {
                OcrOverlayView.this.showOverlay();
            }
        }
    }
}
