/*
 * Adapts a timed transition to ValueProvider: advanceTo seeks to a time, needsFrame reports
 * whether animation continues, and currentValue finishes the animation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

interface TimedTransitionControl extends ValueProvider {
    Outcome seekTo(long time);

    boolean isAnimating();

    Outcome finishAnimation();

    @Override
    default Outcome advanceTo(long time) {
        return seekTo(time);
    }

    @Override
    default boolean needsFrame() {
        return isAnimating();
    }

    @Override
    default Outcome currentValue() {
        // Reading currentValue is not passive, because it ends any running animation.
        return finishAnimation();
    }
}
