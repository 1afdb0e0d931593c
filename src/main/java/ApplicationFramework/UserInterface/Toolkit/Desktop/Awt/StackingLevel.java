/*
 * Picks one of two window stacking levels by operating system: macOS maps to RAISED_LEVEL, and
 * every other system maps to WINDOW_MANAGER.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

final class StackingLevel
{
	static StackingLevel forPlatform(OperatingSystem platform)
	{
		OperatingSystem operatingSystem = Objects.requireNonNull(platform, "platform");
		if (operatingSystem == OperatingSystem.MAC)
		{
			return StackingLevel.RAISED_LEVEL;
		}
		return StackingLevel.WINDOW_MANAGER;
	}

	@Override
	public String toString()
	{
		return this.label;
	}

	static final StackingLevel RAISED_LEVEL = new StackingLevel("raised level");
	static final StackingLevel WINDOW_MANAGER = new StackingLevel("window manager");

	/**
	 * Private, so the two constants are the only instances and can be compared with ==.
	 */
	private StackingLevel(String label)
	{
		super();
		this.label = label;
	}

	private final String label;
}
