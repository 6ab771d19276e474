/*
 * Adds a community section and an about section to a legacy android.preference screen at run time,
 * and handles their clicks by opening external pages, email composers or dialogs.
 * populateHelpFeedFragment is the entry point: it removes the "send_email" item, then adds the
 * community links and the about category. Each section first looks up its own category key, so
 * calling it again does not add duplicates. Every outside launch goes through openExternalIntent,
 * which turns any failure into a toast instead of a crash. Most text is looked up by resource name
 * through RHelper, and some through the localized context from ContextMenuLocalizer.
 */
package com.ixlezo.accessimind.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import unnamed.ActionListener;
import unnamed.OpenCommunityLinkListener;

/**
 * Ayarlar ekranına topluluk ve hakkında bölümlerini ekleyen yardımcı sınıf.
 */
public final class AboutPreferencesHelper {

    /**
     * Fixed target that openTelegramLink opens.
     */
    private static final String ACCESSIMIND_TELEGRAM_URL = "https://t.me/example_channel";

    private AboutPreferencesHelper() {
    }

    /**
     * The Preference argument is unused. It always returns true, so the click counts as handled
     * even when the launch fails and only the fallback toast appears.
     */
    public static boolean openTelegramLink(Activity activity, Preference ignored) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACCESSIMIND_TELEGRAM_URL));
        openExternalIntent(activity, intent, R.string.am_ui_96d9cd871e);
        return true;
    }

    /**
     * The category key doubles as the marker that addCommunityLinks checks to avoid adding the
     * section twice.
     */
    static final String KEY_COMMUNITY_CATEGORY = "pref_community_category";
    static final String KEY_COMMUNITY_FORUM = "pref_community_forum";
    static final String KEY_COMMUNITY_REGISTER = "pref_community_register";
    static final String KEY_COMMUNITY_LOGIN = "pref_community_login";

    /**
     * Not persistent, so the item never writes a value to shared preferences. The listener keeps
     * the path and the activity for the later click.
     */
    private static void addCommunityLink(Activity activity, PreferenceCategory category,
                                         String key, int titleRes, String path) {
        Preference preference = new Preference(activity);
        preference.setKey(key);
        preference.setTitle(titleRes);
        preference.setPersistent(false);
        preference.setOnPreferenceClickListener(new OpenCommunityLinkListener(path, activity));
        category.addPreference(preference);
    }

    /**
     * The early return makes repeat calls on the same screen do nothing. The category is attached
     * to the screen before its children are added, so each child joins a hierarchy that is already
     * attached.
     */
    public static void addCommunityLinks(Activity activity, PreferenceScreen preferenceScreen) {
        if (preferenceScreen.findPreference(KEY_COMMUNITY_CATEGORY) != null) {
            return;
        }
        PreferenceCategory category = new PreferenceCategory(activity);
        category.setKey(KEY_COMMUNITY_CATEGORY);
        category.setTitle(R.string.community_forum_title);
        preferenceScreen.addPreference(category);
        addCommunityLink(activity, category, KEY_COMMUNITY_FORUM, R.string.community_forum_open, "/forum");
        addCommunityLink(activity, category, KEY_COMMUNITY_REGISTER, R.string.community_forum_register, "/register");
        addCommunityLink(activity, category, KEY_COMMUNITY_LOGIN, R.string.community_forum_login, "/login");
    }

    /**
     * The path is appended to the fixed community base, so "/forum" opens the forum page. The
     * BROWSABLE category limits the handlers to ones that accept browsable links. The string
     * resource is the toast shown when nothing can open the link.
     */
    public static boolean openCommunityLink(String path, Activity activity, Preference ignored) {
        openExternalIntent(activity,
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://community.example" + path))
                        .addCategory(Intent.CATEGORY_BROWSABLE),
                R.string.reader_help_local_unavailable);
        return true;
    }

    /**
     * KEY_CATEGORY_ABOUT also marks that the about section is present; injectAboutCategory checks
     * it before adding anything.
     */
    public static final String KEY_CATEGORY_ABOUT = "pref_category_about_key";
    public static final String KEY_ABOUT_VERSION = "pref_about_version_key";
    public static final String KEY_ABOUT_DEVELOPER = "pref_about_developer_info_key";
    public static final String KEY_ABOUT_PRIVACY = "pref_policy_key";
    public static final String KEY_ABOUT_TOS = "pref_show_tos_key";
    public static final String KEY_ABOUT_FEEDBACK_EMAIL = "pref_about_feedback_email_key";
    public static final String KEY_ABOUT_GOOGLE_GROUP = "pref_about_google_group_key";
    public static final String KEY_ABOUT_GOOGLE_GROUP_SUBSCRIBE = "pref_about_google_group_subscribe_key";
    public static final String KEY_ABOUT_ENGELSIZ_ANDROID = "pref_about_engelsiz_android_key";
    public static final String PRIVACY_POLICY_URL = "https://community.example/privacy/";
    public static final String FEEDBACK_EMAIL_ADDRESS = "developer@mail.example";
    public static final String GOOGLE_GROUP_URL = "https://groups.google.com/g/example-group";
    public static final String GOOGLE_GROUP_SUBSCRIBE_MAILTO = "mailto:example-group+subscribe@googlegroups.com";
    public static final String DEVELOPER_INFO_SUMMARY = "Agentic mühendislik teknikleri kullanılarak Örnek Geliştirici tarafından geliştirilmiştir.";

    /**
     * ACTION_SENDTO with a mailto URI offers email apps only. The body template is filled with the
     * app version name, the device model and the OS release. Passing 0 as the fallback selects the
     * generic message about no app being available.
     */
    public static void launchFeedbackEmail(Context context) {
        if (context == null) return;
        String versionName = getVersionName(context);
        String body = RHelper.getString(context, "about_feedback_email_body_template", versionName, Build.MODEL, Build.VERSION.RELEASE);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + FEEDBACK_EMAIL_ADDRESS));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, RHelper.getString(context, "about_feedback_email_subject"));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        openExternalIntent(context, intent, 0);
    }

    /**
     * Does nothing unless the fragment is attached to an activity and already has a screen. The
     * community section is added before the about section, so it appears above it.
     */
    public static void populateHelpFeedFragment(PreferenceFragment fragment) {
        if (fragment == null) return;
        Activity activity = fragment.getActivity();
        PreferenceScreen screen = fragment.getPreferenceScreen();
        if (activity == null || screen == null) return;
        Preference sendEmail = screen.findPreference("send_email");
        if (sendEmail != null) screen.removePreference(sendEmail);
        addCommunityLinks(activity, screen);
        injectAboutCategory(activity, screen);
    }

    /**
     * Each item follows the same pattern: key, title and summary looked up by name, then a click
     * listener. The version item and the developer item both open the same about dialog.
     */
    public static void injectAboutCategory(Activity activity, PreferenceScreen screen) {
        if (activity == null || screen == null || screen.findPreference(KEY_CATEGORY_ABOUT) != null) return;
        PreferenceCategory category = new PreferenceCategory(activity);
        category.setKey(KEY_CATEGORY_ABOUT);
        category.setTitle(RHelper.getString(activity, "title_pref_category_about"));
        screen.addPreference(category);

        Preference version = new Preference(activity);
        version.setKey(KEY_ABOUT_VERSION);
        version.setTitle("AccessiMind");
        // Both getVersionName and getVersionCode have fixed fallbacks, so this summary is always
        // filled in even when the package lookup fails.
        version.setSummary(RHelper.getString(activity, "about_version_summary_format", getVersionName(activity), getVersionCode(activity)));
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { showAboutDialog(activity); return true; }
        });
        category.addPreference(version);

        Preference developer = new Preference(activity);
        developer.setKey(KEY_ABOUT_DEVELOPER);
        developer.setTitle(RHelper.getString(activity, "title_pref_about_developer_info"));
        developer.setSummary(RHelper.getString(activity, "summary_pref_about_developer_info"));
        developer.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { showAboutDialog(activity); return true; }
        });
        category.addPreference(developer);

        Preference privacy = new Preference(activity);
        privacy.setKey(KEY_ABOUT_PRIVACY);
        privacy.setTitle(RHelper.getString(activity, "title_pref_show_privacy_policy"));
        privacy.setSummary(RHelper.getString(activity, "summary_pref_policy"));
        privacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { openExternalUri(activity, PRIVACY_POLICY_URL); return true; }
        });
        category.addPreference(privacy);

        Preference terms = new Preference(activity);
        terms.setKey(KEY_ABOUT_TOS);
        terms.setTitle(RHelper.getString(activity, "title_pref_show_tos"));
        terms.setSummary(RHelper.getString(activity, "summary_pref_show_tos"));
        terms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { showTermsOfServiceDialog(activity); return true; }
        });
        category.addPreference(terms);

        Preference feedback = new Preference(activity);
        feedback.setKey(KEY_ABOUT_FEEDBACK_EMAIL);
        feedback.setTitle(RHelper.getString(activity, "title_pref_about_feedback_email"));
        feedback.setSummary(RHelper.getString(activity, "summary_pref_about_feedback_email"));
        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { launchFeedbackEmail(activity); return true; }
        });
        category.addPreference(feedback);

        Preference group = new Preference(activity);
        group.setKey(KEY_ABOUT_GOOGLE_GROUP);
        group.setTitle(RHelper.getString(activity, "title_pref_about_google_group"));
        group.setSummary(RHelper.getString(activity, "summary_pref_about_google_group"));
        group.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { openExternalUri(activity, GOOGLE_GROUP_URL); return true; }
        });
        category.addPreference(group);

        Preference groupSubscribe = new Preference(activity);
        groupSubscribe.setKey(KEY_ABOUT_GOOGLE_GROUP_SUBSCRIBE);
        groupSubscribe.setTitle(RHelper.getString(activity, "title_pref_about_google_group_subscribe"));
        groupSubscribe.setSummary(RHelper.getString(activity, "summary_pref_about_google_group_subscribe"));
        groupSubscribe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference p) { openExternalIntent(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(GOOGLE_GROUP_SUBSCRIBE_MAILTO))); return true; }
        });
        category.addPreference(groupSubscribe);

        // Unlike the items above, this one reads its texts through the localized context. Its
        // click is handled by ActionListener with the value 0.
        Context localizedContext = ContextMenuLocalizer.getLocalizedContext(activity);
        Preference telegram = new Preference(activity);
        telegram.setKey(KEY_ABOUT_ENGELSIZ_ANDROID);
        telegram.setTitle(localizedContext.getText(R.string.title_pref_about_accessimind_telegram));
        telegram.setSummary(localizedContext.getText(R.string.summary_pref_about_accessimind_telegram));
        telegram.setPersistent(false);
        telegram.setOnPreferenceClickListener(new ActionListener(0, activity));
        category.addPreference(telegram);
    }

    /**
     * Does nothing for a null context. The message combines the developer summary, the version
     * name and the version code.
     */
    public static void showAboutDialog(Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context).setTitle(RHelper.getString(context, "title_pref_category_about")).setMessage(RHelper.getString(context, "about_dialog_message", RHelper.getString(context, "summary_pref_about_developer_info"), getVersionName(context), getVersionCode(context))).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showTermsOfServiceDialog(Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context).setTitle(RHelper.getString(context, "terms_of_service_title")).setMessage(RHelper.getString(context, "terms_of_service_content")).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Null arguments are ignored. A failed launch shows the generic no-app toast.
     */
    public static void openExternalUri(Context context, String uriString) {
        if (context != null && uriString != null) openExternalIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)), 0);
    }

    /**
     * Public overload that always uses the generic no-app fallback message.
     */
    public static void openExternalIntent(Context context, Intent intent) { openExternalIntent(context, intent, 0); }
    /**
     * Catching Throwable means any launch failure, for example no matching activity, ends in a
     * short toast. A fallback id of 0 selects the generic message by name; any other id is
     * resolved through the localized context.
     */
    private static void openExternalIntent(Context context, Intent intent, int fallbackStringId) {
        if (context == null || intent == null) return;
        try { context.startActivity(intent); } catch (Throwable t) {
            String msg = fallbackStringId == 0 ? RHelper.getString(context, "about_feedback_email_no_app") : ContextMenuLocalizer.getLocalizedContext(context).getText(fallbackStringId).toString();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns the fixed fallback string when the lookup fails or the version name is null.
     */
    private static String getVersionName(Context context) {
        try { PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); return info != null && info.versionName != null ? info.versionName : "2026/10-115"; } catch (Throwable t) { return "2026/10-115"; }
    }
    /**
     * Uses the long version code on API 28 and above and the int versionCode below that. It
     * returns 1 when the lookup fails or gives no info.
     */
    private static long getVersionCode(Context context) {
        try { PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); if (info != null) return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode; } catch (Throwable t) {}
        return 1L;
    }
}
