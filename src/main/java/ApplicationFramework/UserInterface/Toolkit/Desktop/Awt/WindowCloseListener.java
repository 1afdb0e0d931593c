package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Objects;

/** Passes the user's request to close a peer's window on to the peer's listener. */
final class WindowCloseListener extends WindowAdapter
{
	final AwtWindowPeer peer;

	WindowCloseListener(final AwtWindowPeer peer) { this.peer = Objects.requireNonNull(peer); }

	@Override public void windowClosing(final WindowEvent event)
	{
		// A peer already closing has nothing more to ask.
		if (peer.lifecycle.isClaimed()) return;
		peer.listener.onClosed();
	}
}
