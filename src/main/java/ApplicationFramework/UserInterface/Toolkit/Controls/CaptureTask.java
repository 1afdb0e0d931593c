/*
 * Walks the popups at a point, then asks the span source of the surface under the point (or of the
 * control there) for the cell at slot. A ScrollViewport span source is remembered as the task's
 * target. It is dropped again when the popup walk is incomplete, which also makes isDeferred
 * false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class CaptureTask extends Mutation {
    private final int x;
    private final int y;
    private final int slot;
    private BaseControl lastTarget;

    final GestureState gesture;

    CaptureTask(GestureState gesture, int x, int y, int slot) {
        this.gesture = gesture;
        this.x = x;
        this.y = y;
        this.slot = slot;
    }

    @Override public Outcome effectKind() {
        Outcome walked = gesture.owner.walkPopupsAt(x, y);
        Outcome resolved = resolve();
        // resolve still runs in that case, but its viewport is discarded, so targetControl returns
        // null.
        if (!walked.isComplete()) lastTarget = null;
        return walked.and(resolved);
    }

    @Override BaseControl targetControl() { return lastTarget; }

    @Override boolean isDeferred() { return lastTarget != null; }

    private Outcome resolve() {
        BaseControl hit = gesture.findSurfaceAt(x, y);
        if (hit != null && !Host.isSurface(hit)) return Outcome.NONE;
        BaseControl target = gesture.owner.controlAt(x, y);
        SpanSource spans = Host.spanSourceOf(hit);
        // The surface's span source wins; the control at the point is used only when the surface
        // gives none.
        if (spans == null) spans = Host.spanSourceOf(target);
        if (spans instanceof ScrollViewport viewport) lastTarget = viewport;
        return spans == null ? Outcome.NONE : spans.getCell(slot);
    }
}
