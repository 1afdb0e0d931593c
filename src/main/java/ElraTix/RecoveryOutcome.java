package ElraTix;

/** Result of recovering a pending transaction: nothing pending, rolled back, or committed. */
final class RecoveryOutcome {
    /**
     * Only these three instances exist, so outcomes are compared with ==, as UpdateRunner does.
     */
    static final RecoveryOutcome NONE = new RecoveryOutcome("none");
    static final RecoveryOutcome ROLLED_BACK = new RecoveryOutcome("rolled-back");
    static final RecoveryOutcome COMMITTED = new RecoveryOutcome("committed");

    private final String label;

    private RecoveryOutcome(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
