/*
 * Converts a form's document identity between property text and a java.util.UUID. parseId takes
 * exactly one value and reads it with UUID.fromString, and asText writes it back with
 * UUID.toString. The Object overrides only cast and delegate, so generic ValueType callers reach
 * the typed methods.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.UUID;

/** A document identity, always spelt as one canonical UUID. */
final class FormIdSyntax extends ValueType {

    FormIdSyntax() {
        super("form", 12, UUID.class);
    }

    public UUID parseId(PropertyValue value) {
        List<String> values = value.values();
        if (values.size() != 1) {
            throw new IllegalArgumentException("expected one value");
        }
        String text = values.getFirst();
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException invalid) {
            throw new IllegalArgumentException(
                    "expected the document identity of a form, the UUID on its document line");
        }
    }

    public String asText(UUID value) {
        return value.toString();
    }

    @Override
    public String format(Object value) {
        return asText((UUID) value);
    }

    @Override
    public Object parse(PropertyValue value) {
        return parseId(value);
    }
}
