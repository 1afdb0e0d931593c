package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Holds a single target.
 */
final class TargetHolder {
	final FrameScope target;

	TargetHolder(FrameScope target) {
		// target is fixed at construction, and null is not rejected.
		this.target = target;
	}
}
