package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Deferred mount into an empty mount point. Its result comes from MountPoint.mountFirst, which
 * throws when a control is already mounted.
 */
final class MountAction extends KeyMapperBase {
	final MountPoint mountPoint;
	private final BaseControl control;

	MountAction(final MountPoint mountPoint, final BaseControl control) {
		super();
		this.mountPoint = Objects.requireNonNull(mountPoint);
		this.control = Objects.requireNonNull(control, "control");
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		return mountPoint.mountFirst(control);
	}
}
