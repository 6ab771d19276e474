/*
 * Entry holding a lower and an upper leaf bound. Transforming methods apply the same change to
 * both bounds and rebuild the pair through Ranges.of or as a new Range, and text output has the
 * form (lower..upper).
 */
package unnamed;

import java.util.Objects;

public final class Range extends BranchEntry implements RangeMarker {
  public Range(LeafEntry lower, LeafEntry upper) {
    super(lower, upper);
  }

  /**
   * True only when the lower bound's classifier type is owned by a PointOwner and both bounds
   * share that classifier type.
   */
  @Override
  public final boolean isPoint() {
    KotlinTypeBase lowerType = lower;
    return lowerType.getClassifierType().getOwner() instanceof PointOwner
        && NullChecks.equal(lowerType.getClassifierType(), upper.getClassifierType());
  }

  @Override
  public final NavigationEntry apply(EntryValue i) {
    return Ranges.of(lower.withValue(i), upper.withValue(i));
  }

  @Override
  public final NavigationEntry bounds(boolean isUpper) {
    return Ranges.of(lower.withFlag(isUpper), upper.withFlag(isUpper));
  }

  /**
   * A branch classifier is used as is, a leaf becomes the pair of itself and its flag-true copy,
   * and any other kind calls Failures.fail and returns null; the result is then linked to the
   * classifier.
   */
  @Override
  public final NavigationEntry intersect(KotlinTypeBase kotlinType) {
    NavigationEntry classifier = kotlinType.getClassifier();
    NavigationEntry result;
    if (classifier instanceof BranchEntry) {
      result = classifier;
    } else if (classifier instanceof LeafEntry) {
      LeafEntry leaf = (LeafEntry) classifier;
      result = Ranges.of(leaf, leaf.withFlag(true));
    } else {
      Failures.fail();
      return null;
    }
    return EntryLinks.link(result, classifier);
  }

  /**
   * The substitution is not used: the same bounds are rebuilt, and a null bound throws
   * NullPointerException.
   */
  @Override
  public final NavigationEntry copyNonNullWith(Substitution substitution) {
    return new Range(Objects.requireNonNull(lower), Objects.requireNonNull(upper));
  }

  @Override
  public final String format(EntryRenderer renderer, EntryRenderer options) {
    // Raw settings give the literal (lower..upper) text; otherwise the renderer joins the rendered
    // bounds using this entry's context.
    if (options.settings.isRaw()) {
      return "(" + renderer.render(lower) + ".." + renderer.render(upper) + ")";
    } else {
      return renderer.renderRange(renderer.render(lower), renderer.render(upper), EntryTools.contextOf(this));
    }
  }

  @Override
  public final KotlinTypeBase copyNonNull(Substitution substitution) {
    return new Range(Objects.requireNonNull(lower), Objects.requireNonNull(upper));
  }

  @Override
  public final String toString() {
    return "(" + lower + ".." + upper + ")";
  }

  @Override
  public final LeafEntry getLower() {
    return lower;
  }
}
