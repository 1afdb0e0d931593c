/*
 * Writes a requested alpha into a colour selector while keeping its current colour. It reports a
 * paint and semantics invalidation only when the alpha differs from the stored one, and no outcome
 * otherwise.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

final class AlphaUpdate extends ControlAction {
    final ColourSelector owner;
    private final int alphaIndex;

    AlphaUpdate(ColourSelector owner, int alphaIndex) {
        super();
        Objects.requireNonNull(owner);
        this.owner = owner;
        this.alphaIndex = alphaIndex;
    }

    @Override
    protected Outcome computeResult() {
        if (owner.alpha == alphaIndex) {
            return Outcome.NONE;
        }
        // setValues also reformats the selector's presentation text, so the hex string follows the
        // new alpha.
        owner.setValues(owner.colour, alphaIndex);
        return ColourSelector.changedResult;
    }

    @Override
    protected boolean isLocked() {
        return true;
    }
}
