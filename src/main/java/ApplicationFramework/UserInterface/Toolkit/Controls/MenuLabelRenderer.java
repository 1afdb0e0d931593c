/*
 * Paints menu labels and underlines the access key's character. renderLabel lays out and draws the
 * whole label itself, cutting text longer than 65536 chars to a prefix plus an ellipsis.
 * renderLabelWithin draws nothing of its own and only underlines a run laid out elsewhere. Both
 * find the key's index in the label text, skip it when it falls outside the drawn characters, and
 * then share renderTruncationMarker, which measures the width before the key and the key's own
 * width and fills a box under it.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

import java.util.Optional;

/** Paints menu labels with an underlined access key. */
public final class MenuLabelRenderer {
    private static final int MARGIN = 1;
    private static final int GAP = 1;

    private MenuLabelRenderer() {}

    /** Paints a label and underlines its access key, truncating very long text. */
    public static void renderLabel(PaintContext2 v, TextSource text, Optional<AccessKey> access, int x, int y,
            Font2 font, ArgbColor c) {
        // Without an access key the text is drawn as laid out by the context and the truncation
        // path is skipped.
        if (access.isEmpty()) {
            v.drawText(v.layoutText(text), x, y, font, c);
            return;
        }
        AccessKey mark = access.orElseThrow();
        TextBuilder b = new TextBuilder();
        text.writeTo(b);
        char[] buf = b.getBuffer();
        int off = b.offset(), len = b.length();
        int markIndex = mark.findAccessKeyIndex(buf, off, len);
        int emitted = len;
        // For a 70000-char label the prefix is capped at 65535 chars and an ellipsis is written
        // into the builder's buffer right after it, so len becomes emitted + 1.
        boolean truncated = len > 65536;
        if (truncated) {
            emitted = TextTruncation.safePrefixLength(buf, off, len, 65535);
            buf[off + emitted] = '\u2026';
            len = emitted + 1;
        }
        v.noteTextPainted(text, truncated);
        Bitmap runs = v.layoutChars(buf, off, len);
        v.drawText(runs, x, y, font, c);
        // The key must lie before emitted, so it is never the ellipsis or the cut-off tail, and
        // inside the laid-out characters; when nothing was cut, emitted equals the full length.
        if (markIndex < 0 || markIndex >= emitted || markIndex >= runs.getCharCount()) return;
        renderTruncationMarker(v, runs, markIndex, x, y, font, c);
    }

    /** Underlines the access key of an already laid-out label. */
    public static void renderLabelWithin(PaintContext2 v, TextSource text, Bitmap runs, Optional<AccessKey> access,
            int x, int y, Font2 font, ArgbColor c) {
        if (access.isEmpty()) return;
        AccessKey mark = access.orElseThrow();
        TextBuilder b = new TextBuilder();
        text.writeTo(b);
        char[] buf = b.getBuffer();
        int off = b.offset(), len = b.length();
        int markIndex = mark.findAccessKeyIndex(buf, off, len);
        int maxIndex = runs.getCharCount();
        // A laid-out run shorter than the text ends with an ellipsis.
        boolean truncated = len > maxIndex;
        if (truncated) {
            // The last laid-out char is then the ellipsis: for 10 chars of text in a 6-char run,
            // maxIndex becomes 5 and a key at index 5 gets no underline.
            maxIndex--;
        }
        if (markIndex < 0 || markIndex >= maxIndex) return;
        renderTruncationMarker(v, runs, markIndex, x, y, font, c);
    }

    /** Underlines one character of a laid-out run. */
    private static void renderTruncationMarker(PaintContext2 p, Bitmap runs, int charIndex, int x, int y,
            Font2 font, ArgbColor tint) {
        int runStart = runs.getStart();
        // before is the width of the run from its start up to the key, and after is the width of
        // the key char alone, which sets the underline's width.
        int before = p.measureLayout(new Bitmap(runStart, charIndex), font);
        Bitmap markedRuns = new Bitmap(runStart + charIndex, 1);
        int after = p.measureLayout(markedRuns, font);
        Theme th = p.getTheme().toBuilder();
        int thickness = ThemeMetrics.spacing(th, 1);
        int bottom = ThemeMetrics.spacing(th, 1);
        // Adding as long and then calling toIntExact makes a position past int range throw
        // ArithmeticException instead of wrapping; thickness and the offset below y both come from
        // spacing(th, 1).
        p.fillBox(Math.toIntExact((long) x + before), Math.toIntExact((long) y + bottom), after, thickness, tint);
    }

}
