package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/**
 * Hollow octagon: blocks along the outline of the filled marker's octagon.
 */
final class OutlinedMarker extends MarkerPainter {
    @Override
    void draw(MarkerCanvas canvas) {
        int[] corners = {30, 0, 70, 0, 100, 30, 100, 70, 70, 100, 30, 100, 0, 70, 0, 30};
        for (int c = 0; c < corners.length; c += 2) {
            int x0 = corners[c];
            int y0 = corners[c + 1];
            int x1 = corners[(c + 2) % corners.length];
            int y1 = corners[(c + 3) % corners.length];
            // Five blocks per edge; the next edge starts on this edge's end point.
            for (int step = 0; step < 5; step++) {
                canvas.drawMarker(x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5);
            }
        }
    }
}
