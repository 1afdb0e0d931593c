package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * The result of moving a tab strip's selection by a run: the outcome of the move, or none when
 * the run was empty and the selection stayed.
 *
 * @param outcome what the move invalidated
 */
record TabTarget(Outcome outcome) {
    private static final TabTarget NONE = new TabTarget(Outcome.NONE);

    TabTarget {
        Objects.requireNonNull(outcome, "outcome");
    }

    static TabTarget none() {
        return NONE;
    }

    static TabTarget of(Outcome outcome) {
        return new TabTarget(outcome);
    }
}
