/*
 * Unchecked exception that records the Context a caller expected and, when the view was replaced,
 * the Context now current. The one-argument constructor leaves current null, so getCurrent returns
 * empty. The two-argument constructor requires both contexts and makes getCurrent return a present
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

import java.util.Objects;
import java.util.Optional;

public final class StaleSemanticViewException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    private final Context expected;
    private final Context current;

    public StaleSemanticViewException(Context expected) {
        super("semantic view instance is no longer available");
        this.expected = Objects.requireNonNull(expected, "expected");
        this.current = null;
    }

    public StaleSemanticViewException(Context expected, Context current) {
        super("semantic view instance was replaced");
        this.expected = Objects.requireNonNull(expected, "expected");
        this.current = Objects.requireNonNull(current, "current");
    }

    public Context getExpected() {
        return expected;
    }

    public Optional<Context> getCurrent() {
        return Optional.ofNullable(current);
    }
}
