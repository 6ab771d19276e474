/*
 * Lets one installed Provider add preferences to settings screens and supply titles, intents,
 * actions and search entries, while keeping its failures out of the settings UI. Each hook reads
 * the volatile provider once and returns early with null, nothing or an empty list when the
 * provider or a required argument is missing. Any RuntimeException from the provider is caught and
 * logged through report, and the hook returns that same fallback. The Provider interface requires
 * only profilePreferences and rootPreferences; the rest default to no-ops or null.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;

import java.util.Collections;
import java.util.List;

public final class ReaderSettingsHooks {
    /**
     * Null until install runs; volatile so screens on any thread see the latest provider.
     */
    private static volatile Provider provider;

    private ReaderSettingsHooks() {
    }

    public static void feedbackPreferences(Activity activity, PreferenceScreen root) {
        Provider provider = ReaderSettingsHooks.provider;
        // Skipped when activity or root is null, so the provider never receives a missing screen.
        if (provider == null || activity == null || root == null) return;
        try {
            provider.feedbackPreferences(activity, root);
        } catch (RuntimeException exception) {
            report(exception);
        }
    }

    /**
     * Unlike the other activity hooks, this one passes a null activity to the provider instead of
     * rejecting it.
     */
    public static GestureImportAction gestureImportAction(Activity activity) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null) return null;
        try {
            return provider.gestureImportAction(activity);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    /**
     * Replacing or clearing the provider affects only hooks that run afterwards.
     */
    public static void install(Provider provider) {
        ReaderSettingsHooks.provider = provider;
    }

    public static CharSequence pageTitle(Activity activity) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null) return null;
        try {
            return provider.pageTitle(activity);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    public static Intent permissionsIntent(Activity activity) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null) return null;
        try {
            return provider.permissionsIntent(activity);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    public static CharSequence permissionsTitle(Activity activity) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null) return null;
        try {
            return provider.permissionsTitle(activity);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    public static void profilePreferences(Activity activity, PreferenceScreen root) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null || root == null) return;
        try {
            provider.profilePreferences(activity, root);
        } catch (RuntimeException exception) {
            report(exception);
        }
    }

    private static void report(RuntimeException exception) {
        // Logs the message and stack trace under a fixed tag; the exception is not rethrown.
        Log.e("AccessiMindSettings", "Settings extension failed: " + exception.getMessage(), exception);
    }

    public static void rootPreferences(Activity activity, PreferenceScreen root) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null || root == null) return;
        try {
            provider.rootPreferences(activity, root);
        } catch (RuntimeException exception) {
            report(exception);
        }
    }

    /**
     * The returned Runnable goes back to the caller unchanged and is not run here; a failure while
     * obtaining it yields null.
     */
    public static Runnable saveRootSettingsAction(Activity activity) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || activity == null) return null;
        try {
            return provider.saveRootSettingsAction(activity);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    /**
     * Context is not checked here, and a provider that returns null passes null through. Only a
     * missing provider or a thrown exception gives the empty list.
     */
    public static List<SettingsNavigationHelper.SearchEntry> searchEntries(Context context) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null) return Collections.emptyList();
        try {
            return provider.searchEntries(context);
        } catch (RuntimeException exception) {
            report(exception);
            return Collections.emptyList();
        }
    }

    public static Intent searchIntent(Context context, Intent baseIntent, String query) {
        Provider provider = ReaderSettingsHooks.provider;
        if (provider == null || context == null || baseIntent == null) return null;
        try {
            // The provider receives a copy of baseIntent, so extras or flags it changes do not
            // alter the caller's intent.
            return provider.searchIntent(context, new Intent(baseIntent), query);
        } catch (RuntimeException exception) {
            report(exception);
            return null;
        }
    }

    public interface Provider {
        default void feedbackPreferences(Activity activity, PreferenceScreen root) {
        }

        default GestureImportAction gestureImportAction(Activity activity) {
            return null;
        }

        default CharSequence pageTitle(Activity activity) {
            return null;
        }

        default Intent permissionsIntent(Activity activity) {
            return null;
        }

        default CharSequence permissionsTitle(Activity activity) {
            return null;
        }

        /**
         * Abstract, so every provider must implement this and rootPreferences, even if it adds
         * nothing to the screen.
         */
        void profilePreferences(Activity activity, PreferenceScreen root);

        void rootPreferences(Activity activity, PreferenceScreen root);

        default Runnable saveRootSettingsAction(Activity activity) {
            return null;
        }

        default List<SettingsNavigationHelper.SearchEntry> searchEntries(Context context) {
            return Collections.emptyList();
        }

        default Intent searchIntent(Context context, Intent baseIntent, String query) {
            return null;
        }
    }

    /**
     * Pairs a string resource id for the label with the intent to start; the intent is marked
     * non-null.
     */
    public record GestureImportAction(
            @StringRes int title,
            @NonNull Intent intent
    ) {
    }
}
