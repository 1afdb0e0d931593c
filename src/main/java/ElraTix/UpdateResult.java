package ElraTix;

/** Outcome of an update, returned by {@link UpdateRunner} and read by the caller. */
public final class UpdateResult {
    /** The failure category, or {@code null} on success or on a committed recovery finish. */
    public final UpdateFailure failure;

    /**
     * Flag recorded by {@link UpdateRunner} alongside the outcome; always true
     * for a recovery run.
     */
    public final boolean recoveryRequired;

    UpdateResult(UpdateFailure failure, boolean recoveryRequired) {
        this.failure = failure;
        this.recoveryRequired = recoveryRequired;
    }

    static UpdateResult success(boolean recoveryRequired) {
        return new UpdateResult(null, recoveryRequired);
    }

    /**
     * Success is exactly failure == null; recoveryRequired may be true even on success.
     */
    public boolean succeeded() {
        return failure == null;
    }
}
