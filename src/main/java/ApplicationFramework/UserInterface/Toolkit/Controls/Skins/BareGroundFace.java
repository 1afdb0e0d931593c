package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * The bare-ground choice-card face: no fill and no frame; an unpressed card
 * only gets a faint selection-colored tint while hovered.
 */
public class BareGroundFace extends FlatWashFace {

    private final static float sheenFactor = 0.1f;
    private static final float maxAlpha = 255.0F;

    protected BareGroundFace(String name, int ordinal){ super(name, ordinal); }

    /**
     * A pressed card gets the full flat-wash pressed face. Otherwise only the hover tint is drawn.
     */
    @Override
    protected void paintFace(PaintContext2 c, Rect r, int radius, Border border, boolean pressed, float hoverBlend){
        if(pressed) {
            super.paintFace(c, r, radius, border, true, hoverBlend);
        } else {
            int faceAlpha = sheenAlpha(hoverBlend);
            // No hover, or a non-positive blend, paints nothing at all.
            if(faceAlpha <= 0) return;
            c.fillRoundRect(r, radius, sheenColor(c, faceAlpha));
        }
    }

    /**
     * The alpha of the hover tint.
     *
     * @param hoverBlend the hover blend factor
     */
    private static int sheenAlpha(float hoverBlend) {
        // For example, round(0.1 * 1.0 * 255) = 26, and a blend of 0.5 gives 13.
        return Math.round(sheenFactor * hoverBlend * maxAlpha);
    }

    private static ArgbColor sheenColor(PaintContext2 paintContext, int alpha) {
        Theme theme = paintContext.getTheme().toBuilder();
        ArgbColor selection = theme.get(ThemeTokens.selection);
        return ColorMath2.withAlpha(selection, alpha);
    }

    /**
     * This face paints no background fill.
     */
    @Override
    protected void paintFill(PaintContext2 c, Rect r, int radius, Border border) {}

    @Override
    protected void paintCardFace(PaintContext2 paintContext, Rect r,
                                 int radius, Border border, boolean pressed, boolean hovered, boolean enabled) {
        // This face draws no frame.
    }
}
