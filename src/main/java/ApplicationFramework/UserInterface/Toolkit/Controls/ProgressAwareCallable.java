package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Runs a progress-reporting producer with the reporter of its task.
 */
final class ProgressAwareCallable<Result> implements Callable<Result> {
    private final ProgressStateVisitor<Result> work;
    private final ProgressReporter reporter;

    ProgressAwareCallable(ProgressStateVisitor<Result> work, ProgressReporter reporter) {
        this.work = Objects.requireNonNull(work, "work");
        this.reporter = Objects.requireNonNull(reporter, "reporter");
    }

    @Override
    public Result call() {
        return work.visit(reporter);
    }
}
