package ElraTix;

/** Signals a failed update operation, carrying the failure category. */
final class UpdateException extends Exception {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * Category UpdateRunner copies into the log message and into UpdateResult.
     */
    final UpdateFailure kind;

    UpdateException(UpdateFailure kind, String message) {
        super(message);
        this.kind = kind;
    }

    UpdateException(UpdateFailure kind, String message, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }
}
