package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/**
 * The result of asking a table cell to start editing: whether an editor was opened and the
 * invalidation that opening it caused.
 */
final class CellEditOutcome {

    /** No editor is offered for the cell. */
    static final CellEditOutcome NOT_HANDLED = new CellEditOutcome(false, Outcome.NONE);

    /** An editor exists but is disabled or editing is not allowed. */
    static final CellEditOutcome REFUSED = new CellEditOutcome(false, Outcome.NONE);

    final boolean started;
    final Outcome outcome;

    CellEditOutcome(boolean started, Outcome outcome) {
        this.started = started;
        this.outcome = Objects.requireNonNull(outcome, "outcome");
    }
}
