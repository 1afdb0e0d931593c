package ApplicationFramework.UserInterface.Toolkit.Core;

import java.io.Serial;

/**
 * Thrown when window-content submission is closing or closed.
 */
public final class SubmissionClosedException extends IllegalStateException {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * As an IllegalStateException, it is also caught by handlers for that type.
     */
    public SubmissionClosedException() {
        super("window-content submission is closing or closed");
    }
}
