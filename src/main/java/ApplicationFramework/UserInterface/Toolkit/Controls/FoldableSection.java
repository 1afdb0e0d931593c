package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.SkinLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Toggles the visibility of a child with an animated reveal.
 */
public final class FoldableSection
        extends ContainerElement
        implements ValueProvider {

    /** Skin family registration for foldable sections. */
    public static final SkinFamily<FoldableSectionView> TYPE =
            new SkinFamily<>("foldableSection", FoldableSection.class, FoldableSectionView.class, FoldableSectionView::new);

    /** Default fold handler. */
    static final ExpansionHandler DEFAULT_FOLD_HANDLER = new NoOpExpansionHandler();

    /** Semantic roles supported by this container definition. */
    private static final Set<SemanticRole> SUPPORTED_SEMANTIC_ROLES = Set.of(
            SemanticRole.FOCUSABLE,
            SemanticRole.EXPANDABLE);

    /** Empty text. */
    static final TextSource EMPTY_TEXT = TextSource.of("");

    // ─────────────────────────────────────────────────────────────────────
    // Geometry & identity
    // ─────────────────────────────────────────────────────────────────────

    private static final Rect ZERO_BOUNDS = new Rect(0, 0, 0, 0);
    /**
     * Stands in for the trailer's size when there is none, so title height and header width add
     * nothing for it.
     */
    private static final Size ZERO_SIZE   = new Size(0, 0);

    /** Body content shown while expanded. */
    private final BaseControl content;

    /** Optional trailing control shown in the header. */
    private final BaseControl trailer;

    // ─────────────────────────────────────────────────────────────────────
    // Mutable state
    // ─────────────────────────────────────────────────────────────────────

    /** Current title text. */
    TextSource title;

    /** Optional note displayed at the trailing end of the header. */
    TextSource note;

    /** Plain text of the note; empty when there is no note. */
    String noteText;

    /** Whether the foldable section is expanded. */
    boolean expanded;

    /** Whether the pointer is pressed inside the header. */
    private boolean pointerDown;

    /** Whether the pointer is hovering the header. */
    private boolean highlighted;

    /** Handler invoked when the expanded state changes. */
    ExpansionHandler foldHandler;

    /** Header bounds from the last layout pass. */
    private Rect bounds = ZERO_BOUNDS;

    /** Last focused descendant; focus moves to the section if it lies inside the collapsed content. */
    private BaseControl focusedDescendant;

    // ─────────────────────────────────────────────────────────────────────
    // Animation state
    // ─────────────────────────────────────────────────────────────────────

    /** Animation helper that interpolates the body height. */
    private final ExpansionAnimation foldAnimation;

    /** Drives the disclosure rotation and the body slide offset. */
    private final DisclosureAnimator transition = new DisclosureAnimator();

    /** Current visible height of the body. */
    private int currentHeight;

    /** Target height of the body when fully expanded. */
    private int targetHeight;

    /** Vertical space reserved for the body while it folds away under an overlay layout. */
    private int reservedHeight;

    /**
     * Creates a foldable section.
     */
    public FoldableSection(SemanticId semanticId, String initialTitle,
            CharSequence noteText, BaseControl content) {
        this(builder(semanticId, initialTitle, noteText, content));
    }

    /**
     * Creates a foldable section from a builder.
     *
     * @param builder source builder
     */
    FoldableSection(FoldableSectionBuilder builder) {
        // The child list puts the trailer first, then the content. A null content throws in
        // childrenOf.
        super(builder.semanticId, builder.semanticName, childrenOf(builder.action, builder.content), Role.GROUP,
                builder.style, builder.children);
        registerSkinFamily(TYPE);
        this.content = builder.content;
        this.trailer = builder.action;
        this.title = builder.title;
        this.note = builder.subtitle;
        // noteText caches the plain note text. hasNote, measureHeaderWidth and the semantics
        // read only this field, so it must change whenever note does.
        this.noteText = plainText(note);
        this.expanded = builder.expanded;
        // The fold animation starts at rest in the initial state, so nothing animates on
        // construction.
        this.foldAnimation = new ExpansionAnimation(expanded);
        this.foldHandler = builder.expansionHandler;
        refreshText();
    }

    /**
     * Collapses the content child when the section starts out collapsed.
     */
    @Override
    void onChildrenAttached() {
        // Keeps the child's collapse flag in step with expanded from the moment it is attached.
        content.setChildCollapse(this, !expanded);
    }

    /**
     * Returns a builder for a section with the given id and content.
     *
     * @param id          the semantic ID
     * @param contentId     initial content
     * @return a builder primed with the supplied values
     */
    public static FoldableSectionBuilder builder(
            SemanticId id, BaseControl contentId) {
        // The title starts as empty right-to-left formatted text.
        return new FoldableSectionBuilder(id, FormattedText.EMPTY_RTL, contentId);
    }

    /**
     * Returns a builder whose name is wrapped via {@link FormattedText#of(String)}.
     *
     * @param semanticId  the semantic ID
     * @param initialTitle the name text
     * @param contentId     the initial content
     * @return a builder primed with the supplied values
     */
    public static FoldableSectionBuilder builder(
            SemanticId semanticId, String initialTitle, BaseControl contentId) {
        FormattedText formatted = FormattedText.of(initialTitle);
        return new FoldableSectionBuilder(semanticId, formatted, contentId);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    @Override
    TextSource createTextSource() {
        return title;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Public properties
    // ─────────────────────────────────────────────────────────────────────

    /** Returns the content control. */
    public BaseControl getContent() {
        return content;
    }

    /**
     * Empty when the section was built without a trailer.
     */
    public Optional<BaseControl> getTrailer() {
        return Optional.ofNullable(trailer);
    }

    /** Returns the current title text. */
    public TextSource getTitle() {
        assertHostAccess();
        return title;
    }

    /** Returns the note text displayed in the header. */
    public TextSource getNote() {
        assertHostAccess();
        return note;
    }

    /**
     * Returns whether a note is displayed in the header.
     *
     * @return {@code true} if note text is non-empty
     */
    public boolean hasNote() {
        assertHostAccess();
        // A note whose text renders empty counts as no note.
        return !noteText.isEmpty();
    }

    /** Returns whether the section is expanded. */
    public boolean isExpanded() {
        assertHostAccess();
        return expanded;
    }

    /** Returns whether the pointer is currently pressed inside the header. */
    boolean isPointerDown() {
        assertHostAccess();
        return pointerDown;
    }

    /** Returns whether the header is highlighted by hover. */
    boolean isHighlighted() {
        assertHostAccess();
        return highlighted;
    }

    /** Returns the current header bounds. */
    Rect getBodyBounds() {
        assertHostAccess();
        return bounds;
    }

    /** Returns the currently animated body height. */
    int getCurrentHeight() {
        assertHostAccess();
        return currentHeight;
    }

    /** Returns whether the animated disclosure is still running. */
    boolean isAnimating() {
        assertHostAccess();
        return transition.isRunning();
    }

    /**
     * Returns the animated rotation progress of the disclosure mark.
     *
     * @return rotation progress
     */
    float getAnimationValue() {
        assertHostAccess();
        return transition.getRotation();
    }

    /**
     * Returns the current body slide offset.
     */
    int getAnimationFrame() {
        assertHostAccess();
        return transition.getOffset();
    }

    /** Returns whether the content child is visible enough for skin layout. */
    boolean isBodyVisible() {
        assertHostAccess();
        // A collapsing body with reserved height still counts as visible, so skins keep drawing it
        // during the fold-away.
        return content.effectiveVisibility().isShown() || reservedHeight > 0;
    }

    /**
     * Computes the visual-skin layout bounds for the section header.
     *
     * @param tokens theme tokens used by the active skin
     * @return skin bounds
     * @throws NullPointerException if {@code tokens} is {@code null}
     */
    Rect getSkinBounds(Theme tokens) {
        assertHostAccess();
        Theme checked = Objects.requireNonNull(tokens, "tokens");
        return SkinLayout.resolveLayout(checked).computeBounds(checked, bounds);
    }

    /**
     * Computes the title/header track x-bounds for visual skins. The result excludes the header padding and any
     * visible trailing widget.
     *
     * @param tokens the theme tokens providing spacing and text dimensions
     * @return the horizontal title/header area
     * @throws NullPointerException if {@code tokens} is {@code null}
     */
    Rect computeTitleBounds(Theme tokens) {
        assertHostAccess();
        Theme checked = Objects.requireNonNull(tokens, "tokens");
        Integer spacing = checked.get(ThemeTokens.spacing);
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        long paddingStart = getPaddingStart(checked);
        long paddingEnd = getPaddingEnd(checked);
        // Long arithmetic keeps x plus padding from overflowing int. The left edge is clamped back
        // into range below.
        long titleX = x + paddingStart;
        long titleRight = (long) x + width - paddingEnd;
        // A shown trailer caps the title's right edge at its own left edge minus spacing. For x 0,
        // width 200 and paddingEnd 8 the edge is 192; a trailer at x 150 with spacing 4 lowers it
        // to 146. spacing is unboxed only on this branch.
        if (trailer != null && trailer.effectiveVisibility().isShown()) {
            titleRight = Math.min(titleRight,
                    (long) trailer.getBounds().x() - spacing);
        }
        // Width floors at 0 when padding or the trailer passes the title start, and caps at
        // Integer.MAX_VALUE so toIntExact cannot throw. For example, 146 minus 12 gives 134.
        int titleWidth = Math.toIntExact(Math.min(Math.max(0L, titleRight - titleX),
                (long) Integer.MAX_VALUE));
        int titleLeft = clampToInt(titleX);
        return new Rect(titleLeft, y, titleWidth, height);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Public mutators
    // ─────────────────────────────────────────────────────────────────────

    /**
     * Schedules an expansion update.
     *
     * @param value true to expand; false to collapse
     * @return the staged write token
     */
    public UiFuture<Long> animateExpansion(boolean value) {
        // Nothing changes until the scheduled action runs. The key names the expanded property of
        // this section.
        return scheduleWrite(getSemanticId() + "." + "expanded",
                new SetExpandedAction(this, value));
    }

    /**
     * Stages an expansion update into the supplied batch.
     *
     * @param batch the batch to stage into; must not be
     *              {@code null}
     * @param value true to expand; false to collapse
     */
    public void animateExpansion(UiBatch batch, boolean value) {
        writeInBatch(Objects.requireNonNull(batch, "batch"), getSemanticId() + "." + "expanded",
                new SetExpandedAction(this, value));
    }

    /**
     * Schedules a title update.
     *
     * @param value new title text
     * @return the staged write token
     */
    public UiFuture<Long> setTitle(TextSource value) {
        // A null title is rejected here, at the call site, rather than when the scheduled action
        // runs.
        TextSource checked = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + "." + "title",
                new SetSectionTitleAction(this, checked));
    }

    /**
     * Stages a title update into the supplied batch.
     *
     * @param batch the batch to stage into; must not be
     *              {@code null}
     * @param value new title text
     */
    public void setTitle(UiBatch batch, TextSource value) {
        // Both arguments are checked before anything is staged.
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        writeInBatch(checkedBatch, getSemanticId() + "." + "title",
                new SetSectionTitleAction(this, checked));
    }

    /**
     * Schedules a note update.
     *
     * @param value new note text
     * @return the staged write token
     */
    public UiFuture<Long> setNote(TextSource value) {
        TextSource checked = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + "." + "note",
                new SetNoteAction(this, checked));
    }

    /**
     * Stages a note update into the supplied batch.
     *
     * @param batch the batch to stage into; must not be
     *              {@code null}
     * @param value new note text
     */
    public void setNote(UiBatch batch, TextSource value) {
        UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
        TextSource checked = Objects.requireNonNull(value, "value");
        writeInBatch(checkedBatch, getSemanticId() + "." + "note",
                new SetNoteAction(this, checked));
    }

    /**
     * Schedules a fold-handler update.
     *
     * @param value new fold handler
     * @return the staged write token
     */
    public UiFuture<Long> setFoldHandler(ExpansionHandler value) {
        ExpansionHandler checked = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + "." + "foldHandler",
                new SetExpansionHandlerAction(this, checked));
    }

    // ─────────────────────────────────────────────────────────────────────
    // Focus, key, and click policy
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public boolean acceptsInput() {
        return true;
    }

    @Override
    public ControlPointerShape getSemanticRole() {
        return ControlPointerShape.ACTIONABLE;
    }

    @Override
    public boolean isSemanticRoot() {
        // Hidden content never makes the section a semantic root.
        return content.effectiveVisibility().isShown() && content.isSemanticRoot();
    }

    /**
     * Measures the trailer without constraints.
     */
    private Size arrangeGuarded(LayoutContext context) {
        // The trailer is measured at its natural size; layoutTrailer fits that size into the
        // header afterwards.
        Constraints constraints = Constraints.unconstrained();
        return trailer.measureWithin(context, constraints);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Layout
    // ─────────────────────────────────────────────────────────────────────

    Size measureCore(LayoutContext context, Constraints constraints) {
        assertHostAccess();
        Objects.requireNonNull(context, "context");
        Constraints checked = Objects.requireNonNull(constraints, "constraints");
        Theme themeTokens = context.getTheme();
        // Measurement asks the trailer whether it takes part, while onArrange checks whether it is
        // shown.
        boolean hasTrailer = trailer != null && trailer.shouldMeasure(context);
        Size trailerSize = hasTrailer
                ? arrangeGuarded(context) : ZERO_SIZE;
        int titleHeight = measureTitleHeight(context, trailerSize);
        SizeRange widthRange = checked.width();
        int gap = getSpacing(themeTokens);
        int width;
        // A fixed width is taken as is. Otherwise the wider of the header (plus gap on both sides)
        // and the body is clamped by the range: a 120 header with gap 8 gives 136, which beats a
        // 100 body.
        if (widthRange.isFixed()) {
            width = widthRange.minimum();
        } else {
            width = widthRange.resolve(Math.max(
                    measureHeaderWidth(context, themeTokens, hasTrailer, trailerSize) + 2L * gap,
                    measureBody(context)));
        }
        SizeRange heightRange = checked.height();
        // Height is top gap plus title row plus body. When the child does not take part in
        // measurement, one more gap is added as a bottom margin.
        int height = heightRange.resolve((long) gap + titleHeight
                + measureChildLength(context, heightRange, width, titleHeight + gap)
                + (content.shouldMeasure(context) ? 0 : gap));
        return new Size(width, height);
    }

    /**
     * Lays out the title row and the optional trailing widget, then positions and lays out the content below the
     * header. While the content is hidden its bounds are cleared and the animated heights are kept only for an
     * overlay layout that still reserves space.
     */
    @Override
    protected void onArrange(LayoutContext context) {
        Theme tokens = context.getTheme();
        boolean hasTrailer = trailer != null && trailer.effectiveVisibility().isShown();
        Size trailerSize = hasTrailer
                ? arrangeGuarded(context) : ZERO_SIZE;
        int titleHeight = measureTitleHeight(context, trailerSize);
        Rect arranged = this.getBounds();
        int x = arranged.x(), y = arranged.y(), width = arranged.width(), height = arranged.height();
        int gap = getSpacing(tokens);
        // The top gap and title row are clipped to the arranged height so the header never runs
        // past it. With height 10 and gap 8, topGap is 8 and the title row is at most 2.
        int topGap = Math.min(gap, height);
        int titleAreaHeight = Math.min(titleHeight, height - topGap);
        int contentX = clampToInt((long) x + gap);
        int contentY = clampToInt((long) y + topGap);
        int contentWidth = Math.max(0, width - 2 * gap);
        // bounds holds the header row inset by gap on each side. Hit tests, hover, press,
        // computeTitleBounds and layoutTrailer all read it, so it must be set before the trailer
        // is laid out.
        this.bounds = new Rect(contentX, contentY, contentWidth, titleAreaHeight);
        if (trailer != null) {
            layoutTrailer(context, hasTrailer, trailerSize);
        }
        // The space left under the header is the full body height that the fold animation scales.
        int bodyHeight = Math.max(0, height - topGap - titleAreaHeight);
        boolean overlay = SkinLayout.resolveLayout(tokens).isOverlay();
        // With the child hidden its bounds are cleared. Heights are kept only while an overlay
        // layout still reserves space for a fold-away. Otherwise both drop to 0, so hitsChild,
        // paintBody and adjustChildBounds fall back to their resting paths.
        if (!content.effectiveVisibility().isShown()) {
            content.clearBounds();
            boolean reserve = overlay && reservedHeight > 0;
            targetHeight = reserve ? bodyHeight : 0;
            currentHeight = reserve ? foldAnimation.scale(bodyHeight) : 0;
            return;
        }
        int paddingTop = getPaddingTop(tokens), headerGap = getHeaderGap(tokens);
        // Non-overlay layouts never slide, so currentHeight stays 0 there.
        int scaledBody = overlay ? foldAnimation.scale(bodyHeight) : 0;
        targetHeight = bodyHeight;
        currentHeight = scaledBody;
        int paddingBottom = getPaddingBottom(tokens);
        int bodyX = clampToInt((long) x + paddingTop + paddingBottom);
        int bodyY = clampToInt((long) y + topGap + titleAreaHeight + headerGap - scaledBody);
        int bodyWidth = Math.max(0, width - 2 * paddingTop - paddingBottom);
        int bodyBoxHeight = Math.max(0, height - topGap - titleAreaHeight - headerGap - paddingTop);
        Rect bodyBounds = new Rect(bodyX, bodyY, bodyWidth, bodyBoxHeight);
        content.arrange(bodyBounds, context);
    }

    @Override
    boolean hitsSelf(int x, int y) {
        return bounds.contains(x, y);
    }

    @Override
    protected boolean hitsChild(BaseControl child, int x, int y) {
        // While the body has an animated height, a point on the content counts only below the
        // header's bottom edge. With header y 8 and height 24, that means y of 32 or more. Other
        // children, and the resting state, always pass.
        if (child != content || currentHeight == 0) {
            return true;
        }
        return y >= (long) bounds.y() + bounds.height();
    }

    // ─────────────────────────────────────────────────────────────────────
    // Paint and input
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected void paintBody(PaintContext2 canvas) {
        // While an expansion is animating, the content is painted within the region below the
        // header and the trailer is painted after it. Otherwise the default container painting
        // applies.
        if (currentHeight != 0 && expanded) {
            canvas.pushClip(computeAnimatedBounds());
            content.paint(canvas);
            canvas.popClip();
            if (trailer != null) {
                trailer.paint(canvas);
            }
            return;
        }
        super.paintBody(canvas);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover counts only inside the header row.
        return setHighlighted(bounds.contains(x, y));
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean hovered) {
        // Both the hovered flag and a point inside the header are required.
        return setHighlighted(hovered && bounds.contains(x, y));
    }

    @Override
    protected Outcome onHoverEnd() {
        // Idle always clears the hover highlight.
        return setHighlighted(false);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // A press is recorded only inside the header while the section is interactive.
        if (!isInteractive() || !bounds.contains(x, y)) {
            return Outcome.NONE;
        }
        pointerDown = true;
        return Outcome.CHANGED;
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean hovered) {
        // A release without a recorded press is ignored. The press is cleared before toggling, so
        // a repeated release cannot toggle twice. Leaving the header or losing interactivity only
        // repaints the cleared press state.
        if (!pointerDown) {
            return Outcome.NONE;
        }
        pointerDown = false;
        if (hovered && bounds.contains(x, y) && isInteractive()) {
            return writeAndGetTimestamp("pointer");
        }
        return Outcome.CHANGED;
    }

    @Override
    protected Outcome onPopupRelease() {
        // This release cancels the press without toggling.
        if (!pointerDown) {
            return Outcome.NONE;
        }
        pointerDown = false;
        return Outcome.CHANGED;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey keyCode, InputEvent event) {
        return createKeyboardResult();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey keyCode, InputEvent event) {
        return createKeyboardResult();
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent input) {
        InputEvent checked = Objects.requireNonNull(input, "input");
        // Modified keys are left alone so shortcuts reach other handlers.
        if (checked.isCtrlDown()
                || checked.isAltDown()
                || checked.isMetaDown()) {
            return ActionResult.none();
        }
        return dispatchKeyTo(checked);
    }

    @Override
    protected Outcome onSemanticAction(Identified kind) {
        // Only a BlurCommand toggles. A null command throws before the type test.
        if (!(Objects.requireNonNull(kind, "command") instanceof BlurCommand)
                || !isInteractive()) {
            return Outcome.NONE;
        }
        return writeAndGetTimestamp("semantic");
    }

    // ─────────────────────────────────────────────────────────────────────
    // Callbacks
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected void onFocusChanged(boolean focused) {
        // A focus change drops any press in progress, so a later release cannot toggle.
        pointerDown = false;
    }

    /**
     * Resets interaction and animation state on unmount.
     */
    @Override
    protected void onUnmount() {
        // Unmount restores the no-op handler, forgets the focused descendant, snaps the fold to
        // the current expanded state and zeroes all heights, so a remount starts at rest. expanded
        // itself is kept.
        foldHandler   = DEFAULT_FOLD_HANDLER;
        focusedDescendant = null;
        pointerDown   = false;
        highlighted   = false;
        foldAnimation.setInstant(expanded);
        transition.reset();
        currentHeight = 0;
        targetHeight  = 0;
        reservedHeight = 0;
    }

    // ─────────────────────────────────────────────────────────────────────
    // ValueProvider — animation
    // ─────────────────────────────────────────────────────────────────────

    @Override
    public Outcome advanceTo(long timestamp) {
        // The old values are read before advancing, so any movement or a run that just ended can
        // be reported as a repaint.
        boolean wasRunning = transition.isRunning();
        float oldRotation = transition.getRotation();
        int oldOffset = transition.getOffset();
        if (shouldAnimate()) {
            transition.advance(timestamp);
        } else {
            transition.reset();
        }
        float newRotation = transition.getRotation();
        int newOffset = transition.getOffset();
        // A disclosure animation that just stopped still needs a repaint.
        boolean stopped = wasRunning && !transition.isRunning();
        Outcome changed = oldRotation != newRotation
                || oldOffset != newOffset || stopped
                ? Outcome.CHANGED : Outcome.NONE;
        if (!foldAnimation.isAnimating()) {
            return changed;
        }
        return advanceFold(timestamp).combine(changed);
    }

    private Outcome advanceFold(long timestamp) {
        // If animating is no longer allowed (host idle, inactive, no bounds, non-overlay), the
        // fold jumps to its end state.
        if (!shouldAnimate()) {
            return finishFold();
        }
        foldAnimation.update(timestamp);
        if (!foldAnimation.isAnimating()) {
            return finishFold();
        }
        int scaled = foldAnimation.scale(targetHeight);
        // The height has not moved, so there is nothing to repaint.
        if (scaled == currentHeight) {
            return Outcome.NONE;
        }
        // Expanding: request a new layout instead of changing the height here.
        if (expanded) {
            return Outcome.RELAYOUT;
        }
        // Collapsing: shrink the visible body height directly.
        currentHeight = scaled;
        return Outcome.CHANGED;
    }

    @Override
    public boolean needsFrame() {
        return foldAnimation.isAnimating() || transition.isRunning();
    }

    @Override
    public Outcome currentValue() {
        boolean wasRunning = transition.isRunning();
        transition.reset();
        Outcome result = wasRunning ? Outcome.CHANGED : Outcome.NONE;
        if (!foldAnimation.isAnimating()) {
            return result;
        }
        return finishFold().combine(result);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Semantic contributions
    // ─────────────────────────────────────────────────────────────────────

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, Boolean.valueOf(focused));
        builder.put(SemanticProperties.expanded, Boolean.valueOf(expanded));
        if (!noteText.isEmpty()) {
            builder.put(SemanticProperties.description, noteText);
        }
        return builder.build();
    }

    @Override
    protected Set<SemanticRole> getSemanticFlags() {
        return SUPPORTED_SEMANTIC_ROLES;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Private helpers — fold mechanics
    // ─────────────────────────────────────────────────────────────────────

    private ActionResult createKeyboardResult() {
        return ActionResult.of(isInteractive()
                ? writeAndGetTimestamp("keyboard") : Outcome.NONE);
    }

    /**
     * Toggles the section and schedules the fold handler callback on the host under the key
     * {@code "fold:" + source}.
     */
    private Outcome writeAndGetTimestamp(String source) {
        // The new state is applied before the handler is scheduled, and the handler is captured
        // now, so a later setFoldHandler call does not change who hears about this toggle. The
        // handler is not called here; it runs when the host runs the task queued under "fold:"
        // plus the source.
        boolean wasExpanded = expanded;
        boolean nowExpanded = !wasExpanded;
        Outcome outcome = setExpandedState(nowExpanded);
        ExpansionHandler handler = foldHandler;
        ExpansionEvent event = new ExpansionEvent(wasExpanded, nowExpanded);
        FoldNotifier notifier = new FoldNotifier(handler, event);
        ControlPeer peer = requireHost();
        String key = getSemanticId().canonicalForm();
        // Stamp is 1 when the toggle expands and 0 when it collapses.
        long stamp = nowExpanded ? 1L : 0L;
        peer.scheduleTask(key, "fold:" + source, stamp, notifier);
        return outcome;
    }

    /**
     * Applies the new expanded state. Returns {@link Outcome#RELAYOUT}, combined with any focus change when
     * collapsing.
     */
    Outcome setExpandedState(boolean value) {
        // expanded is set first because finishFold, advanceFold, adjustChildBounds and paintBody
        // all read it to choose the expand or collapse path.
        this.expanded = value;
        updateAnimator(value);
        if (value) {
            // Expanding drops any space still reserved from a collapse and un-collapses the child
            // before the fold animation starts. The animation runs only if the child is shown.
            reservedHeight = 0;
            content.setCollapsed(false);
            animateFoldState(true, content.effectiveVisibility().isShown());
            return Outcome.RELAYOUT;
        }
        // A collapse animates only if the body was shown with a non-zero target height. Space is
        // reserved only while that animation actually runs: a target of 120 that starts animating
        // reserves 120; a snapped collapse reserves 0.
        boolean animate = content.effectiveVisibility().isShown() && targetHeight > 0;
        content.setCollapsed(true);
        reservedHeight = animateFoldState(false, animate) ? targetHeight : 0;
        // A focus change is requested only when the section can take focus right now.
        Outcome result = resolveFocusTarget();
        return Outcome.RELAYOUT.combine(result);
    }

    private Outcome resolveFocusTarget() {
        if (focusedDescendant != null && content.isAncestorOrSelfOf(focusedDescendant) && isFocusableNow()) {
            return requireHost().invalidationOnFocusChange(focusedDescendant, this);
        }
        return Outcome.NONE;
    }

    private boolean animateFoldState(boolean target, boolean animate) {
        // Returns true only if an animation really started; otherwise the fold snaps straight to
        // the target and no space stays reserved.
        if (animate && shouldAnimate()) {
            long time = getAnimationTime();
            boolean running = foldAnimation.start(target, time);
            if (running) {
                startAnimation();
            }
            return running;
        }
        foldAnimation.setInstant(target);
        return false;
    }

    private void updateAnimator(boolean value) {
        // A toggle while the disclosure mark is still rotating resets it rather than starting a
        // second rotation.
        if (shouldAnimate() && !transition.isRotating()) {
            long time = getAnimationTime();
            transition.start(value, time);
            startAnimation();
            return;
        }
        transition.reset();
    }

    private boolean shouldAnimate() {
        // Animation runs only while the host is busy, the section is active, a layout pass has
        // produced non-empty header bounds, and the skin layout is an overlay. In every other case
        // folds and rotations snap.
        if (!isHostBusy() || !effectiveVisibility().isActive() || bounds.isEmpty()) {
            return false;
        }
        return SkinLayout.resolveLayout(getHostLayoutContext().getTheme()).isOverlay();
    }

    private Outcome finishFold() {
        // Ending a collapse releases reserved space. It requests a new layout only if space was
        // reserved, so the section can shrink.
        foldAnimation.finish();
        if (expanded) {
            return finishExpand();
        }
        boolean wasReserved = reservedHeight > 0;
        reservedHeight = 0;
        currentHeight = 0;
        return wasReserved ? Outcome.RELAYOUT : Outcome.NONE;
    }

    private Outcome finishExpand() {
        // A new layout is requested only if the body still had an animated height. When
        // content.isDescendantOf holds for the host's control, layout is redone at once before the
        // reveal delta is added.
        boolean active = currentHeight != 0;
        Outcome result = active ? Outcome.RELAYOUT : Outcome.NONE;
        BaseControl target = requireHost().getControl();
        if (target != null && content.isAncestorOrSelfOf(target)) {
            if (active) {
                renderToSurface();
            }
            return result.combine(Host.revealDeltaFor(target));
        }
        return result;
    }

    private void renderToSurface() {
        ControlPeer peer = requireHost();
        TextMeasurer2 measurer = peer.getRenderContext();
        ApplicationFramework.UserInterface.Toolkit.Controls.Theme skinSource = peer.getSkinSource();
        Theme tokens = getHostLayoutContext().getTokens();
        LayoutContext context = new LayoutContext(tokens, measurer);
        // The layout context is closed even if arrange or applyTheme throws.
        try {
            arrange(getBounds(), context);
            context.applyTheme(skinSource);
        } finally {
            context.close();
        }
    }

    /**
     * Remembers the focused descendant consulted when the section collapses.
     */
    @Override
    protected Outcome onFocusedChildPointer(BaseControl focused) {
        // A null descendant is rejected.
        this.focusedDescendant = Objects.requireNonNull(focused, "focusedDescendant");
        return Outcome.NONE;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Private helpers — interaction
    // ─────────────────────────────────────────────────────────────────────

    private Outcome setHighlighted(boolean value) {
        // An unchanged value returns NONE so no repaint is requested.
        if (highlighted == value) {
            return Outcome.NONE;
        }
        highlighted = value;
        return Outcome.CHANGED;
    }

    private boolean isInteractive() {
        return isChainShown()
                && effectiveVisibility().isActive();
    }

    /**
     * Clips body-child bounds to the animated reveal bounds while expanding.
     */
    Rect adjustChildBounds(BaseControl child, Rect rect) {
        // Only the content child is clipped, and only while expanding with a non-zero animated
        // height.
        if (child != content || !expanded || currentHeight == 0) {
            return rect;
        }
        return rect.clipTo(computeAnimatedBounds());
    }

    private Rect computeAnimatedBounds() {
        Rect arranged = getBounds();
        int x         = arranged.x();
        int width      = arranged.width(),
            height     = arranged.height();
        int bodyTop    = bounds.y();
        int bodyBottom = bounds.height();
        // The animated region starts at the header's bottom edge. A header at y 8 with height 24
        // gives a region starting at y 32.
        int bodyY = clampToInt((long) bodyTop + bodyBottom);
        int maxHeight = Math.max(0, height - bodyBottom);
        return new Rect(x, bodyY, width, maxHeight);
    }

    private long measureBody(LayoutContext context) {
        if (!content.shouldMeasure(context)) {
            return 0L;
        }
        Theme tokens = context.getTheme();
        int paddingTop = getPaddingTop(tokens);
        int paddingBottom = getPaddingBottom(tokens);
        return measureIntrinsicSize(context, content)
                + 2L * paddingTop + paddingBottom;
    }

    private long measureChildLength(
            LayoutContext context, SizeRange heightRange, int width, int offset) {
        Theme tokens = context.getTheme();
        if (!content.shouldMeasure(context)) {
            // The unmeasured child keeps its reserved height in overlay layouts, so the section
            // does not shrink before the fold-away finishes.
            return SkinLayout.resolveLayout(tokens).isOverlay() ? reservedHeight : 0L;
        }
        int paddingTop = getPaddingTop(tokens);
        int paddingBottom = getPaddingBottom(tokens);
        int headerGap = getHeaderGap(tokens);
        SizeRange contentWidth = SizeRange.exactly(Math.max(0, width - 2 * paddingTop - paddingBottom));
        // The child's height range loses what lies above it: the offset, header gap and top
        // padding.
        SizeRange childHeight = subtractConsumed(heightRange,
                (long) offset + headerGap + paddingTop);
        Constraints constraints = new Constraints(contentWidth, childHeight);
        return (long) content.measureWithin(context, constraints).height()
                + headerGap + paddingTop;
    }

    /**
     * Positions the optional trailing widget at the end of the header row, vertically centred against the header
     * bounds. Clears its bounds when it is not shown.
     */
    private void layoutTrailer(LayoutContext context, boolean hasTrailer, Size trailerSize) {
        if (!hasTrailer) {
            trailer.clearBounds();
            return;
        }
        int x = bounds.x();
        int y = bounds.y();
        int width = bounds.width();
        int height = bounds.height();
        Theme tokens = context.getTheme();
        long paddingStart = getPaddingStart(tokens);
        long paddingEnd = getPaddingEnd(tokens);
        // The trailer's width is capped at the header width less padding, and its height at the
        // header height. It is then centred vertically: a 16-high trailer in a 24-high header sits
        // at y plus 4.
        long maxWidth = Math.max(0L,
                width - paddingStart - paddingEnd);
        int trailerWidth = trailerSize.width();
        int trailerHeight = trailerSize.height();
        // toIntExact cannot throw here because the minimum is at most the int trailerWidth.
        int fitWidth = Math.toIntExact(Math.min(trailerWidth, maxWidth));
        int fitHeight = Math.min(trailerHeight, height);
        int trailerX = clampToInt((long) x + width - paddingEnd
                - fitWidth);
        int trailerY = clampToInt((long) y + (height - fitHeight) / 2);
        Rect trailerBounds = new Rect(trailerX, trailerY, fitWidth, fitHeight);
        trailer.arrange(trailerBounds, context);
    }

    // ═════════════════════════════════════════════════════════════
    //  Static helpers
    // ═════════════════════════════════════════════════════════════

    /**
     * Computes the required width of the header row: padding + title + note + spacing + trailer.
     */
    private long measureHeaderWidth(LayoutContext context, Theme tokens, boolean hasTrailer, Size trailerSize) {
        Integer spacing = tokens.get(ThemeTokens.spacing);
        Font2 font = getTextStyle(tokens);
        int titleWidth = context.measureText(title, font);
        // The header width is summed in long so long titles or notes cannot overflow int.
        long width = getPaddingStart(tokens) + titleWidth + getPaddingEnd(tokens);
        if (!noteText.isEmpty()) {
            SkinLayout layout = SkinLayout.resolveLayout(tokens);
            Font2 noteFont = layout.getValueFont(tokens);
            width += (long) layout.getGap(tokens) + context.measureText(note, noteFont);
        }
        if (hasTrailer) {
            int trailerWidth = trailerSize.width();
            width += (long) spacing.intValue() + trailerWidth;
        }
        return width;
    }

    private static int measureTitleHeight(LayoutContext context, Size trailerSize) {
        Theme tokens = context.getTheme();
        SkinLayout layout = SkinLayout.resolveLayout(tokens);
        Font2 font = layout.getTextFont(tokens);
        return layout.computeTrackX(tokens, context.getTextMeasurer().measureLineHeight(font), trailerSize.height());
    }

    /** Returns the uniform spacing between padding and header elements. */
    private static int getSpacing(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).leadingWidth(tokens);
    }

    /** Returns the font used for the title text. */
    private static Font2 getTextStyle(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).getTextFont(tokens);
    }

    private static long getPaddingStart(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).labelWidth(tokens);
    }

    private static long getPaddingEnd(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).marginLeft(tokens);
    }

    private static int getPaddingTop(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).baseline(tokens);
    }

    private static int getPaddingBottom(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).indent(tokens);
    }

    private static int getHeaderGap(Theme tokens) {
        return SkinLayout.resolveLayout(tokens).trailingWidth(tokens);
    }

    /** Returns the immediate children owned directly by the foldable section. */
    private static List<BaseControl> childrenOf(BaseControl action, BaseControl content) {
        // Content is required; the trailer is optional.
        BaseControl checked = Objects.requireNonNull(content, "content");
        if (action == null) {
            return List.of(checked);
        }
        return List.of(action, checked);
    }

    /**
     * Builder factory wrapping the name via {@link FormattedText#of(String)}.
     */
    private static FoldableSectionBuilder builder(
            SemanticId semanticId, String initialTitle, CharSequence noteText,
            BaseControl content) {
        return builder(semanticId, FormattedText.of(initialTitle), noteText, content);
    }

    private static FoldableSectionBuilder builder(
            SemanticId semanticId, FormattedText initialTitle, CharSequence noteText,
            BaseControl content) {
        FoldableSectionBuilder builder = new FoldableSectionBuilder(
                semanticId, initialTitle, content);
        builder.setTitle(initialTitle.getText()).setSubtitle(noteText);
        builder.open = false;
        return builder;
    }

    static String plainText(TextSource value) {
        TextBuilder tb = new TextBuilder();
        // Renders the text source into a builder and copies only the used slice of its buffer.
        value.writeTo(tb);
        char[] chars = tb.getBuffer();
        int start = tb.offset();
        int len = tb.length();
        return new String(chars, start, len);
    }

    private static int clampToInt(long value) {
        // Saturates at the int limits instead of throwing on overflow.
        return value < Integer.MIN_VALUE ? Integer.MIN_VALUE
                : (value > Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.toIntExact(value));
    }
}
