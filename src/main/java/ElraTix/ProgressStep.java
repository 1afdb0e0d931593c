/*
 * A fixed set of named step constants passed to StepListener.onStep. The constructor is private,
 * so no other instances exist and steps can be compared by identity; toString yields the
 * hyphenated label.
 */
package ElraTix;

/** Named steps of an update or recovery, reported to a {@link StepListener}. */
final class ProgressStep {
    static final ProgressStep PLAN_FORCED = new ProgressStep("plan-forced");
    static final ProgressStep COMMITTING_FORCED = new ProgressStep("committing-forced");
    static final ProgressStep DIRECTORY_MARKED = new ProgressStep("directory-marked");
    static final ProgressStep NEW_FILE_FORCED = new ProgressStep("new-file-forced");
    static final ProgressStep BACKUP_READY = new ProgressStep("backup-ready");
    static final ProgressStep DESTINATION_RESERVED = new ProgressStep("destination-reserved");
    static final ProgressStep DESTINATION_MOVED = new ProgressStep("destination-moved");
    static final ProgressStep COMMIT_DONE_FORCED = new ProgressStep("commit-done-forced");
    static final ProgressStep CLEANUP_FINISHED = new ProgressStep("cleanup-finished");
    static final ProgressStep RECOVERY_ENTRY_FINISHED = new ProgressStep("recovery-entry-finished");
    static final ProgressStep RECOVERY_FINISHED = new ProgressStep("recovery-finished");

    private final String label;

    /**
     * Only the constants above call this, so each label belongs to exactly one instance.
     */
    private ProgressStep(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
