/*
 * Replaces one duration field of an Interpolator with a fixed long value. The TransitionStyle
 * picks the field and builds the new Interpolator.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;

/**
 * Sets a duration field of one whole-value {@link Interpolator}.
 */
final class AnimationAssignment extends ConfigValue<Interpolator> {
  private final TransitionStyle property;
  private final long value;

  AnimationAssignment(final TransitionStyle property, final long value) {
    this.property = property;
    this.value = value;
  }

  /**
   * The resolver is not used. The result depends only on the current interpolator and the stored
   * value.
   */
  @Override Interpolator apply(final Interpolator current, final RuleResolver resolver) {
    return property.withDuration(current, value);
  }
}
