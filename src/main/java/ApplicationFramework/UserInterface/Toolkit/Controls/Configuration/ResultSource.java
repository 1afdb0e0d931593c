package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Color read off a deferred singleton reference once its color is resolved.
 */
final class ResultSource extends ValueSource {
  private final ConfigProperty<?> source;

  ResultSource(final ConfigProperty<?> source) {
    this.source = source;
  }

  @Override ArgbColor read(final RuleResolver resolver) {
    // The cast matches the parse-time check: resolveReference builds this only for a property
    // whose value type is ArgbColor.
    return ArgbColor.class.cast(resolver.resolve(source));
  }
}
