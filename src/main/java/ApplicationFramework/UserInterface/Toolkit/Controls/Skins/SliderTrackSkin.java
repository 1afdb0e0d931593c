package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Painter family for slider/scrollbar tracks.
 *
 * <p>Owns sizing for rail controls and paints their track surface, border
 * and cross glyph.</p>
 */
final class SliderTrackSkin extends FieldSkin
{
	private static final int BORDER_WIDTH = 2;
	private static final int STROKE_WIDTH = 1;
	private static final int ARROW_SIZE = 10;
	private static final int PADDING_KEY = 4;

	/**
	 * The height argument is ignored. The result is the larger of the row height and the width
	 * padded on both sides. For example, width 20 with padding scaling to 4 gives 28, which beats
	 * a row height of 24.
	 */
	@Override
	long computeMinLength(Theme theme, int width, long height)
	{
		Integer rowHeight = theme.get(ThemeTokens.rowHeight);
		long padded = width + 2L * ThemeMetrics.scale(theme, PADDING_KEY);
		return Math.max(rowHeight.intValue(), padded);
	}

	@Override
	void paint(PaintContext2 g, Theme theme, Rect bounds, boolean selected, boolean hovered,
		float enabled, float pressed, boolean focused)
	{
		ButtonColors style = theme.get(ThemeTokens.fieldFaceAppearance).forState(selected, hovered, focused);
		ArgbColor fill = style.getFill();
		Integer radius = theme.get(ThemeTokens.cornerRadius);
		g.fillRoundRect(bounds, radius.intValue(), fill);

		ArgbColor border = style.getBorder();
		int strokeWidth = ThemeMetrics.scale(theme, theme.get(ThemeTokens.fieldLayout).getBorderWidth());
		int x = bounds.getX();
		int y = bounds.getY();
		int w = bounds.getWidth();
		int h = bounds.getHeight();
		// The outward rect is computed in long and saturated, so controls near the int limits
		// clamp rather than overflow.
		int outerX = IndicatorPainter2.toIntSaturated((long) x - strokeWidth);
		int outerY = IndicatorPainter2.toIntSaturated((long) y - strokeWidth);
		int outerW = IndicatorPainter2.toIntSaturated(w + 2L * strokeWidth);
		int outerH = IndicatorPainter2.toIntSaturated(h + 2L * strokeWidth);
		// The grown rect is passed back through insetRect by the same stroke width. The radius
		// grows by the stroke's outer half and is floored at 0: radius 4 with stroke 2 gives 4 + 2
		// - 1 = 5.
		g.strokeRoundRect(SkinRenderer2.insetRect(new Rect(outerX, outerY, outerW, outerH), strokeWidth),
			Math.max(0, radius.intValue() + strokeWidth - strokeWidth / 2), border, strokeWidth, false);
	}

	/** The border paint set, with the field face's caret colour in place of its placeholder colour. */
	@Override
	ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ButtonColors createPaints(Theme theme, boolean selected,
		boolean hovered, boolean enabled, float pressed, float armed)
	{
		return createCaretPaints(theme, selected, hovered, enabled, pressed);
	}

	/** The placeholder's paint: the edge of the border paints, the field face's placeholder colour. */
	@Override
	ArgbColor getDefaultPaint(Theme theme, boolean selected, boolean hovered, boolean enabled, float pressed)
	{
		return createBorderPaints(theme, selected, hovered, enabled, pressed).getBorder();
	}

	/**
	 * Paints the dial glyph and, when the delegate's bounds are not empty, the
	 * cross glyph over them.
	 */
	@Override
	void paintFrame(TextFieldView d, PaintContext2 g, Theme theme, ArgbColor fill,
		boolean border, float selected)
	{
		// The border flag picks the pigment and is also passed to forState as the selected state
		// for the arrow backdrop.
		ArgbColor pigment = theme.get(border
				? ThemeTokens.muted
				: ThemeTokens.disabledForeground);
		IconPaths.drawDial(g, d.getPreferredSize(), pigment);
		Rect bounds = d.getBounds();
		// The dial is drawn even for empty bounds; only the filled box and cross are skipped.
		if (bounds.isEmpty())
		{
			return;
		}
		paintArrow(g, bounds, pigment, theme.get(ThemeTokens.fieldFaceAppearance)
				.forState(border, d.isHovered(), false).getFill());
	}

	/** Fills the bounds and draws an X-shaped glyph centred in them. */
	private static void paintArrow(PaintContext2 g, Rect bounds, ArgbColor pigment, ArgbColor backdrop)
	{
		g.fillRect(bounds, pigment);
		int w = bounds.getWidth();
		// The centre is in tenths: x * 10 + w * 5. The half-length a is 2w tenths, and the stroke
		// is w, at least 1. For example, x = 0 and w = 8 give cx = 40 and diagonals spanning 24 to
		// 56.
		long cx = bounds.getX() * 10L + w * 10L / 2L;
		int h = bounds.getHeight();
		long cy = bounds.getY() * 10L + h * 10L / 2L;
		long a = w * 2L;
		int s = Math.max(1, w * 1);

		int[] xs = { IndicatorPainter2.toIntSaturated(cx - a), IndicatorPainter2.toIntSaturated(cx + a) };
		int[] ys = { IndicatorPainter2.toIntSaturated(cy - a), IndicatorPainter2.toIntSaturated(cy + a) };
		g.drawPolyline(xs, ys, 2, backdrop, s);
		// The same xs with the ys swapped draws the second diagonal, which completes the X.
		ys = new int[] { IndicatorPainter2.toIntSaturated(cy + a), IndicatorPainter2.toIntSaturated(cy - a) };
		g.drawPolyline(xs, ys, 2, backdrop, s);
	}

	/**
	 * Draws the focus ring when both flags are set and the bounds are not empty.
	 *
	 * @param g       paint context
	 * @param theme   theme supplying focus metrics
	 * @param bounds  component bounds
	 * @param hovered first state flag
	 * @param pressed second state flag
	 * @param focused unused
	 */
	@Override
	void paintOverlay(PaintContext2 g, Theme theme, Rect bounds, boolean hovered, boolean pressed, boolean focused)
	{
		// The focus ring needs both hovered and pressed; the focused argument has no effect.
		if (hovered && pressed && !bounds.isEmpty())
		{
			Integer radius = theme.get(ThemeTokens.cornerRadius);
			FocusRingSkin.drawFocusRing(g, theme, bounds, radius.intValue());
		}
		else
		{
			return;
		}
	}
}
