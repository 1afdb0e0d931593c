/*
 * Replaces the ambient and spot colors of an elevation theme with mixes from the appearance
 * palette. The ambient color mixes the primary tone with the base tone at a fixed 0.30 weight. The
 * spot color mixes the primary tone with the secondary tone at the palette's blend strength. Both
 * are applied to the incoming value through chained with-calls.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Elevation overlay built from the appearance palette: the ambient and spot
 * colors are blends of the primary tone with the base and secondary tones.
 */
final class ShadowThemeTransform extends ValueComputation<ElevationTheme>
{
	static final ShadowThemeTransform INSTANCE=new ShadowThemeTransform();

	private static final double OUTLINE_FACTOR=0.30;

	private ShadowThemeTransform()
	{
	}

	@Override
	public ElevationTheme compute(ElevationTheme shadow,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);

		ArgbColor ambient=mixColors(pal.primary(),pal.base(),OUTLINE_FACTOR);
		ArgbColor spot=mixColors(pal.primary(),pal.secondary(),pal.blendStrength());

		// withAmbient is applied first, and withSpot is called on its result, so both replacements
		// reach the returned value.
		return shadow.withAmbient(ambient).withSpot(spot);
	}

	private static ArgbColor mixColors(ArgbColor a,ArgbColor b,double t)
	{
		return ColorBlender.of(a).mix(ColorBlender.of(b),t).build();
	}
}
