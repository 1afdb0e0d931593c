/*
 * Unchecked exception for bad length framing; the client catches it, aborts the session and
 * reports a transport failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

/**
 * Invalid length framing.
 */
final class WireFrameException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    WireFrameException(String message) {
        super(message);
    }

    WireFrameException(String message, Throwable cause) {
        super(message, cause);
    }
}
