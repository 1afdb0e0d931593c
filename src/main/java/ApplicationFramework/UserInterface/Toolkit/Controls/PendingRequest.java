package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * One queued request: the peer it targets, its batch handle, and its completion state.
 */
final class PendingRequest {
	final ControlPeer task;
	final UiBatch handle;
	/**
	 * Volatile, so a write on one thread is seen by readers on other threads without locking.
	 */
	volatile boolean done;
	volatile boolean cancelled;
	volatile Throwable failure;

	PendingRequest(ControlPeer task, UiBatch handle) {
		this.task = task;
		this.handle = handle;
	}
}
