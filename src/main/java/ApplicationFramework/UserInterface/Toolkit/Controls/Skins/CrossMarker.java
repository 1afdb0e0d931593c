package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Diagonal cross: blocks along both diagonals of the marker square, every tenth of its size.
 */
final class CrossMarker extends MarkerPainter {
    @Override
    void draw(MarkerCanvas canvas) {
        for (int i = 0; i <= 100; i += 10) {
            canvas.drawMarker(i, i);
            canvas.drawMarker(100 - i, i);
        }
    }
}
