package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Read-deferred color value: the source of a property-reference copy. Reading
 * resolves the referenced property's current value and, for a part reference,
 * extracts the copied part.
 */
abstract class ValueSource {
  /**
   * Called at apply time with the resolver, so the color reflects the referenced property's value
   * then.
   */
  abstract ArgbColor read(RuleResolver resolver);
}
