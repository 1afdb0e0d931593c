/*
 * Requests a layout on the peer, then refreshes its content layout handler only when one is set
 * and the peer's shown flag is true.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class PostLayoutTask
	implements Runnable
{
	PostLayoutTask(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		this.owner.requestLayout();

		if (this.owner.contentLayoutHandler != null && this.owner.shown)
		{
			this.owner.contentLayoutHandler.refresh();
		}
	}

	final AwtWindowPeer owner;
}
