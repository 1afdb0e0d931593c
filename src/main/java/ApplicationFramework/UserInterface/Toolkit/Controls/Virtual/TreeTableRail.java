package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Orientation;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

import java.util.Objects;

/**
 * A scroll rail of a tree table, in the words the table uses. The rail is always shown while the
 * table takes focused input; otherwise it fades in on hover, press or drag.
 */
abstract class TreeTableRail extends ScrollBarBase {
    final VirtualTreeTable owner;

    TreeTableRail(VirtualTreeTable owner, Orientation orientation) {
        super(orientation);
        this.owner = Objects.requireNonNull(owner, "owner");
    }

    @Override
    protected final boolean isActive() {
        return owner.isFocusedInput();
    }

    /** Thumb-drag target: the position clamped to 0..extent, reached by the subclass. */
    abstract Outcome scrollTo(long position);

    @Override
    protected final Outcome moveTo(long position) {
        return scrollTo(Math.max(0L, Math.min(position, getExtent())));
    }

    /** A step region moves by its direction, one row or column per unit. */
    @Override
    protected final Outcome moveToPixel(int direction) {
        long position = getPosition();
        return moveTo(direction < 0 ? position + direction : Math.min(Long.MAX_VALUE - direction, position) + direction);
    }

    final FadeState fade() {
        return getMotion();
    }

    final void place(Rect track, Rect thumb, ScrollRailPlacement placement) {
        setGeometry(track, thumb, placement);
    }

    final boolean contains(int x, int y) {
        return isOnTrack(x, y);
    }

    final Outcome press(int x, int y) {
        return pressAt(x, y);
    }

    final Outcome drag(int x, int y) {
        return pageScroll(x, y);
    }

    /** Clears the hover state, as when the pointer leaves the table. */
    final Outcome release() {
        return clearHover();
    }

    /** Ends a press or thumb drag. */
    final void cancel() {
        releaseRegion();
    }

    final boolean isPressed() {
        return isEngaged();
    }

    final boolean isDragging() {
        return hasThumbOffset();
    }

    final Outcome hoverAt(int x, int y) {
        return updateThumbHover(x, y);
    }

    /** Moves the fade toward shown or hidden; true when the fade target changed. */
    final boolean updateFeedback(boolean interactive, long now) {
        return animate(interactive, now);
    }

    final boolean isVisible() {
        return !getRail().isEmpty();
    }

    /** The hovered step region, or null. */
    final ScrollRailStep track() {
        return getHoverRegion();
    }

    /** The pressed step region, or null. */
    final ScrollRailStep thumb() {
        return getPressedRegion();
    }

    final float opacity(boolean focusedInput) {
        return getProgress(focusedInput);
    }

    final float thickness(boolean focusedInput) {
        return getAnimationTarget(focusedInput);
    }

    final void clear() {
        reset();
    }
}
