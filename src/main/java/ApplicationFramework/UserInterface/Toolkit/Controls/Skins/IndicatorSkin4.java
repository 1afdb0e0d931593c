/*
 * Declares the per-style geometry queries and paint steps that IndicatorSkinHelper uses to lay out
 * and draw an indicator slot. forTheme picks the implementation from the theme through SkinStyle.
 * The helper calls forTheme again for each query, so each answer comes from the theme passed to
 * that call.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Strategy for controls that produce glyph in a slot: size, gap, offset, and slot-vertical alignment.
 */
abstract class IndicatorSkin4 {

    /**
     * This method keeps no instance of its own, so each call asks SkinStyle for the strategy that
     * matches the theme's current setting.
     */
    static IndicatorSkin4 forTheme(final Theme theme) {
        return SkinStyle.forThemeSetting(theme).strategy();
    }

    abstract int getIndicatorSize(Theme s, int p);

    abstract int getIndicatorGap(Theme s);

    abstract int getIndicatorWidth(Theme s, int p);

    abstract int getIndicatorHeight(Theme s, int p);

    abstract int getIndicatorLeading(Theme s);

    abstract int getLabelInset(Theme theme,
                               int tabHorizontalPadding);

    abstract int getInnerWidth(Theme theme,
                               int indicatorSize);

    abstract int getInnerHeight(Theme theme,
                                int indicatorSize);

    abstract int getTrailingGap(Theme theme);

    abstract int getLabelGap(Theme theme);

    /**
     * The helper takes the larger of this value and slotY, then narrows the result with
     * toIntExact, so a value outside int range throws there.
     */
    abstract long computeSpan(Theme theme,
                              int slotY,
                              int slotHeight,
                              int innerHeight);

    abstract int getBorderWidth(Theme theme);

    abstract int getFocusWidth(Theme theme);

    abstract int getStrokeWidth(Theme theme);

    /**
     * The helper calls this only for enabled controls, and strokes the glyph with the colour it
     * returns.
     */
    abstract ArgbColor paintFill(PaintContext2 gc,
                                 Theme theme,
                                 Rect indicatorBounds,
                                 int radius,
                                 boolean checked,
                                 boolean hovered,
                                 ArgbColor focusColor);


    /**
     * This is called only after SkinPaintHelper.canPaint accepts, and it receives the raw
     * cornerRadius token, not the radius capped at half the height that paintFill gets.
     */
    abstract void paintFocusRing(PaintContext2 gc,
                                 Theme theme,
                                 Rect indicatorBounds,
                                 int radius);

}
