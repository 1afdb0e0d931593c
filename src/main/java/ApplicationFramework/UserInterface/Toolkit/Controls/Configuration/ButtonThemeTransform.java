/*
 * Derives a button's per-state style from the appearance palette and the busy foreground token.
 * compute first builds a few shared derived colors: a faded background, and palette mixes that use
 * the 0.15 factor. It then passes them to buildState, one call per state, and each call yields one
 * BorderSide. The resulting states, a ripple color mixed at the palette's blend strength, and the
 * base style's last color are assembled into a new StyleSet.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderSide;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Button overlay built from the appearance palette: per-state surfaces and
 * borders derived from palette tones, plus a blended primary/secondary color.
 */
final class ButtonThemeTransform extends ValueComputation<StyleSet>
{
	/**
	 * HOVER_FACTOR scales the background's alpha for the hover fill. PRESSED_FACTOR is the weight
	 * for all three palette mixes in compute. DISABLED_FACTOR scales every state's top-border
	 * alpha in buildState.
	 */
	private static final double HOVER_FACTOR=0.30;
	private static final double PRESSED_FACTOR=0.15;
	private static final double DISABLED_FACTOR=0.70;

	static final ButtonThemeTransform INSTANCE=new ButtonThemeTransform();

	private ButtonThemeTransform()
	{
	}

	@Override
	public StyleSet compute(StyleSet s,ThemeReader reader)
	{
		ThemePalette pal=reader.read(ThemeTokens.breezeAppearance);
		ArgbColor busyFg=reader.read(ThemeTokens.busyForeground);

		ArgbColor transparent=new ArgbColor(0);
		// scaleAlpha keeps the background's own alpha proportionally, so an alpha of 200 becomes
		// round(200 × 0.30) = 60.
		ArgbColor hoverFill=scaleAlpha(pal.background(),HOVER_FACTOR);
		ArgbColor hoverBorder=InputThemeTransform.mixColors(pal.background(),pal.secondary(),PRESSED_FACTOR);
		ArgbColor pressed=InputThemeTransform.mixColors(pal.secondary(),pal.primary(),PRESSED_FACTOR);
		ArgbColor disabledFill=InputThemeTransform.mixColors(pal.highlightAlt(),pal.highlight(),PRESSED_FACTOR);

		BorderSide normal=buildState(transparent,transparent,pal.secondary(),pressed);
		BorderSide hover=buildState(hoverFill,hoverBorder,pal.secondary(),pressed);
		BorderSide pressedState=buildState(pal.background(),pal.background(),pal.tertiary(),pal.tertiary());
		BorderSide busy=buildState(transparent,transparent,busyFg,pressed);
		BorderSide disabled=buildState(transparent,transparent,pal.highlightAlt(),disabledFill);

		ArgbColor ripple=InputThemeTransform.mixColors(pal.primary(),pal.secondary(),pal.blendStrength());

		// The hover BorderSide fills both the second and fourth slots. Only lastColor is carried
		// over from the incoming style; every other slot is rebuilt from the palette.
		return new StyleSet(
			normal,
			hover,
			pressedState,
			hover,
			busy,
			disabled,
			ripple,
			s.lastColor());
	}

	/**
	 * The top border is the main border with its alpha scaled by 0.70, so an opaque 255 becomes
	 * round(178.5) = 179. The last two slots are always fully transparent.
	 */
	private static BorderSide buildState(ArgbColor bg,ArgbColor bgHover,ArgbColor mainBorder,ArgbColor bottomBorder)
	{
		ArgbColor topBorder=scaleAlpha(mainBorder,DISABLED_FACTOR);
		ArgbColor empty=new ArgbColor(0);

		return new BorderSide(bg,bgHover,mainBorder,topBorder,bottomBorder,empty,empty);
	}

	private static ArgbColor scaleAlpha(ArgbColor c,double factor)
	{
		return ColorMath2.withAlpha(c,(int)Math.round(c.alphaByte()*factor));
	}
}
