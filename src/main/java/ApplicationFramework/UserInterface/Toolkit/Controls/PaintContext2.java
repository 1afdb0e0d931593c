package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DisplayListRecorder;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.DrawTextBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FillRectBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopClip;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RetainedText;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PopCompositedSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Scoped paint access for one control paint traversal.
 */
public final class PaintContext2 {
    /** Zero-size layout returned when no text fits. */
    private static final ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap ZERO_SIZE
            = new ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap(0, 0);

    /**
     * Clip kinds recorded with each pushed clip; clips pushed as {@link #NON_CLIP_RADIUS} are not
     * kept as clip shapes.
     */
    private static final int SQUARE_CLIP_RADIUS = -1;
    private static final int ELLIPSE_CLIP_RADIUS = -2;
    private static final int NON_CLIP_RADIUS = -3;
    private static final FittedText EMPTY_FIT = new FittedText(ZERO_SIZE, 0);

    private final DisplayListRecorder builder;
    private Theme theme;
    private Theme currentTheme;
    private final TextMeasurer2 textMeasurer;
    private boolean enabled;
    private float scale = 1f;

    /** The enclosing clips saved beneath the current one. */
    private final java.util.ArrayDeque<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> clipBounds = new java.util.ArrayDeque<>();
    /** Lazily created builder used only by {@link #measureText}. */
    private DisplayListRecorder measureBuilder;
    /** The retained scratch for {@link #fitText}; reentrant fits use a fresh buffer. */
    private LimitedTextBuffer textBuffer;
    /**
     * Set while the retained buffer is lent out by fitText.
     */
    private boolean textBufferInUse;

    /** Intersection of all open clips, or {@code null} when none is open. */
    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect currentClip;
    /**
     * This counts the clips pushed since the current transform began and is reset to 0 by
     * beginTransform.
     */
    private int clipDepth;
    private final ArrayDeque<SurfaceEntry> surfaceStack = new ArrayDeque<>();
    /**
     * There is at most one open transform. The saved fields below hold the state that popTransform
     * restores.
     */
    private boolean inTransform;
    private int savedClipDepth;
    private int savedSurfaceDepth;
    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect savedClip;
    /**
     * clipShapes and clipRadii run in parallel: one entry for each open clip pushed with a kind
     * other than NON_CLIP_RADIUS. A radius entry is either a corner radius of 0 or more, or one of
     * the negative kinds.
     */
    private final ArrayDeque<ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect> clipShapes = new ArrayDeque<>();
    private final ArrayDeque<Integer> clipRadii = new ArrayDeque<>();
    /** Per open clip, whether it was recorded as a clip shape. */
    private final ArrayDeque<Boolean> clipFlags = new ArrayDeque<>();
    /** Clip shapes already open when the current transform began; deferred fills skip them. */
    private int savedClipShapeCount;
    /**
     * Fills deferred by fillRoundRectFlaggedDeferred, each paired with the clip shapes open when
     * it was added.
     */
    private final ArrayList<DeferredFill> deferredDraws = new ArrayList<>();
    /** Deferred-fill counts saved at each window scope entry. */
    private int[] deferredMarks = new int[2];
    private int deferredMarkCount;
    private int savedDeferredCount;
    /** True while {@link #measureText} runs. */
    private boolean measuring;

    /** The innermost open control, or {@code null} outside any control's paint. */
    private BaseControl currentElement;
    /** The control opened first in the current window scope. */
    private BaseControl rootElement;
    /** The last clip pushed by {@link #pushClipRect} while the window scope's control was open. */
    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rootClip;
    private boolean dirty;
    private ChildList listener;
    private ChildList tracker;
    /** The change flag tested on each opened control; 0 when no tracker is installed. */
    private int watchFlag;
    /** Number of open controls carrying {@link #watchFlag}. */
    private int watchCount;
    private int scrollOffset;
    /** Nonzero while {@link #paintScoped} runs. */
    private int suppressDepth;
    /** Whether the surface begun last was declared opaque. */
    private boolean lastOpaque;

    private SpinnerAnimation observer;
    private int observerX;
    private int observerY;
    private boolean fullTraversal = true;
    /** Whether painted bounds snap to whole device pixels (set by the window). */
    private boolean pixelSnapping;
    /** The window's animation progress for this frame (set by the window). */
    private float progress;
    /** The layout view of {@link #environment()}, rebuilt when the current theme changes. */
    private LayoutContext environment;

    void setObserver(SpinnerAnimation observer, int x, int y) {
        this.observer = observer;
        observerX = x;
        observerY = y;
    }

    /**
     * Passes a layer's absolute {@code rect} to the observing animation, if any.
     *
     * @param rect the layer's absolute rectangle
     */
    public void notifyObserver(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect) {
        if (observer != null) {
            observer.draw(this, rect, observerX, observerY, true);
        }
    }

    public PaintContext2(DisplayListRecorder builder, Theme theme,
                         TextMeasurer2 textMeasurer) {
        this(builder, theme, textMeasurer, true);
    }

    public PaintContext2(DisplayListRecorder builder, Theme theme,
                         TextMeasurer2 textMeasurer,
                         boolean enabled) {
        this.builder = Objects.requireNonNull(builder,
                "builder");
        this.theme = Objects.requireNonNull(theme,
                "theme");
        this.currentTheme = theme;
        this.textMeasurer = Objects.requireNonNull(textMeasurer,
                "textMeasurer");
        this.enabled = enabled;
    }

    public Theme getTheme() {
        return currentTheme;
    }

    /**
     * Resolves the effective style tokens for {@code states}; shorthand for {@link Theme#tokensFor}.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme resolveStyle(ControlStateSet states) {
        return currentTheme.tokensFor(states);
    }

    /**
     * Resolves style tokens for {@code states} with {@code state} blended in by factor {@code t};
     * see {@link Theme#tokensForGliding(ControlStateSet, ControlState, float)}.
     *
     * @param states the state set
     * @param state  the blended state
     * @param t      the blend factor
     * @return the effective style tokens
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme resolveStyleWith(ControlStateSet states, ControlState state,
                                        float t) {
        return currentTheme.tokensForGliding(states, state, t);
    }

    /** Paints {@code host} under another theme, restoring this context's state afterwards. */
    void paintScoped(WindowContent host, Theme screenshotTheme,
                     SpinnerAnimation observer, int observerX, int observerY,
                     boolean enabled) {
        // Only the fields saved here are restored. Clip, transform, surface, deferred-fill and
        // watch state are shared with host.paint, so whatever it leaves open stays open.
        Theme previous = theme;
        Theme previousCurrent = currentTheme;
        BaseControl element = currentElement;
        BaseControl root = rootElement;
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = rootClip;
        SpinnerAnimation previousObserver = this.observer;
        int previousObserverX = this.observerX;
        int previousObserverY = this.observerY;
        boolean previousEnabled = this.enabled;
        float previousScale = scale;
        // This is raised before the try and lowered in the finally. While it is above 0,
        // beginSurface, setBlurRadius, clipTopSurface, listener.recordOpen and tryReuse do
        // nothing.
        suppressDepth++;
        builder.bumpRevision();
        try {
            theme = screenshotTheme;
            currentTheme = screenshotTheme;
            // With no current control, the first enterElement inside host.paint pushes its own
            // deferred mark and becomes the scoped root. That mark is popped again when the scoped
            // root exits.
            currentElement = null;
            rootElement = null;
            rootClip = null;
            this.enabled = enabled;
            // The scoped paint starts at scale 1, whatever the outer traversal had accumulated.
            scale = 1f;
            setObserver(observer, observerX, observerY);
            host.paint(this);
        } finally {
            suppressDepth--;
            theme = previous;
            currentTheme = previousCurrent;
            currentElement = element;
            rootElement = root;
            rootClip = bounds;
            this.enabled = previousEnabled;
            scale = previousScale;
            setObserver(previousObserver, previousObserverX,
                    previousObserverY);
        }
    }

    /**
     * Reports whether the frame is painted for an active window, where the skins show focus
     * rings (the window paints with its activation).
     *
     * @return {@code true} when the window is active
     */
    public boolean isEnabled() {
        return enabled;
    }

    /** The accumulated composite scale (1 when none). */
    public float getScale() {
        return scale;
    }

    /** Sets the accumulated composite scale for the traversal beneath this control. */
    void setScale(float scale) {
        this.scale = scale;
    }

    public TextMeasurer2 getTextMeasurer() {
        return textMeasurer;
    }

    // --- drawing convenience (delegates to the builder) --------------------

    public void fillRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect,
                         ArgbColor color) {
        builder.fillRect(rect, color);
    }

    public void fillRect(int x, int y, int width, int height,
                         ArgbColor color) {
        builder.fillRect(x, y, width, height, color);
    }

    /** Draws a run of rectangles as one command; see {@link FillRectBatch}. */
    public void fillRectBatch(FillRectBatch batch) {
        builder.fillRectBatch(batch);
    }

    public void fillRoundRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                              ArgbColor color) {
        builder.fillRoundRect(rect, radius, color);
    }

    /**
     * Draws a blurred, offset footprint of {@code color} behind {@code rect}.
     *
     * @param rect    the footprint rectangle
     * @param radius  the blur radius
     * @param color   the tint
     * @param offsetX the x-offset
     * @param offsetY the y-offset
     * @param spread  the spread in px
     * @see DisplayListRecorder#drawBlur
     */
    public void drawBlur(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                         ArgbColor color, int offsetX, int offsetY, int spread) {
        builder.drawBlur(rect, radius, color, offsetX, offsetY, spread);
    }

    public void fillRoundRectBordered(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                      int borderWidth, ArgbColor fill, ArgbColor border) {
        builder.fillRoundRectBordered(rect, radius, borderWidth, fill, border);
    }

    public void drawPicture(RenderSnapshot picture, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds,
                            int offsetX, int offsetY, double rotation) {
        builder.drawPicture(picture, bounds, offsetX, offsetY, rotation);
    }

    /**
     * Draws a blur clipped to {@code rect}.
     *
     * @param rect         the clip window, also the blur's rectangle
     * @param clipRadius   the clip's corner radius
     * @param color        the tint
     * @param radius       the blur radius
     * @param offsetX      the x-offset
     * @param offsetY      the y-offset
     * @param spread       the spread in px
     * @param padding      the margin beyond the clip, in px
     * @param contentFirst whether content is drawn beneath the blur
     */
    public void drawBlurWithFlag(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int clipRadius,
                                 ArgbColor color, int radius, int offsetX, int offsetY, int spread,
                                 int padding, boolean contentFirst) {
        builder.drawBlurWithFlag(rect, clipRadius, color, radius, offsetX, offsetY, spread,
                padding, contentFirst);
    }

    /**
     * Fills a rounded rectangle; when the window scope's control has an open clip shape, the fill is
     * drawn outside the current clip and then re-clipped to {@link #rootClip}.
     *
     * @param rect   the rectangle to fill
     * @param radius the corner radius in pixels
     * @param color  the fill color
     */
    public void fillRoundRectClipped(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect,
                                     int radius, ArgbColor color) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rounded = Objects.requireNonNull(rect, "rectangle");
        ArgbColor fill = Objects.requireNonNull(color, "color");
        // needsClipScope is true only when the innermost open clip came from pushClipRect.
        if (!needsClipScope()) {
            builder.fillRoundRect(rounded, radius, fill);
            return;
        }
        // Otherwise one clip level is restored, the fill is drawn outside it, and
        // clipRect(rootClip) opens a level in place of the one restored. The builder then still
        // has as many open levels as clipDepth counts, so the PopClip a later popClip
        // appends still matches.
        builder.appendCommand(PopClip.INSTANCE);
        builder.fillRoundRect(rounded, radius, fill);
        builder.clipRect(rootClip);
        // clipTopSurface is skipped while paintScoped runs.
        if (suppressDepth == 0) builder.clipTopSurface(rounded);
    }

    /**
     * Begins a window surface. Must be called outside every control's paint, with no clip,
     * transform or composited surface open.
     *
     * @param bounds       the surface rectangle
     * @param transparency whether the surface is declared opaque
     */
    void beginSurface(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds, boolean transparency) {
        bounds = Objects.requireNonNull(bounds, "bounds");
        // Inside a scoped paint the call returns before the state check, so it never throws there.
        if (suppressDepth > 0) return;
        // A surface may begin only with no control open and no clip, transform or composited
        // surface open.
        if (currentElement != null || clipDepth != 0 || inTransform
                || !surfaceStack.isEmpty()) {
            throw new IllegalStateException("a surface begins between the window's layers, outside every control's paint");
        }
        builder.pushSurfaceWithFlag(bounds, transparency);
        lastOpaque = transparency;
    }

    /** Whether the last begun surface is declared opaque; {@code false} inside a scoped paint. */
    public boolean isOpaqueLayer() {
        return suppressDepth == 0 && lastOpaque;
    }

    /**
     * Sets the top surface's blur radius; ignored unless the window scope's control is the one
     * painting.
     *
     * @param radius the blur radius (0 = plain)
     */
    public void setBlurRadius(int radius) {
        // The radius is checked before the scoped-paint test, so a negative radius throws even
        // inside paintScoped.
        if (radius < 0) {
            throw new IllegalArgumentException("radius must be non-negative");
        }
        if (suppressDepth > 0) return;
        // Only the window scope's root control may set the blur radius.
        if (currentElement == null || currentElement != rootElement) {
            return;
        }
        builder.setTopSurfaceRadius(radius);
    }

    /**
     * Whether {@link #fillRoundRectClipped} must escape the current clip: true when the window
     * scope's control paints under an open clip shape that does not cross a composited surface.
     */
    private boolean needsClipScope() {
        // Only the window scope's own control, after pushClipRect has set rootClip, can escape the
        // clip.
        if (rootClip == null || currentElement != rootElement) {
            return false;
        }
        // clipDepth is 0 right after beginTransform even if clipFlags still holds entries from
        // before the transform. Clips from outside the transform never count.
        if (clipDepth == 0 || clipFlags.isEmpty()) {
            return false;
        }
        // A clip opened outside the innermost composited surface is never escaped.
        if (isInsideSurface()) {
            return false;
        }
        // The flag is false only for clips pushed with NON_CLIP_RADIUS, which is what pushClipRect
        // uses.
        return !clipFlags.peekLast();
    }

    public void fillRoundRectRange(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                   ArgbColor color, int startIndex, int endIndex,
                                   int validLogMasks) {
        builder.drawRoundRectRange(rect, radius, color, startIndex,
                endIndex, validLogMasks);
    }

    // --- shape methods ---

    public void fillRectShape(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect shape, ArgbColor color) {
        builder.fillRectShape(shape, color);
    }

    public void fillArc(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int startDegrees,
                        int sweepDegrees, ArgbColor color) {
        builder.fillArc(rect, startDegrees, sweepDegrees, color);
    }

    // --- gradient ---

    /** See {@link DisplayListRecorder#fillGradientRect}. */
    public void fillGradientRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, ColorPair gradient) {
        builder.fillGradientRect(rect, gradient);
    }

    /** See {@link DisplayListRecorder#fillGradientRoundRect}. */
    public void fillGradientRoundRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                      ColorPair gradient) {
        builder.fillGradientRoundRect(rect, radius, gradient);
    }

    /** See {@link DisplayListRecorder#fillGradientShape}. */
    public void fillGradientShape(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, ColorPair gradient) {
        builder.fillGradientShape(rect, gradient);
    }

    /** See {@link DisplayListRecorder#fillGradientArc}. */
    public void fillGradientArc(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int startDegrees,
                                int sweepDegrees, ColorPair gradient) {
        builder.fillGradientArc(rect, startDegrees, sweepDegrees, gradient);
    }

    /** See {@link DisplayListRecorder#fillRadialGradient}. */
    public void fillRadialGradient(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect,
                                   Gradient gradient) {
        builder.fillRadialGradient(rect, gradient);
    }

    /** See {@link DisplayListRecorder#fillPolygon}. */
    public void fillPolygon(int[] xPoints, int[] yPoints, int count, ArgbColor color) {
        builder.fillPolygon(xPoints, yPoints, count, color);
    }

    /** See {@link DisplayListRecorder#drawLineDetailed}. */
    public void drawLineDetailed(int x1, int y1, int x2, int y2,
                                 int minimumX, int minimumY, int maximumX, int maximumY,
                                 int unitDash, ArgbColor first,
                                 ArgbColor second, int width) {
        builder.drawLineDetailed(x1, y1, x2, y2, minimumX, minimumY,
                maximumX, maximumY, unitDash, first, second, width);
    }

    public void strokeRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, ArgbColor color,
                           int strokeWidth) {
        builder.strokeRect(rect, color, strokeWidth);
    }

    public void fillRoundRectLayer(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                   ArgbColor color, int validLogMasks) {
        builder.fillRoundRectLayer(rect, radius, color, validLogMasks);
    }

    public void fillRoundRectFlagged(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                     ArgbColor color, int validLogMasks,
                                     boolean expandedMasks) {
        builder.fillRoundRectFlagged(rect, radius, color, validLogMasks,
                expandedMasks);
    }

    public void fillGradientRoundRectLayer(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                           ColorPair gradient, int validLogMasks) {
        builder.fillGradientRoundRectLayer(rect, radius, gradient,
                validLogMasks);
    }

    /** Gradient analogue of {@link #fillRoundRectFlagged}. */
    public void fillGradientRoundRectFlagged(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                             ColorPair gradient, int validLogMasks,
                                             boolean expandedMasks) {
        builder.fillGradientRoundRectFlagged(rect, radius, gradient,
                validLogMasks, expandedMasks);
    }

    public void strokeRectInside(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, ArgbColor color,
                                 int strokeWidth) {
        builder.strokeRectInside(rect, color, strokeWidth);
    }

    public void fillArcLayer(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int startDegrees,
                             int sweepDegrees, ArgbColor color,
                             int validLogMasks) {
        builder.fillArcLayer(rect, startDegrees, sweepDegrees,
                color, validLogMasks);
    }

    /** {@link #fillArcLayer} with the builder's flag set. */
    public void fillArcFlagged(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int startDegrees,
                               int sweepDegrees, ArgbColor color, int validLogMasks) {
        builder.fillArcFlagged(rect, startDegrees, sweepDegrees, color,
                validLogMasks, true);
    }

    public void drawLine(int x1, int y1, int x2, int y2, ArgbColor color, int width) {
        builder.drawLine(x1, y1, x2, y2, color, width);
    }

    public void strokePolyline(int[] xPoints, int[] yPoints, int points, ArgbColor color,
                               int width) {
        builder.strokePolyline(xPoints, yPoints, points, color, width);
    }

    /**
     * Lays out {@code source} into a glyph bitmap, to draw repeatedly with
     * {@link #drawBitmapText}. At most 65536 units are laid out.
     */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layoutText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source) {
        // The text counts as clipped when the builder's dropped-raster count changed during
        // layout.
        int before = builder.getDroppedRasterCount();
        Bitmap bitmap = builder.layoutText(source, 65536);
        noteTextPainted(source,
                builder.getDroppedRasterCount() != before);
        return bitmap;
    }

    /**
     * Reports to the painting control that it painted {@code source}, and whether the text was
     * clipped.
     */
    void noteTextPainted(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, boolean clipped) {
        // Outside every control's paint nothing is reported.
        BaseControl painter = currentElement;
        if (painter == null) {
            return;
        }
        // A clipped source is dropped from the control's text references before it is recorded.
        if (clipped) {
            painter.dropTextReference(source);
        }
        // dirty is only ever set here or by markDirty; this class never clears it.
        dirty |= painter.recordText(source, clipped);
    }

    void markDirty() {
        dirty = true;
    }

    boolean isDirty() {
        return dirty;
    }

    /** Lays out glyphs for a range of characters. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layoutChars(char[] source, int offset,
                                                         int length) {
        return builder.layoutChars(source, offset, length);
    }

    /** Reports the recorder advance of one text range. */
    public int measureChars(char[] source, int offset, int length) {
        return builder.measureChars(source, offset, length);
    }

    /** Appends a text range to the builder and returns the text size before it. */
    public int drawTextSource(ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text text, int offset, int length) {
        // The returned value is the builder's text size before the range was appended, which is
        // where the range starts.
        int start = builder.getTextSize();
        builder.appendRegion(text, offset, length);
        return start;
    }

    public int copyRetainedText(char[] source, int offset, int length,
                                RetainedText retained, int capacity) {
        return builder.copyRetainedText(source, offset, length, retained, capacity);
    }

    /** Pushes a transform until {@link #popTransform}; transforms cannot nest. */
    public void beginTransform(int x, int y, double angle) {
        // The clip depth and current clip restart at none inside the transform. intersectsClip
        // therefore answers true until a clip is pushed within it. clipShapes, clipRadii and
        // clipFlags are left alone; savedClipShapeCount marks the outer entries so captured clips
        // skip them.
        if (inTransform) {
            throw new IllegalStateException("transforms cannot nest");
        }
        builder.applyTransform(x, y, angle);
        inTransform = true;
        savedClip = currentClip;
        savedClipDepth = clipDepth;
        savedSurfaceDepth = surfaceStack.size();
        savedClipShapeCount = clipShapes.size();
        savedDeferredCount = deferredDraws.size();
        currentClip = null;
        clipDepth = 0;
    }

    /** Pops the transform, replaying fills deferred inside it. */
    public void popTransform() {
        // Every clip and surface opened inside the transform must already be closed.
        if (!inTransform || clipDepth != 0
                || surfaceStack.size() != savedSurfaceDepth) {
            throw new IllegalStateException("transform or enclosed clips are unbalanced");
        }
        // Fills deferred inside the transform are replayed before restoreState, so they are drawn
        // while the transform is still applied.
        replayDeferred(savedDeferredCount);
        builder.restoreState();
        currentClip = savedClip;
        clipDepth = savedClipDepth;
        savedClip = null;
        savedClipShapeCount = 0;
        inTransform = false;
    }

    /** Pushes a rectangular clip. */
    public void pushClip(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect) {
        rect = Objects.requireNonNull(rect, "rectangle");
        pushClip(rect, SQUARE_CLIP_RADIUS);
        builder.clipRect(rect);
    }

    /**
     * Pushes a rectangular clip that is not recorded as a clip shape; while the window scope's
     * control paints, it also becomes {@link #rootClip}.
     */
    void pushClipRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect) {
        rect = Objects.requireNonNull(rect, "rectangle");
        pushClip(rect, NON_CLIP_RADIUS);
        builder.clipRect(rect);
        // rootClip changes only while the window scope's root is the painting control.
        // fillRoundRectClipped uses it to re-clip.
        if (currentElement != null && currentElement == rootElement) {
            rootClip = rect;
        }
    }

    /**
     * Opens a composited surface, closed by {@link #popSurface}.
     *
     * @see DisplayListRecorder#pushCompositeSurface
     */
    public void beginComposite(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect shape, float scale,
                               double angle, float opacity) {
        // The entry records the clip depth, deferred-fill count and transform flag at opening.
        // popSurface demands the same clip depth and transform flag.
        builder.pushCompositeSurface(shape, scale, angle, opacity);
        int depth = deferredDraws.size();
        SurfaceEntry entry = new SurfaceEntry(clipDepth, depth,
                inTransform);
        surfaceStack.addLast(entry);
    }

    /** Closes a composite surface; see {@link #beginComposite}. */
    public void popSurface() {
        if (surfaceStack.isEmpty()) {
            throw new IllegalStateException("paint composited-surface stack is empty");
        }
        // Clips and transforms must not cross the surface boundary in either direction.
        SurfaceEntry entry = surfaceStack.getLast();
        if (clipDepth != entry.getClipDepth()
                || inTransform != entry.isInTransform()) {
            throw new IllegalStateException("a paint clip or transform must not cross a composited-surface boundary");
        }
        // Fills deferred inside the surface are replayed before PopCompositedSurface, so they land
        // within the surface.
        replayDeferred(entry.getDeferredCount());
        surfaceStack.removeLast();
        builder.appendCommand(PopCompositedSurface.INSTANCE);
    }

    /** Whether no clip has been pushed since the innermost composited surface opened. */
    private boolean isInsideSurface() {
        // True when no clip has been pushed since the innermost surface opened, so popping a clip
        // now would cross that surface.
        if (surfaceStack.isEmpty()) return false;
        SurfaceEntry entry = surfaceStack.getLast();
        return inTransform == entry.isInTransform()
                && clipDepth <= entry.getClipDepth();
    }

    public void pushRoundClip(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius) {
        rect = Objects.requireNonNull(rect, "rectangle");
        // Corner radii must be non-negative. Negative values are reserved for the clip kinds.
        if (radius < 0) {
            throw new IllegalArgumentException("radius must be non-negative");
        }
        pushClip(rect, radius);
        builder.clipRoundRect(rect, radius);
    }

    public void pushNonClipRect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect) {
        rect = Objects.requireNonNull(rect, "rectangle");
        // The clip is recorded as a clip shape of kind ELLIPSE_CLIP_RADIUS, whatever the builder
        // does with it.
        pushClip(rect, ELLIPSE_CLIP_RADIUS);
        builder.fillCircle(rect);
    }

    /**
     * When the depth is 0 nothing is saved, because popping back to depth 0 restores null.
     * clipBounds therefore holds one entry fewer than clipDepth within one transform. Example:
     * current (0, 0, 100, 100) and rect (50, 20, 100, 30) give (50, 20, 50, 30).
     */
    private void pushClip(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int representation) {
        if (clipDepth > 0) {
            clipBounds.addLast(currentClip);
        }
        currentClip = currentClip == null ? rect
                : intersect(currentClip, rect);
        clipDepth++;
        // clipShapes and clipRadii grow only for content clips. The flag records which pushes did,
        // so popClip removes from them in step.
        boolean clipsContent = representation != NON_CLIP_RADIUS;
        clipFlags.addLast(clipsContent);
        if (clipsContent) {
            clipShapes.addLast(rect);
            clipRadii.addLast(representation);
        }
    }

    /** Pops the last clip pushed. */
    public void popClip() {
        if (clipDepth == 0) {
            throw new IllegalStateException("paint clip stack is empty");
        }
        // This throws when the innermost clip was opened outside the innermost composited surface.
        if (isInsideSurface()) {
            throw new IllegalStateException("a paint clip must not cross a composited-surface boundary");
        }
        clipDepth--;
        // At depth 0 no enclosing bound was saved, so the current clip becomes null.
        currentClip = clipDepth == 0 ? null
                : clipBounds.removeLast();
        if (clipFlags.removeLast()) {
            clipShapes.removeLast();
            clipRadii.removeLast();
        }
        builder.appendCommand(PopClip.INSTANCE);
    }

    /**
     * Sums are taken in long so that x + width cannot overflow. Edges that only touch do not
     * intersect: clip (0, 0, 10, 10) and rect (10, 0, 5, 5) give false. Empty rectangles never
     * intersect.
     */
    public boolean intersectsClip(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect) {
        rect = Objects.requireNonNull(rect, "bounds");
        if (currentClip == null) {
            return true;
        }
        if (currentClip.isEmpty() || rect.isEmpty()) {
            return false;
        }
        long rightA = (long) currentClip.getX() + currentClip.getWidth();
        long rightB = (long) rect.getX() + rect.getWidth();
        long bottomA = (long) currentClip.getY() + currentClip.getHeight();
        long bottomB = (long) rect.getY() + rect.getHeight();
        return currentClip.getX() < rightB && rect.getX() < rightA
                && currentClip.getY() < bottomB && rect.getY() < bottomA;
    }

    /**
     * Disjoint inputs yield a zero-size rectangle rather than a negative one. Example: (0, 0, 10,
     * 10) with (20, 0, 5, 5) gives (20, 0, 0, 5). With non-negative widths the difference never
     * exceeds one input's width, so toIntExact cannot throw. When the result equals an input, that
     * instance is returned.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect intersect(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect first,
                                                         ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect second) {
        int firstX = first.getX();
        int firstY = first.getY();
        int secondX = second.getX();
        int secondY = second.getY();
        int left = Math.max(firstX, secondX);
        int top = Math.max(firstY, secondY);
        long widened = Math.min((long) firstX + first.getWidth(),
                (long) secondX + second.getWidth()) - left;
        long heightened = Math.min((long) firstY + first.getHeight(),
                (long) secondY + second.getHeight()) - top;
        int width = Math.toIntExact(java.lang.Math.max(0, widened));
        int height = Math.toIntExact(java.lang.Math.max(0, heightened));
        if (sameBounds(first, left, top, width, height)) {
            return first;
        }
        if (sameBounds(second, left, top, width, height)) {
            return second;
        }
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(left, top, width, height);
    }

    private static boolean sameBounds(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int x, int y,
                                      int width, int height) {
        return rect.getX() == x && rect.getY() == y
                && rect.getWidth() == width && rect.getHeight() == height;
    }

    /** Lays out {@code source} and draws it at {@code (x, y)}. */
    public void drawText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, int x, int y,
                         Font2 font, ArgbColor color) {
        Bitmap layout = layoutText(source);
        builder.drawTextSlice(x, y, font, color, layout);
    }

    /**
     * Opens {@code element} for painting and returns the previously open control; the first
     * control opened becomes the window scope's root.
     */
    BaseControl enterElement(BaseControl element) {
        // The first control opened with no current control starts a window scope and pushes a
        // deferred mark. Each call must be matched by exitElement with the returned control, which
        // closes the semantics begun here.
        BaseControl previous = currentElement;
        if (previous == null) {
            pushDeferredMark();
            rootElement = element;
        }
        currentTheme = theme.themeFor(element);
        currentElement = element;
        SemanticsNode semantics = element.getSemantics();
        int index = builder.addControl(semantics.id());
        if (listener != null && suppressDepth == 0) {
            listener.setAt(index, element);
        }
        // watchCount counts the open controls that carry watchFlag. While it is above 0, tryReuse
        // never reuses.
        if (watchFlag != 0 && element.hasOwnFlags(watchFlag)) {
            watchCount++;
        }
        return previous;
    }

    void setListeners(ChildList listener, ChildList tracker, int flag) {
        this.listener = listener;
        this.tracker = tracker;
        // A zero watchFlag disables tryReuse and the watched-control count.
        watchFlag = tracker == null ? 0 : flag;
    }

    int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Tries to reuse the recorded commands of an unchanged {@code element} instead of painting it.
     *
     * @return {@code true} when commands were reused
     */
    boolean tryReuse(BaseControl element) {
        // Reuse is tried only with a tracker installed, no watched control open and no scoped
        // paint running. The control and its subtree must both lack the watch flag.
        if (watchFlag != 0 && watchCount == 0 && suppressDepth == 0) {
            if (!element.hasOwnFlags(watchFlag) && !element.hasSubtreeFlags(watchFlag)) {
                if (element.paintedIn(listener.getStamp())) {
                    return false;
                }
                int id = element.slot();
                if (!tracker.holdsAt(id, element)) {
                    return false;
                }
                // The command count is read before reuseRange, so recordReuse gets the start of
                // the reused range. A result of 0 means nothing was reused.
                int start = builder.getCommandCount();
                int reused = builder.reuseRange(id);
                if (reused == 0) {
                    return false;
                }
                listener.copyFrom(tracker, id, start, reused);
                // scrollOffset accumulates the reused command count; this class never resets it.
                scrollOffset += reused;
                return true;
            }
            return false;
        }
        return false;
    }

    void setFullTraversal(boolean fullTraversal) {
        this.fullTraversal = fullTraversal;
    }

    boolean isFullTraversal() {
        return fullTraversal;
    }

    int getClipDepth() {
        return clipDepth;
    }

    int getSurfaceDepth() {
        return surfaceStack.size();
    }

    boolean isInTransform() {
        return inTransform;
    }

    /** Whether focus cues are shown: the control being painted sits in an active window. */
    public boolean isFocusVisible() {
        return currentElement != null && currentElement.isWindowActive();
    }

    /**
     * Whether a control whose paint fails is unwound, recorded and drawn as its placeholder
     * instead of rethrown: so in the window's own traversal; inside {@link #paintScoped} (a paint
     * under another theme) the failure propagates to the caller and no failure is recorded.
     */
    boolean isAutoRelease() {
        return suppressDepth == 0;
    }

    /**
     * Closes surfaces, clips and, unless {@code keepTransform}, the open transform until at most
     * {@code surfaceDepth} surfaces and {@code clipDepth} clips remain.
     */
    void unwindTo(int clipDepth, int surfaceDepth, boolean keepTransform) {
        // Order matters. While a transform is open and not kept, the surfaces opened inside it
        // close first, then its clips, then the transform itself. That restores the clip depth
        // saved before the transform, and the loop re-checks. Only then do surfaces close down to
        // surfaceDepth, and finally clips down to clipDepth. Without keepTransform, clipDepth is
        // counted outside the transform.
        while (true) {
            int size = surfaceStack.size();
            if (inTransform && !keepTransform) {
                if (size > savedSurfaceDepth) {
                    closeTopSurface();
                    continue;
                }
                while (this.clipDepth > 0) {
                    popClip();
                }
                popTransform();
                continue;
            }
            if (size <= surfaceDepth) {
                break;
            }
            closeTopSurface();
        }
        while (this.clipDepth > clipDepth) {
            popClip();
        }
    }

    private void closeTopSurface() {
        // popSurface requires the clip depth recorded when the surface opened, so the clips pushed
        // inside it are popped first.
        SurfaceEntry entry = surfaceStack.getLast();
        while (clipDepth > entry.getClipDepth()) {
            popClip();
        }
        popSurface();
    }

    /**
     * Closes the current control and makes {@code element} current again; closing the window
     * scope's root replays its deferred fills.
     */
    void exitElement(BaseControl element) {
        // Passing null closes the window scope. Its deferred fills are replayed under the clips
        // they captured, before endSemantics.
        BaseControl closing = currentElement;
        if (watchFlag != 0 && closing != null && closing.hasOwnFlags(watchFlag)) {
            watchCount--;
        }
        currentElement = element;
        currentTheme = element == null ? theme : theme.themeFor(element);
        if (element == null) {
            popDeferredMark();
            rootElement = null;
            rootClip = null;
        }
        builder.endSemantics();
    }

    /**
     * Like {@link #fillRoundRectFlagged}, but inside a control's paint the fill is deferred, with
     * the clip shapes open now, until the window scope closes.
     */
    public void fillRoundRectFlaggedDeferred(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect, int radius,
                                             ArgbColor color, int validLogMasks,
                                             boolean expandedMasks) {
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = Objects.requireNonNull(rect, "rectangle");
        ArgbColor fill = Objects.requireNonNull(color, "color");
        // Outside every window scope no mark is open, so the fill is drawn at once.
        if (deferredMarkCount == 0) {
            builder.fillRoundRectFlagged(bounds, radius, fill, validLogMasks, expandedMasks);
            return;
        }
        // The clips are captured now because the clip stack will differ when the window scope
        // closes and replays the fill.
        List<DeferredClip> clips = captureClips();
        DeferredFill deferred = new DeferredFill(bounds, radius, fill, validLogMasks, expandedMasks, clips);
        deferredDraws.add(deferred);
        builder.bumpRevision();
    }

    /** The open clip shapes pushed since the current transform began. */
    private List<DeferredClip> captureClips() {
        // The snapshot keeps only clip shapes pushed since the current transform began; earlier
        // ones are skipped by index. Clips from pushClipRect are never in clipShapes. List.copyOf
        // makes the list immutable, so later pops leave it unchanged.
        ArrayList<DeferredClip> list = new ArrayList<>();
        int index = 0;
        Iterator<Integer> radii = clipRadii.iterator();
        for (ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect shape : clipShapes) {
            Integer radius = radii.next();
            if (index >= savedClipShapeCount) {
                list.add(new DeferredClip(shape, radius.intValue()));
            }
            index++;
        }
        return List.copyOf(list);
    }

    private void pushDeferredMark() {
        // The array doubles when full: 2, then 4, then 8.
        if (deferredMarkCount == deferredMarks.length) {
            int capacity = deferredMarks.length * 2;
            deferredMarks = Arrays.copyOf(deferredMarks, capacity);
        }
        deferredMarks[deferredMarkCount] = deferredDraws.size();
        deferredMarkCount++;
    }

    private void popDeferredMark() {
        // Fills added since the matching pushDeferredMark are replayed. Those deferred inside a
        // transform or surface have already been replayed and removed.
        deferredMarkCount--;
        replayDeferred(deferredMarks[deferredMarkCount]);
    }

    /** Draws and discards the deferred fills from index {@code from} on. */
    private void replayDeferred(int from) {
        // Each fill replays its captured clips and then a clip to its rectangle inflated by masks
        // + 1. It draws, then appends one PopClip for each of those pushes. Example: rect
        // (10, 10, 20, 20) with masks 2 gives an area of (7, 7, 26, 26).
        int size = deferredDraws.size();
        if (size <= from) {
            return;
        }
        for (int index = from; index < size; index++) {
            DeferredFill deferred = deferredDraws.get(index);
            List<DeferredClip> clips = deferred.getClips();
            for (DeferredClip clip : clips) {
                clip.apply(builder);
            }
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect = deferred.getRect();
            int masks = deferred.getValidLogMasks();
            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect area = inflate(rect, masks + 1);
            builder.clipRect(area);
            int radius = deferred.getRadius();
            ArgbColor color = deferred.getColor();
            boolean expanded = deferred.isExpandedMasks();
            builder.fillRoundRectFlagged(rect, radius, color, masks, expanded);
            // One restore for each replayed clip plus the area clip.
            int restores = clips.size() + 1;
            for (int restore = 0; restore < restores; restore++) {
                builder.appendCommand(PopClip.INSTANCE);
            }
        }
        // Replayed fills are removed so that an enclosing mark, surface or transform never draws
        // them a second time. With nothing added since from, the method returns early and does
        // nothing.
        deferredDraws.subList(from, size).clear();
    }

    private static ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect inflate(ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect rect,
                                                       int amount) {
        int x = rect.getX();
        int y = rect.getY();
        int width = rect.getWidth();
        int height = rect.getHeight();
        // The arithmetic is done in long and clamped to int, so inflating near the int range
        // saturates instead of wrapping.
        int left = clampToInt((long) x - amount);
        int top = clampToInt((long) y - amount);
        int grownWidth = clampToInt(width + 2L * amount);
        int grownHeight = clampToInt(height + 2L * amount);
        return new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(left, top, grownWidth, grownHeight);
    }

    private static int clampToInt(long value) {
        return Math.clamp(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** Fits {@code source} into {@code maxWidth} and draws it; nothing is drawn when nothing fits. */
    public void drawFittedText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, int x, int y,
                               Font2 font, ArgbColor color, int maxWidth) {
        FittedText fitted = fitText(source, font, maxWidth);
        // A width of 0 or less, including the shared empty fit, draws nothing.
        if (fitted.getWidth() <= 0) {
            return;
        }
        drawBitmapText(fitted.getLayout(), x, y, font, color);
    }

    /** Lays out {@code source}, truncated with an ellipsis where it is wider than {@code maxWidth}. */
    public FittedText fitText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source,
                               Font2 font, int maxWidth) {
        source = Objects.requireNonNull(source, "source");
        font = Objects.requireNonNull(font, "font");
        // A negative width returns the shared empty fit without decoding; a width of 0 still goes
        // through the fit.
        if (maxWidth < 0) {
            return EMPTY_FIT;
        }
        // The buffer is released in the finally, so a fit that throws still frees it.
        LimitedTextBuffer buffer = borrowTextBuffer();
        try {
            return fitTextInto(source, font, maxWidth, buffer);
        } finally {
            releaseTextBuffer(buffer);
        }
    }

    private FittedText fitTextInto(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source,
                                    Font2 font,
                                    int maxWidth, LimitedTextBuffer buffer) {
        source.writeTo(buffer);
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder decoded = buffer.getBuffer();
        char[] stored = decoded.getBuffer();
        int decodedLength = decoded.length();
        // The buffer holds at most 65537 units, so a decoded length above 65536 means the source
        // did not fit whole. That text is never eligible for the fast path.
        boolean fullDecode = decodedLength <= 65536;
        int unitLimit = decodedLength;
        // From 65536 units up, the truncating search is limited to prefixLength of 65535 units.
        if (decodedLength >= 65536) {
            unitLimit = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation.prefixLength(stored, decodedLength,
                    65535);
        }
        int base = unitLimit;
        int cachedSplitUnits = -1;
        int cachedLengthBeforeCut = 0;
        // Fast path: the whole text fits the width.
        if (fullDecode) {
            int wholeWidth = textMeasurer.measureWidth(font, stored, 0, decodedLength);
            if (wholeWidth <= maxWidth) {
                // A fit of the whole text is used only when the builder accepts every unit.
                int renderedOnce = builder.clipTextLength(decodedLength);
                if (renderedOnce == decodedLength) {
                    int builderBefore = builder.getDroppedRasterCount();
                    int centerBefore = builder.getTruncatedTextCount();
                    Bitmap whole = layoutText(source);
                    // When layoutText dropped rasters or truncated text, the laid-out slice is
                    // measured again instead of trusting the width measured before layout.
                    boolean cutLater = builder.getDroppedRasterCount() != builderBefore
                            || builder.getTruncatedTextCount() != centerBefore;
                    int laidOutWidth = cutLater ? builder.measureTextSlice(
                            whole, textMeasurer, font) : wholeWidth;
                    return new FittedText(whole, laidOutWidth);
                }
                if (renderedOnce == 0) {
                    return EMPTY_FIT;
                }
                cachedSplitUnits = renderedOnce;
                cachedLengthBeforeCut = builder.getTextSize();
                // The truncating search starts one unit below the builder's capacity, so there is
                // still room for the ellipsis.
                base = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation.prefixLength(stored, decodedLength,
                        renderedOnce - 1);
            }
        }
        // The ellipsis is the single character U+2026. When it alone is wider than maxWidth,
        // nothing is drawn; for example, a width of 8 against a maxWidth of 5 gives the empty fit.
        char[] ellipsis = new char[] { '\u2026' };
        int ellipsisWidth = textMeasurer.measureWidth(font, ellipsis, 0, 1);
        if (ellipsisWidth > maxWidth) {
            return EMPTY_FIT;
        }
        // The prefix is first fitted into the width left after the ellipsis.
        int prefixBudget = maxWidth - ellipsisWidth;
        PrefixMeasurer measurer = new PrefixMeasurer(textMeasurer, font,
                stored);
        char[] fragment;
        int prefixEnd;
        char removed;
        int rendered;
        int separated;
        int fragmentLength;
        while (true) {
            // The ellipsis is written into the decoded array in place, over the character at
            // prefixEnd. removed keeps that character so every retry can restore the array before
            // the ellipsis moves.
            prefixEnd = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation.fitPrefixLength(measurer, stored,
                    base, prefixBudget);
            // Place the ellipsis right after the prefix, growing the buffer when needed.
            fragment = stored;
            // When the prefix fills the whole array there is no slot for the ellipsis, so the
            // prefix is copied into an array one unit longer.
            if (prefixEnd >= stored.length) {
                fragment = new char[prefixEnd + 1];
                System.arraycopy(stored, 0, fragment, 0, prefixEnd);
            }
            removed = fragment[prefixEnd];
            fragment[prefixEnd] = '\u2026';
            rendered = textMeasurer.measureWidth(font,
                    fragment, 0, prefixEnd + 1);
            // The prefix plus ellipsis, measured together, can be wider than the budget allowed.
            // Binary search between low, which always fits (the ellipsis alone was checked against
            // maxWidth), and high, which is known to be too wide. Before each probe the ellipsis
            // moves: the saved character goes back first, then the ellipsis is written at the new
            // end. For example, with prefixEnd 10 the first probe asks prefixLength for 5.
            if (rendered > maxWidth) {
                // Binary search for the longest prefix that fits together with the ellipsis.
                int low = 0;
                int fragmentEdge = ellipsisWidth;
                int high = prefixEnd;
                while (high - low > 1) {
                    fragment[prefixEnd] = removed;
                    int next = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation.prefixLength(stored,
                            decodedLength,
                            low + (high - low) / 2);
                    // prefixLength may return no boundary strictly above low, so the search stops
                    // rather than looping on the same value.
                    if (next <= low) {
                        break;
                    }
                    prefixEnd = next;
                    removed = fragment[prefixEnd];
                    fragment[prefixEnd] = '\u2026';
                    int nextWidth = textMeasurer.measureWidth(font,
                            fragment, 0, prefixEnd + 1);
                    if (nextWidth <= maxWidth) {
                        low = next;
                        fragmentEdge = nextWidth;
                    } else {
                        high = next;
                    }
                }
                // Undo the last probe and settle on low. rendered becomes the width last measured
                // as fitting, or ellipsisWidth when only the ellipsis fits.
                fragment[prefixEnd] = removed;
                prefixEnd = low;
                removed = fragment[prefixEnd];
                fragment[prefixEnd] = '\u2026';
                rendered = fragmentEdge;
            }
            fragmentLength = prefixEnd + 1;
            // How many units the builder can still take.
            separated = cachedSplitUnits < 0
                    ? builder.clipTextLength(fragmentLength)
                    : cachedSplitUnits
                      - (builder.getTextSize() - cachedLengthBeforeCut);
            if (separated >= fragmentLength) {
                break;
            }
            // The builder can take nothing, so no layout is produced.
            if (separated <= 0) {
                return EMPTY_FIT;
            }
            // Retry with the prefix the builder can take.
            fragment[prefixEnd] = removed;
            cachedSplitUnits = separated;
            cachedLengthBeforeCut = builder.getTextSize();
            base = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation.prefixLength(stored, decodedLength,
                    separated - 1);
        }
        Bitmap layout = builder.layoutChars(fragment, 0, fragmentLength);
        // Text that was not fully decoded and whose fitted prefix reached the unit limit is
        // reported to the painting control as clipped.
        if (!fullDecode && prefixEnd == unitLimit) {
            noteTextPainted(source, true);
        }
        // When the builder laid out fewer units than requested, the width is measured from the
        // actual layout.
        int visible = layout.getLength() == fragmentLength
                ? rendered
                : builder.measureTextSlice(layout, textMeasurer, font);
        return new FittedText(layout, visible);
    }

    /** Borrows the retained buffer unless it is already in use by an enclosing fit. */
    private LimitedTextBuffer borrowTextBuffer() {
        // A nested fit, running while the retained buffer is lent out, gets a fresh buffer that is
        // not retained. The first fit creates the retained buffer.
        if (textBufferInUse || textBuffer == null) {
            LimitedTextBuffer next = new LimitedTextBuffer(65537);
            if (textBufferInUse) return next;
            textBuffer = next;
        }
        textBufferInUse = true;
        // begin() resets the retained buffer before each use.
        textBuffer.begin();
        return textBuffer;
    }

    private void releaseTextBuffer(LimitedTextBuffer buffer) {
        // Releasing a fresh nested buffer leaves the flag set for the enclosing fit.
        if (buffer == textBuffer) textBufferInUse = false;
    }

    /**
     * Reports the raster rows the builder still has available.
     *
     * @return rows available
     */
    public int getRenderHeight() {
        return builder.getRasterRemaining();
    }

    /**
     * Reports the rows one frame can still carry, keeping {@code margin} in reserve.
     *
     * @param margin reserve
     * @return rows available
     */
    public int getLineHeight(int margin) {
        return builder.maximumFrameRemaining(margin);
    }

    /** Draws a cropped texture at a target rectangle. */
    public void drawTexture(ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface surface,
                            ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect source, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect target) {
        builder.drawTexture(surface, source, target);
    }

    /**
     * Draws a cropped texture at a target rectangle with a scale factor.
     *
     * @param scale the scale factor
     */
    public void drawTextureScaled(ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface surface,
                                  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect source,
                                  ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect target,
                                  float scale) {
        this.builder.drawTextureScaled(surface, source, target,
                scale);
    }

    /**
     * Draws image content at a target rectangle.
     *
     * @param content the content to draw
     * @param target the target bounds
     * @param effectiveScale the placement scale
     */
    public void drawContent(ImageSource content, ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect target,
                            float effectiveScale) {
        content = Objects.requireNonNull(content, "content");
        ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface surface = content.getSurface();
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect bounds = content.getBounds();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.TextureTransform transform = content.getTransform();
        this.builder.drawTextureContent(surface, bounds, transform,
                target, effectiveScale);
    }

    /**
     * Draws an already laid-out bitmap (see {@link #layoutText}) at {@code (x, y)}.
     */
    public void drawBitmapText(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layout, int x, int y,
                               Font2 font, ArgbColor color) {
        builder.drawTextSlice(x, y, font, color, layout);
    }

    public void drawBitmapTextLimited(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layout, int x, int y,
                                      Font2 font, ArgbColor color,
                                      int maxWidth) {
        builder.drawBitmapTextLimited(x, y, font, color, layout,
                maxWidth);
    }

    public void drawBitmapTextEnd(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layout, int x, int y,
                                  Font2 font, ArgbColor color) {
        builder.drawBitmapTextEnd(x, y, font, color, layout);
    }

    public void drawTextBatch(DrawTextBatch batch) {
        builder.drawTextBatch(batch);
    }

    public void drawTextLayout(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap bitmap, int x, int y,
                               Font2 font, ArgbColor color,
                               ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout layout) {
        builder.drawTextLayout(x, y, font, color, bitmap, layout);
    }

    /** See {@link DisplayListRecorder#measureTextFlow}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Render.TextFlowLayout layoutTextFlow(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap bitmap,
                                                                   Font2 font, int viewportWidth,
                                                                   int viewportHeight) {
        return builder.measureTextFlow(bitmap, textMeasurer, font,
                viewportWidth, viewportHeight);
    }

    public void drawSpans(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap boundary, int x, int y,
                          Font2 font, ArgbColor normal,
                          ArgbColor hover, ArgbColor focus,
                          ArgbColor disabled,
                          int invalidWidth, int separatorWidth,
                          int dashedWidth, int skewNumerator,
                          ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition source,
                          ColorStates transientColors, int transientWeight) {
        builder.drawSpans(x, y, font, normal, hover, focus, disabled,
                boundary, invalidWidth, separatorWidth, dashedWidth,
                skewNumerator, source, transientColors,
                transientWeight);
    }

    /** See {@link DisplayListRecorder#drawSpansFormatted}. */
    public void drawSpansFormatted(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap boundary, int x, int y,
                                   Font2 font, ArgbColor normal,
                                   ArgbColor hover, ArgbColor focus,
                                   ArgbColor disabled,
                                   int invalidWidth, int separatorWidth,
                                   int dashedWidth, int skewNumerator,
                                   ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition source,
                                   ColorStates transientColors, int transientWeight,
                                   ApplicationFramework.UserInterface.Toolkit.Core.Render.StringScalarType formatting) {
        builder.drawSpansFormatted(x, y, font, normal, hover, focus,
                disabled, boundary, invalidWidth, separatorWidth, dashedWidth,
                skewNumerator, source, transientColors,
                transientWeight, formatting);
    }

    /**
     * Three-color form of {@link #drawSpans}: {@code normal} is also used as the focus color.
     */
    public void drawSpansTriple(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap boundary, int x, int y,
                                Font2 font, ArgbColor normal,
                                ArgbColor middle, ArgbColor end,
                                int invalidWidth, int separatorWidth,
                                int dashedWidth, int skewNumerator,
                                ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition source,
                                ColorStates transientColors, int transientWeight) {
        drawSpans(boundary, x, y, font, normal, middle, normal, end,
                invalidWidth, separatorWidth, dashedWidth, skewNumerator,
                source, transientColors, transientWeight);
    }

    public void drawGlyphs(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap boundary, int x, int y,
                           Font2 font, ArgbColor normal,
                           ArgbColor hover, ArgbColor focus,
                           ArgbColor disabled, int dashedWidth,
                           int skewNumerator, int verticalOffset,
                           int underlineThickness, int strikeThickness) {
        builder.drawGlyphs(x, y, font, normal, hover, focus, disabled,
                boundary, dashedWidth, skewNumerator, verticalOffset,
                underlineThickness, strikeThickness);
    }

    /** Three-color form of {@link #drawGlyphs}: {@code normal} is also used as the focus color. */
    public void drawGlyphsTriple(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap boundary, int x, int y,
                                 Font2 font, ArgbColor normal,
                                 ArgbColor middle, ArgbColor end,
                                 int dashedWidth, int skewNumerator,
                                 int verticalOffset, int underlineThickness,
                                 int strikeThickness) {
        drawGlyphs(boundary, x, y, font, normal, middle, normal, end,
                dashedWidth, skewNumerator, verticalOffset,
                underlineThickness, strikeThickness);
    }

    /**
     * Measures text without emitting drawing commands, using a separate scratch builder.
     *
     * @param source the text source to measure
     * @param font the font
     * @return the measured width
     * @throws IllegalStateException if a caller re-enters text measurement
     */
    public int measureText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource source, Font2 font) {
        // A separate builder keeps measurement out of the display list. It is reset before and
        // after each use, and a reentrant call throws rather than sharing it.
        if (measuring) {
            throw new IllegalStateException("paint text measurement must not be reentrant");
        }
        if (measureBuilder == null) {
            measureBuilder = new DisplayListRecorder(128, 0);
        }
        measuring = true;
        measureBuilder.reset();
        try {
            Bitmap layout = measureBuilder.layoutText(source);
            return measureBuilder.measureTextSlice(layout, textMeasurer,
                    font);
        } finally {
            measureBuilder.reset();
            measuring = false;
        }
    }

    /**
     * Measures the painted width of {@code layout}.
     *
     * @param layout a bitmap produced by {@link #layoutText}
     * @param font the font
     * @return the measured width
     */
    public int measureLayout(ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap layout, Font2 font) {
        return builder.measureTextSlice(layout, textMeasurer, font);
    }

    // --- the names the skins and the window call these operations by ---------

    /**
     * The current tokens and the text measurer as a layout view; the skins read their theme from
     * it under several names.
     */
    public LayoutContext environment() {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens = currentTheme.getTokens();
        if (environment == null || environment.getTheme() != tokens) {
            environment = new LayoutContext(tokens, textMeasurer);
        }
        return environment;
    }

    public LayoutContext getEnvironment() { return environment(); }
    public LayoutContext context() { return environment(); }
    public LayoutContext getContext() { return environment(); }
    public LayoutContext getPaintContext() { return environment(); }
    public LayoutContext getSkinContext() { return environment(); }
    public LayoutContext getStyle() { return environment(); }
    public LayoutContext getStyleContext() { return environment(); }
    public LayoutContext getLookAndFeel() { return environment(); }
    public LayoutContext renderState() { return environment(); }
    public LayoutContext metrics() { return environment(); }

    public TextMeasurer2 textMeasurer() { return textMeasurer; }
    public TextMeasurer2 getFontMetrics() { return textMeasurer; }

    /** Shorthand for {@link #resolveStyle}. */
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme themeFor(ControlStateSet states) {
        return resolveStyle(states);
    }

    public boolean isVisible(Rect rect) { return intersectsClip(rect); }

    void setPixelSnapping(boolean pixelSnapping) { this.pixelSnapping = pixelSnapping; }
    void setProgress(float progress) { this.progress = progress; }

    /** Installs the paint cache, the retained cache to reuse from (or null) and the reuse stamp. */
    void begin(ChildList cache, ChildList retained, int reuseStamp) { setListeners(cache, retained, reuseStamp); }
    BaseControl setCurrentElement(BaseControl element) { return enterElement(element); }
    boolean tryScrollElement(BaseControl element) { return tryReuse(element); }
    /** Begins the window surface that a tooltip paints into; see {@link #beginSurface}. */
    void recordRegion(Rect bounds, boolean opaque) { beginSurface(bounds, opaque); }
    /** Whether some painted text was incomplete (clipped), so the frame must be painted again. */
    boolean hasIncomplete() { return isDirty(); }
    /** The number of controls recorded in this paint. */
    int paintedCount() { return builder.getControlCount(); }

    // clips and layers
    public void pushRoundedClip(Rect rect, int radius) { pushRoundClip(rect, radius); }
    public void pushLayer(Rect shape, float scale, double angle, float opacity) { beginComposite(shape, scale, angle, opacity); }
    public void popLayer() { popSurface(); }

    // solid fills
    public void fillRectangle(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillRectangle(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fill(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillArea(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillBlock(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillBounds(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillRectColor(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillRectWith(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillRectWithColor(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillRectangleWith(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillFramed(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void paintRect(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void drawRect(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void drawFace(Rect rect, ArgbColor color) { fillRect(rect, color); }
    public void fillArea(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillBand(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillBar(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillBorderRect(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillBox(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillCorners(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void fillRegion(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void drawBar(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }
    public void drawRule(int x, int y, int width, int height, ArgbColor color) { fillRect(x, y, width, height, color); }

    public void fillRound(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillRounded(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillRoundedColor(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillRoundedRect(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillRoundedRectSolid(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillRoundedRectangle(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void fillShadowRect(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void drawRoundRect(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void drawRoundedRect(int x, int y, int width, int height, ArgbColor color, int radius) {
        fillRoundRect(new Rect(x, y, width, height), radius, color);
    }

    /** Fills {@code rect} shrunk by {@code inset} on each side, with the radius shrunk to match. */
    public void fillRoundRectInset(Rect rect, int radius, ArgbColor color, int inset) {
        Rect inner = new Rect(rect.getX() + inset, rect.getY() + inset,
                Math.max(0, rect.getWidth() - 2 * inset), Math.max(0, rect.getHeight() - 2 * inset));
        fillRoundRect(inner, Math.max(0, radius - inset), color);
    }

    public void fillBorderedRoundRect(Rect rect, int radius, int borderWidth, ArgbColor border, ArgbColor fill) {
        fillRoundRectBordered(rect, radius, borderWidth, fill, border);
    }

    // gradient fills
    public void fillRectangle(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fill(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillGradient(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillColorPair(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillRectGradient(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillRectWithColors(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillRectangleGradient(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void paintShaded(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void blendGradient(Rect rect, ColorPair gradient) { fillGradientRect(rect, gradient); }
    public void fillRow(int x, int y, int width, int height, ColorPair gradient) {
        fillGradientRect(new Rect(x, y, width, height), gradient);
    }
    public void fillShape(Rect rect, ColorPair gradient) { fillGradientShape(rect, gradient); }
    public void paintShape(Rect rect, ColorPair gradient) { fillGradientShape(rect, gradient); }
    public void fillRoundedRect(Rect rect, int radius, ColorPair gradient) { fillGradientRoundRect(rect, radius, gradient); }
    public void fillRoundedGradient(Rect rect, int radius, ColorPair gradient) { fillGradientRoundRect(rect, radius, gradient); }
    public void fillRoundRectGradient(Rect rect, int radius, ColorPair gradient) { fillGradientRoundRect(rect, radius, gradient); }
    public void fillRoundedRectangle(Rect rect, int radius, ColorPair gradient) { fillGradientRoundRect(rect, radius, gradient); }
    public void fill(Rect rect, Gradient gradient) { fillRadialGradient(rect, gradient); }
    public void fillGradient(Rect rect, Gradient gradient) { fillRadialGradient(rect, gradient); }

    /** Fills the ellipse inscribed in {@code rect} with {@code gradient}, under an ellipse clip. */
    public void fillGradientEllipse(Rect rect, Gradient gradient) {
        pushNonClipRect(rect);
        try {
            fillRadialGradient(rect, gradient);
        } finally {
            popClip();
        }
    }

    // ellipses and arcs: a full ellipse is drawn as two half arcs, since one arc sweeps at most 359 degrees
    public void fillEllipse(Rect rect, ArgbColor color) {
        fillArc(rect, 0, 180, color);
        fillArc(rect, 180, 180, color);
    }
    public void fillOval(Rect rect, ArgbColor color) { fillEllipse(rect, color); }
    /** Fills the ellipse and draws its outline {@code width} wide in the same color. */
    public void fillEllipse(Rect rect, ArgbColor color, int width) {
        fillEllipse(rect, color);
        strokeEllipse(rect, color, width);
    }
    public void fillEllipse(Rect rect, ColorPair gradient) {
        fillGradientArc(rect, 0, 180, gradient);
        fillGradientArc(rect, 180, 180, gradient);
    }
    public void strokeEllipse(Rect rect, ArgbColor color, int width) {
        fillArcLayer(rect, 0, 180, color, width);
        fillArcLayer(rect, 180, 180, color, width);
    }
    public void strokeOval(Rect rect, ArgbColor color, int width) { strokeEllipse(rect, color, width); }
    /** Strokes an arc {@code width} wide; see {@link #fillArcLayer}. */
    public void fillArc(Rect rect, int startDegrees, int sweepDegrees, ArgbColor color, int width) {
        fillArcLayer(rect, startDegrees, sweepDegrees, color, width);
    }
    public void drawArc(Rect rect, int startDegrees, int sweepDegrees, ArgbColor color, int width) {
        fillArcLayer(rect, startDegrees, sweepDegrees, color, width);
    }
    public void drawArcCap(Rect rect, int startDegrees, int sweepDegrees, ArgbColor color, int width) {
        fillArcLayer(rect, startDegrees, sweepDegrees, color, width);
    }
    public void fillSector(Rect rect, int startDegrees, int sweepDegrees, ArgbColor color, int width) {
        fillArcLayer(rect, startDegrees, sweepDegrees, color, width);
    }
    public void fillHalfSector(Rect rect, int startDegrees, int sweepDegrees, ArgbColor color, int width) {
        fillArcLayer(rect, startDegrees, sweepDegrees, color, width);
    }

    // polygons and lines (coordinates and widths in the builder's units, as for fillPolygon)
    /**
     * Strokes the open polyline through the points {@code width} wide: the form the skins call for a
     * check mark, a chevron or a two-point rail stroke with its line width.
     */
    public void fillPolygon(int[] xPoints, int[] yPoints, int count, ArgbColor color, int width) {
        strokePolyline(xPoints, yPoints, count, color, width);
    }
    /** Strokes the closed outline of the polygon. */
    public void drawPolygon(int[] xPoints, int[] yPoints, int count, ArgbColor color, int width) {
        int[] xs = Arrays.copyOf(xPoints, count + 1);
        int[] ys = Arrays.copyOf(yPoints, count + 1);
        xs[count] = xPoints[0];
        ys[count] = yPoints[0];
        strokePolyline(xs, ys, count + 1, color, width);
    }
    /**
     * The name the icon paths call: the glyph's path stroked {@code width} builder units wide
     * (IconPaths passes 2 px at a 16 px icon), open as its points give it; a closed glyph repeats
     * its first point at its end.
     */
    public void drawShadowedPolygon(int[] xPoints, int[] yPoints, int count, ArgbColor color, int width) {
        strokePolyline(xPoints, yPoints, count, color, width);
    }
    public void strokePolygon(int[] xPoints, int[] yPoints, int width, ArgbColor color) {
        drawPolygon(xPoints, yPoints, xPoints.length, color, width);
    }
    public void drawPolyline(int[] xPoints, int[] yPoints, int count, ArgbColor color, int width) {
        strokePolyline(xPoints, yPoints, count, color, width);
    }
    public void strokeLine(int x1, int y1, int x2, int y2, ArgbColor color, int width) { drawLine(x1, y1, x2, y2, color, width); }

    // rectangle strokes
    public void fillRect(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void fillRect(Rect rect, int radius, ArgbColor color) { fillRoundRect(rect, radius, color); }
    public void stroke(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void drawBorder(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void drawOutline(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void strokeBounds(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void strokeBounds(Rect rect, int width, ArgbColor color) { strokeRect(rect, color, width); }
    public void strokeBoundsWidth(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void strokeRectangle(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void paintLayer(Rect rect, ArgbColor color, int width) { strokeRect(rect, color, width); }
    public void drawFrame(Rect rect, int radius, ArgbColor color) { strokeRoundRect(rect, radius, color, 1); }

    // rounded strokes; the flag centres the stroke on the edge
    public void strokeRoundRect(Rect rect, int radius, ArgbColor color, int width) { builder.strokeRoundRect(rect, radius, color, width); }
    public void strokeRoundRect(Rect rect, int radius, ArgbColor color) { strokeRoundRect(rect, radius, color, 1); }
    public void drawRoundBorder(Rect rect, int radius, ArgbColor color) { strokeRoundRect(rect, radius, color, 1); }
    public void drawRoundedBorder(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void drawRoundRect(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void drawRing(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void strokeRing(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void drawRoundedBounds(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void strokeRoundedRect(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void strokeRoundedRectangle(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void fillRoundRectRing(Rect rect, int radius, ArgbColor color, int width) { strokeRoundRect(rect, radius, color, width); }
    public void strokeRoundRect(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        builder.strokeRoundRect(rect, radius, color, width, centered);
    }
    public void strokeRoundRectFlagged(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawRing(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawRingStroke(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawRoundRectInside(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawRoundRectOutline(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawRoundedBoundsFlagged(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void paintBlurred(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void drawInnerShadow(Rect rect, int radius, ArgbColor color, int width, boolean centered) {
        strokeRoundRect(rect, radius, color, width, centered);
    }
    public void strokeRoundRect(Rect rect, int radius, ColorPair gradient, int width) {
        builder.strokeGradientRoundRect(rect, radius, gradient, width);
    }
    public void strokeRoundRectGradient(Rect rect, int radius, ColorPair gradient, int width) { strokeRoundRect(rect, radius, gradient, width); }
    public void strokeRoundedGradient(Rect rect, int radius, ColorPair gradient, int width) { strokeRoundRect(rect, radius, gradient, width); }
    public void drawShapeWidth(Rect rect, int radius, ColorPair gradient, int width) { strokeRoundRect(rect, radius, gradient, width); }
    public void strokeShape(Rect rect, int width, ColorPair gradient) { strokeRoundRect(rect, 0, gradient, width); }
    public void strokeRoundedGradientHighlighted(Rect rect, int radius, ColorPair gradient, int width, boolean centered) {
        builder.strokeGradientRoundRect(rect, radius, gradient, width, centered);
    }

    // shadows: (rectangle, corner radius, color, blur extent, x-offset, y-offset)
    public void drawShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        drawShadow(rect, radius, color, blur, offsetX, offsetY, 0, false);
    }
    /** A shadow grown by {@code spread}; with {@code onlyCaptured} nothing is drawn when the blur budget is spent. */
    public void drawShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY,
                           int spread, boolean onlyCaptured) {
        builder.drawBlurExpanded(rect, radius, color, blur, offsetX, offsetY, spread, onlyCaptured);
    }
    public void drawDropShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        drawShadow(rect, radius, color, blur, offsetX, offsetY);
    }
    /** A shadow around the shape, never over it: drawn in the four bands beside rect, past the blur's reach. */
    public void drawSoftShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        int reach = blur + 3 + Math.abs(offsetX) + Math.abs(offsetY);
        int x = rect.x(), y = rect.y(), width = rect.width(), height = rect.height();
        for (Rect band : new Rect[] { new Rect(x - reach, y - reach, width + 2 * reach, reach),
                new Rect(x - reach, y + height, width + 2 * reach, reach), new Rect(x - reach, y, reach, height),
                new Rect(x + width, y, reach, height) }) {
            pushClip(band);
            drawShadow(rect, radius, color, blur, offsetX, offsetY);
            popClip();
        }
    }
    public void drawRoundedShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        drawShadow(rect, radius, color, blur, offsetX, offsetY);
    }
    public void fillRoundRectShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        drawShadow(rect, radius, color, blur, offsetX, offsetY);
    }
    public void fillRoundedRect(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        drawShadow(rect, radius, color, blur, offsetX, offsetY);
    }
    /** See {@link DisplayListRecorder#drawBevelShadow}. */
    public void drawInnerShadow(Rect rect, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
        builder.drawBevelShadow(rect, radius, color, blur, offsetX, offsetY);
    }

    public void drawImage(RenderSnapshot picture, Rect bounds, int offsetX, int offsetY, double rotation) {
        drawPicture(picture, bounds, offsetX, offsetY, rotation);
    }

    // text
    public Bitmap bitmapFor(TextSource source) { return layoutText(source); }
    public Bitmap loadBitmap(TextSource source) { return layoutText(source); }
    public Bitmap appendText(char[] source, int offset, int length) { return layoutChars(source, offset, length); }
    public Bitmap rasterizeChars(char[] source, int offset, int length) { return layoutChars(source, offset, length); }
    public Bitmap drawText(char[] source, int offset, int length) { return layoutChars(source, offset, length); }
    public int textWidth(TextSource source, Font2 font) { return measureText(source, font); }
    public TextFlowLayout flowText(Bitmap bitmap, Font2 font, int viewportWidth, int viewportHeight) {
        return layoutTextFlow(bitmap, font, viewportWidth, viewportHeight);
    }
    public void drawBitmap(Bitmap layout, int x, int y, Font2 font, ArgbColor color) { drawBitmapText(layout, x, y, font, color); }
    public void drawText(Bitmap layout, int x, int y, Font2 font, ArgbColor color) { drawBitmapText(layout, x, y, font, color); }
    public void drawLabel(Bitmap layout, int x, int y, Font2 font, ArgbColor color) { drawBitmapText(layout, x, y, font, color); }
    public void drawLayout(Bitmap layout, int x, int y, Font2 font, ArgbColor color) { drawBitmapText(layout, x, y, font, color); }
    public void drawText(Bitmap layout, int x, int y, Font2 font, ArgbColor color, TextFlowLayout flow) {
        drawTextLayout(layout, x, y, font, color, flow);
    }
    public void drawFlow(Bitmap layout, int x, int y, Font2 font, ArgbColor color, TextFlowLayout flow) {
        drawTextLayout(layout, x, y, font, color, flow);
    }
    public void drawBitmap(Bitmap boundary, int x, int y, Font2 font, ArgbColor normal, ArgbColor hover,
                           ArgbColor focus, ArgbColor disabled, int invalidWidth, int separatorWidth,
                           int dashedWidth, int skewNumerator, TextComposition source,
                           ColorStates transientColors, int transientWeight) {
        drawSpans(boundary, x, y, font, normal, hover, focus, disabled, invalidWidth, separatorWidth,
                dashedWidth, skewNumerator, source, transientColors, transientWeight);
    }
    /** {@link #drawSpansFormatted}, formatted as plain or attributed as {@code attributes} says. */
    public void drawBitmap(Bitmap boundary, int x, int y, Font2 font, ArgbColor normal, ArgbColor hover,
                           ArgbColor focus, ArgbColor disabled, int invalidWidth, int separatorWidth,
                           int dashedWidth, int skewNumerator, TextComposition source,
                           ColorStates transientColors, int transientWeight,
                           ApplicationFramework.UserInterface.Toolkit.Core.Render.LayoutAttributes attributes) {
        drawSpansFormatted(boundary, x, y, font, normal, hover, focus, disabled, invalidWidth,
                separatorWidth, dashedWidth, skewNumerator, source, transientColors, transientWeight,
                attributes.isEmpty() ? ApplicationFramework.UserInterface.Toolkit.Core.Render.StringScalarType.PLAIN
                        : ApplicationFramework.UserInterface.Toolkit.Core.Render.StringScalarType.ATTRIBUTED);
    }
    /**
     * {@link #drawGlyphs} for a line whose colours come as the masked field's skin hands them over: the selected
     * text's, the caret's, the text's and the selection's.
     */
    public void drawBitmap(Bitmap boundary, int x, int y, Font2 font, ArgbColor selectedTextColor, ArgbColor caretColor,
                           ArgbColor textColor, ArgbColor selectionColor, int dashedWidth, int skewNumerator,
                           int verticalOffset, int underlineThickness, int strikeThickness) {
        drawGlyphs(boundary, x, y, font, textColor, selectionColor, selectedTextColor, caretColor, dashedWidth,
                skewNumerator, verticalOffset, underlineThickness, strikeThickness);
    }
    public void drawLayout(Bitmap boundary, int x, int y, Font2 font, ArgbColor normal, ArgbColor hover,
                           ArgbColor focus, ArgbColor disabled, int dashedWidth, int skewNumerator,
                           int verticalOffset, int underlineThickness, int strikeThickness) {
        drawGlyphs(boundary, x, y, font, normal, hover, focus, disabled, dashedWidth, skewNumerator,
                verticalOffset, underlineThickness, strikeThickness);
    }
    public void drawText(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void DrawTextLine(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextClipped(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextEllipsized(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextFitted(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextInBox(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextInWidth(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
    public void drawTextWithinWidth(TextSource source, int x, int y, Font2 font, ArgbColor color, int maxWidth) {
        drawFittedText(source, x, y, font, color, maxWidth);
    }
}
