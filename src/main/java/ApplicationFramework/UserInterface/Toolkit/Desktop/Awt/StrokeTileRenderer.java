package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Renders strokes through fixed-size pixel tiles covering the device-space
 * bounds of the stroked outline.
 */
final class StrokeTileRenderer {

    /**
     * Largest tile side length in pixels.
     */
    private static final int MAX_TILE_SIZE = 256;

    /**
     * Reusable transparent tile cleared between device-aligned cells.
     */
    private BufferedImage tile;

    /**
     * Current square side length.
     */
    private int tileSize;

    /**
     * Last style used to construct the composite.
     */
    private ArgbColor cachedStyle;

    /**
     * Composite painting tile coverage in the cached style.
     */
    private BlendComposite composite;

    /**
     * Draws a whole stroke without allocating a framebuffer proportional to an
     * unbounded device-space footprint.
     *
     * @param graphics destination AWT graphics
     * @param shape source outline in user coordinates
     * @param stroke AWT stroke preserving join, cap, miter, and dash state
     * @param style stroke color
     * @param clip device-space bound, or null
     * @param pixelBudget maximum tile pixels; must be positive
     * @throws IllegalArgumentException when the bounds exceed the device
     *     coordinate range or the unbounded pixel budget
     */
    void drawStrokeTiled(
        Graphics2D graphics, Shape shape, Stroke stroke,
        ArgbColor style, ClipRect clip, int pixelBudget) {

        // Bounds come from the stroked outline in device space, so caps, joins, miters and dashes
        // are covered.
        AffineTransform transform = graphics.getTransform();
        Shape deviceStroke = transform.createTransformedShape(
            stroke.createStrokedShape(shape));
        Rectangle2D bounds = deviceStroke.getBounds2D();

        // Bounds are rounded outward to whole pixels so partly covered pixels are kept.
        double minimum_x = Math.floor(bounds.getMinX());
        double minimum_y = Math.floor(bounds.getMinY());
        double maximum_x = Math.ceil(bounds.getMaxX());
        double maximum_y = Math.ceil(bounds.getMaxY());

        Shape currentClip = graphics.getClip();
        if (currentClip != null) {
            // getClip returns user-space coordinates, so the current transform maps it into device
            // space first.
            Rectangle2D clipBounds = transform.createTransformedShape(currentClip)
                .getBounds2D();
            double clipMinimum_x = clipBounds.getMinX();
            double clipMinimum_y = clipBounds.getMinY();
            double clipMaximum_x = clipBounds.getMaxX();
            double clipMaximum_y = clipBounds.getMaxY();
            minimum_x = Math.max(minimum_x, clipMinimum_x);
            minimum_y = Math.max(minimum_y, clipMinimum_y);
            maximum_x = Math.min(maximum_x, clipMaximum_x);
            maximum_y = Math.min(maximum_y, clipMaximum_y);
        }

        // This clip is already in device pixels and needs no transform.
        if (clip != null) {
            int clipMinimum_x = clip.minX();
            int clipMinimum_y = clip.minY();
            int clipMaximum_x = clip.maxX();
            int clipMaximum_y = clip.maxY();
            minimum_x = Math.max(minimum_x, clipMinimum_x);
            minimum_y = Math.max(minimum_y, clipMinimum_y);
            maximum_x = Math.min(maximum_x, clipMaximum_x);
            maximum_y = Math.min(maximum_y, clipMaximum_y);
        }

        // An empty intersection draws nothing. The range check below also catches NaN, because
        // Math.max and Math.min pass NaN through.
        if (maximum_x <= minimum_x || maximum_y <= minimum_y) {
            return;
        }
        if (!Double.isFinite(minimum_x) || !Double.isFinite(minimum_y)
            || !Double.isFinite(maximum_x) || !Double.isFinite(maximum_y)
            || minimum_x < Integer.MIN_VALUE || minimum_y < Integer.MIN_VALUE
            || maximum_x > Integer.MAX_VALUE || maximum_y > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("extended stroke exceeds device coordinate range");
        }
        // The pixel budget caps the total area only when there is no clip; clipped strokes may
        // span more pixels because they are drawn tile by tile. Example: budget 65536 with an
        // unclipped 300x300 area (90000 pixels) throws.
        if (clip == null && currentClip == null
            && (maximum_x - minimum_x) * (maximum_y - minimum_y)
                   > pixelBudget) {
            throw new IllegalArgumentException(
                "extended stroke without a surface bound exceeds the pixel budget");
        }

        // pixelBudget must be positive; a budget of 0 gives a side of 0, which BufferedImage
        // rejects.
        ensureTileSize(pixelBudget);
        // The composite is rebuilt only when the color differs by equals.
        if (!style.equals(cachedStyle)) {
            cachedStyle = style;
            composite = new BlendComposite(style);
        }

        Graphics2D tileGraphics = tile.createGraphics();
        // A copy is drawn through so the identity transform and composite set below leave the
        // caller's graphics unchanged.
        Graphics2D destination = (Graphics2D) graphics.create();
        try {
            AffineTransform origin = new AffineTransform();
            // Cells are placed at device pixel positions, so the copy drawing onto the target uses
            // no transform.
            destination.setTransform(origin);
            destination.setComposite(composite);
            tileGraphics.setRenderingHints(graphics.getRenderingHints());
            tileGraphics.setStroke(stroke);

            // The ends are longs so stepping by tileSize near Integer.MAX_VALUE cannot wrap.
            // Because x and y stay below the ends, the int casts below are exact.
            int startX = (int) Math.floor(minimum_x);
            int startY = (int) Math.floor(minimum_y);
            long endX = (long) Math.ceil(maximum_x);
            long endY = (long) Math.ceil(maximum_y);

            for (long y = startY; y < endY; y += tileSize) {
                int height = (int) Math.min(tileSize, endY - y);
                for (long x = startX; x < endX; x += tileSize) {
                    int width = (int) Math.min(tileSize, endX - x);

                    tileGraphics.setTransform(origin);
                    // The reused tile still holds the previous cell, so it is cleared with the
                    // identity transform before drawing.
                    tileGraphics.setComposite(AlphaComposite.Clear);
                    tileGraphics.fillRect(0, 0, tileSize, tileSize);
                    tileGraphics.setComposite(AlphaComposite.SrcOver);

                    // Translating after the user transform maps device pixel (x, y) to tile pixel
                    // (0, 0).
                    AffineTransform cellTransform =
                        AffineTransform.getTranslateInstance(-x, -y);
                    cellTransform.concatenate(transform);
                    tileGraphics.setTransform(cellTransform);
                    // White only records coverage; the stroke color comes from the composite set
                    // on the destination copy.
                    tileGraphics.setColor(Color.WHITE);
                    tileGraphics.draw(shape);

                    int destinationX = (int) x;
                    int destinationY = (int) y;
                    // Only the filled width x height part is copied, since edge cells may be
                    // smaller than the tile.
                    destination.drawImage(tile, destinationX, destinationY,
                        destinationX + width, destinationY + height,
                        0, 0, width, height, null);
                }
            }
        } finally {
            tileGraphics.dispose();
            destination.dispose();
        }
    }

    /**
     * Returns the current reusable tile footprint.
     *
     * @return tile pixels
     */
    int tileArea() {
        return tileSize * tileSize;
    }

    /**
     * Allocates the reusable tile sized from the pixel budget when its side
     * length changes.
     *
     * @param pixelBudget maximum tile pixels
     */
    private void ensureTileSize(int pixelBudget) {
        // Example: budget 10000 gives a side of 100; any budget of 65536 or more gives 256.
        int size = Math.min(MAX_TILE_SIZE, (int) Math.sqrt(pixelBudget));
        // The tile is reallocated only when its side length changes.
        if (tile != null && size == tileSize) {
            return;
        }
        tileSize = size;
        tile = new BufferedImage(size, size,
            BufferedImage.TYPE_INT_ARGB);
    }
}
