package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

import java.util.Objects;

/**
 * The row rail of a virtual list, in the words the list uses. Its position is the list's first
 * visible item; the rail sits at the trailing edge and fades in on hover, press or drag.
 */
final class ViewportHost extends ScrollBarBase {

    final VirtualList list;

    ViewportHost(VirtualList list) {
        super(ScrollBarBase.VERTICAL);
        this.list = Objects.requireNonNull(list, "list");
    }

    @Override
    protected long getPosition() {
        return list.firstIndex;
    }

    @Override
    protected long getExtent() {
        return list.lastVisibleIndex(list.itemCount());
    }

    /** Scrolls to the position by the difference from the first item, saturating at int range. */
    @Override
    protected Outcome moveTo(long position) {
        long delta = Math.max(0L, Math.min(position, getExtent())) - list.firstIndex;
        return list.scrollBy((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, delta)));
    }

    /** A step button moves by its direction, one item per unit. */
    @Override
    protected Outcome moveToPixel(int direction) {
        return list.scrollBy(direction);
    }

    /** A track press pages by the rows that fit the view. */
    @Override
    protected Outcome stepTowards(int pointer, int thumbStart, long thumbEnd) {
        return stepPage(pointer, thumbStart, thumbEnd, list.visibleWindowCount());
    }

    @Override
    protected boolean isActive() {
        return list.isInteractive();
    }

    /** Takes this frame's rail geometry; the thumb is the one the list computes for it. */
    void layout(Rect content, Rect rail, ScrollRailPlacement placement) {
        Objects.requireNonNull(content, "content");
        setGeometry(rail, list.thumbRect(), placement);
    }

    boolean contains(int x, int y) {
        return isOnTrack(x, y);
    }

    Outcome onPointer(int x, int y) {
        return updateHover(x, y, true);
    }

    /** The list's press hook: a press on a step region, the thumb or the track. */
    Outcome onPointerMoved(int x, int y) {
        return pressAt(x, y);
    }

    /** The pointer moved over the list, or was released; hover holds only while it is in the body. */
    Outcome onPointerPressed(int x, int y, boolean inBody) {
        return updateHover(x, y, inBody);
    }

    /** A thumb drag maps the pointer back to a first item. */
    Outcome onPointerDragged(int x, int y) {
        return pageScroll(x, y);
    }

    Outcome onRelease() {
        return releaseRegion();
    }

    /** The pointer left the list: hover is cleared. */
    Outcome onIdle() {
        return clearHover();
    }

    /** Whether a press or thumb drag holds the rail. */
    boolean isRailHeld() {
        return isEngaged();
    }

    /** Whether the pointer is dragging the thumb. */
    boolean isNavigating() {
        return hasThumbOffset();
    }

    /** The step region under the pointer, or null. */
    ScrollRailStep startStep() {
        return getHoverRegion();
    }

    /** The step region held by a press, or null. */
    ScrollRailStep endStep() {
        return getPressedRegion();
    }

    /** The rail sits at the trailing edge, so it never insets the leading side. */
    float leadingShift(boolean shown) {
        return 0f;
    }

    /** The width the shown rail takes from the rows at the trailing edge. */
    float trailingShift(boolean shown) {
        return shown ? getRail().width() : 0f;
    }

    FadeState fade() {
        return getMotion();
    }

    /** Moves the fade toward shown or hidden; true when the fade target changed. */
    boolean updateReveal(boolean interactive, long now) {
        return animate(interactive, now);
    }
}
