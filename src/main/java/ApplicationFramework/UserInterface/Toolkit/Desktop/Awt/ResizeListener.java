/*
 * Forwards every resize event from the component it is registered on to the peer's width-update
 * request, ignoring the event details.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

final class ResizeListener
	extends ComponentAdapter
{
	ResizeListener(AwtWindowPeer owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void componentResized(ComponentEvent event)
	{
		this.owner.requestWidthUpdate();
	}

	final AwtWindowPeer owner;
}
