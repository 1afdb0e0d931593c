package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;

/**
 * The skin view through which a progress button measures its content.
 */
public final class ProgressButtonView extends ControlSkinView {
	
	private final ProgressButton button;
	
	/**
	 * Creates the view.
	 *
	 * @param owner the owned button whose measure it exposes
	 */
	ProgressButtonView(ProgressButton owner) {
		super(owner);
		button = owner;
	}
	
	/**
	 * Goes through measureButton, so its host access and null checks apply to every measure call
	 * from the skin.
	 */
	public Size measure(LayoutContext context, Constraints constraints) {
		return button.measureButton(context, constraints);
	}
}
