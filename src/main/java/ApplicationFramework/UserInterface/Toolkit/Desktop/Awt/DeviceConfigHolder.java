/*
 * Builds one GraphicsConfiguration at class initialization from the graphics context of a 1x1 ARGB
 * offscreen image, so it is not tied to any screen device.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

final class DeviceConfigHolder
{
	private DeviceConfigHolder()
	{}

	static final GraphicsConfiguration DEFAULT_CONFIGURATION = DeviceConfigHolder.createConfiguration();

	private static GraphicsConfiguration createConfiguration()
	{
		var image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		var g2d = image.createGraphics();
		try
		{
			return g2d.getDeviceConfiguration();
		}
		finally
		{
			// The context is disposed whether or not reading the configuration succeeds.
			g2d.dispose();
		}
	}

}
