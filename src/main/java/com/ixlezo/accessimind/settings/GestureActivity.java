/*
 * Runs a Lua-scripted settings screen whose script is the main.lua in the activity's local
 * directory. When the screen is destroyed, it reloads the user's gesture packages into the running
 * accessibility service and has the service announce the update.
 */
package com.ixlezo.accessimind.settings;

import android.content.SharedPreferences;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaActivity;

import java.util.HashSet;
import java.util.Set;

public class GestureActivity extends LuaActivity {

  public GestureActivity() {

  }

  public String[] getAllCommandList() {
    return getResources().getStringArray(R.array.execute_command);
  }

  @Override
  public String getLuaDir() {
    return getLocalDir();
  }

  @Override
  public String getLuaPath() {
    initMain();
    return getLocalDir() + "/main.lua";
  }

  @Override
  public void onDestroy() {
    // Runs before super.onDestroy so gesture edits made on this screen reach the service as the
    // screen closes.
    update();
    super.onDestroy();
  }

  public void update() {
    // 嘗試更新手勢。
    AccessiMindAccessibilityService s = AccessiMindAccessibilityService.getInstance();
    // With no running service there is nothing to reload, so the method quietly does nothing.
    if (s == null) {
      return;
    }
    SharedPreferences p = PreferenceStore.getProfilePrefs(this);

    // 預設手勢。
    String p0 = p.getString(getString(R.string.gesture_package),
                            getString(R.string.value_default));
    // 應用程序手勢。
    Set<String> p1 = p.getStringSet(getString(R.string.app_gesture_package),
                                    new HashSet<String>());

    // The default package name (falling back to the default-value string) loads first, then the
    // set of per-app packages, which is empty when nothing is stored.
    s.loadGesturePackage(p0);
    s.loadGesturePackage(p1);

    s.asyncSpeak(s.getString(R.string.msg_gesture_updated));
  }
}
