/*
 * Paints track-style pills: a theme-surface box, a clipped inner gloss and side accent bar, and a
 * stroked border whose colour and width follow the selected and outlined flags; drawStripe
 * separately paints a thin lightened band along the top of a header. paintPill drives the private
 * helpers, each reading its colours from the theme's accent, text, surface and border tokens. The
 * rounded clip is pushed only when a gloss or side bar will be drawn and popped in that same
 * branch, so the final border stroke is never clipped.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a top stripe and rounded pills with an optional top gloss
 * and a side accent bar for the selected state.
 */
final class TrackSkinPainter extends ShadedFace
{
    @Override
    void drawStripe(
            PaintContext2 canvas, 
            Rect headerBounds,
            int cornerRadius, 
            ArgbColor fillColor,
            boolean leadingEdge)
    {
        // Lighten the fill so the band reads as highlight rather than separate fill.
        ArgbColor lightened = SkinnableColors.blendColors(fillColor, SkinPalette.WHITE, 12, 100);
        
        // The band is capped at STRIPE_HEIGHT and at the header's height, e.g. a 1-pixel header
        // gets a 1-pixel band, drawn across the full width from the header's top.
        int visibleHeight = Math.min(STRIPE_HEIGHT, headerBounds.height());
        
        int ax = headerBounds.x();
        int ay = headerBounds.y();
        int aw = headerBounds.width();
        
        canvas.fillRoundRect(new Rect(ax, ay, aw, visibleHeight), cornerRadius, lightened);
    }
    
    private static final int STRIPE_HEIGHT = 2;

    private static final int BORDER_WIDTH = 1;
    private static final int SHADOW_WIDTH = 2;

    private static final int TOP_MIX_PERCENT = 40;
    private static final int SHINE_ALPHA = 24;
    private static final int BOTTOM_BAR_RATIO = 6;

    private static final int BOTTOM_GAP = 10;
    private static final int SIDE_BAR_WIDTH = 14;
    private static final int SIDE_BAR_ALPHA = 175;

    private static void paintPill(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds, boolean selected, boolean outlined)
    {
        // One corner radius from the theme is shared by the box, the clip and the stroke, so all
        // three follow the same outline.
        Integer cornerRadius = sourceTheme.get(ThemeTokens.cornerRadius);

        ArgbColor pillFill = getFillColor(sourceTheme, selected);
        BoxPainter.framePainter.drawBox(canvas, sourceBounds, cornerRadius, pillFill, false);

        if (outlined || selected)
        {
            canvas.pushRoundClip(sourceBounds, cornerRadius);
            
            if (outlined)
            {
                paintTopGloss(canvas, sourceBounds);
            }
            
            if (selected)
            {
                paintSideBar(canvas, sourceTheme, sourceBounds);
            }
            
            canvas.popClip();
        }

        // A selected pill is stroked in the highlight colour at SHADOW_WIDTH, any other pill in
        // its outline colour at BORDER_WIDTH.
        ArgbColor strokeColor = selected ? 
                getHighlightColor(sourceTheme) : getOutlineColor(sourceTheme, outlined);
        int strokeWidth = selected ? SHADOW_WIDTH : BORDER_WIDTH;
        canvas.strokeRoundRect(sourceBounds, cornerRadius, strokeColor, strokeWidth);
    }

    private static ArgbColor getHighlightColor(Theme sourceTheme)
    {
        ArgbColor accent = sourceTheme.get(ThemeTokens.accent);
        ArgbColor text = sourceTheme.get(ThemeTokens.text);
        
        // The accent blended with the text colour, 40 parts of 100.
        return SkinnableColors.blendColors(accent, text, TOP_MIX_PERCENT, 100);
    }

    private static ArgbColor getFillColor(Theme sourceTheme, boolean selected)
    {
        ArgbColor baseFill = sourceTheme.get(ThemeTokens.surface);
        
        if (!selected) { return baseFill; }
        
        ArgbColor accent = sourceTheme.get(ThemeTokens.accent);
        
        // A selected pill mixes the surface with the accent at 26 parts of 100; an unselected pill
        // keeps the plain surface.
        return SkinnableColors.blendColors(baseFill, accent, 26, 100);
    }

    private static ArgbColor getOutlineColor(Theme sourceTheme, boolean outlined)
    {
        ArgbColor outline = sourceTheme.get(ThemeTokens.border);
        
        if (!outlined) { return outline; }
        
        ArgbColor text = sourceTheme.get(ThemeTokens.text);
        
        // An outlined pill's border is pulled toward the text colour at 25 parts of 100.
        return SkinnableColors.blendColors(outline, text, 25, 100);
    }

    private static void paintTopGloss(PaintContext2 canvas, Rect sourceBounds)
    {
        ArgbColor top = ColorMath2.withAlpha(SkinPalette.WHITE, SHINE_ALPHA);
        ArgbColor bottom = ColorMath2.withAlpha(SkinPalette.WHITE, 0);
        
        // Vertical gradient from white at alpha 24 to fully transparent white.
        ColorPair gradient = new ColorPair(top, bottom, 
                LinearGradientAxis.VERTICAL);

        // The gloss covers six tenths of the pill's height, e.g. a 25-pixel pill gets 25 * 6 / 10
        // = 15; a pill 1 pixel tall gives 0 and paints nothing.
        int barHeight = sourceBounds.height() * BOTTOM_BAR_RATIO / 10;
        if (barHeight <= 0)
        {
            return;
        }
        
        int barX = sourceBounds.x();
        int barY = sourceBounds.y();
        
        canvas.fillGradientRect(new Rect(barX, barY, sourceBounds.width(), 
                barHeight), gradient);
    }

    private static void paintSideBar(PaintContext2 canvas, Theme sourceTheme, 
            Rect sourceBounds)
    {
        ArgbColor sideColor = sourceTheme.get(ThemeTokens.accent);
        
        ArgbColor sideAccent = ColorMath2.withAlpha(sideColor, SIDE_BAR_ALPHA);
        ArgbColor sideFade = ColorMath2.withAlpha(sideColor, 0);
        
        // Horizontal gradient from the accent at alpha 175 to the fully transparent accent.
        ColorPair gradient = new ColorPair(sideAccent, sideFade, 
                LinearGradientAxis.HORIZONTAL);

        // The bar is at most SIDE_BAR_WIDTH wide and never wider than the pill, spanning its full
        // height from its left side; a zero-width pill paints nothing.
        int sideWidth = Math.min(SIDE_BAR_WIDTH, sourceBounds.width());
        if (sideWidth <= 0)
        {
            return;
        }
        
        int sideX = sourceBounds.x();
        int sideY = sourceBounds.y();
        
        canvas.fillGradientRect( new Rect(sideX, sideY, sideWidth, 
                sourceBounds.height()), gradient);
    }

}
