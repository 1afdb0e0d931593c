/*
 * A single-method callback that paints a rectangle at the given integer position and size into a
 * paint context.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;

interface RectPainter2 {
    void paintRect(PaintContext2 paintContext, int x, int y, int width, int height);
}
