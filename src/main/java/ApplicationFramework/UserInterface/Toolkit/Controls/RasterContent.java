/*
 * Holds the image a toggle button shows and derives its measured size, its change reports and its
 * drawing from the image bounds and the theme spacing. Replacing the image reports layout plus
 * paint when the width or height changes, and paint alone otherwise. Measure and paint both pad by
 * the spacing token, so they agree on the content area.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.Objects;

/**
 * Image content of a toggle button, padded by the spacing token on each side
 * and at least the row height in each direction. The image is painted at its
 * intrinsic size, fitted into the padded bounds of the button.
 */
class RasterContent extends ToggleContent
{
	private ImageSource image;
	
	RasterContent(ImageSource image)
	{
		this.image = Objects.requireNonNull(image, "image");
	}
	
	@Override
	ImageSource getImage()
	{
		return this.image;
	}
	
	@Override
	void resetImage()
	{
		// The held image is left as it is.
	}
	
	@Override
	Outcome replaceImage(ImageSource image)
	{
		// The old bounds are read before the field is overwritten. Swapping a 16x16 image for a
		// 16x24 one reports LAYOUT and PAINT; swapping it for another 16x16 image reports only
		// PAINT.
		var oldBounds = this.image.bounds();
		
		if (matchesImage(image))
			return Outcome.UNCHANGED;
		
		var newBounds = image.bounds();
		var widthChanged = oldBounds.width() != newBounds.width();
		var heightChanged = oldBounds.height() != newBounds.height();
		var layoutChanged = widthChanged || heightChanged;
		
		this.image = image;
		
		return layoutChanged ? Outcome.of(InvalidationKind.LAYOUT, InvalidationKind.PAINT)
				: Outcome.of(InvalidationKind.PAINT);
	}
	
	@Override
	boolean matchesImage(ImageSource source)
	{
		return this.image.matches(source);
	}
	
	@Override
	Size measure(LayoutContext context, Constraints constraints)
	{
		var theme = context.theme();
		var spacing = theme.get(ThemeTokens.spacing);
		var rowHeight = theme.get(ThemeTokens.rowHeight);
		var bounds = this.image.bounds();
		
		var width = bounds.width() + 2L * spacing;
		var height = bounds.height() + 2L * spacing;
		
		// For a 24x16 image with spacing 4 and row height 28, the padded size is 32x24, which is
		// raised to 32x28 before the constraints apply.
		return constraints.sizeTo(Math.max(rowHeight, width), Math.max(rowHeight, height));
	}
	
	@Override
	void paint(ToggleButton2 toggle, PaintContext2 canvas, ArgbColor foreground)
	{
		var theme = canvas.getTheme();
		var spacing = theme.toBuilder().get(ThemeTokens.spacing);
		var contentArea = ToggleButton2.insetRect(toggle.getBounds(), spacing);
		
		if (contentArea.isEmpty())
			return;
		
		var bounds = this.image.bounds();
		var area = ToggleButton2.fitRect(contentArea, bounds.width(), bounds.height());
		
		// An area outside the clip would not show, so the texture draw is skipped.
		if (area.isEmpty() || !canvas.intersectsClip(area))
			return;
		
		// The full image bounds serve as the source and are mapped onto the fitted area.
		canvas.drawTexture(this.image.texture(), bounds, area);
	}
	
}
