package ApplicationFramework.UserInterface.Toolkit.Designed;

/** One language's texts, looked up by key. */
public interface TextCatalogue {

    /** The tag identifying the language. */
    String languageTag();

    /** The text this catalogue holds for a key. */
    String textFor(String key);
}
