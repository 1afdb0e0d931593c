/*
 * A TransitionStyle for the progress-cycle duration, which is the last Interpolator constructor
 * argument.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/**
 * The progress-cycle duration field.
 */
final class ProgressCycleProperty extends TransitionStyle {
  ProgressCycleProperty() {
    super("progress-cycle");
  }

  /**
   * Keeps start, reveal duration, middle and end, so only the progress duration changes.
   */
  @Override Interpolator withDuration(final Interpolator value, final long duration) {
    return new Interpolator(
        value.start(), value.revealDuration(), value.middle(), value.end(), duration);
  }

  @Override long getDuration(final Interpolator value) {
    return value.progressDuration();
  }
}
