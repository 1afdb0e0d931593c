package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

/** Detaches a window state tracker once its window has been closed. */
final class WindowCloseForwarder extends WindowAdapter
{
	final WindowStateTracker owner;

	WindowCloseForwarder(final WindowStateTracker tracker)
	{
		Objects.requireNonNull(tracker);
		this.owner = tracker;
	}

	@Override
	public void windowClosed(final WindowEvent event)
	{
		// detach returns early once detached, so repeated closed events are harmless.
		owner.detach();
	}
}
