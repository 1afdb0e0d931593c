package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Maps the committed revision of a programmatic run to the run's {@link CommandResult}, read when
 * the mapping runs.
 */
final class ExecutionResultMapper implements Function<Long, CommandResult> {
    private final Supplier<CommandResult> result;

    ExecutionResultMapper(Supplier<CommandResult> result) {
        this.result = Objects.requireNonNull(result, "result");
    }

    @Override
    public CommandResult apply(Long revision) {
        return Objects.requireNonNull(result.get(), "programmatic command produced no result");
    }
}
