package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;
import java.util.List;
import java.util.Optional;

/** The decoded window icons, and the application icon for the taskbar when one was authored. */
record DecodedIcons(List<Image> frameIcons, Optional<Image> taskbarIcon)
{
	DecodedIcons
	{
		frameIcons = List.copyOf(frameIcons);
	}

	/** Same as {@link #frameIcons()}. */
	List<Image> windowIcons()
	{
		return frameIcons;
	}

	/** Same as {@link #taskbarIcon()}. */
	Optional<Image> applicationIcon()
	{
		return taskbarIcon;
	}
}
