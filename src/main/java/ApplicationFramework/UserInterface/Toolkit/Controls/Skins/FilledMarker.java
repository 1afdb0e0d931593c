package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Solid octagonal marker filling the marker square (coordinates are percent of the marker size).
 */
final class FilledMarker extends MarkerPainter {
    @Override
    void draw(MarkerCanvas canvas) {
        canvas.drawPolygon(30, 0, 70, 0, 100, 30, 100, 70, 70, 100, 30, 100, 0, 70, 0, 30);
    }
}
