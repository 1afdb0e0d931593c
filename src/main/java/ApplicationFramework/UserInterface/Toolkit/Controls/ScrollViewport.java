/*
 * Scrollable container that clips one content control to a viewport rectangle and keeps a vertical
 * and, for bidirectional viewports, a horizontal scroll axis. Measurement (measureCore,
 * measureClipped, hasOverflowRail, layoutRail) sizes the content against the width left after edge
 * insets and rail space, and can cap the height to the first rows of a row container. onArrange
 * then decides which rails show, computes the viewport and rail rectangles, stores the extents in
 * the two ScrollAxis objects and places the content shifted by their offsets, reading back the
 * rail space that layoutRail reserved in the same LayoutContext. Pointer, key, step and
 * semantic-action handlers all end in the axes' offsets, while rail motion and the kinetic
 * PressState advance through the TimedValueProvider methods and only start while mounted in a
 * WindowContent host. Getters report what the last arrange pass stored, and viewportBounds is all
 * zero until the first one.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.PlatformStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.HorizontalScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollOffsetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

import java.util.ArrayList;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

/** Scrollable viewport that clips one content control and manages its vertical and, optionally, horizontal rails. */
public final class ScrollViewport extends ContainerElement
        implements ValueProvider, TimedValueProvider, HitTester, CellSource, SpanSource {
    /** Skin family under which scroll viewports are styled. */
    public static final SkinFamily<ScrollViewportSkinView>
            SCROLL_VIEWPORT_TYPE = new SkinFamily<>("scrollViewport", ScrollViewport.class, ScrollViewportSkinView.class, ScrollViewportSkinView::new);
    /** Number of leading content rows considered when fitting rows into the available length. */
    private static final int ROW_LOOKAHEAD = 3;

    /**
     * Each viewport reports SCROLL_VIEWPORT_TYPE, the same family the constructor registers, so
     * skin lookup resolves to ScrollViewportSkinView.
     */
    @Override protected SkinFamily<?> getSkinFamily() { return SCROLL_VIEWPORT_TYPE; }
    /**
     * Role set returned by getSemanticFlags for a viewport that is not bidirectional: focus and
     * vertical scrolling only.
     */
    private static final Set<SemanticRole> singleAxisRoles
            = Set.of(SemanticRole.FOCUS, SemanticRole.SCROLL_VERTICAL);
    /**
     * Used only when bidirectional is true; it adds SCROLL_HORIZONTAL to the single-axis roles.
     */
    private static final Set<SemanticRole> dualAxisRoles
            = Set.of(SemanticRole.FOCUS, SemanticRole.SCROLL_VERTICAL, SemanticRole.SCROLL_HORIZONTAL);
    /**
     * Set by the first claim() call and never cleared here, which makes claim a one-shot gate.
     */
    private boolean claimed;
    /**
     * The single scrolled control; its presence, measured size and bounds drive every rail
     * decision and the offsets used by scrollToDescendantBounds and adjustForRail.
     */
    private final BaseControl content;
    /**
     * Checked for null in the constructor; showsRail(false) is used throughout as the case where
     * the rail is always allocated, and showsRail(overflows) otherwise decides from measured
     * overflow.
     */
    private final RailPolicy railPolicy;
    /**
     * hasPadding and hasInset interact: the extra rail gap in measureRailSpace and
     * computeTrackSize applies only with padding and without inset.
     */
    private final boolean hasPadding;
    private final boolean hasInset;
    /**
     * Raised by markFlagged and never reset by this class.
     */
    private boolean flagged;
    private final boolean bidirectional;
    /**
     * When set, onArrange stretches the content's main extent to at least the viewport height, so
     * short content still fills the clipped area.
     */
    private final boolean fillsViewport;
    /**
     * Optional control used by measureLeading and by width queries in measureCore; ignored in both
     * whenever it is not inside the content.
     */
    private final BaseControl trailingChild;
    /**
     * Null when the height is not capped by rows; measureRowsUpTo then returns Integer.MAX_VALUE,
     * which disables every row-cap comparison.
     */
    private final ColumnLayout rowContainer;
    /**
     * Upper bound on the rows summed by measureRowsUpTo; read only when rowContainer is non-null.
     */
    private final int maximumVisibleRowCount;
    /**
     * Each axis holds the offset, maxOffset, trackLength, rail and thumb values and its own
     * motion; onArrange writes their extents and the getters and semantics read them back.
     */
    private final ScrollAxis verticalAxis = new ScrollAxis(this, ScrollBarBase.VERTICAL);
    private final ScrollAxis horizontalAxis = new ScrollAxis(this, ScrollBarBase.HORIZONTAL);
    /** Screen-space rectangle holding the clipped portion of the scrolled content. */
    Rect viewportBounds = new Rect(0, 0, 0, 0);
    /**
     * Skin placement recorded by applyScrollbarPolicy on each arrange pass; until the first pass
     * it stays BESIDE_CONTENT.
     */
    private ScrollRailPlacement scrollbarPolicy = ScrollRailPlacement.BESIDE_CONTENT;
    /**
     * True for the current pass when the placement draws its rails over the content; it turns off
     * rail animation and kinetic effects and is passed to the axes by the fraction getters.
     */
    boolean overlayScrollbars;
    /** Whether the rails have already been revealed once because the content overflows. */
    private boolean revealed;
    /**
     * Kinetic state shared by both axes: advanced by updateAnimations, pulsed by hitTest and
     * updateOverflowState, and ticked alongside both axis motions in valueAt.
     */
    private final PressState kinetic = new PressState();

    /**
     * Creates a scroll viewport around the given content.
     * @param id semantic identity of the viewport
     * @param label label text of the viewport
     * @param widgetNode content shown inside the viewport
     */
    public ScrollViewport(
            SemanticId id,
            String label,
            BaseControl widgetNode
    ) {
        // Converts the label to FormattedText once, then chains through constructors that add
        // start alignment and the AUTOMATIC rail policy.
        this(id, FormattedText.of(label), widgetNode);
    }

    private ScrollViewport(SemanticId id, FormattedText prepared, BaseControl widgetNode) {
        this(id, prepared, widgetNode, Alignment.START);
    }

    private ScrollViewport(
            SemanticId id, FormattedText prepared, BaseControl widgetNode, Alignment horizontalAlignment) {
        this(id, prepared, widgetNode, horizontalAlignment, RailPolicy.AUTOMATIC);
    }

    private ScrollViewport(
            SemanticId id,
            FormattedText prepared,
            BaseControl widgetNode,
            Alignment horizontalAlignment,
            RailPolicy railPolicy) {
        // Defaults for the remaining inputs: content wrapped in a RailBuilder, no row container, a
        // visible-row count of 0, no padding, inset, bidirectional scrolling or fill, no trailing
        // child and no skin instance.
        this(id, prepared, new RailBuilder(widgetNode), horizontalAlignment, railPolicy,
                null, 0, new RailOptions(false, false, false, false, null), null);
    }

    ScrollViewport(SemanticId id, FormattedText prepared, RailBuilder railBuilder,
            Alignment horizontalAlignment, RailPolicy railPolicy, ColumnLayout rowContainer,
            int maximumVisibleRowCount, RailOptions options, ControlSkinInstance<ScrollViewportSkinView> instance) {
        // The RailBuilder supplies the child list handed to the container and, below, the content
        // reference.
        super(id, prepared, railBuilder.children,
                Role.SCROLL_VIEW, horizontalAlignment, instance);
        registerSkinFamily(SCROLL_VIEWPORT_TYPE);
        content = railBuilder.content;
        // railPolicy is the one input checked here by name; a null policy fails with a
        // NullPointerException naming railPolicy.
        this.railPolicy = Objects.requireNonNull(railPolicy, "railPolicy");
        this.rowContainer = rowContainer;
        this.maximumVisibleRowCount = maximumVisibleRowCount;
        hasPadding = options.hasPadding;
        hasInset = options.hasInset;
        bidirectional = options.bidirectional;
        fillsViewport = options.fillsViewport;
        trailingChild = options.trailingChild;
    }

    /** Create a viewport builder for the given content. */
    public static ScrollViewportBuilder builder(BaseControl widgetNode) {
        // Without an identity the builder uses unattachedSemanticId and an empty label.
        return new ScrollViewportBuilder(unattachedSemanticId, FormattedText.EMPTY, widgetNode);
    }

    /** Create a viewport builder with an identity and label. */
    public static ScrollViewportBuilder builder(SemanticId id, String label, BaseControl widgetNode) {
        var prepared = FormattedText.of(label);
        return new ScrollViewportBuilder(id, prepared, widgetNode);
    }

    /** Return the requested rail visibility policy. */
    public RailPolicy getRailPolicy() {
        return railPolicy;
    }

    /** Return whether a gap is kept between the scrollbar and the content. */
    public boolean hasPadding() {
        return hasPadding;
    }

    /** Return whether the content is inset from the viewport edges. */
    public boolean hasInset() {
        return hasInset;
    }

    boolean isFlagged() {
        return flagged;
    }

    void markFlagged() {
        flagged = true;
    }

    /** Return whether the viewport also scrolls horizontally. */
    public boolean isBidirectional() {
        return bidirectional;
    }

    /** Whether the content is realized on demand: a virtual list, table or tree inside. */
    boolean isVirtualized() {
        // Any content implementing CellSource counts as virtualized, as do VirtualList and
        // VirtualTable instances.
        return content instanceof CellSource || content instanceof VirtualList
                || content instanceof VirtualTable;
    }

    /** Return whether the content is stretched to at least the viewport height. */
    public boolean fillsViewport() {
        return fillsViewport;
    }

    /** Claims this viewport once; later calls return false. */
    boolean claim() {
        // Returns true exactly once per instance; every later call finds claimed set and returns
        // false.
        if (claimed) {
            return false;
        }
        claimed = true;
        return true;
    }

    /** Return the content control. */
    public BaseControl getContent() {
        return content;
    }

    /** Measure the content up to the trailing child. */
    int measureLeading(LayoutContext context, int crossAxisLength) {
        Objects.requireNonNull(context, "context");
        BaseControl child = trailingChild;
        // Returns 0 when there is no trailing child, the content is excluded from layout, or the
        // child is not inside the content; otherwise the content's extent measured up to that
        // child at the given cross-axis length.
        boolean visible = content.isIncluded(context);
        if (child == null || !visible || !content.isAncestorOf(child)) {
            return 0;
        }
        return ContainerElement.measureChildExtent(context.childContext(), content, crossAxisLength, child);
    }

    /** Measure how many of the leading rows fit into the given main-axis length. */
    int measureFitting(LayoutContext context, int crossAxisLength, int mainAxisLength) {
        Objects.requireNonNull(context, "context");
        var subtree = context.childContext();
        // Excluded content fits nothing, so the result is 0.
        if (!content.isIncluded(subtree)) {
            return 0;
        }
        // Collects at most ROW_LOOKAHEAD descendants of the content and walks them in order,
        // keeping the last extent whose growth over the previously kept one is at most
        // mainAxisLength.
        ArrayList<BaseControl> candidates = new ArrayList<>(ROW_LOOKAHEAD);
        ContainerElement.collectDescendantsOf(subtree, content, candidates, ROW_LOOKAHEAD);
        int accumulated = 0;
        for (BaseControl child : candidates) {
            int next = ContainerElement.measureChildExtent(subtree, content, crossAxisLength, child);
            // Example with mainAxisLength 50 and extents 30, 70, 130: 30 is kept (growth 30), 70
            // is kept (growth 40), 130 grows by 60 and stops the walk, so 70 is returned.
            if (next - accumulated > mainAxisLength) {
                break;
            }
            accumulated = next;
        }
        return accumulated;
    }

    /** Return whether this viewport limits its height to a number of rows of a row container. */
    public boolean hasRowContainer() {
        return rowContainer != null;
    }

    /** Return the current vertical scroll offset. */
    public int getVerticalOffset() {
        // Each getter asserts host access before reading the values the last arrange pass stored.
        assertHostAccess();
        return verticalAxis.offset;
    }

    /** Set the vertical offset; only allowed before the viewport is mounted. */
    void setVerticalOffset(int requestedVerticalOffset) {
        // Negative offsets are rejected first, so a detached viewport never stores one; onArrange
        // reads verticalAxis.offset when positioning the content.
        if (requestedVerticalOffset < 0) {
            throw new IllegalArgumentException("vertical offset must be non-negative");
        }
        // After mounting this path throws; runtime changes go through scrollTo and the request
        // methods.
        if (!mountState().isDetached()) {
            throw new IllegalStateException("a menu-path offset can be restored only before mounting");
        }
        verticalAxis.offset = requestedVerticalOffset;
    }

    /** Return maximum valid vertical scroll offset. */
    public int getMaximumVerticalOffset() {
        assertHostAccess();
        return verticalAxis.maxOffset;
    }

    /** Return visible vertical viewport extent. */
    public int getViewportHeight() {
        assertHostAccess();
        // Viewport size comes from viewportBounds, so it reflects the insets and rails subtracted
        // in onArrange rather than the full bounds.
        return viewportBounds.getHeight();
    }

    /** Return measured vertical content extent. */
    public int getVerticalContentExtent() {
        assertHostAccess();
        // Returns the trackLength the axis holds; getSemanticsPolicy reports the same value as the
        // content height.
        return verticalAxis.trackLength;
    }

    /** Return the current horizontal scroll offset. */
    public int getHorizontalOffset() {
        assertHostAccess();
        return horizontalAxis.offset;
    }

    /** Return maximum valid horizontal scroll offset. */
    public int getMaximumHorizontalOffset() {
        assertHostAccess();
        return horizontalAxis.maxOffset;
    }

    /** Return visible horizontal viewport extent. */
    public int getViewportWidth() {
        assertHostAccess();
        return viewportBounds.getWidth();
    }

    /** Return measured horizontal content extent. */
    public int getHorizontalContentExtent() {
        assertHostAccess();
        return horizontalAxis.trackLength;
    }

    /** Return the measured screen-space viewport rectangle. */
    public Rect getViewportBounds() {
        assertHostAccess();
        return viewportBounds;
    }

    /**
     * The package-level accessors below return axis fields directly for package callers; none of
     * them recompute layout.
     */
    Rect getVerticalSlot() {
        assertHostAccess();
        return verticalAxis.rail;
    }

    Rect getVerticalBounds() {
        assertHostAccess();
        return verticalAxis.thumb;
    }

    boolean isVerticalScrollable() {
        assertHostAccess();
        return verticalAxis.thumbHovered;
    }

    boolean isVerticalDragging() {
        assertHostAccess();
        return verticalAxis.isDragging();
    }

    ScrollRailStep getVerticalDecoration() {
        assertHostAccess();
        return verticalAxis.hoverRegion;
    }

    ScrollRailStep getVerticalIndicator() {
        assertHostAccess();
        return verticalAxis.pressedRegion;
    }

    Rect getHorizontalSlot() {
        assertHostAccess();
        return horizontalAxis.rail;
    }

    Rect getHorizontalBounds() {
        assertHostAccess();
        return horizontalAxis.thumb;
    }

    boolean isHorizontalScrollable() {
        assertHostAccess();
        return horizontalAxis.thumbHovered;
    }

    boolean isHorizontalDragging() {
        assertHostAccess();
        return horizontalAxis.isDragging();
    }

    ScrollRailStep getHorizontalDecoration() {
        assertHostAccess();
        return horizontalAxis.hoverRegion;
    }

    ScrollRailStep getHorizontalIndicator() {
        assertHostAccess();
        return horizontalAxis.pressedRegion;
    }

    ScrollRailPlacement getScrollbarPolicy() {
        assertHostAccess();
        return scrollbarPolicy;
    }

    boolean isOverlayScrollbars() {
        assertHostAccess();
        return overlayScrollbars;
    }

    float getVerticalFractionStart() {
        assertHostAccess();
        // Passes the overlay flag recorded by the last arrange pass to the axis.
        return verticalAxis.startFraction(overlayScrollbars);
    }

    float getVerticalFractionEnd() {
        assertHostAccess();
        return verticalAxis.endFraction(overlayScrollbars);
    }

    float getHorizontalFractionStart() {
        assertHostAccess();
        return horizontalAxis.startFraction(overlayScrollbars);
    }

    float getHorizontalFractionEnd() {
        assertHostAccess();
        return horizontalAxis.endFraction(overlayScrollbars);
    }

    /** Current kinetic scale, or 1 when kinetic animation is inactive. */
    float getKineticScale() {
        assertHostAccess();
        // Returns the neutral scale 1 whenever the placement has no kinetic effect or rails
        // overlay the content, whatever the kinetic state holds.
        return isKineticActive() ? kinetic.scale() : 1.0F;
    }

    @Override public boolean acceptsInput() { return true; }

    @Override public boolean isFocusableSemantic() {
        // Focusable while focused, or while it can scroll and no descendant takes focus for scrolling itself.
        boolean scrollable = verticalAxis.maxOffset > 0 || horizontalAxis.maxOffset > 0;
        return isFocused() || (scrollable && !hasScrollableDescendant(content));
    }

    private static boolean hasScrollableDescendant(BaseControl t) {
        // Hidden subtrees are pruned entirely, even if they contain focusable controls.
        if (t.isHidden()) {
            return false;
        }
        // The check starts with the content itself, so focusable content alone keeps an unfocused
        // viewport from being focusable.
        if (t.isEnabled() && t.isFocusableSemantic()) {
            return true;
        }
        // Depth-first over container children, stopping at the first match.
        if (t instanceof ContainerElement container && container.hasChildren()) {
            for (BaseControl child : container.getChildren()) {
                if (hasScrollableDescendant(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean containsPoint(int px, int py) {
        // Outside the clipped rectangle nothing hits, even where the content is arranged beyond
        // it.
        if (!viewportBounds.contains(px, py)) {
            return false;
        }
        if (!scrollbarPolicy.overlaysContent(overlayScrollbars)) {
            return true;
        }
        // With overlaying rails, points on either rail are reported as outside the viewport body.
        return !verticalAxis.contains(px, py) && !horizontalAxis.contains(px, py);
    }

    @Override public boolean isSemanticRoot() { return true; }

    /** Request an animated change of the vertical offset. */
    public UiFuture<Long> requestVerticalOffset(int requestedVerticalOffset) {
        if (requestedVerticalOffset < 0) {
            throw new IllegalArgumentException("requestedVerticalOffset must be non-negative");
        }
        // Scheduled under a key built from the semantic id plus the axis name, so vertical and
        // horizontal requests for one viewport use distinct keys; the future comes from
        // scheduleWrite.
        return scheduleWrite(
                semanticId() + ".verticalOffset",
                new OffsetRequest(verticalAxis, requestedVerticalOffset));
    }

    /** Request an animated change of the horizontal offset; see {@link #requestVerticalOffset}. */
    public UiFuture<Long> requestHorizontalOffset(int requestedHorizontalOffset) {
        if (requestedHorizontalOffset < 0) {
            throw new IllegalArgumentException("requestedHorizontalOffset must be non-negative");
        }
        return scheduleWrite(
                semanticId() + ".horizontalOffset",
                new OffsetRequest(horizontalAxis, requestedHorizontalOffset));
    }

    Size measureCore(LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        // measureClipped yields the clipped size; only a width query with a trailing child inside
        // the content replaces its height.
        var size = measureClipped(context, constraints);
        BaseControl child = trailingChild;
        if (context.isWidthQuery() && child != null && content.isAncestorOf(child)) {
            // For width queries the full content height at the chosen width is reported.
            int width = size.getWidth();
            var forcedWidth = Constraints.exactWidth(width);
            var viewportContext = context.childContext();
            // Example: with a clipped size of 240 by 120 and content 600 tall at exactly 240 wide,
            // the width query returns 240 by 600.
            int height = content.measureWithin(viewportContext, forcedWidth).getHeight();
            return new Size(width, height);
        }
        return size;
    }

    private Size measureClipped(LayoutContext context, Constraints constraints) {
        var subtree = context.measureContext();
        // Bidirectional viewports measure the content unconstrained in both axes and report that
        // size; no rail space or row cap applies.
        if (bidirectional) {
            return arrangeGuarded(subtree);
        }
        // Rail space is thickness plus the optional padding gap; measureRailAxis has already
        // removed twice the inset spacing from the width range.
        int paddingExtent = measureRailSpace(context);
        var baseCrossAxis = measureRailAxis(context, constraints);
        boolean verticalRailActive = railPolicy.showsRail(false);
        // Only an always-shown vertical rail shrinks the width up front; other policies measure at
        // the full width and may shrink in the retry below.
        var crossAxis = verticalRailActive ? shrinkSize(baseCrossAxis, paddingExtent) : baseCrossAxis;
        var mainAxis = SizeRange.unbounded();
        var estimate = new Constraints(crossAxis, mainAxis);
        if (!content.isIncluded(subtree)) {
            // Excluded content measures as the zero size constrained into the estimate's ranges.
            return estimate.constrain(0L, 0L);
        }
        var childSize = subtree.measure(content, estimate, false);
        int contentWidth = childSize.getWidth();
        int contentHeight = childSize.getHeight();
        // rowCap is Integer.MAX_VALUE without a row container, so the min at the end keeps
        // contentHeight.
        int rowCap = measureRowsUpTo(subtree, contentWidth);
        if (rowContainer != null && contentHeight > rowCap && !verticalRailActive && railPolicy.showsRail(true)) {
            // The content overflows the row cap, so retry with the width left beside a rail.
            int traversed = crossAxis.resolve(contentWidth + (long) paddingExtent);
            // The cross-axis range resolves the content width plus rail space, then the rail space
            // is taken back, floored at zero. Example: paddingExtent 12 and a resolved width of
            // 250 give 238; with a content width of 300 the content is remeasured at exactly 238.
            int shrunkAxisExtent = traversed - Math.min(traversed, paddingExtent);
            if (shrunkAxisExtent < contentWidth) {
                var exactCross = SizeRange.exactly(shrunkAxisExtent);
                var exactEstimate = new Constraints(exactCross, mainAxis);
                int yieldedContentHeight = subtree.measure(content, exactEstimate, false).getHeight();
                int yieldedRowCap = measureRowsUpTo(subtree, shrunkAxisExtent);
                // The narrower size is used only if the content still overflows its rows at that
                // width; otherwise the first measurement stands.
                if (yieldedContentHeight > yieldedRowCap) {
                    return new Size(shrunkAxisExtent, yieldedRowCap);
                }
            }
        }
        // Example: content 400 tall with a row cap of 68 reports height 68, so the viewport asks
        // for no more than the capped rows.
        int contentExtent = Math.min(contentHeight, rowCap);
        return new Size(contentWidth, contentExtent);
    }

    private Size arrangeGuarded(LayoutContext context) {
        // Unbounded constraints in both axes give the content's natural size, which onArrange also
        // uses to decide both rails.
        var estimate = Constraints.unbounded();
        if (!content.isIncluded(context)) {
            return estimate.constrain(0L, 0L);
        }
        return context.measure(content, estimate, false);
    }

    /** Report whether the content overflows the row cap of the row container. */
    boolean hasOverflowRail(LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        var subtree = context.measureContext();
        // Without a row container nothing caps the height, so there is no overflow to report.
        if (rowContainer == null || !content.isIncluded(subtree)) {
            return false;
        }

        var baseCrossAxis = measureRailAxis(context, constraints);
        // Mirrors the first measurement of measureClipped, but an always-shown rail takes only the
        // scrollbar thickness here, not the padding gap.
        int paddingExtent = measureScrollbar(context.theme());
        var crossAxis = railPolicy.showsRail(false)
                ? shrinkSize(baseCrossAxis, paddingExtent)
                : baseCrossAxis;
        var mainAxis = SizeRange.unbounded();
        var estimate = new Constraints(crossAxis, mainAxis);
        var childSize = subtree.measure(content, estimate, false);
        int contentWidth = childSize.getWidth();
        int contentHeight = childSize.getHeight();
        return contentHeight > measureRowsUpTo(subtree, contentWidth);
    }

    private int measureRailSpace(LayoutContext context) {
        var theme = context.theme();
        int thickness = measureScrollbar(theme);
        // The gap is added only with padding, without inset and when the scrollbar takes space at
        // all. Example: thickness 12, spacing 4 gives 16; Math.addExact throws on int overflow
        // rather than wrapping.
        int gap = hasPadding && !hasInset && thickness > 0
                ? theme.get(ThemeTokens.spacing)
                : 0;
        return Math.addExact(thickness, gap);
    }

    int measureScrollbar(Theme theme) {
        // The platform placement from the theme turns the theme thickness into the thickness to
        // reserve, told whether the rail is always shown or the viewport is hovered.
        var skin = getScrollbarSkin(theme);
        Integer thickness = theme.get(ThemeTokens.scrollRailThickness);
        boolean onHover = needsRailSpace();
        return skin.reservedThickness(thickness.intValue(), onHover);
    }

    private static ScrollRailPlacement getScrollbarSkin(Theme theme) {
        var style = PlatformStyle.fromTheme(theme);
        return style.getViewportMode();
    }

    private boolean needsRailSpace() {
        // Hovering counts like an always-shown rail, so reserved thickness and the overlay flag
        // can change as the pointer enters or leaves.
        return railPolicy.showsRail(false) || isHovered();
    }

    /** Report the part of the rail space that the content cannot use when the rail is not always shown. */
    void layoutRail(LayoutContext context, Constraints constraints) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        // Runs only while arranging and only for a single-axis viewport whose rail is not always
        // shown; other cases reserve nothing here.
        if (!context.isArranging() || bidirectional || railPolicy.showsRail(false)) {
            return;
        }
        int railSpace = measureRailSpace(context);
        OptionalInt crossAxis = measureRailAxis(context, constraints).getMaximum();
        // Nothing to reserve when the rail takes no space or the width has no upper bound.
        if (railSpace == 0 || crossAxis.isEmpty()) {
            return;
        }
        var subtree = context.arrangeContext();
        if (!content.isIncluded(subtree)) {
            return;
        }
        int allocated = crossAxis.getAsInt();
        var crossRange = SizeRange.unbounded();
        var mainRange = SizeRange.unbounded();
        var estimate = new Constraints(crossRange, mainRange);
        // Natural width with no constraints on either axis, compared against the allocated width
        // below.
        int natural = subtree.measure(content, estimate, false).getWidth();
        int rail = allocated - railSpace;
        // Reserves how far the natural width, capped at the allocation, reaches into the rail
        // band, clamped to 0..railSpace. Example: allocated 200, railSpace 12: natural 195
        // reserves 7, natural 150 reserves 0, natural 300 reserves 12. onArrange reads it back
        // through reservedRailSpace.
        context.reserveRailSpace(this, Math.clamp(Math.min(natural, allocated) - rail, 0, railSpace));
    }

    private SizeRange measureRailAxis(LayoutContext context, Constraints constraints) {
        var crossAxis = constraints.getWidthRange();
        var theme = context.theme();
        Integer spacingValue = theme.get(ThemeTokens.spacing);
        // With inset the spacing is at least 1 even when the theme spacing is 0, and both edges
        // are removed. Example: a width range of 0 to 200 with spacing 4 becomes 0 to 192.
        int spacing = hasInset ? Math.max(1, spacingValue) : 0;
        return shrinkSize(crossAxis, spacing * 2);
    }

    /** Sum the heights of the visible rows, up to the maximum visible row count, at the given width. */
    private int measureRowsUpTo(LayoutContext context, int crossAxisExtent) {
        // Without a row container this returns Integer.MAX_VALUE, so callers' overflow comparisons
        // never fire.
        ColumnLayout layout = rowContainer; if (layout == null) return Integer.MAX_VALUE;
        var crossAxis = SizeRange.exactly(crossAxisExtent);
        var mainAxis = SizeRange.unbounded();
        var estimate = new Constraints(crossAxis, mainAxis);
        int gap = layout.getGap(context);
        int index = 0; long total = 0;
        for (var row : layout.getChildren()) {
            if (!row.isIncluded(context)) continue;
            // Excluded rows are skipped and not counted toward maximumVisibleRowCount; gaps fall
            // only between counted rows. Example: heights 20, 20, 20, 20, gap 4 and a limit of 3
            // sum to 20+4+20+4+20 = 68.
            if (index == maximumVisibleRowCount) break; if (index > 0) total += gap;
            total += row.measureWithin(context, estimate).getHeight(); ++index; }
        // The sum is kept in a long, and Math.toIntExact throws ArithmeticException if it exceeds
        // the int range.
        return Math.toIntExact(total);
    }

    private static int checkRowCount(int maximumVisibleRowCount) {
        // Rejects zero and negative counts and returns any positive value unchanged.
        if (maximumVisibleRowCount <= 0) throw new IllegalArgumentException(
                "maximumVisibleRowCount must be positive");
        return maximumVisibleRowCount; }
    @Override protected void onArrange(LayoutContext context) {
        var bounds = getBounds();
        int width = bounds.getWidth();
        var theme = context.theme();
        Integer spacingValue = theme.get(ThemeTokens.spacing);
        // Inset spacing is at least 1 when hasInset, and each edge inset is capped at half the
        // size, so small bounds never give negative inner extents. Example: width 6 with spacing 4
        // gives an edge inset of 3 and insetWidth 0.
        int spacing = hasInset ? Math.max(1, spacingValue) : 0;
        int edgeInset = Math.min(spacing, width / 2);
        int height = bounds.getHeight();
        int verticalEdgeInset;
        verticalEdgeInset = Math.min(spacing, height / 2);
        int insetWidth = width - edgeInset * 2;
        int insetHeight = height - verticalEdgeInset * 2;

        var scrollbarSkin = getScrollbarSkin(theme);
        boolean onHover = needsRailSpace();
        // Records the skin placement and the overlay flag for this pass. The flag is true while
        // an overlay placement shows its rails over the content: the rail policy always shows
        // the rail or the viewport is hovered.
        applyScrollbarPolicy(scrollbarSkin, scrollbarSkin.overlaysContent(onHover));
        // Reserved thickness is read after the placement is applied, and railWidth never exceeds
        // the bounds width.
        int thick = measureScrollbar(theme);
        int railWidth = Math.min(width, thick);

        int railHeight = 0;
        int naturalWidth = 0;
        int reservedWidth = 0;
        boolean contentPresent = content.isPresent(context);
        boolean allocatesVerticalRail = railPolicy.showsRail(false);
        // The vertical rail starts as shown only for an always-shown rail with present content;
        // the branches below can override it.
        boolean showVerticalRail = contentPresent && allocatesVerticalRail;
        boolean showHorizontalRail = false;
        if (contentPresent && bidirectional) {
            // Decide both rails from the unconstrained content size; a horizontal rail may force a vertical one.
            var contentSize = arrangeGuarded(context);
            naturalWidth = contentSize.getWidth();
            int naturalHeight = contentSize.getHeight();
            int horizontalRailThickness = Math.min(height, thick);
            int initialInsetHeight =
                    computeTrackSize(height, 0, spacing, spacingValue.intValue());
            showVerticalRail = railPolicy.showsRail(naturalHeight > initialInsetHeight);

            int initialInsetWidth = computeTrackSize(
                    width, showVerticalRail ? railWidth : 0, spacing, spacingValue.intValue());
            showHorizontalRail = naturalWidth > initialInsetWidth;
            // Example: height 100, no spacing, natural height 95 and width 300 in bounds 200 wide:
            // 95 does not exceed 100, the horizontal rail shows, the height left beside a 12-pixel
            // rail becomes 88, and the second check overflows.
            if (showHorizontalRail && !showVerticalRail) {
                int reflowedInsetHeight =
                        computeTrackSize(height, horizontalRailThickness, spacing, spacingValue.intValue());
                showVerticalRail = railPolicy.showsRail(naturalHeight > reflowedInsetHeight);
            }
            // railWidth and railHeight now hold only the space taken by the rails actually shown.
            if (!showVerticalRail) {
                railWidth = 0;
            }
            if (showHorizontalRail) {
                railHeight = horizontalRailThickness;
            }
        } else if (!allocatesVerticalRail && contentPresent) {
            // Show the vertical rail only if the content overflows at the inset width.
            var widthRange = SizeRange.exactly(insetWidth);
            var unlimitedHeight = SizeRange.unbounded();
            var limitedConstraints = new Constraints(widthRange, unlimitedHeight);
            // Measured at the inset width without the rail, so content that fits there does not
            // trigger the rail by this test.
            int desired = content.measureWithin(context, limitedConstraints).getHeight();
            // The second test catches row-capped content that only overflows once the rail narrows
            // it.
            boolean overflows = desired > insetHeight || needsRailFallback(context, insetWidth,
                    railWidth, insetHeight, desired);
            showVerticalRail = railPolicy.showsRail(overflows);
            if (!showVerticalRail) {
                // A hidden rail still keeps the band the content was found to reach into clear
                // (layoutRail), so the content does not move under the rail when it shows.
                reservedWidth = Math.min(railWidth, context.reservedRailSpace(this));
                railWidth = 0;
            }
        }

        // The larger of the shown rail and the kept-clear band is removed from the width. Example
        // with no inset or padding: width 200 and a 12-pixel rail give a viewport width of 188.
        int viewportWidth = computeTrackSize(width, Math.max(railWidth, reservedWidth), spacing, spacingValue.intValue());
        int viewportHeight = computeTrackSize(height, railHeight, spacing, spacingValue.intValue());
        // The content origin is offset by the edge inset, capped at half the space left after the
        // rail, matching computeTrackSize.
        int horizontalTrackInset = Math.min(spacing, (width - railWidth) / 2);
        int verticalTrackInset = Math.min(spacing, (height - railHeight) / 2);
        int contentLeft = toIntCoordinate((long) bounds.getX() + horizontalTrackInset);
        int contentTop = toIntCoordinate((long) bounds.getY() + verticalTrackInset);
        var viewportBox = new Rect(contentLeft, contentTop, viewportWidth, viewportHeight);

        // Right-edge column for the vertical rail, spanning the height above the horizontal rail;
        // with railWidth 0 it has zero width.
        int horizontalTrackLeft = toIntCoordinate((long) bounds.getX() + width - railWidth);
        var horizontalTrack = new Rect(horizontalTrackLeft, bounds.getY(), railWidth, height - railHeight);
        // Bottom-edge band for the horizontal rail, spanning the width left of the vertical rail.
        int verticalTrackTop = toIntCoordinate((long) bounds.getY() + height - railHeight);
        var verticalTrack = new Rect(bounds.getX(), verticalTrackTop, width - railWidth, railHeight);
        if (scrollbarSkin.overlaysContent(onHover)) {
            // Overlay rails are drawn over the content with their own thickness.
            int revealThickness = scrollbarSkin.overlayThickness(theme.get(ThemeTokens.scrollRailThickness).intValue());
            // Overlay thickness replaces the reserved one for the rail rectangles only; the
            // viewport size computed above is unchanged.
            railWidth = showVerticalRail ? Math.min(width, revealThickness) : 0;
            railHeight = showHorizontalRail ? Math.min(height, revealThickness) : 0;
            int rightStart = toIntCoordinate((long) bounds.getX() + width - railWidth);
            int bottomStart = toIntCoordinate((long) bounds.getY() + height - railHeight);
            int verticalLength = scrollbarSkin.trackLength(height, railHeight);
            int horizontalLength = scrollbarSkin.trackLength(width, railWidth);
            horizontalTrack = new Rect(rightStart, bounds.getY(), railWidth, verticalLength);
            verticalTrack = new Rect(bounds.getX(), bottomStart, horizontalLength, railHeight);
        }
        var verticalSlot = scrollbarSkin.inset(horizontalTrack);
        var horizontalSlot = scrollbarSkin.inset(verticalTrack);
        // Stored before the early return, so absent content still gets a current clip and hit
        // area.
        viewportBounds = viewportBox;

        // Absent content has its layout cleared and both axes reset to their new slots, without
        // extents or thumb layout.
        if (!contentPresent) {
            content.clearLayout();
            verticalAxis.resetTrack(verticalSlot);
            horizontalAxis.resetTrack(horizontalSlot);
            return;
        }

        // Bidirectional content gets its natural width or the viewport width, whichever is larger;
        // single-axis content is measured at exactly the viewport width.
        int crossExtent = bidirectional ? Math.max(naturalWidth, viewportWidth) : viewportWidth;
        var crossAxis = SizeRange.exactly(crossExtent);
        var mainAxis = SizeRange.unbounded();
        var measureConstraints = new Constraints(crossAxis, mainAxis);
        int mainExtent = content.measureWithin(context, measureConstraints).getHeight();
        if (fillsViewport) {
            mainExtent = Math.max(mainExtent, viewportHeight);
        }
        // The axes receive the content extent and the visible extent; getters and semantics read
        // back what they keep.
        verticalAxis.setExtents(mainExtent, viewportHeight);
        horizontalAxis.setExtents(crossExtent, viewportWidth);

        // Content is shifted up and left by the offsets. Example: a viewport top of 10 and a
        // vertical offset of 40 put the content top at -30, and paintBody's clip hides the part
        // above the viewport.
        int contentX = toIntCoordinate((long) viewportBox.getX() - horizontalAxis.offset);
        int contentY = toIntCoordinate((long) viewportBox.getY() - verticalAxis.offset);
        var contentBox = new Rect(contentX, contentY, crossExtent, mainExtent);
        content.arrange(contentBox, context);

        // The theme's minimum thumb length, adjusted by the placement, is shared by both axes.
        int minimumThumb = scrollbarSkin.minimumThumbLength(theme.get(ThemeTokens.scrollBarMinimumThumbLength).intValue());
        verticalAxis.arrange(verticalSlot, viewportHeight, minimumThumb, scrollbarSkin);
        horizontalAxis.arrange(horizontalSlot, viewportWidth, minimumThumb, scrollbarSkin);
        // Overflow tracking runs last so it sees the offsets and maximum offsets of this pass.
        updateOverflowState();
    }

    private void applyScrollbarPolicy(ScrollRailPlacement policy, boolean overlayScrollbars) {
        scrollbarPolicy = policy;
        this.overlayScrollbars = overlayScrollbars;
        // Both axes and the kinetic state adopt the placement's animation mode; state that can no
        // longer animate is then reset so it does not keep running.
        var mode = policy.animationMode();
        verticalAxis.motion.setMode(mode);
        horizontalAxis.motion.setMode(mode);
        kinetic.setMode(mode);
        if (!isRailAnimationActive()) {
            verticalAxis.motion.reset();
            horizontalAxis.motion.reset();
        }
        if (!isKineticActive()) {
            kinetic.reset();
        }
    }

    private boolean isRailAnimationActive() {
        // Overlaying rails turn off rail animation even when the placement animates rails.
        return scrollbarPolicy.animatesRails() && !overlayScrollbars;
    }

    boolean isKineticActive() {
        return scrollbarPolicy.animatesKinetic() && !overlayScrollbars;
    }

    /** Length left for the content after the rail, the edge insets and, if requested, the rail padding. */
    private int computeTrackSize(int outerExtent, int railExtent, int spacing, int spacingValue) {
        // Example: outer 200, rail 12, spacing 4 with inset: 188 minus 8 leaves 180. Padding
        // without inset (spacing 0, theme spacing 4): 188 minus 4 leaves 184. With rail 0 no
        // padding is taken.
        int afterRail = outerExtent - railExtent;
        int afterScrollingStart =
                afterRail - Math.min(spacing, afterRail / 2) * 2;
        return afterScrollingStart
                - Math.min(afterRail, hasPadding && !hasInset && railExtent > 0 ? spacingValue : 0);
    }

    /** Whether the content only overflows its row cap once the rail takes its width. */
    private boolean needsRailFallback(LayoutContext context, int reservedWidth, int railThickness,
            int insetHeight, int desired) {
        // False unless there is a row container, the rail has width, the content already exceeds
        // the row cap at full width and the policy shows a rail on overflow.
        if (rowContainer == null || railThickness == 0
                || desired <= measureRowsUpTo(context, reservedWidth)
                || !railPolicy.showsRail(true)) {
            return false;
        }
        int availableWidth = reservedWidth - railThickness;
        var availableWidthRange = SizeRange.exactly(availableWidth);
        var unlimitedHeight = SizeRange.unbounded();
        var availableConstraints = new Constraints(availableWidthRange, unlimitedHeight);
        int desiredAfterRail = content.measureWithin(context, availableConstraints).getHeight();
        int rowsAfterRail = measureRowsUpTo(context, availableWidth);
        // True when, at the width left beside the rail, the content still exceeds its capped rows
        // while the inset height fits within those rows.
        return desiredAfterRail > rowsAfterRail && insetHeight <= rowsAfterRail;
    }

    @Override protected void paintBody(PaintContext2 canvas) {
        // Clip the content to the viewport while painting it.
        canvas.pushClip(viewportBounds);
        super.onPaintContent(canvas);
        canvas.popClip();
    }

    @Override protected Outcome onPointerMoved(int pointerX, int pointerY) {
        // Hover goes to the vertical axis when the point lies on it; otherwise the horizontal axis
        // handles the point.
        var result = hitTestAxis(pointerX, pointerY);
        updateAnimations();
        return result;
    }

    private Outcome hitTestAxis(int pointerX, int pointerY) {
        if (verticalAxis.contains(pointerX, pointerY)) {
            return verticalAxis.hover(pointerX, pointerY);
        }
        return horizontalAxis.hover(pointerX, pointerY);
    }

    @Override protected Outcome onHoverAt(int screenX, int screenY) {
        var result = hitTestAxis(screenX, screenY);
        updateAnimations();
        return result;
    }

    @Override protected Outcome onPointerHeldAt(int screenX, int screenY, boolean preciseWheel) {
        // A dragged thumb keeps receiving the motion of its own axis.
        if (verticalAxis.isDragging()) {
            return verticalAxis.drag(screenX, screenY);
        }
        if (horizontalAxis.isDragging()) {
            return horizontalAxis.drag(screenX, screenY);
        }
        // A press reaches both axes, each judging the point for itself, and their outcomes are
        // combined.
        var result = scrollPositionRaw(screenX, screenY, preciseWheel);
        updateAnimations();
        return result;
    }

    @Override protected Outcome onHoverEnd() {
        // Both axes are cleared before combining, so neither keeps a hover once the pointer
        // leaves.
        var vertical = verticalAxis.clearHover();
        var horizontal = horizontalAxis.clearHover();
        updateAnimations();
        return vertical.combine(horizontal);
    }

    @Override protected Outcome onPointerDragged(int pointerX, int pointerY, boolean leftButton) {
        // Each drag event presses both axes at the point and then releases them, combining both
        // outcomes.
        var dragOutcome = scrollPositionRaw(pointerX, pointerY, leftButton);
        var edgeOutcome = getBoundaryOffset();
        updateAnimations();
        return dragOutcome.combine(edgeOutcome);
    }

    @Override protected Outcome onPopupRelease() {
        // Releasing both axes ends any thumb drag when a popup is released.
        var dismissed = getBoundaryOffset();
        updateAnimations();
        return dismissed;
    }

    private void updateAnimations() {
        // Advances only when rails animate, the viewport is mounted and its host is a
        // WindowContent; otherwise this is a no-op.
        if (!isRailAnimationActive() || !mountState().isMounted()
                || !(requireHost() instanceof WindowContent)) {
            return;
        }
        long ms = getAnimationTime();
        boolean onHover = isChainShown();
        // Both axes advance with the chain's shown state; kinetic follows whether either rail's
        // motion is shown, and a cadence is requested only while something still moves.
        boolean verticalMoved = verticalAxis.advance(onHover, ms);
        boolean horizontalMoved = horizontalAxis.advance(onHover, ms);
        boolean vertiScrollbarActive = verticalAxis.motion.isShown();
        boolean horizoScrollbarActive = horizontalAxis.motion.isShown();
        kinetic.update(vertiScrollbarActive || horizoScrollbarActive, ms);
        if (verticalMoved || horizontalMoved || kinetic.isAnimating()) {
            startCadence();
        }
    }

    @Override public Outcome hitTest(int screenX, int screenY) {
        // With no non-empty rail nothing is revealed or pulsed.
        if (!hasScrollRange()) {
            return Outcome.NONE;
        }
        // Both steps run: rails are revealed at the point, then the kinetic pulse fires.
        return scrollByDelta(screenX, screenY).combine(endScrollInteraction());
    }

    private Outcome scrollByDelta(int screenX, int screenY) {
        // Reveal is a no-op unless rail animation is active.
        if (!isRailAnimationActive()) {
            return Outcome.NONE;
        }
        var vertiScroll = verticalAxis.reveal(screenX, screenY);
        var horizoScroll = horizontalAxis.reveal(screenX, screenY);
        updateAnimations();
        return vertiScroll.combine(horizoScroll);
    }

    private Outcome endScrollInteraction() {
        // Same mounting and host checks as updateAnimations, but gated on kinetic effects.
        if (!isKineticActive() || !mountState().isMounted() || !(requireHost() instanceof WindowContent)) {
            return Outcome.NONE;
        }
        long ms = getAnimationTime();
        // pulse reports whether an edge was crossed, which alone makes the outcome HANDLED.
        boolean crossedEdge = kinetic.pulse(ms);
        if (kinetic.isAnimating()) {
            startCadence();
        }
        // A cadence keeps ticks coming while animating, and startAnimation is requested separately
        // when a frame is needed.
        if (kinetic.needsFrame()) {
            startAnimation();
        }
        return crossedEdge ? Outcome.HANDLED : Outcome.NONE;
    }

    private void updateOverflowState() {
        if (!isKineticActive() || !mountState().isMounted()
                || !(requireHost() instanceof WindowContent)) {
            return;
        }
        long ms = getAnimationTime();
        kinetic.trackOffsets(verticalAxis.offset, horizontalAxis.offset, ms);
        boolean scrollable = verticalAxis.maxOffset > 0 || horizontalAxis.maxOffset > 0;
        // The first time content becomes scrollable under a placement that reveals on overflow,
        // kinetic pulses once; revealed blocks further pulses from this path for the viewport's
        // lifetime.
        if (!revealed && scrollable && scrollbarPolicy.revealsOnOverflow()) {
            revealed = true;
            kinetic.pulse(ms);
        }
        if (kinetic.isAnimating()) {
            startCadence();
        }
        if (kinetic.needsFrame()) {
            startAnimation();
        }
    }

    private boolean hasScrollRange() {
        // Any rail with area counts as a scroll range, whichever axis it belongs to.
        return !verticalAxis.rail.isEmpty() || !horizontalAxis.rail.isEmpty();
    }

    @Override public Outcome valueAt(long currentTimeMillis) {
        boolean active = isHostBusy();
        // Each of the three is ticked even when an earlier one changed, with the host's busy state
        // passed to every tick.
        boolean vertiChanged = verticalAxis.motion.tick(currentTimeMillis, active);
        boolean horiChanged = horizontalAxis.motion.tick(currentTimeMillis, active);
        boolean kineticChanged = kinetic.tick(currentTimeMillis, active);
        if (needsFrame()) {
            startAnimation();
        }
        return !vertiChanged && !horiChanged && !kineticChanged ? Outcome.NONE : Outcome.HANDLED;
    }

    @Override
    public boolean isReady() {
        // Ready while any of the three animations is still running.
        return verticalAxis.motion.isAnimating()
                || horizontalAxis.motion.isAnimating()
                || kinetic.isAnimating();
    }

    @Override public Outcome advanceTo(long currentTimeMillis) {
        // Starts both axis motions and kinetic at the same timestamp so they stay in step.
        verticalAxis.motion.start(currentTimeMillis);
        horizontalAxis.motion.start(currentTimeMillis);
        kinetic.start(currentTimeMillis);
        return Outcome.HANDLED;
    }

    @Override
    public boolean needsFrame() {
        return verticalAxis.motion.needsFrame()
                || horizontalAxis.motion.needsFrame()
                || kinetic.needsFrame();
    }

    @Override public Outcome currentValue() {
        // Finishes all three animations together and reports the result as handled.
        verticalAxis.motion.finish();
        horizontalAxis.motion.finish();
        kinetic.finish();
        return Outcome.HANDLED;
    }

    @Override protected void onUnmount() {
        // Animation state is reset before the container unmounts, so a remount starts from rest.
        verticalAxis.motion.reset();
        horizontalAxis.motion.reset();
        kinetic.reset();
        super.onUnmount();
    }

    @Override protected ActionResult onKeyEventBase(InputEvent event) {
        return dispatchKeyTo(event);
    }

    /** Page backward; with shift on a bidirectional viewport, along the horizontal axis. */
    @Override protected ActionResult onKeyPageUp(InputEvent event) {
        // Shift redirects paging to the horizontal axis only for bidirectional viewports;
        // otherwise the vertical axis pages.
        return bidirectional && event.isShiftDown()
                ? scrollAxisByPage(horizontalAxis, -1) : scrollAxisByPage(verticalAxis, -1);
    }

    /** Page forward; with shift on a bidirectional viewport, along the horizontal axis. */
    @Override protected ActionResult onKeyPageDown(InputEvent event) {
        return bidirectional && event.isShiftDown()
                ? scrollAxisByPage(horizontalAxis, 1) : scrollAxisByPage(verticalAxis, 1);
    }

    /** Scroll to the start; with shift on a bidirectional viewport, also horizontally. */
    @Override protected ActionResult onKeyHome(InputEvent event) {
        // Home always scrolls vertically to 0; shift adds the horizontal axis only when
        // bidirectional.
        var outcome = verticalAxis.scrollTo(0L);
        if (bidirectional && event.isShiftDown()) {
            outcome = outcome.combine(horizontalAxis.scrollTo(0L));
        }
        return ActionResult.of(outcome);
    }
    /** Scroll to the end; with shift on a bidirectional viewport, also horizontally. */
    @Override protected ActionResult onKeyEnd(InputEvent event) {
        // Requests the largest int as the target on each axis; where it lands is up to the axis's
        // scrollTo.
        var outcome = verticalAxis.scrollTo((long) Integer.MAX_VALUE);
        if (bidirectional && event.isShiftDown()) {
            outcome = outcome.combine(horizontalAxis.scrollTo((long) Integer.MAX_VALUE));
        }
        return ActionResult.of(outcome);
    }
    /** Scroll one step backward along the vertical axis. */
    @Override protected ActionResult onKeyUp(InputEvent event) {
        return scrollAxisByLine(verticalAxis, -1);
    }

    /** Scroll one step forward along the vertical axis. */
    @Override protected ActionResult onKeyDown(InputEvent event) {
        return scrollAxisByLine(verticalAxis, 1);
    }

    @Override protected ActionResult onKeyLeft(InputEvent event) {
        // Left and right fall back to the inherited handling unless the viewport scrolls
        // horizontally.
        return !bidirectional
                ? super.onKeyLeft(event) : scrollAxisByLine(horizontalAxis, -1);
    }

    @Override protected ActionResult onKeyRight(InputEvent event) {
        return !bidirectional
                ? super.onKeyRight(event) : scrollAxisByLine(horizontalAxis, 1);
    }

    private ActionResult scrollAxisByPage(ScrollAxis axis, int direction) {
        // Example: offset 100, page step 180 and direction -1 give a target of -80 as a long,
        // passed to scrollTo without local clamping.
        int step = axis.pageStep(viewportBounds);
        return ActionResult.of(axis.scrollTo(axis.offset + (long) direction * step));
    }

    private ActionResult scrollAxisByLine(ScrollAxis axis, int direction) {
        // One line step uses the theme's row spacing.
        return ActionResult.of(axis.scrollBySteps(direction, getRowSpacing()));
    }

    /** Scroll by the given number of steps, horizontally when only the horizontal rail is present. */
    @Override
    public Outcome getCell(int rowIndex) {
        // Zero steps returns NONE before the theme is read.
        if (rowIndex == 0) {
            return Outcome.NONE;
        }
        int gap = getRowSpacing();
        // The horizontal axis is used only when the vertical rail is empty and the horizontal one
        // is not.
        if (verticalAxis.rail.isEmpty() && !horizontalAxis.rail.isEmpty()) {
            return horizontalAxis.scrollBySteps(rowIndex, gap);
        }
        return verticalAxis.scrollBySteps(rowIndex, gap);
    }

    /** Scroll horizontally by the given number of steps. */
    @Override
    public Outcome resolveCell(int rowIndex) {
        if (rowIndex == 0) {
            return Outcome.NONE;
        }
        int gap = getRowSpacing();
        return horizontalAxis.scrollBySteps(rowIndex, gap);
    }

    @Override
    protected Outcome onSemanticAction(Identified semantic) {
        // Vertical offset commands are always honoured; horizontal ones only when bidirectional,
        // otherwise they go to the inherited handling.
        if (semantic instanceof ScrollOffsetCommand requested) {
            int requestedVerticalOffset = requested.getOffset();
            return verticalAxis.scrollTo(requestedVerticalOffset);
        }
        if (bidirectional && semantic instanceof HorizontalScrollCommand requested) {
            int requestedHorizontalOffset = requested.getOffset();
            return horizontalAxis.scrollTo(requestedHorizontalOffset);
        }
        return super.onSemanticAction(semantic);
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        var builder = SemanticPropertyMap.builder();
        // Vertical values are always reported; horizontal ones only when bidirectional, matching
        // getSemanticFlags.
        builder.put(SemanticProperties.verticalScrollOffset,
                verticalAxis.offset);
        builder.put(SemanticProperties.maximumVerticalScrollOffset,
                verticalAxis.maxOffset);
        int height = viewportBounds.getHeight();
        builder.put(SemanticProperties.viewportHeight, height);
        builder.put(SemanticProperties.contentHeight, verticalAxis.trackLength);
        if (bidirectional) {
            builder.put(SemanticProperties.horizontalScrollOffset,
                    horizontalAxis.offset);
            builder.put(SemanticProperties.maximumHorizontalScrollOffset,
                    horizontalAxis.maxOffset);
            int width = viewportBounds.getWidth();
            builder.put(SemanticProperties.viewportWidth, width);
            builder.put(SemanticProperties.contentWidth, horizontalAxis.trackLength);
        }
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, Boolean.valueOf(focused));
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        return bidirectional ? dualAxisRoles : singleAxisRoles;
    }

    /** Scroll so that the given descendant becomes visible. */
    Outcome scrollToDescendant(BaseControl descendant) {
        // Uses the descendant's full bounds as the rectangle to reveal.
        return scrollToDescendantBounds(descendant, descendant.getBounds());
    }

    /** Scroll so that the given rectangle of a descendant becomes visible. */
    Outcome scrollToDescendantBounds(BaseControl descendant, Rect localBounds) {
        Objects.requireNonNull(descendant, "descendant");
        Objects.requireNonNull(localBounds, "descendantBounds");
        // Controls outside the content are ignored.
        if (!content.isAncestorOf(descendant)) return Outcome.NONE;
        var contentBounds = content.getBounds();
        // Offsets are read from where the content currently sits relative to viewportBounds, then
        // each axis scrolls the rectangle into view.
        long currentVerticalOffset = verticalAxis.currentOffset(contentBounds, viewportBounds);
        long currentHorizontalOffset = horizontalAxis.currentOffset(contentBounds, viewportBounds);
        return verticalAxis.scrollIntoView(localBounds, currentVerticalOffset, viewportBounds)
                .combine(horizontalAxis.scrollIntoView(
                        localBounds, currentHorizontalOffset, viewportBounds));
    }

    /** Shift the given rectangle by the current scroll offsets and clip it to the viewport. */
    Rect adjustForRail(Rect measured) {
        var contentBounds = content.getBounds();
        long verticalAnimatedOffset = verticalAxis.currentOffset(contentBounds, viewportBounds);
        // A viewport that is not bidirectional applies no horizontal shift.
        long horizontalAnimatedOffset =
                bidirectional ? horizontalAxis.currentOffset(contentBounds, viewportBounds) : 0L;
        int horizontalSlotLeft =
                toIntCoordinate(measured.getX() + horizontalAnimatedOffset);
        // Example: a measured rectangle at (5, 50) with a vertical offset value of 40 and no
        // horizontal shift becomes (5, 90) before clipping.
        int verticalSlotTop =
                toIntCoordinate(measured.getY() + verticalAnimatedOffset);
        int railWidth = measured.getWidth();
        int railHeight = measured.getHeight();
        var railSlot = new Rect(
                horizontalSlotLeft, verticalSlotTop, railWidth, railHeight);
        // Intersected with the viewport, so parts outside the visible area are cut off.
        return railSlot.intersect(viewportBounds);
    }

    /** Same as {@link #scrollToDescendantBounds}, under the name the reveal walk calls. */
    Outcome reveal(BaseControl descendant, Rect localBounds) {
        return scrollToDescendantBounds(descendant, localBounds);
    }

    /** Same as {@link #adjustForRail}, under the name the reveal walk calls. */
    Rect clip(Rect measured) {
        return adjustForRail(measured);
    }

    final int getRowSpacing() {
        // Read from the host layout context's theme on each call rather than cached.
        var theme = getHostLayoutContext().getTheme();
        Integer spacingValue = theme.get(ThemeTokens.rowSpacing);
        return spacingValue.intValue();
    }

    private Outcome getBoundaryOffset() {
        // Both axes are released and their outcomes combined.
        return verticalAxis.release().combine(horizontalAxis.release());
    }

    private Outcome scrollPositionRaw(int screenX, int screenY, boolean preciseWheel) {
        // Both axes receive the same press and precision flag.
        return verticalAxis.press(screenX, screenY, preciseWheel).combine(horizontalAxis.press(screenX, screenY, preciseWheel));
    }

    private static SizeRange shrinkSize(SizeRange range, int i) {
        // Both bounds shrink by i, floored at zero. Example: 10..100 shrunk by 8 gives 2..92; an
        // unbounded range from 5 gives at least 0.
        int shrunk = Math.max(0, range.getMinimum() - i);
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.atLeast(shrunk);
        }
        return SizeRange.between(shrunk, Math.max(0, maximum.getAsInt() - i));
    }

    private static int toIntCoordinate(long coordinate) {
        // Values outside the int range throw IllegalStateException instead of wrapping.
        if (coordinate < Integer.MIN_VALUE || coordinate > Integer.MAX_VALUE) {
            throw new IllegalStateException(
                    "scroll viewport coordinate is outside the integer domain");
        }
        return (int) coordinate;
    }

}
