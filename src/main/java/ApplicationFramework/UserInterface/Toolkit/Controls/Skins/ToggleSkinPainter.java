package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints foldable section toggle controls: a triangle pointer in row-view
 * colors, an optional halo beneath it, and the label.
 *
 * <p>The pointer shade is the disabled color when disabled, a doubled-alpha
 * variant while listening, the focused color when focused, and the normal
 * color otherwise. Stateless.</p>
 */
final class ToggleSkinPainter implements ControlPainter<FoldableSectionView> {
    @Override
    public Size layout(FoldableSectionView p, LayoutContext ctx, Constraints cons) {
        return p.measure(ctx, cons);
    }

    @Override
    public void render(FoldableSectionView p, PaintContext2 g) {
        if (p.getBounds().isEmpty()) {
            return;
        }
        Theme theme = g.getTheme().toBuilder();
        boolean enabled = p.isEnabled();
        boolean pressed = enabled && p.isPressed();
        boolean focused = enabled && p.isFocused();
        RowViewAppearance engine = theme.get(ThemeTokens.rowViewAppearance);
        ArgbColor base = engine.getNormalColor();
        // Priority is disabled, then pressed, then focused, then normal. pressed and focused
        // are already false when the control is disabled.
        base = !enabled ? engine.getDisabledColor() : pressed ? TrianglePointerPainter.darkenColor(base)
                : focused ? engine.getFocusedColor() : base;

        Rect bounds = p.getArrowBounds(theme);
        boolean expanded = p.isExpanded();
        boolean hovered = p.isHovered();
        // The halo is painted first so that the pointer stroke lands on top of it. It appears only
        // for enabled controls that canPaint accepts for the hover and pressed state.
        if (enabled && SkinPaintHelper.canPaint(g, hovered, pressed)) {
            TrianglePointerPainter.paintPointerDefault(g, theme, bounds, expanded);
        }
        TrianglePointerPainter.paintPointer(g, theme, bounds, expanded, base);
        // The label is painted last, over the pointer and halo.
        FoldableSectionSkin.paintLabel(p, g, theme, enabled, true);
    }
}
