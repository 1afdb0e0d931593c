package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.IconStyle;

import java.util.Objects;

/**
 * Shared rounded-rectangle drawing for an {@link IconStyle} - a filled rounded body
 * with a band in the style's border colours over its upper part.
 */
final class RoundedRectPainter {
	/** Inset on each side in pixels. */
	private static final int BORDER_WIDTH = 1;

	/** Total inset removed from each dimension. */
	private static final int INNER_BORDER_WIDTH = 2;

	/** Percentage of the drawable height covered by the band, measured from the top. */
	private static final int HEIGHT_PERCENT = 60;

	/** Percentage denominator used for integer height calculation. */
	private static final int PERCENT_BASE = 100;

	/** Utility class - no instances. */
	private RoundedRectPainter() {
	}

	/**
	 * Paints {@code bounds} as a rounded rectangle: the inset rect is filled with
	 * a clamped-radius body in the style's fill, then its upper part, clipped to
	 * the rounded shape, is filled with the style's border colours.
	 *
	 * @param canvas       the paint context
	 * @param bounds       the rect to fill
	 * @param cornerRadius the configured corner radius (clamped to the half smaller dimension)
	 * @param appearance   the fill and border colours
	 */
	static void paintRoundedRect(PaintContext2 canvas, Rect bounds, int cornerRadius, IconStyle appearance) {
		// Null arguments throw NullPointerException naming the parameter, and a negative radius
		// throws before anything is drawn.
		PaintContext2 context = Objects.requireNonNull(canvas, "context");
		Rect bounded = Objects.requireNonNull(bounds, "bounds");
		IconStyle appearance1 = Objects.requireNonNull(appearance, "appearance");
		if (cornerRadius < 0) {
			throw new IllegalArgumentException("cornerRadius must not be negative");
		}
		Rect inner = inset(bounded);
		// Bounds of 2px or less in either dimension paint nothing.
		if (inner.isEmpty()) {
			return;
		}
		// For example, an inner rect of 20 by 10 with radius 8 is clamped to 5.
		int radius = clampRadius(inner, cornerRadius);
		context.fillRoundedRect(inner, radius, appearance1.fill());
		Rect band = bottomBand(inner);
		ColorPair border = appearance1.border();
		// The round clip keeps the band inside the rounded corners. Every push must be matched by
		// the pop below.
		context.pushRoundClip(inner, radius);
		context.fillColorPair(band, border);
		context.popClip();
	}

	/** Computes the drawable area inside a 1px inset, or an empty rect when nothing remains. */
	static Rect inset(Rect bounds) {
		// The literal 2 strips the 1px inset from both sides of each dimension.
		int innerWidth = bounds.width() - 2;
		int innerHeight = bounds.height() - 2;
		int x = bounds.x();
		int y = bounds.y();
		// The origin moves in long, and toIntExact throws instead of wrapping near the int limit.
		return innerWidth > 0 && innerHeight > 0
				? new Rect(Math.toIntExact(x + (long)BORDER_WIDTH), Math.toIntExact(y + (long)BORDER_WIDTH),
						innerWidth, innerHeight)
				: new Rect(x, y, 0, 0);
	}

	/** Clamps a corner radius against the smaller drawable dimension's half. */
	private static int clampRadius(Rect bounds, int cornerRadius) {
		return Math.min(cornerRadius, Math.min(bounds.width(), bounds.height()) / 2);
	}

	/** Computes the band over the upper part of the height, rounded up. */
	private static Rect bottomBand(Rect bounds) {
		// The height is rounded up to 60 percent and computed in long with exact operations, which
		// throw rather than wrap. For example, height 7 gives (420 + 99) / 100 = 5.
		int bandHeight = Math.toIntExact(Math.addExact(Math.multiplyExact((long)bounds.height(), HEIGHT_PERCENT), PERCENT_BASE - 1L) / PERCENT_BASE);
		int x = bounds.x();
		int y = bounds.y();
		int width = bounds.width();
		return new Rect(x, y, width, bandHeight);
	}
}
