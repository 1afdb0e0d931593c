package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object node of a configuration document: named values in the order they were written.
 */
final class ConfigNode implements StyleVariant {

    private final Map<String, StyleVariant> entries;

    ConfigNode(Map<String, StyleVariant> entries) {
        // A LinkedHashMap copy keeps the written order; the view cannot be changed.
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** The named values, in written order. */
    Map<String, StyleVariant> entries() {
        return entries;
    }
}
