package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * Strategy for painting into a rectangular area of a canvas.
 *
 * @categories Control Skins
 */
interface RectPainter {

	/**
	 * Paints the rectangle described by {@code bounds} on {@code canvas}.
	 *
	 * @param canvas the drawing context
	 * @param bounds the area to paint
	 */
	void paintRect(PaintContext2 canvas,
			Rect bounds);
}
