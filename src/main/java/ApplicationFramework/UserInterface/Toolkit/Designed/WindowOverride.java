package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The window block of a form that extends another: the window kind when it names one, the
 * properties it sets and the key chords it adds.
 */
record WindowOverride(Optional<String> kind, Map<String, PropertyValue> properties,
        List<FormNode> keyChords, PropertyType source) {

    WindowOverride {
        properties = Map.copyOf(properties);
        keyChords = List.copyOf(keyChords);
    }
}
