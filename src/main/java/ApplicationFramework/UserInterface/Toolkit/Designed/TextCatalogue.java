package ApplicationFramework.UserInterface.Toolkit.Designed;

/** One language's texts, looked up by key. */
public interface TextCatalogue {

    /** The catalogue key that forms name this catalogue by. */
    String key();

    /** Same as {@link #key()}. */
    default String name() {
        return key();
    }

    /** The tag identifying the language. */
    String languageTag();

    /** The text this catalogue holds for a key. */
    String textFor(String key);
}
