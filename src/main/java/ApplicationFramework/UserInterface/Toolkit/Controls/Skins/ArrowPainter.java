/*
 * Picks a color for a small arrow and draws it as a three-point polygon centred in a slot
 * rectangle. resolveColor gives the color that a caller then passes to drawArrow. The two static
 * methods share no state, and the class cannot be instantiated.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

final class ArrowPainter {
	private static final int MARGIN = 4;
	private static final int ARROW_SIZE = 3;
	private static final int ARROW_THICKNESS = 14;
	private static final float ARROW_RATIO = 0.25f;

	private ArrowPainter() {
	}

	/**
	 * Disabled arrows use the disabledForeground token unchanged. Enabled ones blend the text and
	 * background tokens through ColorMath2.mix with ratio ARROW_RATIO (0.25). A null theme throws
	 * NullPointerException with the message "tokens".
	 */
	static ArgbColor resolveColor(Theme theme, boolean enabled) {
		Theme tokens = Objects.requireNonNull(theme, "tokens");
		if (!enabled) {
			return tokens.get(ThemeTokens.disabledForeground);
		}
		return ColorMath2.mix(tokens.get(ThemeTokens.text), tokens.get(ThemeTokens.background), ARROW_RATIO);
	}

	static void drawArrow(PaintContext2 context, Rect slot, boolean upward, ArgbColor color) {
		PaintContext2 ctx = Objects.requireNonNull(context, "context");
		Rect checked = Objects.requireNonNull(slot, "slot");
		ArgbColor fill = Objects.requireNonNull(color, "color");
		int width = checked.getWidth();
		int height = checked.getHeight();
		// An empty or inverted slot draws nothing.
		if (width <= 0 || height <= 0) {
			return;
		}
		// Coordinates are computed in tenths of a pixel
		int scale = 10;
		// In tenths, wideHalf is 45 (4.5 px) and narrowHalf is 20 (2 px). The upward branch uses
		// the wide half horizontally; the other branch uses it vertically.
		int wideHalf = 9 * scale / 2;
		int narrowHalf = 4 * scale / 2;
		// Centers are computed in long so large slot coordinates cannot overflow while scaling;
		// toIntExact below throws ArithmeticException if a scaled point still falls outside int
		// range. Example: slot (0,0,20,16) gives center (100,80), so the upward branch yields
		// points (55,60), (100,100) and (145,60).
		long centerX = (long) checked.getX() * scale + (long) width * scale / 2L;
		long centerY = (long) checked.getY() * scale + (long) height * scale / 2L;
		int[] xs = new int[ARROW_SIZE];
		int[] ys = new int[ARROW_SIZE];
		if (upward) {
			xs[0] = Math.toIntExact(centerX - wideHalf);
			ys[0] = Math.toIntExact(centerY - narrowHalf);
			xs[1] = Math.toIntExact(centerX);
			ys[1] = Math.toIntExact(centerY + narrowHalf);
			xs[2] = Math.toIntExact(centerX + wideHalf);
			ys[2] = Math.toIntExact(centerY - narrowHalf);
		} else {
			xs[0] = Math.toIntExact(centerX - narrowHalf);
			ys[0] = Math.toIntExact(centerY - wideHalf);
			xs[1] = Math.toIntExact(centerX + narrowHalf);
			ys[1] = Math.toIntExact(centerY);
			xs[2] = Math.toIntExact(centerX - narrowHalf);
			ys[2] = Math.toIntExact(centerY + wideHalf);
		}
		// ARROW_SIZE is the point count passed with the arrays; ARROW_THICKNESS is handed to
		// drawPolygon unchanged.
		ctx.drawPolygon(xs, ys, ARROW_SIZE, fill, ARROW_THICKNESS);
	}
}
