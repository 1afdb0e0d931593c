package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.StatePaint;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.UnderlineStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Paints one prepared line of a plain-text editor: the selection behind the text, the text, each
 * clause of a composition as its state's paint asks (a selected background, an underline) and the
 * caret. Columns are indexes into the line; -1 leaves a part out.
 */
final class LinePainter {

    private LinePainter() {
    }

    static void paint(PaintContext2 canvas, TextSource line, TextMetrics rendered, int x, int baseline, Font2 font,
                      ArgbColor textPaint, ArgbColor selectionPaint, ArgbColor selectedTextPaint, ArgbColor caretPaint,
                      int selectionStart, int selectionEnd, int compositionStart, int compositionEnd,
                      TextComposition composition, ColorStates compositionPaints, int caret) {
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        // TextMeasurer2: the baseline sits baselineOffset below the line's top, the line is
        // lineHeight tall.
        int top = baseline - measurer.baselineOffset(font);
        int height = measurer.lineHeight(font);
        boolean selected = selectionStart >= 0 && selectionEnd > selectionStart;
        if (selected) {
            fill(canvas, rendered, x, top, height, selectionStart, selectionEnd, selectionPaint);
        }
        if (compositionStart >= 0) {
            for (int run = 0; run < composition.runCount(); run++) {
                int start = compositionStart + composition.runStart(run);
                int end = Math.min(compositionEnd, compositionStart + composition.runEnd(run));
                if (compositionPaints.paintOf(composition.runHighlight(run)).flag()) {
                    fill(canvas, rendered, x, top, height, start, end, selectionPaint);
                }
            }
        }
        canvas.drawText(line, x, baseline, font, textPaint);
        if (selected) {
            // The selected text again in its own colour, clipped to the selection.
            int left = x + Math.round(rendered.getPosition(selectionStart));
            int right = x + Math.round(rendered.getPosition(selectionEnd));
            canvas.pushClip(new Rect(left, top, Math.max(1, right - left), height));
            canvas.drawText(line, x, baseline, font, selectedTextPaint);
            canvas.popClip();
        }
        if (compositionStart >= 0) {
            for (int run = 0; run < composition.runCount(); run++) {
                int start = compositionStart + composition.runStart(run);
                int end = Math.min(compositionEnd, compositionStart + composition.runEnd(run));
                StatePaint paint = compositionPaints.paintOf(composition.runHighlight(run));
                if (paint.choice() != UnderlineStyle.NONE && end > start) {
                    // A pixel short of the next clause, so neighbouring clauses stay apart.
                    int left = x + Math.round(rendered.getPosition(start));
                    int right = x + Math.round(rendered.getPosition(end)) - 1;
                    int width = paint.choice() == UnderlineStyle.DOUBLE ? 2 : 1;
                    canvas.drawLine(left, baseline + 1, Math.max(left, right), baseline + 1, textPaint, width);
                }
            }
        }
        if (caret >= 0) {
            canvas.fillRect(x + Math.round(rendered.getPosition(caret)), top, 1, height, caretPaint);
        }
    }

    private static void fill(PaintContext2 canvas, TextMetrics rendered, int x, int top, int height, int start, int end,
                             ArgbColor color) {
        int left = x + Math.round(rendered.getPosition(start));
        int right = x + Math.round(rendered.getPosition(end));
        canvas.fillRect(left, top, Math.max(1, right - left), height, color);
    }
}
