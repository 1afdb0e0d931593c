/*
 * A TransitionStyle for the reveal duration, which is the second Interpolator constructor
 * argument.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/**
 * The reveal duration field.
 */
final class RevealProperty extends TransitionStyle {
  RevealProperty() {
    super("reveal");
  }

  /**
   * Copies every other field, so changing the reveal leaves the progress duration as it was.
   */
  @Override Interpolator withDuration(final Interpolator value, final long duration) {
    return new Interpolator(
        value.start(), duration, value.middle(), value.end(), value.progressDuration());
  }

  @Override long getDuration(final Interpolator value) {
    return value.revealDuration();
  }
}
