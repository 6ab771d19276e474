/*
 * Shows the user account screen. The activity hosts a preference fragment that reads account
 * fields from the default shared preferences and shows them as summaries, and its options menu
 * opens the login, sign-up and password screens. The fragment builds its list from an XML resource
 * in onCreate, then appends payment, mail and login entries depending on locale and login state.
 * On every resume it refreshes the summaries, after a two-second delay in most cases. Edits are
 * written back to preferences before the application singleton is re-initialised, and taps either
 * copy an identity line to the clipboard or post the user name to a remote endpoint and list the
 * returned keys.
 */
package com.ixlezo.accessimind.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.runtime.LuaDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息设置
 */
public class UserSetting extends BaseActivity implements DialogInterface.OnClickListener {

    /**
     * Replaces the whole content view with a new fragment on every creation, including re-creation
     * with a saved state, so any restored fragment in that container is swapped for a fresh one.
     * This also runs again when onRequestPermissionsResult recreates the activity after a grant.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(R.string.user_settings_title);

        // 用 Fragment 替换 Activity 的 content View
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new UserPreferenceFragment())
                .commit();
    }

    /**
     * The item ids 1, 0 and 2 are the values onOptionsItemSelected switches on, so changing an id
     * here must be matched there. The first two items go in the action bar when there is room, and
     * the password item stays in the overflow menu. Returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 登录 SDK 用户
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.login)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // 注册 SDK 用户
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.sign_up)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // 修改 SDK 用户密码
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.repassword_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items without a title are reported as not handled, so other handlers may still process
        // them.
        if (item.getTitle() == null) return false;
        Intent intent = null;
        // 点击不同的菜单项弹出不同的 Activity
        switch (item.getItemId()) {
            case 1: // 登录当前用户
                intent = new Intent(this, LoginActivity.class);
                break;
            case 0: // 创建用户
                intent = new Intent(this, RegActivity.class);
                break;
            case 2: // 修改密码
                intent = new Intent(this, RePasswordActivity.class);
                break;
            case 3://ID解绑
                intent = new Intent(this, ActivatedActivity.class);
                return true;
            // Any id not matched above is consumed without starting a screen.
            default:
                return true;
        }
        // Only the three launching cases reach this line, so the intent is non-null here. All
        // three screens share request code 1, so a result cannot be told apart by its code.
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Serves as the change and click listener for its own preferences and as the HTTP callback for
     * the invite request. It keeps two pieces of state: the preferences field, set in onCreate,
     * and hasResumed, which changes how onResume schedules the summary refresh.
     */
    public static class UserPreferenceFragment extends BasePreferenceFragment implements HttpUtil.HttpCallback {

        /**
         * Key looked up in the application's global data map by isAvailable. A non-empty value
         * there is what makes the key summary show data.
         */
        private static final String YOU_TU_KEY_NAME = "_YouTu_Key";
        private SimpleDateFormat fmt = new SimpleDateFormat("yyyy.M.d. HH:mm:ss", Locale.getDefault());
        /**
         * Assigned in onCreate only after the null-activity check. createMailIntent and
         * buildUserInfo read it, so they must not run before onCreate completes. Other methods
         * fetch the preferences again instead of using this field.
         */
        private SharedPreferences preferences;
        /**
         * Set in onCreate when the default locale's language is zh. While it is false, the payment
         * and mail entries are appended.
         */
        private boolean isChinese;
        /**
         * Stays false until the first onResume finishes. After that, every resume delays the
         * summary refresh.
         */
        private boolean hasResumed;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without a host activity nothing is loaded, and the preferences field stays null.
            if (getActivity() == null) return;

            int apiVersion = Build.VERSION.SDK_INT;
            // 读取设备保护空间的参数
            getPreferenceManager().setStorageDeviceProtected();
            // 添加首选项
            addPreferencesFromResource(R.xml.user_setting);
            // 获取默认的 SharedPreferences 对象
            preferences = PreferenceStore.getDefaultPrefs(getActivity());

            // 初始化首选项摘要信息
            Preference preference = findPreference(getString(R.string.user_name));
            // Each summary shows the stored value, or a placeholder when the key is absent.
            // findPreference returns null for a key that is not in the XML, so these keys must
            // exist there or this line throws.
            preference.setSummary(preferences.getString(getString(R.string.user_name), getString(R.string.no_login)));
            preference = findPreference(getString(R.string.user_validity));
            preference.setSummary(preferences.getString(getString(R.string.user_validity), getString(R.string.no_vip)));
            preference = findPreference(getString(R.string.user_point));
            preference.setSummary(preferences.getString(getString(R.string.user_point), "暂不开放"));

            // 修改用户信息监听
            preference = findPreference(getString(R.string.user_name));
            // Edits to the name and key entries go through onPreferenceChange, which stores them
            // and refreshes the summaries.
            preference.setOnPreferenceChangeListener(this);
            preference = findPreference(getString(R.string.user_key));
            preference.setOnPreferenceChangeListener(this);
            // 邀请码点击
            preference = findPreference(getString(R.string.user_invite));
            // The invite, name and id entries share onPreferenceClick, which uses the title
            // resource to tell the invite entry apart from the others.
            preference.setOnPreferenceClickListener(this);
            preference = findPreference(getString(R.string.user_name));
            preference.setOnPreferenceClickListener(this);
            preference = findPreference(getString(R.string.user_id));
            preference.setOnPreferenceClickListener(this);

            // 设备唯一识别码
            if (apiVersion < Build.VERSION_CODES.Q) {
                // Below Android 10, showing the identity needs READ_PHONE_STATE and a non-empty
                // serial. The permission is tested first so getSerial is not called without it. On
                // failure, onCreate returns here, so the id is not stored and neither the locale
                // entries nor the login shortcuts are added. On Android 10 and later this check is
                // skipped.
                if (getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                        TextUtils.isEmpty(Build.getSerial())) {
                    Preference _preference = findPreference(getString(R.string.user_id));
                    _preference.setSummary(getString(R.string.check_read_phone_state_permission));
                    return;
                }
            }

            String summary = AccessiMindSdkApplication.getInstance().getId();
            preference = findPreference(getString(R.string.user_id));
            // For example, id "u42", manufacturer "maker", product "phone" and API 29 give
            // "u42#maker phone#29". Locale.CHINA fixes how %d is formatted, whatever the default
            // locale is.
            preference.setSummary(String.format(Locale.CHINA, "%s#%s %s#%d", summary, Build.MANUFACTURER, Build.PRODUCT, apiVersion));
            // Only the bare id is stored. buildUserInfo and the clipboard path rebuild the full
            // line from it.
            PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()), getString(R.string.user_id), summary);

            // Only the language code is compared, so every zh region counts as Chinese.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                isChinese = true;
            }
            // For non-Chinese locales the entries are appended after the XML items in this order:
            // the bank transfer entry (added inside the nested block), then alipayPref, paypalPref
            // and the two mail entries.
            if (!isChinese){
                Preference alipayPref = new Preference(getActivity());
                alipayPref.setTitle(R.string.buy_with_alipay);
                alipayPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The OK button opens the remittance page in whatever app handles
                        // ACTION_VIEW for it. Cancel only dismisses the dialog.
                        new AlertDialog.Builder(getActivity()).setMessage("" +
                                "\n• 在哪汇？\n" +
                                "  Where can I send money?\n" +
                                "  "+
                                "Alipay 合作的境外汇款平台 \n" +
                                "  https://remit.alipay.com\n" +
                                "• 汇款平台需要什么收款信息？\n" +
                                "  What information should I fill in at the money transfer platform?\n" +
                                "  Alipay ID (账号)\n" +
                                "  10000000000\n" +
                                "  Last Name(姓)\n" +
                                "  DOE\n" +
                                "  First Name(名)\n" +
                                "  JANE\n" +
                                "")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://remit.alipay.com")));
                                    }})
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();

                        return true;
                    }
                });

                if (!isChinese){
                    preference = new Preference(getActivity());
                    preference.setTitle(R.string.buy_with_unipay);
                    // The entry is added to the screen before its listener is attached, which
                    // works because clicks can only arrive later.
                    getPreferenceScreen().addPreference(preference);

                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            new AlertDialog.Builder(getActivity()).setMessage("" +
                                    "\n  向中国银行卡直接汇款人民币可以享受优惠，\n" +
                                    "  一年99人民币，两年180人民币，三年260人民币，手续费请自己支付\n" +
                                    "  请在支付后保存支付截图并附上用户名和用户id通过邮件发送给我，\n" +
                                    "  中国建设银行 6200000000000000001\n" +
                                    "  中国邮政储蓄银行 6200000000000000002\n" +
                                    "  Last Name(姓)\n" +
                                    "  DOE\n" +
                                    "  First Name(名)\n" +
                                    "  JANE\n" +
                                    "")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://remit.alipay.com")));
                                        }})
                                    .setNegativeButton(R.string.cancel, null)
                                    .create().show();

                            return true;
                        }
                    });
                }

                Preference paypalPref = new Preference(getActivity());
                paypalPref.setTitle(R.string.buy_with_paypal);
                paypalPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The dialog shows the address as its message, and OK opens that same
                        // address.
                        new AlertDialog.Builder(getActivity()).setMessage("" +
                                "https://www.vendor.example")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vendor.example")));
                                    }})
                                .setNegativeButton(R.string.cancel, null)
                                .create().show();

                        return true;
                    }
                });

                Preference pref = new Preference(getActivity());
                pref.setTitle("mail to developer@mail.example ");
                pref.setSummary(R.string.qq_group_summary);
                // With an intent set and no click listener, a tap launches this mail intent
                // directly. The subject and body are built now, so they reflect the name and id
                // stored when onCreate ran, not later logins.
                pref.setIntent(createMailIntent("developer@mail.example"));

                Preference pref2 = new Preference(getActivity());
                pref2.setTitle("mail to info@vendor.example ");
                pref2.setSummary(R.string.qq_group_summary);
                pref2.setIntent(createMailIntent("info@vendor.example"));

                // The add order here fixes the display order of these four entries.
                PreferenceGroup preferenceGroup = getPreferenceScreen();
                preferenceGroup.addPreference(alipayPref);
                preferenceGroup.addPreference(paypalPref);
                preferenceGroup.addPreference(pref);
                preferenceGroup.addPreference(pref2);
            }

            // Login and registration shortcuts are added only when the activity has no action bar
            // and no user name is stored. They are added only in onCreate, so they stay visible
            // after a login until the screen is recreated.
            if(getActivity().getActionBar() == null &&
                    TextUtils.isEmpty(preferences.getString(getString(R.string.user_name), ""))) {
                Preference login_pref = new Preference(getActivity());
                login_pref.setTitle(R.string.login_title);
                login_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference p) {
                        // Started without a result. Coming back to this screen triggers onResume,
                        // which refreshes the summaries.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return true;
                    }
                });
                getPreferenceScreen().addPreference(login_pref);

                Preference reg_pref = new Preference(getActivity());
                reg_pref.setTitle(R.string.reg_title);
                reg_pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference p) {
                        startActivity(new Intent(getActivity(), RegActivity.class));
                        return true;
                    }
                });
                getPreferenceScreen().addPreference(reg_pref);
            }
        }

        /**
         * Returns true only when the application reports isAbc and its global data holds a
         * non-null value under the key whose string form is non-empty. For example, "" gives
         * false, and the number 123 becomes "123" and gives true.
         */
        private boolean isAvailable() {
            AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
            if (app.isAbc()) {
                Object key = app.getGlobalData().get(YOU_TU_KEY_NAME);
                if (key != null) {
                    return !TextUtils.isEmpty(key.toString());
                }
            }
            return false;
        }

        private Intent createMailIntent(String mail) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto URI limits the choice to mail apps. The address is also
            // put in EXTRA_EMAIL for clients that read it from there.
            intent.setData(Uri.parse("mailto:"+mail));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mail});
            // With no stored name the subject is just the prefix followed by a space.
            intent.putExtra(Intent.EXTRA_SUBJECT, "AccessiMind " + preferences.getString(getString(R.string.user_name), ""));
            intent.putExtra(Intent.EXTRA_TEXT, buildUserInfo());
            return intent;
        }

        /**
         * Fills the format resource with the stored name, or the not-logged-in text, and the same
         * id#maker product#api line as the summary, ending in a newline. An empty stored id makes
         * the line start with "#".
         */
        private String buildUserInfo() {
            return getString(
                    R.string.username_and_userid_format,
                    preferences.getString(getString(R.string.user_name), getString(R.string.no_login)),
                    String.format(Locale.CHINA, "%s#%s %s#%d\n",
                            preferences.getString(getString(R.string.user_id), ""),
                            Build.MANUFACTURER,
                            Build.PRODUCT,
                            Build.VERSION.SDK_INT));
        }

        /**
         * Stores the new value under the changed preference's own key, re-initialises the
         * application so it reads the stored state, then refreshes only the name and validity
         * summaries. Returning true accepts the change, so the preference keeps the new value as
         * well.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newVal) {

            preference.getTitleRes();
            String key;
            key = preference.getKey();

            // 存储用户信息
            PreferenceStore.writePref(PreferenceStore.getDefaultPrefs(getActivity()), key, newVal);

            // 刷新用户信息
            AccessiMindSdkApplication.getInstance().init();
            // The preferences are fetched after init, so the summaries show the stored values as
            // they are at that point.
            SharedPreferences prefs = PreferenceStore.getDefaultPrefs(getActivity());
            Preference pref = findPreference(getString(R.string.user_name));
            pref.setSummary(prefs.getString(getString(R.string.user_name), getString(R.string.no_login)));
            pref = findPreference(getString(R.string.user_validity));
            pref.setSummary(prefs.getString(getString(R.string.user_validity), getString(R.string.no_vip)));
            return true;

        }

        /**
         * Called from onResume, either at once or two seconds later. The activity check stops a
         * delayed call from running after the fragment has been detached.
         */
        public void updateSummaries() {
            if (getActivity() == null) {
                return;
            }
            SharedPreferences prefs = PreferenceStore.getDefaultPrefs(getActivity());

            Preference preference = findPreference(getString(R.string.user_name));
            preference.setSummary(prefs.getString(getString(R.string.user_name), getString(R.string.no_login)));
            preference = findPreference(getString(R.string.user_validity));
            preference.setSummary(prefs.getString(getString(R.string.user_validity), getString(R.string.no_vip)));
            preference = findPreference(getString(R.string.user_point));
            preference.setSummary(prefs.getString(getString(R.string.user_point), "暂不开放"));

            // Records whether the key feature is available; the group entry below is enabled or
            // disabled to match.
            boolean enabled = true;
            {
                preference = findPreference(getString(R.string.user_key));
                // 显示相关信息
                if (isAvailable()) {
                    // For example, key "k1" on manufacturer "maker", product "phone" and API 29
                    // shows "k1#maker phone#29".
                    preference.setSummary(String.format(Locale.CHINA, "%s#%s %s#%d",
                            prefs.getString(getString(R.string.user_key), ""),
                            Build.MANUFACTURER,
                            Build.PRODUCT,
                            Build.VERSION.SDK_INT));
                } else {
                    preference.setSummary(R.string.need_vip);
                    enabled = false;
                }
            }

            {
                // Unlike the other entries, this one may be missing from the XML, so it is checked
                // for null.
                Preference pref = findPreference(getString(R.string.vip_qq_group));
                if (pref != null) {
                    pref.setEnabled(enabled);
                }
            }

            // Because this runs on every refresh, each resume with a stored user name registers
            // the device with the cloud sync client again.
            String name = prefs.getString(getString(R.string.user_name), "");
            if (!TextUtils.isEmpty(name)) {
                AmCloudSyncClient.registerDevice(getActivity(), name);
            }
        }

        /**
         * Every entry that uses this listener, except the invite entry, goes to the identity-copy
         * flow. The invite entry posts the user name to the server. The payment and login entries
         * have their own listeners and never arrive here.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {

            // 弹出对话框菜单项
            SharedPreferences prefs = PreferenceStore.getDefaultPrefs(getActivity());

            // Compares the title resource id, so only an entry whose XML title is
            // user_invite_title takes the invite branch.
            int resId = preference.getTitleRes();
            if (resId != R.string.user_invite_title) {
                int apiVersion = Build.VERSION.SDK_INT;
                if (apiVersion < Build.VERSION_CODES.Q) {
                    // Same permission and serial test as in onCreate. OK requests the permission
                    // from the fragment with code 0, so the result comes to this fragment's
                    // onRequestPermissionsResult.
                    if (getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                            TextUtils.isEmpty(Build.getSerial())) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.check_read_phone_state_permission))
                                .setMessage(RHelper.getString(null, "l10n_ui_0f0a17f7970b"))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 0);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create()
                                .show();
                        return true;
                    }
                }

                // With no stored name, a dialog offers login as the positive button and
                // registration as the neutral button instead of copying.
                if (TextUtils.isEmpty(prefs.getString(getString(R.string.user_name), ""))) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.no_login))
                            .setPositiveButton(R.string.login_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setNeutralButton(R.string.reg_title, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), RegActivity.class));
                                }
                            })
                            .create().show();
                    return true;
                }

                // Asks for confirmation before anything goes on the clipboard.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.copy_username_and_userid)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clipboard service is looked up at tap time. If it is null,
                                // nothing is copied and no message appears.
                                ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                if (manager != null) {
                                    // Rebuilt from the stored id instead of being read from the
                                    // summary, so it matches buildUserInfo's format without the
                                    // trailing newline.
                                    String summary = String.format(Locale.CHINA, "%s#%s %s#%d",
                                            prefs.getString(getString(R.string.user_id), ""),
                                            Build.MANUFACTURER,
                                            Build.PRODUCT,
                                            Build.VERSION.SDK_INT);
                                    String content = getString(
                                            R.string.username_and_userid_format,
                                            prefs.getString(getString(R.string.user_name), getString(R.string.no_login)),
                                            summary);
                                    ClipData clip = ClipData.newPlainText("label",
                                            content);
                                    // The copied text is then shown in a second dialog so the user
                                    // can see what was copied.
                                    manager.setPrimaryClip(clip);

                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.message_copy)
                                            .setMessage(content)
                                            .setPositiveButton(android.R.string.ok, null)
                                            .create()
                                            .show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create().show();
            } else {
                // The invite lookup is keyed on the stored user name. With no name a toast is
                // shown and no request is sent.
                String ik = prefs.getString(getString(R.string.user_name), "");
                if (ik.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.no_login, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Sends {"username": name}. The answer arrives in onDone through this fragment as
                // the callback.
                JSONObject body = new JSONObject();
                try {
                    body.put("username", ik);
                    HttpUtil.postJson("https://api.vendor.example/print", body.toString(), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * The response may arrive after the fragment has been detached, so it is dropped when
         * there is no activity.
         */
        @Override
        public void onDone(HttpUtil.HttpResponse response) {
            if (getActivity() == null) {
                return;
            }
            // For a non-200 status, the body's "Error" string is shown. A body that is not JSON or
            // lacks that field gives the generic failure toast.
            if (response.statusCode != 200) {
                try {
                    JSONObject object = new JSONObject(response.body);
                    Toast.makeText(getActivity(), object.getString("Error"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return;
            }

            // Every top-level key is listed, and i counts the values optBoolean reads as true. For
            // example, {"a":true,"b":false,"c":"true"} lists a, b, c and titles the dialog with 2.
            try {
                JSONObject object = new JSONObject(response.body);
                Iterator<String> iterator = object.keys();
                int i = 0;
                ArrayList<String> list = new ArrayList<>();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    list.add(key);
                    if (object.optBoolean(key)) {
                        i++;
                    }
                }
                // A dialog cannot be shown on a destroyed activity, so that case is skipped.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    LuaDialog dialog = new LuaDialog(getActivity());
                    dialog.setTitle("共" + i + "有效推荐");
                    dialog.setItems(list);
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Reacts to any request code. A grant in the first result recreates the activity so
         * onCreate runs again and builds the id summary and the extra entries. An empty result, as
         * when the request is cancelled, changes nothing.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity().recreate();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResume() {
            // init runs before each refresh so the summaries read the application's current state.
            AccessiMindSdkApplication.getInstance().init();
            // The immediate refresh happens only on the first resume while isAbc is true. In every
            // other case the refresh runs 2000 ms later on this thread's looper. The posted
            // runnable is never cancelled, which is why updateSummaries checks for a host
            // activity.
            if (!AccessiMindSdkApplication.getInstance().isAbc() || hasResumed){
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        updateSummaries();
                    }
                }, 2000);
            }else {
                updateSummaries();
            }
            super.onResume();
            // Set after super.onResume, so only later resumes take the delayed path.
            hasResumed = true;
        }
    }

    // 在事件处理程序中，被点击的按钮在对话框中的位置作为一个入参传递进来
    @Override public void onClick(DialogInterface dialog, int which) {}

    /**
     * Catches any exception from launching, such as having no app for an intent, and shows a toast
     * instead of crashing. It applies to calls to this activity's startActivity(Intent).
     */
    @Override
    public void startActivity(Intent intent) {
        // 无法打开目标页面时提示用户，而不是崩溃
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.msg_open_error), Toast.LENGTH_SHORT).show();
        }
    }
}
