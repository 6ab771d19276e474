/*
 * Preference category that shows or hides its children when clicked; toggle keeps at most one
 * category per owner expanded by collapsing the one held in owner.delegate, flipping this one and
 * recording it there, while setExpanded refreshes the summary and hierarchy.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceCategory;
import android.view.View;

import com.ixlezo.accessimindreader.R;

/** PreferenceCategory which can be expanded and collapsed on click. */
public final class ExpandableCategory extends PreferenceCategory {
  public final ServiceAdapter owner;
  public boolean expanded;

  public ExpandableCategory(Activity activity, ServiceAdapter owner) {
    super(activity);
    this.owner = owner;
    setSelectable(true);
    setPersistent(false);
    // expanded is still false here, so a new category always starts with the expand summary.
    setSummary(expanded ? R.string.abc_toolbar_collapse_description : R.string.expand);
  }

  public static void setExpanded(ExpandableCategory category, boolean expanded) {
    if (category.expanded != expanded) {
      category.expanded = expanded;
      category.setSummary(expanded ? R.string.abc_toolbar_collapse_description : R.string.expand);
      // Rebuilding the hierarchy makes the list re-read isOnSameScreenAsChildren, which hides or
      // shows the children.
      category.notifyHierarchyChanged();
    }
  }

  public final void toggle() {
    boolean expanded = !this.expanded;
    Object currentExpandedCategory = owner.delegate;
    if (currentExpandedCategory != null && currentExpandedCategory != this) {
      setExpanded((ExpandableCategory) currentExpandedCategory, false);
    }
    setExpanded(this, expanded);
    owner.delegate = expanded ? this : null;
  }

  @Override
  public final void onClick() {
    toggle();
  }

  @Override
  public final boolean isOnSameScreenAsChildren() {
    return expanded;
  }

  @Override
  public final boolean isEnabled() {
    return !shouldDisableDependents();
  }

  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    view.setAccessibilityDelegate(new AccessibilityDelegateAdapter(0, this));
  }
}
