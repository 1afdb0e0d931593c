package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Part read off a deferred record reference once the record is resolved.
 *
 * @param <Q> the referenced record type
 */
final class ReferenceSource<Q> extends ValueSource {
  private final SchemaNode<Q> node;
  private final ConfigOption<ArgbColor> part;

  ReferenceSource(final SchemaNode<Q> node, final ConfigOption<ArgbColor> part) {
    this.node = node;
    this.part = part;
  }

  @Override ArgbColor read(final RuleResolver resolver) {
    // The referenced record is encoded with its own schema, so the part reads its slot from that
    // record, not the target.
    final Q record = resolver.resolve(node);
    final RecordState state = node.schema().encode(record);
    return part.getColor(state);
  }
}
