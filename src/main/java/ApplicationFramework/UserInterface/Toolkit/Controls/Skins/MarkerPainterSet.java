package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgePalette;

/**
 * Set of marker painters supplied to a badge palette.
 */
final class MarkerPainterSet implements BadgePalette {
    /**
     * Each painter is created once per set, and every call returns that same instance.
     */
    private final MarkerPainter filledPainter = new FilledMarker();
    private final MarkerPainter outlinedPainter = new OutlinedMarker();
    private final MarkerPainter trianglePainter = new TriangleMarker();
    private final MarkerPainter crossPainter = new CrossMarker();

    /**
     * Return the triangle marker painter.
     *
     * @return triangle marker painter
     */
    public MarkerPainter getTrianglePainter() {
        return trianglePainter;
    }

    /**
     * Return the cross marker painter.
     *
     * @return cross marker painter
     */
    public MarkerPainter getCrossPainter() {
        return crossPainter;
    }

    /**
     * Return the filled marker painter.
     *
     * @return filled marker painter
     */
    public MarkerPainter getFilledPainter() {
        return filledPainter;
    }

    /**
     * Return the triangle marker painter alias.
     *
     * @return triangle marker painter
     */
    public MarkerPainter getTriangleMarker() {
        // Returns the same instance as getTrianglePainter.
        return trianglePainter;
    }

    /**
     * Return the outlined marker painter.
     *
     * @return outlined marker painter
     */
    public MarkerPainter getOutlinedPainter() {
        return outlinedPainter;
    }

    @Override
    public Object critical() {
        return getOutlinedPainter();
    }

    @Override
    public Object caution() {
        // caution and accent share the triangle painter, so they draw identical markers.
        return getTriangleMarker();
    }

    @Override
    public Object success() {
        return getFilledPainter();
    }

    @Override
    public Object informational() {
        return getCrossPainter();
    }

    @Override
    public Object accent() {
        return getTrianglePainter();
    }
}
