package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.Optional;

/**
 * Judges the value a field reads out of the form.
 *
 * <p>Attached through {@link PartBinding#withCheck(FieldCheck)}. A field may
 * carry any number.</p>
 */
public interface FieldCheck<T> {

    /**
     * @return the problem the value gives rise to, or an empty value when it
     *         gives rise to none
     */
    Optional<FieldProblem> check(T value);

    /**
     * A check on a text value that reports the given message.
     */
    static FieldCheck<String> ofMessage(CharSequence message) {
        // The message goes to the matcher as given; nothing here checks it.
        return new FixedResultMatcher(message);
    }

    /**
     * A check of a number against {@code min} and {@code max} that reports the
     * given message.
     */
    static FieldCheck<Long> ofRange(long min, long max, CharSequence message) {
        // Both bounds and the message pass through unchanged; this method does not order or check
        // them.
        return new LongRangeValidator(min, max, message);
    }
}
