package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * Resolved assignment of one typed part over the current record.
 *
 * @param <R> the record type
 * @param <V> the part value type
 */
final class ValueApplier<R, V> extends ConfigValue<R> {
  private final RecordSchema<R> schema;
  private final ConfigOption<V> part;
  private final V value;

  ValueApplier(final RecordSchema<R> schema, final ConfigOption<V> part, final V value) {
    this.schema = schema;
    this.part = part;
    this.value = value;
  }

  /**
   * The encode, store, decode round trip changes only this part's slot. Every other slot is
   * carried over from current.
   */
  @Override R apply(final R current, final RuleResolver resolver) {
    final RecordState state = schema.encode(current);
    part.store(state, value);
    return schema.decode(state);
  }

  @Override int rank() {
    return part.getFlags();
  }

  @Override boolean isColor() {
    return part.isIndirect();
  }
}
