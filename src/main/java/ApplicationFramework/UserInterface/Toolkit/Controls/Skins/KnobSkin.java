/*
 * Supplies fixed layout measures for one SkinLayout variant. Every measure is a constant raw unit
 * passed through ThemeMetrics.metric so it scales with the theme, and the getters sum those scaled
 * units. computeBounds places a square value box against the right edge of the given geometry,
 * inset by the border and trailing gap and centred vertically. The variant reports itself as an
 * overlay with a fixed track height of 48.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class KnobSkin extends SkinLayout {

    /**
     * These are raw units, not pixels; changing one shifts every getter and computeBounds wherever
     * that unit is summed.
     */
    private static final int borderWidth = 1;
    private static final int preferredSize = 48;
    private static final int topPadding = 16;
    private static final int leftPadding = 16;
    private static final int rightPadding = 32;
    private static final int iconInset = 20;
    private static final int trailingGap = 8;

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    int getTrackHeight() {
        return 48;
    }

    @Override
    public long getLabelWidth(Theme theme) {
        return ThemeMetrics.metric(theme, borderWidth) + ThemeMetrics.metric(theme, topPadding);
    }

    @Override
    public long getMarginLeft(Theme theme) {
        return ThemeMetrics.metric(theme, iconInset) + ThemeMetrics.metric(theme, rightPadding) + ThemeMetrics.metric(theme, trailingGap) + ThemeMetrics.metric(theme, borderWidth);
    }

    @Override
    public Font2 getTextFont(Theme theme) {
        return theme.get(ThemeTokens.bodyFont);
    }

    @Override
    public Font2 getValueFont(Theme theme) {
        return theme.get(ThemeTokens.detailFont);
    }

    @Override
    public int getGap(Theme theme) {
        return theme.get(ThemeTokens.spacing).intValue();
    }

    @Override
    public Rect computeBounds(Theme theme, Rect geometry) {
        int size = ThemeMetrics.metric(theme, rightPadding);
        int margin = ThemeMetrics.metric(theme, borderWidth);
        int labelWidth = ThemeMetrics.metric(theme, trailingGap);
        int baseX = geometry.getX();
        int baseY = geometry.getY();
        int width = geometry.getWidth();
        int height = geometry.getHeight();
        // The square's side is the scaled right-padding unit capped at the geometry height, so a
        // 24-high row with a 32 unit gets a 24 square.
        int valueSize = Math.min(size, height);
        // Right-aligned, computed in long and then clamped to int: at scale 1 with x 0, width 200,
        // margin 1, gap 8 and side 32, x comes out as 159.
        int valueX = toIntClamped((long) baseX + width - margin - labelWidth - valueSize);
        // Subtracting the side from the height and halving centres the box; height 48 and side 32
        // give baseY + 8, and the cap above keeps this offset from going negative.
        int valueY = toIntClamped((long) baseY + (height - valueSize) / 2);

        return new Rect(valueX, valueY, valueSize, valueSize);
    }

    @Override
    public int getBaseline(Theme theme) {
        return ThemeMetrics.metric(theme, topPadding) + ThemeMetrics.metric(theme, borderWidth);
    }

    @Override
    public int getTrailingWidth(Theme theme) {
        return ThemeMetrics.metric(theme, topPadding);
    }
}
