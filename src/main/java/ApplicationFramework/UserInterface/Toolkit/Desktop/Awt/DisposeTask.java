package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Disposes a peer's window on the event thread: releases its listeners, menu and quit routing,
 * disposes the AWT window and settles the peer's lifecycle with the first failure, if any.
 */
final class DisposeTask implements Runnable
{
	final AwtWindowPeer peer;

	DisposeTask(final AwtWindowPeer peer) { this.peer = Objects.requireNonNull(peer); }

	@Override public void run()
	{
		Throwable failure = null;
		try
		{
			peer.unregisterFocusListener();
			peer.closeFocusObserver();
			peer.closeContentBinding();
			peer.closeMenuSafely();
			peer.releaseQuitRouting();
			peer.nativeWindow.dispose();
			peer.flushIcons();
		}
		catch (RuntimeException | Error disposeFailure)
		{
			failure = disposeFailure;
		}
		peer.lifecycle.complete(failure);
	}
}
