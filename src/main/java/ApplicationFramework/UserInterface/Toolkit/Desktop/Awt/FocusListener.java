package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

/** Follows the application's active window and keeps a peer's always-on-top state in step. */
final class FocusListener implements PropertyChangeListener
{
	final AwtWindowPeer peer;

	FocusListener(final AwtWindowPeer peer) { this.peer = Objects.requireNonNull(peer); }

	@Override public void propertyChange(final PropertyChangeEvent event)
	{
		peer.updateAlwaysOnTop(event.getNewValue() != null);
	}
}
