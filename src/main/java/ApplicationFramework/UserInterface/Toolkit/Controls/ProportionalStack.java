/*
 * Stacks form fields vertically, giving every child the same width and a placement derived from
 * extent info combined across all participating children. Each measure or arrange call on a child
 * is wrapped by pushing that placement onto the LayoutContext and popping it afterwards. onArrange
 * runs in two passes that share the childSizes array. The first pass measures each visible child
 * against the height still left. The second pass places children top to bottom and spreads any
 * leftover height evenly over the visible children that report isSemanticRoot. measureContent and
 * measureExtent repeat the same measuring path without placing anything.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public final class ProportionalStack extends ContainerElement {

    /**
     * An unmodifiable copy of the superclass's children, cast to FormField, in the same order.
     */
    private final List<FormField> items;
    /**
     * Scratch heights indexed like items: written by the first pass of onArrange and read by its
     * second, and reused on every arrange.
     */
    private final int[] childSizes;

    public static AlignedFormBuilder ofChildren(List<? extends FormField> children) {
        return new AlignedFormBuilder(children);
    }

    public ProportionalStack(SemanticId semanticId, String text, List<? extends FormField> children) {
        this(semanticId, FormattedText.of(text), children);
    }

    private ProportionalStack(SemanticId semanticId, FormattedText text, List<? extends FormField> children) {
        this(semanticId, text, children, Alignment.DEFAULT);
    }

    /**
     * The children are re-read through children() and cast one by one; List.copyOf makes the list
     * unmodifiable and rejects null elements.
     */
    ProportionalStack(
            SemanticId semanticId,
            FormattedText text,
            List<? extends FormField> children,
            Alignment alignment
    ) {
        super(semanticId, text, children, alignment);
        var childList = children();
        var items = new ArrayList<FormField>(childList.size());
        for (var item : childList) {
            items.add((FormField) item);
        }
        this.items = java.util.List.copyOf(items);
        this.childSizes = new int[this.items.size()];
    }

    public List<FormField> fields() {
        return items;
    }

    /**
     * True if any visible field is itself a semantic root; an empty stack gives false.
     */
    @Override
    public boolean isSemanticRoot() {
        for (var field : items) {
            if (field.visibility().isVisible() && field.isSemanticRoot()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onArrange(LayoutContext context) {
        var theme = context.theme();
        int spacing = theme.get(ThemeTokens.spacing);
        // Extents are combined from every participating field, so all children share one
        // placement.
        var extents = arrangeGuarded(context).extents();
        var outer = getBounds();
        int innerWidth = outer.width();
        var placement = placementFor(innerWidth, spacing, extents);
        int capacity = outer.height();
        var heightRange = SizeRange.atMost(capacity);
        // occupied starts at the total of all gaps, so each child is measured against the height
        // left after the gaps and the earlier siblings.
        long occupied = sumGaps(context, spacing);
        final int n = items.size();
        int weightedCount = 0;
        for (int i = 0; i < n; i++) {
            var field = items.get(i);
            if (!field.visibility().isVisible()) {
                childSizes[i] = 0;
                continue;
            }
            // Each child gets the exact inner width and a height range shrunk by what is already
            // occupied.
            var childHeight = measureChild(field, context, constraintsFor(innerWidth, remainingRange(heightRange, occupied)), placement);
            childSizes[i] = childHeight.height();
            occupied += childHeight.height();
            // Only visible semantic-root children are counted, and only they receive a share of
            // the surplus.
            if (field.isSemanticRoot()) {
                weightedCount++;
            }
        }
        // Leftover height is split evenly among flexible children; the first ones take the remainder.
        long surplus = Math.max(0L, capacity - occupied);
        // With capacity 100, occupied 87 and three weighted children, surplus is 13, remainder 4
        // and modulus 1, so the first weighted child gets 5 extra and the others 4. With no
        // weighted children, both values stay zero and the division is skipped.
        long remainder = weightedCount == 0 ? 0 : surplus / weightedCount;
        long modulus = weightedCount == 0 ? 0 : surplus % weightedCount;
        int x = outer.x();
        // cursor and limit are longs so that adding heights and gaps cannot overflow before the
        // clamp below.
        long cursor = outer.y();
        long limit = cursor + capacity;
        boolean placed = false;
        for (int i = 0; i < n; i++) {
            var field = items.get(i);
            if (!field.visibility().isVisible()) {
                // Hidden children have their earlier arrangement cleared instead of being placed.
                field.clearArrangement();
                continue;
            }
            // A gap goes before every placed child except the first.
            if (placed) cursor += gapOf(field, spacing);
            placed = true;
            long assigned = childSizes[i];
            if (field.isSemanticRoot()) {
                assigned += remainder;
                if (modulus > 0) {
                    assigned++;
                    modulus--;
                }
            }
            // The height is clipped to the space left before limit and floored at zero: with
            // cursor 90, limit 100 and assigned 15, the child gets 10.
            int allocatedHeight = Math.toIntExact(Math.min(assigned, Math.max(0L, limit - cursor)));
            // Throws IllegalStateException if the cursor has left the int range.
            int childY = toIntCoordinate(cursor);
            var childBounds = new Rect(x, childY, innerWidth, allocatedHeight);
            arrangeChild(field, childBounds, context, placement);
            cursor += allocatedHeight;
        }
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /**
     * An exact width range is taken as given; otherwise the intrinsic width is clamped into the
     * range. Height is the gaps plus each participating child's height, each measured against what
     * remains, and the sum is clamped to the height range.
     */
    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        var theme = context.theme();
        int spacing = theme.get(ThemeTokens.spacing);
        var result = arrangeGuarded(context);
        var extents = result.extents();
        var widthRange = constraints.widthRange();
        int finalWidth;
        if (widthRange.isExact()) {
            finalWidth = widthRange.getMinimum();
        } else {
            long intrinsic = intrinsicExtent(spacing, result);
            finalWidth = widthRange.clamp(intrinsic);
        }
        var placement = placementFor(finalWidth, spacing, extents);
        long totalHeight = sumGaps(context, spacing);
        var heightRange = constraints.heightRange();
        for (var field : items) {
            if (!field.isParticipating(context)) continue;
            var childSize = measureChild(field, context, constraintsFor(finalWidth, remainingRange(heightRange, totalHeight)), placement);
            totalHeight += childSize.height();
        }
        int finalHeight = heightRange.clamp(totalHeight);
        return new Size(finalWidth, finalHeight);
    }

    /**
     * Adds gaps and unbounded child heights in order, and stops at the first field that contains
     * limit, returning the offset to that field's bottom edge. If no field contains limit, the
     * superclass answers. Math.toIntExact throws if the total does not fit in an int.
     */
    @Override
    int measureExtent(LayoutContext context, int availableWidth, BaseControl limit) {
        var theme = context.theme();
        int spacing = theme.get(ThemeTokens.spacing);
        var extents = arrangeGuarded(context).extents();
        var placement = placementFor(availableWidth, spacing, extents);
        var childConstraints = constraintsFor(availableWidth, SizeRange.unbounded());
        long total = 0;
        boolean measured = false;
        for (var field : items) {
            if (!field.isParticipating(context)) continue;
            if (measured) total += gapOf(field, spacing);
            measured = true;
            total += measureChild(field, context, childConstraints, placement).height();
            if (field.contains(limit)) {
                return Math.toIntExact(total);
            }
        }
        return super.measureExtent(context, availableWidth, limit);
    }

    /**
     * The size check runs before each add, so once result holds limit entries nothing more is
     * added.
     */
    @Override
    void collectDescendants(LayoutContext context, List<BaseControl> result, int limit) {
        for (var field : items) {
            if (result.size() >= limit) return;
            if (field.isParticipating(context)) result.add(field);
        }
    }

    /**
     * Stretchability is OR-ed across participating fields, while guard extent and both insets take
     * the maximum. requiredInlineExtent is the widest unconstrained child width. The local named
     * spacing holds the largest guard extent, not the theme spacing.
     */
    private MeasureResult arrangeGuarded(LayoutContext context) {
        boolean canStretch = false;
        int spacing = 0;
        int leadingInset = 0;
        int trailingInset = 0;
        int requiredInlineExtent = 0;
        var full = Constraints.unbounded();
        for (var field : items) {
            if (!field.isParticipating(context)) continue;
            requiredInlineExtent = Math.max(requiredInlineExtent, field.measureWithin(context, full).width());
            ExtentInfo next = field.computeExtentInfo(context);
            canStretch |= next.stretchable();
            spacing = Math.max(spacing, next.guardExtent());
            leadingInset = Math.max(leadingInset, next.leadingInset());
            trailingInset = Math.max(trailingInset, next.trailingInset());
        }
        var extents = new ExtentInfo(canStretch, spacing, leadingInset, trailingInset);
        return new MeasureResult(extents, requiredInlineExtent);
    }

    /**
     * With stretch, trailing 8, spacing 4, guard 10, leading 6 and required width 30, the result
     * is 8 + 4 + 10 + max(10, 6) = 32, then max(32, 30) = 32. Without stretch it is max(leading +
     * trailing, required).
     */
    private static long intrinsicExtent(int spacing, MeasureResult result) {
        var extents = result.extents();
        int leadingInset = extents.leadingInset();
        int requiredInlineExtent = result.requiredInlineExtent();
        int trailingInset = extents.trailingInset();
        if (!extents.stretchable()) {
            return Math.max((long) trailingInset + leadingInset, requiredInlineExtent);
        }
        int guard = extents.guardExtent();
        return Math.max((long) trailingInset + spacing + guard + Math.max(guard, leadingInset), requiredInlineExtent);
    }

    /**
     * The trailing inset is capped at the width. With stretch, the leading inset is the theme
     * spacing capped at what remains, and coverage is the guard capped at half the rest. For width
     * 100, trailing 10, spacing 8 and guard 20, the result is leading 8, coverage 20, remaining 62
     * and trailing 10.
     */
    private static ChildPlacement placementFor(int availableWidth, int spacing, ExtentInfo extents) {
        int trailingInset = Math.min(extents.trailingInset(), availableWidth);
        int remaining = availableWidth - trailingInset;
        if (!extents.stretchable()) {
            return new ChildPlacement(false, 0, remaining, 0, trailingInset);
        }
        int leadingInset = Math.min(spacing, remaining);
        remaining -= leadingInset;
        int diff = remaining / 2;
        int leftCoverage = Math.min(extents.guardExtent(), diff);
        remaining -= leftCoverage;
        return new ChildPlacement(true, leftCoverage, remaining, leadingInset, trailingInset);
    }

    /**
     * The part of a range left once {@code used} pixels are taken: both bounds less the used
     * pixels, floored at zero. An unbounded maximum stays unbounded.
     */
    static SizeRange remainingRange(SizeRange range, long used) {
        // For a range of 10..50 with 20 used, the result is between(0, 30). With 60 used, it is
        // between(0, 0). The Math.min below keeps the minimum from passing the new maximum.
        int minimum = (int) Math.max(0L, range.getMinimum() - used);
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.atLeast(minimum);
        }
        int upper = (int) Math.max(0L, maximum.getAsInt() - used);
        return SizeRange.between(Math.min(minimum, upper), upper);
    }

    /**
     * Width is fixed exactly, so a child can only choose its height.
     */
    private static Constraints constraintsFor(int width, SizeRange heightRange) {
        var widthRange = SizeRange.exactly(width);
        return new Constraints(widthRange, heightRange);
    }

    /**
     * The pop sits in finally, so the context's placement stack stays balanced even when
     * measureWithin throws.
     */
    private static Size measureChild(
            FormField field,
            LayoutContext context,
            Constraints constraints,
            ChildPlacement placement
    ) {
        context.pushPlacement(field, placement);
        try {
            return field.measureWithin(context, constraints);
        } finally {
            context.popPlacement(field, placement);
        }
    }

    /**
     * Same push and pop pairing as measureChild, applied around arrange.
     */
    private static void arrangeChild(
            FormField field,
            Rect bounds,
            LayoutContext context,
            ChildPlacement placement
    ) {
        context.pushPlacement(field, placement);
        try {
            field.arrange(bounds, context);
        } finally {
            context.popPlacement(field, placement);
        }
    }

    /**
     * Zero or one participating child gives zero, because a gap precedes each participating child
     * after the first.
     */
    private long sumGaps(LayoutContext context, int spacing) {
        long total = 0;
        boolean visibleChild = false;
        for (var item : items) {
            if (!item.isParticipating(context)) continue;
            if (visibleChild) total += gapOf(item, spacing);
            visibleChild = true;
        }
        return total;
    }

    /**
     * The field's gapReduction is subtracted and the result is floored at zero: spacing 8 with a
     * reduction of 12 gives 0.
     */
    private static int gapOf(FormField item, int spacing) {
        return Math.max(0, spacing - item.gapReduction());
    }

    private static int toIntCoordinate(long coordinate) {
        if (coordinate < Integer.MIN_VALUE || coordinate > Integer.MAX_VALUE) {
            throw new IllegalStateException("aligned-form field coordinate is outside the integer domain");
        }
        return (int) coordinate;
    }

}
