/*
 * Raster content whose measured size comes only from theme tokens and not from the image. It
 * paints just the skin background, then a toggle that carries the image.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ToggleControlSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Image content measured as a square whose edge is the larger of the row
 * height and the rail icon extent plus twice the spacing.
 */
final class PaddedRasterContent extends RasterContent
{
	PaddedRasterContent(ImageSource image)
	{
		super(image);
	}
	
	@Override
	void paintSkin(ToggleButton2 self, PaintContext2 canvas, ToggleControlSkin skin)
	{
		// Only the background is painted here, where the base class paints the whole skin.
		skin.paintBackground(ToggleButton2.toggleButtonType.resolveValue(self), canvas);
	}
	
	@Override
	boolean matchesImage(ImageSource image)
	{
		return getImage().matches(image);
	}
	
	@Override
	Outcome replaceImage(ImageSource image)
	{
		if (matchesImage(image))
			return Outcome.UNCHANGED;
		
		// The inherited replacement may report layout when the bounds change, but measure ignores
		// the image, so a repaint is all that is reported.
		super.replaceImage(image);
		
		return Outcome.of(InvalidationKind.PAINT);
	}
	
	@Override
	Size measure(LayoutContext context, Constraints constraints)
	{
		var theme = context.theme();
		var spacing = theme.get(ThemeTokens.spacing);
		var extent = theme.get(ThemeTokens.toggleButtonRailIconExtent);
		
		// The sum is computed in long. With row height 32, extent 24 and spacing 8, the edge is
		// max(32, 40) = 40, and a 40 by 40 square is requested from the constraints.
		var edge = Math.max(theme.get(ThemeTokens.rowHeight), (long) extent + 2L * spacing);
		
		return constraints.sizeTo(edge, edge);
	}
	
	@Override
	void paint(ToggleButton2 self, PaintContext2 canvas, ArgbColor foreground)
	{
		// The inherited paint is not called, so the image appears only through paintToggle, with
		// both flags false.
		ToggleButton2.paintToggle(self, canvas, getImage(), false, false);
	}
	
}
