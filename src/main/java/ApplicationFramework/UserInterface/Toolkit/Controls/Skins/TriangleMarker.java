package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Solid upward triangle spanning the marker square.
 */
final class TriangleMarker extends MarkerPainter {
    @Override
    void draw(MarkerCanvas canvas) {
        canvas.drawPolygon(50, 0, 100, 100, 0, 100);
    }
}
