/*
 * Builds and manages accessibility overlay windows around the screen edges: left and right edge
 * panels that each hold a DividerView, a bottom panel with a handle, a one-pixel line, a small
 * keep-screen-on view, and a bottom message panel. The constructor sizes everything through
 * initLayoutParams and then builds the views in createViews, but attaches none of them. The
 * set*Enabled and set*Attached methods add or remove each window and track its state in a boolean
 * flag. The panels turn hover and touch positions into an index into an item list, where slot 0 is
 * cancel, and run the chosen entry through the service. selectedIndex, edgeMenuEnabled and
 * doubleEdgeEnabled are shared by all three panels.
 */
package com.ixlezo.accessimind;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimind.dialog.VirtualScreen;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import unnamed.TextFieldHelper;

/**
 * Ekran kenarlarindaki jest panellerini, alt kenar menusunu ve mesaj panelini yonetir.
 */

public class AmExtensionManager {

  /**
   * Sol kenar menusundeki ogelerin jest dosyasi yollari.
   */
  private ArrayList<String> gesturePaths;

  /**
   * Varsayilan sol kenar menu ogeleri.
   */
  public String[] defaultLeftItems;

  /**
   * Varsayilan sag kenar menu ogeleri.
   */
  public String[] defaultRightItems;

  /**
   * Alt kenar menusunun komutlari.
   */
  public String[] bottomItems;
  /**
   * Display metrics read once in the constructor; dpToPx depends on them, so they must be set
   * before initLayoutParams runs.
   */
  private final DisplayMetrics displayMetrics;

  private LeftEdgePanel leftPanel;
  private RightEdgePanel rightPanel;
  private LinearLayout bottomPanel, bottomLine, keepView;

  private LinearLayout menuLayout;

  private WindowManager.LayoutParams leftPanelParams, rightPanelParams, bottomLineParams, menuParams, keepViewParams;

  private WindowManager.LayoutParams messagePanelParams;

  private LinearLayout.LayoutParams dividerParams, bottomHandleParams, fullSizeParams, dotParams;

  private DividerView leftDivider, rightDivider;

  private WindowManager.LayoutParams bottomBarParams;

  private TextView hiddenText, primaryText, secondaryText;

  private LinearLayout messagePanel;

  /**
   * Pixel width of the sensitive strip at each side edge, after the preference value has been
   * halved (outside touch mode) and converted from dp. The left panel treats a hover entry with X
   * below this value as a touch on the strip, and the right panel uses getWidth() minus this
   * value.
   */
  private Integer edgeWidth;

  private boolean edgesEnabled = false;

  /**
   * Each of these attachment flags mirrors whether its view is currently added to the
   * WindowManager. The flag changes only after the add or remove call returns without throwing, so
   * a failed call leaves the old state in place.
   */
  private boolean bottomBarAttached;
  private boolean rightDividerExpanded;
  private boolean leftDividerExpanded;
  private boolean bottomHandleExpanded;
  private boolean menuAttached;
  private boolean bottomLineAttached;
  private boolean keepFlagEnabled;

  private boolean bottomPanelAttached;
  private boolean keepViewAttached;

  private boolean messagePanelAttached;

  /**
   * Count of consecutive failed keep-view operations, shared by setKeepFlagEnabled and
   * setKeepViewAttached. Any success resets it to 0.
   */
  private int keepRetryCount;

  /**
   * Slot under the finger, shared by the left, right and bottom panels. 0 means cancel, and a
   * value i from 1 to the list length picks items[i - 1]. Each DOWN or hover entry resets it to 0,
   * so lifting a finger without moving runs nothing.
   */
  private int selectedIndex;

  /**
   * edgeMenuEnabled selects menu mode on hover and in the delayed-hide step. doubleEdgeEnabled
   * selects menu mode on touch. Both are reloaded from preferences on each touch DOWN, and
   * edgeMenuEnabled is also reloaded on a hover entry.
   */
  private boolean edgeMenuEnabled, doubleEdgeEnabled;

  /**
   * Labels or commands for the side menus, filled by refreshLeftItems and refreshRightItems. The
   * panels read them only on paths where the matching refresh has already run during the same
   * gesture.
   */
  private String[] leftItems, rightItems;
  private final AccessiMindAccessibilityService service;
  private final int screenWidth, screenHeight;

  private WindowManager windowManager;

  /**
   * Set to the newest manager each time the constructor runs.
   */
  private static AmExtensionManager instance;


  /**
   * The order matters. displayMetrics and screenWidth must be set before initLayoutParams, which
   * calls dpToPx and sizes the bottom handle from screenWidth. initLayoutParams must run before
   * createViews, which adds the dividers and the handle using the params it creates.
   */
  public AmExtensionManager(AccessiMindAccessibilityService context) {
    service = context;
    instance = this;
    displayMetrics = context.getResources().getDisplayMetrics();
    screenWidth = context.getWidth();
    screenHeight = context.getHeight();
    defaultLeftItems = context.getResources().getStringArray(R.array.left_menu_items);
    defaultRightItems = context.getResources().getStringArray(R.array.right_menu_items);
    // Six bottom-menu entries, shown in order from the bottom edge upward. Each string is passed
    // to service.execute as a command. The last entry is the cancel label.
    bottomItems = new String[] {
        context.getString(R.string.command_to_back),
        context.getString(R.string.command_to_home),
        context.getString(R.string.command_to_recents),
        context.getString(R.string.command_to_notifications),
        context.getString(R.string.command_quick_settings),
        context.getString(R.string.cancel)
    };
    initLayoutParams();
    createViews();
  }

  /**
   * Builds the left menu labels for one app and refills gesturePaths in parallel, so label i runs
   * file i. A successful call always ends with the cancel entry in both lists and is never empty.
   * Any failure, such as a missing config file, bad JSON or a missing gesture folder, returns
   * null and sets gesturePaths back to null.
   */
  private ArrayList<String> buildGestureList(String pn) {
    // parent is built from the gestures directory resource, a path separator and pn. Both
    // getLuaExtPath calls below resolve names inside it.
    String parent = TextFieldHelper.appendToString(new StringBuilder().append(this.service.getString(R.string.directory_gestures)), File.separator, pn);
    String defcfg = this.service.getString(R.string.value_default);

    ArrayList<String> gesturesSup = new ArrayList<>();
    this.gesturePaths = new ArrayList<>();
    try {
      SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(this.service);
      String key = this.service.getString(R.string.app_gesture_package);
      // The null default means that when the preference is unset, or the package is not in the
      // set, the config file is skipped entirely and only the directory listing below can add
      // items.
      Set<String> list = pidPrefs.getStringSet(key, null);

      if (list != null && list.contains(pn)) {
        String path = AccessiMindSdkApplication.getInstance().getLuaExtPath(parent, "config");
        // The whole config file is parsed as one JSON object. Each value is a gesture name used
        // both as a label and to build its path, and the keys themselves are ignored.
        JSONObject reader = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(path))));

        Iterator<String> ite = reader.keys();
        String k, v;
        while (ite.hasNext()) {
          k = ite.next();
          v = reader.optString(k, "");
          // Entries whose value equals the default-value string are left out of both lists.
          if (v.equals(defcfg)) {
            continue;
          }
          gesturesSup.add(v);
          this.gesturePaths.add(AccessiMindSdkApplication.getInstance().getLuaExtPath(parent, v));
        }
      }

      // When the disabled quick-menu option is on, every file in the app's gestures directory is
      // added as well. If the directory cannot be listed, File.list returns null, and the loop
      // throws into the catch block below.
      if (this.service.isUseShowDisabledQuickMenu()) {
        String[] dataList = new File(AccessiMindSdkApplication.getInstance().getGesturesDir(pn)).list();

        String path3;
        for (String name : dataList) {
          // These three reserved file names are skipped.
          if (name.equals("\u65e0") || name.equals("config") || name.equals("\u8bf4\u660e")) {
            continue;
          }
          path3 = AccessiMindSdkApplication.getInstance().getGesturePath(pn, name);
          // Duplicates are detected by path, so a gesture already added from the config is not
          // listed twice.
          if (!gesturePaths.contains(path3)) {
            gesturesSup.add(name);
            gesturePaths.add(path3);
          }
        }
      }
      // The cancel label is appended to both lists so that they keep the same length and label i
      // still lines up with gesturePaths entry i.
      gesturesSup.add(this.service.getString(R.string.cancel));
      this.gesturePaths.add(this.service.getString(R.string.cancel));
    } catch (Exception je) {
      je.printStackTrace();
      this.gesturePaths = null;
      return null;
    }
    return gesturesSup;
  }

  /**
   * A purely visual strip, half the service width and 1dp high, anchored at the top center by
   * createViews. The not-focusable and not-touchable flags let every input pass through to the
   * windows below.
   */
  private WindowManager.LayoutParams createBottomLineParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    params.width = this.service.getWidth() / 2;
    params.height = this.dpToPx(1);
    return params;
  }

  /**
   * The window is sized to twice the larger real display dimension in both directions, so it
   * covers the screen in any rotation. For example, a 1080x2400 display gives 4800x4800. It lacks
   * FLAG_NOT_TOUCHABLE, so it receives touches. It reads windowManager, so createViews calls it
   * only after assigning that field.
   */
  private WindowManager.LayoutParams createMenuParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    Point b = new Point();
    windowManager.getDefaultDisplay().getRealSize(b);
    params.width = 2 * Math.max(b.x, b.y);
    params.height = 2 * Math.max(b.x, b.y);
    return params;
  }

  /**
   * A 16dp square that cannot be touched (at most 65px, because of the dpToPx cap). It starts with
   * FLAG_KEEP_SCREEN_ON set, and setKeepFlagEnabled later toggles that flag on the same params
   * object.
   */
  private WindowManager.LayoutParams createKeepViewParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    params.width = this.dpToPx(16);
    params.height = this.dpToPx(16);
    params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    return params;
  }

  /**
   * Side panels wrap their content, so the window size follows the DividerView's layout params. It
   * is narrow while collapsed and as wide as the service while expanded. The panels are touchable
   * but not focusable, so they get hover and touch events without taking key focus.
   */
  private WindowManager.LayoutParams createEdgePanelParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.windowAnimations = android.R.style.Animation;
    params.layoutAnimationParameters = null;
    return params;
  }

  /**
   * Full-width bottom window whose height wraps the handle view, 8dp while collapsed.
   */
  private WindowManager.LayoutParams createBottomBarParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    return params;
  }

  /**
   * Reads the edge width in dp from preferences, falling back to 8 when the value is missing or
   * not a number. It halves the value outside touch mode and then converts it to pixels. For
   * example, at density 2.75 the value "8" becomes 22px in touch mode, or 4dp and then 11px
   * otherwise. The divider is then twice that width: 44px or 22px.
   */
  private void initLayoutParams() {
    try {
      String value = PreferenceStore.getStringResource(service, R.string.edge_gesture_width, "8");
      edgeWidth = Integer.valueOf(value);
    } catch (Exception ignored) {
      edgeWidth = 8;
    }
    if (!service.isTouchMode()) {
      edgeWidth = edgeWidth / 2;
    }
    edgeWidth = dpToPx(edgeWidth);
    // Dividers are 2 * edgeWidth wide and service.getWidth() tall.
    dividerParams = new LinearLayout.LayoutParams(edgeWidth * 2, service.getWidth());
    fullSizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    dotParams = new LinearLayout.LayoutParams(dpToPx(1), dpToPx(1));
    // Integer division happens first: a width of 1080 gives 1080 / 3 * 2 = 720px wide, and the
    // height is 8dp passed through dpToPx.
    bottomHandleParams = new LinearLayout.LayoutParams(screenWidth / 3 * 2, dpToPx(8));
  }

  /**
   * A wrap-content window that cannot be touched or focused, used for the message panel so spoken
   * or shown text never blocks input.
   */
  private WindowManager.LayoutParams createTextPanelParams(int gravity) {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.format = PixelFormat.RGBA_8888;
    params.gravity = gravity;
    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    return params;
  }

  /**
   * Detaches both side panels through setEdgesEnabled(false). The hover-entry handlers call it
   * when a touch enters a narrow panel away from its strip, or enters the bottom panel within its
   * top 2dp.
   */
  public void disableEdges(boolean b) {
    setEdgesEnabled(false);
  }

  /**
   * Builds every overlay view and its window params, but attaches nothing. Child 0 of each side
   * panel is its DividerView, and child 0 of the bottom panel is a blank handle view. The expand
   * methods and onEdgeWidthChanged rely on these child positions.
   */
  public void createViews() {
    this.windowManager = (WindowManager) this.service.getSystemService(Context.WINDOW_SERVICE);

    this.leftPanel = new LeftEdgePanel(this.service);
    leftDivider = new DividerView(this.service);
    this.leftPanel.addView(leftDivider, dividerParams);

    this.rightPanel = new RightEdgePanel(this.service);
    rightDivider = new DividerView(this.service);
    this.rightPanel.addView(rightDivider, dividerParams);

    this.bottomPanel = new BottomEdgePanel(this.service);
    hiddenText = new TextView(this.service);
    hiddenText.setTextSize(32);
    this.bottomPanel.addView(new View(this.service), bottomHandleParams);

    bottomLine = new LinearLayout(this.service);
    View v = new View(this.service);
    bottomLine.addView(v, fullSizeParams);

    keepView = new LinearLayout(this.service);
    View v2 = new View(this.service);
    keepView.addView(v2, fullSizeParams);

    // The message panel stacks primaryText above secondaryText, both hidden until a show runnable
    // makes them visible.
    this.messagePanel = new LinearLayout(this.service);
    this.messagePanel.setOrientation(LinearLayout.VERTICAL);
    this.messagePanel.setGravity(Gravity.CENTER);
    primaryText = new TextView(this.service);
    // Semi-transparent black behind pale yellow 24sp text. The secondary line below uses white
    // 40sp text on the same background.
    primaryText.setBackgroundColor(0x88000000);
    primaryText.setTextColor(0xFFFFFF88);
    primaryText.setTextSize(24);
    primaryText.setGravity(Gravity.CENTER);
    primaryText.setVisibility(View.GONE);

    secondaryText = new TextView(this.service);
    secondaryText.setBackgroundColor(0x88000000);
    secondaryText.setTextColor(Color.WHITE);
    secondaryText.setTextSize(40);
    secondaryText.setGravity(Gravity.CENTER);
    secondaryText.setVisibility(View.GONE);

    this.messagePanel.addView(primaryText);
    this.messagePanel.addView(secondaryText);

    this.leftPanelParams = createEdgePanelParams(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    this.rightPanelParams = createEdgePanelParams(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    this.bottomLineParams = createBottomLineParams(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    this.keepViewParams = createKeepViewParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    this.bottomBarParams = createBottomBarParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    this.messagePanelParams = createTextPanelParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    // menuLayout holds a single dummy TextView that fills it. It uses the screen-covering
    // menuParams and is attached only through setMenuAttached.
    this.menuLayout = new LinearLayout(this.service);
    this.menuParams = createMenuParams(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    TextView dummy = new TextView(this.service);
    this.menuLayout.addView(dummy, this.fullSizeParams);
  }

  /**
   * Choosing the left items follows this precedence: the stored pipe-separated preference with the
   * cancel label appended, or the default resource array when the preference is empty, then the
   * per-app gesture list when it is enabled and available. The stored string needs a trailing "|"
   * for cancel to become its own item. "A|B|" splits to [A, B, cancel], while "A|B" gives [A,
   * Bcancel].
   */
  public void refreshLeftItems() {
    // gesturePaths is cleared first, so the left DelayedHideRunnable treats leftItems as commands
    // unless buildGestureList below succeeds and refills the paths.
    this.gesturePaths = null;

    String items = PreferenceStore.getStringResource(this.service, R.string.left_edge_gesture_items, "");
    if (TextUtils.isEmpty(items)) {
      this.leftItems = this.defaultLeftItems;
    } else {
      this.leftItems = TextFieldHelper.builderOf(items).append(this.service.getString(R.string.cancel)).toString().split("\\|");
    }

    boolean showFocusedWindowGestures = PreferenceStore.getBooleanResource(this.service, R.string.use_left_edge_gesture_quick_menu, false);
    // The per-app list replaces the items only when this preference is on, the focused app's
    // config allows it, and buildGestureList returns a non-empty list. On failure buildGestureList
    // leaves gesturePaths null, so the command fallback still applies.
    if (showFocusedWindowGestures) {
      String pn = this.service.getAppName(this.service.getFocusView());
      boolean enable = this.service.getDescriptionFromConfig(pn);
      if (enable) {
        pn = this.service.getAppName(this.service.getFocusView());
        ArrayList<String> gesturesSup = this.buildGestureList(pn);
        if (gesturesSup != null && !gesturesSup.isEmpty()) {
          this.leftItems = gesturesSup.toArray(new String[gesturesSup.size()]);
        }
      }
    }
    // One divider line is drawn per item.
    leftDivider.setLineCount(this.leftItems.length);
    this.service.print("EdgeGestures", Arrays.toString(this.leftItems));
  }

  /**
   * Same precedence as the left side, without the per-app gesture list, so right-side entries are
   * always run as commands.
   */
  public void refreshRightItems() {
    String items = PreferenceStore.getStringResource(this.service, R.string.right_edge_gesture_items, "");
    if (TextUtils.isEmpty(items)) {
      this.rightItems = this.defaultRightItems;
    } else {
      this.rightItems = TextFieldHelper.builderOf(items).append(this.service.getString(R.string.cancel)).toString().split("\\|");
    }
    rightDivider.setLineCount(this.rightItems.length);
    this.service.print("EdgeGestures", Arrays.toString(this.rightItems));
  }

  public void setBottomLineEnabled(boolean enable) {
    // The early return keeps the view from being added twice or removed while it is not attached,
    // both of which the WindowManager rejects with an exception.
    if (enable == bottomLineAttached) {
      return;
    }
    this.service.print("setBottomEnabled", enable);
    try {
      if (enable) {
        windowManager.addView(bottomLine, bottomLineParams);
      } else {
        windowManager.removeView(bottomLine);
      }
      bottomLineAttached = enable;
    } catch (Exception h) {
      h.printStackTrace();
    }
    this.service.print("setBottomEnabled2", bottomLineAttached);
  }

  /**
   * Returns the attachment state after the call. A false result for a true request means addView
   * threw and the bar is still absent.
   */
  public boolean setBottomBarEnabled(boolean enabled) {
    this.service.print("EdgeGestures", enabled);
    if (enabled == bottomBarAttached) {
      return enabled;
    }
    try {
      if (enabled) {
        windowManager.addView(bottomPanel, bottomBarParams);
      } else {
        windowManager.removeView(bottomPanel);
      }
      bottomBarAttached = enabled;
    } catch (Exception h) {
      h.printStackTrace();
    }
    return bottomBarAttached;
  }

  /**
   * Rereads the width preference and applies the new dividerParams to both dividers.
   * initLayoutParams also creates new fullSizeParams, dotParams and bottomHandleParams objects,
   * and those reach the views only at their next expand or collapse.
   */
  public void onEdgeWidthChanged(Integer edgeWidth) {
    initLayoutParams();
    leftPanel.getChildAt(0).setLayoutParams(dividerParams);
    rightPanel.getChildAt(0).setLayoutParams(dividerParams);
  }

  /**
   * While VirtualScreen is showing, an enable request returns true without attaching anything and
   * without setting edgesEnabled, so a later call tries again. If one of the two add or remove
   * calls throws, edgesEnabled keeps its old value.
   */
  public boolean setEdgesEnabled(boolean enabled) {
    this.service.print("EdgeGestures", enabled);
    if (enabled == edgesEnabled) {
      return edgesEnabled;
    }
    try {
      if (!enabled) {
        windowManager.removeView(leftPanel);
        windowManager.removeView(rightPanel);
      } else if (VirtualScreen.isShowing()) {
        return true;
      } else {
        windowManager.addView(leftPanel, leftPanelParams);
        windowManager.addView(rightPanel, rightPanelParams);
      }
      edgesEnabled = enabled;
    } catch (Exception h) {
      h.printStackTrace();
    }
    return edgesEnabled;
  }

  /**
   * Unlike the other setters, this one does not compare against menuAttached first, so a second
   * attach throws inside addView and is only logged.
   */
  public void setMenuAttached(boolean enabled) {
    try {
      if (enabled) {
        windowManager.addView(menuLayout, menuParams);
      } else {
        windowManager.removeView(menuLayout);
      }
      menuAttached = enabled;
    } catch (Exception h) {
      h.printStackTrace();
    }
  }

  /**
   * After more than 10 consecutive failures, only every tenth call makes a real attempt. Calls at
   * counts 11 to 19 just increment, and the call at 20 retries. Above 1000 the counter wraps back
   * to 10, so the next call tries again. Enabling attaches the keep view first and then sets the
   * flag. Disabling clears the flag and leaves the view attached.
   */
  public void setKeepFlagEnabled(boolean enabled) {
    if (enabled == keepFlagEnabled) {
      return;
    }
    this.service.print("setKeepEnabled", enabled);
    if (keepRetryCount > 10 && keepRetryCount % 10 != 0) {
      keepRetryCount++;
      if (keepRetryCount > 1000) {
        keepRetryCount = 10;
      }
      return;
    }
    try {
      if (enabled) {
        setKeepViewAttached(true);
        keepViewParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      } else {
        keepViewParams.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      }
      // updateViewLayout throws when keepView is not attached, for example when
      // setKeepViewAttached was skipped by the shared backoff. The catch block then counts it as a
      // failure and keepFlagEnabled stays unchanged.
      windowManager.updateViewLayout(keepView, keepViewParams);
      keepFlagEnabled = enabled;
      keepRetryCount = 0;
    } catch (Exception e) {
      e.printStackTrace();
      keepRetryCount++;
    }
  }

  /**
   * Uses the same backoff and the same keepRetryCount as setKeepFlagEnabled, so failures in either
   * method slow down retries in both.
   */
  public void setKeepViewAttached(boolean enabled) {
    if (enabled == keepViewAttached) {
      return;
    }
    this.service.print("setKeepEnabled", enabled);
    if (keepRetryCount > 10 && keepRetryCount % 10 != 0) {
      keepRetryCount++;
      if (keepRetryCount > 1000) {
        keepRetryCount = 10;
      }
      return;
    }
    try {
      if (enabled) {
        windowManager.addView(keepView, keepViewParams);
      } else {
        windowManager.removeView(keepView);
      }
      keepViewAttached = enabled;
      keepRetryCount = 0;
    } catch (Exception e) {
      e.printStackTrace();
      keepRetryCount++;
    }
  }

  /**
   * A single shared instance, so ShowPrimaryMessageRunnable can cancel a pending hide with
   * removeCallbacks before scheduling a new one.
   */
  private final Runnable hidePrimaryRunnable = new HidePrimaryTextRunnable();

  public void setMessagePanelAttached(boolean enabled) {
    try {
      if (enabled) {
        windowManager.addView(messagePanel, messagePanelParams);
      } else {
        // Both texts are hidden before removal, so a later attach shows only the text that a show
        // runnable makes visible again.
        primaryText.setVisibility(View.GONE);
        secondaryText.setVisibility(View.GONE);
        windowManager.removeView(messagePanel);
      }
      messagePanelAttached = enabled;
    } catch (Exception h) {
      h.printStackTrace();
    }
  }

  /**
   * Birincil metni gizler; ikincil metin de gorunmuyorsa mesaj panelini kaldirir.
   */
  public class HidePrimaryTextRunnable implements Runnable {

    @Override
    public void run() {
      // The panel stays attached while the secondary line is still visible with non-empty text.
      // Only when neither line has anything to show is the window removed.
      primaryText.setVisibility(View.GONE);
      if (secondaryText.getVisibility() != View.GONE && !TextUtils.isEmpty(secondaryText.getText())) {
        return;
      }
      setMessagePanelAttached(false);
    }
  }

  /**
   * Expanding makes the left divider as wide as the service by writing the width into the shared
   * fullSizeParams, and shrinks the right divider to a 1dp dot. Because each panel wraps its
   * divider, the left window grows across the screen. Collapsing restores both dividers to
   * dividerParams. The guard skips the relayout when the state is unchanged.
   */
  public void setLeftDividerExpanded(boolean expand) {
    if (leftDividerExpanded == expand) {
      return;
    }
    leftDividerExpanded = expand;
    if (expand) {
      fullSizeParams.width = this.service.getWidth();
      leftDivider.setLayoutParams(fullSizeParams);
      rightDivider.setLayoutParams(dotParams);
    } else {
      leftDivider.setLayoutParams(dividerParams);
      rightDivider.setLayoutParams(dividerParams);
    }
  }

  /**
   * The handle shares the fullSizeParams object with the dividers, so when expanded its width is
   * whatever the last side expansion wrote there, and its height is MATCH_PARENT.
   */
  public void setBottomHandleExpanded(boolean expand) {
    if (bottomHandleExpanded == expand) {
      return;
    }
    bottomHandleExpanded = expand;
    if (expand) {
      bottomPanel.getChildAt(0).setLayoutParams(fullSizeParams);
    } else {
      bottomPanel.getChildAt(0).setLayoutParams(bottomHandleParams);
    }
  }

  /**
   * Mirrors setLeftDividerExpanded for the right side. It also clears any pending animation on
   * both dividers and both panels after the layout change.
   */
  public void setRightDividerExpanded(boolean expand) {
    if (rightDividerExpanded == expand) {
      return;
    }
    rightDividerExpanded = expand;
    if (expand) {
      fullSizeParams.width = this.service.getWidth();
      rightDivider.setLayoutParams(fullSizeParams);
      leftDivider.setLayoutParams(dotParams);
    } else {
      rightDivider.setLayoutParams(dividerParams);
      leftDivider.setLayoutParams(dividerParams);
    }
    rightDivider.clearAnimation();
    rightPanel.clearAnimation();
    leftDivider.clearAnimation();
    leftPanel.clearAnimation();
  }

  /**
   * The text change is posted to the service handler instead of being made here, and the runnable
   * performs it on that handler's thread. The same applies to showPrimaryMessage below.
   */
  public void showSecondaryMessage(String message) {
    Handler h = this.service.getHandler();
    h.post(new ShowSecondaryMessageRunnable(message));
  }

  public void showPrimaryMessage(String message) {
    Handler h = this.service.getHandler();
    h.post(new ShowPrimaryMessageRunnable(message));
  }

  /**
   * [^/]+ also takes spaces, so "Page 3/10" is spoken as "10/Page 3". In "a/b/c" only the first
   * pair is swapped, giving "b/a/c".
   */
  public void speakText(String text) {
    // "a/b" bicimindeki parcalari "b/a" olarak seslendirir
    this.service.ttsSpeak(text.replaceAll("([^/]+)/([^/]+)", "$2/$1"));
  }

  public int dpToPx(float dp) {
    // The result is truncated to an int. If it comes out as 0 or less, for example 0.2dp at
    // density 1, the method returns the dp value truncated instead, which is 0 here. At density
    // 2.75, 8dp gives 22px, while 30dp gives 82px and is capped at 65.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    if (px <= 0) {
      return (int) dp;
    }
    // 64 pikselden buyuk degerler 65'e sabitlenir
    if (px > 64) {
      px = 64 + 1;
    }
    return px;
  }

  /**
   * Ikincil metni gosterir ve 3 saniye sonra gizlenmesini planlar.
   */
  public class ShowSecondaryMessageRunnable implements Runnable {
    final String text;

    public ShowSecondaryMessageRunnable(String text) {
      this.text = text;
    }

    @Override
    public void run() {
      // The pending hide is removed before a new one is posted, so each new message gets a full
      // 3000 ms from its own arrival instead of disappearing with an earlier message's timer. The
      // panel is attached only when it is not already attached, which avoids a duplicate addView.
      try {
        secondaryText.setVisibility(View.VISIBLE);
        service.getHandler().removeCallbacks(hideSecondaryRunnable);
        secondaryText.setText(text);
        if (!messagePanelAttached) {
          setMessagePanelAttached(true);
        }
        service.getHandler().postDelayed(hideSecondaryRunnable, 3000);
      } catch (Exception h) {
        h.printStackTrace();
      }
    }
  }

  /**
   * Birincil metni gosterir ve 3 saniye sonra gizlenmesini planlar.
   */
  public class ShowPrimaryMessageRunnable implements Runnable {
    final String text;

    public ShowPrimaryMessageRunnable(String text) {
      this.text = text;
    }

    @Override
    public void run() {
      try {
        primaryText.setVisibility(View.VISIBLE);
        service.getHandler().removeCallbacks(hidePrimaryRunnable);
        // Only the primary hide timer is reset here, so a secondary message shown earlier still
        // disappears on its own schedule.
        primaryText.setText(text);
        if (!messagePanelAttached) {
          setMessagePanelAttached(true);
        }
        service.getHandler().postDelayed(hidePrimaryRunnable, 3000);
      } catch (Exception h) {
        h.printStackTrace();
      }
    }
  }

  /**
   * Ikincil metni gizler; birincil metin de gorunmuyorsa mesaj panelini kaldirir.
   */
  public class HideSecondaryTextRunnable implements Runnable {

    @Override
    public void run() {
      // The mirror image of HidePrimaryTextRunnable: the window is removed only when the primary
      // line is not also showing non-empty text.
      secondaryText.setVisibility(View.GONE);
      if ((primaryText.getVisibility() != View.GONE && !TextUtils.isEmpty(primaryText.getText()))) {
        return;
      }
      setMessagePanelAttached(false);
    }
  }

  /**
   * Like hidePrimaryRunnable, this is one shared instance so removeCallbacks can cancel a pending
   * secondary hide. Field initializers run before the constructor body, so it exists before any
   * message is shown.
   */
  private final Runnable hideSecondaryRunnable = new HideSecondaryTextRunnable();

  /**
   * Sol kenar jestlerini ve sol kenar menusunu algilayan panel.
   */
  public class LeftEdgePanel extends LinearLayout {
    /**
     * These fields record where and when the current gesture on this panel started. moveCount
     * counts hover moves since the divider expanded, and longPressFired keeps the long swipe from
     * firing more than once per gesture.
     */
    private long downTime;
    private float downX, downY;
    private int moveCount = 0;
    private boolean longPressFired = false;

    public LeftEdgePanel(Context context) {
      super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
      if(!service.isEnabled()){
        return super.onHoverEvent(e);
      }

      float X = e.getX();
      float Y = e.getY();
      float rawX = e.getRawX();
      float rawY = e.getRawY();

      long time = System.currentTimeMillis();

      switch (e.getAction()) {

        case MotionEvent.ACTION_HOVER_MOVE:
          moveCount++;
          if (edgeMenuEnabled && service.isTouchMode()) {
            // The service width is split into leftItems.length + 1 equal slots, with slot 0 at the
            // left edge meaning cancel. For example, with a width of 1080 and 5 items each slot is
            // 1080 / 6 = 180px, so rawX 400 gives index 2 and speaks leftItems[1]. Feedback fires
            // only when the slot changes.
            int index = (int) (rawX / (service.getWidth() / (leftItems.length + 1)));
            if (index != selectedIndex) {
              selectedIndex = index;
              if (index == 0) {
                speakText(service.getString(R.string.cancel));
              }
              if (index > 0 && index <= leftItems.length) {
                speakText(leftItems[index - 1]);
              }
              service.playSoundScroll();
              service.vibrate();
            }
          } else if (!longPressFired && time - downTime > 1000
              && rawX - downX > screenWidth / 4) {
            longPressFired = true;
            boolean result = service.doGestureFile(GestureDispatcher.edgeLeftLongGesture, service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.left_long_edge_gesture);
              String def = service.getString(R.string.left_long_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
            setLeftDividerExpanded(false);
            return false;
          }
          break;
        case MotionEvent.ACTION_HOVER_ENTER:
          // Entry is handled only while collapsed. It counts as an edge touch only when X falls
          // inside the edgeWidth strip. Entering elsewhere on a panel narrower than half the
          // screen detaches both side panels instead. Either way the start point, time and slot
          // are reset.
          if (!leftDividerExpanded) {
            edgeMenuEnabled = false;
            if (X < edgeWidth) {
              setLeftDividerExpanded(true);
              moveCount = 0;
              service.print("EdgeGestures", "show");
              service.playSoundGestureBegin();
              service.vibrate(true);
              edgeMenuEnabled = PreferenceStore.getBooleanResource(service, R.string.use_edge_gesture_menu, false);
            } else if (getWidth() < screenWidth / 2) {
              disableEdges(true);
            }
            downX = rawX;
            downY = rawY;
            downTime = time;
            longPressFired = false;
            selectedIndex = 0;
            // The item list is refreshed only when menu mode was enabled in the step above, so
            // leftItems is current before the first hover move reads it.
            if (edgeMenuEnabled) {
              refreshLeftItems();
            }
          }
          break;
        case MotionEvent.ACTION_HOVER_EXIT:
          if (!leftDividerExpanded) {
            return super.onHoverEvent(e);
          }
          // Exits within 100 ms of entry, or after exactly one move, return here without
          // scheduling anything, leaving the divider expanded and running no action.
          if (time - downTime < 100 || moveCount == 1) {
            return super.onHoverEvent(e);
          }
          // Cikis kisa bir gecikmeyle islenir
          service.getHandler().postDelayed(new DelayedHideRunnable(rawX), 100);
          break;
        case MotionEvent.ACTION_CANCEL:
          setLeftDividerExpanded(false);
          service.print("EdgeGestures", "cancel");
          break;
      }
      return super.onHoverEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      float rawX = e.getRawX();
      float rawY = e.getRawY();

      long time = System.currentTimeMillis();

      switch (e.getAction()) {

        case MotionEvent.ACTION_DOWN:
          downX = rawX;
          downY = rawY;
          service.playSoundGestureBegin();
          service.vibrate(true);
          downTime = time;
          longPressFired = false;
          selectedIndex = 0;
          // Both options are reloaded on every DOWN, with double-edge defaulting to true. The list
          // is refreshed whenever double-edge is on, so the ACTION_MOVE slot calculation below
          // never reads a stale or missing leftItems.
          doubleEdgeEnabled = PreferenceStore.getBooleanResource(service, R.string.use_double_edge_gesture, true);
          edgeMenuEnabled = PreferenceStore.getBooleanResource(service, R.string.use_edge_gesture_menu, false);
          if (doubleEdgeEnabled || (edgeMenuEnabled && !service.isTouchMode())) {
            refreshLeftItems();
          }
          break;

        case MotionEvent.ACTION_MOVE:
          if ((doubleEdgeEnabled && service.isTouchMode()) || (edgeMenuEnabled && !service.isTouchMode())) {
            int length = leftItems.length;
            int index = (int) (rawX / (service.getWidth() / (length + 1)));
            if (index != selectedIndex) {
              selectedIndex = index;
              if (index == 0) {
                speakText(service.getString(R.string.cancel));
              }
              if (index > 0 && index <= leftItems.length) {
                speakText(leftItems[index - 1]);
              }
              service.playSoundScroll();
              service.vibrate();
            }
          } else if (!longPressFired && time - downTime > 1000
              && rawX - downX > screenWidth / 4) {
            longPressFired = true;
            boolean result = service.doGestureFile(GestureDispatcher.edgeLeftLongGesture, service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.left_long_edge_gesture);
              String def = service.getString(R.string.left_long_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
            return false;
          }
          break;

        case MotionEvent.ACTION_UP:
          // In menu mode the selected leftItems entry is always executed as a command, even when
          // gesturePaths holds per-app gesture files. Otherwise a rightward release of more than a
          // quarter screen without a prior long swipe runs the short edge gesture, again trying
          // the gesture file first.
          if ((doubleEdgeEnabled && service.isTouchMode()) || (edgeMenuEnabled && !service.isTouchMode())) {
            if (selectedIndex > 0 && selectedIndex <= leftItems.length) {
              service.execute(leftItems[selectedIndex - 1], service
                  .getFocusView());
              service.playSoundGestureEnd();
              service.vibrate();
            }
          } else if (!longPressFired && rawX - downX > screenWidth / 4) {
            boolean result = service.doGestureFile(GestureDispatcher.edgeLeftGesture,
                service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.left_edge_gesture);
              String def = service.getString(R.string.left_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
          }
          longPressFired = false;
          break;
      }
      return true;
    }

    /**
     * Panelden cikildiktan sonra menuyu kapatir ve secilen ogeyi veya sol kenar jestini calistirir.
     */
    public class DelayedHideRunnable implements Runnable {
      final float startX;

      public DelayedHideRunnable(float startX){
        this.startX = startX;
      }

      @Override
      public void run() {
        if (service.isTouch()) {
          return;
        }
        setLeftDividerExpanded(false);
        service.print("EdgeGestures", "hide");
        if (edgeMenuEnabled && service.isTouchMode()) {
          if (selectedIndex > 0 && selectedIndex <= leftItems.length) {
            if (gesturePaths != null) {
              String path = gesturePaths.get(selectedIndex - 1);
              service.doFile(path, service.getFocusView());
            } else {
              String command = leftItems[selectedIndex - 1];
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
          }
        } else if (!longPressFired && startX - downX > screenWidth / 4) {
          boolean result = service.doGestureFile(GestureDispatcher.edgeLeftGesture,
              service.getFocusView());
          if (!result) {
            String action = service.getString(R.string.left_edge_gesture);
            String def = service.getString(R.string.left_edge_gesture_value_default);
            SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
            String command = pidPrefs.getString(action, def);
            service.execute(command, service.getFocusView());
          }
          service.playSoundGestureEnd();
          service.vibrate();
        }
        longPressFired = false;
      }
    }
  }

  /**
   * Alt kenar menusunu algilayan panel.
   */
  public class BottomEdgePanel extends LinearLayout {

    /**
     * The bottom panel has a menu only and no swipe actions. longPressFired is reset on each
     * gesture but never set to true.
     */
    private long downTime;
    private float downX, downY;
    private boolean longPressFired = false;

    public BottomEdgePanel(Context context) {
      super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
      if(!service.isEnabled()){
        return super.onHoverEvent(e);
      }
      float X = e.getX();
      float Y = e.getY();
      float rawX = e.getRawX();
      float rawY = e.getRawY();

      long time = System.currentTimeMillis();
      service.print("EdgeGestures", X + ":" + Y);
      switch (e.getAction()) {
        case MotionEvent.ACTION_HOVER_MOVE:
          // On hover, slots count upward from the bottom edge across half the screen height, using
          // bottomItems.length + 1 slots. For example, with a height of 2400 and 6 items, 1200 / 7
          // = 171px per slot, so rawY 2000 is 400px up and selects index 2, the home command.
          // Feedback plays only for slots 0 to 6, so moving further up stays silent.
          if (service.isTouchMode()) {
            float height = service.getHeight() - rawY;

            int maxHeight = service.getHeight() / 2;
            int index = (int) (height / (maxHeight / (bottomItems.length + 1)));
            if (index != selectedIndex) {
              selectedIndex = index;
              if (index == 0) {
                speakText(service.getString(R.string.cancel));
                service.playSoundScroll();
                service.vibrate();
              }
              if (index > 0 && index <= bottomItems.length) {
                speakText(bottomItems[index - 1]);
                service.playSoundScroll();
                service.vibrate();
              }
            }
          }
          break;
        case MotionEvent.ACTION_HOVER_ENTER:
          if (!bottomHandleExpanded) {
            // Entering more than 2dp below the panel top expands the handle. Entering within the
            // top 2dp detaches the left and right edge panels and leaves the bottom panel
            // attached.
            if (Y > dpToPx(2)) {
              setBottomHandleExpanded(true);
              service.playSoundGestureBegin();
              service.vibrate(true);
              service.print("EdgeGestures", "show");
            } else {
              disableEdges(true);
            }
            downX = rawX;
            downY = rawY;
            downTime = time;
            longPressFired = false;
            selectedIndex = 0;
          }
          break;
        case MotionEvent.ACTION_HOVER_EXIT:
          if (!bottomHandleExpanded) {
            return super.onHoverEvent(e);
          }
          // Exits within 100 ms of entry are passed to the superclass without scheduling the
          // delayed hide.
          if (time - downTime < 100) {
            return super.onHoverEvent(e);
          }
          // Cikis kisa bir gecikmeyle islenir
          service.getHandler().postDelayed(new DelayedHideRunnable(), 100);
          break;
        case MotionEvent.ACTION_CANCEL:
          setBottomHandleExpanded(false);
          service.print("EdgeGestures", "cancel");
          break;
      }
      return super.onHoverEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      float rawX = e.getRawX();
      float rawY = e.getRawY();
      long time = System.currentTimeMillis();

      switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = rawX;
          downY = rawY;
          service.playSoundGestureBegin();
          service.vibrate(true);
          downTime = time;
          longPressFired = false;
          selectedIndex = 0;
          break;
        case MotionEvent.ACTION_MOVE:
          // On touch, the slots span the full screen height instead of half. With a height of 2400
          // and 6 items each slot is 342px, so a finger 400px above the bottom selects index 1,
          // the back command.
          float height = service.getHeight() - rawY;

          int maxHeight = service.getHeight();
          int index = (int) (height / (maxHeight / (bottomItems.length + 1)));
          if (index != selectedIndex) {
            selectedIndex = index;
            if (index == 0) {
              speakText(service.getString(R.string.cancel));
            }
            if (index > 0 && index <= bottomItems.length) {
              speakText(bottomItems[index - 1]);
            }
            service.playSoundScroll();
            service.vibrate();
          }
          break;
        case MotionEvent.ACTION_UP:
          // A valid slot runs the bottom command on release, and slot 0 or a slot past the list
          // runs nothing.
          if (selectedIndex > 0 && selectedIndex <= bottomItems.length) {
            service.execute(bottomItems[selectedIndex - 1], service
                .getFocusView());
            service.playSoundGestureEnd();
            service.vibrate();
          }
          longPressFired = false;
          break;
      }
      return true;
    }

    /**
     * Panelden cikildiktan sonra menuyu kapatir ve secilen komutu calistirir.
     */
    public class DelayedHideRunnable implements Runnable {
      @Override
      public void run() {
        if (service.isTouch()) {
          return;
        }
        setBottomHandleExpanded(false);
        service.print("EdgeGestures", "hide");
        if (service.isTouchMode()) {
          if (selectedIndex > 0 && selectedIndex <= bottomItems.length) {
            service.execute(bottomItems[selectedIndex - 1], service.getFocusView());
            service.playSoundGestureEnd();
            service.vibrate();
          }
        }
        longPressFired = false;
      }
    }
  }

  /**
   * Sag kenar jestlerini ve sag kenar menusunu algilayan panel.
   */
  public class RightEdgePanel extends LinearLayout {
    /**
     * Same per-gesture state as the left panel, kept separately for the right edge.
     */
    private long downTime;
    private float downX, downY;
    private int moveCount = 0;
    private boolean longPressFired = false;

    public RightEdgePanel(Context context) {
      super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
      if(!service.isEnabled()){
        return super.onHoverEvent(e);
      }
      float X = e.getX();
      float Y = e.getY();

      float rawX = e.getRawX();
      float rawY = e.getRawY();
      long time = System.currentTimeMillis();
      switch (e.getAction()) {

        case MotionEvent.ACTION_HOVER_MOVE:
          moveCount++;
          // Slots count leftward from the right edge across the full service width. With a width
          // of 1080 and 5 items each slot is 180px, so rawX 700 is 380px from the edge, giving
          // index 2 and rightItems[1].
          if (edgeMenuEnabled && service.isTouchMode()) {
            float width = service.getWidth() - rawX;

            int maxWidth = service.getWidth();
            int index = (int) (width / (maxWidth / (rightItems.length + 1)));
            if (index != selectedIndex) {
              selectedIndex = index;
              if (index == 0) {
                speakText(service.getString(R.string.cancel));
              }
              if (index > 0 && index <= rightItems.length) {
                speakText(rightItems[index - 1]);
              }
              service.playSoundScroll();
              service.vibrate();
            }
          } else if (!longPressFired && time - downTime > 1000
              && downX - rawX > screenWidth / 4) {
            longPressFired = true;
            boolean result = service.doGestureFile(GestureDispatcher.edgeRightLongGesture, service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.right_long_edge_gesture);
              String def = service.getString(R.string.right_long_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
            setRightDividerExpanded(false);
            return false;
          }
          break;
        case MotionEvent.ACTION_HOVER_ENTER:
          if (!rightDividerExpanded) {
            edgeMenuEnabled = false;
            // The strip is on the outer side here: X must be within edgeWidth of the panel's right
            // side. The rest of the entry handling mirrors the left panel.
            if (X > getWidth() - edgeWidth) {
              setRightDividerExpanded(true);
              moveCount = 0;
              service.playSoundGestureBegin();
              service.vibrate(true);
              service.print("EdgeGestures", "show");
              edgeMenuEnabled = PreferenceStore.getBooleanResource(service, R.string.use_edge_gesture_menu, false);
            } else if (getWidth() < screenWidth / 2) {
              disableEdges(true);
            }
            downX = rawX;
            downY = rawY;
            downTime = time;
            longPressFired = false;
            selectedIndex = 0;
            if (edgeMenuEnabled) {
              refreshRightItems();
            }
          }
          break;
        case MotionEvent.ACTION_HOVER_EXIT:
          if (!rightDividerExpanded) {
            return super.onHoverEvent(e);
          }
          // The same 100 ms and single-move filter as the left panel leaves the divider expanded
          // without scheduling an action.
          if (time - downTime < 100 || moveCount == 1) {
            return super.onHoverEvent(e);
          }
          // Cikis kisa bir gecikmeyle islenir
          service.getHandler().postDelayed(new DelayedHideRunnable(rawX), 100);
          break;
        case MotionEvent.ACTION_CANCEL:
          setRightDividerExpanded(false);
          service.print("EdgeGestures", "cancel");
          break;
      }
      return super.onHoverEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
      float rawX = e.getRawX();
      float rawY = e.getRawY();

      long time = System.currentTimeMillis();
      switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = rawX;
          downY = rawY;
          service.playSoundGestureBegin();
          service.vibrate(true);
          downTime = time;
          longPressFired = false;
          selectedIndex = 0;
          // As on the left, the preferences are reloaded and rightItems refreshed on DOWN, so the
          // slot calculation in ACTION_MOVE reads a current list.
          doubleEdgeEnabled = PreferenceStore.getBooleanResource(service, R.string.use_double_edge_gesture, true);
          edgeMenuEnabled = PreferenceStore.getBooleanResource(service, R.string.use_edge_gesture_menu, false);
          if (doubleEdgeEnabled || (edgeMenuEnabled && !service.isTouchMode())) {
            refreshRightItems();
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if ((doubleEdgeEnabled && service.isTouchMode()) || (edgeMenuEnabled && !service.isTouchMode())) {
            float width = service.getWidth() - rawX;

            int maxWidth = service.getWidth();
            int index = (int) (width / (maxWidth / (rightItems.length + 1)));
            if (index != selectedIndex) {
              selectedIndex = index;
              if (index == 0) {
                speakText(service.getString(R.string.cancel));
              }
              if (index > 0 && index <= rightItems.length) {
                speakText(rightItems[index - 1]);
              }
              service.playSoundScroll();
              service.vibrate();
            }
          } else if (!longPressFired && time - downTime > 1000
              && downX - rawX > screenWidth / 4) {
            longPressFired = true;
            boolean result = service.doGestureFile(GestureDispatcher.edgeRightLongGesture, service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.right_long_edge_gesture);
              String def = service.getString(R.string.right_long_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
            return false;
          }
          break;
        case MotionEvent.ACTION_UP:
          // In menu mode the selected rightItems entry runs as a command. Otherwise a leftward
          // release of more than a quarter screen without a prior long swipe runs the short right
          // edge gesture, trying the gesture file first.
          if ((doubleEdgeEnabled && service.isTouchMode()) || (edgeMenuEnabled && !service.isTouchMode())) {
            if (selectedIndex > 0 && selectedIndex <= rightItems.length) {
              service.execute(rightItems[selectedIndex - 1], service
                  .getFocusView());
              service.playSoundGestureEnd();
              service.vibrate();
            }
          } else if (!longPressFired && downX - rawX > screenWidth / 4) {
            boolean result = service.doGestureFile(GestureDispatcher.edgeRightGesture,
                service.getFocusView());
            if (!result) {
              String action = service.getString(R.string.right_edge_gesture);
              String def = service.getString(R.string.right_edge_gesture_value_default);
              SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
              String command = pidPrefs.getString(action, def);
              service.execute(command, service.getFocusView());
            }
            service.playSoundGestureEnd();
            service.vibrate();
          }
          longPressFired = false;
          break;
      }
      return true;
    }

    /**
     * Panelden cikildiktan sonra menuyu kapatir ve secilen ogeyi veya sag kenar jestini calistirir.
     */
    public class DelayedHideRunnable implements Runnable {
      final float startX;

      public DelayedHideRunnable(float startX) {
        this.startX = startX;
      }

      @Override
      public void run() {
        // Does nothing while service.isTouch() is true, like the left version.
        if (service.isTouch()) {
          return;
        }
        setRightDividerExpanded(false);
        service.print("EdgeGestures", "hide");
        // The right side has no per-app gesture paths, so a selected menu entry is always executed
        // as a command.
        if (edgeMenuEnabled && service.isTouchMode()) {
          if (selectedIndex > 0 && selectedIndex <= rightItems.length) {
            service.execute(rightItems[selectedIndex - 1], service
                .getFocusView());
            service.playSoundGestureEnd();
            service.vibrate();
          }
        } else if (!longPressFired && downX - startX > screenWidth / 4) {
          boolean result = service.doGestureFile(GestureDispatcher.edgeRightGesture,
              service.getFocusView());
          if (!result) {
            String action = service.getString(R.string.right_edge_gesture);
            String def = service.getString(R.string.right_edge_gesture_value_default);
            SharedPreferences pidPrefs = PreferenceStore.getProfilePrefs(service);
            String command = pidPrefs.getString(action, def);
            service.execute(command, service.getFocusView());
          }
          service.playSoundGestureEnd();
          service.vibrate();
        }
        longPressFired = false;
      }
    }
  }

  /**
   * Seçenekleri gösteren tam ekran serit
   */
  public class DividerView extends View {

    /**
     * Number of evenly spaced vertical lines to draw, set from the length of the item list. It
     * starts at 1 so onDraw has a non-zero divisor before any refresh.
     */
    private int lineCount = 1;

    private final Paint linePaint;

    public DividerView(Context context) {
      super(context);
      linePaint = new Paint();
      // Semi-transparent grey lines.
      linePaint.setColor(0x88888888);
    }

    public void setLineCount(int lineCount) {
      this.lineCount = lineCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Rect rect = new Rect();
      canvas.getClipBounds(rect);
      if (rect.right >= screenWidth / 4) {
        int increment = rect.right / lineCount;
        for (int i = 0; i < lineCount; i++) {
          canvas.drawLine(increment * i, rect.top, increment * i, rect.bottom, linePaint);
        }
      }
    }
  }


}
