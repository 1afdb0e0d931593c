/*
 * Reads the interpolator stored in a theme under a key and renders one of its durations, chosen by
 * the TransitionStyle, as a decimal string.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Interpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import java.util.Optional;

/**
 * Renders one animation duration from a resolved interpolator.
 */
final class AnimationLabel extends ValueRenderer {
  private final ThemeKey<Interpolator> themeKey;
  private final TransitionStyle property;

  AnimationLabel(final ThemeKey<Interpolator> themeKey, final TransitionStyle property) {
    this.themeKey = themeKey;
    this.property = property;
  }

  /**
   * The Optional is never empty, because Long.toString always returns text; a duration of 1500
   * renders as "1500".
   */
  @Override Optional<String> render(final Theme theme) {
    final Interpolator value = theme.get(themeKey);
    return Optional.of(Long.toString(property.getDuration(value)));
  }
}
