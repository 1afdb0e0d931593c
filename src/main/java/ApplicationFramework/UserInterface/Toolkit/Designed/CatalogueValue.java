package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/** A text written as {@code text <alias>.<KEY>}: the key's text in the named catalogue. */
public final class CatalogueValue extends Action {

    private final String alias;
    private final String key;

    CatalogueValue(String alias, String key) {
        super(alias + "." + key);
        this.alias = alias;
        this.key = key;
    }

    public String alias() {
        return alias;
    }

    public String key() {
        return key;
    }

    /** The key's text; a catalogue the form does not have, or a key it lacks, is refused. */
    @Override
    public String format(Map<String, TextCatalogue> catalogues) {
        TextCatalogue catalogue = catalogues.get(alias);
        if (catalogue == null) {
            throw new IllegalArgumentException("no text catalogue " + alias);
        }
        String found = catalogue.textFor(key);
        if (found == null) {
            throw new IllegalArgumentException("text catalogue " + alias + " has no text " + key);
        }
        return found;
    }
}
