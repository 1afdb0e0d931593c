/*
 * A TransitionStyle named "page-transition" that reads the duration of an Interpolator and
 * produces copies with a different duration.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class PageTransitionStyle extends TransitionStyle {
    PageTransitionStyle() {
        super("page-transition");
    }

    @Override
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator withDuration(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator interpolator,
        long duration) {
        // Builds a new Interpolator that copies the delay, offset, repeat count and repeat delay
        // and puts in the given duration; the passed interpolator is not changed.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator(
            interpolator.delay(),
            interpolator.offset(),
            interpolator.repeatCount(),
            duration,
            interpolator.repeatDelay());
    }

    @Override
    long getDuration(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator interpolator) {
        // Returns the interpolator's duration field directly, with no conversion.
        return interpolator.duration();
    }
}
