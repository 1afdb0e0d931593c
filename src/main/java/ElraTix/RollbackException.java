package ElraTix;

/** Signals that applying a planned update failed, carrying the failure category. */
final class RollbackException extends Exception {
    private static final long SERIAL_VERSION_UID = 1L;

    /**
     * Category that UpdateRunner rethrows when recovery does not finish the commit.
     */
    final UpdateFailure kind;

    RollbackException(UpdateFailure kind, String message, Throwable cause) {
        super(message, cause);
        this.kind = kind;
    }
}
