package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Abstract marker painter.
 */
abstract class MarkerPainter {
    /**
     * Draw the marker shape.
     *
     * @param canvas marker canvas
     */
    abstract void draw(MarkerCanvas canvas);
}
