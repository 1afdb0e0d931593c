/*
 * Animates a checked state as a value from 0 to 1 through one FloatTransition that starts at 0.
 * update moves the transition to the given time and retargets it: checking goes to 1 over 110 ms
 * with ON_COLOR easing, and unchecking goes to 0 over 100 ms with OFF_COLOR, so each direction has
 * its own speed and curve. setTarget jumps without animating, and getCurrent reads the value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

public final class ToggleFeedback {
    public static final long ON_DURATION_MS = 110L;
    public static final long OFF_DURATION_MS = 100L;
    public static final EasingCurve ON_COLOR = EasingCurve.TRANSPARENT;
    public static final EasingCurve OFF_COLOR = new EasingCurve(0f, 0f, 0.58f, 1f);

    private final FloatTransition transition = new FloatTransition(0f, 110L, ON_COLOR);

    public boolean update(boolean checked, long nowNanos) {
        // The transition is brought to nowNanos before the retarget.
        transition.advance(nowNanos);
        float target = checked ? 1f : 0f;
        long duration = checked ? 110L : 100L;
        EasingCurve color = checked ? ON_COLOR : OFF_COLOR;
        transition.retargetWithEasing(target, duration, color, nowNanos);
        return transition.isAnimating();
    }

    public void setTarget(boolean checked) {
        // Jumps to 1 when checked and to 0 otherwise, with no animation.
        transition.reset(checked ? 1f : 0f);
    }

    public void advance(long nowNanos) {
        transition.advance(nowNanos);
    }

    public boolean isAnimating() {
        return transition.isAnimating();
    }

    public void finish() {
        transition.finish();
    }

    public float getCurrent() {
        return transition.getCurrent();
    }

    /** The sliders' names for {@link #update}: retargets with a duration. */
    public boolean transitionTo(boolean checked, long nowNanos) {
        return update(checked, nowNanos);
    }

    public boolean animateTo(boolean checked, long nowNanos) {
        return update(checked, nowNanos);
    }

    /** The sliders' names for {@link #setTarget}: jumps to the target. */
    public void setImmediate(boolean checked) {
        setTarget(checked);
    }

    public void snapTo(boolean checked) {
        setTarget(checked);
    }

    /** The sliders' names for {@link #getCurrent}. */
    public float value() {
        return getCurrent();
    }

    public float progress() {
        return getCurrent();
    }
}
