package ElraTix;

/** Signals that a pending update transaction could not be recovered. */
final class RecoveryException extends Exception {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * Keeps the underlying failure as the cause.
     */
    RecoveryException(String message, Throwable cause) {
        super(message, cause);
    }

    RecoveryException(String message) {
        super(message);
    }
}
