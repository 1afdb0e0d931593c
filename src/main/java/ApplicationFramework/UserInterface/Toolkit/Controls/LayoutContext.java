package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The context of one measure or arrange traversal: the theme tokens of the control being laid
 * out, the text measurer, and the measurements taken so far in this traversal. Controls enter
 * their own tokens while they measure or arrange and restore the previous ones afterwards.
 * <p>
 * An {@linkplain #authoritative authoritative} context lays out the window for real: it is a
 * layout pass, and a control that fails is contained and given a fallback size. A plain context
 * answers measurement and verification queries, and failures propagate.
 */
public final class LayoutContext {
    /** Source of {@link #revision()} numbers. */
    private static final AtomicLong REVISIONS = new AtomicLong();

    private final long revision = REVISIONS.incrementAndGet();
    private Theme tokens;
    private final TextMeasurer2 textMeasurer;
    private final boolean layoutPass;
    /** Whether arranged bounds snap to whole device pixels (set by the window; no reader yet). */
    private boolean pixelSnapping;
    private boolean closed;
    /** Lazily created builder used only by {@link #measureText(TextSource, Font2)}. */
    private DisplayListRecorder measureBuilder;

    /** Sizes recorded in this traversal, per control and constraints. */
    private final Map<BaseControl, Map<Constraints, Size>> measured = new IdentityHashMap<>();
    /** Measurements begun and not yet recorded or abandoned. */
    private final Map<BaseControl, Set<Constraints>> open = new IdentityHashMap<>();
    private int openCount;

    /**
     * Creates a plain context.
     *
     * @throws NullPointerException if an argument is null
     */
    public LayoutContext(Theme tokens, TextMeasurer2 textMeasurer) {
        this(tokens, textMeasurer, false);
    }

    private LayoutContext(Theme tokens, TextMeasurer2 textMeasurer, boolean layoutPass) {
        this.tokens = Objects.requireNonNull(tokens, "tokens");
        this.textMeasurer = Objects.requireNonNull(textMeasurer, "textMeasurer");
        this.layoutPass = layoutPass;
    }

    /** Creates the context of a real window layout pass. */
    public static LayoutContext authoritative(Theme tokens, TextMeasurer2 textMeasurer) {
        return new LayoutContext(tokens, textMeasurer, true);
    }

    /** The tokens of the control being laid out. */
    public Theme getTheme() {
        requireOpen();
        return tokens;
    }

    public Theme theme() {
        return getTheme();
    }

    public Theme currentTheme() {
        return getTheme();
    }

    public Theme tokens() {
        return getTheme();
    }

    public Theme getTokens() {
        return getTheme();
    }

    public Theme resolvedTheme() {
        return getTheme();
    }

    public Theme resolveTheme() {
        return getTheme();
    }

    /**
     * Installs {@code next} as the current tokens.
     *
     * @return the tokens replaced, for the caller to restore
     */
    public Theme enterTheme(Theme next) {
        requireOpen();
        Theme prior = tokens;
        tokens = Objects.requireNonNull(next, "tokens");
        return prior;
    }

    public Theme setTokens(Theme next) {
        return enterTheme(next);
    }

    public TextMeasurer2 getTextMeasurer() {
        requireOpen();
        return textMeasurer;
    }

    public TextMeasurer2 textMeasurer() {
        return getTextMeasurer();
    }

    public TextMeasurer2 measurer() {
        return getTextMeasurer();
    }

    public TextMeasurer2 getMeasurer() {
        return getTextMeasurer();
    }

    public TextMeasurer2 getTextMetrics() {
        return getTextMeasurer();
    }

    public TextMeasurer2 textMetrics() {
        return getTextMeasurer();
    }

    public TextMeasurer2 getMetrics() {
        return getTextMeasurer();
    }

    public TextMeasurer2 getFontMetrics() {
        return getTextMeasurer();
    }

    /**
     * Measures the width of {@code source} in {@code font}.
     */
    public int measureText(TextSource source, Font2 font) {
        requireOpen();
        Objects.requireNonNull(font, "font");
        if (measureBuilder == null) {
            measureBuilder = new DisplayListRecorder(128, 0);
        }
        try {
            Bitmap layout = measureBuilder.layoutText(source);
            return measureBuilder.measureTextSlice(layout, textMeasurer, font);
        } finally {
            measureBuilder.reset();
        }
    }

    /** Measures the width of {@code text} in {@code font}. */
    public int measureText(CharSequence text, Font2 font) {
        requireOpen();
        char[] chars = text.toString().toCharArray();
        return textMeasurer.measureWidth(Objects.requireNonNull(font, "font"), chars, 0, chars.length);
    }

    public int measureTextWidth(TextSource source, Font2 font) {
        return measureText(source, font);
    }

    public int textWidth(TextSource source, Font2 font) {
        return measureText(source, font);
    }

    public int measureWidth(TextSource source, Font2 font) {
        return measureText(source, font);
    }

    public int stringWidth(TextSource source, Font2 font) {
        return measureText(source, font);
    }

    /**
     * A number that differs between traversals, so that layouts cached in one traversal are
     * rebuilt in the next.
     */
    public long revision() {
        return revision;
    }

    /** Whether this context lays the window out for real. */
    public boolean isLayoutPass() {
        return layoutPass;
    }

    /** Whether a failing control is contained with a fallback size instead of rethrown. */
    public boolean canRecover() {
        return layoutPass;
    }

    public void setPixelSnapping(boolean pixelSnapping) {
        requireOpen();
        this.pixelSnapping = pixelSnapping;
    }

    /** The size recorded for {@code control} under {@code constraints} in this traversal, or null. */
    public Size cachedMeasure(BaseControl control, Constraints constraints) {
        requireOpen();
        Map<Constraints, Size> sizes = measured.get(control);
        return sizes == null ? null : sizes.get(constraints);
    }

    /**
     * Opens a measurement of {@code control}; it must be closed by {@link #recordMeasure} or
     * {@link #abandonMeasure}.
     *
     * @throws IllegalStateException if the same measurement is already open (a measure cycle)
     */
    public void beginMeasure(BaseControl control, Constraints constraints) {
        requireOpen();
        if (!open.computeIfAbsent(control, key -> new HashSet<>()).add(constraints)) {
            throw new IllegalStateException("measurement cycle at " + control.getSemanticId()
                    + " for " + constraints);
        }
        openCount++;
    }

    /** Closes an open measurement and records its accepted size. */
    public void recordMeasure(BaseControl control, Constraints constraints, Size size) {
        abandonMeasure(control, constraints);
        measured.computeIfAbsent(control, key -> new HashMap<>()).put(constraints, size);
    }

    /** Closes an open measurement without recording a size. */
    public void abandonMeasure(BaseControl control, Constraints constraints) {
        Set<Constraints> pending = open.get(control);
        if (pending != null && pending.remove(constraints)) {
            openCount--;
            if (pending.isEmpty()) {
                open.remove(control);
            }
        }
    }

    /** Whether a measurement is open. */
    public boolean isMeasuring() {
        return openCount > 0;
    }

    /** Called when {@code control} has been arranged under this context. */
    public void completeArrange(BaseControl control) {
        requireOpen();
        Objects.requireNonNull(control, "control");
    }

    /** Ends the traversal and drops its measurements; later use throws. */
    public void close() {
        closed = true;
        measured.clear();
        open.clear();
        openCount = 0;
        measureBuilder = null;
    }

    public void dispose() {
        close();
    }

    private void requireOpen() {
        if (closed) {
            throw new IllegalStateException("layout context is closed");
        }
    }
}
