package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ProgressBarSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The linear shape for progress bars.
 *
 * <p>Layout and painting delegate to {@link ProgressBarSkin}.
 * </p>
 */
public class BarShape extends ProgressIndicatorShape {
	/**
	 * Creates the shape.
	 *
	 * @param name    the name
	 * @param ordinal the ordinal
	 */
	protected BarShape(String name, int ordinal) {
		// The constructor is protected so the bar can be subclassed. Only the BAR constant is
		// listed in VALUES.
		super(name, ordinal);
	}
	
	@Override
	public Size measure(ProgressIndicatorView view, LayoutContext context, Constraints constraints) {
		// Sizing is left entirely to ProgressBarSkin, and painting goes through its paintTrack.
		return ProgressBarSkin.measureFromTheme(view, context, constraints);
	}
	
	@Override
	public void paint(ProgressIndicatorView view, PaintContext2 canvas) {
		ProgressBarSkin.paintTrack(view, canvas);
	}
	
	@Override
	public boolean isLinear() {
		// Always linear, the counterpart of RingShape returning false.
		return true;
	}
}
