package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The paused visual state.
 */
final class PausedState extends ProgressState {
	/**
	 * Creates the state.
	 *
	 * @param name the name
	 * @param ordinal   the ordinal
	 */
	PausedState(String name, int ordinal) {
		super(name, ordinal);
	}
	
	/**
	 * @return the paused color
	 */
	@Override
	public ArgbColor render(ProgressColors visitor) {
		// Draws with the palette's paused color and, like error, never animates.
		return visitor.pausedColor();
	}
	
	@Override
	public boolean isAnimating() {
		return false;
	}
}
