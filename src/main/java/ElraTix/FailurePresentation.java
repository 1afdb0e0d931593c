/*
 * Builds the ten-string argument list for one update-failure window and records the action code
 * behind each button. create picks the buttons from the failure kind, the operation, the rollback
 * state and the restart plan, always putting Close first, and refuses RECOVERY_NEEDED. Callers
 * read the arguments through labels() and map a chosen 1-based button index back to a code through
 * actionCode.
 */
package ElraTix;

import java.nio.file.Path;
import java.util.Objects;

/** Immutable arguments and actions for one failure window. */
final class FailurePresentation {
    /**
     * Codes returned by actionCode; ACTION_CLOSE is also written as the ninth argument.
     */
    static final int ACTION_CLOSE = 1;
    static final int ACTION_PRIMARY = 2;
    static final int ACTION_RETRY = 3;

    private static final int ARGUMENT_COUNT = 10;
    private static final int MAX_ACTIONS = 3;
    private static final String EMPTY_LABEL = "";

    private final String[] labels;
    private final int[] actionCodes;

    /**
     * Both arrays are copied here and labels() copies again, so a created instance never changes;
     * the labels field holds the whole argument list, not only button labels.
     */
    private FailurePresentation(String[] labels, int[] actionCodes) {
        this.labels = labels.clone();
        this.actionCodes = actionCodes.clone();
    }

    static FailurePresentation create(UpdateOperation operation, UpdateFailure kind,
            boolean automaticRollbackCompleted, RestartPlan plan, Path logPath) {
        UpdateOperation safeOperation = Objects.requireNonNull(operation, "operation");
        UpdateFailure safeKind = Objects.requireNonNull(kind, "kind");
        RestartPlan safePlan = Objects.requireNonNull(plan, "restartPlan");
        if (!allowsActionWindow(safeKind)) {
            throw new IllegalArgumentException(
                    "Recovery-required failures cannot open an action window");
        }

        String[] labels = new String[MAX_ACTIONS];
        int[] actionCodes = new int[MAX_ACTIONS];
        labels[0] = "Close";
        actionCodes[0] = ACTION_CLOSE;
        int actionCount = 1;
        // defaultAction tracks the 1-based position of the last action added: Close, Continue and
        // Try again make it 3.
        int defaultAction = 1;

        // A failed restart offers only Start now beside Close, skipping the continue and retry
        // rules.
        if (safeKind == UpdateFailure.RESTART_FAILED) {
            labels[actionCount] = "Start now";
            actionCodes[actionCount++] = ACTION_PRIMARY;
            defaultAction = actionCount;
        } else {
            if (shouldOfferContinue(safeOperation, safeKind, automaticRollbackCompleted,
                    safePlan)) {
                labels[actionCount] = "Continue on current version";
                actionCodes[actionCount++] = ACTION_PRIMARY;
                defaultAction = actionCount;
            }
            if (safeKind.retryable) {
                labels[actionCount] = "Try again";
                actionCodes[actionCount++] = ACTION_RETRY;
                defaultAction = actionCount;
            }
        }
        // Unused slots get an empty label so the argument list always carries three labels.
        for (int action = actionCount; action < MAX_ACTIONS; ++action) {
            labels[action] = EMPTY_LABEL;
        }

        String[] arguments = {
            safeOperation.isRecovery() ? "Recovering update" : "Applying update",
            safeKind.title,
            describe(safeKind, logPath),
            Integer.toString(actionCount),
            labels[0], labels[1], labels[2],
            Integer.toString(defaultAction),
            Integer.toString(ACTION_CLOSE),
            ""
        };
        // Guards the ten-argument layout against edits to the literal above.
        if (arguments.length != ARGUMENT_COUNT) {
            throw new AssertionError(
                    "Updater failure presentation argument count changed");
        }
        int[] actions = new int[actionCount];
        System.arraycopy(actionCodes, 0, actions, 0, actionCount);
        return new FailurePresentation(arguments, actions);
    }

    static boolean allowsActionWindow(UpdateFailure kind) {
        return kind != UpdateFailure.RECOVERY_NEEDED;
    }

    /**
     * Continue appears only for a routine update whose automatic rollback did not finish, whose
     * kind is not UNVERIFIED_EXIT and whose plan can restart.
     */
    static boolean shouldOfferContinue(UpdateOperation operation, UpdateFailure kind,
            boolean automaticRollbackCompleted, RestartPlan plan) {
        return !operation.isRecovery()
                && !automaticRollbackCompleted
                && kind != UpdateFailure.UNVERIFIED_EXIT
                && plan.isRestartable();
    }

    String[] labels() {
        return labels.clone();
    }

    int actionCount() {
        return actionCodes.length;
    }

    /**
     * With two actions, index 2 returns actionCodes[1], while 0 or 3 throw.
     */
    int actionCode(int actionIndex) {
        if (actionIndex < 1 || actionIndex > actionCodes.length) {
            throw new IllegalArgumentException(
                    "Failure-presentation action index is outside the request");
        }
        return actionCodes[actionIndex - 1];
    }

    /**
     * The log path, when given, follows the description after a blank line.
     */
    private static String describe(UpdateFailure kind, Path logPath) {
        if (logPath == null) {
            return kind.description;
        }
        return kind.description + "\n\nDetails were saved to: " + logPath;
    }
}
