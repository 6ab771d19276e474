/*
 * Holds fully qualified package and class names as string constants for lookup elsewhere. Nothing
 * here loads these classes or checks that they exist, so renaming one of them leaves its string
 * pointing at the old name.
 */
package com.ixlezo.accessimindsdk.architecture;

/**
 * Machine-readable architecture index naming the SDK and app namespaces and key app classes.
 */
public final class AccessiMindArchitectureCatalog {

    public static final String APP_NAMESPACE = "com.example.accessimind";

    public static final String EXTENSION_MANAGER_CLASS = "com.example.accessimind.AmExtensionManager";

    public static final String FOCUS_ENGINE_CLASS = "com.example.accessimind.AmFocusNavigationEngine";

    public static final String GLOBAL_MENU_DIALOG_CLASS = "com.example.accessimind.dialog.AmGlobalMenuDialog";

    public static final String PREFERENCE_STORE_CLASS = "com.example.accessimind.util.AmPreferenceConfigStore";

    public static final String SDK_NAMESPACE = "com.example.accessimindsdk";

    public static final String SPEECH_DISPATCHER_CLASS = "com.example.accessimind.AmSpeechDispatcher";

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private AccessiMindArchitectureCatalog() {}
}
