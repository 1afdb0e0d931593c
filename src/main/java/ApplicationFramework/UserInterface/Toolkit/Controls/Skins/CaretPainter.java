package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Paints a text caret: a scaled 2px accent bar across the content width.
final class CaretPainter {
    /// Unscaled caret thickness.
    private static final int CARET_BORDER = 2;

    private CaretPainter() {
    }

    /// Paints a caret centred on `line`, kept vertically inside `content`.
    ///
    /// ##### Implementation Notes
    /// A negative line or empty content draws nothing.
    ///
    /// @param context target context
    /// @param theme active theme for the accent color and scaling
    /// @param content the content rect
    /// @param line the caret's line y
    static void drawCaret(PaintContext2 context, Theme theme, Rect content, int line) {
        if (line < 0 || content.isEmpty())
            return;

        var caretHeight = ThemeMetrics.scaled(theme, CARET_BORDER);
        var topY = content.y();
        // The lowest top that keeps the whole caret inside the content.
        var bottomY = topY + content.height() - caretHeight;
        // Centres the caret on `line`, then clamps it; min comes last, so the bottom bound wins
        // when the content is shorter than the caret.
        topY = Math.max(topY, line - caretHeight / 2);
        // Content y 10, height 20, caret 2 and line 29 give a top of 28.
        topY = Math.min(bottomY, topY);

        var hasPen = theme.get(ThemeTokens.accent);
        context.fillRect(content.x(), topY, content.width(), caretHeight, hasPen);
    }
}
