/*
 * Looks up the owner's event at a fixed offset after preparing its layout; isLocked reports true
 * until a lookup reports failure.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class OffsetPollTask extends ControlAction {

	private final int offset;
	private boolean consumed;

	final ScrollText owner;

	OffsetPollTask(ScrollText owner, int offset) {
		super();
		Objects.requireNonNull(owner);
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		owner.prepareLayout();
		ActionResult outcome = owner.getEvent(offset);
		// consumed starts false, so the task is locked before its first run and stays locked after
		// a successful lookup.
		consumed = !outcome.isSuccess();
		return outcome.outcome();
	}

	@Override
	public boolean isLocked() {
		return !consumed;
	}

}
