package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * One preset an appearance preset shelf offers: the key it is selected by and the label it
 * shows.
 *
 * @param key the preset's name, unique within a shelf
 * @param label the text shown for the preset
 */
public record LabelSource(String key, String label) {

    public LabelSource {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(label, "label");
    }
}
