package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builds a {@link MountPoint}, empty or holding an initial control.
 */
public final class MountPointBuilder {
	/**
	 * The semantic id; required before build.
	 */
	private SemanticId semanticId;
	/**
	 * The accessible name; empty when not set.
	 */
	private String name = "";
	/**
	 * The initially mounted control, or null for an empty mount point.
	 */
	private BaseControl child;

	MountPointBuilder() {
	}

	/**
	 * Sets the semantic id.
	 *
	 * @return this builder
	 */
	public MountPointBuilder setSemanticId(final SemanticId value) {
		semanticId = Objects.requireNonNull(value, "value");
		return this;
	}

	/**
	 * Sets the accessible name.
	 *
	 * @return this builder
	 */
	public MountPointBuilder setName(final String value) {
		name = Objects.requireNonNull(value, "value");
		return this;
	}

	/**
	 * Sets the initially mounted control.
	 *
	 * @return this builder
	 */
	public MountPointBuilder setChild(final BaseControl value) {
		child = Objects.requireNonNull(value, "value");
		return this;
	}

	/**
	 * Builds the mount point; without a child it starts empty.
	 */
	public MountPoint build() {
		if (semanticId == null)
			throw new IllegalStateException("a mount point requires a semantic id");
		final FormattedText label = FormattedText.of(name);
		return child == null
				? new MountPoint(semanticId, label, Alignment.DEFAULT)
				: new MountPoint(semanticId, label, child, Alignment.DEFAULT);
	}
}
