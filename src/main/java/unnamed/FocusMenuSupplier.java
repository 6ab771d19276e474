/*
 * Builds the list of actions offered from the current focus, each as an ActionListEntry whose key
 * carries a source prefix. On every get call it appends entries in a fixed order: enabled focus
 * tools from a throwaway popup menu, then enabled home destinations, then the plugin source's
 * scope list, then eligible scheduled plugins, and last the dictation options for the focused
 * node. Each source is skipped when its shared instance is null or its gate is closed. If the host
 * is not active, the result is an empty list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.PopupMenu;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public final class FocusMenuSupplier implements Supplier {
    /**
     * Provides resources, strings, the dictation controller and the accessibility service, and
     * acts as the Context for menus.
     */
    public final ReaderHost host;
    /**
     * Optional; when null, no scope entries are added.
     */
    public final RecognitionController pluginSource;
    public final Supplier prefsSource;

    public FocusMenuSupplier(ReaderHost host, Supplier prefsSource, RecognitionController readerPluginSource) {
        this.host = host;
        this.prefsSource = prefsSource;
        this.pluginSource = readerPluginSource;
    }

    /**
     * Items that are hidden or disabled are skipped, and so is any submenu under them. A leaf is
     * also skipped when its id has no resource entry name or when its title is null or empty.
     */
    public final void collectMenuItems(Menu menu, ArrayList list, MultiActionHandler handler) {
        // At most 200 entries are collected, sub menus are flattened
        for (int index = 0; index < menu.size() && list.size() < 200; index++) {
            MenuItem item = menu.getItem(index);
            if (item.isVisible() && item.isEnabled()) {
                if (item.hasSubMenu()) {
                    collectMenuItems(item.getSubMenu(), list, handler);
                } else {
                    // The same id names the entry's key suffix and is what ViewActionHandler later
                    // acts on.
                    int itemId = item.getItemId();
                    String resourceEntryName;
                    try {
                        resourceEntryName = this.host.getResources().getResourceEntryName(itemId);
                    } catch (Resources.NotFoundException e) {
                        continue;
                    }
                    CharSequence title = item.getTitle();
                    if (title != null && title.length() != 0) {
                        list.add(new ActionListEntry(this, StringUtils.concat("focus.", resourceEntryName), title.toString(), true, true, true, new ViewActionHandler(itemId, handler)));
                    }
                }
            }
        }
    }

    @Override
    public final Object get() {
        ArrayList arrayList = new ArrayList();
        if (this.host.isActive()) {
            FocusToolsController focusToolsController = SharedInstanceHolder.sharedInstance;
            if (focusToolsController != null) {
                // The popup is never shown; it only supplies an empty Menu to build into, anchored
                // to a throwaway View.
                Menu menu = new PopupMenu(this.host, new View(this.host)).getMenu();
                Context context = focusToolsController.context;
                Menu menuAddSubMenu = null;

                // A missing preference counts as enabled because the default is true. The submenu
                // is created lazily, so if all four tools are disabled the menu stays empty and no
                // focus entries result. Items are ordered 40 to 43.
                for (int index = 0; index < 4; index++) {
                    String prefKey = FocusToolsController.focusToolPrefKeys[index];
                    if (PreferenceFactory.get(context).getBoolean(prefKey, true)) {
                        if (menuAddSubMenu == null) {
                            // The submenu's id and its title both come from the same string
                            // resource.
                            menuAddSubMenu = menu.addSubMenu(0, R.string.accessimind_focus_management_title, 40, context.getText(R.string.accessimind_focus_management_title));
                        }
                        menuAddSubMenu.add(0, FocusToolsController.focusToolIds[index], index + 40, context.getText(FocusToolsController.focusToolLabels[index]));
                    }
                }
                collectMenuItems(menu, arrayList, new MultiActionHandler(19, focusToolsController));
            }

            HomeDestinationStore segment = ServiceHolder.instance;
            if (segment != null) {
                ReaderHost readerHost = this.host;
                List homeItems;
                // Home entries are offered only while setup is not running and the access gate is
                // open; otherwise the loop below sees an empty list.
                if (!SetupWizardChecker.isRunning(readerHost) && AccessGate.isOpen(readerHost)) {
                    SharedPreferences sharedPreferences = PreferencesHelper.getAppPreferences(readerHost);
                    ArrayList enabledItems = new ArrayList();
                    for (HomeDestination homeAction : HomeDestination.values()) {
                        if (sharedPreferences.getBoolean(homeAction.prefKey(), true)) {
                            // The id is the destination's ordinal plus a fixed offset, so each
                            // destination gets a distinct id, while the preference key doubles as
                            // the entry key.
                            enabledItems.add(new ListEntry(homeAction.ordinal() + 1846542336, homeAction.titleRes, homeAction.prefKey()));
                        }
                    }

                    homeItems = Collections.unmodifiableList(enabledItems);
                } else {
                    homeItems = Collections.EMPTY_LIST;
                }
                for (ListEntry homeItem : (List<ListEntry>) homeItems) {
                    // An entry needs a non-empty key and an id that HomeDestinationStore.sectionFor resolves. It is
                    // marked default when the lookup returns HomeDestination.DEFAULT.
                    if (!homeItem.key.isEmpty() && HomeDestinationStore.sectionFor(homeItem.id) != null) {
                        arrayList.add(new ActionListEntry(this, "home.".concat(homeItem.key), this.host.getString(homeItem.labelRes), true, HomeDestinationStore.sectionFor(homeItem.id) != null, HomeDestinationStore.sectionFor(homeItem.id) == HomeDestination.DEFAULT, new MenuEntryAction(this.host, segment, homeItem, 4)));
                    }
                }
            }
            if (this.pluginSource != null) {
                // Appended as-is, without a prefix or any filtering.
                arrayList.addAll(this.pluginSource.createScopeList());
            }
            PluginScheduler pluginScheduler = PluginScheduler.instance;
            if (pluginScheduler != null) {
                List pluginItems;
                // Plugin entries require the screen to be on and the device ready, and each plugin
                // must also pass isEligible with false as its second argument.
                if (!pluginScheduler.screenOff && pluginScheduler.isDeviceReady()) {
                    ArrayList eligibleItems = new ArrayList();
                    for (PluginEntry pluginEntry : (List<PluginEntry>) pluginScheduler.plugins) {
                        if (pluginScheduler.isEligible(pluginEntry, false)) {
                            eligibleItems.add(new ConditionalMatcher(pluginEntry.pluginId, pluginEntry.definition.title, new TtsBooleanSupplier(pluginScheduler, 2, pluginEntry)));
                        }
                    }
                    pluginItems = Collections.unmodifiableList(eligibleItems);
                } else {
                    pluginItems = Collections.EMPTY_LIST;
                }
                for (ConditionalMatcher pluginMenuItem : (List<ConditionalMatcher>) pluginItems) {
                    // Unlike the other sources, plugin entries pass false as the fourth
                    // ActionListEntry argument.
                    arrayList.add(new ActionListEntry(this, "plugin." + pluginMenuItem.key, pluginMenuItem.title, false, true, true, new MultiActionHandler(20, pluginMenuItem)));
                }
            }
            // The dictation controller is the host's (ReaderHost builds the prefs source on
            // itself).
            VoiceDictationController voiceDictationController = this.host.dictationController;
            if (voiceDictationController != null) {
                // With no focused node, getVoiceOptions receives null instead of a wrapper.
                AccessibilityNodeInfo focusView = this.host.service.getFocusView();
                ArrayList<DictationOption> voiceOptions = (ArrayList<DictationOption>) voiceDictationController.getVoiceOptions(focusView != null ? new AccessibilityNodeWrapper(focusView) : null);
                for (DictationOption voiceOption : voiceOptions) {
                    // Locale.ROOT keeps the key the same on every device locale; an option named
                    // START_NOW, for example, becomes "dictation.start_now".
                    arrayList.add(new ActionListEntry(this, "dictation." + voiceOption.name().toLowerCase(Locale.ROOT), this.host.getString(voiceOption.titleRes), true, true, true, new MenuEntryAction(this.host, voiceDictationController, voiceOption, 5)));
                }
            }
        }
        return arrayList;
    }
}
