/*
 * Reads and replaces the hover-fade duration, which is held in the first of the Interpolator's
 * five values. withDuration builds a new Interpolator with only that slot changed and copies the
 * other four values in order, and getDuration reads the same slot back.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

final class HoverFadeAnimation extends TransitionStyle {

    HoverFadeAnimation() {
        super("hover-fade");
    }

    @Override
    Interpolator withDuration(Interpolator animation, long duration) {
        long restingAlpha = animation.second();
        long pressedAlpha = animation.third();
        long ruleAlpha = animation.fourth();
        long gridAlpha = animation.fifth();
        return new Interpolator(duration, restingAlpha, pressedAlpha,
                ruleAlpha, gridAlpha);
    }

    @Override
    long getDuration(Interpolator animation) {
        return animation.first();
    }
}
