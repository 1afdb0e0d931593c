package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints the overlay of a selected list row over its selection fill: a sheen on the upper half,
 * a shade on the lower half, then an outer and an inner one-pixel border.
 */
final class SelectionRowPainter {
    private SelectionRowPainter() {
    }

    static void paintBackground(PaintContext2 canvas, Theme theme, Rect row) {
        if (row.isEmpty()) {
            return;
        }
        SelectionOverlayAppearance overlay = theme.get(ThemeTokens.selectionOverlayAppearance);
        int upper = row.getHeight() / 2;
        canvas.fillGradientRect(new Rect(row.getX(), row.getY(), row.getWidth(), upper), overlay.upperSheenGradient());
        canvas.fillGradientRect(new Rect(row.getX(), row.getY() + upper, row.getWidth(), row.getHeight() - upper),
                overlay.lowerShadeGradient());
    }

    static void paintBorder(PaintContext2 canvas, Rect row, SelectionOverlayAppearance border) {
        if (!row.isEmpty()) {
            canvas.strokeRect(row, border.color(), 1);
        }
    }

    static void paintInsetBorder(PaintContext2 canvas, Rect row, SelectionOverlayAppearance border) {
        Rect inner = BoxPainter.inset(row, 1);
        if (!inner.isEmpty()) {
            canvas.strokeRect(inner, border.getInner().top(), 1);
        }
    }
}
