/*
 * Sets a pip gauge's level when the action runs and reports whether the stored value changed;
 * PipGauge's levelSignal and bindLevel create it after range-checking the level.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/** Action that sets a pip gauge's level. */
final class PipLevelUpdate extends ControlAction {

    /**
     * Not checked here; PipGauge validates it to 0..5 first.
     */
    private final int level;

    /** The gauge whose level is set. */
    final PipGauge gauge;

    PipLevelUpdate(PipGauge gauge, int level) {
        super();
        Objects.requireNonNull(gauge);
        this.gauge = gauge;
        this.level = level;
    }

    @Override
    protected Outcome computeResult() {
        // An equal level reports NONE, for example 3 to 3; 3 to 4 writes and reports CHANGED.
        if (gauge.level==level) {
			return Outcome.NONE;
		}
        gauge.level=level;
        return Outcome.CHANGED;
    }

    @Override
    boolean isPending() {
        return true;
    }
}
