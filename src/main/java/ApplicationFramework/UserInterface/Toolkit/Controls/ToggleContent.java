/*
 * Base strategy for what a toggle button shows. The text and image members throw
 * IllegalStateException by default, so each subclass overrides only the ones it supports, as
 * RasterContent does for the image members. Every subclass must supply measure and paint, while
 * skin painting and the detach hook have shared defaults.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * The content strategy of a toggle button, backed either by text or by an
 * image.
 *
 * <p>The text and image members throw {@link IllegalStateException} unless a
 * strategy supports them.
 */
abstract class ToggleContent
{
	TextSource getText()
	{
		throw new IllegalStateException("a raster-content toggle button has no text");
	}
	
	ImageSource getImage()
	{
		throw new IllegalStateException("a text-content toggle button has no image");
	}
	
	void resetText()
	{
		throw new IllegalStateException("a raster-content toggle button cannot replace text");
	}
	
	void resetImage()
	{
		throw new IllegalStateException("a text-content toggle button cannot replace its image");
	}
	
	Outcome replaceText(TextSource text)
	{
		throw new IllegalStateException("a raster-content toggle button cannot replace text");
	}
	
	Outcome replaceImage(ImageSource image)
	{
		throw new IllegalStateException("a text-content toggle button cannot replace its image");
	}
	
	boolean matchesImage(ImageSource image)
	{
		throw new IllegalStateException("a text-content toggle button cannot compare image content");
	}
	
	void paintSkin(ToggleButton2 self, PaintContext2 canvas, ToggleControlSkin skin)
	{
		// Paints the full skin for the button's resolved toggle type; PaddedRasterContent
		// overrides this to paint only the background.
		skin.paint(ToggleButton2.toggleButtonType.resolveValue(self), canvas);
	}
	
	abstract Size measure(LayoutContext context, Constraints constraints);
	
	abstract void paint(ToggleButton2 self, PaintContext2 canvas, ArgbColor foreground);
	
	/**
	 * Hook run on detach; this base class holds no fields, so it has nothing to release.
	 */
	void onDetach()
	{
		// Does nothing by default.
	}
	
}
