package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/**
 * Checks used when a source is replaced by a new revision.
 */
final class RevisionChecks {

    private RevisionChecks() {
        // Not used.
    }

    /**
     * Verifies that the replacement is a distinct object.
     *
     * @param changed whether identity changed
     */
    static void requireDistinct(boolean changed) {
        // Callers pass the result of an identity comparison, so an equal but distinct object
        // passes.
        if (!changed) {
            throw new IllegalArgumentException(
                        "replacement source must be a distinct immutable revision");
        }
    }

    /**
     * Verifies that the replacement revision is greater than the current one.
     *
     * @param replacement the candidate revision
     * @param current     the active revision
     */
    static void requireNewerRevision(long replacement, long current) {
        // Equal revisions are rejected: with current 5, revision 5 fails and 6 passes.
        if (replacement <= current) {
            String message = "replacement source revision must be greater than current revision: "
                        + replacement + " <= " + current;
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Verifies that the current source did not change during replacement.
     *
     * @param expected the revision read at the start
     * @param current  the revision observed afterwards
     * @param kind     the source kind for the message
     * @param phase    the operation prefix for the message
     */
    static void requireUnchangedSource(long expected, long current, String kind, String phase) {
        if (current != expected) {
            // phase is joined to the word with no separator, so it must carry its own trailing
            // space or hyphen.
            throw new IllegalStateException("current " + kind + " source changed during "
                        + phase + "replacement");
        }
    }

    /**
     * Verifies that the replacement source did not change during validation.
     *
     * @param expected the replacement revision chosen
     * @param current  the revision observed afterwards
     * @param kind     the source kind for the message
     * @param phase    the operation prefix for the message
     */
    static void requireUnchangedReplacement(long expected, long current, String kind, String phase) {
        if (current != expected) {
            // IllegalStateException here, unlike the argument checks, because the source changed
            // during validation rather than being passed in wrong.
            throw new IllegalStateException("replacement " + kind + " source changed during "
                        + phase + "validation");
        }
    }
}
