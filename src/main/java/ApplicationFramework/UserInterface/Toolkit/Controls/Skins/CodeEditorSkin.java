package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLayoutView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StatePaint;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.CodeLineMark;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;
import java.util.List;

/**
 * Default skin of the code editor. The editor measures itself; the chrome (background fill and
 * the optional overlay) comes from the style's {@link AbstractButtonSkin}. The gutter shows what the
 * editor prepared for each visible row (line number, marks), and the rows are drawn in the monospace
 * font where the editor placed them, clipped to the text bounds, with their selection, composition,
 * underlines and caret.
 */
public final class CodeEditorSkin implements ControlPainter<TextLayoutView> {
    /** Underline colours by kind rank: error, warning, weak warning, typo. */
    private static final List<ThemeKey<ArgbColor>> UNDERLINES =
            List.of(ThemeTokens.error, ThemeTokens.warning, ThemeTokens.information, ThemeTokens.muted);
    /**
     * Gutter mark colours by mark ordinal: breakpoint, disabled breakpoint, error, warning, locked,
     * added, modified, deleted.
     */
    private static final List<ThemeKey<ArgbColor>> MARKS = List.of(ThemeTokens.error, ThemeTokens.muted,
            ThemeTokens.error, ThemeTokens.warning, ThemeTokens.muted, ThemeTokens.success, ThemeTokens.information,
            ThemeTokens.error);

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
        // The styles pick the fill and text by whether the editor is enabled; a style's overlay shows the focus.
        boolean enabled = view.isEnabled();
        int radius = theme.get(ThemeTokens.cornerRadius);
        chrome.paintBackground(canvas, bounds, radius, chrome.getBackgroundColor(theme, enabled));
        paintGutter(view, canvas, theme);
        paintRows(view, canvas, theme, chrome.getForegroundColor(theme, enabled));
        paintRail(view, canvas, theme, radius, view.getPrimaryRailBounds(), view.getPrimaryThumbBounds(),
                ScrollRailOrientation.VERTICAL, view.getPrimaryHoverStep(), view.getPrimaryPressedStep(),
                view.isPrimaryRailDragging());
        paintRail(view, canvas, theme, radius, view.getSecondaryRailBounds(), view.getSecondaryThumbBounds(),
                ScrollRailOrientation.HORIZONTAL, view.getSecondaryHoverStep(), view.getSecondaryPressedStep(), false);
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
            // Rows are placed where the editor prepared them, in window coordinates; the selection,
            // composition, underlines and caret go over the text, in the text field's theme colours.
            for (int row = 0; row < view.visibleLineCount(); row++) {
                int top = view.getRowTop(row);
                if (view.isRowVisible(row)) {
                    paintRuns(view, canvas, row, font, ink);
                }
                int left = view.getSelectionLeft(row);
                if (left >= 0) {
                    paintBand(view, canvas, theme, row, font, left, view.getSelectionRight(row));
                }
                if (view.getCompositionStart(row) >= 0) {
                    paintComposition(view, canvas, theme, row, font, ink);
                }
                for (int index = 0; index < view.getUnderlineCount(row); index++) {
                    int start = view.getUnderlineLeft(row, index);
                    canvas.drawLine(start, view.getRowBaseline(row) + 1, Math.max(start, view.getUnderlineRight(row, index) - 1),
                            view.getRowBaseline(row) + 1, theme.get(UNDERLINES.get(view.getUnderlineKind(row, index).rank())), 1);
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

    /**
     * A rail the editor laid out, as the plain-text editor's skin paints its own: the bar with its
     * thumb, then the step arrows with the hovered and pressed ones lit. The view tells no thumb
     * hover, so the thumb shows only the drag.
     */
    private static void paintRail(TextLayoutView view, PaintContext2 canvas, Theme theme, int radius, Rect rail,
            Rect thumb, ScrollRailOrientation orientation, ScrollRailStep hovered, ScrollRailStep pressed,
            boolean dragging) {
        if (rail.isEmpty()) {
            return;
        }
        Appearance appearance = theme.get(ThemeTokens.scrollRailAppearance);
        ArgbColor muted = theme.get(ThemeTokens.disabledForeground);
        GnomeSettings.paintScrollBar(canvas, rail, thumb, appearance, muted, radius, orientation, false, dragging,
                !view.isEnabled());
        GnomeSettings.paintTicks(canvas, rail, thumb, appearance, muted, orientation, hovered, pressed, !view.isEnabled());
    }

    /** A selected band: the selection fill and, clipped to it, the row's text again in the selection's ink. */
    private static void paintBand(TextLayoutView view, PaintContext2 canvas, Theme theme, int row, Font2 font, int left,
            int right) {
        Rect band = new Rect(left, view.getRowTop(row), Math.max(1, right - left), view.rowHeight(row));
        canvas.pushRoundClip(band, 0);
        canvas.fillRect(band, theme.get(ThemeTokens.selection));
        paintRuns(view, canvas, row, font, theme.get(ThemeTokens.selectionForeground));
        canvas.popClip();
    }

    /**
     * Each clause of the row's composed text as the theme's composition paint for its state asks,
     * as the plain-text editor paints it: a selected band, an underline below the baseline.
     */
    private static void paintComposition(TextLayoutView view, PaintContext2 canvas, Theme theme, int row, Font2 font,
            ArgbColor ink) {
        TextComposition composition = view.getRowComposition(row);
        ColorStates paints = theme.get(ThemeTokens.textComposition);
        int start = view.getCompositionStart(row);
        int baseline = view.getRowBaseline(row);
        for (int run = 0; run < composition.runCount(); run++) {
            int left = view.getColumnX(row, start + composition.runStart(run));
            int right = view.getColumnX(row, Math.min(view.getCompositionEnd(row), start + composition.runEnd(run)));
            StatePaint paint = paints.paintOf(composition.runHighlight(run));
            if (paint.flag()) {
                paintBand(view, canvas, theme, row, font, left, right);
            }
            if (paint.choice() != UnderlineStyle.NONE && right > left) {
                // A pixel short of the next clause, so neighbouring clauses stay apart.
                canvas.drawLine(left, baseline + 1, Math.max(left, right - 2), baseline + 1, ink,
                        paint.choice() == UnderlineStyle.DOUBLE ? 2 : 1);
            }
        }
    }

    /**
     * A row's runs, each at its prepared x (a tab leaves the gap between two runs), then its control
     * characters in their caret notation.
     */
    private static void paintRuns(TextLayoutView view, PaintContext2 canvas, int row, Font2 font, ArgbColor ink) {
        String chars = ImmutableText.from(view.rowText(row)).toJavaString();
        int baseline = view.getRowBaseline(row);
        for (int run = 0; run < view.getRunCount(row); run++) {
            int start = view.getRunStart(row, run);
            canvas.drawText(TextSource.of(chars.substring(start, start + view.getRunLength(row, run))),
                    view.getRunX(row, run), baseline, font, ink);
        }
        for (int index = 0; index < view.getSubstituteCount(row); index++) {
            canvas.drawText(view.getSubstituteText(row, index), view.getSubstituteLeft(row, index), baseline, font, ink);
        }
    }

    /** Each row's line number ends at the gutter's digit column, on the row's baseline; the row's marks follow it. */
    private static void paintGutter(TextLayoutView view, PaintContext2 canvas, Theme theme) {
        Rect gutter = view.getGutterBounds();
        if (gutter.isEmpty()) {
            return;
        }
        canvas.pushRoundClip(gutter, 0);
        try {
            Rect marks = view.getMarkBounds();
            Rect changes = view.getAnnotationBounds();
            for (int row = 0; row < view.visibleLineCount(); row++) {
                int top = view.getRowTop(row);
                canvas.drawText(view.getRowLineNumber(row), view.getRowLineNumberWidth(row), view.getRowBaseline(row),
                        theme.get(ThemeTokens.monospaceFont), theme.get(ThemeTokens.muted));
                // A line mark is a dot in the mark column; a change mark (or, in a comparison, the
                // row's difference) a bar in the narrow column right of it.
                CodeLineMark mark = view.getRowMark(row);
                if (mark != null) {
                    canvas.fillEllipse(new Rect(marks.x() + 3, top + 3, marks.width() - 6, view.rowHeight(row) - 6),
                            theme.get(MARKS.get(mark.getOrdinal())));
                }
                CodeLineMark change = view.getRowSecondMark(row) != null ? view.getRowSecondMark(row) : view.getRowDifferenceMark(row);
                if (change != null) {
                    canvas.fillRect(changes.x(), top, changes.width(), view.rowHeight(row), theme.get(MARKS.get(change.getOrdinal())));
                }
            }
        } finally {
            canvas.popClip();
        }
    }
}
