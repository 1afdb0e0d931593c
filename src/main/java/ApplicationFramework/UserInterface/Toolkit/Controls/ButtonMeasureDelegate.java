package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The skin view that delegates measuring to its owning popup surface.
 */
public final class ButtonMeasureDelegate extends ControlSkinView {
	
	private final PopupSurface delegate;
	
	/**
	 * Creates the view.
	 *
	 * @param owner the popup whose measure it delegates
	 */
	ButtonMeasureDelegate(PopupSurface owner) {
		super(owner);
		delegate = owner;
	}
	
	/**
	 * Measuring is forwarded to the popup's measureCore with the same context and constraints, so
	 * this view adds no sizing of its own.
	 */
	public Size measure(LayoutContext context, Constraints constraints) {
		return delegate.measureCore(context, constraints);
	}
}
