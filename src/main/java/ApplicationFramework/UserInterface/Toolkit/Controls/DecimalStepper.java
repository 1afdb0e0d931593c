/*
 * Implements a numeric stepper control whose value is an exact BigDecimal kept inside a
 * DecimalRange. Presses on the button parts and the up and down keys move the value by a fixed
 * step, using scaled long arithmetic through the range's integer form. Presses in the text area,
 * caret keys and typed characters instead work on a text buffer; that draft is parsed, clamped and
 * applied on Enter or when focus is lost. UI-driven changes go through applyValue, which stores
 * the value, rebuilds the display strings through refreshDisplay and posts the handler call as a
 * task. Non-UI callers schedule SetValueTask writes instead, and the semantics node publishes the
 * value as scaled longs.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Set;

/// Controlled stepper with exact decimal values, optional edit buffer, icons, and stable semantics.
///
/// The stepper stores its current value as an exact [BigDecimal] and forwards changes to an explicit
/// [ValueChangeHandler].
public final class DecimalStepper extends BaseControl implements TimedTransitionControl {
    /// Text buffer capacity without digit grouping.
    public static final int MAX_DIGITS = 21;
    /// Registered skin family for stepper icon- and glyph-state behaviour.
    public static final SkinFamily<DecimalStepperAccess> TYPE = new SkinFamily<>("decimalStepper", DecimalStepper.class, DecimalStepperAccess.class, DecimalStepperAccess::new);
    /// Returns this control's skin family.
    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }
    /// No-op handler used as the default.
    static final ValueChangeHandler NO_OP_HANDLER = new NoOpValueHandler();
    /// Value changes affect exact value text, movement enablement, and value semantics.
    static final Outcome VALUE_CHANGED = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /// Buffer, focus, and hover-only changes affect exact value text, caret state, and paint.
    private static final Outcome STEP_CHANGED = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /// Outcome for pointer hover and press changes.
    private static final Outcome POINTER_RESULT = Outcome.REPAINT;
    /// Actions advertised by the stepper's UI Semantics tree.
    private static final Set<SemanticRole> SUPPORTED_ACTIONS = Set.of(SemanticRole.FOCUS, SemanticRole.SET_VALUE);

    /**
     * Holds the bounds, decimal places and scaling rules; the constructor, setters and commit path
     * all pass values through it before storing them.
     */
    private final DecimalRange range;
    /**
     * Integer form of the range in scaled long units, used by stepValue for stepping and by
     * onSemanticAction to check set-value commands.
     */
    private final IntegerRange valueMath;
    /**
     * The step after range normalization, which is what getStep reports.
     */
    private final BigDecimal normalizedStep;
    /**
     * The step in the range's scaled long units; stepValue adds or subtracts it, and the semantics
     * node publishes it as the step.
     */
    private final long stepScale;
    private final NumberFormatting formatting;
    /**
     * Draft text for direct editing; it counts as initialized only while an edit is active, and
     * clearing it in finishEdit ends the edit.
     */
    private final TextBuffer inputBuffer;
    /**
     * Owns the laid-out bounds, the button rectangles, and the hover and press part indices; the
     * code compares these against 1 (increment), -1 (decrement) and 0 (no button).
     */
    private final TextFieldState renderer;

    /**
     * Formatted value without the unit; syncTextToBuffer hands this text to the buffer when
     * editing starts.
     */
    private String formattedValue;
    /**
     * Current committed value, always in range-normalized form; applyValue writes it on the UI
     * path and SetValueTask writes it for scheduled updates.
     */
    volatile BigDecimal value;
    /**
     * Either the live draft text or the formatted value with its unit, depending on whether a
     * draft is active.
     */
    private String displayText;
    private TextSource displayString;
    /**
     * Receives change events; SetValueHandlerTask replaces it and onUnmount resets it to the no-op
     * handler.
     */
    ValueChangeHandler valueHandler = NO_OP_HANDLER;

    /**
     * Drives the icon press transition; hover and hold handlers set its desired state, and seekTo
     * and finishAnimation advance it.
     */
    private final TransitionController animator = new TransitionController(this, this);

    /**
     * Validation runs before any derived field is set, so a bad range, initial value or step
     * throws before the buffer and state are built.
     */
    DecimalStepper(final DecimalStepperBuilder builder, final BigDecimal initialValue, final BigDecimal step) {
        super(builder.semanticId, builder.semanticName, builder.initialState, builder.skin);
        registerSkinFamily(TYPE);
        range = validateRange(builder.range, initialValue, step);
        valueMath = range.toIntegerRange();
        normalizedStep = range.normalize(step);
        stepScale = range.toScaledLong(step);
        formatting = builder.formatting;
        // Grouped formatting doubles the capacity, 42 characters instead of 21, to leave room for
        // separators between digits.
        final int bufferCapacity = formatting.isGrouped() ? MAX_DIGITS * 2 : MAX_DIGITS;
        inputBuffer = new TextBuffer(bufferCapacity);
        renderer = new TextFieldState(inputBuffer);
        // The initial value is normalized the same way as later writes, so the compareTo-based
        // change checks always compare like with like.
        value = range.normalize(initialValue);
        valueHandler = builder.handler;
        // Must run last, because it reads formatting, the buffer and value, which are all assigned
        // above.
        refreshDisplay();
    }

    /// Creates a builder.
    public static DecimalStepperBuilder builder(final SemanticId semanticId, final String semanticName, final DecimalRange range) {
        return new DecimalStepperBuilder(semanticId, semanticName, range);
    }

    /// Returns the exact value range.
    public DecimalRange getRange() {
        return range;
    }

    /// Returns the normalized exact step.
    public BigDecimal getStep() {
        return normalizedStep;
    }

    /// Returns the externally controlled exact value.
    public BigDecimal getValue() {
        return value;
    }

    /// Reports whether direct text editing is active.
    public boolean isEditing() {
        assertHostAccess();
        return inputBuffer.isInitialized();
    }

    /// Returns current presentation text.
    public String getDisplayText() {
        assertHostAccess();
        return displayText;
    }

    /// Returns the exact accessible value text.
    TextSource getDisplayString() {
        assertHostAccess();
        return displayString;
    }

    /// Returns control bounds.
    public Rect getControlBounds() {
        assertHostAccess();
        return renderer.getBounds();
    }

    /// Returns increment-button bounds.
    Rect getUpButtonBounds() {
        assertHostAccess();
        return renderer.getUpButtonBounds();
    }

    /// Returns decrement-button bounds.
    Rect getDownButtonBounds() {
        assertHostAccess();
        return renderer.getDownButtonBounds();
    }

    /// Reports whether the increment hit area is pressed.
    boolean isIncrementPressed() {
        assertHostAccess();
        return renderer.getHover() == 1;
    }

    /// Reports whether the decrement hit area is pressed.
    boolean isDecrementPressed() {
        assertHostAccess();
        return renderer.getHover() == -1;
    }

    /// Reports whether the pointer hovers over increment.
    boolean isIncrementHovered() {
        assertHostAccess();
        return renderer.getPress() == 1;
    }

    /// Reports whether the pointer hovers over decrement.
    boolean isDecrementHovered() {
        assertHostAccess();
        return renderer.getPress() == -1;
    }

    /// Reports that this control accepts input.
    @Override
    public boolean acceptsInput() {
        return true;
    }

    /// Submits an exact non-UI value update.
    public UiFuture<Long> setValue(final BigDecimal requested) {
        // Validation and normalization happen on the caller's side, so an invalid value throws at
        // once rather than inside the scheduled task.
        range.validate(requested, "value");
        final BigDecimal normalized = range.normalize(requested);
        return scheduleWrite(getSemanticId() + ".value", new SetValueTask(this, normalized));
    }

    /// Adds an exact non-UI value update to a batch.
    public void setValueInBatch(final UiBatch batch, final BigDecimal requested) {
        // Same checks as setValue; only the delivery differs, since the task joins the given batch
        // instead of being scheduled alone.
        final UiBatch checked = Objects.requireNonNull(batch, "batch");
        range.validate(requested, "value");
        final BigDecimal normalized = range.normalize(requested);
        writeInBatch(checked, getSemanticId() + ".value", new SetValueTask(this, normalized));
    }

    /// Submits a value-handler update.
    public UiFuture<Long> setValueHandler(final ValueChangeHandler handler) {
        // A null handler is rejected here; swapping the handler does not change what is painted.
        final ValueChangeHandler checked = Objects.requireNonNull(handler, "newValueHandler");
        return scheduleWrite(getSemanticId() + ".valueHandler", new SetValueHandlerTask(this, checked));
    }

    /// Lays out the stepper parts within the control bounds.
    @Override
    protected void onArrange(final LayoutContext context) {
        final Theme theme = context.theme();
        final Rect bounds = getBounds();
        // Places the button and icon rectangles that hitTest and the bounds getters use later.
        renderer.layoutIcon(bounds, theme);
    }

    /// Uses custom content measurement.
    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /// Measures content from the text buffer.
    @Override
    protected Size measureContent(final LayoutContext context, final Constraints constraints) {
        // Sizes the control from the buffer's text, through the shared text-field measurement.
        return TextFieldState.measureWidth(context, constraints, inputBuffer);
    }

    /// Paints the stepper.
    @Override
    protected void onPrePaint(final PaintContext2 canvas) {
        final Rect bounds = getBounds();
        final boolean chainShown = isChainShown();
        final boolean focused = isFocused();
        final float progress = animator.getProgress();
        final BigDecimal maximum = range.maximum();
        final BigDecimal minimum = range.minimum();
        // Uses compareTo rather than equals, so a value that differs from a limit only in scale,
        // such as 5.0 against 5.00, still counts as at the limit; both flags go to the renderer.
        final boolean atMaximum = value.compareTo(maximum) == 0;
        final boolean atMinimum = value.compareTo(minimum) == 0;
        renderer.paint(canvas, bounds, displayString, chainShown, focused, progress, atMaximum, atMinimum);
    }

    /// Handles optional direct text editing before clamped icon-press hit testing.
    @Override
    protected Outcome onPointerMoved(final int x, final int y) {
        // A plain move is handled like an unmodified single click at that point.
        return handlePointerAction(x, y, false, 1);
    }

    /// Handles optional direct text editing before clamped icon-press hit testing.
    @Override
    protected Outcome onPointerDown(final PointerEvent event) {
        return handlePointerAction(event.x(), event.y(), event.modifiers().isShiftDown(), event.clickCount());
    }

    /**
     * Routes a press by hit part: part 0 inside the bounds starts or continues a text edit and
     * places the caret, while a button part steps the value.
     */
    private Outcome handlePointerAction(final int x, final int y, final boolean extend, final int clickCount) {
        if (!canInteract()) {
            return Outcome.NONE;
        }
        final int part = renderer.hitTest(x, y);
        // Part 0 covers the text area and points outside the control; only points inside the
        // bounds go on to editing.
        if (part == 0) {
            if (!renderer.getBounds().contains(x, y)) {
                return Outcome.NONE;
            }
            // Read before syncTextToBuffer initializes the buffer, so the caret computation can
            // tell a first click from a click inside an ongoing edit.
            final boolean wasInitialized = inputBuffer.isInitialized();
            syncTextToBuffer();
            final long caret = computeCaretPosition(x, wasInitialized);
            inputBuffer.setCaretFromPointer(caret, extend, clickCount);
            return STEP_CHANGED;
        }
        if (isAtLimit(part) && isDecrementAllowed()) {
            return Outcome.NONE;
        }
        // The hit part doubles as the step direction: 1 increments and -1 decrements.
        renderer.setHover(part);
        final Outcome stepped = stepValue(part, "pointer");
        return POINTER_RESULT.combine(stepped);
    }

    /// Updates stepper icon hover state.
    @Override
    protected Outcome onHoverAt(final int x, final int y) {
        // Press state follows the part under the pointer; the icon animation is touched only when
        // the theme shows icons.
        return pointerResultFor(renderer.hitTest(x, y)).combine(isIconVisible() ? animatePress(x, y, true) : Outcome.NONE);
    }

    /// Extends direct text-selection drag or repaints stepper icon hover.
    @Override
    protected Outcome onPointerHeldAt(final int x, final int y, final boolean extend) {
        final Outcome animation = isIconVisible() ? animatePress(x, y, extend) : Outcome.NONE;
        // While a composing drag is active, holding the pointer moves only the caret, measured as
        // if editing were already under way.
        if (inputBuffer.isComposing() && canInteract()) {
            final long caret = computeCaretPosition(x, true);
            inputBuffer.setCaretPosition(caret);
            return STEP_CHANGED.combine(animation);
        }
        // Without extend, the press state is cleared to 0 rather than following the pointer.
        return pointerResultFor(extend ? renderer.hitTest(x, y) : 0).combine(animation);
    }

    /// Clears hover state and deactivates the animation.
    @Override
    protected Outcome onHoverEnd() {
        // Leaving the control clears the press state and turns the icon transition off.
        return pointerResultFor(0).combine(animator.deactivate());
    }

    /// Advances the stepper animation.
    @Override
    public Outcome seekTo(final long timestamp) {
        return animator.advance(timestamp);
    }

    /// Reports whether the transition is still running.
    @Override
    public boolean isAnimating() {
        return animator.isAnimating();
    }

    /// Jumps the stepper animation to completion.
    @Override
    public Outcome finishAnimation() {
        return animator.finish();
    }

    /// Extends text selection or repaints stepper hover on pointer drag.
    @Override
    protected Outcome onPointerDragged(final int x, final int y, final boolean extend) {
        // A drag ends composing, so a later hold no longer moves the caret.
        inputBuffer.clearComposing();
        return pointerResultFor(extend ? renderer.hitTest(x, y) : 0).combine(repeatResult());
    }

    /// Ends composing and clears hover state.
    @Override
    protected Outcome onPopupRelease() {
        inputBuffer.clearComposing();
        return repeatResult();
    }

    /// Delegates to the base key dispatch.
    @Override
    protected ActionResult onKeyEventBase(final InputEvent event) {
        return dispatchKeyTo(event);
    }

    /// Steps the value up.
    @Override
    protected ActionResult onKeyUp(final InputEvent event) {
        return stepBy(1);
    }

    /// Steps the value down.
    @Override
    protected ActionResult onKeyDown(final InputEvent event) {
        return stepBy(-1);
    }

    /// Commits an active text draft.
    @Override
    protected ActionResult onKeyEnter(final UnmodifiedControlKey key, final InputEvent event) {
        // With no draft there is nothing to commit, so the key is reported as unhandled, not as
        // handled with no effect.
        if (!inputBuffer.isInitialized()) {
            return ActionResult.none();
        }
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        // Parses, clamps and applies the draft, then ends the edit.
        return ActionResult.of(writeAndGetTimestamp("keyboard"));
    }

    /// Discards an active text draft.
    @Override
    protected ActionResult onKeyEscape(final InputEvent event) {
        if (!inputBuffer.isInitialized()) {
            return ActionResult.none();
        }
        // Drops the draft without parsing it; value stays as it was.
        return ActionResult.of(finishEdit());
    }

    /// Deletes the selection or one character.
    @Override
    protected ActionResult onKeyBackspace(final InputEvent event) {
        return setPressed(true);
    }

    /// Deletes the selection or one character.
    @Override
    protected ActionResult onKeyDelete(final InputEvent event) {
        return setPressed(false);
    }

    /// Moves the caret backward.
    @Override
    protected ActionResult onKeyLeft(final InputEvent event) {
        return onStep(event, false);
    }

    /// Moves the caret forward.
    @Override
    protected ActionResult onKeyRight(final InputEvent event) {
        return onStep(event, true);
    }

    /// Moves the caret to the start of the text.
    @Override
    protected ActionResult onKeyHome(final InputEvent event) {
        return onJumpTo(event, 0L);
    }

    /// Moves the caret to the end of the text.
    @Override
    protected ActionResult onKeyEnd(final InputEvent event) {
        // Syncs before the argument below is evaluated, so getLength reads the value's text rather
        // than a stale or empty buffer.
        if (canInteract()) {
            syncTextToBuffer();
        }
        return onJumpTo(event, inputBuffer.getLength());
    }

    /// Creates a draft and selects the whole exact numeric text.
    @Override
    protected ActionResult onKeySelectAll(final InputEvent event) {
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        // Starting a draft from the formatted value before selecting means select-all always
        // covers the current number.
        syncTextToBuffer();
        inputBuffer.selectAll();
        return ActionResult.of(STEP_CHANGED);
    }

    /// Enforces exact decimal text grammar and buffer capacity.
    @Override
    protected InputResult onKeyFormat(final CharInput input) {
        final CharInput checked = Objects.requireNonNull(input, "input");
        if (!canInteract()) {
            return InputResult.none();
        }
        final boolean ctrl = checked.isCtrlDown();
        final boolean alt = checked.isAltDown();
        // Ctrl or Alt combinations are shortcuts, not text, so they never reach the buffer.
        if (ctrl || alt) {
            return InputResult.none();
        }
        final int codePoint = checked.codePoint();
        if (!isAcceptableChar(codePoint)) {
            return InputResult.none();
        }
        // Stops at the buffer capacity chosen in the constructor.
        if (!inputBuffer.canInsert()) {
            return InputResult.none();
        }
        inputBuffer.insert((char) codePoint);
        // Refreshes the display so displayText and the semantics show the new draft at once.
        refreshDisplay();
        return InputResult.of(STEP_CHANGED);
    }

    /// Commits or discards the draft when focus is lost.
    @Override
    protected void onFocusChanged(final boolean gained) {
        if (gained) {
            return;
        }
        // Press state is cleared before deciding on the draft, so no button stays shown as pressed
        // after focus leaves.
        renderer.reset();
        inputBuffer.clearComposing();
        // The draft is committed only when the lifecycle reports a focus grant and the control can
        // interact; in every other case it is discarded.
        if (getLifecycle().isFocusGranted() && canInteract()) {
            writeAndGetTimestamp("focus");
        } else {
            finishEdit();
        }
    }

    /// Clears hover, active animation, and saved draft state on unmount.
    @Override
    protected void onUnmount() {
        // Restores idle state and drops the handler, so no later event reaches a listener of a
        // control that is no longer mounted.
        renderer.reset();
        animator.reset();
        finishEdit();
        valueHandler = NO_OP_HANDLER;
    }

    /// Applies assistive-technology value commands as [RowKeyCommand].
    @Override
    protected Outcome onSemanticAction(final Identified action) {
        if (action instanceof RowKeyCommand command) {
            if (!canInteract()) {
                return Outcome.NONE;
            }
            final long commandValue = command.value();
            // A command value outside the integer range throws, unlike typed text, which
            // writeAndGetTimestamp clamps.
            if (!valueMath.contains(commandValue)) {
                throw new InvalidSemanticArgumentException("stepper value must be within the fixed range");
            }
            // The scaled long is turned back into an exact decimal before being applied, so
            // semantic writes take the same path as pointer and keyboard changes.
            return applyValue(range.fromLong(commandValue), "semantic");
        }
        return super.onSemanticAction(action);
    }

    /// Publishes scaled-value ranges and the supported focus and set-value actions.
    @Override
    protected SemanticsNode createSemanticNode() {
        final SemanticsBuilder builder = SemanticPropertyMap.builder();
        final boolean focused = isFocused();
        // Any nonzero hover index is published as pressed.
        final boolean hovered = renderer.getHover() != 0;
        final long minimum = valueMath.minimum();
        final long maximum = valueMath.maximum();
        // Value, bounds and step are all published in the same scaled units, with decimalPlaces
        // alongside them so a reader can rebuild the exact decimals.
        final long scaledValue = range.toScaledLong(value);
        final int decimalPlaces = range.decimalPlaces();
        final boolean editing = inputBuffer.isInitialized();
        final long anchor = inputBuffer.getAnchor();
        final long caret = inputBuffer.getCaret();
        builder.put(SemanticProperties.focused, focused);
        builder.put(SemanticProperties.pressed, hovered);
        builder.put(SemanticProperties.stepperMinimum, minimum);
        builder.put(SemanticProperties.stepperValue, scaledValue);
        builder.put(SemanticProperties.stepperMaximum, maximum);
        builder.put(SemanticProperties.stepperStep, stepScale);
        builder.put(SemanticProperties.stepperDecimalPlaces, decimalPlaces);
        builder.put(SemanticProperties.stepperEditing, editing);
        builder.put(SemanticProperties.stepperPresentationText, displayText);
        builder.put(SemanticProperties.selectionAnchor, anchor);
        builder.put(SemanticProperties.selectionCaret, caret);
        final SemanticPropertyMap properties = builder.build();
        final SemanticId id = getSemanticId();
        final String label = getLabel();
        final boolean chainShown = isChainShown();
        return new SemanticsNode(id, Role.SPIN_BUTTON, label, chainShown, properties, SUPPORTED_ACTIONS);
    }

    /**
     * Rejects a null range, and lets the range check that the initial value lies inside it and
     * that the step is usable.
     */
    private static DecimalRange validateRange(final DecimalRange range, final BigDecimal initialValue, final BigDecimal step) {
        final DecimalRange checked = Objects.requireNonNull(range, "range");
        checked.validate(initialValue, "initialValue");
        checked.validateStep(step, "step");
        return checked;
    }

    /**
     * Direction 1 steps up and -1 steps down; nothing changes while the control cannot interact.
     */
    private ActionResult stepBy(final int direction) {
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        return ActionResult.of(stepValue(direction, "keyboard"));
    }

    private void syncTextToBuffer() {
        inputBuffer.setText(formattedValue);
    }

    /**
     * Each caret move first syncs the buffer, so moving the caret on a control that is not editing
     * starts a draft.
     */
    private ActionResult onStep(final InputEvent event, final boolean forward) {
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        syncTextToBuffer();
        final boolean extend = event.extendsSelection();
        inputBuffer.moveCaret(forward, extend);
        return ActionResult.of(STEP_CHANGED);
    }

    private ActionResult onJumpTo(final InputEvent event, final long position) {
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        syncTextToBuffer();
        final boolean extend = event.extendsSelection();
        inputBuffer.setCaret(position, extend);
        return ActionResult.of(STEP_CHANGED);
    }

    /**
     * Deleting also starts a draft if none exists, then refreshes the display because the text has
     * changed.
     */
    private ActionResult setPressed(final boolean forward) {
        if (!canInteract()) {
            return ActionResult.of(Outcome.NONE);
        }
        syncTextToBuffer();
        inputBuffer.deleteSelectionOrChar(forward);
        refreshDisplay();
        return ActionResult.of(STEP_CHANGED);
    }

    /**
     * Needs a host, because measuring text requires the host's render context and theme; the
     * bounds come from the last arrange.
     */
    private long computeCaretPosition(final int x, final boolean preferEnd) {
        final ControlPeer peer = requireHost();
        final Theme theme = getHostLayoutContext().theme();
        final TextMeasurer2 measurer = peer.getRenderContext();
        final Rect bounds = renderer.getBounds();
        return inputBuffer.caretX(measurer, theme, bounds, x, preferEnd);
    }

    /// Activates the icon animation only while the pointer is inside the control bounds.
    private Outcome animatePress(final int x, final int y, final boolean inside) {
        final Rect bounds = renderer.getBounds();
        // Requires both the caller's flag and a point inside the bounds; otherwise the animation
        // target is set to inactive.
        final boolean active = inside && bounds.contains(x, y);
        return animator.setDesired(active);
    }

    /**
     * Returns false when the control is not hosted, so no theme lookup is tried without a host
     * layout context.
     */
    private boolean isIconVisible() {
        if (!isHosted()) {
            return false;
        }
        return TextFieldState.isIconVisible(getHostLayoutContext().theme());
    }

    /**
     * Reads the theme's icon-side setting and returns false when the control is not hosted.
     */
    private boolean isDecrementAllowed() {
        if (!isHosted()) {
            return false;
        }
        return TextFieldState.isIconLeft(getHostLayoutContext().theme());
    }

    /// Returns icon-button animation progress.
    float getAnimationProgress() {
        return animator.getProgress();
    }

    private Outcome stepValue(final int direction, final String source) {
        // Stepping at a limit does nothing, so no event fires and any draft is kept.
        if (isAtLimit(direction)) {
            return Outcome.NONE;
        }
        // Any draft is discarded first, so the step starts from the committed value and not from
        // unsaved text.
        final Outcome reset = finishEdit();
        final long scaled = range.toScaledLong(value);
        // Stepping works on scaled longs through valueMath, so repeated steps add no binary
        // rounding error.
        final long next = direction == 1 ? valueMath.increment(scaled, stepScale) : valueMath.decrement(scaled, stepScale);
        return reset.combine(applyValue(range.fromLong(next), source));
    }

    private boolean isAtLimit(final int direction) {
        // Direction 1 is checked against the maximum; any other direction is checked against the
        // minimum.
        final BigDecimal limit = direction == 1 ? range.maximum() : range.minimum();
        return value.compareTo(limit) == 0;
    }

    private Outcome writeAndGetTimestamp(final String source) {
        if (!inputBuffer.isInitialized()) {
            return Outcome.NONE;
        }
        // A draft with no digit, such as "-", "." or empty text, is discarded, because parseBuffer
        // would otherwise build text that BigDecimal cannot parse.
        if (!inputBuffer.containsDigit()) {
            return finishEdit();
        }
        final BigDecimal parsed = parseBuffer();
        // Typed values are clamped into the range rather than rejected.
        final BigDecimal normalized = range.clamp(parsed);
        // The edit must end before applyValue, so that its refreshDisplay shows the formatted
        // value and not the draft text.
        finishEdit();
        final Outcome applied = applyValue(normalized, source);
        refreshDisplay();
        return STEP_CHANGED.combine(applied);
    }

    private Outcome finishEdit() {
        // clear() returning false means no draft existed, so nothing needs repainting.
        if (!inputBuffer.clear()) {
            return Outcome.NONE;
        }
        refreshDisplay();
        return STEP_CHANGED;
    }

    private boolean isAcceptableChar(final int codePoint) {
        final boolean startsWithMinus = inputBuffer.startsWithMinus();
        if (TextBuffer.isDigit(codePoint)) {
            return !startsWithMinus;
        }
        if (formatting.isGroupingChar(codePoint)) {
            return !startsWithMinus;
        }
        final char decimalSeparator = formatting.getDecimalSeparator();
        // A separator is accepted only when the range has decimal places and no separator stands
        // outside the current selection, so typing over a selected separator replaces it.
        if (codePoint == decimalSeparator) {
            return range.decimalPlaces() > 0 && !startsWithMinus && !inputBuffer.hasCharOutsideSelection(decimalSeparator);
        }
        if (codePoint != '-') {
            return false;
        }
        final BigDecimal minimum = range.minimum();
        // A minus sign is accepted only at the start of the selection, only once, and only when
        // the range allows negative values.
        return inputBuffer.getSelectionStart() == 0 && !startsWithMinus && minimum.signum() < 0;
    }

    /**
     * Rebuilds plain BigDecimal text: a leading '-', the digits, and the first decimal separator
     * as '.', dropping grouping characters and any later separators. With '.' as separator and ','
     * for grouping, "-1,234.5" becomes "-1234.5", ".5" becomes "0.5", "-.5" becomes "-0.5" and
     * "12." becomes "12".
     */
    private BigDecimal parseBuffer() {
        final char decimalSeparator = formatting.getDecimalSeparator();
        final int length = inputBuffer.getLength();
        final StringBuilder builder = new StringBuilder(length + 1);
        boolean seenSeparator = false;
        for (int index = 0; index < length; index++) {
            final char ch = inputBuffer.charAt(index);
            if (index == 0 && ch == '-') {
                builder.append('-');
            } else if (TextBuffer.isDigit(ch)) {
                builder.append(ch);
            } else if (ch == decimalSeparator && !seenSeparator) {
                seenSeparator = true;
                builder.append('.');
            }
        }
        // Depends on writeAndGetTimestamp's digit check: the builder then always holds a digit and
        // is never empty here.
        final int last = builder.length() - 1;
        if (builder.charAt(last) == '.') {
            builder.setLength(last);
        }
        String text = builder.toString();
        if (text.startsWith("-.")) {
            text = "-0" + text.substring(1);
        } else if (text.startsWith(".")) {
            text = "0" + text;
        }
        return new BigDecimal(text);
    }

    private Outcome applyValue(final BigDecimal newValue, final String source) {
        // Compared with compareTo, so 1.5 and 1.50 count as equal and fire no event.
        if (value.compareTo(newValue) == 0) {
            return Outcome.NONE;
        }
        final BigDecimal previous = value;
        value = newValue;
        refreshDisplay();
        // The handler is captured now, so a later handler swap does not redirect an event that is
        // already posted.
        final ValueChangeHandler handler = valueHandler;
        final ValueChangedEvent event = new ValueChangedEvent(previous, newValue);
        final ValueChangeTask task = new ValueChangeTask(handler, event);
        // The handler runs later in a posted task, not inline; the label records the input source
        // and the scaled new value.
        postDiagnosticTask("stepper:" + source, range.toScaledLong(newValue), task);
        return VALUE_CHANGED;
    }

    private Outcome pointerResultFor(final int index) {
        // Reports a repaint only when setPressIfChanged says the press index actually changed.
        return renderer.setPressIfChanged(index) ? POINTER_RESULT : Outcome.NONE;
    }

    private Outcome repeatResult() {
        return renderer.clearHover() ? POINTER_RESULT : Outcome.NONE;
    }

    private boolean canInteract() {
        final boolean chainShown = isChainShown();
        final ControlVisibility visibility = effectiveVisibility();
        // Both the shown flag and the effective visibility must allow it; every input path checks
        // this before it changes anything.
        return chainShown && visibility.isShown();
    }

    final void refreshDisplay() {
        // Always reformats the value, even while editing, so the next syncTextToBuffer starts from
        // the current value.
        formattedValue = formatting.formatDecimal(value);
        if (inputBuffer.isInitialized()) {
            // During an edit the draft is shown exactly as typed, without the unit.
            displayText = inputBuffer.getText();
        } else {
            displayText = formatting.appendUnit(formattedValue);
        }
        displayString = TextSource.of(displayText);
    }
}
