/*
 * A fixed set of three repaint strategies applied to a window. forPlatform maps macOS to
 * REPAINT_FLAG and every other operating system to PLATFORM_DEFAULT.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Window;
import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;

final class RepaintMode
{
	static RepaintMode forPlatform(OperatingSystem platform)
	{
		OperatingSystem operatingSystem = Objects.requireNonNull(platform, "platform");
		if (operatingSystem == OperatingSystem.MAC)
		{
			return RepaintMode.REPAINT_FLAG;
		}
		return RepaintMode.PLATFORM_DEFAULT;
	}

	void apply(Window window)
	{
		// The mode is compared by identity against the constants. The private constructor keeps
		// these three the only instances, so the checks are exhaustive.
		if (this == RepaintMode.REPAINT_FLAG)
		{
			window.setIgnoreRepaint(true);
			return;
		}
		if (this == RepaintMode.NO_ERASE_PROPERTY)
		{
			// This changes a JVM-wide system property rather than the window passed in.
			// PLATFORM_DEFAULT falls through both checks and does nothing.
			System.setProperty(RepaintMode.noEraseBackgroundKey, "true");
		}
	}

	@Override
	public String toString()
	{
		return this.description;
	}

	static final RepaintMode REPAINT_FLAG = new RepaintMode("repaint flag"); // calls Window.setIgnoreRepaint(true)
	static final RepaintMode NO_ERASE_PROPERTY = new RepaintMode("no-erase property"); // sets the sun.awt.noerasebackground system property
	static final RepaintMode PLATFORM_DEFAULT = new RepaintMode("platform default");
	static final String noEraseBackgroundKey = "sun.awt.noerasebackground";

	/**
	 * Private, so the three static constants are the only instances that can exist.
	 */
	private RepaintMode(String description)
	{
		super();
		this.description = description;
	}

	private final String description;
}
