package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ValidationError;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextBreaks;

import java.util.Objects;

/**
 * A problem a field check reports for a value: either an error or a warning,
 * with a one-line message.
 *
 * <p>{@link #equals} reads kind and message only.</p>
 */
public final class FieldProblem {

    /**
     * Code under which ValidationError vets the message.
     */
    private static final String FIELD_PROBLEM_CODE = "field-problem";

    private final boolean error;
    private final String message;

    private FieldProblem(boolean error, CharSequence message) {
        this.error = error;
        this.message = checkMessage(message);
    }

    /**
     * @return an error problem
     */
    public static FieldProblem error(CharSequence message) {
        return new FieldProblem(true, message);
    }

    /**
     * @return a warning problem
     */
    public static FieldProblem warning(CharSequence message) {
        return new FieldProblem(false, message);
    }

    /**
     * @return whether this problem is an error
     */
    public boolean isError() {
        return error;
    }

    /**
     * @return whether this problem blocks the form; only errors do
     */
    public boolean isBlocking() {
        return isError();
    }

    /**
     * @return the problem's one-line message
     */
    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object object) {
        // The pattern match also rejects null, so equals(null) is false.
        if (!(object instanceof FieldProblem k)) {
            return false;
        }
        return error == k.error && message.equals(k.message);
    }

    @Override
    public int hashCode() {
        // Reads the same two fields as equals, so equal problems hash equally.
        return 31 * Boolean.hashCode(error) + message.hashCode();
    }

    @Override
    public String toString() {
        return (error ? "error" : "warning") + ": " + message;
    }

    /**
     * Requires a non-null, one-line message and keeps its String form, so later changes to a
     * mutable CharSequence do not reach the problem.
     */
    private static String checkMessage(CharSequence message) {
        Objects.requireNonNull(message, "message");
        String text = message.toString();
        int length = text.length();
        int breakAt = TextBreaks.findLineBreak(text.toCharArray(), 0, length);
        // A result below the length marks a line break; the length itself means none.
        if (breakAt < length) {
            throw new IllegalArgumentException(
                "a field problem's message is one line: it holds a line break at " + breakAt);
        }
        // Constructed only so that ValidationError applies its own checks to the message.
        new ValidationError(FIELD_PROBLEM_CODE, text);
        return text;
    }
}
