package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

import java.util.Objects;

/** Mutation that asks the fallback seat to collapse and reports a structural change when it does. */
final class FallbackSeatAction extends Mutation {
    private final BaseControl seat;
    private final boolean requireOccupied;

    FallbackSeatAction(BaseControl fallbackSeat, boolean requireOccupied) {
        this.seat = Objects.requireNonNull(fallbackSeat, "fallbackSeat");
        this.requireOccupied = requireOccupied;
    }

    @Override
    public Outcome effectKind() {
        // Reports a structural change only when setCollapsed returns true; otherwise the mutation
        // has no visible effect.
        return seat.setCollapsed(requireOccupied) ? Outcome.STRUCTURE_CHANGED : Outcome.NONE;
    }

    @Override
    boolean isTransient() {
        // Always transient.
        return true;
    }
}
