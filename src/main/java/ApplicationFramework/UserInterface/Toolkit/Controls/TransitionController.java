/*
 * Drives a pane's eased transition between an inactive and an active state. refresh, setDesired
 * and deactivate all pass through applyTarget, which acts only when the target flips. It then
 * either jumps the EasedTransition to the new end or lets the host window animate it. While the
 * host animates, advance feeds the theme's duration and easing into the easing state, and finish
 * or reset snap it to an end.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

final class TransitionController {
    private final BaseControl pane;
    private final TimedTransitionControl transition;
    private final EasedTransition easingState = new EasedTransition();
    /**
     * The last applied target. applyTarget compares against it, so a repeated request returns
     * NO_CHANGE.
     */
    private boolean active;

    TransitionController(BaseControl pane, TimedTransitionControl transition) {
        this.pane =pane;
        this.transition =transition;
    }

    Outcome refresh() {
        return applyTarget(computeTarget());
    }

    /**
     * desired can only lower the target: setDesired(true) still yields false whenever
     * computeTarget returns false.
     */
    Outcome setDesired(boolean desired) {
        return applyTarget(desired && computeTarget());
    }

    Outcome deactivate() {
        return applyTarget(false);
    }

    float getProgress() {
        return easingState.progress();
    }

    /** The sliders' names for {@link #getProgress}. */
    float progress() {
        return getProgress();
    }

    float value() {
        return getProgress();
    }

    /** The sliders' name for {@link #setDesired}. */
    Outcome setTarget(boolean desired) {
        return setDesired(desired);
    }

    Outcome advance(long timestamp) {
        long duration =pane.getThemeBrush().duration();
        EasingCurve easing =pane.getThemeMetrics().easing();
        // The boolean from advance is ignored. A PAINT invalidation is returned on every tick,
        // even when progress did not move.
        easingState.advance(timestamp, duration, easing);
        return Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    boolean isAnimating() {
        return easingState.isAnimating();
    }

    Outcome finish() {
        // Jumps progress to the end that matches the current target, with no timing involved.
        easingState.reverse(active);
        return Outcome.forInvalidation(InvalidationKind.PAINT);
    }

    void reset() {
        active =false;
        easingState.reverse(false);
    }

    private Outcome applyTarget(boolean active) {
        if (this.active == active) {
            return Outcome.NO_CHANGE;
        }
        this.active =active;
        WindowContent host =findTransitionHost();
        // With no active host window, or with a host whose isScrollBarsShown is false, nothing
        // animates and progress jumps straight to the new target.
        if (host == null || !host.isScrollBarsShown()) {
            easingState.reverse(active);
            return Outcome.forInvalidation(InvalidationKind.PAINT);
        }
        // Advances first, still in the old direction, so the time since the last tick is used up
        // before the direction flips. setReversed then changes the direction without moving
        // progress.
        Outcome outcome =advance(pane.getAnimationTime());
        easingState.setReversed(active);
        if (easingState.isAnimating()) {
            // The transition is handed to the host only when distance remains to cover.
            host.startTransition(transition);
        }
        return outcome;
    }

    /**
     * True when the pane's chain is shown and the pane is visible. Otherwise it is true only for a
     * pane that is focusable and also focusable right now.
     */
    private boolean computeTarget() {
        boolean chainShown =pane.isChainShown();
        boolean visible =pane.effectiveVisibility().isVisible();
        if (chainShown && visible) {
            return true;
        }
        if (!pane.isFocusable()) {
            return false;
        }
        return pane.isFocusableNow();
    }

    private WindowContent findTransitionHost() {
        // An inactive lifecycle counts as having no host, so applyTarget snaps instead of
        // animating.
        if (!pane.getLifecycle().isActive()) {
            return null;
        }
        ControlPeer host =pane.requireHost();
        return host instanceof WindowContent windowHost ? windowHost : null;
    }
}
