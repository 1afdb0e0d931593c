package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/**
 * The plain colour picker layout. The saturation-brightness square fills the top left, the hue
 * bar runs down its right, the alpha bar (when shown) runs under both, and the bottom row holds
 * the colour swatch, the hex field and, when an eyedropper source is bound, the eyedropper
 * button. Saturation grows to the right, brightness upwards and hue downwards.
 */
final class DefaultColorPickerLayout implements ColorPickerLayout {
    private static final Rect NONE = new Rect(0, 0, 0, 0);
    private static final DefaultColorPickerLayout EMPTY =
            new DefaultColorPickerLayout(NONE, NONE, true, NONE, NONE, NONE, NONE);

    private final Rect sv;
    private final Rect hue;
    private final boolean hueVertical;
    private final Rect alpha;
    private final Rect swatch;
    private final Rect hex;
    private final Rect eyedropper;

    DefaultColorPickerLayout(Rect sv, Rect hue, boolean hueVertical, Rect alpha, Rect swatch,
            Rect hex, Rect eyedropper) {
        this.sv = sv;
        this.hue = hue;
        this.hueVertical = hueVertical;
        this.alpha = alpha;
        this.swatch = swatch;
        this.hex = hex;
        this.eyedropper = eyedropper;
    }

    /** The layout of a picker that was never arranged: every part is empty. */
    static DefaultColorPickerLayout empty() {
        return EMPTY;
    }

    /**
     * Lays the parts out in the bounds.
     *
     * @param rowHeight the height of the alpha bar and the bottom row, and the hue bar's width
     * @param spacing the gap between parts
     */
    static DefaultColorPickerLayout create(Rect bounds, int rowHeight, int spacing, boolean hasAlpha,
            boolean hasEyedropper) {
        final int x = bounds.x();
        final int y = bounds.y();
        final int rows = hasAlpha ? 2 : 1;
        final int squareHeight = Math.max(0, bounds.height() - rows * (rowHeight + spacing));
        final int squareWidth = Math.max(0, bounds.width() - rowHeight - spacing);
        final Rect sv = new Rect(x, y, squareWidth, squareHeight);
        final Rect hue = new Rect(x + squareWidth + spacing, y, Math.min(rowHeight, bounds.width()), squareHeight);
        int rowY = y + squareHeight + spacing;
        Rect alpha = NONE;
        if (hasAlpha) {
            alpha = new Rect(x, rowY, bounds.width(), rowHeight);
            rowY += rowHeight + spacing;
        }
        final Rect swatch = new Rect(x, rowY, Math.min(rowHeight, bounds.width()), rowHeight);
        final int hexX = x + swatch.width() + spacing;
        final int buttonWidth = hasEyedropper ? rowHeight + spacing : 0;
        final Rect hex = new Rect(hexX, rowY, Math.max(0, x + bounds.width() - hexX - buttonWidth), rowHeight);
        final Rect eyedropper = hasEyedropper
                ? new Rect(x + bounds.width() - rowHeight, rowY, rowHeight, rowHeight)
                : NONE;
        return new DefaultColorPickerLayout(sv, hue, true, alpha, swatch, hex, eyedropper);
    }

    @Override
    public Rect getSvBounds() {
        return sv;
    }

    @Override
    public Rect getHueBounds() {
        return hue;
    }

    /** The colour swatch that shows the current colour. */
    @Override
    public Rect getThumbBounds() {
        return swatch;
    }

    @Override
    public Rect getHexTrackBounds() {
        return hex;
    }

    @Override
    public Rect getAlphaTrackBounds() {
        return alpha;
    }

    @Override
    public Rect getAlphaBounds() {
        return alpha;
    }

    @Override
    public Rect getEyedropperBounds() {
        return eyedropper;
    }

    /** Part codes: 1 the square, 2 the hue bar, 4 the swatch (confirm), 5 the hex field, 6 the alpha bar, 7 the eyedropper. */
    @Override
    public int hitTest(int x, int y) {
        if (!eyedropper.isEmpty() && eyedropper.contains(x, y)) {
            return 7;
        }
        if (!swatch.isEmpty() && swatch.contains(x, y)) {
            return 4;
        }
        if (!hex.isEmpty() && hex.contains(x, y)) {
            return 5;
        }
        if (!sv.isEmpty() && sv.contains(x, y)) {
            return 1;
        }
        if (!hue.isEmpty() && hue.contains(x, y)) {
            return 2;
        }
        if (!alpha.isEmpty() && alpha.contains(x, y)) {
            return 6;
        }
        return 0;
    }

    @Override
    public int pointToSaturation(int x, int y) {
        return scale(x - sv.x(), sv.width(), 255);
    }

    @Override
    public int pointToBrightness(int x, int y) {
        return 255 - scale(y - sv.y(), sv.height(), 255);
    }

    @Override
    public int pointToHue(int x, int y) {
        return hueVertical ? scale(y - hue.y(), hue.height(), 359) : scale(x - hue.x(), hue.width(), 359);
    }

    @Override
    public int pointToAlpha(int x, int y) {
        return scale(x - alpha.x(), alpha.width(), 255);
    }

    @Override
    public int saturationToX(int saturation, int value) {
        return sv.x() + position(saturation, 255, sv.width());
    }

    @Override
    public int saturationToY(int saturation, int value) {
        return sv.y() + position(255 - value, 255, sv.height());
    }

    @Override
    public int hueToY(int hueValue) {
        return hueVertical ? hue.y() + position(hueValue, 359, hue.height()) : hue.y() + hue.height() / 2;
    }

    @Override
    public int hueToX(int hueValue) {
        return hueVertical ? hue.x() + hue.width() / 2 : hue.x() + position(hueValue, 359, hue.width());
    }

    @Override
    public int alphaToX(int alphaValue) {
        return alpha.x() + position(alphaValue, 255, alpha.width());
    }

    @Override
    public int alphaToY(int alphaValue) {
        return alpha.y() + alpha.height() / 2;
    }

    /** A step to the right raises saturation. */
    @Override
    public int deltaSvX(int dx, int dy) {
        return dx;
    }

    /** A step up raises brightness. */
    @Override
    public int deltaSvY(int dx, int dy) {
        return -dy;
    }

    /** Maps an offset within an extent onto 0..max, clamped. */
    private static int scale(int offset, int extent, int max) {
        if (extent <= 1) {
            return 0;
        }
        return (int) Math.clamp((long) offset * max / (extent - 1), 0L, max);
    }

    /** Maps a value of 0..max onto an offset within an extent. */
    private static int position(int value, int max, int extent) {
        return extent <= 1 ? 0 : (int) ((long) Math.clamp(value, 0, max) * (extent - 1) / max);
    }
}
