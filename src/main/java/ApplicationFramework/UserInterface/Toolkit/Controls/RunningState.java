package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The running visual state.
 */
final class RunningState extends ProgressState {
	/**
	 * Creates the state.
	 *
	 * @param name the name
	 * @param ordinal   the ordinal
	 */
	RunningState(String name, int ordinal) {
		super(name, ordinal);
	}
	
	/**
	 * @return the running color
	 */
	@Override
	public ArgbColor render(ProgressColors visitor) {
		return visitor.runningColor();
	}
	
	@Override
	public boolean isAnimating() {
		// Running is the only one of the three states that animates. It draws with the running
		// color.
		return true;
	}
}
