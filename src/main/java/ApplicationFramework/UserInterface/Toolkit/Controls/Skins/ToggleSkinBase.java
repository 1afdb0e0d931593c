/*
 * Defines the default toggle appearance and the drawing routines its variants share. forTheme
 * picks one of four shared instances through SkinStyle. Callers then ask that instance for sizes
 * (indent, spacing, outer size, total width) and call paintToggle, paintToggleNoText or
 * paintIndicator. The default variant fills a rounded selection background for hovered or checked
 * items, draws text or three dots in a matching colour, and outlines a focus frame. The painting
 * primitives take bounds and a colour and read every size from the theme, so variants can change
 * colours and decoration without repeating the geometry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Base appearance strategy for toggle-like controls.
 *
 * Provides reusable painting methods for text content,
 * and themed bullet indicators. Subclasses override {@link #paintToggle}
 * and {@link #paintToggleNoText} to customise the outer appearance while
 * reusing shared text and indicator routines.
 */
public class ToggleSkinBase
{
	// ── Layout & decoration constants ──

	private static final int OUTER_PADDING = 8;
	private static final int INNER_PADDING = 4;
	private static final int LABEL_OFFSET  = 12;
	private static final int GAP           = 3;
	private static final int SMALL_SIZE    = 2;
	private static final int SPACING       = 5;
	private static final int LINE_WIDTH    = 1;
	private static final int CHECK_GAP           = 3;
	private static final int INDENT        = 12;
	private static final int BORDER_WIDTH  = 2;
	private static final int ICON_OFFSET   = 14;
	private static final int DOT_GAP             = 3;
	private static final int TRIANGLE_SIZE       = 16;
	/**
	 * Each variant is created once and shared; none of these classes has instance fields, so one
	 * object serves every control that uses that style.
	 */
	static final ToggleSkinBase DEFAULT           = new ToggleSkinBase();
	static final ToggleSkinBase ARROW_SKIN        = new ToggleSkinArrow();
	static final ToggleSkinBase INDENTED_SKIN     = new ToggleSkinIndented();
	static final ToggleSkinBase COMPACT_SKIN      = new ToggleSkinCompact();

	// ── Factory ──

	ToggleSkinBase()
	{

	}

	public static ToggleSkinBase forTheme (final Theme theme)
	{
		// The choice of variant is left to the theme's skin style setting.
		return SkinStyle.forThemeSetting(theme).toggleSkin();
	}

	public int getIndent(final Theme theme)
	{
		return theme.get(ThemeTokens.hyperlinkHorizontalPadding);
	}

	public int getSpacing(final Theme theme)
	{
		return theme.get(ThemeTokens.hyperlinkVerticalPadding);
	}

	public int getOuterSize(final Theme theme)
	{
		return(ThemeMetrics.getMetric(theme,4) + 2 * ThemeMetrics.getMetric(theme,3));
	}

	/** Natural width of a toggle including horizontal content padding. */
	public int getTotalWidth(final Theme theme)
	{
		// Total width is the metric at index 12 plus the indent on both sides, so a subclass that
		// overrides only getIndent changes this sum as well.
		return(ThemeMetrics.getMetric(theme,12) + 2 * getIndent(theme));
	}

	/** Paint a label toggle with text. Default: selection fill when hovered or checked. */
	void paintToggle(final PaintContext2 g,final Theme theme,final Rect bounds,
			final TextSource text,final ToggleState state)
	{
		final Integer radius = theme.get(ThemeTokens.cornerRadius);
		// Pressing suppresses the selection fill, so a pressed item draws the plain text colour
		// even when it is hovered or checked.
		final boolean showSelection = state.isEnabled() && !state.isPressed() && (state.isHovered() || state.isChecked());

		if (showSelection)
		{
			// Fill with selection color
			final ArgbColor sel = theme.get(ThemeTokens.selection);
			g.fillRoundRect(bounds,radius,sel);
		}

		// Text colour depends on selection and enabled state
		final ThemeKey textColorKey = showSelection
			? ThemeTokens.selectionForeground
			: ThemeTokens.text;
		// Disabled wins over everything: the text takes the disabled foreground, and showSelection
		// is already false in that case.
		final ArgbColor textColor = state.isEnabled()
			? (ArgbColor) theme.get(textColorKey)
			: theme.get(ThemeTokens.disabledForeground);
		paintText(g,theme,bounds,text,textColor);

		if (state.hasFocusRing())
		{
			// The frame colour follows whether the background was filled, so the frame stays
			// visible on the selection colour.
			paintFrame(g,theme,bounds,radius,showSelection);
		}
	}

	/** Paint a glyph toggle with dot indicators. */
	void paintToggleNoText(final PaintContext2 g,final Theme theme,final Rect bounds,
			final ToggleState state)
	{
		final Integer radius = theme.get(ThemeTokens.cornerRadius);
		// Unlike paintToggle, pressing does not clear the selection here, so a pressed glyph still
		// shows the fill when it is hovered or checked.
		final boolean showSelection = state.isEnabled()
			&& (state.isHovered() || state.isChecked());

		if (showSelection)
		{
			// Fill with selection color
			final ArgbColor sel = theme.get(ThemeTokens.selection);
			g.fillRoundRect(bounds,radius,sel);
		}

		// Dot colour depends on selection and enabled state
		final ThemeKey colorKey = showSelection
			? ThemeTokens.selectionForeground
			: ThemeTokens.text;
		final ArgbColor color = state.isEnabled()
			? (ArgbColor) theme.get(colorKey)
			: theme.get(ThemeTokens.disabledForeground);
		paintDots(g,theme,bounds,color);

		if (state.hasFocusRing())
		{
			paintFrame(g,theme,bounds,radius,showSelection);
		}
	}

	/** Paint the indicator triangle. */
	void paintIndicator(final PaintContext2 g,final Theme theme,final Rect bounds,final boolean open)
	{
		final ArgbColor color = open
			? theme.get(ThemeTokens.muted)
			: theme.get(ThemeTokens.disabledForeground);
		// Metric index 12 is passed as the size argument; variants pass other indices.
		paintTriangle(g,theme,bounds,color,12);
	}

	// ── Shared painting primitives ──

	private static void paintFrame(final PaintContext2 g,
		final Theme theme,
		final Rect bounds,
		final int radius,
		final boolean onSelectedBg)
	{
		// Without a selection fill, the outline uses the helper's default colour; on a filled
		// background it takes the selection foreground colour.
		if(!onSelectedBg)
		{
			SkinPaintHelper.paintOutline(g,bounds,radius,LINE_WIDTH,false);
			return;
		}

		final ArgbColor border=theme.get(ThemeTokens.selectionForeground);

		SkinPaintHelper.paintOutline(g,
			theme,
			bounds,
			radius,
			LINE_WIDTH,
			false,
			border);
	}

	/** Draws theme-scoped text centred vertically within {@code bounds}. */
	final void paintText(final PaintContext2 g,final Theme theme,final Rect bounds,
			final TextSource text,final ArgbColor color)
	{
		final Font2 font = theme.get(ThemeTokens.bodyFont);
		final TextMeasurer2 tm = g.getTextMeasurer();
		// The vertical position is built from the line height and the baseline measure that the
		// text measurer reports.
		final int ascent = tm.measureLineHeight(font);
		final int descent = tm.measureBaseline(font);
		final int pad = getIndent(theme);
		final int drawX = bounds.getX() + pad;
		// The drawable width is clamped at zero when the bounds are narrower than twice the
		// indent.
		final int drawWidth = Math.max(0, bounds.getWidth() - 2 * pad);
		final int extraY = Math.max(0, (bounds.getHeight() - ascent) / 2);
		// The spare height is split evenly and clamped at zero when the bounds are shorter than a
		// line; e.g. height 20 and line height 14 give extraY 3, so the baseline sits at y + 3
		// plus the baseline measure.
		final int baseline = bounds.getY() + extraY + descent;
		g.DrawTextLine(text, drawX, baseline, font, color, drawWidth);
	}

	/** Draws a small right-pointing triangle centred in {@code bounds}. */
	static void paintTriangle(final PaintContext2 g,final Theme theme,final Rect bounds,
			final ArgbColor color,final int sizeMetric)
	{
		final int SCALE = 10;
		final int h = ThemeMetrics.getMetric(theme,8);
		final int sw = ThemeMetrics.getMetric(theme,4);
		final int halfH = ThemeMetrics.getMetric(theme,sizeMetric);
		// Coordinates are multiplied by SCALE and computed in long, so halving the width and
		// height keeps a tenth of a unit instead of truncating; e.g. x 10 and width 30 give
		// centerX 250.
		final long centerX = (long) bounds.getX() * SCALE + (long) bounds.getWidth() * SCALE / 2;
		final long centerY = (long) bounds.getY() * SCALE + (long) bounds.getHeight() * SCALE / 2;
		final long halfHeight = (long) h * SCALE / 2;
		final long halfWidth = (long) sw * SCALE / 2;
		final int[] xpoints = new int[3];
		final int[] ypoints = new int[3];
		// toIntExact throws ArithmeticException if a scaled coordinate no longer fits in an int.
		// With centre (250,280), half height 30 and half width 20, the points are (230,250),
		// (270,280) and (230,310): a vertical left edge with a tip on the right.
		xpoints[0] = Math.toIntExact(centerX - halfWidth);
		ypoints[0] = Math.toIntExact(centerY - halfHeight);
		xpoints[1] = Math.toIntExact(centerX + halfWidth);
		ypoints[1] = Math.toIntExact(centerY);
		xpoints[2] = xpoints[0];
		ypoints[2] = Math.toIntExact(centerY + halfHeight);
		// The size metric goes to drawPolygon as its last argument.
		g.drawPolygon(xpoints,ypoints,3,color,halfH);
	}

	/** Draws three small dots centred in {@code bounds}. */
	static void paintDots(final PaintContext2 g,final Theme theme,final Rect bounds,
		final ArgbColor color)
	{
		final int dotSize=ThemeMetrics.getMetric(theme,2);
		final int spacing=ThemeMetrics.getMetric(theme,5);

		final int cx=bounds.getX()+bounds.getWidth()/2;
		// Dots are centred vertically by taking their own size off the height before halving.
		final int cy=bounds.getY()+(bounds.getHeight()-dotSize)/2;

		for(int x=-1;x<=1;++x)
		{
			// Dots sit at cx minus spacing, cx and cx plus spacing, each shifted left by half a
			// dot; e.g. cx 10, spacing 5 and dot size 2 give x 4, 9 and 14.
			final int dotX=cx+x*spacing-dotSize/2;
			g.fillRectangle(new Rect(dotX,cy,dotSize,dotSize),color);
		}
	}
}
