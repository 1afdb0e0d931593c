package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;
import java.util.Objects;

/**
 * Text looked up by a key written {@code alias.KEY}, shown as the fallback text where the
 * catalogue is absent or lacks the key. A text handed to a placed form is bound to the
 * catalogues of the form that wrote it, and then resolves against those wherever it is read.
 */
public final class KeyedText implements TextValue {

    private final String key;
    private final String fallback;
    private Map<String, TextCatalogue> bound;

    public KeyedText(String key, String fallback) {
        this.key = Objects.requireNonNull(key, "key");
        this.fallback = Objects.requireNonNull(fallback, "fallback");
    }

    public String key() {
        return key;
    }

    /** The alias of the catalogue the key names: the part before the first dot. */
    public String alias() {
        int dot = key.indexOf('.');
        return dot > 0 ? key.substring(0, dot) : "";
    }

    @Override
    public void bindCatalogue(Map<String, TextCatalogue> catalogues) {
        bound = Objects.requireNonNull(catalogues, "catalogues");
    }

    @Override
    public String resolve(Map<String, TextCatalogue> catalogues) {
        Map<String, TextCatalogue> use = bound == null ? catalogues : bound;
        int dot = key.indexOf('.');
        TextCatalogue catalogue = dot > 0 ? use.get(key.substring(0, dot)) : null;
        String found = catalogue == null ? null : catalogue.textFor(key.substring(dot + 1));
        return found == null ? fallback : found;
    }

    @Override
    public String fallbackText() {
        return fallback;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyedText text && key.equals(text.key) && fallback.equals(text.fallback);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback);
    }

    @Override
    public String toString() {
        return "KeyedText[key=" + key + ", fallback=" + fallback + "]";
    }
}
