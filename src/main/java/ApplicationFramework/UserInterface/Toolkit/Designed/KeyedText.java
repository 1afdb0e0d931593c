package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/**
 * Text looked up by a key written {@code alias.KEY}, shown as the fallback text where the
 * catalogue is absent or lacks the key.
 */
public record KeyedText(String key, String fallback) implements TextValue {

    public KeyedText {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(fallback, "fallback");
    }

    /** The alias of the catalogue the key names: the part before the first dot. */
    public String alias() {
        int dot = key.indexOf('.');
        return dot > 0 ? key.substring(0, dot) : "";
    }

    @Override
    public String resolve(Map<String, TextCatalogue> catalogues) {
        int dot = key.indexOf('.');
        TextCatalogue catalogue = dot > 0 ? catalogues.get(key.substring(0, dot)) : null;
        String found = catalogue == null ? null : catalogue.textFor(key.substring(dot + 1));
        return found == null ? fallback : found;
    }

    @Override
    public String fallbackText() {
        return fallback;
    }
}
