package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The colour picker layout that ColorPickerSkin draws, taken where the theme's skin flags answer
 * isScrollable: the saturation-brightness square spans the full width, and the hue bar, the alpha
 * bar (when shown) and the bottom row of swatch, hex field and eyedropper run under it, each one
 * row high. Hue grows to the right.
 */
final class ThemedColorPickerLayout implements ColorPickerLayout {
    private final DefaultColorPickerLayout parts;

    private ThemedColorPickerLayout(DefaultColorPickerLayout parts) {
        this.parts = parts;
    }

    static ThemedColorPickerLayout create(Rect bounds, Theme theme, boolean hasAlpha, boolean hasEyedropper) {
        final int rowHeight = theme.get(ThemeTokens.rowHeight);
        final int spacing = theme.get(ThemeTokens.spacing);
        final int x = bounds.x();
        final int width = bounds.width();
        final int rows = hasAlpha ? 3 : 2;
        final int squareHeight = Math.max(0, bounds.height() - rows * (rowHeight + spacing));
        final Rect sv = new Rect(x, bounds.y(), width, squareHeight);
        int rowY = bounds.y() + squareHeight + spacing;
        final Rect hue = new Rect(x, rowY, width, rowHeight);
        rowY += rowHeight + spacing;
        Rect alpha = new Rect(0, 0, 0, 0);
        if (hasAlpha) {
            alpha = new Rect(x, rowY, width, rowHeight);
            rowY += rowHeight + spacing;
        }
        final Rect swatch = new Rect(x, rowY, Math.min(rowHeight, width), rowHeight);
        final int hexX = x + swatch.width() + spacing;
        final int buttonWidth = hasEyedropper ? rowHeight + spacing : 0;
        final Rect hex = new Rect(hexX, rowY, Math.max(0, x + width - hexX - buttonWidth), rowHeight);
        final Rect eyedropper = hasEyedropper
                ? new Rect(x + width - rowHeight, rowY, rowHeight, rowHeight)
                : new Rect(0, 0, 0, 0);
        return new ThemedColorPickerLayout(
                new DefaultColorPickerLayout(sv, hue, false, alpha, swatch, hex, eyedropper));
    }

    @Override public Rect getSvBounds() { return parts.getSvBounds(); }
    @Override public Rect getHueBounds() { return parts.getHueBounds(); }
    @Override public Rect getThumbBounds() { return parts.getThumbBounds(); }
    @Override public Rect getHexTrackBounds() { return parts.getHexTrackBounds(); }
    @Override public Rect getAlphaTrackBounds() { return parts.getAlphaTrackBounds(); }
    @Override public Rect getAlphaBounds() { return parts.getAlphaBounds(); }
    @Override public Rect getEyedropperBounds() { return parts.getEyedropperBounds(); }
    @Override public int hitTest(int x, int y) { return parts.hitTest(x, y); }
    @Override public int pointToSaturation(int x, int y) { return parts.pointToSaturation(x, y); }
    @Override public int pointToBrightness(int x, int y) { return parts.pointToBrightness(x, y); }
    @Override public int pointToHue(int x, int y) { return parts.pointToHue(x, y); }
    @Override public int pointToAlpha(int x, int y) { return parts.pointToAlpha(x, y); }
    @Override public int saturationToX(int saturation, int value) { return parts.saturationToX(saturation, value); }
    @Override public int saturationToY(int saturation, int value) { return parts.saturationToY(saturation, value); }
    @Override public int hueToY(int hue) { return parts.hueToY(hue); }
    @Override public int hueToX(int hue) { return parts.hueToX(hue); }
    @Override public int alphaToX(int alpha) { return parts.alphaToX(alpha); }
    @Override public int alphaToY(int alpha) { return parts.alphaToY(alpha); }
    @Override public int deltaSvX(int dx, int dy) { return parts.deltaSvX(dx, dy); }
    @Override public int deltaSvY(int dx, int dy) { return parts.deltaSvY(dx, dy); }
}
