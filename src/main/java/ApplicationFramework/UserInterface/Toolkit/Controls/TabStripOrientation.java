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
    public static final TabStripOrientation HORIZONTAL = new Horizontal("HORIZONTAL", 0);
    public static final TabStripOrientation VERTICAL = new Vertical("VERTICAL", 1);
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

    /** The run before the selection reaches back as many tabs as are shown. */
    protected int leadingRunSize(int visibleCount) {
        return -Math.max(0, visibleCount);
    }

    /** The run after the selection reaches over the tabs that remain. */
    protected int trailingRunSize(int remainingCount) {
        return Math.max(0, remainingCount);
    }

    protected abstract void applyMaxRuns(int maxRuns);

    /** A shown tab is repainted as the selection moves onto it; no index gives nothing. */
    protected Outcome resolveTab(int visibleIndex) {
        return visibleIndex < 0 ? Outcome.NONE : TabStrip.defaultTransition;
    }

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
    final TabTarget leadingRun(TabStrip strip, TabStripItem start, int remaining) {
        return runOrEmpty(Objects.requireNonNull(strip, "strip"),
                Objects.requireNonNull(start, "origin"), leadingRunSize(remaining));
    }

    final TabTarget trailingRun(TabStrip strip, TabStripItem end, int remaining) {
        return runOrEmpty(Objects.requireNonNull(strip, "strip"),
                Objects.requireNonNull(end, "origin"), trailingRunSize(remaining));
    }

    /**
     * Arrow keys move the selection to the next selectable tab in the direction, wrapping round.
     */
    final ActionResult move(TabStrip strip, TabStripItem tab, int direction) {
        return ActionResult.of(strip.moveSelection(tab, direction));
    }

    /**
     * Home and End select the first or the last selectable tab; a negative direction means the
     * first.
     */
    final ActionResult moveEdge(TabStrip strip, TabStripItem tab, int direction) {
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

    private static TabTarget runOrEmpty(TabStrip strip, TabStripItem anchor, int size) {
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
    // ---- Shared measuring -------------------------------------------------------------------

    /** The gap the theme keeps before, between and after the tabs of a run. */
    private static int tabSpacing(LayoutContext context) {
        return Math.max(0, context.theme().get(ThemeTokens.tabSpacing));
    }

    /** The least extent a tab gets across the run. */
    private static int tabMinimumHeight(LayoutContext context) {
        return Math.max(0, context.theme().get(ThemeTokens.tabMinimumHeight));
    }

    /** Natural sizes of the tabs; a tab the pass leaves out gets an empty size. */
    private static Size[] measureTabs(List<BaseControl> items, LayoutContext context,
                                      Constraints tabConstraints) {
        Size[] sizes = new Size[items.size()];
        for (int i = 0; i < sizes.length; i++) {
            BaseControl tab = items.get(i);
            sizes[i] = tab.isVisibleIn(context)
                    ? tab.measureWithin(context, tabConstraints) : new Size(0, 0);
        }
        return sizes;
    }

    /**
     * The extent of tabs {@code from} to {@code to} in one run: one spacing to start with, then each
     * shown tab with the spacing after it (as TabRunLayouts counts). Extents 40 and 30 with
     * spacing 4 give 82.
     */
    private static long runExtent(int[] extents, int spacing, int from, int to) {
        long total = spacing;
        for (int i = from; i < to; i++) {
            if (extents[i] > 0) {
                total += (long) extents[i] + spacing;
            }
        }
        return total;
    }

    /**
     * A horizontal strip lays its tabs out left to right in one row, or, with more than one run
     * allowed, wraps them into rows of the strip's width; the row holding the selected tab sits
     * last, next to the content. A TabView puts the strip above the selected page.
     */
    private static final class Horizontal extends TabStripOrientation {

        Horizontal(String name, int ordinal) {
            super(name, ordinal);
        }

        @Override
        public boolean isVertical() {
            return false;
        }

        /** Any positive number of rows is allowed. */
        @Override
        protected void applyMaxRuns(int maxRuns) {
        }

        /** Widths of the shown tabs; equal-width strips give every shown tab the widest one's width. */
        private static int[] tabWidths(TabStrip strip, Size[] sizes) {
            int widest = 0;
            for (Size size : sizes) {
                widest = Math.max(widest, size.width());
            }
            int[] widths = new int[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                int width = sizes[i].width();
                widths[i] = width > 0 && strip.isEqualWidths() ? widest : width;
            }
            return widths;
        }

        private static int rowHeight(LayoutContext context, Size[] sizes) {
            int height = tabMinimumHeight(context);
            for (Size size : sizes) {
                height = Math.max(height, size.height());
            }
            return height;
        }

        /**
         * Where each row starts when the tabs wrap at {@code length}: a row takes tabs while they
         * fit, a tab too long for any row still gets one, and the last of {@code maxRows} rows
         * takes whatever is left.
         */
        private static List<Integer> rowStarts(int[] widths, int spacing, long length, int maxRows) {
            List<Integer> starts = new java.util.ArrayList<>();
            starts.add(0);
            long total = spacing;
            boolean rowHasTab = false;
            for (int i = 0; i < widths.length; i++) {
                if (widths[i] <= 0) {
                    continue;
                }
                long extent = (long) widths[i] + spacing;
                if (rowHasTab && total + extent > length && starts.size() < maxRows) {
                    starts.add(i);
                    total = spacing;
                }
                total += extent;
                rowHasTab = true;
            }
            return starts;
        }

        private static long availableLength(SizeRange range) {
            OptionalInt maximum = range.getMaximum();
            return maximum.isPresent() ? maximum.getAsInt() : Long.MAX_VALUE;
        }

        @Override
        protected Size doLayoutRuns(TabStrip strip, List<BaseControl> items,
                                    LayoutContext layoutContext, Constraints constraints) {
            int spacing = tabSpacing(layoutContext);
            Constraints tabConstraints = new Constraints(SizeRange.unbounded(),
                    toPreferredSize(constraints.vertical()));
            Size[] sizes = measureTabs(items, layoutContext, tabConstraints);
            int[] widths = tabWidths(strip, sizes);
            int rowHeight = rowHeight(layoutContext, sizes);
            if (strip.getRunCount() <= 1) {
                // One row, with the add button after the last tab.
                long width = runExtent(widths, spacing, 0, widths.length)
                        + strip.getAddButtonWidth(layoutContext);
                return constraints.fit(width, rowHeight);
            }
            List<Integer> starts = rowStarts(widths, spacing,
                    availableLength(constraints.horizontal()), strip.getRunCount());
            long width = 0;
            for (int row = 0; row < starts.size(); row++) {
                int end = row + 1 < starts.size() ? starts.get(row + 1) : widths.length;
                width = Math.max(width, runExtent(widths, spacing, starts.get(row), end));
            }
            return constraints.fit(width, (long) rowHeight * starts.size());
        }

        @Override
        protected void doArrangeRuns(TabStrip strip, List<BaseControl> items, Rect bounds,
                                     LayoutContext layoutContext) {
            int spacing = tabSpacing(layoutContext);
            Constraints tabConstraints = new Constraints(SizeRange.unbounded(),
                    SizeRange.atMost(bounds.height()));
            Size[] sizes = measureTabs(items, layoutContext, tabConstraints);
            int[] widths = tabWidths(strip, sizes);
            if (strip.getRunCount() <= 1) {
                // The strip picks the tabs that fit beside its overflow button (all of them when
                // it has none); room for the add button is kept after them.
                int addWidth = strip.getAddButtonWidth(layoutContext);
                Rect runBounds = new Rect(bounds.x(), bounds.y(),
                        remainingAfter(bounds.width(), addWidth), bounds.height());
                RunLayout run = strip.layoutRun(items, widths, spacing, runBounds, layoutContext);
                placeRow(items, run.tabs(), widths, spacing, run.bounds(), layoutContext);
                return;
            }
            List<Integer> starts = rowStarts(widths, spacing, bounds.width(), strip.getRunCount());
            int rows = starts.size();
            // The row holding the selected tab goes last, next to the content; the rows after it
            // move to the top, keeping their order.
            int selectedRow = rows - 1;
            for (int row = 0; row < rows; row++) {
                int end = row + 1 < rows ? starts.get(row + 1) : items.size();
                for (int i = starts.get(row); i < end; i++) {
                    if (items.get(i) instanceof TabStripItem tab && strip.isSelectedTab(tab)) {
                        selectedRow = row;
                    }
                }
            }
            int rowHeight = bounds.height() / rows;
            for (int place = 0; place < rows; place++) {
                int row = (selectedRow + 1 + place) % rows;
                int end = row + 1 < rows ? starts.get(row + 1) : items.size();
                int y = toIntChecked((long) bounds.y() + (long) place * rowHeight);
                // The last row takes what the division leaves over.
                int height = place == rows - 1
                        ? remainingAfter(bounds.height(), (long) place * rowHeight) : rowHeight;
                placeRow(items, items.subList(starts.get(row), end), widths, spacing,
                        new Rect(bounds.x(), y, bounds.width(), height), layoutContext);
            }
        }

        /** Places the given tabs of {@code items} left to right in {@code row}. */
        private static void placeRow(List<BaseControl> items, List<BaseControl> rowTabs,
                                     int[] widths, int spacing, Rect row, LayoutContext layoutContext) {
            long x = (long) row.x() + spacing;
            for (BaseControl tab : rowTabs) {
                int width = widths[items.indexOf(tab)];
                if (width <= 0) {
                    tab.clearBounds();
                    continue;
                }
                tab.arrange(new Rect(toIntChecked(x), row.y(), width, row.height()), layoutContext);
                x += (long) width + spacing;
            }
        }

        @Override
        Size doLayoutHosts(TabStrip strip, HiddenTabContent current, LayoutContext layoutContext,
                           Constraints constraints) {
            Size stripSize = strip.measureWithin(layoutContext,
                    new Constraints(constraints.horizontal(), toPreferredSize(constraints.vertical())));
            Size page = current.isVisibleIn(layoutContext)
                    ? current.measureWithin(layoutContext, new Constraints(constraints.horizontal(),
                            ProportionalStack.remainingRange(constraints.vertical(), stripSize.height())))
                    : new Size(0, 0);
            return constraints.fit(Math.max(stripSize.width(), page.width()),
                    (long) stripSize.height() + page.height());
        }

        @Override
        void doArrangeHosts(TabStrip strip, List<HiddenTabContent> hosts, HiddenTabContent current,
                            Rect bounds, LayoutContext layoutContext) {
            int stripHeight = Math.min(bounds.height(), strip.measureWithin(layoutContext,
                    new Constraints(SizeRange.exactly(bounds.width()), SizeRange.atMost(bounds.height())))
                    .height());
            strip.arrange(new Rect(bounds.x(), bounds.y(), bounds.width(), stripHeight), layoutContext);
            current.arrange(new Rect(bounds.x(), toIntChecked((long) bounds.y() + stripHeight),
                    bounds.width(), remainingAfter(bounds.height(), stripHeight)), layoutContext);
            releaseOthers(hosts, current);
        }
    }

    /**
     * A vertical strip stacks its tabs top to bottom, each as wide as the widest; it keeps one
     * column whatever run count is asked for. A TabView puts the strip left of the selected page.
     */
    private static final class Vertical extends TabStripOrientation {

        Vertical(String name, int ordinal) {
            super(name, ordinal);
        }

        @Override
        public boolean isVertical() {
            return true;
        }

        /** A vertical strip keeps one column. */
        @Override
        protected void applyMaxRuns(int maxRuns) {
        }

        private static int tabHeight(LayoutContext context, Size size) {
            return size.height() == 0 && size.width() == 0
                    ? 0 : Math.max(tabMinimumHeight(context), size.height());
        }

        @Override
        protected Size doLayoutRuns(TabStrip strip, List<BaseControl> items,
                                    LayoutContext layoutContext, Constraints constraints) {
            int spacing = tabSpacing(layoutContext);
            Constraints tabConstraints = new Constraints(toPreferredSize(constraints.horizontal()),
                    SizeRange.unbounded());
            Size[] sizes = measureTabs(items, layoutContext, tabConstraints);
            int[] heights = new int[sizes.length];
            int width = 0;
            for (int i = 0; i < sizes.length; i++) {
                heights[i] = tabHeight(layoutContext, sizes[i]);
                width = Math.max(width, sizes[i].width());
            }
            return constraints.fit(width, runExtent(heights, spacing, 0, heights.length));
        }

        @Override
        protected void doArrangeRuns(TabStrip strip, List<BaseControl> items, Rect bounds,
                                     LayoutContext layoutContext) {
            int spacing = tabSpacing(layoutContext);
            Constraints tabConstraints = new Constraints(SizeRange.exactly(bounds.width()),
                    SizeRange.unbounded());
            Size[] sizes = measureTabs(items, layoutContext, tabConstraints);
            long y = (long) bounds.y() + spacing;
            for (int i = 0; i < sizes.length; i++) {
                BaseControl tab = items.get(i);
                int height = tabHeight(layoutContext, sizes[i]);
                if (height <= 0) {
                    tab.clearBounds();
                    continue;
                }
                tab.arrange(new Rect(bounds.x(), toIntChecked(y), bounds.width(), height), layoutContext);
                y += (long) height + spacing;
            }
        }

        @Override
        Size doLayoutHosts(TabStrip strip, HiddenTabContent current, LayoutContext layoutContext,
                           Constraints constraints) {
            Size stripSize = strip.measureWithin(layoutContext,
                    new Constraints(toPreferredSize(constraints.horizontal()), constraints.vertical()));
            Size page = current.isVisibleIn(layoutContext)
                    ? current.measureWithin(layoutContext, new Constraints(
                            ProportionalStack.remainingRange(constraints.horizontal(), stripSize.width()),
                            constraints.vertical()))
                    : new Size(0, 0);
            return constraints.fit((long) stripSize.width() + page.width(),
                    Math.max(stripSize.height(), page.height()));
        }

        @Override
        void doArrangeHosts(TabStrip strip, List<HiddenTabContent> hosts, HiddenTabContent current,
                            Rect bounds, LayoutContext layoutContext) {
            int stripWidth = Math.min(bounds.width(), strip.measureWithin(layoutContext,
                    new Constraints(SizeRange.atMost(bounds.width()), SizeRange.exactly(bounds.height())))
                    .width());
            strip.arrange(new Rect(bounds.x(), bounds.y(), stripWidth, bounds.height()), layoutContext);
            current.arrange(new Rect(toIntChecked((long) bounds.x() + stripWidth), bounds.y(),
                    remainingAfter(bounds.width(), stripWidth), bounds.height()), layoutContext);
            releaseOthers(hosts, current);
        }
    }
}
