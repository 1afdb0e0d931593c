/*
 * Implements a themed horizontal slider that holds a long value inside a fixed Range. The value
 * changes through pointer grabs and drags, arrow, page, home and end keys, semantic commands, or
 * scheduled writes. onArrange derives the track, travel and thumb size from the theme and bounds.
 * updateGeometry maps the value to a pixel offset for the fill and thumb, and valueAtPixel with
 * positionToValue maps a pointer x back to a value. Pointer, keyboard and semantic changes all
 * pass through applyValue, which refreshes geometry and dispatches a notification carrying the
 * current handler. Scheduled writes go through ValueChangeAction and HandlerChangeAction instead.
 * The pressed and visual-focus flags drive three animators, and the theme's shadow, sheen and rim
 * tokens decide which of them animate.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ShadowMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.Set;

/// Themed horizontal slider over a fixed value range.
///
/// @see HorizontalSliderBuilder
public final class HorizontalSlider extends BaseControl implements TimedTransitionControl {
    /// Built-in horizontal slider skin family.
    public static final SkinFamily<HorizontalSliderGeometry> TYPE = new SkinFamily<>(
            "horizontalSlider", HorizontalSlider.class, HorizontalSliderGeometry.class, HorizontalSliderGeometry::new);

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    /**
     * Shared handler that ignores changes; it is the builder default and is restored in onUnmount.
     */
    static final SliderValueHandler NO_OP_HANDLER = new NoOpSliderValueHandler();
    /**
     * Returned when the value changes; it requests both a repaint and a semantics refresh, because
     * the reported sliderValue differs.
     */
    static final ApplicationFramework.UserInterface.Toolkit.Core.Outcome CHANGED =
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome.of(ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.PAINT,
                    ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.SEMANTICS);
    /**
     * Starting or ending a grab changes the pressed semantic property, so this result also
     * invalidates semantics.
     */
    private static final ApplicationFramework.UserInterface.Toolkit.Core.Outcome GRABBED =
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome.of(ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.PAINT,
                    ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.SEMANTICS);
    /**
     * Paint-only result used for visual-focus changes and animation frames.
     */
    private static final ApplicationFramework.UserInterface.Toolkit.Core.Outcome HANDLED =
            ApplicationFramework.UserInterface.Toolkit.Core.Outcome.of(ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind.PAINT);
    private static final Set<ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole> SEMANTIC_ACTIONS =
            Set.of(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.FOCUS,
                    ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole.SET_VALUE);
    /**
     * Zero-size placeholder for the track, fill and thumb until the first onArrange.
     */
    private static final ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect EMPTY_BOUNDS =
            new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(0, 0, 0, 0);

    /**
     * The range and both steps are fixed at construction, after validateRange has accepted them.
     */
    private final Range range;
    private final long smallChange;
    private final long largeChange;
    /**
     * Volatile because `getValue` reads it without `assertHostAccess`; all writes still happen
     * through host-side paths.
     */
    volatile long value;
    /**
     * Notified through applyValue; replaced by HandlerChangeAction and reset to NO_OP_HANDLER in
     * onUnmount.
     */
    SliderValueHandler handler = NO_OP_HANDLER;

    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect track = EMPTY_BOUNDS;
    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect fill = EMPTY_BOUNDS;
    private ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect thumb = EMPTY_BOUNDS;
    /**
     * travelStart is the pixel x on which the thumb centres at the minimum value, and travel is
     * the pixel span from minimum to maximum; both are zero until onArrange sets them.
     */
    private int travelStart;
    private int travel;
    private int thumbHeight;
    private int thumbWidth;
    /**
     * dragOffset is the pointer's distance from the thumb's left edge during a grab; pressX is the
     * grab's x, compared later to tell whether the pointer moved horizontally.
     */
    private int dragOffset;
    private int pressX;
    /**
     * onThumb records whether the grab began on the thumb, moved whether x has left pressX since
     * then, and pressed whether a grab is active.
     */
    private boolean onThumb;
    private boolean moved;
    private boolean pressed;
    /**
     * Visual focus flag driven by `setVisuallyFocused`; semantics report `isFocused()` instead.
     */
    private boolean visuallyFocused;
    /**
     * thumbAnimator follows pressed and visual focus, fillAnimator follows pressed, and
     * focusAnimator follows pressed or visual focus.
     */
    private final PressFeedback thumbAnimator = new PressFeedback();
    private final ToggleFeedback fillAnimator = new ToggleFeedback();
    private final TransitionController focusAnimator = new TransitionController(this, this);

    ///
    /// @param semanticId stable identifier for this host value.
    /// @param semanticName value announced for accessibility.
    /// @param range immutable value range.
    /// @param initialValue starting value.
    /// @param smallChange small adjustment increment.
    /// @param largeChange large adjustment increment.
    /// @throws IllegalArgumentException if the value or increments are outside the valid range
    /// @throws NullPointerException if `range` is null
    /// @see #builder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId, String, Range)
    public HorizontalSlider(
            final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            final String semanticName,
            final Range range,
            final long initialValue,
            final long smallChange,
            final long largeChange) {
        // validateRange runs before any field of this class is set, so bad input throws from the
        // constructor.
        super(semanticId, semanticName, Alignment.DEFAULT);
        this.range = validateRange(range, initialValue, smallChange, largeChange);
        this.smallChange = smallChange;
        this.largeChange = largeChange;
        value = initialValue;
    }

    HorizontalSlider(
            final HorizontalSliderBuilder builder,
            final long initialValue,
            final long smallChange,
            final long largeChange) {
        // Builder path: takes state and skin from the builder, registers TYPE, and installs the
        // builder's handler, which defaults to NO_OP_HANDLER.
        super(builder.semanticId, builder.semanticName, builder.initialState, builder.skin);
        registerSkinFamily(TYPE);
        range = validateRange(builder.range, initialValue, smallChange, largeChange);
        this.smallChange = smallChange;
        this.largeChange = largeChange;
        value = initialValue;
        handler = builder.handler;
    }

    ///
    /// @param semanticId stable identifier for the control
    /// @param semanticName accessibility name for the control
    /// @param range immutable value range
    /// @return builder for the horizontal slider
    /// @throws NullPointerException if `semanticId` or `range` is null
    /// @throws IllegalArgumentException if `semanticName` is blank
    public static HorizontalSliderBuilder builder(
            final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId,
            final String semanticName,
            final Range range) {
        return new HorizontalSliderBuilder(semanticId, semanticName, range);
    }

    ///
    /// @return immutable value range
    public Range getRange() {
        return range;
    }

    ///
    /// @return small increment used by keyboard steps
    public long getSmallChange() {
        return smallChange;
    }

    ///
    /// @return increment used by page navigation
    public long getLargeChange() {
        return largeChange;
    }

    ///
    /// @return current value
    public long getValue() {
        return value;
    }

    /// @return the groove rect
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getTrackBounds() {
        // The host-only accessors return state written by onArrange, updateGeometry and the input
        // paths; HorizontalSliderGeometry forwards them to the skin.
        assertHostAccess();
        return track;
    }

    /// @return the filled value portion
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getFillBounds() {
        assertHostAccess();
        return fill;
    }

    /// @return the movable indicator bounds
    ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect getThumbBounds() {
        assertHostAccess();
        return thumb;
    }

    /// @return true iff the pointer grabbed the thumb
    boolean isPressedState() {
        assertHostAccess();
        return pressed;
    }

    /// @return true iff the slider is visibly focused
    boolean isVisuallyFocused() {
        assertHostAccess();
        return visuallyFocused;
    }

    /// @return indicator scale
    float getThumbProgress() {
        assertHostAccess();
        return thumbAnimator.progress();
    }

    /// @return value fill opacity
    float getFillProgress() {
        assertHostAccess();
        return fillAnimator.progress();
    }

    /// @return focus overlay progress
    float getFocusProgress() {
        assertHostAccess();
        return focusAnimator.progress();
    }

    /// Advance the focus overlay one frame.
    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome seekTo(final long nanos) {
        // The TimedTransitionControl methods drive only the focus overlay, whereas advanceTo,
        // needsFrame and currentValue cover all three animators.
        return focusAnimator.advance(nanos);
    }

    /// @return true iff the focus overlay is running
    @Override
    public boolean isAnimating() {
        return focusAnimator.isAnimating();
    }

    /// Jump the focus overlay to its target.
    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome finishAnimation() {
        return focusAnimator.finish();
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    ///
    /// @param value new value
    /// @return pending result of applying the value
    /// @implNote Schedules the update instead of applying it immediately.
    /// @throws IllegalArgumentException if the value is outside the range
    /// @see SliderValueHandler
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setValue(final long value) {
        // The range check runs at call time, so an out-of-range value throws here rather than
        // inside the scheduled action; the write is keyed on the semantic id plus .value.
        range.checkValue(value, "value");
        return scheduleWrite(
                getSemanticId() + ".value", new ValueChangeAction(this, value));
    }

    ///
    /// @param value new value
    /// @param batch synchronous batch that applies the value with other write actions
    public void setValue(final UiBatch batch, final long value) {
        // Same validation and key as the scheduled overload, but the write joins the given batch.
        final var uiBatch = Objects.requireNonNull(batch, "batch");
        range.checkValue(value, "value");
        writeInBatch(
                uiBatch, getSemanticId() + ".value", new ValueChangeAction(this, value));
    }

    ///
    /// @param handler supplies value-change notifications for the slider
    /// @return pending result of applying the requested handler update
    /// @implNote Schedules the update instead of applying it immediately.
    /// @throws NullPointerException if the handler is null
    public ApplicationFramework.UserInterface.Toolkit.Core.UiFuture<Long> setValueHandler(
            final SliderValueHandler handler) {
        // Keyed on .valueHandler; HandlerChangeAction applies the handler only if it is a
        // different instance from the current one.
        final var handlerToSet = Objects.requireNonNull(handler, "newValueHandler");
        return scheduleWrite(getSemanticId() + ".valueHandler",
                new HandlerChangeAction(this, handlerToSet));
    }

    @Override
    protected void onArrange(final LayoutContext context) {
        final var bounds = getBounds();
        final var theme = context.theme();
        final int requestedThumb = theme.get(ThemeTokens.horizontalSliderThumbDiameter);
        final int rail = theme.get(ThemeTokens.horizontalSliderRailThickness);
        final int width = bounds.width();
        final int height = bounds.height();
        // The thumb diameter is capped by the smaller side and the rail by the height; e.g. 200x16
        // bounds with diameter 20 and rail 4 give a 16-pixel thumb and a 4-pixel track.
        final int limit = Math.min(width, height);
        thumbHeight = Math.min(requestedThumb, limit);
        final int trackHeight = Math.min(rail, height);
        // ShadowMetrics turns the thumb height into a width and derives travelStart and travel
        // from the width and thumb width; thumbWidth is also capped at the control width.
        final var shadowMetrics = ShadowMetrics.forTheme(theme);
        thumbWidth = Math.min(shadowMetrics.passThrough(theme, thumbHeight), width);
        travelStart = Math.toIntExact((long) bounds.x() +
                shadowMetrics.halve(theme, width, thumbWidth));
        travel = shadowMetrics.subtractClamped(theme, width, thumbWidth);
        // Centres the track vertically using long arithmetic, and toIntExact throws if the result
        // leaves int range; with height 16 and track 4, trackY is y plus 6.
        final int trackY = Math.toIntExact(bounds.y() + (height - trackHeight) / 2L);
        track = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(travelStart, trackY, travel, trackHeight);
        // The fill and thumb depend on the new travel, so they are recomputed before the animation
        // states are reconciled.
        updateGeometry();
        // A theme can disable each effect: without shadow the focus overlay resets, without sheen
        // the thumb snaps, and a transparent rim snaps the fill off.
        if (shadowMetrics.hasShadow()) {
            focusAnimator.setDesired(pressed || visuallyFocused);
        } else {
            focusAnimator.reset();
        }
        if (!shadowMetrics.hasSheen()) {
            thumbAnimator.snapTo(pressed, visuallyFocused);
        }
        if (theme.get(ThemeTokens.pressedGlassRim).alpha() == 0) {
            fillAnimator.snapTo(false);
        }
        // Stops frame scheduling once no animator is still running.
        if (!needsFrame()) {
            stopAnimation();
        }
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onHoverAt(final int x, final int y) {
        // Hovering sets visual focus only while the control is interactive.
        return setVisuallyFocused(isInteractive());
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onHoverEnd() {
        return setVisuallyFocused(false);
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerMoved(final int x, final int y) {
        // Begins a grab; it is ignored when the control is not interactive or when there is no
        // travel to map positions onto.
        if (!isInteractive() || travel <= 0) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        pressed = true;
        updateAnimations();
        pressX = x;
        moved = false;
        // A grab on the thumb keeps its offset and leaves the value alone, so pressing the thumb
        // never nudges the value through rounding.
        if (thumb.contains(x, y)) {
            dragOffset = x - thumb.x();
            onThumb = true;
            return GRABBED;
        }
        onThumb = false;
        // Off the thumb, the thumb is centred under the pointer and the value jumps there; e.g. x
        // 55 with travelStart 10 and thumbWidth 20 gives position 45.
        dragOffset = thumbWidth / 2;
        final var outcome = applyValue(valueAtPixel(x), "pointer");
        return GRABBED.merge(outcome);
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerHeldAt(
            final int x, final int y, final boolean enabled) {
        // Merges the visual-focus update with the drag step, so the host receives both
        // invalidations.
        return setVisuallyFocused(enabled && isInteractive()).merge(dragTo(x));
    }

    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome dragTo(final int x) {
        if (!pressed || !isInteractive() || travel <= 0) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        // Any horizontal departure from the grab x marks the drag as moved for the rest of the
        // grab.
        if (x != pressX) {
            moved = true;
        }
        // A thumb grab that has not moved horizontally changes nothing.
        if (onThumb && !moved) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        return applyValue(valueAtPixel(x), "pointer");
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPointerDragged(
            final int x,
            final int y,
            final boolean insideWindow) {
        // Final drag position: applies the value under the same onThumb and moved rule as dragTo,
        // then ends the grab.
        if (!pressed) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        var result = ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        if (isInteractive() && travel > 0) {
            if (x != pressX) {
                moved = true;
            }
            if (!onThumb || moved) {
                result = applyValue(valueAtPixel(x), "pointer");
            }
        }
        // The release result is merged even when no value was applied, so the pressed state change
        // is still reported.
        return result.merge(releaseThumb());
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onPopupRelease() {
        // Ends a grab without applying a value.
        return releaseThumb();
    }

    @Override
    protected ActionResult onKeyLeft(final InputEvent event) {
        // Left and Down lower the value by smallChange, Right and Up raise it, and PageDown and
        // PageUp use largeChange instead.
        return decreaseBy(smallChange);
    }

    @Override
    protected ActionResult onKeyDown(final InputEvent event) {
        return decreaseBy(smallChange);
    }

    @Override
    protected ActionResult onKeyRight(final InputEvent event) {
        return increaseBy(smallChange);
    }

    @Override
    protected ActionResult onKeyUp(final InputEvent event) {
        return increaseBy(smallChange);
    }

    @Override
    protected ActionResult onKeyPageDown(final InputEvent event) {
        return decreaseBy(largeChange);
    }

    @Override
    protected ActionResult onKeyPageUp(final InputEvent event) {
        return increaseBy(largeChange);
    }

    @Override
    protected ActionResult onKeyHome(final InputEvent event) {
        // Home and End jump straight to the ends of the range.
        if (!isInteractive()) {
            return ActionResult.of(ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE);
        }
        return keyboardStep(range.minimum());
    }

    @Override
    protected ActionResult onKeyEnd(final InputEvent event) {
        if (!isInteractive()) {
            return ActionResult.of(ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE);
        }
        return keyboardStep(range.maximum());
    }

    /**
     * Keys are ignored while the control is not interactive; otherwise lowerValue or raiseValue
     * clamps the step to the range.
     */
    private ActionResult decreaseBy(final long delta) {
        if (!isInteractive()) {
            return ActionResult.of(ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE);
        }
        return keyboardStep(lowerValue(delta));
    }

    private ActionResult increaseBy(final long delta) {
        if (!isInteractive()) {
            return ActionResult.of(ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE);
        }
        return keyboardStep(raiseValue(delta));
    }

    private ActionResult keyboardStep(final long next) {
        // Wraps the applyValue outcome for the key path, tagging the source as keyboard.
        return ActionResult.of(applyValue(next, "keyboard"));
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Outcome onSemanticAction(
            final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified command) {
        // A ToggleCommand carries the requested value; a non-interactive slider ignores it
        // silently, while an out-of-range value throws to the caller.
        if (command instanceof ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ToggleCommand toggle) {
            if (!isInteractive()) {
                return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
            }
            final long requested = toggle.value();
            if (!range.contains(requested)) {
                throw new InvalidSemanticArgumentException(
                        "slider value must be within the fixed range");
            }
            return applyValue(requested, "semantic");
        }
        // All other commands are handled by the base class.
        return super.onSemanticAction(command);
    }

    @Override
    protected void onUnmount() {
        // Unmount clears grab and focus state, settles all animators and drops the handler, so the
        // detached control no longer notifies it.
        pressed = false;
        visuallyFocused = false;
        thumbAnimator.reset();
        fillAnimator.snapTo(false);
        focusAnimator.reset();
        dragOffset = 0;
        pressX = 0;
        onThumb = false;
        moved = false;
        handler = NO_OP_HANDLER;
    }

    @Override
    protected void onFocusChanged(final boolean focused) {
        // Losing focus cancels any grab; animations are updated only if a grab was active, since
        // otherwise nothing they follow has changed.
        if (!focused) {
            final boolean wasPressed = pressed;
            pressed = false;
            dragOffset = 0;
            pressX = 0;
            onThumb = false;
            moved = false;
            if (wasPressed) {
                updateAnimations();
            }
        }
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome advanceTo(final long nanoTime) {
        // Steps all three animators to the frame time and always requests a repaint.
        thumbAnimator.advance(nanoTime);
        fillAnimator.advance(nanoTime);
        focusAnimator.advance(nanoTime);
        return HANDLED;
    }

    @Override
    public boolean needsFrame() {
        return thumbAnimator.isAnimating() || fillAnimator.isAnimating() || focusAnimator.isAnimating();
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Outcome currentValue() {
        // Jumps every animator to its end state.
        thumbAnimator.finish();
        fillAnimator.finish();
        focusAnimator.finish();
        return HANDLED;
    }

    @Override
    protected ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode createSemanticNode() {
        final var properties = ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap.builder();
        // Reports host focus, not `visuallyFocused`.
        final var pointer = isFocused();
        // Reports the value together with its minimum and maximum, plus the pressed grab flag.
        final long min = range.minimum();
        final long max = range.maximum();
        properties.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.focused, pointer);
        properties.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.pressed, pressed);
        properties.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.sliderMinimum, min);
        properties.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.sliderValue, value);
        properties.put(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties.sliderMaximum, max);
        // Advertises FOCUS and SET_VALUE as the available actions.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode(
                getSemanticId(),
                ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role.SLIDER,
                getLabel(),
                isChainShown(),
                properties.build(),
                SEMANTIC_ACTIONS);
    }

    private static Range validateRange(
            final Range range,
            final long value,
            final long smallChange,
            final long largeChange) {
        // Checks the start value against the range, checks both steps through checkStep, and
        // requires smallChange not to exceed largeChange; e.g. 10 and 5 throw.
        final var validated = Objects.requireNonNull(range, "range");
        validated.checkValue(value, "initialValue");
        validated.checkStep(smallChange, "smallChange");
        validated.checkStep(largeChange, "largeChange");
        if (smallChange > largeChange) {
            throw new IllegalArgumentException("smallChange must not exceed largeChange");
        }
        return validated;
    }

    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome applyValue(final long next, final String source) {
        // An unchanged value produces neither a notification nor an invalidation.
        if (value == next) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        // The field is written and the geometry refreshed before dispatch, so anything that reads
        // the slider after this point sees the new value and thumb position.
        final long previous = value;
        value = next;
        updateGeometry();
        // The handler is captured now, so a later swap does not redirect this notification; the
        // local named value here is the change record, not the field.
        final var active = handler;
        final var value = new SliderValueChange(previous, next);
        final var listener = new ValueChangeNotification(active, value);
        // The host receives the canonical id, a source tag such as slider:pointer, the new value
        // and the notification to deliver.
        requireHost().dispatch(getSemanticId().canonicalForm(), "slider:" + source, next, listener);
        return CHANGED;
    }

    private long valueAtPixel(final int x) {
        // Caps the grab offset at the thumb width, converts the pointer to the thumb's left edge
        // relative to its leftmost position, then clamps the result to the range 0 to travel.
        final int clamped = Math.min(dragOffset, thumbWidth);
        final long leftTarget = (long) x - clamped;
        final long leftEdge = (long) travelStart - thumbWidth / 2L;
        final long rawPosition = leftTarget - leftEdge;
        final var position = Math.max(0L, Math.min(travel, rawPosition));
        // The position fits in an int because it was clamped to travel.
        return positionToValue(range, Math.toIntExact(position), travel);
    }

    private long raiseValue(final long delta) {
        final long maximum = range.maximum();
        // Clamps at the maximum; the unsigned comparison still works when the distance from value
        // to maximum exceeds Long.MAX_VALUE and wraps negative as signed. E.g. value 95, max 100
        // and delta 10 return 100.
        if (value == maximum) {
            return maximum;
        }
        final long remaining = maximum - value;
        if (Long.compareUnsigned(delta, remaining) >= 0) {
            return maximum;
        }
        return value + delta;
    }

    private long lowerValue(final long delta) {
        final long minimum = range.minimum();
        if (value == minimum) {
            return minimum;
        }
        // Mirrors raiseValue toward the minimum; e.g. value 3, min 0 and delta 5 return 0.
        if (Long.compareUnsigned(delta, value - minimum) >= 0) {
            return minimum;
        }
        return value - delta;
    }

    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome releaseThumb() {
        // No-op when no grab is active, so a second release reports nothing.
        if (!pressed) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        pressed = false;
        updateAnimations();
        dragOffset = 0;
        pressX = 0;
        onThumb = false;
        moved = false;
        return GRABBED;
    }

    private boolean isInteractive() {
        // Requires both isChainShown and an effective visibility that is visible.
        return isChainShown() && effectiveVisibility().isVisible();
    }

    private ApplicationFramework.UserInterface.Toolkit.Core.Outcome setVisuallyFocused(final boolean focused) {
        // Returns HANDLED only when the flag actually changes.
        if (visuallyFocused == focused) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        // Visual focus cannot turn on when the theme has neither sheen nor shadow, so `visuallyFocused`
        // stays false; turning it off always succeeds.
        if (focused && !usesThumbAnimation() && !usesFocusAnimation()) {
            return ApplicationFramework.UserInterface.Toolkit.Core.Outcome.NONE;
        }
        visuallyFocused = focused;
        updateAnimations();
        return HANDLED;
    }

    private void updateAnimations() {
        // The fill is updated first, then the focus overlay according to the shadow, then the
        // thumb according to the sheen.
        updateFillAnimation();
        if (usesFocusAnimation()) {
            focusAnimator.setDesired(pressed || visuallyFocused);
        } else {
            focusAnimator.reset();
        }
        if (!usesThumbAnimation()) {
            thumbAnimator.snapTo(pressed, visuallyFocused);
            return;
        }
        // When animateTo reports a change, frames are started if the host is busy; otherwise the
        // animation finishes at once.
        final long now = getAnimationTime();
        if (!thumbAnimator.animateTo(pressed, visuallyFocused, now)) {
            return;
        }
        if (isHostBusy()) {
            startAnimation();
        } else {
            thumbAnimator.finish();
        }
    }

    private void updateFillAnimation() {
        // The fill animates only while attached and while the theme's pressed rim is not
        // transparent; otherwise it snaps off.
        if (!hasFill()) {
            fillAnimator.snapTo(false);
            return;
        }
        final long now = getAnimationTime();
        if (!fillAnimator.animateTo(pressed, now)) {
            return;
        }
        if (isHostBusy()) {
            startAnimation();
        } else {
            fillAnimator.finish();
        }
    }

    private boolean hasFill() {
        // This and the two checks below return false while detached, before the theme is
        // consulted, so a detached slider snaps or resets every animator.
        if (!getLifecycle().isAttached()) {
            return false;
        }
        return getHostLayoutContext().theme()
                .get(ThemeTokens.pressedGlassRim)
                .alpha() > 0;
    }

    private boolean usesThumbAnimation() {
        if (!getLifecycle().isAttached()) {
            return false;
        }
        return ShadowMetrics.forTheme(getHostLayoutContext().theme()).hasSheen();
    }

    private boolean usesFocusAnimation() {
        if (!getLifecycle().isAttached()) {
            return false;
        }
        return ShadowMetrics.forTheme(getHostLayoutContext().theme()).hasShadow();
    }

    final void updateGeometry() {
        // Maps the value to a pixel offset; the fill spans that offset from the track's left edge,
        // and the thumb centres on travelStart plus the offset, e.g. travelStart 10, thumbWidth 20
        // and position 45 give thumbX 45.
        final var position = valueToPosition(range, value, travel);
        final int fillX = track.x();
        final int fillY = track.y();
        final int fillHeight = track.height();
        fill = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(fillX, fillY, position, fillHeight);
        final var bounds = getBounds();
        final int thumbX = Math.toIntExact((long) travelStart - (long) (thumbWidth / 2) + position);
        // Centres the thumb vertically within the bounds.
        final int thumbY = Math.toIntExact(bounds.y() + (bounds.height() - thumbHeight) / 2L);
        thumb = new ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect(thumbX, thumbY, thumbWidth, thumbHeight);
    }

    /**
     * Maps a value to a rounded pixel offset between 0 and travel, with both ends mapped exactly;
     * e.g. range 0 to 100, travel 30 and value 33 give 9.9, rounded to 10.
     */
    static int valueToPosition(final Range range, final long value, final int travel) {
        final var validated = Objects.requireNonNull(range, "range");
        validated.checkValue(value, "value");
        if (travel < 0) {
            throw new IllegalArgumentException("travel must not be negative");
        }
        if (travel == 0 || value == validated.minimum()) {
            return 0;
        }
        if (value == validated.maximum()) {
            return travel;
        }
        // Reached only strictly between the ends, so value minus minimum is below the span, as
        // unsignedDivide expects.
        return unsignedDivide(value - validated.minimum(), travel,
                validated.maximum() - validated.minimum());
    }

    /**
     * Inverse mapping with exact ends; a position outside 0 to travel throws.
     */
    static long positionToValue(final Range range, final int position, final int travel) {
        final var validated = Objects.requireNonNull(range, "range");
        if (travel < 0) {
            throw new IllegalArgumentException("travel must not be negative");
        }
        if (position < 0 || position > travel) {
            throw new IllegalArgumentException("position must be within the pixel travel");
        }
        if (travel == 0 || position == 0) {
            return validated.minimum();
        }
        if (position == travel) {
            return validated.maximum();
        }
        // Splits the span by travel so no product overflows: scaled is q times position plus the
        // rounded r times position over travel. E.g. span 100, travel 30, position 10: q 3, r 10,
        // scaled 30 + (100+15)/30 = 33.
        final long span = validated.maximum() - validated.minimum();
        final long positionValue = position;
        final long travelValue = travel;
        final long quotient = Long.divideUnsigned(span, travelValue);
        final long remainder = Long.remainderUnsigned(span, travelValue);
        final long scaled = quotient * positionValue +
                (remainder * positionValue + travelValue / 2L) / travelValue;
        return validated.minimum() + scaled;
    }

    // Rounded unsigned (numerator * denominator) / divisor, computed bit by bit to avoid overflow.
    private static int unsignedDivide(
            final long numerator,
            final int denominator,
            final long divisor) {
        // Walks the bits of denominator from bit 30 down, doubling a running product modulo
        // divisor and adding numerator for each set bit; each wrap past divisor adds one to the
        // quotient. Comparing against divisor minus remainder avoids overflow.
        int quotient = 0;
        long remainder = 0L;
        for (int bit = 30; bit >= 0; bit--) {
            final boolean carry = Long.compareUnsigned(remainder, divisor - remainder) >= 0;
            if (carry) {
                remainder -= divisor - remainder;
            } else {
                remainder += remainder;
            }
            quotient = (quotient << 1) + (carry ? 1 : 0);
            if ((denominator & (1 << bit)) != 0) {
                final boolean add = Long.compareUnsigned(remainder, divisor - numerator) >= 0;
                if (add) {
                    remainder -= divisor - numerator;
                } else {
                    remainder += numerator;
                }
                quotient += add ? 1 : 0;
            }
        }
        // Rounds half up by adding one when twice the remainder reaches divisor; e.g. numerator 1,
        // denominator 3 and divisor 2 leave quotient 1 with remainder 1, so 1.5 becomes 2.
        if (Long.compareUnsigned(remainder, divisor - remainder) >= 0) {
            quotient++;
        }
        return quotient;
    }

}
