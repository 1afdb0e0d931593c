/*
 * Base for named transition styles: each subclass defines how to read an Interpolator's duration
 * and how to produce a copy with a different one, and the constructor's text is kept as name.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

abstract class TransitionStyle {
    final String name;

    TransitionStyle(String text) {
        this.name = text;
    }

    abstract ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator withDuration(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator interpolator,
        long duration);

    abstract long getDuration(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator interpolator);
}
