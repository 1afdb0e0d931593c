/*
 * Holds the pointer and animation logic shared by scroll bars, while subclasses supply the
 * position, the extent and how to move. setGeometry places the rail, thumb and placement that
 * every hit test reads. pressAt then does one of three things: it activates a step region, starts
 * a thumb drag by recording scrollOffset, or pages toward the pointer. While scrollOffset is
 * non-negative, pageScroll maps pointer travel to a new position, and releaseRegion ends the drag
 * or region press. Hover updates set pointerInside, which, together with an active press, makes
 * animate fade the bar in.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ViewportMath;

import java.util.Objects;

public abstract class ScrollBarBase {

    public static final Orientation HORIZONTAL = new HorizontalScrollOrientation();
    public static final Orientation VERTICAL = new VerticalScrollOrientation();
    /** The text field's two rails: the primary one scrolls along y, the secondary one along x. */
    public static final Orientation FORWARD = VERTICAL;
    public static final Orientation BACKWARD = HORIZONTAL;
    /**
     * Zero-sized placeholder so rail and thumb are never null before setGeometry is first called.
     */
    private static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    final Orientation orientation;

    Rect rail = EMPTY_RECT;
    Rect thumb = EMPTY_RECT;

    boolean thumbHovered;
    /**
     * -1 means no thumb drag; otherwise it is the pointer's distance from the thumb's start at
     * press time, which pageScroll keeps under the pointer.
     */
    int scrollOffset = -1;
    ScrollRailStep hoverRegion;
    ScrollRailStep pressedRegion;

    ScrollRailPlacement railPlacement = ScrollRailPlacement.BESIDE_CONTENT;
    /**
     * Set by the hover updates; animate fades the bar in while it is true.
     */
    boolean pointerInside;
    final FadeState motion = new FadeState();

    protected ScrollBarBase(Orientation orientation) { this.orientation = Objects.requireNonNull(orientation, "orientation"); }

    protected abstract long getPosition();
    protected abstract long getExtent();
    protected abstract Outcome moveToPixel(int position);
    protected abstract Outcome moveTo(long position);
    /**
     * pressAt passes the pointer coordinate on the main axis, then the thumb's start and its end
     * widened to long.
     */
    protected abstract Outcome stepTowards(int dir, int thumbStart, long thumbEnd);

    protected abstract boolean isActive();
    protected boolean canHover() { return true; }
    protected Outcome getIdleResult() { return Outcome.NONE; }

    /**
     * Negative offsets clamp to 0, so calling this always puts the bar into drag mode
     * (hasThumbOffset becomes true).
     */
    protected final void setOffset(int offset) { scrollOffset = Math.max(0, offset); }

    public final void setGeometry(Rect rail, Rect thumb, ScrollRailPlacement railPlacement) {
        this.rail = Objects.requireNonNull(rail, "rail");
        this.thumb = Objects.requireNonNull(thumb, "thumb");
        this.railPlacement = Objects.requireNonNull(railPlacement, "railPlacement");
    }

    public final Rect getRail() { return rail; }
    public final Rect getThumb() { return thumb; }
    public final ScrollRailPlacement getRailPlacement() { return railPlacement; }
    public final boolean isThumbHovered() { return thumbHovered; }
    public final ScrollRailStep getHoverRegion() { return hoverRegion; }
    public final ScrollRailStep getPressedRegion() { return pressedRegion; }
    public final FadeState getMotion() { return motion; }

    /**
     * Clears only the pointer flag and the fade; drag offset, hover and pressed region survive,
     * unlike reset.
     */
    public final void resetDrag(){
        pointerInside = false;
        motion.reset();
    }

    public final void reset(){
        thumbHovered = false;
        scrollOffset = -1;
        hoverRegion = null;
        pressedRegion = null;
        resetDrag();
    }

    /**
     * Presses use the compact rail placement, while hover uses placeRail in isOnRail. A vertical
     * bar is passed inverted, and a bar counts as active while it is still fading out.
     */
    public final boolean isOnTrack(int x, int y) {
        var inverted = !orientation.isHorizontal();
        var active = isActive() || motion.isShown();
        return railPlacement.placeRailCompact(rail, inverted, active).contains(x, y);
    }

    public final boolean hasThumbOffset(){ return scrollOffset >= 0; }
    public final boolean isEngaged(){ return hasThumbOffset() || pressedRegion != null; }

    public final Outcome pressAt(int x, int y) {
        // An empty extent has nothing to scroll, so no press is taken.
        if (!isOnTrack(x, y) || getExtent() == 0) return Outcome.NONE;

        var step = regionAt(x, y);
        // Step regions are tested before the thumb, so a region overlapping the thumb wins.
        if (step != null) return activateRegion(step);

        int pointer = (orientation.isHorizontal() ? x : y), thumbStart = orientation.mainStart(this.thumb);
        if (thumb.contains(x, y)) {
            // A thumb that fills the whole track cannot move, so no drag starts.
            if (getMaxOffset() <= 0) return Outcome.NONE;
            // Example: with the pointer at y=130 and the thumb starting at 100, scrollOffset
            // becomes 30.
            scrollOffset = pointer - thumbStart;
            return Outcome.CHANGED.merge(getIdleResult());
        }

        if (!getThumbArea().contains(x, y)) return Outcome.NONE;

        // Widened to long so start plus size cannot overflow int.
        var thumbEndU = (long) thumbStart + orientation.mainSize(this.thumb);
        return stepTowards(pointer, thumbStart, thumbEndU);
    }

    protected Outcome activateRegion(ScrollRailStep step) {
        pressedRegion = step;
        // The step's direction is passed to moveToPixel, and CHANGED is merged in so the new
        // pressed region is redrawn even if the move itself reports nothing.
        return Outcome.CHANGED.merge(moveToPixel(step.direction()));
    }

    protected final Outcome stepPage(int pointer, int thumbStart, long thumbEnd, int delta) {
        long s = getPosition();
        // A pointer before the thumb moves back by delta, one inside it stays put, and one after
        // it moves forward with saturation at Long.MAX_VALUE. Example: s=500 and delta=100 give
        // 400, 500 or 600.
        long target = pointer < thumbStart ? s - delta : pointer < thumbEnd ? s : (s > Long.MAX_VALUE - delta ? Long.MAX_VALUE : s + delta);
        return moveTo(target);
    }

    public final Outcome pageScroll(int x, int y) {
        long extent = getExtent();
        int maxTravel = getMaxOffset();
        if (extent == 0 || thumb.isEmpty() || maxTravel <= 0) return Outcome.NONE;

        // Capped below the thumb's size so the grab point stays within the thumb.
        int clampedOffset = Math.min(scrollOffset, orientation.mainSize(thumb) - 1);
        int trackStart = orientation.mainStart(getThumbArea());

        long pointer = (orientation.isHorizontal() ? x : y);
        // Example: trackStart=20, offset=30, pointer=150 and maxTravel=200 give travel 100. The
        // result is clamped to 0..maxTravel, which also keeps toIntExact in range.
        int travel = Math.toIntExact(Math.max(0L, Math.min(maxTravel, pointer - trackStart - clampedOffset)));
        // The travel out of maxTravel is converted into a position within extent by
        // ViewportMath.scaleProportion.
        long newPosition = ViewportMath.scaleProportion(maxTravel, travel, extent);
        return moveTo(newPosition);
    }

    public final Outcome updateHover(int x, int y, boolean enabled) {
        // pointerInside follows the rail even when canHover is false, so the fade still works.
        pointerInside = enabled && isOnRail(x, y);

        var hoverEnabled = enabled && canHover();
        boolean newThumbHovered = hoverEnabled && pointerInside && thumb.contains(x, y);
        var newRegion = hoverEnabled ? regionAt(x, y) : null;

        // Regions are compared by identity; CHANGED is returned only when the thumb hover or the
        // region actually differs.
        if ((newThumbHovered == thumbHovered) && (newRegion == hoverRegion)) return Outcome.NONE;
        thumbHovered = newThumbHovered;
        hoverRegion = newRegion;
        return Outcome.CHANGED;
    }

    /**
     * Unlike updateHover, this ignores any enabled flag and leaves hoverRegion untouched.
     */
    public final Outcome updateThumbHover(int x, int y) {
        pointerInside = isOnRail(x, y);
        boolean hovered = pointerInside && canHover() && thumb.contains(x, y);
        if (hovered == thumbHovered) return Outcome.NONE;
        thumbHovered = hovered;
        return Outcome.CHANGED;
    }

    private boolean isOnRail(int x, int y) {
        var inverted = !orientation.isHorizontal();
        var active = isActive() || motion.isShown();
        return railPlacement.placeRail(rail, inverted, active).contains(x, y);
    }

    /**
     * With enabled false, isOnRail and regionAt are short-circuited, so the coordinates are
     * ignored and all hover state is cleared.
     */
    public final Outcome clearHover(){ return updateHover(0, 0, false); }

    /** Names the text editors use for the rail queries above. */
    public final boolean hitsRail(int x, int y) { return isOnTrack(x, y); }
    public final Outcome railOutcome(int x, int y) { return pressAt(x, y); }
    public final boolean isRailActive() { return hasThumbOffset(); }
    public final Outcome dragRail(int x, int y) { return pageScroll(x, y); }

    /**
     * Ends both a thumb drag and a region press at once; NONE when neither is active.
     */
    public final Outcome releaseRegion() {
        if (!isEngaged()) return Outcome.NONE;
        scrollOffset = -1;
        pressedRegion = null;
        return Outcome.CHANGED;
    }

    public final boolean animate(boolean enabled, long frameTime) {
        // Fades in only with a non-empty rail and either the pointer over it or a press in
        // progress; otherwise the target is faded out.
        boolean fadeIn = enabled && !rail.isEmpty() && (pointerInside || isEngaged());
        return motion.setTarget(fadeIn, frameTime);
    }

    /**
     * When the flag is true, both getters report 1 instead of the fade's current values.
     */
    public final float getProgress(boolean motionEnabled){ return motionEnabled ? 1 : motion.getInValue(); }
    public final float getAnimationTarget(boolean motionEnabled){ return motionEnabled ? 1 : motion.getOutValue(); }

    public final Rect getThumbArea() { return trackArea(this.orientation, this.rail, this.railPlacement); }

    /**
     * The rail's main and cross sizes go to the placement, whose reserved space and remaining span
     * become the area's offset and length along the main axis.
     */
    public static Rect trackArea(Orientation o, Rect rail, ScrollRailPlacement placement) {
        int start = o.mainSize(rail), end = o.crossSize(rail);
        return o.placeAt(rail, placement.reservedSpace(start, end), placement.remainingSpan(start, end));
    }

    /** Alias of {@link #trackArea}. */
    public static Rect thumbArea(Orientation o, Rect rail, ScrollRailPlacement placement) { return trackArea(o, rail, placement); }

    /**
     * Example: a 220-long track and a 20-long thumb give 200; the result is never negative.
     */
    public final int getMaxOffset() {
        Rect track = getThumbArea();
        return Math.max(0, orientation.mainSize(track) - orientation.mainSize(this.thumb));
    }

    public final ScrollRailStep regionAt(int x, int y) {
        if (!rail.contains(x, y)) return null;

        int start = orientation.mainSize(rail), end = orientation.crossSize(rail);
        int span = railPlacement.extraRoom(start, end);
        // Without extra room beyond the track there are no step regions.
        if (span <= 0) return null;

        int thickness = railPlacement.thickness();
        // Steps are tried in declaration order, and the first region of length span containing the
        // point is returned.
        for (ScrollRailStep step : ScrollRailStep.values()) {
            int regionStart = step.position(start, span, thickness);
            if (orientation.placeAt(rail, regionStart, span).contains(x, y)) return step;
        }
        return null;
    }

    /**
     * Saturates a long into int range instead of throwing.
     */
    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.toIntExact(value);
    }
}
