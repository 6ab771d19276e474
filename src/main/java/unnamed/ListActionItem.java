/*
 * A group of the reader's selector menu as one entry (its key is the group's name). Browsing
 * (apply) steps through the group's options that can act now and speaks the chosen one; a swipe
 * (activate) and a double tap (execute) go to the chosen option. The options come from the
 * supplier: the quick options of the group, or the focused node's actions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ListActionItem implements SelectableControl {
    public final QuickOptionsBuilder builder;
    public final ControlGroup group;
    public final Supplier options;
    /** Key of the option chosen by browsing, or null. */
    public String chosenKey;
    public boolean announced;

    public ListActionItem(QuickOptionsBuilder builder, ControlGroup group, Supplier options) {
        this.builder = builder;
        this.group = group;
        this.options = options;
    }

    /** The options that are available now, in the supplier's order. */
    public final List<ReadingAction> availableOptions() {
        ArrayList<ReadingAction> list = new ArrayList<>();
        for (ReadingAction option : (List<ReadingAction>) options.get()) {
            if (option.available()) {
                list.add(option);
            }
        }
        return list;
    }

    public final ReadingAction chosen() {
        for (ReadingAction option : availableOptions()) {
            if (option.getKey().equals(chosenKey)) {
                return option;
            }
        }
        return null;
    }

    @Override
    public final String getKey() {
        return group.name();
    }

    @Override
    public final String getLabel() {
        return builder.hostContext.getString(group.titleRes);
    }

    @Override
    public final boolean available() {
        return builder.hostContext.canOperate() && !availableOptions().isEmpty();
    }

    @Override
    public final boolean apply(boolean forward) {
        List<ReadingAction> list = availableOptions();
        if (list.isEmpty()) {
            return false;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(chosenKey)) {
                index = i;
            }
        }
        // Without a chosen option, forward starts at the first and backward at the last.
        index = index < 0 ? (forward ? 0 : list.size() - 1)
                : Math.floorMod(index + (forward ? 1 : -1), list.size());
        ReadingAction option = list.get(index);
        chosenKey = option.getKey();
        if (option instanceof SelectableControl) {
            ((SelectableControl) option).reset();
        }
        builder.hostContext.speak2(option.getLabel(), true);
        return true;
    }

    @Override
    public final boolean activate(boolean forward) {
        ReadingAction option = chosen();
        return option != null && option.activate(forward);
    }

    @Override
    public final boolean execute() {
        announced = false;
        ReadingAction option = chosen();
        if (option == null) {
            return false;
        }
        boolean done = option.execute();
        // A plain entry is finished by its run; a selectable one says so itself.
        announced = !(option instanceof SelectableControl) || ((SelectableControl) option).wasAnnounced();
        return done;
    }

    @Override
    public final void reset() {
        chosenKey = null;
        announced = false;
    }

    @Override
    public final boolean isNavigation() {
        return group == ControlGroup.NAVIGATION_GRANULARITY || group == ControlGroup.WEB_NAVIGATION;
    }

    @Override
    public final boolean wasAnnounced() {
        return announced;
    }

    @Override
    public final boolean isMultiSelect() {
        return false;
    }

    @Override
    public final boolean isUnconditional() {
        ReadingAction option = chosen();
        return option != null
                && (!(option instanceof SelectableControl) || ((SelectableControl) option).isUnconditional());
    }
}
