package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets the source's visibility to {@code marker}; on a change it notifies the host first and returns the source's outcome for the change.
 */
final class GuardedTracker extends KeyMapperBase {
	/** Never null. */
	final BaseControl source;
	private final ControlVisibility marker;

	GuardedTracker(BaseControl source, ControlVisibility marker) {
		Objects.requireNonNull(source);
		this.source = source;
		this.marker = marker;
	}

	@Override
	protected Outcome computeResult() {
		ControlVisibility old = source.visibility;
		// Compared by reference. An unchanged value returns NONE without touching the host.
		if (old == marker) {
			return Outcome.NONE;
		} else {
			ControlPeer host = source.requireHost();
			// The host is notified before the field changes. The old value is kept for
			// combineVisibility.
			host.attach(source);
			source.visibility = marker;
			return source.combineVisibility(old, marker);
		}
	}

	@Override
	protected boolean isLocked() {
		return true;
	}
}
