/*
 * Draws a three-point open polyline for the foldable-section pointer. paintPointer and
 * paintPointerDefault fill their point arrays through computePointerPoints, so the pointer and its
 * halo share the same geometry and differ only in colour and stroke width. ToggleSkinPainter calls
 * the halo first and the pointer second, so the pointer lands on top. It also uses darkenColor for
 * the pressed shade.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints the small triangle pointer used by foldable-section toggle controls.
 *
 * <p>Point coordinates are the bounds' origin scaled by ten plus theme-scaled
 * offsets; all methods are {@code static}.</p>
 */
final class TrianglePointerPainter
{
	private static final int BASE_SHADE_ALPHA = 85;
	private static final int HOVER_SHADE_ALPHA = 48;
	private static final int BORDER_INSET = 15;
	private static final int POINTER_OFFSET = 63;
	private static final int POINTER_GAP = 8;
	private static final int POINTER_RADIUS = 10;
	private static final int POINTER_EDGE = 3;
	private static final int MAX_ALPHA = 255;

	private TrianglePointerPainter()
	{
	}

	/**
	 * vertical selects a downward-pointing triangle, otherwise a right-pointing one. The stroke
	 * width is the theme-scaled BORDER_INSET.
	 */
	static void paintPointer(PaintContext2 g, Theme theme, Rect bounds, boolean vertical, ArgbColor shade)
	{
		int strokeWidth = ThemeMetrics.scale(theme, BORDER_INSET);
		int[] xs = new int[3];
		int[] ys = new int[3];
		computePointerPoints(theme, bounds, vertical, xs, ys);
		// POINTER_EDGE (3) is the point count passed to drawPolyline, and it must match the three
		// entries written into xs and ys.
		g.drawPolyline(xs, ys, POINTER_EDGE, shade, strokeWidth);
	}

	/**
	 * Paints the pointer halo in the focus color, with a stroke widened by the
	 * theme's focus ring width.
	 *
	 * @param g        the paint context
	 * @param theme    the theme supplying the focus color and metric tokens
	 * @param bounds   the pointer region
	 * @param vertical the pointer orientation
	 */
	static void paintPointerDefault(PaintContext2 g, Theme theme, Rect bounds, boolean vertical)
	{
		ArgbColor color;
		int ri;
		int[] xs;
		int[] ys;

		color = theme.get(ThemeTokens.focus);
		ri = ThemeMetrics.scale(theme, theme.get(ThemeTokens.focusRingWidth).intValue());
		// The halo stroke is the pointer stroke plus twice the ring width times 10, computed in
		// long and saturated to int. Example: with scaled values 15 and 2, the stroke is 15 +
		// 2·2·10 = 55.
		ri = IndicatorPainter2.toIntSaturated(
				ThemeMetrics.scale(theme, BORDER_INSET) + 2 * (long) ri * POINTER_RADIUS);
		xs = new int[3];
		ys = new int[3];
		computePointerPoints(theme, bounds, vertical, xs, ys);
		g.drawPolyline(xs, ys, POINTER_EDGE, color, ri);
	}

	/**
	 * Writes indices 0 to 2 of xs and ys, so both arrays need at least three slots. Each
	 * coordinate is saturated to the int range.
	 */
	private static void computePointerPoints(Theme theme, Rect bounds, boolean vertical, int[] xs, int[] ys)
	{
		int a = ThemeMetrics.scale(theme, 35);
		int s = ThemeMetrics.scale(theme, 16);
		long cx = computePointerX(theme, bounds, vertical);
		long cy = computePointerY(theme, bounds, vertical);

		// Vertical: the base runs from cx − a to cx + a at cy − s, and the apex sits at (cx, cy +
		// s). Horizontal: the base runs from cy − a to cy + a at cx − s, and the apex sits at (cx
		// + s, cy).
		if (vertical)
		{
			xs[0] = IndicatorPainter2.toIntSaturated(cx - a);
			ys[0] = IndicatorPainter2.toIntSaturated(cy - s);
			xs[1] = IndicatorPainter2.toIntSaturated(cx);
			ys[1] = IndicatorPainter2.toIntSaturated(cy + s);
			xs[2] = IndicatorPainter2.toIntSaturated(cx + a);
			ys[2] = ys[0];
		}
		else
		{
			xs[0] = IndicatorPainter2.toIntSaturated(cx - s);
			ys[0] = IndicatorPainter2.toIntSaturated(cy - a);
			xs[1] = IndicatorPainter2.toIntSaturated(cx + s);
			ys[1] = IndicatorPainter2.toIntSaturated(cy);
			xs[2] = xs[0];
			ys[2] = IndicatorPainter2.toIntSaturated(cy + a);
		}
	}

	/**
	 * Doubles the alpha and caps it at 255. Example: alpha 100 becomes 200, and alpha 200 becomes
	 * 255.
	 */
	static ArgbColor darkenColor(ArgbColor color)
	{
		return ColorMath2.withAlpha(color, Math.min(MAX_ALPHA, color.alphaByte() * 2));
	}

	private static long computePointerX(Theme theme, Rect bounds, boolean vertical)
	{
		int offset = ThemeMetrics.scale(theme, POINTER_OFFSET);
		// The scaled gap shifts x only for the horizontal pointer, and computePointerY shifts y
		// only for the vertical one.
		int shift = vertical ? 0 : ThemeMetrics.scale(theme, POINTER_GAP);
		// Example: with x = 4 and scaling that leaves values unchanged, the horizontal pointer
		// gives 40 + 63 + 8 = 111.
		return (long) bounds.getX() * POINTER_RADIUS + offset + shift;
	}

	private static long computePointerY(Theme theme, Rect bounds, boolean vertical)
	{
		int offset = ThemeMetrics.scale(theme, POINTER_OFFSET);
		int shift = vertical ? ThemeMetrics.scale(theme, POINTER_GAP) : 0;
		return (long) bounds.getY() * POINTER_RADIUS + offset + shift;
	}
}
