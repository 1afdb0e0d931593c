/*
 * Paints the default choice-card face by picking one of three SkinPainter3 surfaces. A pressed
 * card gets the state surface, which still receives the hover blend. An unpressed, hovered card
 * gets the alpha surface, told whether the theme background is dark. Otherwise it gets the plain
 * surface. The fill is a shadow under the card.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The gradient-sheen choice-card face, the default face: a shaded surface,
 * blended toward its hover state when hovered.
 */
public class GradientSheenChoiceCardFace extends RadioChoiceCardFace {

    protected GradientSheenChoiceCardFace(String name, int ordinal){super(name, ordinal);}

    @Override
    protected void paintFace(PaintContext2 paintContext, Rect r, int radius,
                             Border border, boolean pressed, float hoverBlend) {
        // Pressed is checked first, so a card that is pressed and hovered at once paints as
        // pressed.
        if(pressed ){
            paintPressedSurface(paintContext, r, radius, border, hoverBlend);
        } else {
            // A blend of exactly 0 counts as not hovered and takes the plain surface.
            if(hoverBlend > 0){
                Theme theme = paintContext.getTheme().toBuilder();
                // The painter is told whether the background is dark so the hover tint can suit
                // it.
                boolean dark = ColorMath2.isDark(theme.get(ThemeTokens.background));
                SkinPainter3.paintSurfaceAlpha(paintContext, r, radius, border, hoverBlend, dark);
            } else {
                SkinPainter3.paintSurface(paintContext, r, radius, border);
            }
        }
    }


    private static void paintPressedSurface(PaintContext2 paintContext, Rect r, int radius,
                             Border border, float hoverBlend) {
        Theme theme = paintContext.getTheme().toBuilder();
        SkinPainter3.paintStateSurface(paintContext, theme, r, radius, border, false,  hoverBlend);
    }

    @Override
    protected void  paintFill(PaintContext2     paintContext,
                              Rect              lowered_rect,
                              int               radius,
                              Border            border ){
        // The fill is a shadow around the lowered rectangle rather than a flat color.
        SkinPainter3.paintShadow(paintContext, lowered_rect, radius, border);
    }

}
