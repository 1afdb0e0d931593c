/*
 * Recolors the bar and fill of every row state from the appearance palette. compute takes each of
 * the eleven ResolvedStyle states from the incoming ThemeStyle. remapState replaces their first
 * two colors, drawn from tints of the palette's frame, panel and accent-text colors, and keeps
 * their last three. The result is a new ThemeStyle whose boolean and float settings are fixed
 * rather than copied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ResolvedStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Row overlay (the KDE material's row and tree row styles) built from the appearance palette: the
 * first states take tints of the frame color, checked/error/valid take tints of the panel color.
 */
final class MenuThemeTransform extends ValueComputation<ThemeStyle>
{
	static final MenuThemeTransform INSTANCE=new MenuThemeTransform();

	private static final double DIM_FACTOR=0.30;
	private static final double DARK_FACTOR=0.80;
	private static final double BRIGHTEN_FACTOR=1.1;

	private MenuThemeTransform()
	{
	}

	@Override
	public ThemeStyle compute(ThemeStyle themeStyle,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);
		ArgbColor uiBg=pal.frame();
		ArgbColor inputBg=pal.panel();
		ArgbColor accentText=pal.accentText();

		ResolvedStyle normal=themeStyle.normal();
		ResolvedStyle hover=themeStyle.hover();
		ResolvedStyle pressed=themeStyle.pressed();
		ResolvedStyle focus=themeStyle.focus();
		ResolvedStyle disabled=themeStyle.neutral();
		ResolvedStyle selected=themeStyle.outline();
		ResolvedStyle written=themeStyle.written();
		ResolvedStyle busy=themeStyle.busy();
		ResolvedStyle checked=themeStyle.checked();
		ResolvedStyle error=themeStyle.error();
		ResolvedStyle valid=themeStyle.valid();

		// withAlpha sets an absolute alpha and ignores the color's own alpha. DIM gives round(0.30
		// × 255) = 77, and DARK gives 204.
		ArgbColor uiBgDim=withAlpha(uiBg,DIM_FACTOR);
		ArgbColor uiBgDark=withAlpha(uiBg,DARK_FACTOR);
		ArgbColor uiBgBrighten=brighten(uiBg);
		ArgbColor inputBgDim=withAlpha(inputBg,DIM_FACTOR);
		ArgbColor inputBgDark=withAlpha(inputBg,DARK_FACTOR);
		ArgbColor inputBgBrighten=brighten(inputBg);

		ArgbColor transparent=new ArgbColor(0);

		// Normal and written states get a fully transparent bar and fill. The first eight states
		// use frame tints, busy uses the accent text, and checked, error and valid use panel
		// tints.
		normal=remapState(normal,transparent,transparent);
		hover=remapState(hover,uiBgDim,uiBgDark);
		pressed=remapState(pressed,uiBgDim,uiBgDark);
		focus=remapState(focus,uiBg,uiBg);
		disabled=remapState(disabled,uiBgBrighten,uiBgBrighten);
		selected=remapState(selected,uiBgBrighten,uiBgBrighten);
		written=remapState(written,transparent,transparent);
		busy=remapState(busy,accentText,accentText);

		checked=remapState(checked,inputBgDim,inputBgDark);
		error=remapState(error,inputBg,inputBg);
		valid=remapState(valid,inputBgBrighten,inputBgBrighten);

		// The trailing false and 1.0f are constants, so whatever the incoming ThemeStyle held in
		// those positions is dropped.
		return new ThemeStyle(
			normal,hover,pressed,focus,disabled,selected,
			written,busy,checked,error,valid,
			false,
			1.0f);
	}

	/**
	 * Only the first two colors change. The style's third, fourth and fifth colors are carried
	 * over in the same positions.
	 */
	private static ResolvedStyle remapState(ResolvedStyle s,ArgbColor barColor,ArgbColor filledColor)
	{
		ArgbColor fill=s.thirdColor();
		ArgbColor border=s.fourthColor();
		ArgbColor text=s.fifthColor();
		return new ResolvedStyle(barColor,filledColor,fill,border,text);
	}

	private static ArgbColor withAlpha(ArgbColor c,double factor)
	{
		return ColorMath2.withAlpha(c,(int)Math.round(factor*255));
	}

	private static ArgbColor brighten(ArgbColor c)
	{
		// Each RGB channel is brightened on its own. The alpha is taken with an unsigned shift, so
		// a high alpha byte is not sign-extended into a negative value.
		int argb=c.argb();
		int r=brightenChannel((argb>>16)&0xFF);
		int g=brightenChannel((argb>>8)&0xFF);
		int b=brightenChannel(argb&0xFF);
		int alpha=argb>>>24;
		return ArgbColor.ofArgb(r,g,b,alpha);
	}

	private static int brightenChannel(int value)
	{
		// Each channel is scaled by 1.1 and capped at 255, so 200 becomes 220 and 240 becomes 255
		// rather than 264. The cast is needed because Math.round of a double returns a long.
		return(int)Math.min(255,Math.round(value*BRIGHTEN_FACTOR));
	}
}
