package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Objects;

/**
 * The stand-in for a text catalogue when a form is built without bindings: every text
 * reads as its own key.
 *
 * @param key the catalogue key the form names
 */
record KeyOnlyText(String key) implements TextCatalogue
{
    KeyOnlyText
    {
        Objects.requireNonNull(key, "key");
    }

    /// No language: the texts are keys.
    @Override
    public String languageTag()
    {
        return "";
    }

    @Override
    public String textFor(final String textKey)
    {
        return textKey;
    }
}
