package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a rounded hover/press overlay with success tint.
 */
final class CheckboxSkinPainter extends SkinBase
{
    /**
     * A fixed height whether extended or not.
     */
    @Override
    int headerHeight(boolean extended)
    {
        return 30;
    }
    
    private static final int CORNER_RADIUS = 14;
    private static final float NORMAL_ALPHA = 0.16f;
    private static final float PRESSED_ALPHA = 0.24f;
    private static final float DISABLED_ALPHA = 0.10f;

    private static final int MIN_STROKE = 1;
    
    /**
     * Paints a rounded hover/press overlay with success tint.
     *
     * @param canvas canvas to paint on
     * @param insetRect overlay bounds
     * @param hovered mouse over
     * @param pressed mouse down
     */
    private static void paintHoverOverlay(PaintContext2 canvas, Rect insetRect,
            boolean hovered, boolean pressed)
    {
        // Tint background slightly for hover/press states
        
        Theme theme = canvas.getTheme().toBuilder();
        
        ArgbColor overlay;
        float alpha;
        
        // Hover wins; when pressed, it picks the stronger alpha. Press without hover uses the
        // information colour at the lowest alpha. Neither state paints nothing.
        if (hovered)
        {
            ArgbColor success = theme.get(ThemeTokens.success);
            
            overlay = success;
            alpha = pressed ? PRESSED_ALPHA : NORMAL_ALPHA;
        }
        else
        if (pressed)
        {
            ArgbColor information = theme.get(ThemeTokens.information);
            
            overlay = information;
            alpha = DISABLED_ALPHA;
        }
        else
        {
            return;
        }
        
        // The overlay's own alpha is dropped: 0.16 gives 41, 0.24 gives 61 and 0.10 gives 26.
        int alphaValue = Math.round(alpha * 255.0f);
        
        ArgbColor tint = ArgbColor.ofArgb( overlay.redByte(), overlay.greenByte(), 
                overlay.blueByte(), alphaValue );
        
        canvas.fillRoundRect(insetRect, CORNER_RADIUS, tint);
    }
    
}
