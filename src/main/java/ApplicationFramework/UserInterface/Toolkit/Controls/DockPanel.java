/*
 * Lays out docked children using one ordered entry list that the constructor builds with the fill
 * entry last. Measuring walks the entries forward, so each left or right child narrows the width
 * offered to the next, then folds the measured sizes back from the last entry to the first.
 * Arranging walks the same order, cuts each child's rectangle from the current area and shrinks
 * that area by the rectangle plus the gap, so the fill child gets what is left.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.ArrayList;
import java.util.List;

/**
 * Arranges children along the top, bottom, left or right edge of its bounds,
 * with exactly one fill child taking the remaining space.
 */
public final class DockPanel extends ContainerElement {
    private final List<DockEntry> dockEntries;
    /**
     * A negative value means no gap was set, so the theme's spacing token is used instead,
     * unscaled.
     */
    private final int gap;
    private final boolean scaleGap;

    /**
     * Rejects a second fill entry as soon as it appears and a missing one after the loop, so
     * dockEntries always ends with exactly one fill entry.
     */
    DockPanel(DockPanelBuilder builder) {
        super(builder.id, builder.style, childControls(builder.children), builder.state);
        List<DockEntry> peripheral = new ArrayList<>();
        DockEntry fill = null;
        for (DockEntry entry : builder.children) {
            if (entry.side().isFill()) {
                if (fill != null) {
                    throw new IllegalArgumentException("DockPanel requires exactly one fill child");
                }
                fill = entry;
            } else {
                peripheral.add(entry);
            }
        }
        if (fill == null) {
            throw new IllegalArgumentException("DockPanel requires exactly one fill child");
        }
        // Appending the fill last makes it lay out after every side child and makes it the first
        // one combined in the backward pass.
        peripheral.add(fill);
        this.dockEntries = List.copyOf(peripheral);
        this.gap = builder.gap;
        this.scaleGap = builder.scaleFixedSizes;
    }

    private static List<BaseControl> childControls(List<DockEntry> entries) {
        List<BaseControl> children = new ArrayList<>();
        for (DockEntry entry : entries) {
            children.add(entry.control());
        }
        return children;
    }

    private int scaledGap(LayoutContext context, int value) {
        Theme theme = context.theme();
        return scaleGap ? SafeScaler.scale(theme, value) : value;
    }

    /**
     * Returns the spacing between docked children: the theme spacing when gap is negative, else
     * gap, scaled when scaleGap is set.
     */
    private int arrangeGuarded(LayoutContext context) {
        Theme theme = context.theme();
        return gap < 0 ? theme.get(ThemeTokens.spacing): scaledGap(context, gap);
    }

    public static DockPanelBuilder builder(List<DockEntry> children) {
        return new DockPanelBuilder(children);
    }

    @Override
    public boolean isSemanticRoot() {
        return true;
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(
            LayoutContext context, Constraints constraints) {
        int scaledGap = arrangeGuarded(context);
        Size unbounded = layoutChildren(
                context, SizeRange.unbounded (), scaledGap);
        // The unbounded pass finds the natural width, which the width constraint then resolves;
        // the second pass repeats the layout at exactly that width, never negative, so heights are
        // measured at the width children will really get.
        int width = constraints.width().resolve(unbounded.width());
        Size bounded = layoutChildren(
                context, SizeRange.exactly (Math.max (0, width)), scaledGap);
        return constraints.constrain(width, bounded.height());
    }

    private Size layoutChildren(LayoutContext context, SizeRange widthRange, int scaledGap) {
        Size[] sizes = new Size[dockEntries.size()];
        SizeRange heightRange = SizeRange.unbounded ();
        SizeRange remaining = widthRange;
        // Measure the children in order, each narrowing the width left for the next.
        // A hidden child contributes nothing and is skipped entirely.
        for (int i = 0; i < dockEntries.size(); ++i) {
            DockEntry entry = dockEntries.get(i);
            BaseControl child = entry.control();
            // Children skipped here leave a null in sizes, and the backward pass skips those too.
            if (!child.participatesInLayout(context)) {
                continue;
            }
            // An entry's fixed extent gets the same optional scaling as the gap; zero means the
            // child keeps its own measured size.
            int edgeGap = scaledGap(context, entry.extent());
            SizeRange availableWidth = entry.side().reserveExtent(remaining, edgeGap);
            Constraints childConstraints = new Constraints(availableWidth, heightRange);
            Size childSize = context.measureChild(child, childConstraints, entry.side() != DockSide.TOP && entry.side() != DockSide.BOTTOM);
            sizes[i] = childSize;
            // Only left and right sides shrink the remaining width; top, bottom and fill keep the
            // default consumeExtent, which returns it unchanged.
            remaining = entry.side().consumeExtent(remaining, childSize, scaledGap);
        }
        Size content = new Size(0, 0);
        boolean occupied = false;
        // Combine the measured sizes from the last child back to the first.
        for (int i = dockEntries.size() - 1; i >= 0; --i) {
            DockEntry entry = dockEntries.get(i);
            Size childSize = sizes[i];
            if (childSize == null) {
                continue;
            }
            int edgeGap = scaledGap(context, entry.extent());
            // The gap is added only after some later child has been combined, so a single visible
            // child gets no spacing.
            int between = occupied ? scaledGap : 0;
            // Example: a LEFT child 40 wide with no fixed extent, before a 100x50 fill, with gap
            // 8, gives width 40 + 100 + 8 = 148 and the larger of the two heights.
            content = entry.side().combineSize(childSize, content, edgeGap, between);
            occupied = true;
        }
        return content;
    }

    @Override
    protected void onArrange(LayoutContext context) {
        int scaledGap = arrangeGuarded(context);
        Rect bounds = getBounds();
        // inset is 0, so remaining starts as the full bounds; the halving caps keep twice the
        // inset within each dimension.
        int inset = 0;
        int usableWidth = bounds.width();
        int usableHeight = bounds.height();
        int insetX = Math.min (inset, usableWidth / 2);
        int insetY = Math.min (inset, usableHeight / 2);
        Rect remaining = new Rect(bounds.x() + insetX, bounds.y() + insetY, usableWidth - 2 * insetX, usableHeight - 2 * insetY);
        for (DockEntry entry : dockEntries) {
            BaseControl child = entry.control ();
            // Hidden children drop any earlier arrangement and take no space.
            if (!child.visibility().isShown()) {
                child.clearArrangement ();
                continue;
            }
            int widthAvailable = remaining.width();
            int heightAvailable = remaining.height();
            int edgeGap = scaledGap(context, entry.extent());
            SizeRange availableWidth = SizeRange.exactly(widthAvailable);
            // The child is offered the area's exact width, cut to its fixed extent on left and
            // right, and at most the remaining height.
            SizeRange childWidth = entry.side().reserveExtent(availableWidth, edgeGap);
            SizeRange childHeight = SizeRange.atMost(heightAvailable);
            Size measured = child.measureWithin(context, new Constraints(childWidth, childHeight));
            Rect position = entry.side().placeRect(remaining, measured, edgeGap);
            child.arrange(position, context);
            // The fill side leaves the area as it is, and because it comes last, nothing reads
            // that area afterwards.
            remaining = entry.side().shrinkRect(remaining, position, scaledGap);
        }
    }
}
