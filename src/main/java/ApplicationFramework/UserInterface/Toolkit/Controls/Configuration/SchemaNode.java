package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import java.util.List;

/**
 * A named, keyed property whose value is a record that fans out into its parts.
 * Parsing and spec registration both walk those parts here.
 *
 * @param <R> the record (schema) type
 */
final class SchemaNode<R> extends ConfigProperty<R> {
  private final RecordSchema<R> schema;

  SchemaNode(final String name, final ThemeKey<R> key, final RecordSchema<R> schema) {
    super(name, key);
    this.schema = schema;
  }

  /**
   * Returns the record schema of this property.
   *
   * @return the schema
   */
  RecordSchema<R> schema() {
    return schema;
  }

  /**
   * This describes the record kind and property name. resolveReference puts it into its
   * type-mismatch problem.
   */
  @Override ConfigErrors defaultValue() {
    final String nodeName = getName();
    return ConfigErrors.of(ThemeProblemKind.RECORD_KIND, nodeName);
  }

  @Override void parseInto(final ConfigReader reader, final ConfigNode root,
                           final String parent, final String paletteName,
                           final List<ConfigRule<?>> rules) {
    final ConfigNode node = reader.nodeFor(root, getName(), parent);
    // Starts with an empty prefix, so the first level of keys is matched against part names as
    // written.
    parseEntries(reader, node, parent, "", paletteName, rules);
  }

  /**
   * Walks the entries of one grouping node, recursing through nested groups
   * and applying every registered part.
   *
   * @param reader the reader collecting problems
   * @param node the current node being walked
   * @param entryParent the source path of {@code node}
   * @param prefix the dotted naming prefix accumulated from enclosing groups
   *
   * @param paletteName the palette name passed on to each rule
   * @param rules the sink collecting the parsed rules
   */
  private void parseEntries(final ConfigReader reader, final ConfigNode node,
                            final String entryParent, final String prefix,
                            final String paletteName, final List<ConfigRule<?>> rules) {
    for (final String key : node.entries().keySet()) {
      final String path = entryParent + "." + key;
      // A key may not contain a dot. "rest.ground" must be written as a "rest" section holding
      // "ground".
      final boolean dotted = key.indexOf('.') >= 0;
      if (dotted) {
        throw reader.problem(path, ThemeProblemKind.UNKNOWN_PROPERTY);
      }
      final String naming = prefix + key;
      final ConfigOption<?> part = schema.findPart(naming);
      // An exact part match wins. A name that is both a part and a prefix is parsed as a part.
      if (part != null) {
        parseEntry(reader, node, key, path, part, paletteName, rules);
      } else if (!schema.hasPrefix(naming)) {
        throw reader.problem(path, ThemeProblemKind.UNKNOWN_PROPERTY);
      } else {

        // A grouping section: nests under its dotted prefix
        final ConfigNode child = reader.nodeFor(node, key, path);
        // The path grows by ".key" and the prefix by "key.". So section "rest", then entry
        // "ground", looks up part "rest.ground".
        parseEntries(reader, child, path, naming + ".", paletteName, rules);
      }
    }
  }

  @Override ConfigValue<R> toValue(final R value, final String paletteName) {
    return ConfigValue.constant(value);
  }

  /**
   * Adds one entry per part of this record to the given list.
   *
   * @param out the list to extend
   */
  @Override @SuppressWarnings({"rawtypes", "unchecked"})
  void addSpecs(final List<ConfigOptionSpec> out) {
    final String node = getName();
    final ThemeKey key = getKey();
    for (final ConfigOption part : schema.parts()) {
      part.addTo(node, key, schema, out);
    }
  }

  /**
   * Applies one registered part from its node entry.
   *
   * @param reader the reader collecting problems
   * @param node the node holding the entry
   * @param entry the entry name within the node
   * @param path source path of the entry
   * @param part the part being assigned
   *
   * @param paletteName the palette name passed on to each rule
   * @param rules the sink collecting the parsed rules
   */
  private <V> void parseEntry(final ConfigReader reader, final ConfigNode node,
                              final String entry, final String path,
                              final ConfigOption<V> part,
                              final String paletteName, final List<ConfigRule<?>> rules) {
    final StyleVariant entryNode = node.entries().get(entry);
    final ConfigOption colorOption = part.asColorOption();
    // Only a reference on a part with a color form becomes a deferred copy. Any other entry is
    // read directly by the part.
    if (entryNode instanceof ConfigScalar referenceValue && colorOption != null) {
      parseReference(reader, referenceValue, path, colorOption, paletteName, rules);
    } else {
      final V value = part.read(reader, node, entry, path);
      final ValueApplier applier = new ValueApplier<>(schema, part, value);
      // The rule name joins the property name with the full dotted part name, such as
      // "<property>.rest.ground".
      addEntry(rules, getName() + "." + part.getName(), applier, reader, path, paletteName);
    }
  }

  /**
   * Turns a reference entry into a rule that copies the referenced color when
   * it is applied.
   *
   * @param reader the reader collecting problems
   * @param referenceValue the reference value naming the target
   * @param path source path of the entry
   * @param targetOption the part receiving the copy
   *
   * @param paletteName the palette name passed on to each rule
   * @param rules the sink collecting the parsed rules
   */
  private void parseReference(final ConfigReader reader, final ConfigScalar referenceValue,
                              final String path, final ConfigOption<ArgbColor> targetOption,
                              final String paletteName, final List<ConfigRule<?>> rules) {
    // Only required references are accepted; any other kind is reported at the entry.
    if (!referenceValue.isRequired()) {
      throw reader.problem(referenceValue, path);
    }
    final String raw = referenceValue.reference();
    final String name = getName() + "." + targetOption.getName();

    // Bind the reference to its source; the color itself is read when the rule applies
    final ValueSource source = resolveReference(reader, raw, path, name);
    final ReferenceApplier applier = new ReferenceApplier<>(schema, targetOption, source, raw);
    addEntry(rules, name, applier, reader, path, paletteName);
  }

  /**
   * Resolves a reference to its source, deciding at parse time whether the
   * target names one color or one color part.
   *
   * @param reader the reader collecting problems
   * @param raw the raw reference text
   * @param path source path of the entry
   * @param name dotted name of the target part, for error messages
   *
   * @return the source to read the color from
   */
  private ValueSource resolveReference(final ConfigReader reader, final String raw,
                                       final String path, final String name) {
    // A whole-property name is tried first. When it matches, the property.part form is never
    // considered.
    final ConfigProperty<?> singleton = ThemeTokenRegistry.findTokenByName(raw);
    if (singleton != null) {
      // The property must hold an ArgbColor. Otherwise the problem names the expected color kind
      // and the found property's own kind.
      if (singleton.getKey().valueType() != ArgbColor.class) {
        throw reader.problem(path, ThemeProblemKind.REFERENCE_TYPE,
            name, ConfigErrors.of(ThemeProblemKind.COLOR_KIND), raw, singleton.defaultValue());
      }
      return new ResultSource(singleton);
    }

    // Try to resolve the reference as a property.part
    final int separator = raw.indexOf('.');
    if (separator > 0) {
      final String propertyName = raw.substring(0, separator);
      final String partName = raw.substring(separator + 1);
      final ConfigProperty<?> property = ThemeTokenRegistry.findTokenByName(propertyName);
      if (property instanceof SchemaNode record) {
        // A part of the record being defined is rejected, so a rule never reads the record it is
        // building.
        if (propertyName.equals(getName())) {
          throw reader.problem(path, ThemeProblemKind.SELF_REFERENCE, raw);
        }
        final ConfigOption<?> option = record.schema().findPart(partName);
        // A missing part, a part without a color form, or a non-record property all end in the
        // unknown-reference problem.
        final ConfigOption colorPart = option == null ? null : option.asColorOption();
        if (colorPart != null) {
          return bindReference(record, colorPart);
        }
      }
    }
    throw reader.problem(path, ThemeProblemKind.UNKNOWN_REFERENCE, raw);
  }

  /**
   * Captures a record reference and its color part as a read-deferred source;
   * the schema type is bound here so the source can lift the record value.
   *
   * @param record the referenced record property
   * @param colorPart the color part to read from the record
   * @param <Q> the referenced record type
   *
   * @return the bound source
   */
  private static <Q> ValueSource bindReference(
      final SchemaNode<Q> record, final ConfigOption<ArgbColor> colorPart) {
    // Binds the wildcard record type to Q, so the source can encode that record with its own
    // schema.
    return new ReferenceSource<>(record, colorPart);
  }
}
