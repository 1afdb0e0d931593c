/*
 * Builds a two-part panel theme from the appearance palette and the warning and error tokens.
 * compute calls buildPartStyle twice with different palette tones. Each call layers a deep tone, a
 * faint tone, the warning color and the error color over the part's base, and also gives each of
 * them an absolute alpha equal to the palette's blend strength. filled and radius are copied from
 * the incoming ButtonTheme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Panel overlay built from the appearance palette: one part from the
 * primary/secondary/frame tones, one from the highlight/highlight-alt/accent-text
 * tones, both with the warning and error colors.  Filled and radius are preserved
 * from the base value.
 */
final class PanelThemeTransform extends ValueComputation<ButtonTheme>
{
	private static final double LOW_FACTOR=0.20;
	private static final double MID_FACTOR=0.70;
	private static final double HIGH_FACTOR=0.70;
	private static final int MAX_CHANNEL=255;

	static final PanelThemeTransform INSTANCE=new PanelThemeTransform();

	private PanelThemeTransform()
	{
	}

	@Override
	public ButtonTheme compute(ButtonTheme b,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);
		// blendStrength is treated as a 0 to 1 fraction of full alpha. For example, 0.5 becomes
		// round(127.5) = 128 in withAlpha.
		double blend=pal.blendStrength();

		ArgbColor warn=reader.read(ThemeTokens.warning);
		ArgbColor err=reader.read(ThemeTokens.error);

		ButtonStateColors all=buildPartStyle(
			pal.primary(),pal.secondary(),
			pal.frame(),warn,err,blend);

		ButtonStateColors header=buildPartStyle(
			pal.highlight(),pal.highlightAlt(),
			pal.accentText(),warn,err,blend);

		return new ButtonTheme(all,header,b.filled(),b.radius());
	}

	/**
	 * Builds the colors for one part: each tone is blended over the base and also
	 * given the blend strength as alpha.
	 */
	private static ButtonStateColors buildPartStyle(
		ArgbColor base,ArgbColor deep,
		ArgbColor faint,ArgbColor warn,ArgbColor err,
		double blend)
	{
		// The deep tone's alpha is reduced twice: once here (×0.20) and again inside blendOver
		// (×0.70). An opaque deep tone ends up driving the mix at 36/255, roughly 0.14.
		ArgbColor deepDim=scaleAlpha(deep,LOW_FACTOR);
		ArgbColor deepOver=blendOver(deepDim,base);
		ArgbColor deepAlpha=withAlpha(deepDim,blend);

		ArgbColor faintOver=blendOver(faint,base);
		ArgbColor faintAlpha=withAlpha(faint,blend);

		ArgbColor warnOver=blendOver(warn,base);
		ArgbColor warnAlpha=withAlpha(warn,blend);

		ArgbColor errOver=blendOver(err,base);
		ArgbColor errAlpha=withAlpha(err,blend);

		// The final pair is a 0.70-weight mix of the faint tone with the base, followed by the
		// unmodified faint tone.
		ArgbColor faintMix=mixColors(faint,base,MID_FACTOR);

		return new ButtonStateColors(
			deepOver,deepAlpha,
			faintOver,faintAlpha,
			warnOver,warnAlpha,
			errOver,errAlpha,
			faintMix,faint);
	}

	private static ArgbColor mixColors(ArgbColor a,ArgbColor b,double t)
	{
		return ColorBlender.of(a).mix(ColorBlender.of(b),t).build();
	}

	private static ArgbColor scaleAlpha(ArgbColor c,double factor)
	{
		return ColorMath2.withAlpha(c,(int)Math.round(c.alphaByte()*factor));
	}

	private static ArgbColor withAlpha(ArgbColor c,double alpha)
	{
		return ColorMath2.withAlpha(c,(int)Math.round(alpha*MAX_CHANNEL));
	}

	/**
	 * The overlay color's alpha is scaled by 0.70 and then turned into the mix weight, while both
	 * colors are made opaque before mixing. An opaque overlay gives round(178.5) = 179 and a
	 * weight of 179/255, about 0.70.
	 */
	private static ArgbColor blendOver(ArgbColor c,ArgbColor b)
	{
		ArgbColor driver=scaleAlpha(c,HIGH_FACTOR);

		return mixColors(
			ColorMath2.withAlpha(b,MAX_CHANNEL),
			ColorMath2.withAlpha(driver,MAX_CHANNEL),
			driver.alphaByte()/(double)MAX_CHANNEL);
	}
}
