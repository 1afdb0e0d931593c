package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;
import java.awt.Taskbar;
import java.util.Objects;

final class TaskbarIconTarget
	implements IconTarget
{
	@Override
	public boolean isSupported()
	{
		if (!Taskbar.isTaskbarSupported())
		{
			return false;
		}
		try
		{
			// isSupported caches the taskbar here. setIconImage throws NullPointerException
			// unless an earlier isSupported call got this far.
			this.taskbar = Taskbar.getTaskbar();
		}
		catch (UnsupportedOperationException e)
		{
			return false;
		}
		return this.taskbar.isSupported(Taskbar.Feature.ICON_IMAGE);
	}

	@Override
	public void setIconImage(Image image)
	{
		Objects.requireNonNull(this.taskbar, "taskbar").setIconImage(image);
	}

	private Taskbar taskbar;
}
