/*
 * Runs one refit step on the peer. It returns false at once if the lifecycle latch is claimed or
 * done. Otherwise it revalidates the native window's layout and returns true while the layout is
 * still stabilizing. Once the layout settles, it completes the refit, notifies the host, and
 * returns false.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Frame;
import java.util.Objects;

final class RefitGateTask
		implements Callback
{
	RefitGateTask(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public boolean invoke()
	{
		if (this.owner.lifecycle.isClaimed() || this.owner.lifecycle.isDone())
		{
			return false;
		}
		// A fully maximized frame is not invalidated here.
		if (this.owner.nativeWindow instanceof Frame f
				&& ((f.getExtendedState() & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH && this.owner.layout.isStabilizing()))
		{
			// Dialogs skip this step. A frame maximized in only one direction fails the
			// both-directions mask test, so it is still invalidated.
			this.owner.nativeWindow.invalidate();
		}
		AwtWindowPeer.revalidateLayout(this.owner.nativeWindow, this.owner.layout);
		if (this.owner.layout.isStabilizing())
		{
			return true;
		}
		this.owner.host.completeRefit();
		this.owner.host.notifyRefitted();
		return false;
	}

	final AwtWindowPeer owner;
}
