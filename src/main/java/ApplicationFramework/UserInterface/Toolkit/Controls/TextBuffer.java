/*
 * Holds a numeric field's text in a fixed-capacity char array, with an anchor and caret whose
 * minimum and maximum bound the selection, and edits that array in place. setText seeds the buffer
 * once, until clear() resets it; insert and deleteSelectionOrChar replace the selection and
 * collapse anchor and caret to one point. Caret keys and pointer clicks move anchor and caret. The
 * drawing half resolves a font through the theme's spinner skin, caches it, and scrolls the text
 * so the caret stays inside the viewport.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SpinnerSkin2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

/**
 * Manages the editable text buffer, selection, caret, and text measurements
 * of a numeric text field.
 */
final class TextBuffer {
    static final char MINUS_SIGN = '-';
    private static final char ZERO_CHAR = '0';
    private static final char NINE_CHAR = '9';

    // --- Character classification ---

    static boolean isDigit(int ch) { return ch >= ZERO_CHAR && ch <= NINE_CHAR; }

    // --- State ---

    private final char[] buffer;
    /**
     * Number of valid chars at the front of buffer, from 0 up to the array's capacity.
     */
    private int length;
    /**
     * Set by setText or insert and cleared only by clear; while it is set, setText is ignored and
     * draw paints the buffer instead of the passed text.
     */
    private boolean initialized;
    /**
     * Stored as long but converted with Math.toIntExact when the selection is read, so they must
     * stay within int range and within 0..length.
     */
    private long anchor;
    private long caret;
    private boolean composing;

    TextBuffer(int capacity) {
        this.buffer = new char[capacity];
    }

    // --- Character level accessors ---

    boolean isInitialized() { return initialized; }
    int getLength() { return length; }
    char charAt(int i) { return buffer[i]; }
    long getAnchor() { return anchor; }
    long getCaret() { return caret; }
    boolean isComposing() { return composing; }
    String getText() { return new String(buffer, 0, length); }

    void setText(String text) {
        if (initialized) return;
        // Text longer than the capacity is cut: with capacity 5, "123456" keeps "12345", and the
        // caret and anchor land at its end.
        length        = Math.min(text.length(), buffer.length);
        text.getChars(0, length, buffer, 0);
        initialized   = true;
        caret = length;
        anchor = caret;
    }

    // --- Insert / delete ---

    boolean canInsert() {
        int start = getSelectionStart();
        int end   = getSelectionEnd();
        // One char must fit after the selection is removed: capacity 5, length 5 and selection
        // 2..4 leave 3, so this is true; with no selection it is 5 < 5, false.
        return length - (end - start) < buffer.length;
    }

    void insert(char ch) {
        int start    = getSelectionStart();
        int end      = getSelectionEnd();
        initialized  = true;
        int tail     = length - end;
        // canInsert must hold beforehand. Example: "1234" with selection 1..3 and '9' gives tail
        // 1, buffer "194", length 3 and caret 2.
        System.arraycopy(buffer, end, buffer, start + 1, tail);
        buffer[start] = ch;
        length   = start + 1 + tail;
        caret    = start + 1;
        anchor   = caret;
    }

    void deleteSelectionOrChar(boolean backward) {
        int start = getSelectionStart();
        int end   = getSelectionEnd();
        // An empty selection is widened by one char backward or forward, clamped to the text, so
        // Backspace at 0 or Delete at the end removes nothing.
        if (start == end) {
            if (backward) start = Math.max(0, start - 1);
            else          end   = Math.min(length, end + 1);
        }
        int tail = length - end;
        System.arraycopy(buffer, end, buffer, start, tail);
        length -= (end - start);
        caret   = start;
        anchor  = start;
    }

    // --- Caret ---

    void moveCaret(boolean forward, boolean extend) {
        long target = caret + (forward ? 1 : -1);
        if (!extend && anchor != caret) {
            // Without extend, an existing selection collapses to its edge instead of stepping:
            // anchor 1, caret 4, moving backward puts both at 1.
            target = forward ? Math.max(anchor, caret) : Math.min(anchor, caret);
        }
        // Clamps the target to 0..length.
        setCaret(Math.max(0, Math.min(length, target)), extend);
    }

    void setCaret(long caret, boolean extend) {
        this.caret = caret;
        if (!extend) anchor = caret;
    }

    void selectAll() {
        anchor  = 0;
        caret = length;
    }

    void setCaretFromPointer(long index, boolean extend, int clicks) {
        caret = index;
        if (!extend) anchor = caret;
        // Two or more clicks select the whole text, and composing is true only after a single
        // click.
        if (clicks > 1) { anchor = 0; caret = length; }
        composing = clicks == 1;
    }

    void setCaretPosition(long caret) { this.caret = caret; }

    void clearComposing() { composing = false; }

    boolean clear() {
        // Returns false when nothing was set, so callers can tell whether state changed.
        if (!initialized) return false;
        initialized = false;
        length = 0;
        anchor = 0L;
        caret = 0L;
        composing = false;
        return true;
    }

    int getSelectionStart() { return Math.toIntExact(Math.min(anchor, caret)); }

    int getSelectionEnd() { return Math.toIntExact(Math.max(anchor, caret)); }

    boolean startsWithMinus() {
        int start = getSelectionStart();
        int end   = getSelectionEnd();
        // True when the selection starts at 0 and the char right after it is '-': for "-5" with
        // the caret at 0, anything typed there would go before the sign.
        return start == 0 && end < length && buffer[end] == MINUS_SIGN;
    }

    boolean containsDigit() {
        for (int i = 0; i < length; i++) {
            if (isDigit(buffer[i])) return true;
        }
        return false;
    }

    /**
     * Checks whether the char would survive replacing the selection, since chars inside the
     * selection are skipped.
     */
    boolean hasCharOutsideSelection(char ch) {
        int start = getSelectionStart();
        int end   = getSelectionEnd();
        for (int i = 0; i < length; i++) {
            boolean inSelection = i >= start && i < end;
            if (!inSelection && buffer[i] == ch) return true;
        }
        return false;
    }

    // --- Measurements & drawing ---

    private SpinnerSkin2 skin;
    private Font2 cachedFont;
    private Font2 cachedLayout;

    Font2 resolveFont(ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme) {
        Font2 font = theme.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.bodyFont);
        SpinnerSkin2 id = SpinnerSkin2.from(theme);
        // The filtered font is recomputed only when the skin instance changes or the body font no
        // longer equals the cached one.
        if (id != skin || !font.equals(cachedFont)) {
            skin = id;
            cachedFont   = font;
            cachedLayout = id.filterRender(font);
        }
        return cachedLayout;
    }

    long caretX(TextMeasurer2 textMeasurer, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme, Rect bounds, int x, boolean override) {
        Font2 font = resolveFont(theme);
        int border = SpinnerSkin2.from(theme).getBorderWidth(theme);
        TextMetrics m = textMeasurer.measureLine(font, buffer, 0, length);
        int end = Math.toIntExact((long) bounds.left() + border);
        // The x is taken relative to the text origin, which is the bounds' left edge plus the
        // border, or the scrolled origin when override is set; the result is the char index at
        // that offset.
        if (override) end = computeScrollOffset(bounds, m, border);
        return m.getIndexAt((float) x - end);
    }

    void draw(PaintContext2 canvas, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme theme, Rect bounds, Rect viewport, TextSource text, int visualLeft, ArgbColor signColor, ArgbColor iconTint, ArgbColor accentTint, ArgbColor color, boolean showCaret, boolean showSelection) {
        if (viewport.width() <= 0) return;
        Font2 font = resolveFont(theme);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int ascent   = measurer.measureLineHeight(font);
        int descent  = measurer.measureBaseline(font);
        int height = bounds.height();
        // Centres the line vertically: top 10, height 30, line height 20 and baseline measure 4
        // give 10 + 5 + 4 = 19.
        int baseline = Math.toIntExact((long) bounds.top() + Math.max(0, (height - ascent)) / 2 + (long) descent);
        int theoretical = Math.toIntExact(viewport.left() + (long) visualLeft);
        canvas.pushClip(viewport);
        // Before initialization the given text is drawn at the unscrolled position, with the sign
        // colour only.
        if (initialized) {
            TextMetrics metrics = measurer.measureLine(font, buffer, 0, length);
            int scrollOffset = computeScrollOffset(viewport, metrics, visualLeft);
            Bitmap layout = canvas.layoutText(text);
            int selStart = getSelectionStart();
            int selEnd   = getSelectionEnd();
            int highlightCaretChar = showCaret ? Math.toIntExact(caret) : -1;
            // With a non-empty selection the caret highlight shows only when selections are shown.
            if (selStart != selEnd && !showSelection) highlightCaretChar = -1;
            canvas.drawLayout(layout, scrollOffset, baseline, font, signColor, iconTint, accentTint, color, selStart, selEnd, -1, -1, highlightCaretChar);
        } else {
            canvas.drawText(text, theoretical, baseline, font, signColor);
        }
        canvas.popClip();
    }

    private int computeScrollOffset(Rect viewport, TextMetrics metrics, int visualLeft) {
        // The inner width drops visualLeft on both sides plus 2, and the scroll is how far the
        // caret lies past it: width 100 and visualLeft 5 give 88, so a caret at 120 scrolls by 32
        // and the origin becomes left + 5 - 32.
        int innerWidth     = viewport.width() - visualLeft * 2 - 2;
        int maxInnerWidth = Math.max(0, innerWidth);
        float caretX      = metrics.getPosition(Math.toIntExact(caret));
        int scrollX       = Math.round(Math.max(0f, caretX - maxInnerWidth));
        return Math.toIntExact(viewport.left() + (long) visualLeft - scrollX);
    }
}
