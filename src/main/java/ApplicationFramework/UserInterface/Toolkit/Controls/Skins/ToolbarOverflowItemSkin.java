package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.OverflowMenuItemAdapter;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin of the toolbar overflow button: the toolbar item state fill (checked while its menu is
 * open, hover-tinted by the press feedback), three centred dots, then the state outline.
 */
public final class ToolbarOverflowItemSkin implements ControlPainter<OverflowMenuItemAdapter> {
    /** Dot side and gap between dots, in unscaled pixels. */
    private static final int DOT_SIZE = 3;
    private static final int DOT_GAP = 3;
    private static final int DOT_COUNT = 3;

    @Override
    public Size layout(OverflowMenuItemAdapter item, LayoutContext context, Constraints constraints) {
        return item.measure(context, constraints);
    }

    @Override
    public void render(OverflowMenuItemAdapter item, PaintContext2 canvas) {
        Rect bounds = item.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        boolean enabled = item.isEnabled();
        boolean open = item.hasState();
        boolean pending = item.wasShown();
        boolean active = enabled && item.isSelected();
        float progress = enabled && !open ? item.pressedProgress() : 0.0F;
        ControlStateSet states = StateSkinHelper.resolveState(canvas, pending, enabled, open, active);
        Theme theme = canvas.resolveStyleWith(states, ControlState.HOVER, progress);
        StateSkinHelper.paintCheckmark(canvas, theme, bounds, enabled, open, active, progress);
        paintDots(canvas, theme, bounds, enabled
            ? theme.get(open ? ThemeTokens.selectionForeground : ThemeTokens.text)
            : theme.get(ThemeTokens.disabledForeground));
        StateSkinHelper.paintOutline(canvas, theme, bounds, pending, enabled, open, active);
    }

    private static void paintDots(PaintContext2 canvas, Theme theme, Rect bounds, ArgbColor color) {
        int size = ThemeMetrics.scaled(theme, DOT_SIZE);
        int gap = ThemeMetrics.scaled(theme, DOT_GAP);
        int rowWidth = DOT_COUNT * size + (DOT_COUNT - 1) * gap;
        int x = bounds.getX() + (bounds.getWidth() - rowWidth) / 2;
        int y = bounds.getY() + (bounds.getHeight() - size) / 2;
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.fillRoundRect(new Rect(x + i * (size + gap), y, size, size), size / 2, color);
        }
    }
}
