package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import java.util.Optional;

/**
 * Copies one color from a reference over a color part of the target record,
 * keeping the reference text as its label.
 *
 * @param <R> the target record type
 */
final class ReferenceApplier<R> extends ConfigValue<R> {
  private final RecordSchema<R> schema;
  private final ConfigOption<ArgbColor> part;
  private final ValueSource source;
  private final String name;

  ReferenceApplier(final RecordSchema<R> schema, final ConfigOption<ArgbColor> part,
                   final ValueSource source, final String name) {
    this.schema = schema;
    this.part = part;
    this.source = source;
    this.name = name;
  }

  @Override R apply(final R current, final RuleResolver resolver) {
    // The source is read before current is encoded. The color comes from another property through
    // the resolver.
    final ArgbColor color = source.read(resolver);
    final RecordState state = schema.encode(current);
    part.store(state, color);
    return schema.decode(state);
  }

  /**
   * The label is the raw reference text, such as "panel.rest.ground", not the resolved color.
   */
  @Override Optional<String> description() {
    return Optional.of(name);
  }

  /**
   * Always true, while ValueApplier takes this from its part.
   */
  @Override boolean isColor() {
    return true;
  }
}
