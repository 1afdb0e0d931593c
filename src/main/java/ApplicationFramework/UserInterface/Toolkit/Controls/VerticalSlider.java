/*
 * Vertical slider control holding a long value inside a fixed Range, with the filled track growing
 * from its lower edge and the thumb riding on top of the fill. onArrange derives the track
 * geometry from the bounds and theme, and updateBounds then places the fill and thumb rectangles
 * from the current value. Pointer, keyboard and semantic input all end in updateValue, which
 * stores the value, moves the rectangles, posts a callback to the value handler and reports a
 * paint and semantics invalidation. Programmatic setValue instead schedules a SliderValueMutation.
 * Three feedback animations for thumb, glow and ripple are retargeted on press and hover changes
 * and stepped by advanceTo, each snapping instead when the theme lacks the matching effect.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ShadowMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ToggleCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;
import java.util.Set;

/**
 * Vertical value slider whose thumb travels upward as the value increases.
 *
 * <p>Handles pointer and keyboard updates, drag bookkeeping and semantic exposure; the filled region of the
 * track grows from the bottom to the top.</p>
 */
public final class VerticalSlider extends BaseControl implements TimedTransitionControl {
    /**
     * Registered by the builder constructor and returned from getSkinFamily; views are created
     * through SliderView::new.
     */
    public static final SkinFamily<SliderView> TYPE =
            new SkinFamily<>("verticalSlider", VerticalSlider.class, SliderView.class, SliderView::new);
    static final SliderEventHandler defaultValueHandler = new NoOpEventHandler();
    /**
     * Used for value changes: the fill, the thumb and the exposed value all move, so both paint
     * and semantics are invalidated.
     */
    static final Outcome changedResult = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    private static final Outcome pressedResult = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Paint-only outcome for hover changes and animation ticks, where nothing in the semantic node
     * changes.
     */
    private static final Outcome idleResult = Outcome.of(InvalidationKind.PAINT);
    private static final Set<SemanticRole> supportedRoles = Set.of(
            SemanticRole.FOCUSABLE,
            SemanticRole.ADJUSTABLE
    );
    private static final Rect emptyBounds = new Rect(0, 0, 0, 0);

    private final Range range;
    private final long smallChange;
    private final long largeChange;
    /**
     * Volatile and read by getValue without a host-access check, unlike the geometry and press
     * state; input changes it in updateValue.
     */
    volatile long value;
    SliderEventHandler valueHandler = defaultValueHandler;
    /**
     * All three rectangles stay empty until onArrange and updateBounds have run.
     */
    private Rect trackBounds = emptyBounds;
    private Rect fillBounds = emptyBounds;
    private Rect thumbBounds = emptyBounds;
    /**
     * Absolute y of the track's lower edge, where the fill starts; set in onArrange.
     */
    private int totalHeight;
    /**
     * Zero before the first arrange; pointer handlers ignore input while it is not positive.
     */
    private int trackLength;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Distance from the thumb's top edge to the pointer at press time; valueAtPointer caps it at
     * thumbHeight.
     */
    private int dragOffset;
    private int pressY;
    /**
     * Together with dragged, decides whether a press that began on the thumb may change the value
     * yet.
     */
    private boolean pressedOnThumb;
    private boolean dragged;

    private boolean pressed;
    private boolean hovered;

    private final PressFeedback thumbAnimation = new PressFeedback();
    private final ToggleFeedback focusAnimation = new ToggleFeedback();
    private final TransitionController rippleAnimation = new TransitionController(this, this);



    /**
     * Registers no skin family, and the value handler stays the no-op default.
     */
    public VerticalSlider(SemanticId semanticId, String label, Range range, long initialValue,
                          long smallChange, long largeChange) {
        super(semanticId, label, Alignment.DEFAULT);
        this.range = validateRange(range, initialValue, smallChange, largeChange);
        this.smallChange = smallChange;
        this.largeChange = largeChange;
        value = initialValue;
    }

    /**
     * Registers TYPE and takes the handler from the builder; validateRange runs before any
     * range-dependent field is set.
     */
    VerticalSlider(SliderBuilder builder, long initialValue, long smallChange, long largeChange) {
        super(builder.semanticId, builder.semanticName, builder.initialState, builder.skin);
        registerSkinFamily(TYPE);
        range = validateRange(builder.range, initialValue, smallChange, largeChange);
        this.smallChange = smallChange;
        this.largeChange = largeChange;
        value = initialValue;
        valueHandler = builder.handler;
    }

    public static SliderBuilder newBuilder(SemanticId semanticId, String label, Range range) {
        return new SliderBuilder(semanticId, label, range);
    }

    @Override
    protected SkinFamily<?> getSkinFamily() {
        return TYPE;
    }

    public Range getRange() {
        return range;
    }

    public long getSmallChange() {
        return smallChange;
    }

    public long getLargeChange() {
        return largeChange;
    }

    public long getValue() {
        return value;
    }

    /**
     * Geometry and press-state getters require host access, unlike getValue.
     */
    Rect getTrackBounds() {
        assertHostAccess();
        return trackBounds;
    }

    Rect getFillBounds() {
        assertHostAccess();
        return fillBounds;
    }

    Rect getThumbBounds() {
        assertHostAccess();
        return thumbBounds;
    }

    public boolean isPressed() {
        assertHostAccess();
        return pressed;
    }

    public boolean isHovered() {
        assertHostAccess();
        return hovered;
    }

    float getThumbScale() {
        assertHostAccess();
        return thumbAnimation.value();
    }

    float getThumbGlow() {
        assertHostAccess();
        return focusAnimation.value();
    }

    float getRippleScale() {
        assertHostAccess();
        return rippleAnimation.value();
    }

    @Override
    public Outcome seekTo(long now) {
        return rippleAnimation.advance(now);
    }

    @Override
    public boolean isAnimating() {
        return rippleAnimation.isAnimating();
    }

    @Override
    public Outcome finishAnimation() {
        return rippleAnimation.finish();
    }

    @Override
    public boolean acceptsInput() {
        return true;
    }

    /**
     * The range check throws at once on the caller; the value itself changes only when the
     * scheduled SliderValueMutation is applied.
     */
    public UiFuture<Long> setValue(long newValue) {
        range.requireContains(newValue, "value");
        return scheduleWrite(semanticId() + ".value", new SliderValueMutation(this, newValue));
    }

    /**
     * Same as setValue but the write joins the given batch; a null batch fails before the range is
     * checked.
     */
    public void setValueInBatch(UiBatch batch, long newValue) {
        UiBatch b = Objects.requireNonNull(batch, "batch");
        range.requireContains(newValue, "value");
        writeInBatch(b, semanticId() + ".value", new SliderValueMutation(this, newValue));
    }

    public UiFuture<Long> setValueHandler(SliderEventHandler newValueHandler) {
        SliderEventHandler n = Objects.requireNonNull(newValueHandler, "newValueHandler");
        return scheduleWrite(semanticId() + ".valueHandler", new SliderHandlerMutation(this, n));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        Rect bounds = getBounds();
        Theme theme = context.theme();
        Integer configuredThumbDiameter = theme.get(ThemeTokens.horizontalSliderThumbDiameter);
        Integer configuredTrackThickness = theme.get(ThemeTokens.horizontalSliderRailThickness);
        int maxWidth = bounds.width();
        int maxHeight = bounds.height();
        int maxThickness = Math.min(maxWidth, maxHeight);

        // Thumb width is the theme diameter capped by the smaller bounds side: a 30 by 200 control
        // with diameter 24 keeps 24, while a 16-wide one gets 16.
        thumbWidth = Math.min(configuredThumbDiameter.intValue(), maxThickness);
        // Track thickness is capped by the width only.
        int minThickness = Math.min(configuredTrackThickness.intValue(), maxWidth);

        ShadowMetrics shadowMetrics = ShadowMetrics.forTheme(theme);

        thumbHeight = Math.min(shadowMetrics.passThrough(theme, thumbWidth), maxHeight);
        int thumbSpacerHeight = shadowMetrics.halve(theme,maxHeight,thumbHeight);
        trackLength = shadowMetrics.subtractClamped(theme, maxHeight, thumbHeight);
        // Summed in long so toIntExact throws ArithmeticException instead of wrapping; the result
        // is the absolute y of the track's lower edge.
        totalHeight = Math.toIntExact(bounds.y()+(long)thumbSpacerHeight+trackLength);


        // Centres the track horizontally: width 40 and thickness 4 put it at x + 18.
        int trackX = Math.toIntExact(bounds.x() + (maxWidth - minThickness) / 2L);
        // This is the top y of the track rectangle, which then extends trackLength downward to
        // totalHeight.
        int trackBottom = totalHeight - trackLength;

        trackBounds = new Rect(trackX, trackBottom, minThickness, trackLength);

        // Fill and thumb depend on trackLength and totalHeight, so they are placed again after
        // every arrange.
        updateBounds();
        // The theme can differ between arranges, so each animation is retargeted or snapped to
        // what the current theme supports.
        if (shadowMetrics.hasShadow()) {
            rippleAnimation.setTarget(pressed || hovered);
        } else {
            rippleAnimation.reset();
        }
        if (!shadowMetrics.hasSheen()) {
            thumbAnimation.snapTo(pressed, hovered);
        }
        if (theme.get(ThemeTokens.pressedGlassRim).alpha() == 0) {
            focusAnimation.snapTo(false);
        }
        // Stops frame requests once no animation is still running.
        if (!needsFrame()) {
            stopAnimation();
        }
    }

    @Override
    protected Outcome onHoverAt(int x, int y) {
        // Hover holds only while the slider is interactive; entering a non-interactive one clears
        // hover instead.
        return focusChanged(isInteractive());
    }

    @Override
    protected Outcome onHoverEnd() {
        return focusChanged(false);
    }

    @Override
    protected Outcome onPointerMoved(int x, int y) {
        // Starts a press: geometry must exist and the slider must be interactive.
        if (!isInteractive() || trackLength <= 0) {
            return Outcome.NONE;
        }
        pressed = true;
        updateAnimations();
        pressY = y;
        dragged = false;
        // Grabbing the thumb keeps the value and remembers the grab point, so later drags move the
        // thumb without a jump.
        if (thumbBounds.contains(x, y)) {
            dragOffset = y - thumbBounds.y();
            pressedOnThumb = true;
            return pressedResult;
        }
        pressedOnThumb = false;
        // A press on the bare track centres the thumb under the pointer and moves the value there
        // at once.
        dragOffset = thumbHeight / 2;
        Outcome update = updateValue(valueAtPointer(y), "pointer");
        return pressedResult.combine(update);
    }

    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean primaryButton) {
        // Holding the primary button counts as hover; the drag step is then applied and both
        // outcomes combined.
        return focusChanged(primaryButton && isInteractive())
                .combine(dragTo(y));
    }

    private Outcome dragTo(int y) {
        if (!pressed || !isInteractive() || trackLength <= 0) {
            return Outcome.NONE;
        }
        // Once any vertical movement is seen, dragged stays true until the press is released.
        if (y != pressY) {
            dragged = true;
        }
        // A thumb press without vertical movement leaves the value untouched.
        if (pressedOnThumb && !dragged) {
            return Outcome.NONE;
        }

        return updateValue(valueAtPointer(y), "pointer");
    }

    @Override
    protected Outcome onPointerDragged(int x, int y, boolean primaryDown) {
        // Acts as the release: the last position is applied under the same thumb rules as dragTo,
        // then the press is cleared, so pressedResult is reported even when the value is
        // unchanged.
        if (!pressed) {
            return Outcome.NONE;
        }
        Outcome value = Outcome.NONE;
        if (isInteractive() && trackLength > 0) {
            if (y != pressY) {
                dragged = true;
            }
            if (!pressedOnThumb || dragged) {
                value = updateValue(valueAtPointer(y), "pointer");
            }
        }
        return value.combine(releasePress());
    }

    @Override
    protected Outcome onPopupRelease() {
        return releasePress();
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event) {
        // The maximum is at the top, so Up and Right both step up by smallChange.
        return incrementBy(smallChange);
    }

    @Override
    protected ActionResult onKeyLeft(InputEvent event) {
        return decrementBy(smallChange);
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event) {
        // Down and Left both step down by smallChange.
        return decrementBy(smallChange);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event) {
        return incrementBy(smallChange);
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent event) {
        // Page up raises the value and page down lowers it, each by largeChange.
        return incrementBy(largeChange);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent event) {
        return decrementBy(largeChange);
    }

    @Override
    protected ActionResult onKeyHome(InputEvent event) {
        // Non-interactive sliders ignore Home and End like the stepping keys.
        if (!isInteractive()) {
            return ActionResult.of(Outcome.NONE);
        }
        // Home jumps to the range minimum; End jumps to the maximum.
        return keyboardResult(range.min());
    }

    @Override
    protected ActionResult onKeyEnd(InputEvent event) {
        if (!isInteractive()) {
            return ActionResult.of(Outcome.NONE);
        }
        return keyboardResult(range.max());
    }

    /**
     * When the clamped result equals the current value, as when stepping at the matching end of
     * the range, updateValue reports no change.
     */
    private ActionResult incrementBy(long increment) {
        if (!isInteractive()) {
            return ActionResult.of(Outcome.NONE);
        }
        return keyboardResult(RangeMath.addClamped(range, value, increment));
    }

    private ActionResult decrementBy(long decrement) {
        if (!isInteractive()) {
            return ActionResult.of(Outcome.NONE);
        }
        return keyboardResult(RangeMath.subtractClamped(range, value, decrement));
    }

    private ActionResult keyboardResult(long newValue) {
        return ActionResult.of(updateValue(newValue, "keyboard"));
    }

    @Override
    protected Outcome onSemanticAction(Identified action) {
        // Non-interactive sliders ignore the action before the range check; an out-of-range value
        // throws instead of being clamped as keyboard steps are.
        if (action instanceof ToggleCommand toggleAction) {
            if (!isInteractive()) {
                return Outcome.NONE;
            }
            long newValue = toggleAction.value();
            if (!range.contains(newValue)) {
                throw new InvalidSemanticArgumentException("slider value must be within the fixed range");
            }
            return updateValue(newValue, "semantic");
        }
        // Actions other than ToggleCommand go to the base control.
        return super.onSemanticAction(action);
    }

    /**
     * Clears all press, hover and drag state, resets the animations and restores the no-op
     * handler, so a handler set with setValueHandler does not outlive an unmount; the value is
     * kept.
     */
    @Override
    protected void onUnmount() {
        pressed = false;
        hovered = false;
        thumbAnimation.reset();
        focusAnimation.snapTo(false);
        rippleAnimation.reset();
        dragOffset = 0;
        pressY = 0;
        pressedOnThumb = false;
        dragged = false;
        valueHandler = defaultValueHandler;
    }

    /**
     * Gaining focus changes nothing. Losing focus cancels any press in progress without returning
     * an outcome, and retargets animations only if a press was actually cancelled; hover is left
     * as it is.
     */
    @Override
    protected void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        boolean wasPressed = pressed;
        pressed = false;
        dragOffset = 0;
        pressY = 0;
        pressedOnThumb = false;
        dragged = false;
        if (wasPressed) {
            updateAnimations();
        }
    }

    @Override
    public Outcome advanceTo(long now) {
        // All three animations advance and a repaint is always requested, even if none of them
        // moved.
        thumbAnimation.advance(now);
        focusAnimation.advance(now);
        rippleAnimation.advance(now);
        return idleResult;
    }

    @Override
    public boolean needsFrame() {
        return thumbAnimation.isAnimating()
                || focusAnimation.isAnimating()
                || rippleAnimation.isAnimating();
    }

    @Override
    public Outcome currentValue() {
        // Jumps every animation to its end state.
        thumbAnimation.finish();
        focusAnimation.finish();
        rippleAnimation.finish();
        return idleResult;
    }

    /**
     * Exposes the range ends, the current value and a vertical flag; enabled follows isChainShown
     * only.
     */
    @Override
    protected SemanticsNode createSemanticNode() {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        long min = range.min();
        long max = range.max();
        builder.set(SemanticProperties.focused, focused);
        builder.set(SemanticProperties.pressed, pressed);
        builder.set(SemanticProperties.sliderMinimum, min);
        builder.set(SemanticProperties.sliderValue, value);
        builder.set(SemanticProperties.sliderMaximum, max);
        builder.set(SemanticProperties.sliderVertical, true);

        SemanticPropertyMap semanticBuilder = builder.build();
        SemanticId id = semanticId();
        String label = getLabel();
        boolean enabled = isChainShown();
        return new SemanticsNode(id, Role.SLIDER, label, enabled, semanticBuilder, supportedRoles);
    }

    /**
     * Throws on the first failing check; smallChange equal to largeChange is allowed.
     */
    private static Range validateRange(Range range, long initialValue, long smallChange, long largeChange) {
        Range r = Objects.requireNonNull(range, "range");
        r.requireContains(initialValue, "initialValue");
        r.requireStep(smallChange, "smallChange");
        r.requireStep(largeChange, "largeChange");
        if (smallChange > largeChange) {
            throw new IllegalArgumentException("smallChange must not exceed largeChange");
        }
        return r;
    }

    /**
     * Common path for pointer, keyboard and semantic changes; an equal value returns NONE and
     * posts no callback.
     */
    private Outcome updateValue(long newValue, String source) {
        if (value == newValue) {
            return Outcome.NONE;
        }
        long oldValue = value;
        value = newValue;
        updateBounds();
        // Read once so the event goes to the handler installed at the time of the change; the
        // callback name carries the source, for example "slider:keyboard".
        SliderEventHandler handler = valueHandler;
        SliderEvent event1 = new SliderEvent(oldValue, newValue);
        ValueChangeEvent valueChangeEvent = new ValueChangeEvent(handler, event1);
        postCallback("slider:" + source, newValue, valueChangeEvent);
        return changedResult;
    }

    /**
     * Example with thumbHeight 20, trackLength 100, totalHeight 130 and dragOffset 10: trackTop is
     * 30, y = 80 gives cursorTop 70 and trackY 50, so the fill length is 50 of 100.
     */
    private long valueAtPointer(int y) {
        int dh = thumbHeight;
        long cursorTop = (long)y - Math.min(dragOffset, dh);
        long trackTop = (long)totalHeight - trackLength;
        // distance of the thumb centre below the top of the track
        long trackY = cursorTop - (trackTop - dh / 2L);
        // Pointers above the track clamp to a full fill, and pointers below it to an empty one.
        trackY = Math.max(0, Math.min(trackLength, trackY));
        int fillLength = trackLength - Math.toIntExact(trackY);
        return HorizontalSlider.positionToValue(range, fillLength, trackLength);
    }

    /**
     * Returns NONE when nothing is pressed, so a second release reports nothing.
     */
    private Outcome releasePress() {
        if (!pressed) {
            return Outcome.NONE;
        }
        pressed = false;
        updateAnimations();
        dragOffset = 0;
        pressY = 0;
        pressedOnThumb = false;
        dragged = false;
        return pressedResult;
    }

    private boolean isInteractive() {
        // Interactive means shown along the chain and effectively visible; every input handler
        // checks this.
        return isChainShown() && effectiveVisibility().isVisible();
    }

    /**
     * Updates hovered; entering hover while the theme has neither sheen nor shadow leaves hovered
     * false and reports nothing, while leaving hover always applies.
     */
    private Outcome focusChanged(boolean focused) {
        if (hovered == focused) {
            return Outcome.NONE;
        }
        if (focused && !hasThumbAnimation() && !hasRippleAnimation()) {
            return Outcome.NONE;
        }
        hovered = focused;
        updateAnimations();
        return idleResult;
    }

    /**
     * Runs glow, then ripple, then thumb. The ripple targets pressed or hovered.
     */
    private void updateAnimations() {
        updateFocusAnimation();
        if (hasRippleAnimation()) {
            rippleAnimation.setTarget(pressed || hovered);
        } else {
            rippleAnimation.reset();
        }
        if (!hasThumbAnimation()) {
            thumbAnimation.snapTo(pressed, hovered);
            return;
        }
        long now = getAnimationTime();
        // If animateTo starts nothing there is no more to do; otherwise frames are requested while
        // the host is busy, else the thumb jumps straight to its target.
        if (!thumbAnimation.animateTo(pressed, hovered, now)) {
            return;
        }
        if (isHostBusy()) {
            startAnimation();
        } else {
            thumbAnimation.finish();
        }
    }

    /**
     * The glow follows the pressed state and is snapped off when the theme's pressedGlassRim
     * colour is fully transparent.
     */
    private void updateFocusAnimation() {
        if (!hasFocusRing()) {
            focusAnimation.snapTo(false);
            return;
        }
        long now = getAnimationTime();
        if (!focusAnimation.animateTo(pressed, now)) {
            return;
        }
        if (isHostBusy()) {
            startAnimation();
        } else {
            focusAnimation.finish();
        }
    }

    /**
     * Each theme check returns false while detached, because the theme is only reached through the
     * host layout context.
     */
    private boolean hasFocusRing() {
        if (!getLifecycle().isAttached()) {
            return false;
        }
        Theme theme = getHostLayoutContext().theme();
        return theme.get(ThemeTokens.pressedGlassRim).alpha() > 0;
    }

    private boolean hasThumbAnimation() {
        if (!getLifecycle().isAttached()) {
            return false;
        }
        Theme theme = getHostLayoutContext().theme();
        ShadowMetrics shadows = ShadowMetrics.forTheme(theme);
        return shadows.hasSheen();
    }

    private boolean hasRippleAnimation() {
        if (!getLifecycle().isAttached()) {
            return false;
        }
        Theme theme = getHostLayoutContext().theme();
        ShadowMetrics shadows = ShadowMetrics.forTheme(theme);
        return shadows.hasShadow();
    }

    /**
     * Called after each arrange and value change. With totalHeight 130 and a fill length of 50,
     * the fill spans y 80 to 130.
     */
    final void updateBounds() {
        int fillLength = HorizontalSlider.valueToPosition(range, value, trackLength);
        int fillX = trackBounds.x();
        int fillWidth = trackBounds.width();
        int fillY = (totalHeight - fillLength);
        fillBounds = new Rect(fillX, fillY, fillWidth, fillLength);

        Rect bounds = getBounds();
        // The thumb is centred vertically on the fill's top edge and horizontally in the control
        // bounds, not the track: fillY 80 and thumbHeight 20 put its top at 70.
        int sy = fillY - thumbHeight / 2;
        int sx = Math.toIntExact(bounds.x() + (bounds.width() - thumbWidth) / 2L);
        thumbBounds = new Rect(sx, sy, thumbWidth, thumbHeight);
    }
}
