package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Owns the focus ring overlay drawn just outside a control's bounds.
 */
final class FocusRingSkin extends InteractionSkin
{
	private static final int STROKE_WIDTH = 1;
	private static final int ARROW_INSET = 1;
	private static final double SCALE_EXPONENT = 1.5;

	/**
	 * Always reports true. The ring is drawn only when the context is ready and the bounds are not
	 * empty.
	 */
	@Override
	boolean hitTest(PaintContext2 g, Theme theme, Rect bounds, int radius, int ignored)
	{
		if (!SkinPaintHelper.isReady(g) || bounds.isEmpty())
		{
			return true;
		}
		drawFocusRing(g, theme, bounds, radius);
		return true;
	}

	@Override
	boolean isBlocking()
	{
		return true;
	}

	/**
	 * Draws the focus ring around the bounds. Below a scale of 1 the ring fades
	 * and moves further out; otherwise an extra inner outline may follow.
	 *
	 * @param g      canvas
	 * @param theme  active theme supplying the focus color and ring width
	 * @param bounds the control's bounds; the ring draws immediately outside these bounds
	 * @param radius the control's corner radius, hugged outward
	 */
	static void drawFocusRing(PaintContext2 g, Theme theme, Rect bounds, int radius)
	{
		ArgbColor color = theme.get(ThemeTokens.focus);
		int ringWidth = ThemeMetrics.scale(theme, theme.get(ThemeTokens.focusRingWidth).intValue());
		int outset = ringWidth;
		float scale = g.getScale();
		boolean shrunk = scale < 1.0f;

		if (shrunk)
		{
			// Alpha fades with the square of the scale. For example, alpha 200 at scale 0.5 gives
			// 50. If it rounds to 0, nothing is drawn.
			int alpha = Math.round(color.alphaByte() * (scale * scale));
			if (alpha <= 0)
			{
				return;
			}

			color = ColorMath2.withAlpha(color, alpha);
			// The ring moves out by the arrival outset times (1 - scale)^1.5; at scale 0.75 that
			// factor is 0.125. toIntExact throws if the total leaves the int range.
			outset = Math.toIntExact(ringWidth + Math.round(
					ThemeMetrics.scale(theme, theme.get(ThemeTokens.focusRingArrivalOutset).intValue())
					* Math.pow(1.0 - scale, SCALE_EXPONENT)));
		}

		int x = bounds.getX();
		int y = bounds.getY();
		int w = bounds.getWidth();
		int h = bounds.getHeight();
		int outerX = IndicatorPainter2.toIntSaturated((long) x - outset);
		int outerY = IndicatorPainter2.toIntSaturated((long) y - outset);
		int outerW = IndicatorPainter2.toIntSaturated(w + 2L * outset);
		int outerH = IndicatorPainter2.toIntSaturated(h + 2L * outset);
		Rect ring = new Rect(outerX, outerY, outerW, outerH);
		// The stroke is always wider than the outset by the scaled inset, so the ring overlaps the
		// control's edge.
		int stroke = outset + ThemeMetrics.scale(theme, ARROW_INSET);

		// A negative radius counts as 0. The radius then grows by the outset minus half the stroke
		// and is floored at 0.
		g.strokeRoundRect(SkinRenderer2.insetRect(ring, stroke), Math.max(0, Math.max(0, radius) + outset - stroke / 2),
			color, stroke, false);

		// The inner outline appears only at full scale under high contrast. Its width is capped by
		// the bounds' smaller side, so small controls are not overfilled.
		if (!shrunk && ThemeFlags.isHighContrast(theme))
		{
			ArgbColor outlineColor = theme.get(ThemeTokens.text);
			int lineWidth = Math.min(ThemeMetrics.scale(theme, ARROW_INSET), Math.min(w, h));
			g.strokeRoundRect(SkinRenderer2.insetRect(bounds, lineWidth), Math.max(0, radius - lineWidth / 2),
				outlineColor, lineWidth, false);
		}
	}

}
