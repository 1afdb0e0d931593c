package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.EventQueue;
import java.util.Objects;

/** Runs the owner's dispatch on the AWT event dispatch thread, re-posting itself when called elsewhere. */
final class EventQueueDispatch implements Runnable
{
	final AccessibilityBridge owner;

	EventQueueDispatch(final AccessibilityBridge owner) { this.owner = Objects.requireNonNull(owner); }

	@Override public void run()
	{
		// Off the event dispatch thread it re-posts itself without waiting, so dispatch only ever
		// runs on that thread.
		if (!EventQueue.isDispatchThread()) EventQueue.invokeLater(this);
		else owner.dispatcher.dispatch();
	}
}
