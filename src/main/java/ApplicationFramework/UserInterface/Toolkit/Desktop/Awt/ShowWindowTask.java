/*
 * When run, makes the peer's native window visible, reading the window field at run time rather
 * than at construction.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

final class ShowWindowTask
	implements Runnable
{
	ShowWindowTask(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void run()
	{
		this.owner.nativeWindow.setVisible(true);
	}

	final AwtWindowPeer owner;
}
