/*
 * Lays out a horizontal breadcrumb trail. Each location gets one BarItemControl, the last flagged
 * as current, and all items sit after an overflow menu item that is always child 0. Public setters
 * validate on the caller's side, then schedule an ItemsSetter, SetActivationHandlerAction or
 * ItemNameUpdate write keyed by the bar's semantic id, either alone or inside a UiBatch. When the
 * items do not fit, onArrange hides a leading run of them behind the overflow button and records
 * the count in overflowIndex. Focus order, focus redirection and getCollapsedLocations all read
 * that count from the latest arrange.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleSkinBase;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Navigation breadcrumb trail.
 */
public final class BreadcrumbBar extends ContainerElement {
    public static final SkinFamily<ToolbarAccessor> BREADCRUMB_BAR_TYPE =
        new SkinFamily<>("breadcrumbBar", BreadcrumbBar.class, ToolbarAccessor.class, ToolbarAccessor::new);

    /**
     * Largest trail validateLocations accepts; a 65-entry list throws IllegalArgumentException.
     */
    public static final int MAX_ITEMS = 64;

    /** Accessible name of the overflow button. */
    public static final String OVERFLOW_NAME = "More locations";

    /**
     * Put in place of activationHandler on unmount, so the field stays non-null but no longer
     * refers to the caller's listener.
     */
    static final BarEventListener NO_OP_HANDLER =
        new NoOpBarEventListener();

    static final Outcome NO_RESULT =
        Outcome.NO_RESULT;

    /**
     * Always child 0. It is arranged only when onArrange collapses at least one location;
     * otherwise its bounds are cleared.
     */
    final OverflowMenuItem overflowButton;
    /**
     * Index-aligned with items as built by createItems: items.get(i) renders locations.get(i), and
     * the last entry is the current location.
     */
    List<BreadcrumbLocation> locations;
    List<BarItemControl> items;
    BarEventListener activationHandler;
    /**
     * getOverflowButtonName reads this without assertHostAccess; volatile makes a write from
     * another thread visible to that read.
     */
    volatile String overflowButtonName;
    /**
     * Number of leading items hidden behind the overflow button, rewritten on every onArrange; 0
     * means nothing is collapsed.
     */
    int overflowIndex;

    /**
     * Remembered focus preference; resolveFocusTarget honours it only while it is still in the
     * current focus order.
     */
    BaseControl focusedItem;

    BreadcrumbBar(final BreadcrumbBarBuilder builder) {
        super(builder.id, builder.name, Role.NAVIGATION, 65,
            builder.containerOptions, builder.containerSettings);
        registerSkinFamily(BREADCRUMB_BAR_TYPE);
        locations = builder.locations;
        activationHandler = builder.activationHandler;
        overflowButtonName = builder.overflowButtonName;
        final SemanticId overflowId = OverflowButtonKind.OVERFLOW_BUTTON.resolve(builder.id);
        overflowButton = new OverflowMenuItem(overflowId, builder.overflowButtonName, this);
        items = createItems(locations);
        // Child order is the overflow button first, then the items in location order.
        replaceChildren(combineItems(overflowButton, items));
    }

    public static BreadcrumbBarBuilder builder(final SemanticId id, final String name,
            final List<BreadcrumbLocation> locations) {
        return new BreadcrumbBarBuilder(id, name, locations);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return BREADCRUMB_BAR_TYPE;
    }

    /** Derives the stable child identity for {@code key} under {@code barId}. */
    public static SemanticId itemKey(final SemanticId barId, final long key) {
        Objects.requireNonNull(barId, "barId");
        // Unsigned decimal keeps the suffix free of a minus sign; for example, key -1 becomes
        // item18446744073709551615.
        return barId.appendPrivate("item" + Long.toUnsignedString(key));
    }

    // --- Projections ---

    /** @return trail of locations in authored order */
    public List<BreadcrumbLocation> getLocations() {
        assertHostAccess();
        return locations;
    }

    /** @return number of leading locations collapsed into the overflow button */
    public int getOverflowIndex() {
        assertHostAccess();
        return overflowIndex;
    }

    /** @return accessible name of the overflow button */
    public String getOverflowButtonName() {
        return overflowButtonName;
    }

    // --- Commands ---

    /** @throws IllegalArgumentException unless {@code locations} is non-empty, capped, and key-unique */
    public UiFuture<Long> setLocations(final List<BreadcrumbLocation> locations) {
        // Validation runs before scheduling, so a null, empty, oversized or duplicate-keyed list
        // throws here and no write is queued.
        final List<BreadcrumbLocation> value = validateLocations(locations);
        return scheduleWrite(semanticId() + ".items", new ItemsSetter(this, value));
    }

    /** Transactional form of {@link #setLocations(List)}. */
    public void setLocations(final UiBatch batch, final List<BreadcrumbLocation> locations) {
        final UiBatch b = Objects.requireNonNull(batch, "batch");
        final List<BreadcrumbLocation> value = validateLocations(locations);
        // Runs the same validation as the immediate form, but the write is handed to the batch
        // instead of returning a future.
        writeInBatch(b, semanticId() + ".items", new ItemsSetter(this, value));
    }

    /** @throws NullPointerException if {@code value} is null */
    public UiFuture<Long> setActivationHandler(final BarEventListener handler) {
        // A null handler throws NullPointerException whose message is value, not handler.
        final BarEventListener h = Objects.requireNonNull(handler, "value");
        return scheduleWrite(semanticId() + ".itemActivationHandler",
            new SetActivationHandlerAction(this, h));
    }

    /** Transactional form of {@link #setActivationHandler(BarEventListener)}. */
    public void setActivationHandler(final UiBatch batch, final BarEventListener handler) {
        final UiBatch b = Objects.requireNonNull(batch, "batch");
        final BarEventListener h = Objects.requireNonNull(handler, "value");
        writeInBatch(b, semanticId() + ".itemActivationHandler",
            new SetActivationHandlerAction(this, h));
    }

    /** @throws IllegalArgumentException if {@code value} is null or blank */
    public UiFuture<Long> setOverflowButtonName(final String value) {
        // Null and blank names both throw IllegalArgumentException, not NullPointerException,
        // before anything is scheduled.
        final String v = validateOverflowButtonName(value);
        return scheduleWrite(semanticId() + ".overflowButtonName", new ItemNameUpdate(this, v));
    }

    /** Transactional form of {@link #setOverflowButtonName(String)}. */
    public void setOverflowButtonName(final UiBatch batch, final String value) {
        final UiBatch b = Objects.requireNonNull(batch, "batch");
        final String v = validateOverflowButtonName(value);
        writeInBatch(b, semanticId() + ".overflowButtonName", new ItemNameUpdate(this, v));
    }

    // --- Measure & arrange ---

    Size measureCore(final LayoutContext ctx, final Constraints c) {
        // Sums item widths with one theme gap between neighbours and keeps the tallest height; the
        // overflow button is not counted, so this is the fully expanded size. Example: widths 40,
        // 60, 30 with gap 8 give 40+8+60+8+30 = 146 before c clamps it. The width is a long so the
        // sum cannot wrap before clamping.
        assertHostAccess();
        final Theme theme = ctx.currentTheme();
        final int gap = ToggleSkinBase.forTheme(theme).getOuterSize(theme);
        final SizeRange unboundedWidth = SizeRange.unbounded();
        final SizeRange heightRange = c.heightRange();
        // Items may take any width but must respect the bar's height range.
        final Constraints itemConstraints = new Constraints(unboundedWidth, heightRange);
        long width = 0L;
        int height = 0;
        final int n = items.size();
        for (int i = 0; i < n; i++) {
            final Size sz = items.get(i).measureWithin(ctx, itemConstraints);
            final int w = sz.width();
            final int h = sz.height();
            width += w;
            if (i < n - 1) {
                width += gap;
            }
            height = Math.max(height, h);
        }
        return c.constrain(width, height);
    }

    Rect separatorBounds(final int index) {
        assertHostAccess();
        // Throws IndexOutOfBoundsException for an index outside 0 to items.size()-1.
        Objects.checkIndex(index, items.size());
        final Rect bounds = items.get(index).getBounds();
        final boolean lastColumn = index == items.size() - 1;
        // No separator follows the current (last) item or an item whose bounds are empty, such as
        // one hidden behind the overflow button.
        if (lastColumn || bounds.isEmpty()) {
            return new Rect(0, 0, 0, 0);
        }
        return separatorAfter(bounds);
    }

    Rect overflowButtonBounds() {
        assertHostAccess();
        final Rect bounds = overflowButton.getBounds();
        // While the button has empty bounds (nothing collapsed) there is no separator after it.
        if (bounds.isEmpty()) {
            return new Rect(0, 0, 0, 0);
        }
        return separatorAfter(bounds);
    }

    boolean hasOverflow() {
        assertHostAccess();
        return overflowButton.isShown();
    }

    /**
     * A gap-wide strip starting at the right edge of bounds and spanning the whole bar height.
     * Example: an item at x=10, width 50, gap 8, in a bar at y=0 with height 24 gives Rect(60, 0,
     * 8, 24).
     */
    private Rect separatorAfter(final Rect bounds) {
        final Theme theme = getHostLayoutContext().theme();
        final int gap = ToggleSkinBase.forTheme(theme)
            .getOuterSize(theme);
        final int x = bounds.x() + bounds.width();
        final Rect current = getBounds();
        final int y = current.y();
        final int height = current.height();
        return new Rect(x, y, gap, height);
    }

    @Override
    protected void onArrange(final LayoutContext ctx) {
        final Rect bounds = getBounds();
        final Theme theme = ctx.currentTheme();
        final ToggleSkinBase skin = ToggleSkinBase.forTheme(theme);
        final int gap = skin.getOuterSize(theme);
        final int overflowWidth = skin.getTotalWidth(theme);
        final long multiSpan = bounds.width();
        final int rowHeight = bounds.height();
        final int n = items.size();
        final int[] rawWidth = new int[n];
        final SizeRange rowWidth = SizeRange.unbounded();
        // Heights are fixed to the row so measured widths match the widths used when arranging.
        final SizeRange c = SizeRange.exactly(rowHeight);
        final Constraints rowConstraints = new Constraints(rowWidth, c);
        long multiMax = 0L;
        for (int i = 0; i < n; i++) {
            final Size sz = items.get(i).measureWithin(ctx, rowConstraints);
            rawWidth[i] = sz.width();
            multiMax += rawWidth[i];
            if (i < n - 1) {
                multiMax += gap;
            }
        }
        int windowStart = 0;
        // The n > 0 test guards rawWidth[n - 1] below.
        if (multiMax > multiSpan && n > 0) {
            // The last item and the overflow button always stay; earlier items are added while they fit.
            long multiMin = overflowWidth + (long) gap + rawWidth[n - 1];
            // With a single item this is 0, so no overflow button appears and the item is just
            // narrowed. With more items, the last one stays visible even if it plus the button is
            // wider than the bar.
            windowStart = n - 1;
            // Example: bar width 200, gap 8, overflow 24, widths 50, 60, 70, 80. The full width
            // 284 exceeds 200, so start at 24+8+80 = 112. Adding 70+8 gives 190, which fits, so
            // windowStart becomes 2. Adding 60+8 gives 258, which does not, so items 0 and 1
            // collapse.
            for (int start = n - 1; start > 0; start--) {
                final long candidateMin = multiMin + rawWidth[start - 1] + gap;
                if (candidateMin > multiSpan) {
                    break;
                }
                multiMin = candidateMin;
                windowStart = start - 1;
            }
        }
        // Stored for getFocusables, getCollapsedLocations and resolveFocusProxy, which depend on
        // the latest pass.
        overflowIndex = windowStart;
        long multiX = bounds.x();
        final int multiY = bounds.y();
        final long multiEnd = multiX + bounds.width();
        if (windowStart > 0) {
            // toIntExact throws ArithmeticException instead of wrapping if the running x leaves
            // int range.
            final int x0 = Math.toIntExact(multiX);
            final Rect overflowBounds = new Rect(x0, multiY, overflowWidth, rowHeight);
            overflowButton.arrange(overflowBounds, ctx);
            // The button takes the row's left edge; the first visible item starts one gap after
            // it.
            multiX += overflowWidth + gap;
        } else {
            overflowButton.clearBounds();
        }
        for (int i = 0; i < n; i++) {
            final BarItemControl item = items.get(i);
            if (i < windowStart) {
                item.clearBounds();
                continue;
            }
            // Items are clipped to the space left. With 30 px remaining, an 80 px item gets width
            // 30, and any item past the right edge gets width 0, never a negative width.
            final long remaining = Math.max(0L, multiEnd - multiX);
            final int width = (int) Math.min(rawWidth[i], remaining);
            final int x = Math.toIntExact(multiX);
            item.arrange(new Rect(x, multiY, width, rowHeight), ctx);
            multiX += width + gap;
        }
    }

    /**
     * Focus order is the overflow button when anything is collapsed, then the visible items except
     * the last, the current location. Example: 5 items with overflowIndex 2 give button, item 2,
     * item 3; a single item gives an empty list.
     */
    List<BaseControl> getFocusables() {
        final ArrayList<BaseControl> focusables = new ArrayList<>();
        if (overflowIndex > 0) {
            focusables.add(overflowButton);
        }
        final int n = items.size();
        for (int i = overflowIndex; i < n - 1; i++) {
            focusables.add(items.get(i));
        }
        return focusables;
    }

    // --- Focus ---

    boolean resolveFocusTarget(final BaseControl t) {
        final List<BaseControl> focusables = getFocusables();
        if (!focusables.contains(t) || !t.isEnabled()) {
            return false;
        }
        final BaseControl preferred = this.focusedItem;
        if (preferred != null && focusables.contains(preferred)) {
            return preferred == t;
        }
        return focusables.getLast() == t;
    }

    void setFocusedItem(final BaseControl focused) {
        this.focusedItem = focused;
    }

    // --- Focus proxy ---

    Outcome getAdjacent(final BaseControl focused, final int delta) {
        // Steps delta places through the focus order without wrapping. An unknown control or a
        // step past either end gives NONE; otherwise canFocus produces the outcome for the target.
        final List<BaseControl> focusables = getFocusables();
        final int index = focusables.indexOf(focused);
        if (index < 0) {
            return Outcome.NONE;
        }
        final int target = index + delta;
        if (target < 0 || target >= focusables.size()) {
            return Outcome.NONE;
        }
        return canFocus(focusables.get(target));
    }

    Outcome getEdge(final boolean first) {
        // With no focusables, for example a one-item trail, there is no edge to focus.
        final List<BaseControl> focusables = getFocusables();
        if (focusables.isEmpty()) {
            return Outcome.NONE;
        }
        return canFocus(first ? focusables.getFirst() : focusables.getLast());
    }

    /** @return locations collapsed into the overflow button */
    List<BreadcrumbLocation> getCollapsedLocations() {
        // A view backed by locations covering the first overflowIndex entries; it is empty when
        // nothing is collapsed.
        return locations.subList(0, overflowIndex);
    }

    /** Hands an item activation to the activation handler while the bar is enabled and active. */
    Outcome activateItem(final long key, final String name) {
        // The handler is captured into the dispatch now and posted rather than called. A disabled
        // or inactive bar posts nothing and returns NONE.
        if (isEnabled() && getLifecycle().isActive()) {
            final BarEvent activation = new BarEvent(key);
            final ActivationDispatch dispatch = new ActivationDispatch(activationHandler, activation);
            postAction("breadcrumb:" + name, key, dispatch);
            return Outcome.HANDLED;
        }
        return Outcome.NONE;
    }

    // --- Focus redirection ---

    @Override
    BaseControl resolveFocusProxy(final BaseControl t) {
        // Any other child redirects to the overflow button while locations are collapsed, and to
        // null otherwise. The button itself redirects to the first focusable, which is the button
        // when overflowIndex > 0, item 0 when it is 0, or null for a one-item trail.
        if (t != overflowButton) {
            return overflowIndex > 0 ? overflowButton : null;
        }
        final List<BaseControl> focusables = getFocusables();
        return focusables.isEmpty() ? null : focusables.getFirst();
    }

    @Override
    protected Outcome onAnchorPointer(final BaseControl t) {
        // Only a pointer on the overflow button produces an outcome, one that invalidates paint
        // and semantics.
        if (t != overflowButton) {
            return Outcome.NONE;
        }
        return Outcome.invalidate(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    }

    @Override
    protected void onUnmount() {
        // Swapping in NO_OP_HANDLER instead of null keeps activateItem's dispatch non-null while
        // dropping the caller's listener.
        activationHandler = NO_OP_HANDLER;
        focusedItem = null;
        clearChildren();
    }

    // --- internals ---

    static List<BreadcrumbLocation> validateLocations(final List<BreadcrumbLocation> locations) {
        // List.copyOf snapshots the input into an unmodifiable list and throws
        // NullPointerException for a null list or null element. The copy must then have 1 to
        // MAX_ITEMS entries with unique keys; keys 3, 7, 3 fail with "duplicate breadcrumb key:
        // 3".
        final List<BreadcrumbLocation> value = List.copyOf(locations);
        if (value.isEmpty()) {
            throw new IllegalArgumentException("a breadcrumb bar shows at least its current location");
        }
        if (value.size() > MAX_ITEMS) {
            throw new IllegalArgumentException("a breadcrumb bar shows at most " + MAX_ITEMS + " locations");
        }
        final HashSet<Long> keys = new HashSet<>();
        for (final BreadcrumbLocation location : value) {
            final long key = location.key();
            // Boxed Long keys compare by value in the set, so equal keys from different objects
            // still count as duplicates.
            if (!keys.add(key)) {
                throw new IllegalArgumentException("duplicate breadcrumb key: " + key);
            }
        }
        return value;
    }

    static String validateOverflowButtonName(final String value) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("a breadcrumb bar's overflow button name must not be blank");
        }
        return value;
    }

    /**
     * Each item gets an id built from the bar id and its location key, and only index n - 1 is
     * flagged current. An empty list yields an empty unmodifiable result.
     */
    List<BarItemControl> createItems(final List<BreadcrumbLocation> locations) {
        final SemanticId rootId = semanticId();
        final int n = locations.size();
        final ArrayList<BarItemControl> created = new ArrayList<>(n);
        final int cur = n - 1;
        for (int i = 0; i <= cur; i++) {
            final BreadcrumbLocation location = locations.get(i);
            final SemanticId key = itemKey(rootId, location.key());
            created.add(new BarItemControl(key, location, i == cur, this));
        }
        return List.copyOf(created);
    }

    /**
     * Returns the first item reporting focus, or null; the overflow button is not searched.
     */
    final BarItemControl findFocusedItem() {
        for (final BarItemControl item : items) {
            if (item.isFocused()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds the item whose id equals t's, returning null when t is not a BarItemControl, when no
     * item matches, or when the match is disabled.
     */
    private BarItemControl findItemFor(final BaseControl t) {
        if (t instanceof BarItemControl) {
            final BarItemControl item = (BarItemControl) t;
            final long key = item.getItemId();
            for (final BarItemControl candidate : items) {
                if (candidate.getItemId() == key) {
                    return candidate.isDisabled() ? null : candidate;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The button comes first, so each item's child index is one more than its index in items; the
     * copy is unmodifiable.
     */
    static List<BaseControl> combineItems(final OverflowMenuItem overflowButton,
            final List<BarItemControl> items) {
        final int n = items.size();
        final ArrayList<BaseControl> children = new ArrayList<>(n + 1);
        children.add(overflowButton);
        children.addAll(items);
        return List.copyOf(children);
    }
}
