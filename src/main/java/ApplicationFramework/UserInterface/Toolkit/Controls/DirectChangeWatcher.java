package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Reports the focus change from {@code source} to {@code target} to the source's host.
 */
final class DirectChangeWatcher extends KeyMapperBase {

	/** Never null. */
	final BaseControl source;
	/**
	 * Unlike source, target is not null-checked and is passed on as given.
	 */
	private final BaseControl target;

	DirectChangeWatcher(BaseControl source, BaseControl target) {
		Objects.requireNonNull(source);
		this.source = source;
		this.target = target;
	}

	@Override
	protected Outcome computeResult() {
		// The host is looked up each time the result is computed, not at construction.
		return source.requireHost().invalidationOnFocusChange(source, target);
	}

	@Override
	protected boolean isLocked() {
		return true;
	}
}
