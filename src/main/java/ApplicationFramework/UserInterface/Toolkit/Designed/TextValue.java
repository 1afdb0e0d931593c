package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Map;

/** A string property's value: either literal text or a catalogue key with text to fall back on. */
public sealed interface TextValue permits LiteralText, KeyedText {

    /** The text, resolved against the given catalogues. */
    String resolve(Map<String, TextCatalogue> catalogues);

    String fallbackText();

    /**
     * Binds the text to the catalogues of the form that wrote it, so that it resolves against
     * them wherever it is read. A literal names no catalogue, so binding leaves it as it is.
     */
    default void bindCatalogue(Map<String, TextCatalogue> catalogues) {
    }

    /**
     * The interface is sealed, so LiteralText and KeyedText are the only kinds, and a switch can
     * cover both without a default.
     */
    static TextValue literal(String text) {
        return new LiteralText(text);
    }

    static TextValue keyed(String key, String fallbackText) {
        return new KeyedText(key, fallbackText);
    }
}
