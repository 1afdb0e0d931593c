package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;

/** A JSON array; the element list cannot be changed. */
record JsonArray(List<StyleVariant> elements) implements StyleVariant {

    JsonArray {
        elements = List.copyOf(elements);
    }
}
