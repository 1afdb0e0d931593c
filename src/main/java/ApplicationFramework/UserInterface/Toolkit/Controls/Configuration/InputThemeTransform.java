/*
 * Rewrites the colored parts of a row-view appearance from the appearance palette. compute mixes
 * the base tone with the edge tone, and the error tone with its alternate, at two fixed weights.
 * It then places those four mixes and the palette's first and second colors into the new
 * appearance. Slots 1 to 4 and 6 are copied from the incoming value. mixColors is also used by
 * ButtonThemeTransform.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Input overlay built from the appearance palette: blends of the base/edge and
 * error tones, plus the palette's first and second colors.  The remaining colors
 * are kept from the base value.
 */
final class InputThemeTransform extends ValueComputation<RowViewAppearance>
{
	static final InputThemeTransform INSTANCE=new InputThemeTransform();

	static final double OFFSET_FACTOR=0.15;
	private static final double EDGE_FACTOR=0.25;

	private InputThemeTransform()
	{
	}

	@Override
	public RowViewAppearance compute(RowViewAppearance theme,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);

		ArgbColor base=pal.base();
		ArgbColor edge=pal.edge();
		ArgbColor error=pal.errorTone();
		ArgbColor errEdge=pal.errorToneAlt();

		// The offset and edge colors mix the same two tones with the argument order reversed and
		// different weights: edge with base at 0.15 for the offset, base with edge at 0.25 for the
		// edge.
		ArgbColor baseOffset=mixColors(edge,base,OFFSET_FACTOR);
		ArgbColor errorOffset=mixColors(errEdge,error,OFFSET_FACTOR);
		ArgbColor baseEdge=mixColors(base,edge,EDGE_FACTOR);
		ArgbColor errorEdge=mixColors(error,errEdge,EDGE_FACTOR);
		ArgbColor first=pal.first();
		ArgbColor second=pal.second();

		// The replaced slots are the 5th and the 7th to 11th; the rest stay as they were in the
		// incoming theme.
		return new RowViewAppearance(
			theme.firstColor(),
			theme.secondColor(),
			theme.thirdColor(),
			theme.fourthColor(),
			baseOffset,
			theme.sixthColor(),
			errorOffset,
			baseEdge,
			errorEdge,
			first,
			second);
	}

	/**
	 * Wraps both colors in ColorBlender, mixes them with weight t, and builds the resulting
	 * ArgbColor.
	 */
	static ArgbColor mixColors(ArgbColor a,ArgbColor b,double t)
	{
		return ColorBlender.of(a).mix(ColorBlender.of(b),t).build();
	}
}
