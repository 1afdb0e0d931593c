package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

/**
 * Deferred step for a native window peer. It rechecks the peer's lifecycle and does nothing once the
 * peer is closing or closed.
 */
final class IdleDisposeTask implements Runnable
{
	final AwtWindowPeer peer;

	IdleDisposeTask(final AwtWindowPeer peer) { this.peer = Objects.requireNonNull(peer); }

	@Override public void run()
	{
		// The peer may have started closing between posting and running this task; afterShow is
		// then skipped.
		if (peer.lifecycle.isClaimed() || peer.lifecycle.isDone()) return;
		peer.afterShow();
	}
}
