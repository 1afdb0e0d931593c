package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The visual state of a progress indicator.
 */
public abstract class ProgressState extends NamedOrdinal {
	/**
	 * The running state.
	 */
	public static final ProgressState RUNNING = new RunningState("RUNNING", 0);
	/**
	 * The paused state.
	 */
	public static final ProgressState PAUSED = new PausedState("PAUSED", 1);
	/**
	 * The error state.
	 */
	public static final ProgressState ERROR = new ErrorState("ERROR", 2);
	/**
	 * The states in declaration order.
	 */
	private static final ProgressState[] VALUES = {RUNNING, PAUSED, ERROR};
	
	/**
	 * Creates the state.
	 *
	 * @param name    the name
	 * @param ordinal the ordinal
	 */
	ProgressState(String name, int ordinal) {
		// The constructor is package-private, so states can only be defined in this package.
		// VALUES lists the three constants with ordinals 0 to 2 in order.
		super(name, ordinal);
	}
	
	/**
	 * Resolves the visual color.
	 *
	 * @param visitor the colors to choose from
	 *
	 * @return the color
	 */
	public abstract ArgbColor render(ProgressColors visitor);
	
	/**
	 * @return whether the state animates
	 */
	public abstract boolean isAnimating();
	
	/**
	 * Same as {@link #isAnimating()}, under the names the skins read: only a running state moves
	 * (a band or sliding bars) and has no still phase.
	 */
	public final boolean isRunning() {
		return isAnimating();
	}
	
	/** Same as {@link #isAnimating()}. */
	public final boolean isActive() {
		return isAnimating();
	}
	
	/** Same as {@link #isAnimating()}. */
	public final boolean isEmpty() {
		return isAnimating();
	}
	
	/**
	 * @return a copy of the states in declaration order
	 */
	public static ProgressState[] values() {
		// A fresh copy on each call. Changing it leaves the shared array intact.
		return VALUES.clone();
	}
	
	/**
	 * @param name the name
	 *
	 * @return the progress state
	 */
	public static ProgressState fromName(String name) {
		// The match is exact and case-sensitive. An unknown or null name throws
		// IllegalArgumentException.
		for (ProgressState state : VALUES)
			if (state.getName().equals(name))
				return state;
		throw new IllegalArgumentException("Unknown progress state: " + name);
	}
}
