package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * Orientation of a tab strip, together with the run layout that belongs to it.
 */
public abstract class TabStripOrientation extends NamedOrdinal {

    /**
     * Exactly two instances, with ordinals 0 and 1. values and valueOf follow the order of VALUES.
     */
    public static final TabStripOrientation HORIZONTAL = new HorizontalOrientation("HORIZONTAL", 0);
    public static final TabStripOrientation VERTICAL = new VerticalOrientation("VERTICAL", 1);
    private static final TabStripOrientation[] VALUES = {HORIZONTAL, VERTICAL};

    TabStripOrientation(String name, int ordinal) {
        super(name, ordinal);
    }

    public abstract boolean isVertical();

    public final boolean isHorizontal() {
        return !isVertical();
    }

    /**
     * Selecting a tab in a strip with several runs moves its run next to the content, so the
     * strip lays out again; with one run a repaint is enough.
     */
    final Outcome selectionOutcome(int runCount) {
        return runCount > 1 ? Outcome.RELAYOUT : TabStrip.defaultTransition;
    }

    protected abstract int leadingRunSize(int visibleCount);

    protected abstract int trailingRunSize(int remainingCount);

    protected abstract void applyMaxRuns(int maxRuns);

    protected abstract Outcome resolveTab(int visibleIndex);

    protected abstract Size doLayoutRuns(TabStrip strip,
                                         List<BaseControl> items, LayoutContext layoutContext,
                                         Constraints constraints);

    /**
     * The final wrappers check their arguments and hand subclasses an immutable copy of the list.
     * List.copyOf throws on a null item.
     */
    final Size layoutRuns(TabStrip strip, List<BaseControl> items, LayoutContext layoutContext, Constraints constraints) {
        return doLayoutRuns(Objects.requireNonNull(strip, "strip"), List.copyOf(items),
                Objects.requireNonNull(layoutContext, "context"),
                Objects.requireNonNull(constraints, "constraints"));
    }

    /** Alias of {@link #layoutRuns}. */
    final Size measure(TabStrip strip, List<BaseControl> items, LayoutContext layoutContext, Constraints constraints) {
        return layoutRuns(strip, items, layoutContext, constraints);
    }

    protected abstract void doArrangeRuns(TabStrip strip,
                                          List<BaseControl> items, Rect bounds, LayoutContext layoutContext);

    final void arrangeRuns(TabStrip strip, List<BaseControl> items, Rect bounds, LayoutContext layoutContext) {
        doArrangeRuns(Objects.requireNonNull(strip, "strip"), List.copyOf(items),
                Objects.requireNonNull(bounds, "bounds"), Objects.requireNonNull(layoutContext, "context"));
    }

    /** Alias of {@link #arrangeRuns}. */
    final void arrange(TabStrip strip, List<BaseControl> items, Rect bounds, LayoutContext layoutContext) {
        arrangeRuns(strip, items, bounds, layoutContext);
    }

    /**
     * Zero and negative counts throw before the subclass sees them. For example, 0 throws, while 3
     * is applied and then returned.
     */
    final int validateMaxRuns(int maxRuns) {
        if (maxRuns <= 0) {
            throw new IllegalArgumentException("maximumHorizontalRunCount must be positive");
        }
        applyMaxRuns(maxRuns);
        return maxRuns;
    }

    final Outcome tabAt(int visibleIndex) {
        return resolveTab(visibleIndex);
    }

    /**
     * A run size of 0 from the subclass gives an empty target, and the selection is not moved.
     */
    final TabTarget leadingRun(TabStrip strip, TabItem2 start, int remaining) {
        return runOrEmpty(Objects.requireNonNull(strip, "strip"),
                Objects.requireNonNull(start, "origin"), leadingRunSize(remaining));
    }

    final TabTarget trailingRun(TabStrip strip, TabItem2 end, int remaining) {
        return runOrEmpty(Objects.requireNonNull(strip, "strip"),
                Objects.requireNonNull(end, "origin"), trailingRunSize(remaining));
    }

    /**
     * Arrow keys move the selection to the next selectable tab in the direction, wrapping round.
     */
    final ActionResult move(TabStrip strip, TabItem2 tab, int direction) {
        return ActionResult.of(strip.moveSelection(tab, direction));
    }

    /**
     * Home and End select the first or the last selectable tab; a negative direction means the
     * first.
     */
    final ActionResult moveEdge(TabStrip strip, TabItem2 tab, int direction) {
        return ActionResult.of(strip.selectEdgeTab(direction < 0));
    }

    abstract Size doLayoutHosts(TabStrip strip, HiddenTabContent current,
                                LayoutContext layoutContext, Constraints constraints);

    final Size layoutHosts(TabStrip strip, HiddenTabContent current, LayoutContext layoutContext, Constraints constraints) {
        return doLayoutHosts(Objects.requireNonNull(strip, "strip"),
                Objects.requireNonNull(current, "selectedHost"),
                Objects.requireNonNull(layoutContext, "context"),
                Objects.requireNonNull(constraints, "constraints"));
    }

    abstract void doArrangeHosts(TabStrip strip, List<HiddenTabContent> hosts,
                                 HiddenTabContent current, Rect bounds,
                                 LayoutContext layoutContext);

    final void arrangeHosts(TabStrip strip, List<HiddenTabContent> hosts,
                            HiddenTabContent current, Rect bounds, LayoutContext layoutContext) {
        doArrangeHosts(Objects.requireNonNull(strip, "strip"), List.copyOf(hosts),
                Objects.requireNonNull(current, "selectedHost"), Objects.requireNonNull(bounds, "bounds"),
                Objects.requireNonNull(layoutContext, "context"));
    }

    public static TabStripOrientation[] values() {
        // A clone, so callers cannot change the shared array.
        return VALUES.clone();
    }

    /**
     * Exact, case-sensitive match on the name. Unknown names and null throw
     * IllegalArgumentException.
     */
    public static TabStripOrientation valueOf(String name) {
        for (TabStripOrientation value : VALUES) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown tab strip orientation: " + name);
    }

    private static TabTarget runOrEmpty(TabStrip strip, TabItem2 anchor, int size) {
        if (size == 0) {
            return TabTarget.none();
        }
        return TabTarget.of(strip.moveSelection(anchor, size));
    }

    /**
     * A hidden strip gives 0. Otherwise size is clamped to the range from 0 to the theme's
     * TAB_SPACING. For example, -2 gives 0, and 9 with a limit of 4 gives 4.
     */
    private static int visibleRunCount(TabStrip strip,
                                       LayoutContext context, int size) {
        if (!strip.isVisibleIn(context)) {
            return 0;
        }
        Integer max = context.theme().get(ThemeTokens.TAB_SPACING);
        int nonNegative = Math.max(0, size);
        return Math.min(max, nonNegative);
    }

    /**
     * Out-of-range values throw IllegalStateException here, so toIntExact below never throws.
     */
    private static int toIntChecked(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IllegalStateException("tab coordinate is outside the integer domain");
        }
        return Math.toIntExact(value);
    }

    private static int countVisible(List<BaseControl> items,
                                    LayoutContext context) {
        int result = 0;
        for (BaseControl child : items) {
            if (child.isVisibleIn(context)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Consuming more than the total floors at 0. For example, total 5 and consumed 2 give 3, while
     * consumed 7 gives 0.
     */
    private static int remainingAfter(int total, long consumed) {
        return Math.toIntExact(Math.max(0L, total - consumed));
    }

    /**
     * Keeps only the upper bound and drops the minimum. With no maximum the result is unbounded.
     */
    private static SizeRange toPreferredSize(SizeRange constraint) {
        OptionalInt maximum = constraint.maximum();
        if (maximum.isEmpty()) {
            return SizeRange.unbounded();
        }
        return SizeRange.atMost(maximum.getAsInt());
    }

    /**
     * Compared by identity: every host except current has its bounds cleared.
     */
    private static void releaseOthers(List<HiddenTabContent> hosts,
                                      HiddenTabContent current) {
        for (HiddenTabContent host : hosts) {
            if (host != current) {
                host.clearBounds();
            }
        }
    }
}
