package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

/** Animates a value between 0 and 1; rising takes longer than falling. */
final class ToggleAnimator {

    /**
     * Rising takes 560 ms and falling 260 ms.
     */
    static final long SHOW_MILLIS = 560L;
    static final long HIDE_MILLIS = 260L;

    static final EasingCurve HIGHLIGHT_COLOR = new EasingCurve(0.0f, 0.0f, 0.58f, 1.0f);

    private final FloatTransition transition = new FloatTransition(0.0f, SHOW_MILLIS, HIGHLIGHT_COLOR);

    /** Retargets toward {@code on}; returns whether the transition is still animating. */
    boolean animateTo(boolean on, long now) {
        // Advances to now first, so the retarget starts from the value at the current time.
        transition.advance(now);
        float target = on ? 1.0f : 0.0f;
        // The duration depends only on direction, not on the distance left to the target.
        long duration = on ? SHOW_MILLIS : HIDE_MILLIS;
        transition.retarget(target, duration, now);
        return transition.isAnimating();
    }

    /** Resets the transition to the end value for {@code on}. */
    void snapTo(boolean on) {
        transition.reset(on ? 1.0f : 0.0f);
    }

    void advance(long now) {
        transition.advance(now);
    }

    boolean isAnimating() {
        return transition.isAnimating();
    }

    void finish() {
        transition.finish();
    }

    /** Current value between 0 and 1. */
    float getCurrent() {
        return transition.getCurrent();
    }

}
