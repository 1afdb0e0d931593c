/*
 * Drives a press-and-hover scale animation through one FloatTransition that starts at REST_SCALE.
 * On each frame, update moves the transition to the given time and retargets it from the pressed
 * and hovered flags; setTarget and reset jump without animating, and scale reads the current
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;

public final class PressFeedback {
    public static final float REST_SCALE = 0.86f;
    public static final float RAISED_SCALE = 1.167f;
    public static final float PRESSED_SCALE = 0.71f;
    public static final float HOVER_SCALE = 1.167f;

    public static final long SHORT_DURATION_MS = 167L;
    public static final long LONG_DURATION_MS = 250L;

    public static final EasingCurve OPAQUE_BLACK = new EasingCurve(0f, 0f, 0f, 1f);

    private final FloatTransition transition = new FloatTransition(REST_SCALE, 167L, OPAQUE_BLACK);

    public boolean update(boolean pressed, boolean hovered, long nowNanos) {
        // The transition is brought to nowNanos before the new target is set, so the retarget
        // starts from the state reached at that time.
        transition.advance(nowNanos);
        float target = targetScale(pressed, hovered);
        // Returning to rest takes 167 ms, and any pressed or hovered state takes 250 ms; for
        // example, hovered alone aims at 1.167 over 250 ms.
        long duration = !pressed && !hovered ? 167L : 250L;
        transition.retarget(target, duration, nowNanos);
        return transition.isAnimating();
    }

    public void setTarget(boolean pressed, boolean hovered) {
        transition.reset(targetScale(pressed, hovered));
    }

    /**
     * Pressed wins over hover: pressed with hover gives 0.71, hover alone 1.167, and neither 0.86.
     */
    private static float targetScale(boolean pressed, boolean hovered) {
        if (pressed) {
            return PRESSED_SCALE;
        }
        return hovered ? HOVER_SCALE : REST_SCALE;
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

    /**
     * Jumps back to REST_SCALE without an animation.
     */
    public void reset() {
        transition.reset(REST_SCALE);
    }

    public float scale() {
        return transition.getCurrent();
    }

    /** The sliders' names for {@link #update}: retargets with a duration. */
    public boolean transitionTo(boolean pressed, boolean hovered, long nowNanos) {
        return update(pressed, hovered, nowNanos);
    }

    public boolean animateTo(boolean pressed, boolean hovered, long nowNanos) {
        return update(pressed, hovered, nowNanos);
    }

    /** The sliders' names for {@link #setTarget}: jumps to the target. */
    public void setImmediate(boolean pressed, boolean hovered) {
        setTarget(pressed, hovered);
    }

    public void snapTo(boolean pressed, boolean hovered) {
        setTarget(pressed, hovered);
    }

    /** The sliders' names for {@link #scale}. */
    public float value() {
        return scale();
    }

    public float progress() {
        return scale();
    }
}
