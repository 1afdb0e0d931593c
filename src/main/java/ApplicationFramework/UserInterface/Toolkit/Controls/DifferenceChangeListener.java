package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

/** Records that the pane divider has been moved, so layout stops resetting it. */
final class DifferenceChangeListener implements TripleIntListener
{
	final CodeDifferenceControl owner;

	DifferenceChangeListener(CodeDifferenceControl owner)
	{
		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	public void notifyChange(int axis, int value, int tick)
	{
		// Any notification marks the divider as moved, whatever its arguments; nothing here resets
		// it.
		owner.edited = true;
	}
}
