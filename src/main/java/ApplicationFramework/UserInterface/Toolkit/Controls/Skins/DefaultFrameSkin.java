/*
 * Supplies the measurements and fill color for an indicator-host frame. Icon, close-button and
 * add-button sizes and gaps are read from TabLayoutMetrics. The border, focus and stroke widths
 * are fixed constants that do not depend on the theme. paintFill mixes the accent color with the
 * palette surface. Only for highlighted or pressed hosts does it also run the button background
 * painter and mix that result with the surface again.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Default indicator-host frame surface.
 */
final class DefaultFrameSkin extends IndicatorSkin4 {
    private static final int DEFAULT_WIDTH = 40;
    private static final int DEFAULT_HEIGHT = 40;
    private static final int DEFAULT_SPACING = 10;
    private static final double HALF_FACTOR = 0.5;

    /** Returns the frame host width dimension. */
    @Override
    int getIndicatorSize(Theme theme, int axisSize) {
        // axisSize is ignored here; the size comes from the theme alone.
        return TabLayoutMetrics.iconSize(theme);
    }

    /** Returns the frame host height dimension. */
    @Override
    int getIndicatorGap(Theme theme) {
        return TabLayoutMetrics.iconGap(theme);
    }

    /** Returns the frame host left inset. */
    @Override
    int getIndicatorWidth(Theme theme, int axisSize) {
        return TabLayoutMetrics.getCloseButtonWidth(theme);
    }

    /** Returns the frame host top inset. */
    @Override
    int getIndicatorHeight(Theme theme, int axisSize) {
        return TabLayoutMetrics.getCloseButtonHeight(theme);
    }

    /** Returns the frame host right inset. */
    @Override
    int getIndicatorLeading(Theme theme) {
        return TabLayoutMetrics.getCloseGap(theme);
    }

    /**
     * Returns the caller's fallback unchanged.
     */
    @Override
    int getLabelInset(Theme theme, int fallback) {
        return fallback;
    }

    /** Returns the frame host bottom inset. */
    @Override
    int getInnerWidth(Theme theme, int axisSize) {
        return TabLayoutMetrics.getAddButtonWidth(theme);
    }

    @Override
    int getInnerHeight(Theme theme, int axisSize) {
        return TabLayoutMetrics.getAddButtonHeight(theme);
    }

    @Override
    int getTrailingGap(Theme theme) {
        return TabLayoutMetrics.getAddGap(theme);
    }

    /**
     * No gap is placed between the label and the indicator.
     */
    @Override
    int getLabelGap(Theme theme) {
        return 0;
    }

    /**
     * Offsets the orientation value by half of itemSize minus offset. The halving is int division,
     * so odd values round toward zero before the long addition. Example: 10, 30 and 11 give 10 + 9
     * = 19.
     */
    @Override
    long computeSpan(Theme theme, int orientation, int itemSize, int offset) {
        return (long) orientation + (itemSize - offset) / 2;
    }

    /**
     * Fixed at 40 whatever the theme; the focus width is also 40 and the stroke width is 10.
     */
    @Override
    int getBorderWidth(Theme theme) {
        return DEFAULT_WIDTH;
    }

    @Override
    int getFocusWidth(Theme theme) {
        return DEFAULT_HEIGHT;
    }

    @Override
    int getStrokeWidth(Theme theme) {
        return DEFAULT_SPACING;
    }

    /**
     * Resolves the frame host color, blending in the button background
     * when the host is highlighted or pressed.
     */
    @Override
    ArgbColor paintFill(PaintContext2 context,
                                     Theme theme,
                                     Rect bounds,
                                     int transform,
                                     boolean highlighted,
                                     boolean pressed,
                                     ArgbColor accentColor) {
        ArgbColor surface = SkinPainter.getPalette(theme).surface();
        // An equal-weight mix of accent and surface, returned directly when the host is neither
        // highlighted nor pressed.
        ArgbColor base = SkinPainter.mixColors(accentColor, surface, HALF_FACTOR);
        if (!highlighted && !pressed) {
            return base;
        }
        // Highlight sets the button painter's progress to full or none, and pressed is passed as
        // its fourth option.
        float progress = highlighted ? 1f : 0f;
        RenderOptions options = new RenderOptions(
                true,
                progress,
                false,
                pressed,
                false,
                true,
                false);
        ArgbColor pressedColor = SkinPainter.paintButtonBackground(context, theme, bounds, options);
        // When mixing the painter's color with the surface, a pressed host uses factor 0.0 and a
        // highlighted-only host uses 0.5.
        return SkinPainter.mixColors(pressedColor, surface, pressed ? 0.0 : HALF_FACTOR);
    }

    /** Paints the retained frame host visual surface. */
    @Override
    void paintFocusRing(PaintContext2 context, Theme theme, Rect bounds, int effects) {
        // effects is ignored; the ring is the divider line at the theme's default inset inside the
        // content bounds.
        Rect content = SkinPainter.getContentBounds(theme, bounds);
        SkinPainter.paintDividerLine(context, theme, content, SkinPainter.getDefaultInset(theme));
    }
}
