package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema for a themed record type: how the record fans out into addressable,
 * dotted parts and back.
 *
 * @param <R> the record type this schema lifts
 */
abstract class RecordSchema<R> {
  /**
   * Insertion order is kept, so parts() and the spec list follow registration order.
   */
  private final Map<String, ConfigOption<?>> parts = new LinkedHashMap<>();
  /**
   * Holds every proper dotted prefix of any part name, which lets parsing tell a grouping section
   * from an unknown key.
   */
  private final Set<String> prefixes = new HashSet<>();

  /**
   * Decomposes an R into the flat row state the schema operates on.
   *
   * @param value the record value
   * @return a fresh row state holding this value
   */
  abstract RecordState encode(R value);

  /**
   * Reassembles an R from the flat row state the schema produced.
   *
   * @param state an existing row state
   * @return the record value
   */
  abstract R decode(RecordState state);

  /**
   * Registers a color part under a section.
   *
   * @param name the dotted part name within the section
   * @param bit the slot in the row state
   */
  final void addColorPart(final String name, final int bit) {
    addPart(ConfigOption.createColor(name, bit));
  }

  /**
   * Registers a range under a dotted name: its start, end and axis parts.
   *
   * @param name the dotted part name within the section
   * @param slot the range slot in the row state
   */
  final void addRangePart(final String name, final int slot) {
    // All three parts share one slot. For example, "border" yields "border.start", "border.end"
    // and "border.axis", and records the prefix "border".
    addPart(ConfigOption.createFirstColor(name + ".start", slot));
    addPart(ConfigOption.createSecondColor(name + ".end", slot));
    addPart(ConfigOption.createBorderStyle(name + ".axis", slot));
  }

  /**
   * Registers a bounded integer part under a section.
   *
   * @param name the dotted part name within the section
   * @param bit the slot in the row state
   * @param minimum the inclusive lower bound
   * @param maximum the inclusive upper bound
   */
  final void addBoundedPart(final String name, final int bit,
                            final int minimum, final int maximum) {
    addPart(ConfigOption.createInteger(name, bit, minimum, maximum));
  }

  /**
   * Registers a float part under a section.
   *
   * @param name the dotted part name within the section
   * @param bit the slot in the row state
   */
  final void addFloatPart(final String name, final int bit) {
    addPart(ConfigOption.createFloat(name, bit));
  }

  /**
   * Registers a boolean part under a section.
   *
   * @param name the dotted part name within the section
   * @param bit the slot in the row state
   */
  final void addBooleanPart(final String name, final int bit) {
    addPart(ConfigOption.createBoolean(name, bit));
  }

  /**
   * Registers an underline-style part under a section.
   *
   * @param name the dotted part name within the section
   * @param bit the slot in the row state
   */
  final void addUnderlineStylePart(final String name, final int bit) {
    addPart(ConfigOption.createBorderStyleOption(name, bit));
  }

  /**
   * Registers a part, adding every dotted prefix of its name.
   *
   * @param part the part to register
   */
  final void addPart(final ConfigOption<?> part) {
    final String name = part.getName();
    // A repeated name fails registration. The shown schemas register in their constructors, so
    // this surfaces when the schema instance is built.
    if (parts.put(name, part) != null) {
      throw new IllegalStateException("two record parts are named " + name);
    }

    // Record each prefix that a grouping section could nest under
    String prefix;
    // Walks back from the last dot: "a.b.c" adds "a.b", then "a". A name without a dot adds
    // nothing, and separator > 0 keeps an empty prefix out.
    for (int separator = name.lastIndexOf('.'); separator > 0;
         separator = prefix.lastIndexOf('.')) {
      prefix = name.substring(0, separator);
      prefixes.add(prefix);
    }
  }

  /**
   * Finds a part by dotted name.
   *
   * @param name the dotted part name
   * @return the part, or {@code null} when none has that name
   */
  ConfigOption<?> findPart(final String name) {
    return parts.get(name);
  }

  /**
   * Reports whether some part name extends past this prefix with another segment,
   * meaning the prefix names a grouping section.
   *
   * @param prefix the candidate prefix
   * @return {@code true} when {@code prefix.}&hellip; names at least one part
   */
  boolean hasPrefix(final String prefix) {
    return prefixes.contains(prefix);
  }

  /**
   * Returns the registered parts.
   *
   * @return the parts in registration order
   */
  List<ConfigOption<?>> parts() {
    // Returns an unmodifiable copy, so callers cannot change the registered set.
    return List.copyOf(parts.values());
  }
}
