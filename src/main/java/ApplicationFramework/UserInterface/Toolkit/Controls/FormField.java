/*
 * Measures, arranges and describes a form field: an optional label, a main control, an optional
 * hint beside the control, an optional trailing label and an error line, stacked in a column.
 * Measuring enters through measureCore and arranging through onArrange. Each takes an aligned path
 * when the layout context gives a ChildPlacement for this field, and a plain column path
 * otherwise; both read theme spacing tokens and item-skin insets. Arranging runs two loops that
 * share childHeights: the first records measured heights and the second places the children.
 * Required and validation state change through scheduled writes, applyState reports what to
 * invalidate, and attempt ids come from an atomic counter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ItemSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

/**
 * Layout finds the label, control and hint among getChildren() by reference identity, so the part
 * fields must hold the same instances that are passed in children.
 */
public final class FormField extends ContainerElement {
    /**
     * Skin family keyed "formField" that ties this class to FoldableSectionFacade, built through
     * its constructor; getSkinFamily returns it and the constructor registers it.
     */
    public static final SkinFamily<FoldableSectionFacade> FIELD_TYPE
        = new SkinFamily<>(
            "formField",
            FormField.class,
            FoldableSectionFacade.class,
            FoldableSectionFacade::new);

    @Override protected SkinFamily<?> getSkinFamily() {
        return FIELD_TYPE;
    }

    private final TextLabel label;
    private final BaseControl control;
    private final BaseControl hint;
    private final TextLabel trailing;
    private final HintControl hintControl;
    /**
     * Holds the current ValidationResult in content; getValidationState, the semantics code and
     * applyState all read it, and applyState is the only shown writer.
     */
    final ContentHolder fieldState;
    /**
     * One slot per child index, sized once at construction; both arrange paths fill it in their
     * first loop and read it in their second, so the child count must stay as it was at
     * construction.
     */
    private final int[] childHeights;
    /**
     * Starts at zero, so the first id nextAttemptId hands out is 1.
     */
    private final AtomicLong attemptCounter = new AtomicLong();

    /**
     * Read by isRequired and copied into the control's semantics as the required property.
     */
    boolean required;
    long attemptSeq;

    /**
     * The container gets Role.FORM_FIELD and the full child list; FIELD_TYPE is registered before
     * the parts are stored.
     */
    FormField(
        SemanticId semanticId,
        FormattedText text,
        TextLabel label,
        BaseControl control,
        BaseControl hint,
        TextLabel trailing,
        HintControl hintControl,
        ContentHolder fieldState,
        List<BaseControl> children,
        boolean required,
        Alignment alignment,
        ControlSkinInstance<FoldableSectionFacade> skinInstance) {
        super(
            semanticId,
            text,
            children,
            Role.FORM_FIELD,
            alignment,
            skinInstance);
        registerSkinFamily(FIELD_TYPE);
        this.label = label;
        this.control = control;
        this.hint = hint;
        this.trailing = trailing;
        this.hintControl = hintControl;
        this.fieldState = fieldState;
        this.required = required;
        // Sized from the same list the container holds, so index i here matches
        // getChildren().get(i).
        this.childHeights = new int[children.size()];
    }

    /**
     * A field around {@code control}; {@code errorSemanticId} names the field's error line (its own
     * id, as Designed's form field passes its "error" part), not the control.
     */
    public static FormFieldBuilder create(
            SemanticId semanticId,
            String label,
            BaseControl control,
            SemanticId errorSemanticId) {
        // The plain label string is wrapped as formatted text; the error line's id is passed
        // through unchanged.
        var lbl = FormattedText.of(label);
        return new FormFieldBuilder(semanticId, lbl, control, errorSemanticId);
    }

    /**
     * Builds a field with empty text and the unattached id for both the field and its error line.
     */
    public static FormFieldBuilder create(BaseControl control) {
        return new FormFieldBuilder(
            unattachedSemanticId,
            FormattedText.EMPTY,
            control,
            unattachedSemanticId);
    }

    public BaseControl getControl() {
        return control;
    }

    public Optional<BaseControl> getHint() {
        return Optional.ofNullable(hint);
    }

    /**
     * Reports a semantic root only when the control is laid out and is itself a semantic root; a
     * hidden control makes the field report false.
     */
    @Override public boolean isSemanticRoot() {
        return control.effectiveVisibility().isLaidOut()
            && control.isSemanticRoot();
    }

    public Optional<TextLabel> getLabelControl() {
        return Optional.ofNullable(label);
    }

    public Optional<TextLabel> getTrailing() {
        return Optional.ofNullable(trailing);
    }

    public SemanticId getHintControlSemanticId() {
        return hintControl.getSemanticId();
    }

    public boolean isRequired() {
        // Reads are guarded by assertHostAccess.
        assertHostAccess();
        return required;
    }

    public ValidationResult getValidationState() {
        assertHostAccess();
        return fieldState.content;
    }

    /**
     * Schedules the change under the key "<semanticId>.required" and returns the write's future,
     * so the value is not applied at call time.
     */
    public UiFuture<Long> bindRequired(boolean value) {
        return scheduleWrite(
            getSemanticId() + ".required",
            new SetOpenFlagAction(this, value));
    }

    /**
     * Same write as above, queued into the caller's batch instead of scheduled alone.
     */
    public void bindRequired(UiBatch batch, boolean value) {
        writeInBatch(
            batch,
            getSemanticId() + ".required",
            new SetOpenFlagAction(this, value));
    }

    public UiFuture<Long> bindValidationState(ValidationResult value) {
        // The null check runs at call time, so a null value fails here rather than when the write
        // runs.
        var state = Objects.requireNonNull(value, "value");
        return scheduleWrite(
            getSemanticId() + ".validationState",
            new SetValidationStateAction(this, state));
    }

    public void bindValidationState(
            UiBatch batch,
            ValidationResult value) {
        var state = Objects.requireNonNull(value, "value");
        writeInBatch(
            batch,
            getSemanticId() + ".validationState",
            new SetValidationStateAction(this, state));
    }

    /**
     * The id is drawn before the begin write is scheduled, so the returned attempt and the
     * scheduled action carry the same id.
     */
    public ValidationAttempt beginValidationAttempt() {
        long id = nextAttemptId();
        var begin = scheduleWrite(
            getSemanticId() + ".validationAttempt.begin",
            new BeginValidationAttemptAction(this, id));
        return new ValidationAttempt(this, id, begin);
    }

    /**
     * Completes an attempt by scheduling a write, then maps the write's result through
     * OutcomeMapper to an attempt outcome.
     */
    UiFuture<ValidationAttemptOutcome> completeValidationAttempt(
            long attemptId,
            ValidationResult value) {
        // Ids from nextAttemptId start at 1, so zero or a negative value cannot name a real
        // attempt.
        if (attemptId <= 0)
            throw new IllegalArgumentException(
                "validation attempt identifier must be positive");
        var state = Objects.requireNonNull(value, "state");
        // Completion must leave a settled status; a status still validating would leave the
        // attempt open.
        if (!state.getStatus().isSettled())
            throw new IllegalArgumentException(
                "a validation attempt cannot complete as validating");
        var completer = new CompleteValidationAttemptAction(
            this,
            attemptId,
            state);
        // The supplier defers reading completer.outcome until the mapper calls it, after the write
        // has run.
        Supplier outcome = completer::outcome;
        return scheduleWrite(
            getSemanticId() + ".validationAttempt.complete",
            completer).thenMapResult(new OutcomeMapper(outcome));
    }

    /**
     * Measurement entry point; the same alignmentFor check in onArrange picks the matching arrange
     * path.
     */
    Size measureCore(LayoutContext context, Constraints constraints) {
        assertHostAccess();
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(constraints, "constraints");
        var aligned = context.alignmentFor(this);
        if (aligned != null)
            return layoutAligned(context, constraints, aligned);
        return layoutColumns(context, constraints);
    }

    /**
     * Widths come from a zero-extent probe. The label is measured on its own, and the rest is the
     * widest participating non-label, non-hint child, where the control counts its hint and
     * gutter. Example: control 120, hint 40, spacing 8 gives 168; another child at 150 leaves the
     * maximum at 168; a host bottom inset of 12 yields w = 180.
     */
    ExtentInfo computeExtentInfo(LayoutContext context) {
        assertHostAccess();
        Objects.requireNonNull(context, "context");
        var probe = Constraints.fromExtent(0);

        boolean hasLabel =
            label != null && label.isParticipating(context);
        int lblWidth = 0;
        if (hasLabel)
            lblWidth =
                label.measureWithin(context, probe).width();

        int maxW = 0;
        for (var child : getChildren()) {
            if (child == label || child == hint
                    || !child.isParticipating(context))
                continue;
            int width =
                child.measureWithin(context, probe).width();
            if (child == control)
                width = addHintWidth(context, width);
            maxW = Math.max(maxW, width);
        }
        // The sum is done in long and capped, so a width near Integer.MAX_VALUE saturates instead
        // of overflowing.
        int w =
            Math.toIntExact(
                Math.min(
                    Integer.MAX_VALUE,
                    (long) maxW + getHostBottomInset()));
        int topOff = getTopInset(context);
        return new ExtentInfo(hasLabel, lblWidth, w, topOff);
    }

    /**
     * A hint counts only when present and participating in this context.
     */
    private boolean hasHint(LayoutContext context) {
        return hint != null && hint.isParticipating(context);
    }

    /**
     * Widens the control's width by one gutter plus the hint's unbounded width; e.g. 120 + 8 + 40
     * = 168, capped at Integer.MAX_VALUE.
     */
    private int addHintWidth(LayoutContext context, int available) {
        if (!hasHint(context))
            return available;
        var theme = context.getTheme();
        Integer gutter = theme.get(ThemeTokens.spacing);
        int hintWidth = getHintWidth(context);
        return Math.toIntExact(
            Math.min(
                Integer.MAX_VALUE,
                (long) available
                    + gutter
                    + hintWidth));
    }

    /**
     * Takes the gutter and the clamped hint width from a width, never going below zero. Example:
     * available 200, spacing 8, hint 40 clamps to 40, giving 152; available 30 clamps the hint to
     * 22, giving 0.
     */
    private int subtractHintWidth(LayoutContext context, int available) {
        if (!hasHint(context))
            return available;
        var theme = context.getTheme();
        int hwConstrained = clampHintWidth(context, available);
        return Math.max(
            0,
            available - theme.get(ThemeTokens.spacing) - hwConstrained);
    }

    /**
     * Caps the hint at the width left after one gutter, so hint plus gutter never exceeds the
     * available width.
     */
    private int clampHintWidth(LayoutContext context, int available) {
        int preferredMax = Math.max(
            0,
            available - context.getTheme().get(ThemeTokens.spacing));
        return Math.min(getHintWidth(context), preferredMax);
    }

    /**
     * Callers reach this only after hasHint or a null check, since hint may be null.
     */
    private int getHintWidth(LayoutContext context) {
        var unbounded = Constraints.unbounded();
        return hint.measureWithin(context, unbounded).width();
    }

    /**
     * The hint is arranged only through layoutHint right after the control, so a control that is
     * not laid out must also clear the hint's bounds.
     */
    private void onControlInvalidated(BaseControl c) {
        if (c == control && hint != null)
            hint.clearBounds();
    }

    /**
     * Places the hint one gutter right of the control's end, at a width clamped against
     * clampedWidth, with a height no taller than the control's row.
     */
    private void layoutHint(
            LayoutContext context,
            int clampedWidth,
            int hintX,
            int hintY,
            int childHeight) {
        if (hint == null)
            return;
        // A hint that is not laid out loses its bounds and is not measured.
        if (!hint.effectiveVisibility().isLaidOut()) {
            hint.clearBounds();
            return;
        }
        // The hint sits one gutter to the right of the control.
        int x = clampToInt(
            (long) hintX
                + context.getTheme().get(
                    ThemeTokens.spacing));
        int preferredHintWidth =
            clampHintWidth(context, clampedWidth);
        // The width is fixed to the clamped value and the height left open, so measuring gives the
        // hint's natural height at that width.
        var widthRange = SizeRange.exactly(preferredHintWidth);
        var unbounded = SizeRange.unbounded();
        var childConstraints = new Constraints(
            widthRange,
            unbounded);
        int chHeight = Math.min(
            hint.measureWithin(context, childConstraints)
                .height(),
            childHeight);
        // Centers the hint in the row unless the control is a semantic root; e.g. row 40 and hint
        // 20 gives an offset of 10.
        int y = clampToInt(
            (long) hintY
                + (control.isSemanticRoot() ? 0
                    : (childHeight - chHeight) / 2));
        var hintBounds =
            new Rect(x, y, preferredHintWidth, chHeight);
        hint.arrange(hintBounds, context);
    }

    /**
     * Resolved from the given context's theme; getHostBottomInset and gapReduction read the host
     * context instead.
     */
    int getTopInset(LayoutContext context) {
        var theme = context.getTheme();
        return ItemSkin.resolve(theme).getInsetTop(theme);
    }

    int getBottomInset(LayoutContext context) {
        var theme = context.getTheme();
        return ItemSkin.resolve(theme)
            .getInsetBottom(theme);
    }

    /** How much of the stack's spacing above this field its skin's top inset already takes. */
    int gapReduction() {
        // Takes the theme from the host's layout context, so it needs no context argument.
        var theme = getHostLayoutContext().getTheme();
        return ItemSkin.resolve(theme).getInsetTop(theme);
    }

    int getHostBottomInset() {
        var theme = getHostLayoutContext().getTheme();
        return ItemSkin.resolve(theme)
            .getInsetBottom(theme);
    }

    /**
     * With no label the bottom inset serves as the offset above the column; with a label the
     * skin's overlap is used, resolved against the label's host theme.
     */
    private int getLabelOffset(
            LayoutContext context,
            boolean hasLabel) {
        if (!hasLabel)
            return getBottomInset(context);
        return ItemSkin.resolve(context.getTheme())
            .getOverlap(label.getHostLayoutContext().getTheme());
    }

    /**
     * Plain-path measurement: the label and other children stack vertically, while the hint shares
     * the control's row and takes width from it.
     */
    private Size layoutColumns(
            LayoutContext context,
            Constraints px) {
        var theme = context.getTheme();

        var spacing = theme.get(ThemeTokens.formFieldSpacing);
        var children = getChildren();
        boolean hasLabel =
            label != null && label.isParticipating(context);
        int targetOffset = getLabelOffset(context, hasLabel);
        int visibleCount = countVisible(children, context);
        // Starts with the gaps between visible children plus the label offset; e.g. 3 visible
        // children at spacing 8 give 16 plus the offset.
        long columnsHeight = spacing(visibleCount, spacing) + targetOffset;
        var w = px.width();
        var h = px.height();
        long topInset = getTopInset(context);
        long bottomInset = getBottomInset(context);

        int resolvedW;
        // A fixed width is taken as given; otherwise each child's preferred width is probed and
        // the widest, plus both insets, is resolved against the range.
        if (w.isFixed())
            resolvedW = w.getMinimum();
        else {
            var child =
                Constraints.fromExtent(0);
            int max = 0;
            for (var c : children) {
                if (c == hint)
                    continue;
                if (!c.isParticipating(context))
                    continue;
                int current =
                    c.measureWithin(context, child)
                        .width();
                if (c == control)
                    current =
                        addHintWidth(context, current);
                max =
                    Math.max(max, current);
            }
            resolvedW =
                w.resolve(max + topInset + bottomInset);
        }

        // Removes both insets but never goes below zero; e.g. 200 with insets 12 and 12 gives 176,
        // and 20 gives 0.
        int colW = Math.toIntExact(resolvedW - Math.min(topInset + bottomInset, resolvedW));
        var widthRange = SizeRange.exactly(colW);
        var labelWidthRange = SizeRange.exactly(subtractHintWidth(context, colW));
        var heightRange = h;
        // Each child is measured against the height left after the gaps, offset and earlier
        // children; the hint is skipped because it adds no height of its own.
        for (var child : children) {
            if (child == hint)
                continue;
            if (!child.isParticipating(context))
                continue;
            var measureH = subtractConsumed(heightRange, columnsHeight);
            var measureW = (child == control) ? labelWidthRange : widthRange;
            var size = child.measureWithin(
                context,
                new Constraints(measureW, measureH));
            columnsHeight += size.height();
        }

        // The column total is resolved against the caller's height range.
        int resolvedH = h.resolve(columnsHeight);
        return new Size(resolvedW, resolvedH);
    }

    /**
     * Aligned-path measurement. The label sits in a leading column of width getLeadingInset, and
     * the other children stack in a column of the available width minus the bottom inset. The
     * result is the taller of header and column, plus the inset.
     */
    private Size layoutAligned(
            LayoutContext context,
            Constraints px,
            ChildPlacement placement) {
        int resolvedW =
            px.width().resolve(placement.getWidth());
        var boundPlacement =
            placement.withWidth(resolvedW);
        var heightRange = px.height();
        int bottomInset = getBottomInset(context);
        var childMaxRange = subtractConsumed(
            heightRange,
            bottomInset);
        // The label is measured at exactly the leading inset width, within the height left after
        // the bottom inset.
        int headerHeight = labelMeasure(
            context,
            boundPlacement.getLeadingInset(),
            childMaxRange);
        var children = getChildren();
        int visibleCount =
            countVisibleExceptLabel(children, context);
        var spacing = context.getTheme().get(
            ThemeTokens.formFieldSpacing);
        long columnHeight =
            spacing(visibleCount, spacing);
        int columnWidth =
            alignedColumnInset(boundPlacement, bottomInset);
        var columnWidthRange = SizeRange.exactly(columnWidth);
        var controlWidthRange =
            SizeRange.exactly(
                subtractHintWidth(context, columnWidth));
        // The first laid-out non-label child and its height are kept so the skin can adjust label
        // and column against it.
        BaseControl firstChild = null;
        int firstChildHeight = 0;
        for (var child : children) {
            if (child == label || child == hint)
                continue;
            if (!child.isParticipating(context))
                continue;
            var contentHeight =
                subtractConsumed(heightRange, columnHeight + bottomInset);
            var width = (child == control)
                ? controlWidthRange
                : columnWidthRange;
            var child2Px = child.measureWithin(
                context,
                new Constraints(width, contentHeight));
            int childHeight = child2Px.height();
            if (firstChild == null) {
                firstChild = child;
                firstChildHeight = childHeight;
            }
            columnHeight += childHeight;
        }
        int headerHeightAdj = adjustLabelSize(
            context,
            headerHeight,
            firstChild,
            firstChildHeight);
        int columnHeightAdj = adjustColumnSize(
            context,
            headerHeightAdj,
            firstChild,
            firstChildHeight);
        // The skin-adjusted header and the adjusted column compete, and the taller one plus the
        // bottom inset sets the height.
        int height = heightRange.resolve(
            bottomInset
                + Math.max(
                    headerHeightAdj,
                    columnHeight + columnHeightAdj));
        return new Size(resolvedW, height);
    }

    /**
     * Column width is the placement's available width minus the bottom inset, floored at zero;
     * e.g. 300 and 12 gives 288.
     */
    private static int alignedColumnInset(
            ChildPlacement placement, int bottomInset) {
        return Math.max(0, placement.getAvailableWidth() - bottomInset);
    }

    /**
     * Uses the same alignmentFor check as measureCore, so measure and arrange must see the same
     * placement for this field.
     */
    @Override protected void onArrange(
            LayoutContext context) {
        var aligned =
            context.alignmentFor(this);
        if (aligned != null) {
            layoutAlignedColumns(
                context,
                aligned);
            return;
        }
        layoutColumnsPlain(context);
    }

    /**
     * Arranges in two loops. The first measures children that are not semantic roots and records
     * their heights; the second places every child and splits the leftover height among the
     * semantic roots. Example: 10 leftover pixels over 3 roots give 4, 3 and 3.
     */
    private void layoutColumnsPlain(LayoutContext context) {
        var theme = context.getTheme();

        var spacing =
            theme.get(ThemeTokens.formFieldSpacing);
        var children = getChildren();
        int childCount = children.size();
        int spacingCount =
            countVisible(children, context);
        long availableHeight = spacing(spacingCount, spacing);
        int childCountAdjusted = 0;
        var contentBounds = super.getBounds();
        int width = contentBounds.width();
        int topInset = getTopInset(context);
        // Horizontal start is the top inset capped at the width; rightInset is the width left
        // after the top and bottom insets, floored at zero.
        int leftX = Math.min(topInset, width);
        int rightInset =
            Math.toIntExact(
                (long) width
                    - Math.min(
                        (long) topInset
                            + getBottomInset(context),
                        width));

        int height = contentBounds.height();
        // Here the label counts when laid out, not when participating as in measurement.
        int labelOffset = getLabelOffset(
            context,
            label != null && label.effectiveVisibility().isLaidOut());
        // Capping the offset at the height keeps innerHeight non-negative.
        labelOffset =
            Math.min(labelOffset, height);
        int innerHeight = height - labelOffset;

        var widthRange = SizeRange.exactly(rightInset);
        int labelWidth = subtractHintWidth(context, rightInset);
        var labelWidthRange = SizeRange.exactly(labelWidth);
        var heightRange = SizeRange.atMost(innerHeight);
        for (int i = 0; i < childCount; ++i) {
            var child = children.get(i);
            // The hint and hidden children get zero in childHeights.
            if (child == hint
                    || !child.effectiveVisibility().isLaidOut()) {
                childHeights[i] = 0;
                continue;
            }
            // Semantic-root children are not measured; they are only counted so they can share the
            // leftover height later.
            if (child.isSemanticRoot()) {
                ++childCountAdjusted;
                continue;
            }
            int childMinHeight;
            var tempHeightRange = subtractConsumed(heightRange, availableHeight);
            var measureWidth =
                (child == control)
                    ? labelWidthRange
                    : widthRange;
            childMinHeight =
                child.measureWithin(
                    context,
                    new Constraints(measureWidth, tempHeightRange))
                    .height();
            childHeights[i] = childMinHeight;
            availableHeight += childMinHeight;
        }

        // Whatever the measured children and gaps leave unused, floored at zero, is shared out
        // below.
        int unallocatedHeight =
            Math.toIntExact(
                Math.max(0L, innerHeight - availableHeight));
        int baseChildHeight = 0;
        int remainder = 0;
        if (childCountAdjusted > 0) {
            baseChildHeight =
                unallocatedHeight / childCountAdjusted;
            remainder =
                unallocatedHeight % childCountAdjusted;
        }

        int leftXAdjusted = clampToInt(
            (long) contentBounds.x() + leftX);
        // Positions are kept in long so adding heights and gaps cannot overflow before clamping.
        long currentY = (long) contentBounds.y() + labelOffset;
        long endOfColumn = currentY + innerHeight;
        for (int i = 0; i < childCount; ++i) {
            var child = children.get(i);
            if (child == hint)
                continue;
            if (!child.effectiveVisibility().isLaidOut()) {
                // A hidden child loses its bounds; if it is the control, onControlInvalidated
                // clears the hint as well.
                child.clearBounds();
                onControlInvalidated(child);
                continue;
            }
            int childHeight;
            if (child.isSemanticRoot()) {
                childHeight = baseChildHeight;
                if (remainder > 0) {
                    ++childHeight;
                    --remainder;
                }
            } else {
                // Measured children keep their recorded height, cut to what remains before the
                // column end, so a short box truncates later children instead of spilling past it.
                long remaining =
                    Math.max(
                        0,
                        endOfColumn - currentY);
                childHeight = Math.min(
                    childHeights[i],
                    Math.toIntExact(remaining));
            }
            int currentYClamped = clampToInt(currentY);

            int childWidth = rightInset;
            if (child == control)
                childWidth = labelWidth;
            arrangeChild(
                child,
                context,
                leftXAdjusted,
                currentYClamped,
                childWidth,
                childHeight);
            // The hint starts at the control's right edge and is clamped against the full column
            // width, not the narrowed control width.
            if (child == control)
                layoutHint(
                    context,
                    rightInset,
                    clampToInt(
                        (long) leftXAdjusted
                            + childWidth),
                    currentYClamped,
                    childHeight);
            // Every placed child advances by its height plus one gap, including semantic roots.
            currentY += (long) childHeight
                + spacing;
        }
    }

    /**
     * Aligned arrangement: the label goes in the leading column and the other children stack in
     * the trailing column, again in two loops that share childHeights.
     */
    private void layoutAlignedColumns(
            LayoutContext context,
            ChildPlacement px) {
        var bounds = getBounds();
        // Bounds must come from measuring with this same placement; a width that differs from the
        // placement width throws.
        if (bounds.width() != px.getWidth()) {
            throw new IllegalStateException(
                "aligned form-field bounds do not match the active "
                + "column widths");
        }

        int height = bounds.height();
        var bottomInset = getBottomInset(context);
        // The inset is taken off the height and applied as the top offset through headerY below.
        var usedInset = Math.min(bottomInset, height);
        height -= usedInset;
        var rightRange = SizeRange.atMost(height);
        int leftX = px.getLeadingInset();
        int leadingGap = px.getLeadingGap();
        int headerHeight = labelMeasure(
            context,
            leftX,
            rightRange);
        var children = getChildren();
        int childCount = children.size();
        int visibleCount =
            countVisibleExceptLabel(children, context);
        var spacing =
            context.getTheme().get(ThemeTokens.formFieldSpacing);
        long availableHeight = spacing(visibleCount, spacing);
        int columnWidth =
            alignedColumnInset(px, bottomInset);
        var columnWidthRange = SizeRange.exactly(columnWidth);
        int controlWidth = subtractHintWidth(context, columnWidth);
        var controlWidthRange = SizeRange.exactly(controlWidth);
        int childCountAdjusted = 0;
        BaseControl firstChild = null;
        int firstChildHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            var child = children.get(i);
            // The label's slot holds the header height; the second loop skips the label, and
            // layoutLabel places it.
            if (child == label) {
                childHeights[i] = headerHeight;
                continue;
            }
            if (child == hint
                    || !child.effectiveVisibility().isLaidOut()) {
                childHeights[i] = 0;
                continue;
            }
            // The first laid-out non-label child is taken even if it is a semantic root, in which
            // case firstChildHeight stays 0.
            boolean first = (firstChild == null);
            if (first)
                firstChild = child;
            if (child.isSemanticRoot()) {
                ++childCountAdjusted;
                continue;
            }
            var childHeightRange =
                subtractConsumed(rightRange, availableHeight);
            var width = (child == control)
                ? controlWidthRange
                : columnWidthRange;
            var child2Px = child.measureWithin(
                context,
                new Constraints(width, childHeightRange));
            int childHeight = child2Px.height();
            childHeights[i] = childHeight;
            availableHeight += childHeight;
            if (first)
                firstChildHeight = childHeight;
        }

        headerHeight = adjustLabelSize(
            context,
            headerHeight,
            firstChild,
            firstChildHeight);
        int columnHeight = adjustColumnSize(
            context,
            headerHeight,
            firstChild,
            firstChildHeight);
        // The leftover is the height after measured children, gaps and the skin's column offset,
        // floored at zero.
        int unallocatedHeight = Math.toIntExact(Math.max(
            0L,
            height - (availableHeight + columnHeight)));
        int baseChildHeight = 0;
        int remainder = 0;
        if (childCountAdjusted > 0) {
            baseChildHeight =
                unallocatedHeight / childCountAdjusted;
            remainder =
                unallocatedHeight % childCountAdjusted;
        }

        int headerX =
            clampToInt(
                (long) bounds.x() + leadingGap);
        int headerY = clampToInt(
            (long) bounds.y() + usedInset);
        layoutLabel(
            context,
            leftX,
            headerHeight,
            headerX,
            headerY,
            height);
        // The column starts after the header column and the trailing gap; e.g. x 0, leading gap 4,
        // leading inset 100 and trailing gap 8 give headerX 4 and columnX 112.
        int columnX = clampToInt(
            (long) headerX + leftX + px.getTrailingGap());
        // The skin-adjusted column offset pushes the first child down from the header's top.
        long currentY =
            (long) headerY + columnHeight;
        long endOfColumn = (long) headerY + height;
        for (int i = 0; i < childCount; ++i) {
            var child = children.get(i);
            if (child == label || child == hint)
                continue;
            if (!child.effectiveVisibility().isLaidOut()) {
                child.clearBounds();
                onControlInvalidated(child);
                continue;
            }
            int childHeight;
            if (child.isSemanticRoot()) {
                childHeight = baseChildHeight;
                if (remainder > 0) {
                    ++childHeight;
                    --remainder;
                }
            } else {
                long remaining =
                    Math.max(
                        0L,
                        endOfColumn - currentY);
                int heightCapped = Math.min(
                    childHeights[i],
                    Math.toIntExact(remaining));
                childHeight = heightCapped;
            }
            int currentYClamped = clampToInt(currentY);
            int childWidth = columnWidth;
            if (child == control)
                childWidth = controlWidth;
            // A TextField measured in columns (getColumns() > 0) is narrowed to its unbounded preferred
            // width. It is never widened beyond the column.
            if (child instanceof TextField tf
                    && tf.getColumns() > 0) {
                int granted =
                    child
                        .measureWithin(
                            context,
                            Constraints.unbounded())
                        .width();
                childWidth =
                    Math.min(granted, childWidth);
            }
            arrangeChild(
                child,
                context,
                columnX,
                currentYClamped,
                childWidth,
                childHeight);
            // The hint is clamped against the full column width and starts at the control's
            // possibly narrowed right edge.
            if (child == control) {
                layoutHint(
                    context,
                    columnWidth,
                    clampToInt(
                        (long) columnX
                            + childWidth),
                    currentYClamped,
                    childHeight);
            }
            currentY += (long) childHeight
                + spacing;
        }
    }

    /**
     * Only the hint control is inset, by the skin's left inset on x, width and height; e.g. x 10,
     * width 100 and inset 6 give x 16 and width 94. Other children get the given box unchanged.
     */
    private void arrangeChild(
            BaseControl child,
            LayoutContext context,
            int x,
            int y,
            int width,
            int height) {
        int inset = (child == hintControl)
            ? getLeftInset(context)
            : 0;
        int innerX = clampToInt(
            (long) x + Math.min(inset, width));
        int innerW = Math.toIntExact(
            Math.max(0L, (long) width - inset));
        int innerH = Math.max(0, height - inset);
        var bounds = new Rect(innerX, y, innerW, innerH);
        child.arrange(bounds, context);
    }

    /**
     * True only when target is the main control of a FormField parent whose validation status is
     * invalid; any other target gives false.
     */
    static boolean hasRequiredState(
            BaseControl target) {
        if (target.getParent()
                instanceof FormField field
                && field.control == target)
            return field.getValidationState()
                .getStatus().isInvalid();
        return false;
    }

    private static ThemeKey<Font2> iconKey(
            Theme theme) {
        return ItemSkin.resolve(theme)
            .getIconKey();
    }

    /**
     * Left inset from the item skin, used only for the hint control in arrangeChild.
     */
    private static int getLeftInset(
            LayoutContext context) {
        var theme = context.getTheme();
        return ItemSkin.resolve(theme).getInsetLeft(theme);
    }

    /**
     * The label's height at exactly width w; 0 when the label is absent or not participating.
     */
    private int labelMeasure(
            LayoutContext context,
            int w,
            SizeRange childMaxHeight) {
        if (label == null
                || !label.isParticipating(context))
            return 0;
        var labelWidthRange = SizeRange.exactly(w);
        var constraints =
            new Constraints(
                labelWidthRange,
                childMaxHeight);
        return label
            .measureWithin(context, constraints)
            .height();
    }

    /**
     * The skin reworks the header height from the label's type and the first column child; with no
     * participating label the height is returned unchanged.
     */
    private int adjustLabelSize(
            LayoutContext context,
            int headerHeight,
            BaseControl firstChild,
            int firstChildHeight) {
        if (label == null
                || !label.isParticipating(context))
            return headerHeight;
        var skinPx = ItemSkin.resolve(context.getTheme());
        return skinPx.adjustWidth(
            context,
            TextLabel.labelType.resolveValue(label),
            headerHeight,
            firstChild,
            firstChildHeight);
    }

    /**
     * The skin's value is added to the column height when measuring and used as the column's top
     * offset when arranging.
     */
    private static int adjustColumnSize(
            LayoutContext context,
            int headerHeight,
            BaseControl firstChild,
            int firstChildHeight) {
        var skinPx =
            ItemSkin.resolve(context.getTheme());
        return skinPx.adjustHeight(
            headerHeight,
            firstChild,
            firstChildHeight);
    }

    private void layoutLabel(
            LayoutContext context,
            int w,
            int h,
            int x,
            int y,
            int height) {
        if (label == null)
            return;
        if (!label.effectiveVisibility().isLaidOut()) {
            label.clearBounds();
            return;
        }
        // The label is cut to the available height so it never extends below the field.
        h = Math.min(h, height);
        var bounds = new Rect(x, y, w, h);
        label.arrange(bounds, context);
    }

    /**
     * Returns true; measureContent below forwards to measureCore.
     */
    @Override protected boolean hasCustomMeasure() {
        return true;
    }

    @Override protected Size measureContent(
            LayoutContext context,
            Constraints constraints) {
        return measureCore(context, constraints);
    }

    /**
     * Nodes are added as label, control (passed through enrichSemantics), hint, trailing, then
     * hint control, after which edges link the control to its label and trailing text.
     */
    @Override protected void addSemanticNodes(
            List<SemanticsNode> out,
            List<SemanticRelationship> edges) {
        if (label != null)
            label.collectSemanticsWith(out, edges);
        control.collectSemanticsCore(
            out,
            edges,
            this::enrichSemantics);
        if (hint != null)
            hint.collectSemanticsWith(out, edges);
        if (trailing != null)
            trailing.collectSemanticsWith(out, edges);
        hintControl.collectSemanticsWith(out, edges);
        var controlId = control.getSemanticId();
        if (label != null) {
            var labelId = label.getSemanticId();
            edges.add(
                new SemanticRelationship(
                    controlId,
                    SemanticRelationshipType.LABELED_BY,
                    labelId));
        }
        if (trailing != null) {
            var trailingId = trailing.getSemanticId();
            edges.add(
                new SemanticRelationship(
                    controlId,
                    SemanticRelationshipType.DESCRIBED_BY,
                    trailingId));
        }
        // The error-message edge to the hint control is added only while the status is invalid.
        if (!fieldState.content.getStatus().isInvalid())
            return;
        var hintSemanticId =
            hintControl.getSemanticId();
        edges.add(
            new SemanticRelationship(
                controlId,
                SemanticRelationshipType.ERROR_MESSAGE,
                hintSemanticId));
    }

    /**
     * Copies the node with required, invalid, busy (status not yet settled) and status name added,
     * keeping its id, role, name, enabled flag and attributes.
     */
    private SemanticsNode enrichSemantics(
            SemanticsNode node) {
        var status = fieldState.content.getStatus();
        var props = node.getProperties()
            .with(
                SemanticProperties.required,
                required)
            .with(
                SemanticProperties.invalid,
                status.isInvalid())
            .with(
                SemanticProperties.busy,
                !status.isSettled())
            .with(
                SemanticProperties.validationStatus,
                status.getName());
        return new SemanticsNode(
            node.getSemanticId(),
            node.getRole(),
            node.getName(),
            node.isEnabled(),
            props,
            node.getAttributes());
    }

    /**
     * Compare-and-set loop: a lost race rereads the counter and retries, so concurrent callers get
     * distinct ids. Stopping at Long.MAX_VALUE keeps ids from wrapping to negative.
     */
    private long nextAttemptId() {
        for (;;) {
            long current = attemptCounter.get();
            if (current == Long.MAX_VALUE)
                throw new IllegalStateException(
                    "validation attempt identifier space is exhausted");
            long next = current + 1;
            if (attemptCounter.compareAndSet(current, next))
                return next;
        }
    }

    /**
     * An equal state reports UNCHANGED. If neither the old nor the new status is invalid, only
     * paint and semantics are invalidated. Any move into or out of invalid shows or collapses the error
     * line and reports STRUCTURE_CHANGED, so the field is laid out again.
     */
    Outcome applyState(ValidationResult state) {
        var previous = fieldState.content;
        if (previous.equals(state))
            return Outcome.UNCHANGED;
        // The new state is stored and the error line's visibility is set from its indicator before
        // the outcome is chosen, even when only paint changes.
        fieldState.content = state;
        var status = state.getStatus();
        boolean invalid = status.isInvalid();
        hintControl.applyVisibility(
            status.getIndicator());
        // A change is structural when either the old or the new status is invalid.
        boolean structuralDirty =
            previous.getStatus().isInvalid() || invalid;
        if (!structuralDirty) {
            return Outcome.of(
                InvalidationKind.PAINT,
                InvalidationKind.SEMANTICS);
        }
        return Outcome.STRUCTURE_CHANGED;
    }

    /**
     * Counts participating children other than the hint; unlike countVisibleExceptLabel, the label
     * is included.
     */
    private int countVisible(
            List<BaseControl> children,
            LayoutContext cfg) {
        int count = 0;
        for (var child : children) {
            if (child == hint)
                continue;
            if (!child.isParticipating(cfg))
                continue;
            ++count;
        }
        return count;
    }

    private int countVisibleExceptLabel(
            List<BaseControl> children,
            LayoutContext cfg) {
        int count = 0;
        for (var child : children) {
            if (child == label || child == hint)
                continue;
            if (!child.isParticipating(cfg))
                continue;
            ++count;
        }
        return count;
    }

    /**
     * Total gap height between childCount children, zero for none or one; e.g. 4 children at
     * spacing 8 give 24, computed in long.
     */
    private static long spacing(
            int childCount,
            int spacing) {
        return (long) Math.max(0, childCount - 1)
            * spacing;
    }

    /**
     * Saturates a long to the int range instead of wrapping.
     */
    private static int clampToInt(long value) {
        if (value <= Integer.MIN_VALUE)
            return Integer.MIN_VALUE;
        if (value >= Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        return (int) value;
    }
}
