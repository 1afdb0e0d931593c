package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * A painter that forwards measurement to an internal ToolbarSkin and paints nothing.
 */
final class ForwardingSkin implements ControlPainter<ItemListControl>
{
	/**
	 * Each ForwardingSkin owns its own delegate.
	 */
	private final ToolbarSkin delegate = new ToolbarSkin();

	/** Delegates measurement to the internal ToolbarSkin. */
	@Override
	public Size measure(ItemListControl element, LayoutContext ctx, Constraints hint)
	{
		// Layout reserves the same space as ToolbarSkin would, even though paint draws nothing.
		return delegate.measure(element, ctx, hint);
	}

	/** Paints nothing. */
	@Override public void paint(ItemListControl o, PaintContext2 paintingContext) { }
}
