package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

/** Maps a completed write's timestamp to the outcome its action recorded. */
final class OutcomeMapper implements Function<Long, ValidationAttemptOutcome> {
    private final Supplier<ValidationAttemptOutcome> outcome;

    OutcomeMapper(Supplier<ValidationAttemptOutcome> outcome) {
        this.outcome = Objects.requireNonNull(outcome, "outcome");
    }

    @Override
    public ValidationAttemptOutcome apply(Long timestamp) {
        return outcome.get();
    }
}
