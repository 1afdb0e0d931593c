/*
 * Resolves a positional request at a point after walking the popups there. An extended request
 * with no live popup and an ItemLookup root looks up extra on the root. Otherwise the span source
 * of the surface or of the control at the point resolves level there. Without a span source, a
 * choice lookup resolves index. A ScrollViewport span source becomes the target, and it is dropped
 * when the walk is incomplete.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class PositionalTask extends Mutation {
    private final int x;
    private final int y;
    private final int level;
    private final int index;
    private final boolean extended;
    private final int extra;
    private BaseControl lastTarget;

    final GestureState gesture;

    PositionalTask(GestureState gesture, int x, int y, int level, int index, boolean extended, int extra) {
        this.gesture = gesture;
        this.x = x;
        this.y = y;
        this.level = level;
        this.index = index;
        this.extended = extended;
        this.extra = extra;
    }

    @Override public Outcome effectKind() {
        Outcome walked = gesture.owner.walkPopupsAt(x, y);
        Outcome resolved = resolve();
        // The resolved outcome is still returned, but the deferred target is cleared.
        if (!walked.isComplete()) lastTarget = null;
        return walked.and(resolved);
    }

    @Override BaseControl targetControl() { return lastTarget; }

    @Override boolean isDeferred() { return lastTarget != null; }

    private Outcome resolve() {
        // Extended input with no popup open goes straight to the root lookup.
        if (extended && gesture.owner.topmostLivePopup() == null
                && gesture.owner.root instanceof ItemLookup lookup) {
            // The root is used only when it is a surface and extra is nonzero; extra 0 gives NONE
            // without falling through to the hit test.
            return Host.isSurface(gesture.owner.root) && extra != 0
                    ? lookup.lookup(extra) : Outcome.NONE;
        }
        BaseControl hit = gesture.findSurfaceAt(x, y);
        if (hit != null && !Host.isSurface(hit)) return Outcome.NONE;
        BaseControl target = gesture.owner.controlAt(x, y);
        SpanSource spans = Host.spanSourceOf(hit);
        if (spans == null) spans = Host.spanSourceOf(target);
        if (spans instanceof ScrollViewport viewport) lastTarget = viewport;
        // A span source ends the search even when level is 0, so the choice lookup is not tried
        // then.
        if (spans != null) return level == 0 ? Outcome.NONE : spans.resolve(level, x, y);
        ChoiceLookup choices = Host.choiceLookupOf(hit);
        if (choices == null) choices = Host.choiceLookupOf(target);
        // An index of 0 returns NONE, as does having no choice lookup.
        return choices == null || index == 0 ? Outcome.NONE : choices.lookup(index);
    }
}
