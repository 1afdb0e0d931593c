package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Optional;

/**
 * A row of children, each laid out at its natural width rather than an even share of the row.
 *
 * <p>Each child's width and height can be given a spec through {@link NaturalWidthRowBuilder}. One
 * optional filling child takes the row's surplus width; when the row has more natural width than
 * room, all widths are scaled down proportionally. A row built with a {@link WrapPolicy} lays its
 * children out on wrapped lines while that policy answers true for the current theme.
 */
public final class NaturalWidthRow extends ContainerElement {
    /**
     * Negative sentinel for "no filling child"; every check on fillIndex tests for a value below
     * zero rather than for this constant.
     */
    private static final int NO_CHILD_INDEX = -1;

    /** Per-child widths computed during measurement and layout, by child index. */
    private final int[] naturalWidths;

    /** Index of the stretched child, or {@link #NO_CHILD_INDEX}. */
    private final int fillIndex;

    /** Children marked to start a new line. */
    private final java.util.Set<BaseControl> lineBreakChildren;

    /** Per-child width specs, or {@code null}. */
    private final List<TrackSize> widthSpecs;

    /** Per-child height frames, or {@code null}. */
    private final List<ChildHeightSpec> heightSpecs;

    /** Flag passed to the width and height specs when they resolve. */
    private final boolean exactSizes;

    /**
     * The theme-conditional wrapping decision, or {@code null} when the row never wraps. When present,
     * {@link #arrangeGuarded} consults it first: while it returns {@code false} the row lays out in a
     * single line, exactly as on a row built without wrapping.
     */
    private final WrapPolicy wrapPolicy;

    /** Lays out wrapped lines, or {@code null} when the row has no wrap policy. */
    private final WrapLayoutEngine wrappedLayout;

    /**
     * A row of {@code value} children with no filling child.
     *
     * @param value the row's children
     */
    public NaturalWidthRow(SemanticId semanticId, String title, List<? extends BaseControl> value) {
        this(semanticId, FormattedText.of(title), value);
    }

    private NaturalWidthRow(SemanticId semanticId, FormattedText title, List<? extends BaseControl> value) {
        this(semanticId, title, value, Alignment.NONE, null, java.util.Set.of(), null, null, false, null);
    }

    NaturalWidthRow(SemanticId anchorId, FormattedText title, List<? extends BaseControl> value, Alignment alignment,
                    BaseControl fillingChild, java.util.Set<BaseControl> lineBreaks,
                    java.util.IdentityHashMap<BaseControl, TrackSize> widths,
                    java.util.IdentityHashMap<BaseControl, ChildHeightSpec> heights,
                    boolean classicWrapping, WrapPolicy explicitWrapPolicy) {
        super(anchorId, title, value, alignment);
        List<BaseControl> actualChildren = children();
        // One slot per child, overwritten on every measure and arrange pass; children that are not
        // laid out hold zero.
        this.naturalWidths = new int[actualChildren.size()];
        // Matched by identity; a filling child that is not one of the row's children throws
        // IllegalArgumentException here.
        this.fillIndex = indexOfFillingChild(fillingChild, actualChildren);
        this.lineBreakChildren = requireAuthoredSubset(actualChildren, lineBreaks, "natural-width row");
        this.widthSpecs = mapAuthoredChildren(actualChildren, widths, "natural-width row", "child width");
        this.heightSpecs = mapAuthoredChildren(actualChildren, heights, "natural-width row", "child height");
        this.exactSizes = classicWrapping;
        this.wrapPolicy = explicitWrapPolicy;
        int childCount = actualChildren.size();
        // Created only together with a policy; arrangeGuarded returns false without one, so the
        // wrapped paths never reach a null engine.
        this.wrappedLayout = explicitWrapPolicy == null ? null : new WrapLayoutEngine(childCount);
    }
    @Override
    boolean acceptsChild(BaseControl child) {
        return lineBreakChildren.contains(child);
    }

    /**
     * Starts building a row over {@code children}.
     *
     * @param children the row's children, none of which may be {@code null}
     * @return the builder
     */
    public static NaturalWidthRowBuilder builderFor(List<? extends BaseControl> children) {
        return new NaturalWidthRowBuilder(unattachedSemanticId, FormattedText.EMPTY, children);
    }

    /**
     * Starts building a row carrying a semantic id and optional label.
     *
     * @param value the row's semantic id
     * @param label optional text for the row
     * @param children the row's children
     * @return the builder
     */
    public static NaturalWidthRowBuilder builderWithId(
        SemanticId value, String label, List<? extends BaseControl> children) {
        FormattedText title = FormattedText.of(label);
        return new NaturalWidthRowBuilder(value, title, children);
    }

    /**
     * The row's filling child, if it has one.
     *
     * @return the filling child, or empty
     */
    public Optional<BaseControl> fillingChild() {
        if (fillIndex < 0) {
            return Optional.empty();
        }
        return Optional.of(children().get(fillIndex));
    }

    /**
     * The row is a semantic root only through its filling child, when that child's height has a
     * positive weight, it is visible, and it is a semantic root itself.
     */
    @Override
    public boolean isSemanticRoot() {
        // A row with no filling child, or whose filling child's height has zero weight, is never a
        // semantic root.
        if (fillIndex < 0 || !hasHeightWeight(fillIndex)) {
            return false;
        }
        BaseControl filling = children().get(fillIndex);
        return filling.effectiveVisibility().isVisible() && filling.isSemanticRoot();
    }

    /**
     * Whether the child at {@code index} has no height spec, or a height spec with a positive weight.
     *
     * @param index the child's index
     * @return {@code true} if its height is weighted or unspecified
     */
    private boolean hasHeightWeight(int index) {
        // A child with no height spec counts as weighted, the same as one whose spec has a
        // positive weight.
        return heightSpecs == null || heightSpecs.get(index) == null
            || heightSpecs.get(index).height().maxExtent() > 0;
    }

    /**
     * The width the child at {@code index} is laid out at: its width spec resolved against
     * {@code natural} when it has one, else {@code natural}.
     *
     * @param index the child's index
     * @param natural the child's natural width
     * @param layout the current layout session
     * @return the width to use
     */
    private int childWidth(int index, int natural, LayoutContext layout) {
        if (widthSpecs == null) {
            return natural;
        }
        TrackSize spec = widthSpecs.get(index);
        return spec == null ? natural : spec.resolveSizeWithin(layout, exactSizes, natural);
    }

    /**
     * The height range the child at {@code index} is measured within when it has a fixed height spec,
     * or {@code null} otherwise.
     */
    private SizeRange childHeightExtent(int index, SizeRange fallback, LayoutContext layout) {
        if (heightSpecs == null) {
            return null;
        }
        ChildHeightSpec specification = heightSpecs.get(index);
        if (specification == null) {
            return null;
        }
        TrackSize height = specification.height();
        if (!height.isFixed()) {
            return null;
        }
        // Called with a null fallback while summing widths, so a fixed height spec is then
        // resolved against an unbounded range.
        SizeRange leafHeight = fallback == null ? SizeRange.unbounded() : fallback;
        return height.constrain(layout, exactSizes, leafHeight);
    }

    /**
     * The height the child at {@code index} counts for: its height spec resolved against
     * {@code natural} when it has one, else {@code natural}.
     *
     * @param index the child's index
     * @param natural the child's natural extent
     * @param layout the current layout session
     * @return the extent to use
     */
    private int childHeight(int index, int natural, LayoutContext layout) {
        if (heightSpecs == null || heightSpecs.get(index) == null) {
            return natural;
        }
        return heightSpecs.get(index).height().resolveSizeWithin(layout, exactSizes, natural);
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    boolean hitsSelf(int x, int y) {
        // The row's own area never reports a hit.
        return false;
    }

    /**
     * True when this row should lay out on wrapped lines: it was built wrapping ({@link #wrapPolicy}
     * is present) and that policy currently answers true under {@code layout}'s theme. The policy is
     * evaluated at each layout pass. Single-line only when no policy was set or the policy is off.
     *
     * @param layout the layout session
     * @return {@code true} to lay the children out in wrapped lines
     */
    private boolean arrangeGuarded(LayoutContext layout) {
        if (wrapPolicy == null) {
            return false;
        }
        Theme theme = layout.theme();
        return wrapPolicy.wrapsFor(theme);
    }

    @Override
    protected Size measureContent(LayoutContext layout, Constraints resolveWithin) {
        List<BaseControl> actualChildren = children();
        // The same theme spacing goes to both gap arguments; in wrapped mode the single-line width
        // and height steps below are skipped.
        if (arrangeGuarded(layout)) {
            int spacing = layout.theme().get(ThemeTokens.spacing);
            return wrappedLayout.measure(layout, actualChildren, resolveWithin, spacing, spacing);
        }
        int visibleChildren = countVisibleChildren(actualChildren, layout);
        // With nothing laid out, the row asks its constraints for a zero size.
        if (visibleChildren == 0) {
            return resolveWithin.sizeOf(0L, 0L);
        }
        long rowWidth = sumNaturalWidths(layout, actualChildren);
        int spacing = layout.theme().get(ThemeTokens.spacing);
        // Saturating, so a very large natural sum clamps at Long.MAX_VALUE instead of wrapping
        // negative before the constraint resolves it.
        long rowWidthWithGaps = saturatedAdd(rowWidth, totalGap(visibleChildren, spacing));
        SizeRange widthRange = resolveWithin.widthRange();
        int rowAllocation = widthRange.resolve(rowWidthWithGaps);
        // Must run before heights are measured: it rewrites naturalWidths to the allocated widths,
        // and each child's height is then measured at exactly that width.
        fitChildWidths(layout, actualChildren, rowWidth, rowAllocation, spacing);
        SizeRange heightRange = resolveWithin.heightRange();
        int rowHeight = heightRange.resolve(
            maxChildHeight(layout, actualChildren, ProportionalStack.remainingRange(heightRange, 0L)));
        return new Size(rowAllocation, rowHeight);
    }

    @Override
    protected void onArrange(LayoutContext layout) {
        List<BaseControl> actualChildren = children();
        if (arrangeGuarded(layout)) {
            int spacing = layout.theme().get(ThemeTokens.spacing);
            Rect rowFrame = getBounds();
            wrappedLayout.arrange(layout, actualChildren, rowFrame, spacing, spacing);
            return;
        }
        int visibleChildren = countVisibleChildren(actualChildren, layout);
        if (visibleChildren == 0) {
            for (BaseControl actualChild : actualChildren) {
                actualChild.clearBounds();
            }
            return;
        }
        // Re-summed here because the measure pass left allocated, not natural, widths in the
        // cache, and fitChildWidths needs the natural ones.
        long naturalWidth = sumNaturalWidths(layout, actualChildren);
        Rect rowFrame = getBounds();
        int allocatedWidth = rowFrame.width();
        int spacing = layout.theme().get(ThemeTokens.spacing);
        fitChildWidths(layout, actualChildren, naturalWidth, allocatedWidth, spacing);
        // Example: allocated 91, natural 80, three visible children, spacing 8 give inset min(11,
        // 16) = 11, so gapExtent 5 and extraWidth 1, making gaps of 6 and 5. After a filling child
        // has grown, the inset equals the full total gap. After compression it is zero and
        // children sit edge to edge.
        long inset = fillSurplus(allocatedWidth, naturalWidth, visibleChildren, spacing);
        int gaps = visibleChildren - 1;
        // A single visible child has no gaps, and this check avoids dividing by zero.
        int gapExtent = gaps == 0 ? 0 : Math.toIntExact(inset / gaps);
        int extraWidth = gaps == 0 ? 0 : Math.toIntExact(inset % gaps);
        placeChildren(layout, actualChildren, rowFrame, gapExtent, extraWidth);
    }

    /**
     * Each laid-out child's width: its natural width, or its {@linkplain #childWidth width spec}
     * resolved against it. Hidden children count as zero. Cached by index for the later passes.
     *
     * @return the summed widths
     */
    private long sumNaturalWidths(LayoutContext layout, List<BaseControl> actualChildren) {
        Constraints stretch = Constraints.of(0);
        long allocatedWidth = 0;
        for (int index = 0; index < actualChildren.size(); index++) {
            BaseControl child = actualChildren.get(index);
            if (!child.isLaidOut(layout)) {
                naturalWidths[index] = 0;
                continue;
            }
            Constraints measure = stretch;
            // A fixed height spec replaces only the height range of the measuring constraints; the
            // width range stays as given.
            SizeRange heightRange = childHeightExtent(index, null, layout);
            if (heightRange != null) {
                SizeRange childWidth = stretch.widthRange();
                measure = new Constraints(childWidth, heightRange);
            }
            int naturalWidth = child.measureWithin(layout, measure).width();
            // The cache holds the spec-resolved width, so every later step works from it, not from
            // the raw measurement.
            int actualWidth = childWidth(index, naturalWidth, layout);
            naturalWidths[index] = actualWidth;
            allocatedWidth = saturatedAdd(allocatedWidth, actualWidth);
        }
        return allocatedWidth;
    }

    /** Grows the filling child when the widths fit, else scales all widths down proportionally. */
    private void fitChildWidths(
        LayoutContext layout, List<BaseControl> actualChildren,
        long naturalWidth, int allocatedWidth, int spacing) {
        // naturalWidth excludes gaps. growFillingChild subtracts them itself, while the
        // compression below ignores them.
        if (naturalWidth <= allocatedWidth) {
            growFillingChild(layout, actualChildren, naturalWidth, allocatedWidth, spacing);
            return;
        }
        long committed = 0L;
        for (int index = 0; index < actualChildren.size(); index++) {
            if (actualChildren.get(index).isLaidOut(layout)) {
                // Floor division, so the total never exceeds allocatedWidth. Example: widths 50,
                // 30, 20 (sum 100) into 67 give 33, 20 and 13, committing 66.
                committed += (long) naturalWidths[index] * allocatedWidth / naturalWidth;
            }
        }
        // Each floor loses less than one pixel, so the remainder is below the number of
        // positive-width children. The example leaves 1.
        int remainder = Math.toIntExact(allocatedWidth - committed);
        for (int index = 0; index < actualChildren.size(); index++) {
            if (!actualChildren.get(index).isLaidOut(layout)) {
                continue;
            }
            int original = naturalWidths[index];
            int width = Math.toIntExact((long) original * allocatedWidth / naturalWidth);
            // Leftover pixels go one each to the first positive-width children in index order. The
            // example ends at 34, 20, 13 = 67. Zero-width children never grow.
            if (original > 0 && remainder > 0) {
                width++;
                remainder--;
            }
            naturalWidths[index] = width;
        }
        // Unreachable while the floor bound holds; guards that every allocated pixel was handed
        // out.
        if (remainder != 0) {
            throw new IllegalStateException("natural-width row compression remainder exceeds its positive child bound");
        }
    }

    /** Expands only the declared filling child when the row has surplus. */
    private void growFillingChild(
        LayoutContext layout, List<BaseControl> actualChildren, long naturalWidth,
        int allocatedWidth, int spacing) {
        if (fillIndex < 0) {
            return;
        }
        if (!actualChildren.get(fillIndex).isLaidOut(layout)) {
            return;
        }
        // Gaps are reserved first, so the filling child never takes space the spacing needs.
        long surplus = allocatedWidth - naturalWidth - totalGap(
            countVisibleChildren(actualChildren, layout), spacing);
        if (surplus <= 0) {
            return;
        }
        long stretched = naturalWidths[fillIndex] + surplus;
        naturalWidths[fillIndex] = Math.toIntExact(stretched);
    }

    /** The tallest laid-out child, each measured at its allocated width within the row's height. */
    private int maxChildHeight(
        LayoutContext layout, List<BaseControl> actualChildren, SizeRange rootHeight) {
        int height = 0;
        for (int index = 0; index < actualChildren.size(); index++) {
            BaseControl child = actualChildren.get(index);
            if (!child.isLaidOut(layout)) {
                continue;
            }
            // The width allocated by fitChildWidths, not the natural one.
            SizeRange childWidth = SizeRange.exactly(naturalWidths[index]);
            SizeRange heightRange = childHeightExtent(index, rootHeight, layout);
            if (heightRange == null) {
                heightRange = rootHeight;
            }
            int childHeight = layout.measure(
                child, new Constraints(childWidth, heightRange),
                layout.isMeasuring() && hasHeightWeight(index)).height();
            // A height spec adjusts the measured height before it competes for the tallest.
            height = Math.max(height, childHeight(index, childHeight, layout));
        }
        return height;
    }

    /** Places every laid-out child within the row frame, clearing the bounds of the others. */
    private void placeChildren(
        LayoutContext layout, List<BaseControl> actualChildren, Rect rowFrame,
        int gapExtent, int extraWidth) {
        // Accumulated as a long; toIntCoordinate throws if a child's x leaves the int range
        // instead of wrapping.
        long x = rowFrame.x();
        int y = rowFrame.y();
        int allocatedHeight = rowFrame.height();
        int placed = 0;
        for (int index = 0; index < actualChildren.size(); index++) {
            BaseControl child = actualChildren.get(index);
            if (!child.isLaidOut(layout)) {
                child.clearBounds();
                continue;
            }
            if (placed > 0) {
                // A gap comes before every child but the first; the first extraWidth gaps take one
                // extra pixel.
                x += gapExtent + (placed - 1 < extraWidth ? 1 : 0);
            }
            int childX = toIntCoordinate(x);
            int childWidth = naturalWidths[index];
            ChildHeightSpec height = heightSpecs == null ? null : heightSpecs.get(index);
            // Without a height spec, the child fills the full row height.
            if (height == null) {
                child.arrange(new Rect(childX, y, childWidth, allocatedHeight), layout);
            } else {
                placeChildWithHeight(
                    child, height, childX, y, childWidth, allocatedHeight, layout);
            }
            x += childWidth;
            placed++;
        }
    }

    /** Places one child at its resolved height, aligned within the row's height. */
    private void placeChildWithHeight(
        BaseControl child, ChildHeightSpec specification, int x, int y,
        int width, int allocatedHeight, LayoutContext layout) {
        SizeRange childHeight = specification.height().allocate(layout, exactSizes, allocatedHeight);
        int resolvedHeight = childHeight.minimum();
        // A fixed spec uses its minimum directly. Otherwise the child is measured at its width and
        // capped at the row's height.
        if (!childHeight.isFixed()) {
            SizeRange childWidth = SizeRange.exactly(width);
            int naturalHeight = child.measureWithin(layout, new Constraints(
                childWidth, childHeight)).height();
            resolvedHeight = Math.min(naturalHeight, allocatedHeight);
        }
        // The offset is taken from the row height left over after the child's height.
        int offset = specification.alignment().offsetFor(allocatedHeight - resolvedHeight);
        // Added as a long so the sum is range-checked rather than overflowing.
        int childY = toIntCoordinate((long) y + offset);
        child.arrange(new Rect(x, childY, width, resolvedHeight), layout);
    }

    private static int countVisibleChildren(List<BaseControl> children, LayoutContext layout) {
        int visible = 0;
        for (BaseControl child : children) {
            if (child.isLaidOut(layout)) {
                visible++;
            }
        }
        return visible;
    }

    /** The surplus spread across the gaps between visible children, at most the total gap. */
    private static long fillSurplus(int allocatedWidth, long naturalWidth, int visibleChildren, int spacing) {
        // Zero with at most one visible child or no spare width. It is capped at the total gap, so
        // spare width beyond the gaps is not spread between children.
        return visibleChildren > 1 && naturalWidth < allocatedWidth
            ? Math.min(allocatedWidth - naturalWidth, totalGap(visibleChildren, spacing)) : 0;
    }

    private static long totalGap(int visibleChildren, int spacing) {
        // Math.max stops zero visible children from giving a negative gap count; the product is
        // computed as a long.
        return (long) Math.max(0, visibleChildren - 1) * spacing;
    }

    private static long saturatedAdd(long leftValue, long rightValue) {
        // Clamps only overflow upward past Long.MAX_VALUE.
        if (rightValue > Long.MAX_VALUE - leftValue) {
            return Long.MAX_VALUE;
        }
        return leftValue + rightValue;
    }

    private static int toIntCoordinate(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IllegalStateException("natural-width row child coordinate is outside the integer domain");
        }
        return (int) value;
    }

    private static int indexOfFillingChild(BaseControl fill, List<BaseControl> children) {
        if (fill == null) {
            return NO_CHILD_INDEX;
        }
        for (int index = 0; index < children.size(); index++) {
            // Identity comparison, matching the builder's identity-keyed maps.
            if (children.get(index) == fill) {
                return index;
            }
        }
        throw new IllegalArgumentException("a natural-width row filling child must be one of its authored children");
    }

}
