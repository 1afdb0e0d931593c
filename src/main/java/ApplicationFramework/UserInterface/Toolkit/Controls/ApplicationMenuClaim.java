/*
 * Holds one window's claim on an application-menu placement and tracks its life through two
 * volatile flags: open, closing, or closed. While the claim is open and not closing, callers may
 * read the menu bar, request an item activation, and register one listener, which the window calls
 * through invoke. close hands the placement back asynchronously, and MenuClaimCloser finishes or
 * dismisses the claim when that release stage completes. release aborts the claim synchronously,
 * and markClosed ends it and drops the listener.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.ReceiptFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

public final class ApplicationMenuClaim implements ApplicationMenuListener, AutoCloseable {

	final WindowContent windowContent;

	final ApplicationMenuPlacement placement;

	private Runnable listener;

	private volatile boolean open = true;

	private volatile boolean closing;

	ApplicationMenuClaim(WindowContent windowContent, ApplicationMenuPlacement placement) {
		this.windowContent = Objects.requireNonNull(windowContent, "windowContent");
		this.placement = Objects.requireNonNull(placement, "placement");
	}

	public MenuBar getMenuBar() {
		ensureOpen();
		return placement.menuBar;
	}

	public UiFuture<Long> measure(SemanticId menu, SemanticId item) {
		ensureOpen();
		return placement.menuBar.requestApplicationMenuActivation(menu, item);
	}

	public void listen(Runnable listener) {
		ensureOpen();
		Runnable replacement = Objects.requireNonNull(listener, "listener");
		if (this.listener != null) {
			throw new IllegalStateException(
					"an application-menu claim supports one publication listener");
		}
		// The claim is registered with the window before the listener is stored, so a failed
		// registration leaves no listener behind.
		windowContent.setApplicationMenuListener(placement, this);
		this.listener = replacement;
	}

	@Override
	public void invoke() {
		// The listener is read once into a local, so a concurrent markClosed that clears the field
		// cannot change which listener runs after the check.
		Runnable replacement = listener;
		if (open && !closing && replacement != null) {
			replacement.run();
		}
	}

	@Override
	public void close() {
		// Repeated or concurrent close calls return quietly while a release is in flight.
		if (!open || closing) {
			return;
		}

		closing = true;
		try {
			CompletableFuture<Long> stage =
					windowContent.releaseApplicationMenu(placement, this)
							.getStage()
							.toCompletableFuture();
			ReceiptFuture.observe(stage, new MenuClaimCloser(this));
		} catch (RuntimeException | Error ex) {
			// Clearing the flag after a synchronous failure lets close be retried.
			closing = false;
			throw ex;
		}
	}

	public void release() {
		if (!open) {
			return;
		}
		// Unlike close, release refuses to overlap a pending close and throws instead.
		if (closing) {
			throw new IllegalStateException("an application-menu claim is already closing");
		}

		closing = true;
		try {
			windowContent.abortApplicationMenu(placement, this);
		} catch (RuntimeException | Error ex) {
			// The abort may already have ended the claim through markClosed, so the flag is
			// restored only if the claim is still open.
			if (open) {
				closing = false;
			}
			throw ex;
		}
	}

	private void ensureOpen() {
		if (!open || closing) {
			throw new IllegalStateException("application-menu claim is closed");
		}
	}

	void markClosed() {
		open = false;
		closing = false;
		listener = null;
	}

	void forceClose() {
		markClosed();
	}
}
