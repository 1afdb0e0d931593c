package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.Arrays;
import java.util.List;

/**
 * One structured configuration problem: its kind and the arguments that fill the kind's pattern.
 * An argument may itself be a ConfigErrors, which {@link ThemeVocabulary} formats in turn.
 */
public record ConfigErrors(ThemeProblemKind kind, List<Object> arguments) {

    public ConfigErrors {
        arguments = List.copyOf(arguments);
    }

    /** The message of {@code kind} with {@code arguments}. */
    public static ConfigErrors of(ThemeProblemKind kind, Object... arguments) {
        return new ConfigErrors(kind, Arrays.asList(arguments));
    }

    /** A message that prints {@code text} as it is. */
    public static ConfigErrors plain(String text) {
        return of(ThemeProblemKind.CUSTOM, text);
    }

    /** The exception that carries the message of {@code kind} with {@code arguments}. */
    public static ThemeProblemException create(ThemeProblemKind kind, Object... arguments) {
        return new ThemeProblemException(of(kind, arguments));
    }

    /** Same as {@link #create}. */
    public static ThemeProblemException error(ThemeProblemKind kind, Object... arguments) {
        return create(kind, arguments);
    }

    /**
     * The structured message of {@code failure}: the one it carries, else its text as a plain
     * message (its class name when it has no text).
     */
    static ConfigErrors describe(Throwable failure) {
        if (failure instanceof ThemeProblemException carried) {
            return carried.problem;
        }
        String text = failure.getMessage();
        return plain(text != null ? text : failure.getClass().getSimpleName());
    }

    /** Same as {@link #describe}. */
    static ConfigErrors messageOf(Throwable failure) {
        return describe(failure);
    }

    /** Same as {@link #describe}. */
    static ConfigErrors fromException(Throwable failure) {
        return describe(failure);
    }

    /** Sets {@code cause} as the cause of {@code problem} and returns {@code problem}. */
    static <X extends RuntimeException> X withCause(X problem, Throwable cause) {
        problem.initCause(cause);
        return problem;
    }

    /** Same as {@link #withCause}. */
    static <X extends RuntimeException> X wrap(X problem, Throwable cause) {
        return withCause(problem, cause);
    }

    /** The English text of this message. */
    public String text() {
        return format(ThemeVocabulary.empty());
    }

    /** Same as {@link #text}. */
    String message() {
        return text();
    }

    /** This message in {@code vocabulary}'s words. */
    public String format(ThemeVocabulary vocabulary) {
        return vocabulary.format(this);
    }

    ThemeProblemKind getKind() {
        return kind;
    }

    List<Object> getArgs() {
        return arguments;
    }
}
