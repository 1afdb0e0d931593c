package ApplicationFramework.UserInterface.Toolkit.Presentations.UpdaterProgress;

import java.util.Objects;

/**
 * One UPDATE frame: the status text, the percent and the phase.
 *
 * <p>Phase 0 shows the percent, 1 is indeterminate and 2 is finished, as the updater writes them.
 */
record ProgressSnapshot(String status, int percent, int phase) {

	ProgressSnapshot {

		Objects.requireNonNull(status, "status");
		if (percent < 0 || percent > 100) {
			throw new IllegalArgumentException("UPDATE percent is outside 0 to 100");
		}
		if (phase < 0 || phase > 2) {
			throw new IllegalArgumentException("UPDATE phase is unknown");
		}

	}

	boolean isIndeterminate() {

		return this.phase == 1;

	}

	boolean isFinished() {

		return this.phase == 2;

	}

}
