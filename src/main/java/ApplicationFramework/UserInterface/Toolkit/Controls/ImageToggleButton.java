/*
 * Combines the inherited text content with an image held in a private RasterContent. Image queries
 * and replacement go to that raster, and a replacement reports only a repaint. Painting runs the
 * inherited painting first, then draws the toggle with the held image.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Text content paired with an image that is painted together with the toggle
 * of the button.
 */
final class ImageToggleButton extends TextBackedContent
{
	private final RasterContent image;
	
	ImageToggleButton(ImageSource image, TextSource text)
	{
		super(text);
		this.image = new RasterContent(image);
	}
	
	@Override
	int saturatedAdd(int left, int right)
	{
		// Widening to long stops the sum from wrapping before the clamp: 2_000_000_000 +
		// 500_000_000 yields Integer.MAX_VALUE instead of a negative int.
		return (int) Math.min(Integer.MAX_VALUE, left + (long) right);
	}
	
	@Override
	ImageSource getImage()
	{
		return this.image.getImage();
	}
	
	@Override
	void resetImage()
	{
		// The held image is left as it is.
	}
	
	@Override
	boolean matchesImage(ImageSource image)
	{
		return this.image.getImage().matches(image);
	}
	
	@Override
	Outcome replaceImage(ImageSource image)
	{
		if (matchesImage(image))
			return Outcome.UNCHANGED;
		
		// The outcome the raster reports is dropped, so even a change of image bounds is reported
		// here as paint only.
		this.image.replaceImage(image);
		
		return Outcome.of(InvalidationKind.PAINT);
	}
	
	@Override
	void paint(ToggleButton2 self, PaintContext2 canvas, ArgbColor foreground)
	{
		super.paint(self, canvas, foreground);
		
		var image = getImage();
		var active = isActive();
		ToggleButton2.paintToggle(self, canvas, image, !active, active);
	}
	
}
