package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The flat-wash choice-card face: a flat fill mixed halfway between the
 * border's two colors; hover lightens on dark backgrounds and darkens on
 * light ones, press lightens more strongly.
 */
public class FlatWashFace extends RadioChoiceCardFace {

    /**
     * A mix of 0.5 takes the midpoint of the two border colors.
     */
    private static  final float tintMix = 0.5F;

    /** Tint strength of the hover wash. */
    private static final float hoverAlpha = 0.08f;

    /** Tint strength of the press wash. */
    private static final float pressAlpha = 0.16f;

    protected FlatWashFace(String name, int ordinal){super(name, ordinal);}

    @Override
    boolean needsRepaint(PaintContext2 c, Theme theme, Rect rect, int radius ) {
        return InteractionSkin.dispatchHit(c, theme, rect, radius, -2);
    }

    @Override
    void paintSheen(PaintContext2 c, Theme theme, Rect rect, int radius, boolean accented, boolean enabled, boolean pressed, float hoverBlend) {
        ControlSkinHelper.paintSkin(c, theme, rect, radius, accented, enabled, pressed, hoverBlend);
    }

    @Override
    ArgbColor fillColor(Theme theme, boolean accented, boolean enabled, boolean pressed) {
        return ControlSkinHelper.selectPlainPaint(theme, accented);
    }

    @Override
    void paintBase(PaintContext2 c, Theme theme, Rect rect, int radius) {
       SkinPaintHelper.paintAccent(c,rect,radius);
    }

    @Override
    protected void  paintFace(PaintContext2 c, Rect r, int radius, Border border, boolean pressed, float hoverBlend){
        c.fillRoundRect(r, radius, tintColor(c, faceColor(border, pressed), pressed, hoverBlend));
    }

    private static ArgbColor faceColor(Border border, boolean pressed) {
        // A pressed face takes its base from the border's pressed pair; otherwise it uses the
        // normal pair.
        ColorPair pair  = pressed ? border.pressed().colors() : border.normal().colors();
        return ColorMath2.mix(pair.first(), pair.second(), tintMix);
    }

    /**
     * Applies the hover or press tint to a fill color.
     *
     * @param tint  the fill color to receive the tint
     * @param pressed  true = perform press tint, else perform hover tint
     * @param hoverBlend the hover blend factor
     */
    private static ArgbColor tintColor(PaintContext2 c, ArgbColor tint, boolean pressed, float hoverBlend) {
        // With no hover blend, the base color is returned untinted, even when pressed.
        if (hoverBlend <= 0F) return tint;
        // Press always lightens, whatever the background. A blend of 1 gives 0.16, and 0.5 gives
        // 0.08.
        if (pressed) return ColorMath2.tintWhite(tint, pressAlpha * hoverBlend);

        Theme theme = c.getTheme().toBuilder();
        // Hover lightens on a dark background and darkens on a light one. The strength is 0.08 x
        // blend, so 0.5 gives 0.04.
        boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
        float alpha =  hoverAlpha * hoverBlend;
        return dark
                ? ColorMath2.tintWhite(tint, alpha)
                : ColorMath2.shadeBlack(tint, alpha);
    }

    @Override
    protected void paintFill(PaintContext2 c, Rect r, int radius, Border border){
        // The fill uses the border's fill pair, not the normal or pressed pair.
        ColorPair pair = border.fill();
        c.fillRoundRect(r, radius, ColorMath2.mix(pair.first(), pair.second(), tintMix));
    }

}
