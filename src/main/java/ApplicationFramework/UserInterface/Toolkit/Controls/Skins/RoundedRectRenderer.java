package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Brush;

import java.util.Objects;

/**
 * Paints rounded rectangles from the fill, gradient, stroke and surface
 * colors of a {@link Brush}.
 *
 * @categories Control Skins
 */
final class RoundedRectRenderer {

	/** Prevent instantiation. */
	private RoundedRectRenderer() {}

	/** Paints a rounded rectangle with {@code stroked} set to {@code true}. */
	static void paintRoundedRect(final PaintContext2 canvas, final Rect bounds,
			final int cornerRadius, final Brush appearance,
			final boolean rimBright, final float fade) {
		// Always passes stroked as true, so the rim-bright path fades its gradient too, and the
		// stroke path draws a faded stroke that includes the surface color.
		paintRoundedRectWithStroke(canvas, bounds, cornerRadius, appearance,
				rimBright, true, fade);
	}

	/**
	 * Paints a rounded rectangle. With {@code rimBright} the brush's gradient
	 * is filled and its surface is painted faded on top; otherwise the solid
	 * fill is painted, followed by the stroke.
	 *
	 * @param canvas the drawing context (must not be {@code null})
	 * @param bounds the rectangle to fill (must not be {@code null}); empty bounds paint nothing
	 * @param cornerRadius the arc size in pixels (must not be negative)
	 * @param appearance the brush supplying the colors (must not be {@code null})
	 * @param rimBright {@code true} to paint the gradient and faded surface
	 *                  instead of the solid fill and stroke
	 * @param stroked in the gradient path, whether the gradient fades as well;
	 *                in the stroke path, whether the faded stroke includes the surface color
	 * @param fade fade amount; values not above zero paint without fading
	 */
	static void paintRoundedRectWithStroke(final PaintContext2 canvas,
			final Rect bounds, final int cornerRadius,
			final Brush appearance, final boolean rimBright,
			final boolean stroked, final float fade) {
		// Null checks run before the radius check, so a null argument reports a
		// NullPointerException even when the radius is also negative.
		final PaintContext2 ctx = Objects.requireNonNull(canvas, "context");
		final Rect rect = Objects.requireNonNull(bounds, "bounds");
		final Brush ap = Objects.requireNonNull(appearance, "appearance");
		if (cornerRadius < 0) {
			throw new IllegalArgumentException(
					"cornerRadius must not be negative");
		}
		// Arguments are validated before this check, so bad arguments still throw even when the
		// bounds are empty.
		if (SkinPainter3.isEmptyBounds(rect)) {
			return;
		}

		if (rimBright) {
			// A fade of 0 selects the unfaded gradient. The gradient fades only when stroked is
			// set.
			paintFill(ctx, rect, cornerRadius, ap, stroked ? fade : 0f);
			// Painted after the gradient so the accent rim lies on top. It uses the caller's fade
			// whether or not stroked is set. (The brush's slots, as GradientSetCodec names them:
			// unchecked well, checked face, checked sheen, idle rim, accent rim.)
			SkinPainter3.paintRimAlpha(ctx, rect, cornerRadius, ap.onColors(), fade);
			return;
		}

		// The fill goes first so the stroke drawn next stays visible over its edge.
		ctx.fillRoundedGradient(rect, cornerRadius, ap.uncheckedWellGradient());
		paintStroke(ctx, rect, cornerRadius, ap, stroked, fade);
	}

	private static void paintFill(final PaintContext2 ctx, final Rect rect,
			final int cornerRadius, final Brush ap, final float fade) {
		final ColorPair top = ap.checkedFaceGradient();
		final ColorPair bottom = ap.checkedSheenGradient();
		if (fade > 0f) {
			SkinPainter3.paintGradientPairAlpha(ctx, rect, cornerRadius, top,
					bottom, fade);
		} else {
			SkinPainter3.paintGradientPair(ctx, rect, cornerRadius, top,
					bottom);
		}
	}

	private static void paintStroke(final PaintContext2 ctx, final Rect rect,
			final int cornerRadius, final Brush ap, final boolean stroked,
			final float fade) {
		// The idle rim, moving toward the accent rim as the fade rises.
		final ColorPair stroke = ap.offColors();
		// NaN, zero and negative fades all fail this test and paint the plain rim.
		if (fade > 0f) {
			if (stroked) {
				SkinPainter3.drawRimFrame(ctx, rect, cornerRadius, stroke, ap.onColors(), fade);
			} else {
				SkinPainter3.paintRimAlpha(ctx, rect, cornerRadius, stroke, fade);
			}
		} else {
			SkinPainter3.paintRim(ctx, rect, cornerRadius, stroke);
		}
	}
}
