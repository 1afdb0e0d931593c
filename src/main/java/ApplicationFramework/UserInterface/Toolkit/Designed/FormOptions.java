package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The contract a form declares: the values and events its placing form can use. */
public record FormOptions(List<ContractValue<?>> values, List<ContractEvent> events) {

    /** The contract of a form that declares nothing. */
    public static final FormOptions EMPTY = new FormOptions(List.of(), List.of());

    /** The kind of each contract value by the word that names it. */
    private static final Map<String, ValueType<?>> KINDS = Map.of(
            "text", ValueType.COLOR, "flag", ValueType.BOOLEAN, "integer", ValueType.INTEGER);

    public FormOptions {
        values = List.copyOf(values);
        events = List.copyOf(events);
    }

    /** The kind a contract value word names, or {@code null} for an unknown word. */
    static ValueType<?> valueType(String word) {
        return KINDS.get(word);
    }

    private static String kindWord(ValueType<?> type) {
        for (Map.Entry<String, ValueType<?>> kind : KINDS.entrySet()) {
            if (kind.getValue() == type) {
                return kind.getKey();
            }
        }
        throw new IllegalArgumentException("a contract value is text, flag or integer");
    }

    /** A value with no written default; it starts at its kind's unset value. */
    static <T> ContractValue<T> contractValue(String name, ValueType<T> type, PropertyType location) {
        return new ContractValue<>(name, type, type.unsetValue(), Optional.empty(), location);
    }

    /** A value whose default is parsed by its kind; a default the kind rejects throws. */
    static <T> ContractValue<T> contractValue(String name, ValueType<T> type,
            PropertyValue defaultValue, PropertyType location) {
        return new ContractValue<>(name, type, type.parse(defaultValue), Optional.of(defaultValue),
                location);
    }

    /** The contract value a property names, written {@code value <name>}, or empty. */
    static Optional<String> referenceOf(PropertyValue value) {
        List<String> tokens = value.tokens();
        if (tokens.size() == 2 && tokens.getFirst().equals("value")
                && PropertyNameRules.isSegment(tokens.get(1))) {
            return Optional.of(tokens.get(1));
        }
        return Optional.empty();
    }

    static Optional<String> contractNameOf(PropertyValue value) {
        return referenceOf(value);
    }

    static Optional<String> contractValue(PropertyValue value) {
        return referenceOf(value);
    }

    static Optional<String> fromValue(PropertyValue value) {
        return referenceOf(value);
    }

    /** Whether the node or any control in it names a contract value, which designer 1 cannot read. */
    static boolean usesLegacy(FormNode node) {
        for (PropertyValue value : node.properties().values()) {
            if (referenceOf(value).isPresent()) {
                return true;
            }
        }
        for (FormNode child : node.children()) {
            if (usesLegacy(child)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the form can be written with the designer 1 header: it declares no contract. */
    boolean isLegacyHeader() {
        return values.isEmpty() && events.isEmpty();
    }

    public Optional<ContractValue<?>> valueNamed(String name) {
        return values.stream().filter(value -> value.name().equals(name)).findFirst();
    }

    public Optional<ContractEvent> eventNamed(String name) {
        return events.stream().filter(event -> event.name().equals(name)).findFirst();
    }

    /** Writes one line per declared value and event, values first, in declaration order. */
    void writeOptions(StringBuilder out) {
        for (ContractValue<?> value : values) {
            out.append("value ").append(value.name()).append(' ').append(kindWord(value.type()));
            value.written().ifPresent(written -> out.append(" = ").append(written.asText()));
            out.append('\n');
        }
        for (ContractEvent event : events) {
            out.append("event ").append(event.name()).append('\n');
        }
    }
}
