package ApplicationFramework.UserInterface.Toolkit.Core.Viewport;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Where a scroll rail is placed and the rules its geometry follows there.
 */
public abstract class ScrollRailPlacement extends NamedOrdinal implements RailLayout {

    /**
     * Beside the content, with step arrows.
     */
    public static final ScrollRailPlacement BESIDE_CONTENT = new BesideContentPlacement("BESIDE_CONTENT", 0);

    /**
     * Over the content, hidden while concealed.
     */
    public static final ScrollRailPlacement OVERLAY = new OverlayPlacement("OVERLAY", 1);

    /**
     * A thin indicator over the content, without arrows.
     */
    public static final ScrollRailPlacement OVERLAY_INDICATOR = new OverlayIndicatorPlacement("OVERLAY_INDICATOR", 2);

    /**
     * Beside the content, without arrows.
     */
    public static final ScrollRailPlacement BESIDE_CONTENT_WITHOUT_ARROWS = new BesideContentWithoutArrows("BESIDE_CONTENT_WITHOUT_ARROWS", 3);

    /**
     * A scroller over the content, without arrows.
     */
    public static final ScrollRailPlacement OVERLAY_SCROLLER = new OverlayScrollerPlacement("OVERLAY_SCROLLER", 4);

    /**
     * The placement used where no theme picks one: {@link #BESIDE_CONTENT}.
     */
    public static final ScrollRailPlacement DEFAULT = BESIDE_CONTENT;

    /** The values, in declaration order, for {@link #values()}. */
    private static final ScrollRailPlacement[] VALUES = {BESIDE_CONTENT, OVERLAY, OVERLAY_INDICATOR,
            BESIDE_CONTENT_WITHOUT_ARROWS, OVERLAY_SCROLLER};

    /**
     * Create a placement.
     *
     * @param name    The name of the placement.
     * @param ordinal The ordinal of the placement.
     */
    protected ScrollRailPlacement(String name, int ordinal) {
        // Protected constructor. values() and fromName() know only the five placements declared
        // here.
        super(name, ordinal);
    }

    /**
     * The room the rail claims for a span of {@code length}.
     */
    public abstract int reservedExtent(int length, boolean hasCaption);

    /**
     * The corner size for the given span.
     */
    public abstract int cornerSize(int rail);

    /**
     * How far the rail is inset from its region on every side.
     */
    public abstract int insetAmount();

    /**
     * The gap kept at each end of the track, as passed to
     * {@link ViewportMath}.
     */
    public abstract int thickness();

    /**
     * The largest span for the given long axis.
     */
    public abstract int maxSpan(int longAxis);

    /**
     * Whether the rail is hidden.
     */
    public abstract boolean isConcealed(boolean hasCaption);

    /**
     * Whether the rail sits beside the content.
     */
    public abstract boolean isBesideContent();

    /**
     * Whether the rail is drawn over the content.
     */
    public abstract boolean isOverlay();

    /**
     * Whether the rail floats over the content.
     */
    public abstract boolean isFloating();

    /**
     * Whether the rail is a scroller; not by default.
     */
    public boolean isScroller() {
        // Overridden by the overlay scroller, which also switches its style.
        return false;
    }

    /**
     * The shortest thumb this placement draws, from the theme's minimum; every placement keeps
     * the theme's.
     */
    public int minimumThumbLength(int themeMinimum) {
        return themeMinimum;
    }

    /**
     * Whether the rail has step arrows; it has by default.
     */
    public boolean hasArrows() {
        // Placements without arrows override this to false, so ViewportMath reserves only the gap
        // at each end.
        return true;
    }

    /**
     * The rail's drawing style.
     */
    public RailStyle style() {
        return RailStyle.STANDARD;
    }

    /**
     * The track's length: the rail less the reserve, never negative.
     */
    public int trackLength(int rail, int reserve) {
        // Clamped so that a reserve larger than the rail gives an empty track, not a negative one.
        return Math.max(0, rail - reserve);
    }

    /**
     * The rail's rectangle within the region; the region itself by default.
     */
    public Rect placeRail(Rect region, boolean vertical, boolean group) {
        return region;
    }

    /**
     * The rail's compact rectangle within the region; the region itself by
     * default.
     */
    public Rect placeRailCompact(Rect scrollable, boolean vertical, boolean group) {
        return scrollable;
    }

    /**
     * A strip of {@code thickness} along the region's far edge: its right
     * edge when vertical, its bottom edge otherwise.
     *
     * @param region    The region.
     * @param vertical  Whether the axis runs vertically.
     * @param thickness The thickness.
     * @return the strip.
     */
    static Rect placeAtEdge(Rect region, boolean vertical, int thickness) {
        // Long sums with toIntExact throw ArithmeticException on overflow rather than wrapping.
        // Example: a vertical strip of 16 in a region at x 10 with width 100 starts at x 94.
        return vertical
                ? new Rect(Math.toIntExact((long) region.x() + region.width() - thickness),
                region.y(), thickness, region.height())
                : new Rect(region.x(),
                Math.toIntExact((long) region.y() + region.height() - thickness),
                region.width(), thickness);
    }

    /**
     * {@link ViewportMath#extraRoom(int, int)} over this placement's
     * thickness and arrows.
     */
    public final int extraRoom(int length, int width) {
        // Final, as are reservedSpace and remainingSpan, so a placement changes these results only
        // through thickness() and hasArrows(). The thickness serves as the gap.
        return ViewportMath.extraRoom(length, width, thickness(), hasArrows());
    }

    /**
     * {@link ViewportMath#reservedSpace(int, int)} over this placement's
     * thickness and arrows.
     */
    public final int reservedSpace(int length, int width) {
        return ViewportMath.reservedSpace(length, width, thickness(), hasArrows());
    }

    /**
     * {@link ViewportMath#remainingSpan(int, int)} over this placement's
     * thickness and arrows.
     */
    public final int remainingSpan(int length, int width) {
        return ViewportMath.remainingSpan(length, width, thickness(), hasArrows());
    }

    /**
     * The corner size for the span plus the inset on both sides.
     *
     * @param span The content span along the axis.
     * @return the total extent.
     */
    public final int totalExtent(int span) {
        // addExact throws on overflow. Example for the overlay placement: corner 12 plus an inset
        // of 1 on both sides gives 14.
        return Math.addExact(cornerSize(span), 2 * insetAmount());
    }

    /**
     * The region less {@link #insetAmount()} on every side, or the region
     * itself when there is no inset or it is empty.
     *
     * @param scrollable The region.
     * @return the inset rectangle.
     */
    public final Rect inset(Rect scrollable) {
        int inset = insetAmount();
        if (inset == 0 || scrollable.isEmpty()) {
            return scrollable;
        }
        // The position moves in by the inset even when the size clamps to zero. Example: a width
        // of 10 with inset 1 gives 8, and a width of 1 gives 0.
        return new Rect(Math.toIntExact((long) scrollable.x() + inset),
                        Math.toIntExact((long) scrollable.y() + inset),
                        Math.max(0, scrollable.width() - 2 * inset),
                        Math.max(0, scrollable.height() - 2 * inset));
    }

    /**
     * Whether the rail is drawn over the content and shown: an overlay
     * placement that {@code shown} does not {@linkplain #isConcealed(boolean)
     * conceal}.
     */
    public boolean isOverlay(boolean shown) {
        return isOverlay() && !isConcealed(shown);
    }

    /** {@link #isOverlay(boolean)} under another name. */
    public final boolean overlaysContent(boolean shown) {
        return isOverlay(shown);
    }

    /** {@link #isOverlay(boolean)} under another name. */
    public final boolean reservesRail(boolean shown) {
        return isOverlay(shown);
    }

    /** Whether the rail is hidden while it shows no caption. */
    public final boolean isConcealed() {
        return isConcealed(false);
    }

    /** {@link #isConcealed(boolean)} under another name. */
    public final boolean accepts(boolean hasCaption) {
        return isConcealed(hasCaption);
    }

    /** Whether the rail sits beside the content: {@link #isBesideContent()}. */
    public final boolean isStacked() {
        return isBesideContent();
    }

    /** Whether the rail is drawn as a scroller: {@link #isScroller()}. */
    public final boolean isSplit() {
        return isScroller();
    }

    /** Whether the rail fades in and out: an overlay rail does. */
    public final boolean animatesRails() {
        return isOverlay();
    }

    /** Whether the rail answers hover and presses: every rail but a passive indicator does. */
    public boolean isHoverable() {
        return style() != RailStyle.INDICATOR;
    }

    /** {@link #reservedExtent(int, boolean)} under another name; an unset length counts as 0. */
    public final int insetFor(Integer length, boolean hasCaption) {
        return reservedExtent(length == null ? 0 : length, hasCaption);
    }

    /** Whether the rail's press animates: a floating rail's does. */
    public final boolean animatesKinetic() {
        return isFloating();
    }

    /** Whether the rail is shown once when the content starts to overflow: a floating rail is. */
    public final boolean revealsOnOverflow() {
        return isFloating();
    }

    /** {@link #style()} under another name. */
    public final RailStyle railStyle() {
        return style();
    }

    /** {@link #style()} under another name. */
    public final RailStyle animationMode() {
        return style();
    }

    /** {@link #reservedExtent(int, boolean)} under another name. */
    public final int railExtent(int length, boolean hasCaption) {
        return reservedExtent(length, hasCaption);
    }

    /** {@link #reservedExtent(int, boolean)} under another name. */
    public final int reservedThickness(int length, boolean hasCaption) {
        return reservedExtent(length, hasCaption);
    }

    /** {@link #reservedExtent(int, boolean)} under another name. */
    public final int railInset(int length, boolean hasCaption) {
        return reservedExtent(length, hasCaption);
    }

    /** {@link #reservedExtent(int, boolean)} under another name. */
    public final int railThickness(int length, boolean hasCaption) {
        return reservedExtent(length, hasCaption);
    }

    /** {@link #reservedExtent(int, boolean)} under another name. */
    public final int railWidth(int length, boolean hasCaption) {
        return reservedExtent(length, hasCaption);
    }

    /** {@link #cornerSize(int)} under another name. */
    public final int overlayThickness(int rail) {
        return cornerSize(rail);
    }

    /** {@link #cornerSize(int)} under another name. */
    public final int railWidth(int rail) {
        return cornerSize(rail);
    }

    /** {@link #maxSpan(int)} under another name. */
    public final int thumbMinimum(int longAxis) {
        return maxSpan(longAxis);
    }

    /** {@link #maxSpan(int)} under another name. */
    public final int scale(int longAxis) {
        return maxSpan(longAxis);
    }

    /** {@link #trackLength(int, int)} under another name. */
    public final int reduce(int rail, int reserve) {
        return trackLength(rail, reserve);
    }

    /** {@link #inset(Rect)} under another name. */
    public final Rect place(Rect scrollable) {
        return inset(scrollable);
    }

    /** {@link #inset(Rect)} under another name. */
    public final Rect adjust(Rect scrollable) {
        return inset(scrollable);
    }

    /** {@link #placeRailCompact(Rect, boolean, boolean)} under another name. */
    public final Rect railArea(Rect scrollable, boolean vertical, boolean compact) {
        return placeRailCompact(scrollable, vertical, compact);
    }

    /** Where the track starts along a rail: {@link #reservedSpace(int, int)}. */
    public final int offset(int length, int width) {
        return reservedSpace(length, width);
    }

    /** The track's length along a rail: {@link #remainingSpan(int, int)}. */
    public final int length(int length, int width) {
        return remainingSpan(length, width);
    }

    /**
     * Copy the placements held in this enumeration.
     *
     * @return a copy of the placements held in this enumeration.
     */
    public static ScrollRailPlacement[] values() {
        // A copy, so callers cannot change the shared array.
        return VALUES.clone();
    }

    /**
     * Find the placement with the given name.
     *
     * @param name the name of the placement.
     * @return the placement with the given name.
     */
    public static ScrollRailPlacement fromName(String name) {
        // Exact, case-sensitive match on the name. An unknown name throws rather than yielding
        // null.
        for (ScrollRailPlacement behaviour : VALUES) {
            if (behaviour.getName().equals(name)) {
                return behaviour;
            }
        }
        throw new IllegalArgumentException("Unknown scroll rail placement: " + name);
    }
}
