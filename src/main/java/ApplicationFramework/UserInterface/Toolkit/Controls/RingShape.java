package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.RadialPainter;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The circular shape for progress indicators.
 *
 * <p>Layout and painting delegate to {@link RadialPainter}.
 * </p>
 */
public class RingShape extends ProgressIndicatorShape {
	/**
	 * Creates the shape.
	 *
	 * @param name    the name
	 * @param ordinal the ordinal
	 */
	protected RingShape(String name, int ordinal) {
		// The constructor is protected so the ring can be subclassed. Only the RING constant is
		// listed in VALUES.
		super(name, ordinal);
	}
	
	@Override
	public Size measure(ProgressIndicatorView element, LayoutContext context, Constraints constraints) {
		// Sizing and painting both go through RadialPainter, with the view passed as it is.
		return RadialPainter.layoutIcon(element, context, constraints);
	}
	
	@Override
	public void paint(ProgressIndicatorView element, PaintContext2 canvas) {
		RadialPainter.paintIndicator(element, canvas);
	}
	
	@Override
	public boolean isLinear() {
		// Never linear. Callers that branch on isLinear treat this as the circular case.
		return false;
	}
}
