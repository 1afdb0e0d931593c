package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

/**
 * One located configuration problem: the source it was found in, its 1-based line and column (0
 * when it has none), the key it concerns and its message.
 */
public record ProblemLocation(String source, int line, int column, String key, ConfigErrors problem) {

    /** The message in English. */
    public String message() {
        return problem.text();
    }

    /** The message in {@code vocabulary}'s words. */
    public String message(ThemeVocabulary vocabulary) {
        return problem.format(vocabulary);
    }
}
