/*
 * Walks the popups at a point, then scrolls by slot the scrollable of the surface under the point,
 * or failing that, of the control there.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class HitTask extends Mutation {
    private final int x;
    private final int y;
    private final int slot;
    final GestureState gesture;

    HitTask(GestureState gesture, int x, int y, int slot) {
        this.gesture = gesture;
        this.x = x;
        this.y = y;
        this.slot = slot;
    }

    @Override public Outcome effectKind() {
        // walkPopupsAt is evaluated before resolve, so the hit test sees the popups as the walk
        // left them.
        return gesture.owner.walkPopupsAt(x, y).and(resolve());
    }

    private Outcome resolve() {
        BaseControl hit = gesture.findSurfaceAt(x, y);
        if (hit != null && !Host.isSurface(hit)) return Outcome.NONE;
        BaseControl target = gesture.owner.controlAt(x, y);
        ScrollableSource scrollable = Host.scrollableOf(hit);
        // The control at the point is used only when there is no surface or it has no scrollable.
        if (scrollable == null) scrollable = Host.scrollableOf(target);
        // When neither has a scrollable, nothing scrolls and NONE is returned.
        return scrollable == null ? Outcome.NONE : scrollable.scrollBy(slot);
    }
}
