/*
 * Describes one designed property: its key, its value kind, its default, and the category, label
 * and description shown to designers. The value kind handles all conversions: the default is
 * coerced at construction, text values are parsed by the kind, and objects are coerced by the kind
 * before formatting. Instances are immutable, and the extra factory and accessor names each
 * delegate to a single body.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/** An immutable typed property exposed by a designed control. */
public final class Property<C, T> {
    private final String name;
    private final ValueType<T> kind;
    private final T defaultValue;
    private final String category;
    private final String label;
    private final String description;
    private final boolean required;

    private Property(String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description, boolean required) {
        // A null name, kind, category, label or description fails at once with that field's name.
        // The default is not null-checked here; it passes through the kind's coerce once the kind
        // itself has been checked.
        this.name = Objects.requireNonNull(name, "name");
        this.kind = Objects.requireNonNull(kind, "kind");
        this.defaultValue = kind.coerce(defaultValue);
        this.category = Objects.requireNonNull(category, "category");
        this.label = Objects.requireNonNull(label, "label");
        this.description = Objects.requireNonNull(description, "description");
        // A required property must use a kind that cannot be parsed from text, so its value can
        // only be bound from Java. A parsable kind marked required is refused, and only after the
        // other fields have been checked.
        if (required && kind.isParsable()) {
            throw new IllegalArgumentException("Required initial bindings must be Java-only values");
        }
        this.required = required;
    }

    public static <C, T> Property<C, T> optional(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return new Property<>(name, kind, defaultValue, category, label, description, false);
    }

    public static <C, T> Property<C, T> required(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return new Property<>(name, kind, defaultValue, category, label, description, true);
    }

    /** Aliases of {@link #optional} under the names the designs use. */
    public static <C, T> Property<C, T> create(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public static <C, T> Property<C, T> define(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public static <C, T> Property<C, T> of(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public static <C, T> Property<C, T> ofValue(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public static <C, T> Property<C, T> createSlot(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public static <C, T> Property<C, T> defineGroup(
            String name, ValueType<T> kind, T defaultValue, String category,
            String label, String description) {
        return optional(name, kind, defaultValue, category, label, description);
    }

    public boolean isRequired() {
        return required;
    }

    public String name() {
        return name;
    }

    public ValueType<T> kind() {
        return kind;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public String category() {
        return category;
    }

    public String label() {
        return label;
    }

    public String description() {
        return description;
    }

    T parse(PropertyValue value) {
        return kind.parse(value);
    }

    T coerce(Object value) {
        return kind.coerce(value);
    }

    /**
     * The value is coerced first, so an untyped value is checked against the kind before
     * catalogue-aware formatting.
     */
    String formatWith(Object value, Map<String, TextCatalogue> textCatalogues) {
        T typed = coerce(value);
        return kind.formatWith(typed, textCatalogues);
    }

    String formatValue(Object value) {
        T typed = coerce(value);
        return kind.formatDefault(typed);
    }

    /**
     * Parses with the kind and then formats the typed value, so text that fails to parse throws
     * instead of being formatted.
     */
    String format(PropertyValue value) {
        T typed = parse(value);
        return kind.format(typed);
    }

    /**
     * Compares the parsed value with the default using equals, so malformed text throws instead of
     * returning false. For a track property with default 1, the text 1 parses to Long 1 and counts
     * as the default.
     */
    boolean isDefault(PropertyValue value) {
        T typed = parse(value);
        return defaultValue.equals(typed);
    }

    // Other names the callers use for the members above; each delegates to one body.

    public String key() {
        return name;
    }

    public ValueType<T> type() {
        return kind;
    }

    public ValueType<T> spec() {
        return kind;
    }

    T cast(Object value) {
        return coerce(value);
    }

    T convert(Object value) {
        return coerce(value);
    }

    T read(PropertyValue value) {
        return parse(value);
    }

    T valueOf(PropertyValue value) {
        return parse(value);
    }

    String resolve(Object value, Map<String, TextCatalogue> textCatalogues) {
        return formatWith(value, textCatalogues);
    }

    String format(Object value, Map<String, TextCatalogue> textCatalogues) {
        return formatWith(value, textCatalogues);
    }

    /**
     * Gives the same answer as isDefault for the same value.
     */
    boolean accepts(PropertyValue value) {
        return isDefault(value);
    }

    /** The command-slot key a value of a command property names, or null for other kinds. */
    String commandKey(Object value) {
        // The kind is compared by identity with ValueType.COMMAND, and only in that case is the
        // coerced value cast to String.
        return kind == ValueType.COMMAND ? (String) coerce(value) : null;
    }
}
