package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/**
 * Deferred replacement of the mounted control. Its result comes from MountPoint.replaceFirst,
 * which throws when nothing is mounted.
 */
final class ReplaceAction extends KeyMapperBase {
	final MountPoint mountPoint;
	private final BaseControl replacement;

	ReplaceAction(final MountPoint mountPoint, final BaseControl replacement) {
		super();
		this.mountPoint = Objects.requireNonNull(mountPoint);
		this.replacement = Objects.requireNonNull(replacement, "replacement");
	}

	@Override
	public ApplicationFramework.UserInterface.Toolkit.Core.Outcome computeResult() {
		return mountPoint.replaceFirst(replacement);
	}
}
