package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollTextView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Toggle variant: backdrop and focus border are painted only while the skin's own isEnabled()
 * holds.
 */
final class ToggleButtonVariantSkin extends ScrollTextSkin {
    ToggleButtonVariantSkin(boolean withImage) {
        super(withImage);
    }

    /**
     * Paints the toggle backdrop into {@code canvas}; does nothing unless
     * {@link ScrollTextSkin#isEnabled} is {@code true}.
     *
     * @param c    the current toggle view facade
     * @param canvas   the render context
     * @param rw   the paint pass value (unused)
     */
    @Override
    void paintBackground(ScrollTextView c, PaintContext2 canvas, int rw) {
        // This is the skin's isEnabled(), not c.isActive(). When it is false, neither the backdrop
        // nor the focus border is painted.
        if (!isEnabled()) {
			return;
		}
        ButtonBrushes.drawBackground(canvas, canvas.getStyle().getTheme(),
                c.getLayoutBounds(), c.isActive());
    }

    /**
     * Resolves the theme-specific toggle palette from {@code ctx}.
     *
     * @param c   the active toggle view facade
     * @param ctx the render context
     * @return the color bundle for this theme
     */
    @Override
    TogglePaints resolveState(ScrollTextView c, PaintContext2 ctx) {
        Theme t = ctx.getStyle().getTheme();
        ArgbColor borderColor = ButtonBrushes.getNormalBrush(t);
        ArgbColor activation = ButtonBrushes.getPressedBrush(t);
        // The palette has no text color and does not depend on the active state.
        return new TogglePaints(borderColor, activation);
    }

    /**
     * Paints the focus border when the toggle is focused; does nothing unless
     * {@link ScrollTextSkin#isEnabled} is {@code true}.
     *
     * @param c    the current toggle view facade
     * @param ctx  the render context
     * @param rw   the paint pass value (unused)
     */
    @Override
    void drawFrame(ScrollTextView c, PaintContext2 ctx, int rw) {
        if (!isEnabled()) {
			return;
		}
        ButtonBrushes.drawBorderWhenFocused(ctx,
                ctx.getStyle().getTheme(), c.getLayoutBounds(), c.isActive(), c.isFocused());
    }
}
