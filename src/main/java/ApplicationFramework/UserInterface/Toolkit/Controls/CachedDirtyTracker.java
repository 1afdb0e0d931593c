package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Sets the source's tooltip to {@code version}; on a change it invalidates semantics and, under a {@link WindowContent} host, adds the host's
 * outcome for the resolved tooltip.
 */
final class CachedDirtyTracker extends ControlAction {
	/** Never null. */
	final BaseControl source;
	private final Choice version;

	CachedDirtyTracker(BaseControl source, Choice version) {
		Objects.requireNonNull(source);
		this.source = source;
		this.version = version;
	}

	@Override
	protected Outcome computeResult() {
		// Compared by reference: an equal but distinct Choice still counts as a change.
		if (source.tooltip == version) {
			return Outcome.NONE;
		} else {
			// The new tooltip is stored before the host lookup and before resolveTooltip runs.
			source.tooltip = version;
			ControlPeer host = source.requireHost();
			Outcome outcome = Outcome.ofKind(InvalidationKind.SEMANTICS);
			// Hosts other than WindowContent get only the semantics invalidation.
			if (host instanceof WindowContent) {
				var content = (WindowContent) host;
				Choice text = source.resolveTooltip();
				outcome = outcome.combineWith(content.choiceOutcome(source, text));
			}
			return outcome;
		}
	}

	@Override
	protected boolean isLocked() {
		return true;
	}
}
