package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.FadeState;
import ApplicationFramework.UserInterface.Toolkit.Controls.Orientation;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarBase;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * Scroll bar base class that pages by a subclass-defined page size.
 */
abstract class VirtualScrollAction extends ScrollBarBase {

    VirtualScrollAction(Orientation orientation) {
        super(orientation);
    }

    // The page size used for stepping.
    abstract int pageSize();

    // Nothing happens while there is nothing to scroll.
    @Override
    protected Outcome activateRegion(ScrollRailStep part) {
        // This is checked before the base class runs, so a non-positive maximum never reaches its
        // region handling.
        if (getMaxOffset() <= 0) return Outcome.NONE;
        return super.activateRegion(part);
    }

    @Override
    protected Outcome stepTowards(int depth, int min, long ref) {
        // Every step goes through stepPage, and pageSize is read again on each call.
        return stepPage(depth, min, ref, pageSize());
    }

    /*
     * The names the rail pair and the table use for the base class's operations.
     */
    void refresh() { reset(); }

    boolean hasPendingWork() { return isEngaged(); }

    boolean hasRailWork() { return hasThumbOffset(); }

    FadeState fadeState() { return getMotion(); }

    Outcome hitTest(int x, int y) { return updateThumbHover(x, y); }

    Outcome railAt(int x, int y) { return pressAt(x, y); }

    Outcome trackAt(int x, int y) { return pageScroll(x, y); }

    Outcome pageAt(int x, int y, boolean enabled) { return updateHover(x, y, enabled); }

    boolean scrollBy(boolean enabled, long frameTime) { return animate(enabled, frameTime); }

    Outcome drag() { return releaseRegion(); }
}
