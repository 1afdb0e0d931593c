/*
 * Derives a checkbox face from a base CheckBoxFaceAppearance by overwriting one color slot per
 * state with palette-derived colors. Both shared variants first replace the first color of the
 * base hover state with the palette face dimmed to 100⁄110. NORMAL then fills third slots with
 * gradient mixes, while DARKENED fills second slots with edge colors at reduced alpha. The helpers
 * rebuild a CheckBoxStateColors with one of its first three slots changed, and the metrics flag
 * and content bias are copied.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BorderShadeEffect extends ValueComputation<CheckBoxFaceAppearance>
{
	private static final double SCALE_BASE = 110.0;	/* dims color channels to 100⁄110 brightness */
	private static final double BLEND_RATIO = 0.30;	/* alpha factor of the darkened variant's edges */

	static final BorderShadeEffect NORMAL = new BorderShadeEffect(false);
	static final BorderShadeEffect DARKENED = new BorderShadeEffect(true);

	private final boolean darkened;

	private BorderShadeEffect(boolean darkened)
	{
		this.darkened = darkened;
	}


	@Override
	public CheckBoxFaceAppearance compute(CheckBoxFaceAppearance base, ThemeReader reader)
	{
		ThemePalette p = reader.get(ThemeTokens.breezeAppearance);
		float strength = p.blendFraction();
		ArgbColor border = BorderShadeEffect.dimColor(p.face());
		CheckBoxStateColors regular = base.normal();
		// The returned appearance's second state comes from base.disabled(), its third from
		// base.hover() with a dimmed first color, and its fourth from base.selected().
		CheckBoxStateColors hover = base.disabled();
		CheckBoxStateColors pressed = BorderShadeEffect.withFirst(base.hover(), border);
		boolean useButtonMetrics = base.useButtonMetrics();
		float contentBias = base.contentBias();
		CheckBoxStateColors flatRegular;
		CheckBoxStateColors flatHover;
		CheckBoxStateColors flatPressed;
		CheckBoxStateColors flatDisabled;
		if (darkened)
		{
			ArgbColor regularBorder = p.edge();
			ArgbColor disabledBorder = p.selectedEdge();
			// With BLEND_RATIO 0.30 an edge alpha of 200 becomes 60, and 255 becomes 77 after
			// rounding 76.5; RGB channels are untouched.
			ArgbColor regularFlatEdge = scaleAlpha(regularBorder, BLEND_RATIO);
			ArgbColor disabledFlatEdge = scaleAlpha(disabledBorder, BLEND_RATIO);
			flatRegular = BorderShadeEffect.withSecond(regular, regularFlatEdge);
			flatHover = BorderShadeEffect.withSecond(hover, regularFlatEdge);
			flatPressed = BorderShadeEffect.withSecond(pressed, regularFlatEdge);
			flatDisabled = BorderShadeEffect.withSecond(base.selected(), disabledFlatEdge);
		}
		else
		{
			ArgbColor raisedMiddle = p.fillStart();
			ArgbColor raisedOuter = p.fillEnd();
			ArgbColor sunkenMiddle = p.selectedFillStart();
			ArgbColor sunkenOuter = p.selectedFillEnd();
			// Only this branch uses the palette blend fraction; the second and third states pass
			// through unchanged here.
			ArgbColor raisedMix = mix(raisedMiddle, raisedOuter, strength);
			ArgbColor sunkenMix = mix(sunkenMiddle, sunkenOuter, strength);
			flatRegular = BorderShadeEffect.withThird(regular, raisedMix);
			flatHover = hover;
			flatPressed = pressed;
			flatDisabled = BorderShadeEffect.withThird(base.selected(), sunkenMix);
		}
		
		return new CheckBoxFaceAppearance(flatRegular, flatHover, flatPressed, flatDisabled, useButtonMetrics, contentBias);
	}


	private static ArgbColor mix(ArgbColor start, ArgbColor end, double fraction)
	{
		return ColorBlender.of(start).blend(ColorBlender.of(end), fraction).toColor();
	}


	private static ArgbColor scaleAlpha(ArgbColor source, double scale)
	{
		// The scaled alpha is rounded to the nearest integer, so a fraction of one half rounds up.
		return ColorMath2.withAlpha(source, (int) Math.round(source.alphaByte() * scale));
	}


	private static ArgbColor dimColor(ArgbColor source)
	{
		int argb = source.argb();
		// The multiply happens in int and the division by the double SCALE_BASE in floating point,
		// so 220 gives 200 and 255 gives 231.8, rounded to 232; no channel ends up brighter than
		// it started.
		int r = (int) Math.round(((argb >> 16) & 0xFF) * 100 / SCALE_BASE);
		int g = (int) Math.round(((argb >> 8) & 0xFF) * 100 / SCALE_BASE);
		int b = (int) Math.round((argb & 0xFF) * 100 / SCALE_BASE);
		// The unsigned shift keeps alpha in 0..255 instead of sign-extending when the top bit is
		// set; alpha itself is not dimmed.
		return ArgbColor.ofArgb(r, g, b, argb >>> 24);
	}


	private static CheckBoxStateColors withFirst(CheckBoxStateColors source, ArgbColor first)
	{
		ArgbColor second = source.second();
		ArgbColor third = source.third();
		ArgbColor fourth = source.fourth();
		ArgbColor fifth = source.fifth();
		ArgbColor sixth = source.sixth();
		// withFirst, withSecond and withThird each copy the other five slots unchanged.
		return new CheckBoxStateColors(first, second, third, fourth, fifth, sixth);
	}


	private static CheckBoxStateColors withSecond(CheckBoxStateColors source, ArgbColor second)
	{
		ArgbColor first = source.first();
		ArgbColor third = source.third();
		ArgbColor fourth = source.fourth();
		ArgbColor fifth = source.fifth();
		ArgbColor sixth = source.sixth();
		return new CheckBoxStateColors(first, second, third, fourth, fifth, sixth);
	}


	private static CheckBoxStateColors withThird(CheckBoxStateColors source, ArgbColor third)
	{
		ArgbColor first = source.first();
		ArgbColor second = source.second();
		ArgbColor fourth = source.fourth();
		ArgbColor fifth = source.fifth();
		ArgbColor sixth = source.sixth();
		return new CheckBoxStateColors(first, second, third, fourth, fifth, sixth);
	}
}
