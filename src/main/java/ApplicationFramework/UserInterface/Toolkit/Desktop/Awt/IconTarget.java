package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;

/**
 * Platform surface for the taskbar icon. Callers check isSupported before calling setIconImage.
 */
interface IconTarget
{
	boolean isSupported();

	void setIconImage(Image image);
}
