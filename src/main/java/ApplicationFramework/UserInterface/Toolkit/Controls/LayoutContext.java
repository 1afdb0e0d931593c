package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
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
    /** Values of {@link #mode}. */
    private static final int MODE_PLAIN = 0;
    private static final int MODE_DIRECT = 1;
    private static final int MODE_MINIMAL_HEIGHT = 2;
    private static final int MODE_FITTING = 3;

    /** Source of {@link #revision()} numbers. */
    private static final AtomicLong REVISIONS = new AtomicLong();

    private final long revision = REVISIONS.incrementAndGet();
    private Theme tokens;
    private final TextMeasurer2 textMeasurer;
    private final boolean layoutPass;
    /** What the traversal asks of the controls; see the factories. */
    private final int mode;
    /** Width of the last outermost measurement, recorded by a fitting context. */
    private int fittedWidth;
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
    /** Controls arranged under this context, in the order their arrangement completed. */
    private final List<BaseControl> arranged = new ArrayList<>();
    /** Placements pushed for form fields being measured or arranged inside an aligned stack. */
    private final Map<FormField, Deque<ChildPlacement>> placements = new IdentityHashMap<>();
    /** Rail space scroll viewports keep clear of their content in this pass, by viewport. */
    private final Map<BaseControl, Integer> railReservations = new IdentityHashMap<>();

    /**
     * Creates a plain context.
     *
     * @throws NullPointerException if an argument is null
     */
    public LayoutContext(Theme tokens, TextMeasurer2 textMeasurer) {
        this(tokens, textMeasurer, false);
    }

    /** Creates a context that is a layout pass when {@code layoutPass} is set. */
    public LayoutContext(Theme tokens, TextMeasurer2 textMeasurer, boolean layoutPass) {
        this(tokens, textMeasurer, layoutPass, MODE_PLAIN);
    }

    private LayoutContext(Theme tokens, TextMeasurer2 textMeasurer, boolean layoutPass, int mode) {
        this.tokens = Objects.requireNonNull(tokens, "tokens");
        this.textMeasurer = Objects.requireNonNull(textMeasurer, "textMeasurer");
        this.layoutPass = layoutPass;
        this.mode = mode;
    }

    /** Creates the context of a real window layout pass. */
    public static LayoutContext authoritative(Theme tokens, TextMeasurer2 textMeasurer) {
        return new LayoutContext(tokens, textMeasurer, true);
    }

    /** A layout pass over a window whose width is not bounded. */
    public static LayoutContext forDirect(Theme tokens, TextMeasurer2 textMeasurer) {
        return new LayoutContext(tokens, textMeasurer, true, MODE_DIRECT);
    }

    /** A measurement asking for the least height: controls show as few rows as they allow. */
    public static LayoutContext forMinimalHeight(Theme tokens, TextMeasurer2 textMeasurer) {
        return new LayoutContext(tokens, textMeasurer, false, MODE_MINIMAL_HEIGHT);
    }

    /** A width query: it records the width the content fits in, read by {@link #fittedWidth()}. */
    public static LayoutContext forFitting(Theme tokens, TextMeasurer2 textMeasurer) {
        return new LayoutContext(tokens, textMeasurer, false, MODE_FITTING);
    }

    /** Whether this is a minimal-height measurement. */
    public boolean isCompact() {
        return mode == MODE_MINIMAL_HEIGHT;
    }

    /** Whether this is a width query. */
    public boolean isWidthQuery() {
        return mode == MODE_FITTING;
    }

    /**
     * Whether text lines are capped at the theme's line width: a layout pass whose window width
     * is not bounded.
     */
    public boolean isWidthLimited() {
        return mode == MODE_DIRECT;
    }

    public boolean limitsLineWidth() {
        return isWidthLimited();
    }

    /** Alias of {@link #isCompact()}: heights are capped in a minimal-height measurement. */
    public boolean isLimited() {
        return isCompact();
    }

    /** The width of the last outermost measurement taken in a width query. */
    public int fittedWidth() {
        return fittedWidth;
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

    /**
     * Whether a label measures the width of its widest extra text too: only in the window's
     * layout passes, so the label does not jump when its text changes.
     */
    public boolean measuresExtraTexts() {
        return isLayoutPass();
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
        if (mode == MODE_FITTING && openCount == 0) {
            fittedWidth = size.width();
        }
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

    /** Whether this context is arranging rather than inside a measurement. */
    public boolean isArranging() {
        return !isMeasuring();
    }

    /** Whether this traversal lays out the live window (see {@link #isLayoutPass()}). */
    public boolean isLive() {
        return layoutPass;
    }

    /**
     * Measures {@code child} in this traversal. The flag says whether the parent lets the child
     * fill its track; the child's size under {@code constraints} is the same either way.
     */
    public Size measureChild(BaseControl child, Constraints constraints, boolean fills) {
        return child.measureWithin(this, constraints);
    }

    public Size measure(BaseControl child, Constraints constraints, boolean fills) {
        return measureChild(child, constraints, fills);
    }

    /** The traversal that {@code child} subtrees are measured and arranged in: this one. */
    public LayoutContext childContext() {
        requireOpen();
        return this;
    }

    public LayoutContext measureContext() {
        return childContext();
    }

    public LayoutContext arrangeContext() {
        return childContext();
    }

    /**
     * Records, for this pass, the width of its rail band that a scroll viewport keeps clear of its
     * content while the rail is hidden (the content reaching into the band would otherwise move
     * once the rail shows); the viewport's arrangement reads it back. A later call replaces it.
     */
    void reserveRailSpace(BaseControl viewport, int width) {
        requireOpen();
        if (width < 0) {
            throw new IllegalArgumentException("reserved rail space must not be negative");
        }
        railReservations.put(Objects.requireNonNull(viewport, "viewport"), width);
    }

    /** The rail space {@code viewport} reserved in this pass, 0 when none. */
    int reservedRailSpace(BaseControl viewport) {
        return railReservations.getOrDefault(viewport, 0);
    }

    /** Makes {@code placement} the one {@code field} is laid out with until the matching pop. */
    void pushPlacement(FormField field, ChildPlacement placement) {
        requireOpen();
        placements.computeIfAbsent(field, key -> new ArrayDeque<>())
                .push(Objects.requireNonNull(placement, "placement"));
    }

    void popPlacement(FormField field, ChildPlacement placement) {
        Deque<ChildPlacement> stack = placements.get(field);
        if (stack == null || stack.peek() != placement) {
            throw new IllegalStateException("placement popped out of order for " + field.getSemanticId());
        }
        stack.pop();
        if (stack.isEmpty()) {
            placements.remove(field);
        }
    }

    /** The placement pushed last for {@code field}, or null outside an aligned stack. */
    ChildPlacement alignmentFor(FormField field) {
        requireOpen();
        Deque<ChildPlacement> stack = placements.get(field);
        return stack == null ? null : stack.peek();
    }

    /** Called when {@code control} has been arranged under this context. */
    public void completeArrange(BaseControl control) {
        requireOpen();
        arranged.add(Objects.requireNonNull(control, "control"));
    }

    /**
     * Lets {@code theme}'s skins lay out every control arranged in this traversal, in the order
     * their arrangement completed.
     */
    public void complete(ApplicationFramework.UserInterface.Toolkit.Controls.Theme theme) {
        requireOpen();
        Objects.requireNonNull(theme, "theme");
        for (BaseControl control : List.copyOf(arranged)) {
            control.arrangeWith(theme, this);
        }
        arranged.clear();
    }

    public void applyTheme(ApplicationFramework.UserInterface.Toolkit.Controls.Theme theme) {
        complete(theme);
    }

    /** Ends the traversal and drops its measurements; later use throws. */
    public void close() {
        closed = true;
        measured.clear();
        open.clear();
        openCount = 0;
        arranged.clear();
        placements.clear();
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
