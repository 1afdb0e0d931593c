package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Label skin with track lines.
 * <p>
 * Visual structure:
 * <pre>
 * ---- label ----
 * </pre>
 * Thin track lines extend left and right from a small inner rounded rect
 * containing the label text.  The inner rect uses a subtle fill +
 * stroke so the label is clearly visible.
 */
public final class TrackLineLabelSkin implements ControlPainter<LabelControl>
{
	public static final int innerPadding = 8;    // padding inside the inner rect
	public static final int outerPadding = 16;   // gap from content edge to start of track lines
	public static final int borderWidth = 2;
	public static final int gap = 8;
	public static final int strokeWidth = 2;
	public static final int trackLength = 150;
	public static final int arrowSize = 28;
	public static final int trackHeight = 60;

	/**
	 * Compute layout size.
	 *
	 * @param label   control providing the text
	 * @param tools   layout context
	 * @param spec    the constraints allowed for this layout
	 * @return        size for the region
	 */
	@Override
	public Size layout(LabelControl label,
			LayoutContext tools,
			Constraints spec)
	{
		Theme style = tools.theme();
		Font2 font = style.get(ThemeTokens.bodyBoldFont);
		int textHeight = tools.textMeasurer().measureLineHeight(font);
		int textWidth = tools.measureText(label.text(), font);

		// Width is summed in long so large spacing or text widths cannot overflow before constrain
		// clamps them. For example, if spacing returned 8 and 16 and the text were 100 wide, this
		// gives 16 + 32 + 100 = 148.
		long widgetW = 2L * ThemeMetrics.spacing(style, innerPadding)
				+ 2L * ThemeMetrics.spacing(style, outerPadding)
				+ textWidth;
		// Height counts only the font ascent plus inner padding on top and bottom; the track lines
		// add no height.
		long widgetH = 2L * ThemeMetrics.spacing(style, innerPadding)
				+ textHeight;

		return spec.constrain(widgetW, widgetH);
	}

	/**
	 * Paint the label and its track lines.
	 *
	 * @param label   control providing the text and state
	 * @param canvas  paint tools
	 */
	@Override
	public void render(LabelControl label,
			PaintContext2 canvas)
	{
		Rect widget = label.getGeometry();
		if (widget.isEmpty())
		{
			return;
		}

		Theme theme = canvas.getTheme().toBuilder();
		Font2 textFont = theme.get(ThemeTokens.bodyBoldFont);
		TextMeasurer2 metrics = canvas.getTextMeasurer();
		// Despite its name, this holds the font ascent, and labelH below uses it as the text
		// height.
		int textWidth = metrics.measureLineHeight(textFont);
		TextSource text = label.text();

		int textWide = canvas.measureText(text, textFont);
		int pad = ThemeMetrics.spacing(theme, innerPadding);
		int half = ThemeMetrics.spacing(theme, strokeWidth);
		int labelW = textWide + 2 * pad;
		int labelH = textWidth + 2 * half;
		int wideWidth = widget.width();
		int wideHeight = widget.height();
		// This centres the inner rect in the widget. When the label is wider than the widget, x
		// falls left of the widget origin and both bars clamp to zero width.
		int x = widget.x() + (wideWidth - labelW) / 2;
		int y = widget.y() + (wideHeight - labelH) / 2;
		Rect innerRect = new Rect(x, y, labelW, labelH);

		ArgbColor base = theme.get(ThemeTokens.accent);
		int outerInset = ThemeMetrics.spacing(theme, outerPadding);
		int underlineHeight = ThemeMetrics.spacing(theme, strokeWidth);
		// The bars are one stroke thick and centred on the widget's vertical midline, not on the
		// inner rect.
		int uy = widget.y() + (wideHeight - underlineHeight) / 2;

		// The bar gradient runs from fully transparent to alpha 150. The left bar fades in toward
		// the label and the right bar fades out, because the colour order is swapped when they are
		// painted.
		ArgbColor barColorA = ColorMath2.withAlpha(base, 0);
		ArgbColor barColorB = ColorMath2.withAlpha(base, 150);

		int leftBarX = widget.x() + outerInset;
		int leftBarEnd = x;
		// Clamping at zero means a crowded layout yields an empty bar, which both paint paths skip
		// rather than drawing a negative width.
		int leftBarW = Math.max(0, leftBarEnd - leftBarX);
		Rect leftBar = new Rect(leftBarX, uy, leftBarW, underlineHeight);

		int rightBarX = x + labelW;
		int rightBarEnd = widget.x() + wideWidth - outerInset;
		int rightBarW = Math.max(0, rightBarEnd - rightBarX);
		Rect rightBar = new Rect(rightBarX, uy, rightBarW, underlineHeight);

		// With a shadow, the bars and inner rect are painted in one solid pressed colour instead
		// of the accent gradient and the translucent fill and stroke.
		if (SkinPainter2.hasShadow(theme))
		{
			ArgbColor line = SkinPainter2.getPressedColor(theme);
			if (!leftBar.isEmpty())
			{
				canvas.fillRect(leftBar, line);
			}
			if (!rightBar.isEmpty())
			{
				canvas.fillRect(rightBar, line);
			}
			SkinPainter2.paintFadedRect(canvas, innerRect, line);
		}
		else
		{
			paintBar(canvas, leftBar, barColorA, barColorB);
			paintBar(canvas, rightBar, barColorB, barColorA);
			// A radius of half the height gives the inner rect fully rounded ends.
			int radius = labelH / 2;
			canvas.fillRoundRect(innerRect, radius,
					ColorMath2.withAlpha(base, 28));
			canvas.strokeRoundRect(innerRect, radius,
					ColorMath2.withAlpha(base, 60), 1);
		}

		ArgbColor textColor = theme.get(ThemeTokens.text);
		canvas.drawText(text, x + pad, y + half
						+ metrics.measureBaseline(textFont),
				textFont, textColor);
	}

	/**
	 * Internal helper to paint the bar
	 *
	 * @param canvas  paint tools
	 * @param bar     bar geometry
	 * @param left    left color
	 * @param right   right color
	 */
	private static void paintBar(PaintContext2 canvas,
								 Rect bar,
			ArgbColor left,
			ArgbColor right)
	{
		// Empty bars return early so fillGradient never receives a zero-width rect.
		if (bar.isEmpty())
		{
			return;
		}
		canvas.fillGradient(bar, new ColorPair(left, right,
				LinearGradientAxis.HORIZONTAL));
	}
}
