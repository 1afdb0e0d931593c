/*
 * Static helper that clips a rectangle to a viewport, one axis at a time. Edges are summed in long
 * arithmetic so that x plus width cannot overflow int.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.util.Objects;

final class ViewportClipping {

	private ViewportClipping() {
	}

	static Rect intersect(final Rect logicalBounds, final Rect viewportBounds) {
		final Rect logical = Objects.requireNonNull(logicalBounds, "logicalBounds");
		final Rect viewport = Objects.requireNonNull(viewportBounds, "viewportBounds");

		final long logicalLeft = logical.x();
		final long logicalRight = logicalLeft + logical.width();
		final long viewportLeft = viewport.x();
		final long viewportRight = viewportLeft + viewport.width();
		final int left;
		final int width;
		// Entirely left of the viewport, touching included, gives an empty rect at the viewport's
		// left edge; entirely right gives one at its right edge. Otherwise the result is the
		// overlap: logical x 5 width 10 against viewport x 0 width 8 gives left 5, width 3.
		if (logicalRight <= viewportLeft) {
			left = viewport.x();
			width = 0;
		} else {
			if (logicalLeft >= viewportRight) {
				// `toIntExact` throws ArithmeticException if the viewport's right edge lies beyond
				// int range.
				left = Math.toIntExact(viewportRight);
				width = 0;
			} else {
				final long overlapLeft = Math.max(logicalLeft, viewportLeft);
				final long overlapRight = Math.min(logicalRight, viewportRight);
				left = Math.toIntExact(overlapLeft);
				width = Math.toIntExact(overlapRight - overlapLeft);
			}
		}

		final long logicalTop = logical.y();
		final long logicalBottom = logicalTop + logical.height();
		final long viewportTop = viewport.y();
		final long viewportBottom = viewportTop + viewport.height();
		final int top;
		final int height;
		// The vertical axis follows the same three cases, using top and bottom edges.
		if (logicalBottom <= viewportTop) {
			top = viewport.y();
			height = 0;
		} else {
			if (logicalTop >= viewportBottom) {
				top = Math.toIntExact(viewportBottom);
				height = 0;
			} else {
				final long overlapTop = Math.max(logicalTop, viewportTop);
				final long overlapBottom = Math.min(logicalBottom, viewportBottom);
				top = Math.toIntExact(overlapTop);
				height = Math.toIntExact(overlapBottom - overlapTop);
			}
		}

		return new Rect(left, top, width, height);
	}

}
