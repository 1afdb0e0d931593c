package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Deferred mount into a strict descendant mount point of the same window content. Its result
 * comes from MountPoint.mountInDescendant, which checks the descendant when it runs.
 */
final class MountDescendantAction extends KeyMapperBase {
	final MountPoint mountPoint;
	private final MountPoint descendant;
	private final BaseControl control;

	MountDescendantAction(final MountPoint mountPoint, final MountPoint descendant, final BaseControl control) {
		super();
		this.mountPoint = Objects.requireNonNull(mountPoint);
		this.descendant = Objects.requireNonNull(descendant, "descendant");
		this.control = Objects.requireNonNull(control, "control");
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		return mountPoint.mountInDescendant(descendant, control);
	}
}
