/*
 * Collects optional per-child layout settings for a column in identity-keyed maps and hands them,
 * together with the child list, to the package-private ColumnLayout constructor in one build call.
 * Each setter checks its own arguments and returns the builder for chaining. Whether a keyed child
 * is really one of the column's children is not checked here; ColumnLayout checks it while build
 * runs. Calling a per-child setter again for the same child replaces the earlier value. Every
 * public method, build included, first calls checkOpen, so once build has run each further call
 * throws IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

/** Builds a {@link ColumnLayout}. */
public final class ColumnBuilder {
  /**
   * Required non-null from the constructor onward; setSemanticId may replace it until build.
   */
  private SemanticId semanticId;
  /**
   * Passed to ColumnLayout as its text argument: builder(List) supplies FormattedText.EMPTY, and
   * the labeled builder supplies FormattedText.of(label).
   */
  private final FormattedText spacingKey;
  private final List<BaseControl> children;
  /**
   * Identity-keyed, like the other per-child maps, so two distinct controls that compare equal
   * keep separate settings; a second put for the same control overwrites the first.
   */
  private final IdentityHashMap<BaseControl, Integer> growthWeights = new IdentityHashMap<>();
  private final IdentityHashMap<BaseControl, Integer> growthFloors = new IdentityHashMap<>();
  private final IdentityHashMap<BaseControl, Integer> fillChildren = new IdentityHashMap<>();
  private final IdentityHashMap<BaseControl, ThemeKey<Integer>> spacingRoles =
      new IdentityHashMap<>();
  private final IdentityHashMap<BaseControl, TrackSize> childHeights = new IdentityHashMap<>();
  private final IdentityHashMap<BaseControl, DateEditor> childWidths =
      new IdentityHashMap<>();
  /**
   * Handed to ColumnLayout as its strict argument, which that class passes to every TrackSize
   * resolution of authored heights and widths.
   */
  private boolean spacingFlag;
  /**
   * Cleared by build; checkOpen rejects every call once this is false.
   */
  private boolean open = true;
  /**
   * Starts at ColumnLayout's default of 1 unit; it has no effect while spacingRole is set, because
   * spacingFor checks the role first.
   */
  private int spacingUnits = ColumnLayout.DEFAULT_SPACING_UNITS;
  private ThemeKey<Integer> spacingRole;
  private Alignment sizing = Alignment.DEFAULT;

  ColumnBuilder(
      SemanticId semanticId, FormattedText spacingKey, List<? extends BaseControl> children) {
    this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
    this.spacingKey = spacingKey;
    // List.copyOf makes an unmodifiable copy and throws NullPointerException on any null element,
    // so later changes to the caller's list do not reach the column.
    this.children = List.copyOf(Objects.requireNonNull(children, "children"));
    // Checked on the copy, so an empty list fails at construction, before any setter can be
    // called.
    if (this.children.isEmpty()) {
      throw new IllegalArgumentException("a container must have at least one child");
    }
  }

  /** Attaches structural identity to the column. */
  public ColumnBuilder setSemanticId(SemanticId value) {
    checkOpen();
    semanticId = Objects.requireNonNull(value, "value");
    return this;
  }

  /** Associates a flexible-height weight with a child. */
  public ColumnBuilder addGrowthWeight(BaseControl child, int weight) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    if (weight <= 0) {
      throw new IllegalArgumentException("a column growth weight must be positive");
    }
    // In ColumnLayout every unweighted child has weight 1, and a positive maxExtent on an authored
    // height for the same child replaces this value.
    growthWeights.put(target, Integer.valueOf(weight));
    return this;
  }

  /** Sets the column's alignment. */
  public ColumnBuilder setSizing(Alignment alignment) {
    checkOpen();
    sizing = Objects.requireNonNull(alignment, "value");
    return this;
  }

  /** Associates a minimum displayable floor with a growable child. */
  public ColumnBuilder addGrowthFloor(BaseControl child, int floor) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    if (floor <= 0) {
      throw new IllegalArgumentException("a column growth floor must be positive");
    }
    // Unfloored children use a floor of 0 in ColumnLayout.
    growthFloors.put(target, Integer.valueOf(floor));
    return this;
  }

  /** Adds a child to the set of children the column accepts. */
  public ColumnBuilder fillChild(BaseControl child) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    // Only the key set is read by ColumnLayout, so the stored value 1 carries no meaning; adding
    // the same child twice has no further effect.
    fillChildren.put(target, Integer.valueOf(1));
    return this;
  }

  /** Sets the integral column spacing. */
  public ColumnBuilder setSpacingUnits(int units) {
    checkOpen();
    // Accepts 0 to 8 inclusive; 0 gives a zero gap between children, because spacingFor multiplies
    // the theme spacing by this count.
    if ((units < 0) || (units > 8)) {
      throw new IllegalArgumentException(
          "column spacing units must be between 0 and 8");
    }
    spacingUnits = units;
    // Clearing the role makes the unit count take effect again; setSpacingRole leaves spacingUnits
    // alone, so whichever of the two setters runs last decides the spacing.
    spacingRole = null;
    return this;
  }

  /** Sets the column spacing from a theme role. */
  public ColumnBuilder setSpacingRole(ThemeKey<Integer> value) {
    checkOpen();
    spacingRole = Objects.requireNonNull(value, "value");
    return this;
  }

  /** Sets the spacing after one child to a theme role. */
  public ColumnBuilder setChildSpacingRole(BaseControl child, ThemeKey<Integer> role) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    ThemeKey<Integer> value = Objects.requireNonNull(role, "role");
    // ColumnLayout applies this role to the gap after this child, that is, before the next visible
    // child.
    spacingRoles.put(target, value);
    return this;
  }

  /** Sets one child's vertical allocation. */
  public ColumnBuilder setChildHeight(BaseControl child, TrackSize height) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    TrackSize size = Objects.requireNonNull(height, "height");
    childHeights.put(target, size);
    return this;
  }

  /** Places a child independently from the column's cross-axis sizing. */
  public ColumnBuilder setChildWidth(
      BaseControl child, TrackSize width, HorizontalAlignment alignment) {
    checkOpen();
    BaseControl target = Objects.requireNonNull(child, "child");
    TrackSize widthTrack = Objects.requireNonNull(width, "width");
    HorizontalAlignment horizontal = Objects.requireNonNull(alignment, "alignment");
    // A maxExtent of 0 or 1 is accepted; anything larger fails here, before it is stored.
    if (widthTrack.maxExtent() > 1) {
      throw new IllegalArgumentException(
          "a column child fills its width with weight one; "
              + "a larger weight has no meaning across a column");
    }
    childWidths.put(target, new DateEditor(widthTrack, horizontal));
    return this;
  }

  /** Turns on strict resolution of the authored child sizes. */
  public ColumnBuilder setSpacingFlag() {
    checkOpen();
    spacingFlag = true;
    return this;
  }

  public ColumnLayout build() {
    checkOpen();
    // The builder is closed before the constructor runs, so it stays closed even when construction
    // throws, for example because a map names a control that is not a child.
    open = false;
    // The leading child, leading spacing and excluded child are always null, false and null from
    // the builder, so such a column has no edge spacing and no suppressed gap.
    return new ColumnLayout(
        semanticId, spacingKey, children, sizing, growthWeights, growthFloors,
        fillChildren, spacingUnits, spacingRole, spacingRoles, null, false, null,
        childHeights, childWidths, spacingFlag);
  }

  private void checkOpen() {
    if (!open) {
      throw new IllegalStateException("column builder is closed");
    }
  }
}
