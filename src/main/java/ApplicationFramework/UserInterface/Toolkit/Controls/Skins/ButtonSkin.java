/*
 * Sizes and paints toolbar button items. layout pads the item's own unconstrained measurement by
 * two space widths of the body font when the item is highlighted. render resolves a state set and
 * a theme for that state. It then paints either a checked surface with an outline, or a button
 * background with an optional focus divider. In both cases the item draws its own content onto the
 * resolved surface color.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;

/**
 * Default tool strip button item renderer.
 */
final class ButtonSkin implements ControlPainter<ToolbarItemPresenter> {
    /**
     * One space, measured in the body font, is the padding unit for highlighted items.
     */
    private static final TextSource SPACE_TEXT = TextSource.of(" ");

    /**
     * Creates button skin.
     */
    ButtonSkin() {
    }

    /** Measures button item plus highlighted padding. */
    @Override
    public Size layout(final ToolbarItemPresenter item,
                       final LayoutContext layout,
                       final Constraints constraints) {
        // Measured unbounded so that the padding is added to the natural size; the caller's
        // constraints apply only in toSize.
        Size base = item.measure(layout, Constraints.unbounded());
        int preferredWidth = base.width();
        int preferredHeight = base.height();
        if (!item.isHighlighted()) {
            return constraints.toSize((long) preferredWidth, (long) preferredHeight);
        }
        Font2 font = layout.getTheme().get(ThemeTokens.bodyFont);
        // 2L keeps the sum in long arithmetic. Example: a base of 60x24 and a space width of 4
        // give a 68x24 request.
        return constraints.toSize(preferredWidth + 2L * layout.measureText(SPACE_TEXT, font), preferredHeight);
    }

    /** Renders button background and label visual state. */
    @Override
    public void render(final ToolbarItemPresenter item,
                       final PaintContext2 target) {
        Rect bounds = item.getGeometry();
        // Empty geometry paints nothing.
        if (bounds.isEmpty()) {
            return;
        }
        boolean enabled = item.isEnabled();
        boolean checked = item.getAppearance().isSelected();
        boolean activated = enabled && item.state().isActive();
        // Opacity comes from the item's spacing value only for an enabled, inactive item; disabled
        // or active items use 0.
        float opacity = enabled && !activated ? item.getSpacing() : 0f;
        boolean pressed = item.isPressed();
        ControlStateSet states = SkinHelper2.resolveState(
                target, pressed, enabled, checked, activated);
        // The theme is resolved for these states together with HOVER at that opacity.
        Theme theme = target.resolveStyleWith(
                states,
                ControlState.HOVER,
                opacity);
        // Checked items get their surface color from resolveBorder, the item draws on it, and the
        // outline goes on top last.
        if (checked) {
            // Resolve the checked surface color, then outline it.
            ArgbColor paintSurface = SkinHelper2.resolveBorder(
                    target, theme, bounds, enabled, true, activated, opacity);
            item.draw(target, paintSurface);
            SkinHelper2.paintOutline(
                    target, theme, bounds, pressed, enabled, true, activated);
        } else {
            boolean focused = states.has(ControlState.FOCUSED);
            RenderOptions opts = new RenderOptions(
                    enabled,
                    opacity,
                    focused,
                    activated,
                    false,
                    true,
                    false);
            // paintButtonBackground returns the surface color that the item then draws with.
            ArgbColor surface = SkinPainter.paintButtonBackground(
                    target, theme, bounds, opts);
            item.draw(target, surface);
            // The divider is drawn after the item so it stays visible over the item's content.
            if (focused) {
                Rect content = SkinPainter.getContentBounds(theme, bounds);
                SkinPainter.paintDividerLine(target, theme, content,
                        SkinPainter.getDefaultInset(theme));
            }
        }
    }

}
