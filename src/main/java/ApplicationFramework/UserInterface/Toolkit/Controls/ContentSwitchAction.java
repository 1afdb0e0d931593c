package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import java.util.Objects;

/**
 * Installs a content updater on a toggle button. Installing the updater the
 * button already holds changes nothing.
 */
final class ContentSwitchAction extends ControlAction
{
	final ToggleButton2 toggle;
	private final ContentUpdater updater;
	private boolean applied;
	
	ContentSwitchAction(ToggleButton2 toggle, ContentUpdater updater)
	{
		super();
		this.toggle = Objects.requireNonNull(toggle);
		this.updater = updater;
	}
	
	@Override
	public Outcome computeResult()
	{
		// The check compares references, not equals. Both paths report no invalidation, because
		// swapping the handler needs no repaint.
		if (this.toggle.toggleHandler == this.updater)
			return Outcome.UNCHANGED;
		
		this.toggle.toggleHandler = this.updater;
		// This flag is set only by an actual install. An action that found the updater already
		// present stays locked.
		this.applied = true;
		return Outcome.UNCHANGED;
	}
	
	/**
	 * Locked as long as the updater has not been installed by this action.
	 */
	@Override
	public boolean isLocked()
	{
		return !this.applied;
	}
	
}
