/*
 * Unchecked IllegalStateException subtype that carries only a message, so callers can catch it
 * apart from other state errors.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

public final class SemanticTableContentLimitException extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public SemanticTableContentLimitException(String message) {
        super(message);
    }
}
