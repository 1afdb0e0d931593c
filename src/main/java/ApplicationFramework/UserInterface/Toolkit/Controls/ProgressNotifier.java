package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * Hands a reporter's latest snapshot to its handler on the UI host. Submitted at most once at a
 * time; it is not undone.
 */
final class ProgressNotifier extends Mutation {
    final TaskProgressReporter reporter;

    ProgressNotifier(TaskProgressReporter reporter) {
        this.reporter = Objects.requireNonNull(reporter);
    }

    @Override
    Outcome effectKind() {
        reporter.notifyPending();
        return Outcome.NONE;
    }

    @Override
    boolean isReversible() {
        return false;
    }
}
