/*
 * Reads and replaces the chart-reveal duration, which is held in the third of the Interpolator's
 * five values. withDuration builds a new Interpolator with only that slot changed and the other
 * four passed through in order, and getDuration reads the same slot back.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

final class ChartRevealAnimation extends TransitionStyle {

    ChartRevealAnimation() {
        super("chart-reveal");
    }

    @Override
    Interpolator withDuration(Interpolator animation, long duration) {
        long recessedAlpha = animation.first();
        long restingAlpha = animation.second();
        long ruleAlpha = animation.fourth();
        long gridAlpha = animation.fifth();
        return new Interpolator(recessedAlpha, restingAlpha, duration,
                ruleAlpha, gridAlpha);
    }

    @Override
    long getDuration(Interpolator animation) {
        return animation.third();
    }
}
