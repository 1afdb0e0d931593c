package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextViewDelegate;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Text button skin: the backdrop, brushes and focus border come from ButtonBrushes and the
 * active theme; only the text color depends on state.
 */
final class TextButtonSkin extends TextViewSkin {
    /**
     * Paints the button backdrop into {@code ctx}.
     *
     * @param c    the current button view facade
     * @param ctx  the render context
     * @param rw   the paint pass value (unused)
     */
    @Override
    void paintBackground(TextViewDelegate c, PaintContext2 ctx, int rw) {
        // c.isEnabled() is passed as the enabled state, the same flag resolveStyle uses.
        ButtonBrushes.drawBackground(ctx, ctx.getStyle().getTheme(), c.getGeometry(), c.isEnabled());
    }

    /**
     * Resolves the theme-specific button paint values from {@code ctx}.
     *
     * @param c    the active button view facade
     * @param ctx the render context
     * @return the color bundle for this theme + enabled state
     */
    @Override
    ButtonColors resolveStyle(TextViewDelegate c, PaintContext2 ctx) {
        Theme t = ctx.getStyle().getTheme();
        boolean enabled = c.isEnabled();
        ArgbColor foil = ButtonBrushes.getNormalBrush(t);
        ArgbColor activation = ButtonBrushes.getPressedBrush(t);
        // Only this color varies with isActive(); the two brushes depend on the theme alone.
        ArgbColor editor = t.get(enabled ? ThemeTokens.muted : ThemeTokens.disabledForeground);
        return new ButtonColors(foil, activation, editor);
    }

    /**
     * Paints the focus border when the button is focused.
     *
     * @param c    the current button view facade
     * @param ctx  the render context
     * @param rw   the paint pass value (unused)
     */
    @Override
    void drawFrame(TextViewDelegate c, PaintContext2 ctx, int rw) {
        // Passes both the active and focused flags, so the border depends on both states.
        ButtonBrushes.drawBorderWhenFocused(ctx, ctx.getStyle().getTheme(), c.getGeometry(),
                c.isEnabled(), c.isFocused());
    }
}
