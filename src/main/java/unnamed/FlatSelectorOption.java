/*
 * Exposes one FlatOption from a QuickOptionsBuilder as a selectable control. Visibility is checked
 * through the builder, first for the option's group and then, if set, for the option's own name.
 * Activation runs the option's handler predicate if it has one; otherwise it announces the label
 * through the host. The announced flag records whether execute went down the path without a
 * handler, and both reset and each execute clear it.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderContext;

import java.util.function.Predicate;

public final class FlatSelectorOption implements SelectableControl {

  public final FlatOption option;

  public final String optionName;

  public final QuickOptionsBuilder builder;

  public final ControlGroup group;

  public boolean announced;

  public FlatSelectorOption(QuickOptionsBuilder quickOptionsBuilder, ControlGroup controlGroup, String optionName, FlatOption flatOption) {
    this.builder = quickOptionsBuilder;
    this.group = controlGroup;
    this.optionName = optionName;
    this.option = flatOption;
  }

  @Override
  public final boolean execute() {
    // Cleared first, so a call that finds the control unavailable or that has a handler reports
    // not announced.
    this.announced = false;
    if (available()) {
      FlatOption option = this.option;
      if (option.handler == null) {
        this.announced = true;
        // An option without a handler succeeds only while its availability holds; otherwise the
        // host speaks the unavailable message built from the label, and false is returned.
        if (option.availability.getAsBoolean()) {
          return true;
        }
        ReaderContext readerContext = this.builder.hostContext;
        readerContext.speak2(readerContext.getString(R.string.reader_menu_unavailable, getLabel()), true);
      }
    }
    return false;
  }

  @Override
  public final boolean available() {
    if (this.builder.hostContext.canOperate()) {
      QuickOptionsBuilder quickOptionsBuilder = this.builder;
      if (quickOptionsBuilder.isPreferenceOn(this.group.key)) {
        String name = this.optionName;
        // A null optionName means only the group's visibility counts.
        if (name == null || quickOptionsBuilder.isPreferenceOn(name)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final void reset() {
    this.announced = false;
  }

  @Override
  public final String getLabel() {
    return (String) this.option.label.get();
  }

  @Override
  public final boolean activate(boolean z) {
    if (available()) {
      Predicate predicate = this.option.handler;
      if (predicate != null) {
        // With a handler, its test result is returned as is and the label is not spoken.
        return predicate.test(z);
      }
      this.builder.hostContext.speak2(getLabel(), true);
      return true;
    }
    return false;
  }

  @Override
  public final boolean isMultiSelect() {
    return false;
  }

  @Override
  public final boolean apply(boolean z) {
    return activate(z);
  }

  @Override
  public final boolean wasAnnounced() {
    return this.announced;
  }

  @Override
  public final boolean isNavigation() {
    return this.group == ControlGroup.NAVIGATION_GRANULARITY;
  }

  @Override
  public final String getKey() {
    // e.g. an option whose id is 5 gets the key selector.flat.5.
    return "selector.flat." + this.option.id;
  }

  @Override
  public final boolean isUnconditional() {
    return this.option.handler == null;
  }
}
