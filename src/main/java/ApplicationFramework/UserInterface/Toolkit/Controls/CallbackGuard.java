package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Counts how deeply the window is inside its commit callbacks. Every {@link #enter()} must be
 * matched by one {@link #exit()}.
 */
final class CallbackGuard {
    private int depth;

    void enter() {
        depth++;
    }

    void exit() {
        if (depth == 0) {
            throw new IllegalStateException("callback guard exited more often than entered");
        }
        depth--;
    }
}
