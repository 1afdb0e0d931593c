package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Default skin of the code editor. The editor measures itself; the chrome (background fill and
 * the optional overlay) comes from the style's {@link AbstractButtonSkin}, and the visible rows
 * are drawn top to bottom in the monospace font, clipped to the text bounds.
 */
public final class CodeEditorSkin implements ControlPainter<TextLayoutView> {
    @Override
    public Size layout(TextLayoutView view, LayoutContext context, Constraints constraints) {
        view.prepareLayout();
        return view.measure(context, constraints);
    }

    @Override
    public void render(TextLayoutView view, PaintContext2 canvas) {
        // The arrange after layout drops the prepared rows, so they are prepared again here.
        view.prepareLayout();
        Rect bounds = view.getGeometry();
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().getTokens();
        AbstractButtonSkin chrome = AbstractButtonSkin.forTheme(theme);
        // A focused editor counts as armed, so the style may tint its fill and text.
        boolean armed = view.isSelected();
        int radius = theme.get(ThemeTokens.cornerRadius);
        chrome.paintBackground(canvas, bounds, radius, chrome.getBackgroundColor(theme, armed));
        paintRows(view, canvas, theme, chrome.getForegroundColor(theme, armed));
        // The overlay goes last so it lies over the text.
        if (chrome.hasTextOverlay()) {
            chrome.paintOverlay(view, canvas, radius);
        }
    }

    private static void paintRows(TextLayoutView view, PaintContext2 canvas, Theme theme, ArgbColor color) {
        Rect text = view.getTextBounds();
        if (text.isEmpty()) {
            return;
        }
        Font2 font = theme.get(ThemeTokens.monospaceFont);
        ArgbColor ink = view.isEnabled() ? color : theme.get(ThemeTokens.disabledForeground);
        canvas.pushRoundClip(text, 0);
        try {
            // Rows are placed where the editor prepared them, in window coordinates; the selection
            // and the caret are painted over the text with the text field's theme colours.
            for (int row = 0; row < view.visibleLineCount(); row++) {
                int top = view.getRowTop(row);
                int x = text.getX() + view.rowX(row);
                if (view.isRowVisible(row)) {
                    canvas.drawText(view.rowText(row), x, view.getRowBaseline(row), font, ink);
                }
                int left = view.getSelectionLeft(row);
                if (left >= 0) {
                    // The band, and the text again in the selection's ink, clipped to the band.
                    Rect band = new Rect(left, top, Math.max(1, view.getSelectionRight(row) - left), view.rowHeight(row));
                    canvas.pushRoundClip(band, 0);
                    canvas.fillRect(band, theme.get(ThemeTokens.selection));
                    canvas.drawText(view.rowText(row), x, view.getRowBaseline(row), font,
                            theme.get(ThemeTokens.selectionForeground));
                    canvas.popClip();
                }
                int caret = view.getCaretX(row);
                if (caret >= 0) {
                    canvas.fillRect(caret, top, 1, view.rowHeight(row), theme.get(ThemeTokens.caret));
                }
            }
        } finally {
            canvas.popClip();
        }
    }
}
