package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Map;

/**
 * A parsed JSON document: the wrapper node holding the value under "value", the position of each
 * value by its path, and the position of the value's first character.
 */
record JsonValue(ConfigNode root, Map<String, SourcePosition> positions, SourcePosition position) {

    JsonValue {
        positions = Map.copyOf(positions);
    }

    /** The parsed value itself. */
    StyleVariant value() {
        return root.entries().get("value");
    }
}
