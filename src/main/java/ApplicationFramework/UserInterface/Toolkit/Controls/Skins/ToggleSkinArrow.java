/*
 * Arrow variant of the toggle skin that paints no selection fill and no face. It draws only text
 * or dots in a colour picked from the control's state, plus an accent focus ring. Its sizes come
 * from fixed ThemeMetrics indices rather than the hyperlink padding tokens the base uses. Its
 * indicator is a triangle drawn with a different size metric.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Arrow toggle variant with compact metrics and state-coloured content. */
final class ToggleSkinArrow extends ToggleSkinBase
{
	ToggleSkinArrow()
	{

	}

	@Override
	public int getIndent (final Theme theme)
	{
		return ThemeMetrics.getMetric(theme,1);
	}

	@Override
	public int getSpacing (final Theme theme)
	{
		return ThemeMetrics.getMetric(theme,3);
	}

	@Override
	public int getOuterSize (final Theme theme)
	{
		return ThemeMetrics.getMetric(theme,16);
	}

	@Override
	public int getTotalWidth (final Theme theme)
	{
		return ThemeMetrics.getMetric(theme,20);
	}

	@Override
	void paintToggle (final PaintContext2 g,final Theme theme,final Rect bounds,
			final TextSource text,final ToggleState state)
	{
		// Text is drawn first so the focus ring lands on top of it.
		paintText(g,theme,bounds,text,selectColor(theme,state));
		paintFocusRing(g,theme,bounds,state);
	}

	@Override
	void paintToggleNoText (final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		paintDots(g,theme,bounds,selectColor(theme,state));
		paintFocusRing(g,theme,bounds,state);
	}

	@Override
	void paintIndicator (final PaintContext2 g,final Theme theme,final Rect bounds,
			final boolean open)
	{
		final ArgbColor color=open
			?theme.get(ThemeTokens.text)
			:theme.get(ThemeTokens.disabledForeground);
		// Passes metric index 10 where the base skin passes 12, so the arrow triangle gets its own
		// size argument.
		paintTriangle(g,theme,bounds,color,10);
	}

	private static ArgbColor selectColor (final Theme theme,final ToggleState state)
	{
		// Checks run in priority order: disabled beats pressed, pressed beats checked, and checked
		// beats hovered; e.g. an enabled, checked and hovered item takes the tab face's primary
		// colour, not the muted one.
		if (!state.isEnabled())
		{
			return theme.get(ThemeTokens.disabledForeground);
		}

		if (state.isPressed())
		{
			return theme.get(ThemeTokens.text);
		}

		if (state.isChecked())
		{
			return theme.get(ThemeTokens.tabFaceAppearance).GetColors().GetPrimary();
		}

		if (state.isHovered())
		{
			return theme.get(ThemeTokens.muted);
		}

		return theme.get(ThemeTokens.text);
	}

	private static void paintFocusRing (final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		// The ring is drawn only when the state asks for one, and the accent follows the general
		// corner radius.
		if (!state.hasFocusRing()) return;
		SkinPaintHelper.paintAccent(g,bounds,theme.get(ThemeTokens.cornerRadius));
	}
}
