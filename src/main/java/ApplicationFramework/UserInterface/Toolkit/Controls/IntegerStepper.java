/*
 * Keeps a committed long value inside an IntegerRange and lets it change three ways: stepping by
 * the fixed step from the buttons or arrow keys, typing into a TextBuffer that is parsed and
 * clamped on Enter or focus loss, and semantic or scheduled writes. Each accepted change goes
 * through applyValue, which updates the value, rebuilds the display text and posts the previous
 * and next values to the current StepperHandler. While the buffer is initialized the display shows
 * the edit text; otherwise it shows the grouped value with its unit. Pointer hover and press state
 * lives in TextFieldState, and the hover animation lives in a TransitionController.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;
import java.util.Set;

/**
 * An integer field with a pair of buttons to walk it through a range.
 */
public final class IntegerStepper extends BaseControl implements TimedTransitionControl {
    public static final SkinFamily<IntegerStepperView> TYPE = new SkinFamily<>(
            "integerStepper", IntegerStepper.class,
            IntegerStepperView.class, IntegerStepperView::new);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /**
     * Buffer capacity in characters for plain formatting; the builder constructor doubles it when
     * the formatting groups digits.
     */
    public static final int DEFAULT_CAPACITY = 20;

    static final StepperHandler DEFAULT_HANDLER = new NoOpStepperHandler();

    /** A repaint plus a semantics change. */
    static final Outcome STEP_RESULT = Outcome.of(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /**
     * Returned by caret, selection and text edits; the same invalidations as a step, because the
     * display text and selection are exported to semantics.
     */
    private static final Outcome EDIT_RESULT = Outcome.of(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    /** The outcome of a hover or press change. */
    private static final Outcome POINTER_RESULT = Outcome.REPAINT;

    /**
     * Only focus and set-value actions are advertised; set-value arrives as a RowKeyCommand in
     * onSemanticAction.
     */
    private static final Set<SemanticRole> ACCEPTED_SEMANTICS =
        Set.of(SemanticRole.FOCUS, SemanticRole.SET_VALUE);

    private static final long REPEAT_INTERVAL = 10L;

    private final IntegerRange range;
    private final long step;
    private final NumberFormatting formatter;
    private final TextBuffer buffer;
    private final TextFieldState layout;

    /** The committed value as grouped text, loaded into the buffer when editing starts. */
    private String savedText;

    /** The committed value. */
    volatile long value;

    /** The field's visual text: the edit text while editing, else the formatted value. */
    private String displayText;

    /** The render form of the display text, rebuilt whenever it changes. */
    private ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource styledText;

    StepperHandler valueHandler = DEFAULT_HANDLER;
    /**
     * Drives the hover animation; seekTo, isAnimating and finishAnimation all delegate to it, and
     * getProgress feeds painting.
     */
    private final TransitionController presentation = new TransitionController(this, this);

    /**
     * Builds a stepper with plain formatting and the no-op handler; configure throws before any
     * field is set when the range is null or the initial value or step is rejected.
     */
    public IntegerStepper(
            SemanticId id,
            String semanticName,
            IntegerRange range,
            long initialValue,
            long step) {
        super(id, semanticName, Alignment.DEFAULT);
        // configure returns the checked range, so the validation and the assignment happen in one
        // expression.
        this.range = configure(range, initialValue, step);
        this.step = step;
        formatter = NumberFormatting.PLAIN;
        buffer = new TextBuffer(DEFAULT_CAPACITY);
        layout = new TextFieldState(buffer);
        this.value = initialValue;
        // Must run last, because it reads value, buffer and formatter to fill savedText,
        // displayText and styledText.
        refreshDisplayText();
    }

    IntegerStepper(IntegerStepperBuilder builder, long initialValue, long step) {
        super(builder.semanticId, builder.semanticName, builder.initialState, builder.skin);
        registerSkinFamily(TYPE);
        this.range = configure(builder.range, initialValue, step);
        this.step = step;
        formatter = builder.formatting;
        // Grouped text needs room for separators as well as digits, so the capacity becomes 40
        // instead of 20.
        int bufferCapacity = formatter.isGrouped() ? DEFAULT_CAPACITY * 2 : DEFAULT_CAPACITY;
        buffer = new TextBuffer(bufferCapacity);
        layout = new TextFieldState(buffer);
        this.value = initialValue;
        valueHandler = builder.handler;
        refreshDisplayText();
    }

    public static IntegerStepperBuilder builder(
            SemanticId id,
            String semanticName,
            IntegerRange range) {
        return new IntegerStepperBuilder(id, semanticName, range);
    }

    public IntegerRange getRange() {
        return range;
    }

    public long getStep() {
        return step;
    }

    public long getValue() {
        return value;
    }

    /**
     * True while an edit is in progress, that is, while the buffer holds text.
     */
    public boolean isEditing() {
        assertHostAccess();
        return buffer.isInitialized();
    }

    public String getDisplayText() {
        assertHostAccess();
        return displayText;
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource getStyledText() {
        assertHostAccess();
        return styledText;
    }

    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getControlBounds() {
        assertHostAccess();
        return layout.getBounds();
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getUpButtonBounds() {
        assertHostAccess();
        return layout.getUpButtonBounds();
    }

    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getDownButtonBounds() {
        assertHostAccess();
        return layout.getDownButtonBounds();
    }

    boolean isIncrementPressed() {
        assertHostAccess();
        return layout.getHover() == 1;
    }

    boolean isDecrementPressed() {
        assertHostAccess();
        return layout.getHover() == -1;
    }

    boolean isIncrementHovered() {
        assertHostAccess();
        return layout.getPress() == 1;
    }

    boolean isDecrementHovered() {
        assertHostAccess();
        return layout.getPress() == -1;
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    public UiFuture<Long> setValue(long newValue) {
        // The range check runs on the calling thread, so an out-of-range value throws here instead
        // of failing inside the scheduled write.
        range.checkValue(newValue, "value");
        return scheduleWrite(getSemanticId() + ".value",
            new StepperValueUpdate(this, newValue));
    }

    public void setValue(UiBatch batch, long newValue) {
        UiBatch requiredBatch = Objects.requireNonNull(batch, "batch");
        range.checkValue(newValue, "value");
        writeInBatch(requiredBatch, getSemanticId() + ".value", new StepperValueUpdate(this, newValue));
    }

    /**
     * The replacement handler receives only changes applied after the scheduled write runs;
     * applyValue reads valueHandler at the moment of each change.
     */
    public UiFuture<Long> setValueHandler(StepperHandler newValueHandler) {
        StepperHandler handler = Objects.requireNonNull(newValueHandler, "newValueHandler");
        return scheduleWrite(getSemanticId() + ".valueHandler", new StepperHandlerUpdate(this, handler));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Theme theme = context.theme();
        var arrangedBounds = getBounds();
        layout.layoutIcon(arrangedBounds, theme);
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measureContent(
            final LayoutContext context,
            final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {
        return TextFieldState.measureWidth(context, constraints, buffer);
    }

    /**
     * The at-limit flags are computed from the committed value, not from any text still being
     * edited.
     */
    @Override
    protected void onPrePaint(PaintContext2 context) {
        var bounds = getBounds();
        boolean enabled = isChainShown();
        boolean focused = isFocused();
        float progress = presentation.getProgress();
        boolean atMaximum = value == range.getMaximum();
        boolean atMinimum = value == range.getMinimum();
        layout.paint(
                context, bounds, styledText, enabled, focused,
                progress, atMaximum, atMinimum);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        return handlePointer(x, y, false, 1);
    }

    @Override
    protected Outcome onPointerDown(PointerEvent event) {
        return handlePointer(event.getX(), event.getY(), event.getModifiers().isShiftDown(), event.getClickCount());
    }

    /**
     * hitTest returns 0 for the field and a direction for a button; commitStep treats 1 as up and
     * any other nonzero hit as down.
     */
    private Outcome handlePointer(
            int x, int y, boolean dragged, int clickCount) {
        if (!isInteractive()) {
            return Outcome.NONE;
        }
        int hit = layout.hitTest(x, y);
        if (hit == 0) { // The field, not a button.
            if (!layout.getBounds().contains(x, y)) {
                return Outcome.NONE;
            }
            // Recorded before applyPendingText loads the buffer, so the caret hit test knows
            // whether the text was already being edited.
            boolean wasEditing = buffer.isInitialized();
            applyPendingText();
            long position = hitTestValue(x, wasEditing);
            buffer.setCaretFromPointer(position, dragged, clickCount);
            return EDIT_RESULT;
        }
        // A click on a button whose limit is already reached does nothing here when the theme
        // places the icon on the left.
        if (isAtLimit(hit) && isDecrementDraggable()) {
            return Outcome.NONE;
        }
        layout.setHover(hit);
        // Steps immediately on press and combines the step's invalidations with the repaint for
        // the new hover state.
        Outcome result = commitStep(hit, "pointer");
        return POINTER_RESULT.and(result);
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        return resultForHit(layout.hitTest(x, y))
            .and(isIconVisible() ? resolveHover(x, y, true) : Outcome.NONE);
    }

    @Override
    protected Outcome onPointerHeldAt(
            int x, int y, boolean inside) {
        var hover = isIconVisible() ? resolveHover(x, y, inside) : Outcome.NONE;
        // While text is composing, holding the pointer moves the caret to the x position instead
        // of tracking button presses.
        if (buffer.isComposing() && isInteractive()) {
            long position = hitTestValue(x, true);
            buffer.setCaretPosition(position);
            return EDIT_RESULT.and(hover);
        }
        int hit = inside ? layout.hitTest(x, y) : 0;
        return resultForHit(hit).and(hover);
    }

    @Override
    protected Outcome onHoverEnd() {
        // Clears the press state by hitting nothing and starts the hover animation going back out.
        return resultForHit(0).and(presentation.deactivate());
    }

    /**
     * The animation target is true only while the pointer is inside and over the field's bounds.
     */
    private Outcome resolveHover(int x, int y, boolean inside) {
        var bounds = layout.getBounds();
        boolean over = inside && bounds.contains(x, y);
        return presentation.setDesired(over);
    }

    /**
     * An unhosted control has no theme to consult, so no icon is treated as visible.
     */
    private boolean isIconVisible() {
        if (!isHosted()) {
            return false;
        }
        return TextFieldState.isIconVisible(getHostLayoutContext().getTheme());
    }

    private boolean isDecrementDraggable() {
        if (!isHosted()) {
            return false;
        }
        return TextFieldState.isIconLeft(getHostLayoutContext().getTheme());
    }

    float getProgress() {
        return presentation.getProgress();
    }

    @Override
    public Outcome seekTo(long timestampNanos) {
        return presentation.advance(timestampNanos);
    }
    
    @Override
    public boolean isAnimating() {
        return presentation.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return presentation.finish();
    }

    /**
     * Dragging ends any composition and clears the press and hover states that no longer apply.
     */
    @Override
    protected Outcome onPointerDragged(
            int x, int y, boolean inside) {
        buffer.clearComposing();
        int hit = inside ? layout.hitTest(x, y) : 0;
        return resultForHit(hit).and(resultIfHover());
    }

    @Override
    protected Outcome onPopupRelease() {
        buffer.clearComposing();
        return resultIfHover();
    }

    @Override
    protected ActionResult onKeyEventBase(
            InputEvent event) {
        return dispatchKeyTo(event);
    }

    @Override
    protected ActionResult onKeyUp(
            InputEvent event) {
        return onKeyStep(1);
    }

    @Override
    protected ActionResult onKeyDown(
            InputEvent event) {
        return onKeyStep(-1);
    }

    /**
     * Enter is left to other handlers when no edit is in progress; otherwise it parses and commits
     * the text, with "keyboard" as the source.
     */
    @Override
    protected ActionResult onKeyEnter(
            UnmodifiedControlKey key, InputEvent event) {
        if (!buffer.isInitialized()) {
            return ActionResult.unhandled();
        }
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        return ActionResult.handled(writeAndGetTimestamp("keyboard"));
    }

    /**
     * Escape discards the edit without parsing it, so the value stays as it was.
     */
    @Override
    protected ActionResult onKeyEscape(
            InputEvent event) {
        if (!buffer.isInitialized()) {
            return ActionResult.unhandled();
        }
        return ActionResult.handled(commitPending());
    }

    @Override
    protected ActionResult onKeyBackspace(
            InputEvent event) {
        return onEdgeKey(true);
    }

    @Override
    protected ActionResult onKeyDelete(
            InputEvent event) {
        return onEdgeKey(false);
    }

    @Override
    protected ActionResult onKeyLeft(
            InputEvent event) {
        return onDirectionalStep(event, false);
    }

    @Override
    protected ActionResult onKeyRight(
            InputEvent event) {
        return onDirectionalStep(event, true);
    }

    @Override
    protected ActionResult onKeyHome(
            InputEvent event) {
        return onSetValueKey(event, 0);
    }

    @Override
    protected ActionResult onKeyEnd(
            InputEvent event) {
        // The pending text is loaded first so that buffer.getLength below measures the text the
        // caret is moving within.
        if (isInteractive()) {
            applyPendingText();
        }
        return onSetValueKey(event, buffer.getLength());
    }

    @Override
    protected ActionResult onKeySelectAll(
            InputEvent event) {
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        applyPendingText();
        buffer.selectAll();
        return ActionResult.handled(EDIT_RESULT);
    }

    /**
     * Typed characters go into the buffer only when the control is interactive, no command
     * modifier is held, the character passes isAcceptedInput and the buffer has room; every other
     * case is left unhandled for other handlers.
     */
    @Override
    protected InputResult onKeyFormat(CharInput input) {
        CharInput charInput = Objects.requireNonNull(input, "input");
        if (!isInteractive()) {
            return InputResult.unhandled();
        }
        boolean commandDown = charInput.isCommandDown();
        boolean macCommandDown = charInput.isMacCommandDown();
        if (commandDown || macCommandDown) {
            return InputResult.unhandled();
        }
        int codepoint = charInput.getCodepoint();
        if (!isAcceptedInput(codepoint)) {
            return InputResult.unhandled();
        }
        if (!buffer.canInsert()) {
            return InputResult.unhandled();
        }
        // The display text is rebuilt right after the insert so painting and semantics show the
        // new edit text.
        buffer.insert((char) codepoint);
        refreshDisplayText();
        return InputResult.handled(EDIT_RESULT);
    }

    /**
     * On focus loss the press state and composition are reset, then the edit is parsed and
     * committed if the control is active and interactive, and discarded otherwise.
     */
    @Override
    protected void onFocusChanged(boolean focused) {
        if (focused) {
            return;
        }
        layout.reset();
        buffer.clearComposing();
        boolean wroteText = getLifecycle().isActive() && isInteractive();
        if (wroteText) {
            writeAndGetTimestamp("focus");
        } else {
            commitPending();
        }
    }

    /**
     * Drops any in-progress edit and restores the no-op handler, so a change applied after unmount
     * is posted to that handler.
     */
    @Override
    protected void onUnmount() {
        layout.reset();
        presentation.reset();
        commitPending();
        valueHandler = DEFAULT_HANDLER;
    }

    @Override
    protected Outcome onSemanticAction(Identified id) {
        // A semantic set-value outside the range throws instead of being clamped; an in-range
        // value is applied with "semantic" as the source.
        if (id instanceof RowKeyCommand command) {
            if (!isInteractive()) {
                return Outcome.NONE;
            }
            long requestedValue = command.getValue();
            if (!range.contains(requestedValue)) {
                throw new InvalidSemanticArgumentException(
                        "stepper value must be within the fixed range");
            }
            return applyValue(requestedValue, "semantic");
        }
        return super.onSemanticAction(id);
    }

    /**
     * Builds a snapshot of the value, range, step, edit state, display text and selection; it has
     * to be rebuilt after each change reported with a SEMANTICS invalidation.
     */
    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        boolean pressed = layout.getHover() != 0;
        long minimum = range.getMinimum();
        long maximum = range.getMaximum();
        boolean editing = buffer.isInitialized();
        long anchor = buffer.getAnchor();
        long caret = buffer.getCaret();

        builder.put(SemanticProperties.focused, focused);
        builder.put(SemanticProperties.pressed, pressed);
        builder.put(SemanticProperties.stepperMinimum, minimum);
        builder.put(SemanticProperties.stepperValue, value);
        builder.put(SemanticProperties.stepperMaximum, maximum);
        builder.put(SemanticProperties.stepperStep, step);
        builder.put(SemanticProperties.stepperEditing, editing);
        builder.put(SemanticProperties.stepperPresentationText, displayText);
        builder.put(SemanticProperties.selectionAnchor, anchor);
        builder.put(SemanticProperties.selectionCaret, caret);

        SemanticPropertyMap properties = builder.build();
        SemanticId semanticId = getSemanticId();
        String label = getLabel();
        boolean enabled = isChainShown();
        return new SemanticsNode(
                semanticId,
                Role.STEPPER,
                label,
                enabled,
                properties,
                ACCEPTED_SEMANTICS);
    }

    /**
     * Checks the range, the initial value and the step together before any field is assigned, and
     * returns the range it checked.
     */
    private static IntegerRange configure(
            IntegerRange range, long initial, long step) {
        IntegerRange checkedRange = Objects.requireNonNull(range, "range");
        checkedRange.checkValue(initial, "initialValue");
        checkedRange.checkStep(step, "step");
        return checkedRange;
    }

    private ActionResult onKeyStep(int direction) {
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        Outcome result = commitStep(direction, "keyboard");
        return ActionResult.handled(result);
    }

    /**
     * Reloads the buffer with the committed value's grouped text, which refreshDisplayText keeps
     * up to date.
     */
    private void applyPendingText() {
        buffer.setText(savedText);
    }

    private ActionResult onDirectionalStep(
            InputEvent event, boolean forward) {
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        applyPendingText();
        boolean extendSelection = event.isShiftDown();
        buffer.moveCaret(forward, extendSelection);
        return ActionResult.handled(EDIT_RESULT);
    }

    /**
     * Moves the caret to a fixed position, 0 for Home or the text length for End; Shift extends
     * the selection.
     */
    private ActionResult onSetValueKey(InputEvent event, long position) {
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        applyPendingText();
        boolean extend = event.isShiftDown();
        buffer.setCaret(position, extend);
        return ActionResult.handled(EDIT_RESULT);
    }

    /**
     * Deletes the selection or one character, forward for Delete and backward for Backspace, then
     * rebuilds the display text from the buffer.
     */
    private ActionResult onEdgeKey(boolean deleteForward) {
        if (!isInteractive()) {
            return ActionResult.handled(Outcome.NONE);
        }
        applyPendingText();
        buffer.deleteSelectionOrChar(deleteForward);
        refreshDisplayText();
        return ActionResult.handled(EDIT_RESULT);
    }

    /**
     * Converts a pointer x into a caret offset using the host's text measurer and theme;
     * requireHost means this is called only while hosted.
     */
    private long hitTestValue(int x, boolean wasEditing) {
        ControlPeer peer = requireHost();
        Theme theme = getHostLayoutContext().getTheme();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2 measurer = peer.getTextMeasurer();
        var bounds = layout.getBounds();
        return buffer.caretX(measurer, theme, bounds, x, wasEditing);
    }

    /**
     * Any in-progress edit is discarded before stepping, so the step starts from the committed
     * value, not from typed text; a step at the limit in that direction changes nothing.
     */
    private Outcome commitStep(int direction, String source) {
        if (isAtLimit(direction)) {
            return Outcome.NONE;
        }
        Outcome pending = commitPending();
        long next = direction == 1
                ? range.stepUp(value, step)
                : range.stepDown(value, step);
        Outcome changed = applyValue(next, source);
        return pending.and(changed);
    }

    private boolean isAtLimit(int direction) {
        long limit = direction == 1 ? range.getMaximum() : range.getMinimum();
        return value == limit;
    }

    /**
     * Commits the edit: text without any digit is just discarded; otherwise it is parsed, clamped
     * to the range, the buffer is cleared, and the value is applied.
     */
    private Outcome writeAndGetTimestamp(String source) {
        if (!buffer.isInitialized()) {
            return Outcome.NONE;
        }
        if (!buffer.containsDigit()) {
            return commitPending();
        }
        long parsed = parseValue();
        long checked = range.clamp(parsed);
        // The buffer is cleared before applyValue, so the display that applyValue rebuilds shows
        // the formatted value instead of the edit text.
        commitPending();
        Outcome applied = applyValue(checked, source);
        // Needed when the clamped value equals the current one, since applyValue then returns
        // early and rebuilds nothing.
        refreshDisplayText();
        return EDIT_RESULT.and(applied);
    }

    private Outcome commitPending() {
        if (!buffer.clear()) {
            return Outcome.NONE;
        }
        refreshDisplayText();
        return EDIT_RESULT;
    }

    /**
     * A minus is accepted only when the selection starts at offset 0, the buffer does not already
     * start with one, and the range minimum is below zero.
     */
    private boolean isAcceptedInput(int codepoint) {
        boolean atStart = buffer.startsWithMinus();
        if (TextBuffer.isDigit(codepoint)) {
            return !atStart;
        }
        if (formatter.isGroupingChar(codepoint)) {
            return !atStart;
        }
        if (codepoint != '-') {
            return false;
        }
        long minimum = range.getMinimum();
        return buffer.getSelectionStart() == 0
            && !atStart && minimum < 0;
    }

    /**
     * Reads the digits after an optional leading minus and skips anything else, such as grouping
     * characters: "-1,234" gives digits 1, 2, 3, 4, so 1234, and the result is -1234. Once another
     * digit would go past Long.MAX_VALUE, the result saturates to MAX_VALUE, or to MIN_VALUE when
     * negative; range.clamp then brings it back into the range.
     */
    private long parseValue() {
        boolean negative = buffer.charAt(0) == '-';
        long parsed = 0;
        int length = buffer.getLength();
        int digitStart = negative ? 1 : 0;
        for (int offset = digitStart; offset < length; offset++) {
            char ch = buffer.charAt(offset);
            if (!TextBuffer.isDigit(ch)) {
                continue;
            }
            int digit = ch - '0';
            // The check rearranges parsed * 10 + digit > Long.MAX_VALUE so that it cannot overflow
            // itself.
            if (parsed > (Long.MAX_VALUE - digit) / 10) {
                return negative ? Long.MIN_VALUE : Long.MAX_VALUE;
            }
            parsed = parsed * 10 + digit;
        }
        return negative ? -parsed : parsed;
    }

    /**
     * Returns no outcome for an unchanged value, so the handler is never told about a change from
     * a value to the same value.
     */
    private Outcome applyValue(long next, String source) {
        if (value == next) {
            return Outcome.NONE;
        }
        long previous = value;
        value = next;
        refreshDisplayText();
        StepperHandler target = valueHandler;
        ValueChange change = new ValueChange(previous, next);
        StepperValueChangeAction action = new StepperValueChangeAction(target, change);
        // The source ends up in the task label, for example "stepper:keyboard" or
        // "stepper:pointer", and the action carries both the previous and the next value.
        postDiagnosticTask("stepper:" + source, next, action);
        return STEP_RESULT;
    }

    /**
     * Reports a repaint only when the press state actually changed, which avoids redundant
     * repaints during moves.
     */
    private Outcome resultForHit(int hit) {
        boolean pressChanged = layout.setPressIfChanged(hit);
        return pressChanged ? POINTER_RESULT : Outcome.NONE;
    }

    private Outcome resultIfHover() {
        boolean hoverCleared = layout.clearHover();
        return hoverCleared ? POINTER_RESULT : Outcome.NONE;
    }

    /**
     * Interaction requires the control to be shown along its chain and its effective visibility to
     * be shown; every key and pointer handler checks this first.
     */
    private boolean isInteractive() {
        boolean enabled = isChainShown();
        ControlVisibility visibility = effectiveVisibility();
        return enabled && visibility.isShown();
    }

    /**
     * savedText is always the grouped committed value; displayText takes the raw buffer text while
     * editing and savedText plus the unit otherwise. styledText is rebuilt each time so rendering
     * never uses stale text.
     */
    final void refreshDisplayText() {
        String plainText = Long.toString(value);
        savedText = formatter.group(plainText);
        if (buffer.isInitialized()) {
            displayText = buffer.getText();
        } else {
            displayText = formatter.appendUnit(savedText);
        }
        styledText = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(displayText);
    }


}
