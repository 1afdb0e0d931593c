package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The error visual state.
 */
final class ErrorState extends ProgressState {
	/**
	 * Creates the state.
	 *
	 * @param name the name
	 * @param ordinal   the ordinal
	 */
	ErrorState(String name, int ordinal) {
		super(name, ordinal);
	}
	
	/**
	 * @return the error color
	 */
	@Override
	public ArgbColor render(ProgressColors visitor) {
		// Draws with the palette's error color. The error state never animates.
		return visitor.errorColor();
	}
	
	@Override
	public boolean isAnimating() {
		return false;
	}
}
