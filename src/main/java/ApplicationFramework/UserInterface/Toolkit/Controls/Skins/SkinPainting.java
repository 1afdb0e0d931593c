/*
 * Paints rounded frames with a themed fill and a two-tone edge. drawFrame or drawFrameWithColor
 * fills the rounded bounds and pushes a rounded clip for the content drawn next. drawBorderFrame
 * or drawShadow must follow, since it pops that clip before stroking an optional inner highlight
 * and the outer rim. Theme colors with partial alpha are flattened onto the frame color through
 * blendColors.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinPainting {
    private static final int opaqueAlpha = 255;
    private static final int minimumWidth = 1;

    private SkinPainting() {
    }

    /**
     * The rim token's alpha decides this, and it is the same token that drawShadow strokes.
     */
    static boolean hasShadow(Theme theme) {
        return theme.get(ThemeTokens.pressedGlassRim).alphaByte() > 0;
    }

    static ArgbColor borderColor(Theme theme) {
        ArgbColor surfaceColor = theme.get(ThemeTokens.background);
        ArgbColor edge = theme.get(ThemeTokens.pressedGlassGround);
        // The frame color is the ground token blended over the theme background.
        return blendColors(edge, surfaceColor);
    }

    static void drawFrame(PaintContext2 canvas, Theme theme, Rect bounds, int radius) {
        drawFrameWithColor(canvas, bounds, radius, borderColor(theme));
    }

    static void drawFrameWithColor(PaintContext2 canvas, Rect bounds, int radius, ArgbColor color) {
        canvas.fillRoundRect(bounds, radius, color);
        // The clip stays pushed when this returns; the matching popClip is in drawShadow.
        canvas.pushRoundClip(bounds, radius);
    }

    static void drawBorderFrame(PaintContext2 canvas, Theme theme, Rect bounds, int radius) {
        drawShadow(canvas, theme, bounds, radius, borderColor(theme));
    }

    static void drawShadow(PaintContext2 canvas, Theme theme, Rect bounds, int radius, ArgbColor color) {
        // Pops the clip pushed by drawFrameWithColor so the strokes are not cut by it, so that
        // push must already be on the clip stack.
        canvas.popClip();
        int border = ThemeMetrics.scaled(theme, minimumWidth);
        ArgbColor highlight = theme.get(ThemeTokens.pressedGlassHighlight);
        if (highlight.alphaByte() > 0) {
            ArgbColor highlightColor = blendColors(highlight, color);
            Rect inner = SkinPainter2.insetRect(bounds, border);
            // The inner radius shrinks by the border so the highlight follows the outer curve, and
            // it is floored at 0.
            int innerRadius = Math.max(0, radius - border);
            if (!inner.isEmpty()) {
                canvas.strokeRoundRect(inner, innerRadius, highlightColor, border);
            }
        }
        ArgbColor shadow = theme.get(ThemeTokens.pressedGlassRim);
        ArgbColor shadowColor = blendColors(shadow, color);
        canvas.strokeRoundRect(bounds, radius, shadowColor, border);
    }

    static ArgbColor blendColors(ArgbColor top, ArgbColor bottom) {
        ArgbColor opaqueTop = ColorMath2.withAlpha(top, opaqueAlpha);
        // top's alpha becomes the mix fraction with an opaque copy of top: alpha 0 gives 0, 255
        // gives 1, and 128 gives about 0.5.
        return ColorMath2.mix(bottom, opaqueTop, top.alphaByte() / 255.0f);
    }

}
