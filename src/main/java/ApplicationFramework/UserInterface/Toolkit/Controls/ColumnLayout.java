/*
 * Stacks its children top to bottom. onArrange first measures the children that do not fill a
 * track and adds up the gaps between them, then splits the leftover height among the track-filling
 * children by growth weight and floor, and places everything along a cursor. measureContent and
 * measureChildrenWithin follow the same order to report a preferred size, and measureExtent
 * replays the stack to find how far down a given descendant ends. Per-child settings are resolved
 * once, in the constructor, into arrays and lists indexed like children(). Gaps come from a theme
 * role, from the theme spacing token times a unit count, or from a per-child role for the space
 * after that child.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

/**
 * Arranges children in a single column.
 *
 * <p>Static children are measured normally; fill children share the remaining height by weight,
 * each receiving at least its growth floor where space allows.</p>
 */
public final class ColumnLayout extends ContainerElement {
  /** Default number of theme spacing units between children. */
  public static final int DEFAULT_SPACING_UNITS = 1;

  /**
   * Fallbacks used by resolveGrowth: a child without an authored value gets weight 1 and a floor
   * of 0.
   */
  private static final int DEFAULT_GROWTH_FLOOR = 0;
  private static final int DEFAULT_GROWTH_WEIGHT = 1;
  private static final int MAX_SPACING_UNITS = 8;

  /**
   * Indexed like children(); carries each static child's height from the first pass of onArrange
   * to the second. Hidden entries are zeroed, and fill entries are never written.
   */
  private final int[] resolvedSizes;
  /**
   * Indexed like children(). Filled by resolveGrowth, then overwritten in the constructor wherever
   * an authored height has a positive maxExtent.
   */
  private final int[] growthWeights;
  private final int[] growthFloors;
  /**
   * Read only by acceptsChild; membership does not change how a child is sized or placed.
   */
  private final Set<BaseControl> fillChildren;
  /**
   * Multiplier on the theme spacing token in spacingFor; ignored when spacingRole is set.
   */
  private final int spacingUnits;
  private final ThemeKey<Integer> spacingRole;
  /**
   * Maps a child to the role for the gap that follows it. It is null when no role was authored, so
   * roleSpacing falls straight back to spacingPx.
   */
  private final IdentityHashMap<BaseControl, ThemeKey<Integer>> spacingRoles;
  /**
   * fillsTrack always treats this child as flexible. When leadingSpacing is set, it also earns
   * edge spacing at whichever end of the laid-out children it sits.
   */
  private final BaseControl leadingChild;
  private final boolean leadingSpacing;
  /**
   * spacingBefore returns 0 for this child, so no gap is inserted above it.
   */
  private final BaseControl excludedChild;
  /**
   * Either null or indexed like children(). Entries for children without an override are null, and
   * every reader checks for both cases.
   */
  private final List<TrackSize> childHeights;
  private final List<DateEditor> childWidths;
  /**
   * Passed through to every TrackSize and width resolution of authored sizes.
   */
  private final boolean strict;

  public ColumnLayout(SemanticId semanticId, String label, List<? extends BaseControl> children) {
    this(semanticId, FormattedText.of(label), children);
  }

  private ColumnLayout(
      SemanticId semanticId, FormattedText text, List<? extends BaseControl> children) {
    this(semanticId, text, children, Alignment.DEFAULT);
  }

  private ColumnLayout(
      SemanticId semanticId,
      FormattedText text,
      List<? extends BaseControl> children,
      Alignment alignment) {
    this(
        semanticId, text, children, alignment, null, null, null,
        DEFAULT_SPACING_UNITS, null, null, null, false, null, null, null, false);
  }

  /**
   * Null maps mean nothing was authored for that setting. resolveGrowth and filterSpacingRoles
   * throw IllegalArgumentException when a map names a control that is not in children().
   */
  ColumnLayout(
      SemanticId semanticId,
      FormattedText text,
      List<? extends BaseControl> children,
      Alignment alignment,
      IdentityHashMap<BaseControl, Integer> growthWeights,
      IdentityHashMap<BaseControl, Integer> growthFloors,
      IdentityHashMap<BaseControl, Integer> fillChildren,
      int spacingUnits,
      ThemeKey<Integer> spacingRole,
      IdentityHashMap<BaseControl, ThemeKey<Integer>> spacingRoles,
      BaseControl leadingChild,
      boolean leadingSpacing,
      BaseControl excludedChild,
      IdentityHashMap<BaseControl, TrackSize> childHeights,
      IdentityHashMap<BaseControl, DateEditor> childWidths,
      boolean strict) {
    super(semanticId, text, children, alignment);

    this.spacingUnits = spacingUnits;
    this.spacingRole = spacingRole;
    this.leadingChild = leadingChild;
    this.leadingSpacing = leadingSpacing;
    this.excludedChild = excludedChild;
    this.strict = strict;
    // The order of children() is the index space for every per-child array and list built below.
    List<BaseControl> authored = children();
    int childCount = authored.size();
    this.resolvedSizes = new int[childCount];
    this.growthWeights = resolveGrowth(authored, growthWeights, DEFAULT_GROWTH_WEIGHT, "growth weight");
    this.growthFloors = resolveGrowth(authored, growthFloors, DEFAULT_GROWTH_FLOOR, "growth floor");
    // A missing map becomes an empty set, so acceptsChild then refuses every child.
    this.fillChildren = requireAuthoredSubset(
        authored, fillChildren == null ? java.util.Set.of() : fillChildren.keySet(), "column");
    this.spacingRoles = filterSpacingRoles(authored, spacingRoles);
    this.childHeights = mapAuthoredChildren(authored, childHeights, "column", "child height");
    this.childWidths = mapAuthoredChildren(authored, childWidths, "column", "child width");
    // Runs after resolveGrowth, so an authored height with a positive maxExtent wins over an
    // authored weight. For example, a weight of 2 plus a height with maxExtent 3 yields 3, while
    // maxExtent 0 keeps the 2.
    if (this.childHeights != null) {
      for (int index = 0; index < childCount; index++) {
        TrackSize height = this.childHeights.get(index);
        int weight = height == null ? 0 : height.maxExtent();
        if (weight > 0) {
          this.growthWeights[index] = weight;
        }
      }
    }
  }

  /** Starts a builder for an unlabeled column. */
  public static ColumnBuilder builder(List<? extends BaseControl> children) {
    // The unlabeled form uses unattachedSemanticId and empty text; the builder's setSemanticId can
    // replace the id.
    return new ColumnBuilder(unattachedSemanticId, FormattedText.EMPTY, children);
  }

  /** Same as {@link #builder(List)}. */
  public static ColumnBuilder of(List<? extends BaseControl> children) {
    return builder(children);
  }

  /** Starts a builder for a labeled column. */
  public static ColumnBuilder builder(
      SemanticId semanticId, String label, List<? extends BaseControl> children) {
    FormattedText text = FormattedText.of(label);
    return new ColumnBuilder(semanticId, text, children);
  }

  /**
   * Among these factories, this is the one that can set a leading child, leading spacing or an
   * excluded child; ColumnBuilder.build always passes null, false and null for them.
   */
  static ColumnLayout create(
      SemanticId semanticId,
      List<BaseControl> children,
      BaseControl leadingChild,
      boolean leadingSpacing,
      BaseControl excludedChild) {
    return new ColumnLayout(
        semanticId,
        FormattedText.EMPTY,
        children,
        Alignment.DEFAULT,
        null,
        null,
        null,
        DEFAULT_SPACING_UNITS,
        null,
        null,
        leadingChild,
        leadingSpacing,
        excludedChild,
        null,
        null,
        false);
  }

  boolean hasLeadingChild() {
    return leadingChild != null;
  }

  /**
   * Returns the growth weight of an authored child.
   *
   * @throws IllegalArgumentException thrown when the child is not authored
   */
  public int getGrowthWeight(BaseControl child) {
    // Searches by reference, so an equal but distinct control throws. The returned weight already
    // includes any override from an authored height.
    BaseControl target = Objects.requireNonNull(child, "child");
    List<BaseControl> children = children();
    int count = children.size();
    for (int i = 0; i < count; ++i) {
      if (children.get(i) == target) {
        return growthWeights[i];
      }
    }
    throw new IllegalArgumentException(
        "a column growth weight belongs to one of its authored children");
  }


  @Override
  public boolean isSemanticRoot() {
    List<BaseControl> children = children();
    int count = children.size();
    for (int i = 0; i < count; ++i) {
      BaseControl child = children.get(i);
      // A column counts as flexible when any visible child fills a track. Because fillsTrack asks
      // each child for isSemanticRoot, a column nested in another column grows there whenever one
      // of its own children grows.
      if (child.effectiveVisibility().isVisible() && fillsTrack(i, child)) {
        return true;
      }
    }
    return false;
  }


  /**
   * Whether a child occupies a flexible vertical track. The leading child always does; otherwise
   * an authored height decides from the child's own flexibility, or that flexibility is used as is.
   *
   * @param index position of the child.
   * @param child child under measurement or placement.
   * @return {@code true} when the child receives extra vertical extent
   */
  private boolean fillsTrack(int index, BaseControl child) {
    if (child == leadingChild) {
      return true;
    }
    boolean flexible = child.isSemanticRoot();
    if (childHeights == null) {
      return flexible;
    }
    TrackSize height = childHeights.get(index);
    // isFlexible receives the child's own flexibility, so the authored height can keep or override
    // it.
    return height == null ? flexible : height.isFlexible(flexible);
  }

  /**
   * Resolves an authored height against an allocated extent.
   *
   * @param index       position of the child.
   * @param allocated   parent allocation.
   * @param lo          active LayoutContext.
   * @return authored extent
   */
  private int resolveExtent(int index, int allocated, LayoutContext lo) {
    if (childHeights == null) {
      return allocated;
    }
    TrackSize height = childHeights.get(index);
    return height == null ? allocated : height.resolveSizeWithin(lo, strict, allocated);
  }

  /**
   * Lets an authored height override the height range supplied by the parent.
   *
   * @param index child being measured or placed.
   * @param available range supplied by the parent.
   * @param lo active frame.
   * @return range after the authored height has been applied
   */
  private SizeRange resolveRange(int index, SizeRange available, LayoutContext lo) {
    if (childHeights == null) {
      return available;
    }
    TrackSize height = childHeights.get(index);
    return height == null ? available : height.constrain(lo, strict, available);
  }

  /**
   * Measures a child's width with an unbounded width range, using the authored height range when
   * one applies and the intrinsic measurement otherwise.
   */
  private int measureTrack(int index, BaseControl child, LayoutContext lo) {
    SizeRange unboundedWidth = SizeRange.unbounded();
    SizeRange height = resolveRange(index, unboundedWidth, lo);
    // resolveRange hands back its argument when no authored height exists, and this reference
    // comparison takes that case down the intrinsic path.
    if (height == unboundedWidth) {
      return measureIntrinsicSize(lo, child);
    }
    Constraints constraints = new Constraints(unboundedWidth, height);
    // Only the width of this measurement is used; the height range serves just to constrain it.
    return child.measureWithin(lo, constraints).width();
  }

  /**
   * Applies an authored width override to a horizontal range.
   *
   * @param index     position of the child.
   * @param available range supplied by the parent
   * @param allocated resulting allocation
   * @param lo        active LayoutContext.
   * @return effective width
   */
  private SizeRange widthRangeFor(
      int index, SizeRange available, int allocated, LayoutContext lo) {
    if (childWidths == null) {
      return available;
    }
    DateEditor override = childWidths.get(index);
    // The authored width is allocated from the column width passed as allocated, not from the
    // incoming range.
    return override == null ? available : override.width().allocate(lo, strict, allocated);
  }

  /** Replaces a measured width with an authored cross-axis extent. */
  private int resolveWidth(int index, int measured, LayoutContext lo) {
    if (childWidths == null) {
      return measured;
    }
    DateEditor override = childWidths.get(index);
    return override == null ? measured : override.width().resolveSizeWithin(lo, strict, measured);
  }

  @Override
  protected void onArrange(LayoutContext lo) {
    // Resolved once per arrangement, so both passes use the same base gap.
    int spacingPx = spacingFor(lo);
    List<BaseControl> children = children();
    int childCount = children.size();
    int leadingEdge = edgeSpacing(children, spacingPx, true, lo);
    // The gaps total starts with both edge spacings, which are non-zero only when leadingSpacing
    // is set. It is kept in long so large gap sums cannot overflow.
    long gaps = (long) leadingEdge + edgeSpacing(children, spacingPx, false, lo);

    long staticTotal = 0;
    long freeweight = 0;
    long fillFloorTotal = 0;
    Rect bounds = getBounds();
    int columnWidth = bounds.width();
    int availableHeight = bounds.height();
    SizeRange bounded = SizeRange.exactly(columnWidth);
    SizeRange heightRange = SizeRange.atMost(availableHeight);
    // Only visible children add a gap, and the role for each gap comes from the preceding visible
    // child, so a hidden child between two visible ones leaves a single gap.
    BaseControl priorVisible = null;
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      if (!child.effectiveVisibility().isVisible()) {
        // Zeroed so a stale size from an earlier arrangement cannot be read; the second pass
        // clears such a child's bounds.
        resolvedSizes[i] = 0;
        continue;
      }
      if (priorVisible != null) {
        gaps += spacingBefore(child, priorVisible, spacingPx, lo);
      }
      priorVisible = child;
      // Track-filling children only add their weight and floor here. Their heights are settled
      // after every static height is known.
      if (fillsTrack(i, child)) {
        freeweight += growthWeights[i];
        fillFloorTotal += growthFloors[i];
        continue;
      }
      // The range is derived from the static heights and gaps gathered so far. Track-filling
      // children add nothing to it, so a static child below a filling one is not squeezed by it.
      SizeRange childHeight = subtractConsumed(heightRange, staticTotal + gaps);
      SizeRange cross = widthRangeFor(i, bounded, columnWidth, lo);
      childHeight = resolveRange(i, childHeight, lo);
      Constraints childConstraints = new Constraints(cross, childHeight);
      Size measured = child.measureWithin(lo, childConstraints);
      // An authored height can replace the measured height, and the replaced value is what
      // reserves space.
      int staticHeight = resolveExtent(i, measured.height(), lo);
      resolvedSizes[i] = staticHeight;
      staticTotal += staticHeight;
    }
    // Worked example: height 100 and spacing 8, with children static 30, filling, static 20. Gaps
    // total 16 and static total 50, so 34 is shared. If the static children overrun the height,
    // this clamps to 0.
    long fillAvailable = Math.max(0L, availableHeight - staticTotal - gaps);
    // One distributor per arrangement. nextSpan is called once per visible filling child, in child
    // order, which matches the children whose weights and floors were summed above.
    SpreadDistributor fillShares =
        new SpreadDistributor(fillAvailable, freeweight, fillFloorTotal);

    int columnX = bounds.x();
    long columnTop = bounds.y();
    long cursor = columnTop;
    long storageBottom = columnTop + (long) availableHeight;
    // The cursor starts below the leading edge. The trailing edge is only reserved through gaps
    // and never moves the cursor.
    cursor += leadingEdge;
    BaseControl placedVisible = null;
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      if (!child.effectiveVisibility().isVisible()) {
        child.clearBounds();
        continue;
      }
      if (placedVisible != null) {
        cursor += spacingBefore(child, placedVisible, spacingPx, lo);
      }
      placedVisible = child;
      int childHeight;
      if (fillsTrack(i, child)) {
        childHeight = fillShares.nextSpan(growthWeights[i], growthFloors[i]);
      } else {
        // Clip against the remaining space, computed in long, before converting to int.
        long remaining = Math.max(0L, storageBottom - cursor);
        // Static children are clipped to the space left above the bottom. With the cursor at 90,
        // the bottom at 100 and a resolved height of 40, the child gets 10; past the bottom it
        // gets 0. Filling children take their span unclipped.
        childHeight = Math.min(resolvedSizes[i], Math.toIntExact(remaining));
      }
      // Throws IllegalStateException if the cursor has left the int range.
      int childTop = toIntCoordinate(cursor);
      DateEditor widthOverride = (childWidths == null) ? null : childWidths.get(i);
      if (widthOverride == null) {
        // Without a width override the child spans the full column width.
        child.arrange(new Rect(columnX, childTop, columnWidth, childHeight), lo);
      } else {
        arrangeAligned(child, widthOverride, columnX, childTop, columnWidth, childHeight, lo);
      }
      // Advances by the clipped height, so the next child starts where this one ended.
      cursor += childHeight;
    }
  }

  /**
   * Measures a child with an authored width against the column's width and arranges it aligned
   * within that width.
   */
  private void arrangeAligned(
      BaseControl child,
      DateEditor widthOverride,
      int columnX,
      int top,
      int columnWidth,
      int childHeight,
      LayoutContext lo) {
    int width = childWidthWithin(
        child, widthOverride, columnWidth, SizeRange.atMost(childHeight), lo);
    // The child is given the slack left after its width; with a column 200 wide and a child 50
    // wide, align receives 150. Widening to long before adding keeps the sum from wrapping before
    // the range check.
    int childX = toIntCoordinate(columnX + (long) widthOverride.alignment().align(columnWidth - width));
    child.arrange(new Rect(childX, top, width, childHeight), lo);
  }

  private int childWidthWithin(
      BaseControl child,
      DateEditor widthOverride,
      int columnWidth,
      SizeRange heightRange,
      LayoutContext lo) {
    SizeRange width = widthOverride.width().allocate(lo, strict, columnWidth);
    // A fixed allocation is used as is, without measuring the child.
    if (width.isFixed()) {
      return width.getMinimum();
    }
    Constraints constraints = new Constraints(width, heightRange);
    // A measured width that exceeds the column is capped; 260 in a 200-wide column becomes 200.
    return Math.min(child.measureWithin(lo, constraints).width(), columnWidth);
  }

  @Override
  protected boolean hasCustomMeasure() {
    return true;
  }

  @Override
  protected Size measureContent(LayoutContext lo, Constraints c) {
    int spacingPx = spacingFor(lo);
    List<BaseControl> children = children();
    int childCount = children.size();
    long spacingExtent = (long) edgeSpacing(children, spacingPx, true, lo) + edgeSpacing(children, spacingPx, false, lo);
    long stackExtent = spacingExtent;
    SizeRange heightRange = c.height();
    SizeRange widthRange = c.width();
    // A fixed width range is used directly. Otherwise the widest child reported by
    // measureChildrenWithin is resolved into the range, and every child is then measured at
    // exactly this width unless it has a width override.
    int width = widthRange.isFixed()
        ? widthRange.getMinimum()
        : widthRange.resolve(measureChildrenWithin(lo, children, heightRange, stackExtent, spacingPx));
    int childCrossExtent = width;
    SizeRange boundedWidth = SizeRange.exactly(childCrossExtent);

    BaseControl priorVisible = null;
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      // Here isLaidOut decides which children count, whereas onArrange checks effective
      // visibility.
      if (!child.isLaidOut(lo)) {
        continue;
      }
      if (priorVisible != null) {
        stackExtent += spacingBefore(child, priorVisible, spacingPx, lo);
      }
      priorVisible = child;
      // Unlike onArrange, track-filling children are measured in sequence here like static ones,
      // each against the range left after everything stacked before it.
      SizeRange childHeight = subtractConsumed(heightRange, stackExtent);
      SizeRange cross = widthRangeFor(i, boundedWidth, childCrossExtent, lo);
      childHeight = resolveRange(i, childHeight, lo);
      Constraints childConstraints = new Constraints(cross, childHeight);
      // The layout context receives whether the child fills a track along with its constraints.
      Size childSize = lo.measureChild(child, childConstraints, fillsTrack(i, child));
      stackExtent += resolveExtent(i, childSize.height(), lo);
    }

    // The preferred height is the sum of edges, gaps and child extents, resolved into the incoming
    // range.
    int height = heightRange.resolve(stackExtent);
    return new Size(width, height);
  }


  /**
   * Returns the widest child width. Static children are measured against the remaining height;
   * fill children get their share of what is left when the height has a maximum, and an unbounded
   * height otherwise.
   */
  private int measureChildrenWithin(
      LayoutContext lo,
      List<BaseControl> children,
      SizeRange heightRange,
      long laidOutHeight,
      int spacingPx) {
    int maxWidth = 0;
    int childCount = children.size();
    // When isExhausted holds, each laid-out child is measured alone for its width and nothing is
    // stacked.
    if (isExhausted(heightRange)) {
      for (int i = 0; i < childCount; ++i) {
        BaseControl child = children.get(i);
        if (!child.isLaidOut(lo)) {
          continue;
        }
        int m = measureTrack(i, child, lo);
        maxWidth = Math.max(maxWidth, resolveWidth(i, m, lo));
      }
      return maxWidth;
    }
    SizeRange widthUnbounded = SizeRange.unbounded();
    // Despite its name this accumulates the height already consumed, starting from the edge
    // spacing the caller passes in.
    long remainingHeight = laidOutHeight;
    long freeweight = 0;
    long fillFloorTotal = 0;
    BaseControl priorVisible = null;
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      if (!child.isLaidOut(lo)) {
        continue;
      }
      if (priorVisible != null) {
        remainingHeight += spacingBefore(child, priorVisible, spacingPx, lo);
      }
      priorVisible = child;
      if (fillsTrack(i, child)) {
        freeweight += growthWeights[i];
        fillFloorTotal += growthFloors[i];
        continue;
      }
      SizeRange childMaxH = subtractConsumed(heightRange, remainingHeight);
      childMaxH = resolveRange(i, childMaxH, lo);
      Constraints childConstraints = new Constraints(widthUnbounded, childMaxH);
      Size measured = child.measureWithin(lo, childConstraints);
      maxWidth = Math.max(maxWidth, resolveWidth(i, measured.width(), lo));
      remainingHeight += resolveExtent(i, measured.height(), lo);
    }
    // Zero when no laid-out child fills a track, since builder-authored weights and height
    // overrides are positive.
    if (freeweight == 0) {
      return maxWidth;
    }
    OptionalInt maxH = heightRange.getMaximum();
    SpreadDistributor fillShares = null;
    if (maxH.isPresent()) {
      // With a maximum of 100 and 60 already consumed, 40 is shared among the filling children.
      // Without a maximum each filling child is measured with an unbounded height.
      long fillAvailable = Math.max(0L, maxH.getAsInt() - remainingHeight);
      fillShares = new SpreadDistributor(fillAvailable, freeweight, fillFloorTotal);
    }
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      if (!child.isLaidOut(lo) || !fillsTrack(i, child)) {
        continue;
      }
      SizeRange childMaxH = SizeRange.unbounded();
      if (fillShares != null) {
        // Spans are drawn in child order, matching the order in which weights and floors were
        // summed.
        childMaxH = SizeRange.atMost(fillShares.nextSpan(growthWeights[i], growthFloors[i]));
      }
      Constraints childConstraints = new Constraints(widthUnbounded, childMaxH);
      Size measured = child.measureWithin(lo, childConstraints);
      maxWidth = Math.max(maxWidth, resolveWidth(i, measured.width(), lo));
    }
    return maxWidth;
  }

  @Override
  boolean acceptsChild(BaseControl child) {
    // Only children registered through the fillChildren map are accepted; with none registered,
    // every child is refused.
    return fillChildren.contains(child);
  }


  /**
   * Returns the vertical extent from the column's top through the laid-out child on the path to
   * {@code ancestor}; falls back to the container's answer when no laid-out child is on that path.
   */
  @Override
  int measureExtent(LayoutContext lo, int available, BaseControl ancestor) {
    int spacingPx = spacingFor(lo);
    List<BaseControl> children = children();
    // Starts with the leading edge spacing, which is zero unless leadingSpacing applies.
    long extent = edgeSpacing(children, spacingPx, true, lo);
    Constraints full = Constraints.of(available);
    BaseControl priorChild = null;
    int childCount = children.size();
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(i);
      if (!child.isLaidOut(lo)) {
        continue;
      }
      if (priorChild != null) {
        extent += spacingBefore(child, priorChild, spacingPx, lo);
      }
      priorChild = child;
      int childWidth = available;
      Constraints childConstraints = full;
      DateEditor widthOverride = (childWidths == null) ? null : childWidths.get(i);
      TrackSize heightOverride = (childHeights == null) ? null : childHeights.get(i);
      // With an authored width or height, the child is measured at the width from
      // childWidthWithin, or at the full available width, and within the authored height range
      // instead of the plain constraints.
      if (widthOverride != null || heightOverride != null) {
        SizeRange childHeight = resolveRange(i, SizeRange.unbounded(), lo);
        if (widthOverride != null) {
          childWidth = childWidthWithin(child, widthOverride, available, childHeight, lo);
        }
        SizeRange cross = SizeRange.exactly(childWidth);
        childConstraints = new Constraints(cross, childHeight);
      }
      if (child.isAncestorOrSelfOf(ancestor)) {
        if (child == ancestor) {
          // Example: no edge spacing, a first child 30 high, a gap of 8, and the ancestor itself
          // as the second child, measuring 20, returns 58.
          return Math.toIntExact(extent + resolveExtent(i, child.measureWithin(lo, childConstraints).height(), lo));
        }
        // For a deeper ancestor, the child is asked for its own extent down to that ancestor at
        // the width found above.
        return Math.toIntExact(
            extent + resolveExtent(i, measureChildExtent(lo, child, childWidth, ancestor), lo));
      }
      extent += resolveExtent(i, child.measureWithin(lo, childConstraints).height(), lo);
    }
    // Reached only when no laid-out child contains the ancestor.
    return super.measureExtent(lo, available, ancestor);
  }

  @Override
  void collectDescendants(LayoutContext lo, List<BaseControl> out, int cap) {
    List<BaseControl> children = children();
    int childCount = children.size();
    // Stops once the output reaches cap; collectDescendantsOf also receives cap for its own limit.
    for (int i = 0; (i < childCount) && (out.size() < cap); ++i) {
      BaseControl child = children.get(i);
      if (!child.isLaidOut(lo)) {
        continue;
      }
      collectDescendantsOf(lo, child, out, cap);
    }
  }

  /** Returns the gap before a child, which is zero for the excluded child. */
  private int spacingBefore(
      BaseControl child, BaseControl priorVisible, int spacingPx, LayoutContext lo) {
    if (child == excludedChild) {
      return 0;
    }
    // The gap follows the role of the preceding child. If that child's role resolves to 16 while
    // the base spacing is 8, the gap is 16.
    return roleSpacing(priorVisible, spacingPx, lo);
  }

  /** Returns the authored spacing trailing the child as a pixel gap. */
  private int roleSpacing(BaseControl child, int spacingPx, LayoutContext lo) {
    if (spacingRoles == null) {
      return spacingPx;
    }
    ThemeKey<Integer> role = spacingRoles.get(child);
    // Children without a role fall back to the column's base spacing.
    return role == null ? spacingPx : lo.theme().get(role).intValue();
  }

  /** Returns spacing owned by the column's leading or trailing edge. */
  private int edgeSpacing(
      List<BaseControl> children,
      int spacingPx,
      boolean leading,
      LayoutContext lo) {
    // Edge spacing exists only with leadingSpacing, which just the create factory can set.
    if (!leadingSpacing) {
      return 0;
    }
    int childCount = children.size();
    for (int i = 0; i < childCount; ++i) {
      BaseControl child = children.get(leading ? i : childCount - 1 - i);
      if (!child.isLaidOut(lo)) {
        continue;
      }
      // Only the first laid-out child from the requested end is tested; it earns spacingPx only if
      // it is the leading child.
      return (child == leadingChild) ? spacingPx : 0;
    }
    return 0;
  }

  /** The gap between two laid-out children: same as {@link #spacingFor}. */
  int getGap(LayoutContext lo) {
    return spacingFor(lo);
  }

  int spacingFor(LayoutContext lo) {
    // A role value is used as the pixel gap directly, without multiplying by spacingUnits.
    if (spacingRole != null) {
      return lo.theme().get(spacingRole).intValue();
    }
    // Theme spacing 4 with 3 units gives 12, and 0 units gives 0. An overflowing product throws
    // ArithmeticException.
    return Math.multiplyExact(lo.theme().get(ThemeTokens.spacing).intValue(), spacingUnits);
  }

  private static int toIntCoordinate(long coordinate) {
    // Coordinates are kept in long during placement and checked here before narrowing to int.
    if ((coordinate < Integer.MIN_VALUE) || (coordinate > Integer.MAX_VALUE)) {
      throw new IllegalStateException(
          "column child coordinate is outside the integer domain");
    }
    return (int) (coordinate);
  }

  private static IdentityHashMap<BaseControl, ThemeKey<Integer>> filterSpacingRoles(
      List<BaseControl> children, IdentityHashMap<BaseControl, ThemeKey<Integer>> authored) {
    // Returning null lets roleSpacing skip the lookup when nothing was authored.
    if ((authored == null) || authored.isEmpty()) {
      return null;
    }
    IdentityHashMap<BaseControl, ThemeKey<Integer>> scoped = new IdentityHashMap<>();
    for (BaseControl child : children) {
      ThemeKey<Integer> role = authored.get(child);
      if (role != null) {
        scoped.put(child, role);
      }
    }
    // Any key that names a control outside children() is left out of scoped, so the sizes differ
    // and construction fails.
    if (scoped.size() != authored.size()) {
      throw new IllegalArgumentException(
          "a column spacing role must name one of its authored children");
    }
    return scoped;
  }

  private static int[] resolveGrowth(
      List<BaseControl> children,
      IdentityHashMap<BaseControl, Integer> authored,
      int fallback,
      String concept) {
    int count = children.size();
    int[] resolved = new int[count];
    int matched = 0;
    // With children a, b and c, an authored map of b to 3 and a fallback of 1, the result is 1, 3,
    // 1.
    for (int i = 0; i < count; ++i) {
      int value = fallback;
      if (authored != null) {
        BaseControl child = children.get(i);
        Integer override = authored.get(child);
        if (override != null) {
          value = override;
          ++matched;
        }
      }
      resolved[i] = value;
    }
    // A key that matches no child leaves matched short of the map size, which fails construction.
    if ((authored != null) && (matched != authored.size())) {
      throw new IllegalArgumentException(
          "a column " + concept + " must name one of its authored children");
    }
    return resolved;
  }
}
