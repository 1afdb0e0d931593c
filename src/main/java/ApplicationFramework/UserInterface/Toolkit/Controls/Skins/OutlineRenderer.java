package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Draws the rounded outline of a control: a translucent surface fill and a
 * 1-px border, with an accent fill and border added when the control is
 * accented.
 */
final class OutlineRenderer {
    private OutlineRenderer() {
    }

    /**
     * Fills and strokes the rounded outline at {@code bounds}. Hover takes a
     * stronger surface tint; an accented control also takes a translucent
     * accent fill and an accent border.
     */
    static void drawOutline(PaintContext2 g, Theme theme, Rect bounds,
            boolean hovered, boolean accented) {
        // The surface fill and 1-px theme border are always drawn first, so an accent fill and
        // border land on top of them. Hover tints by 0.28 instead of the resting 0.18.
        g.fillRoundRect(bounds, RIM_WIDTH,
                ColorMath2.tintWhite(theme.get(ThemeTokens.surface),
                        hovered ? 0.28f : rimDimAlpha));
        g.strokeRoundRect(bounds, RIM_WIDTH, theme.get(ThemeTokens.border),
                1);
        if (!accented) {
            return;
        }
        // A translucent accent fill under a thicker accent border.
        ArgbColor accent = theme.get(ThemeTokens.accent);
        // Keeps the accent's RGB but sets alpha to 102 of 255, so the surface and theme border
        // still show through.
        g.fillRoundRect(bounds, RIM_WIDTH,
                ArgbColor.ofArgb(accent.redByte(), accent.greenByte(),
                        accent.blueByte(), rimAlphaByte));
        // Drawn last, the 2-px accent border covers the 1-px theme border along the same edge.
        g.strokeRoundRect(bounds, RIM_WIDTH, accent, rimInset);
    }

    /** Corner radius of the outline. */
    private static final int RIM_WIDTH = 4;

    /** The surface tint of an outline that is not hovered. */
    private static final float rimDimAlpha = 0.18f;

    private static final float rimFaintAlpha = 0.1f;

    /** The alpha of the accent fill inside an accented outline. */
    private static final int rimAlphaByte = 102;

    /** Stroke width of the accent border. */
    private static final int rimInset = 2;

}
