package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/**
 * A text property's value: literal text, or a {@link CatalogueValue} that names a key of one of
 * the form's text catalogues.
 */
public sealed class Action permits CatalogueValue {

    private final String text;

    Action(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    public static Action literal(String text) {
        return new Action(text);
    }

    public static Action of(String text) {
        return literal(text);
    }

    /** The text under {@code key} in the catalogue with the given alias. */
    public static Action reference(String alias, String key) {
        return new CatalogueValue(alias, key);
    }

    /** The literal text; for a catalogue reference, {@code alias.KEY}. */
    public String text() {
        return text;
    }

    /** The text shown with the given catalogues by alias. */
    public String format(Map<String, TextCatalogue> catalogues) {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((Action) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
