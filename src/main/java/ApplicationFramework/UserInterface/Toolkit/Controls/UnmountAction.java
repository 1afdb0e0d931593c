/*
 * Deferred unmount write scheduled by MountPoint.unmountControl and unmountInBatch; computeResult
 * empties the mount point through asAnimation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

final class UnmountAction extends KeyMapperBase {
	final MountPoint mountPoint;

	UnmountAction(final MountPoint mountPoint) {
		super();
		this.mountPoint = Objects.requireNonNull(mountPoint);
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		return mountPoint.asAnimation();
	}
}
