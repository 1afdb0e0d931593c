/*
 * A horizontal slider with a lower and an upper thumb, holding two values inside a Range.
 * onArrange derives the track and thumb rectangles from theme tokens and ShadowMetrics, and
 * updateThumbBounds maps the current values onto those pixels. Pointer, keyboard and semantic
 * input all end in setThumbValue, which stops a thumb from crossing the other one, moves the
 * rectangles and posts a PositionChangeAction for the value handler. Press, hover and focus state
 * drive the per-thumb PressFeedback and ToggleFeedback animations and a shared
 * TransitionController. advanceTo and seekTo move these animations forward, and currentValue and
 * finishAnimation jump them to their end.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ShadowMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FocusCommand;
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

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class RangeSlider extends BaseControl implements TimedTransitionControl
{
    /**
     * Registered in the constructor and returned by getSkinFamily.
     */
    public static final SkinFamily<ScrollBarAccessor> TYPE = new SkinFamily<>(
            "rangeSlider", RangeSlider.class, ScrollBarAccessor.class, ScrollBarAccessor::new);

    /**
     * Thumb indices; NO_THUMB means that no thumb is pressed or hovered.
     */
    private static final int NO_THUMB = -1;
    private static final int LOWER_THUMB = 0;
    private static final int UPPER_THUMB = 1;

    /**
     * Installed as valueHandler on unmount, so value changes after that notify nothing.
     */
    static final PositionListener NO_OP_HANDLER = new NoOpPositionListener();

    /**
     * Returned by setThumbValue when a value actually changes: repaint and rebuild semantics.
     */
    static final Outcome VALUE_CHANGED = Outcome.of(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Same invalidations as VALUE_CHANGED, but used when press, focus or the chosen thumb changes
     * without a value change.
     */
    private static final Outcome THUMB_MOVED = Outcome.of(
            InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Paint-only result, for hover changes and animation ticks.
     */
    private static final Outcome NO_CHANGE = Outcome.of(
            InvalidationKind.PAINT);

    /**
     * The group node accepts only focus; each thumb node also accepts set-value.
     */
    private static final Set<SemanticRole> SINGLE_THUMB_ACTIONS = Set.of(
            SemanticRole.FOCUS);
    private static final Set<SemanticRole> RANGE_ACTIONS = Set.of(
            SemanticRole.FOCUS, SemanticRole.SET_VALUE);

    /**
     * Placeholder rectangle used until the first onArrange.
     */
    private static final Rect EMPTY_BOUNDS = new Rect(0, 0, 0, 0);

    private final Range model;
    private final long smallIncrement;
    private final long largeIncrement;
    private final SemanticId lowerThumbId;
    private final SemanticId upperThumbId;
    private final String lowerLabel;
    private final String upperLabel;
    /**
     * The public value getters read these without assertHostAccess, so they are volatile to make
     * writes visible to other threads.
     */
    volatile long lowerValue;
    volatile long upperValue;
    /**
     * Read once per change in setThumbValue, so the handler in place at that moment gets the
     * event.
     */
    PositionListener valueHandler;

    private Rect trackBounds = EMPTY_BOUNDS;
    private Rect rangeBounds = EMPTY_BOUNDS;
    private Rect lowerThumbBounds = EMPTY_BOUNDS;
    private Rect upperThumbBounds = EMPTY_BOUNDS;
    /**
     * Pixel x at which value position 0 puts a thumb's centre; updateThumbBounds places each thumb
     * at trackStart - thumbLength/2 + position.
     */
    private int trackStart;
    /**
     * Pixel span of value positions; pointer handling does nothing while this is zero or negative.
     */
    private int trackLength;
    private int thumbThickness;
    private int thumbLength;
    /**
     * Gap between a pressed thumb's left edge and the pointer, used so dragging does not make the
     * thumb jump.
     */
    private int dragOffset;
    /**
     * Pointer x at the press; later x values are compared with it to detect movement and its
     * direction.
     */
    private int lastPointer;
    private boolean pointerOnThumb;
    private boolean pointerMoved;
    /**
     * Set when a press lands on two stacked thumbs, until the first horizontal move picks one.
     */
    private boolean thumbsOverlap;

    /**
     * Thumb that keyboard steps and Home/End act on.
     */
    private int focusedThumb = LOWER_THUMB;
    private int pressedThumb = NO_THUMB;
    private int hoveredThumb = NO_THUMB;
    private boolean hovering;
    private final PressFeedback lowerThumbState = new PressFeedback();
    private final PressFeedback upperThumbState = new PressFeedback();
    private final ToggleFeedback lowerHighlight = new ToggleFeedback();
    private final ToggleFeedback upperHighlight = new ToggleFeedback();
    /**
     * Shared focus-ring animation, shown while a thumb is pressed or the control is hovered.
     */
    private final TransitionController focusIndicator = new TransitionController(this, this);

    /**
     * The builder's values are copied without checking; only setRange and setRangeInBatch validate
     * them. Both thumb ids are derived as children of the control's semantic id.
     */
    RangeSlider(RangeSliderBuilder builder)
    {
        super(builder.semantics, builder.name, builder.parent, builder.options);
        registerSkinFamily(TYPE);
        model = builder.core;
        smallIncrement = builder.smallIncrement;
        largeIncrement = builder.largeIncrement;
        lowerValue = builder.group;
        upperValue = builder.upperValue;
        valueHandler = builder.valueHandler;
        lowerLabel = builder.lowerLabel;
        upperLabel = builder.upperLabel;
        lowerThumbId = builder.semantics.child("lowerThumb");
        upperThumbId = builder.semantics.child("upperThumb");
    }

    public static RangeSliderBuilder builder(SemanticId id, String label, Range range)
    {
        return new RangeSliderBuilder(id, label, range);
    }

    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return TYPE;
    }

    public Range getRange()
    {
        return model;
    }

    public long getSmallIncrement()
    {
        return smallIncrement;
    }

    public long getLargeIncrement()
    {
        return largeIncrement;
    }

    public SemanticId getLowerThumbId()
    {
        return lowerThumbId;
    }

    public SemanticId getUpperThumbId()
    {
        return upperThumbId;
    }

    public long getLowerValue()
    {
        return lowerValue;
    }

    public long getUpperValue()
    {
        return upperValue;
    }

    /**
     * Layout and interaction accessors for skins; each one checks host access first, unlike the
     * value getters.
     */
    Rect getTrackBounds()
    {
        assertHostAccess();
        return trackBounds;
    }

    Rect getRangeBounds()
    {
        assertHostAccess();
        return rangeBounds;
    }

    Rect getLowerThumbBounds()
    {
        assertHostAccess();
        return lowerThumbBounds;
    }

    Rect getUpperThumbBounds()
    {
        assertHostAccess();
        return upperThumbBounds;
    }

    boolean isUpperFocused()
    {
        assertHostAccess();
        return focusedThumb == UPPER_THUMB;
    }

    boolean isLowerPressed()
    {
        assertHostAccess();
        return pressedThumb == LOWER_THUMB;
    }

    boolean isUpperPressed()
    {
        assertHostAccess();
        return pressedThumb == UPPER_THUMB;
    }

    boolean isLowerHovered()
    {
        assertHostAccess();
        return hoveredThumb == LOWER_THUMB;
    }

    boolean isUpperHovered()
    {
        assertHostAccess();
        return hoveredThumb == UPPER_THUMB;
    }

    boolean isHovering()
    {
        assertHostAccess();
        return hovering;
    }

    /**
     * Animation progress values that skins read when painting.
     */
    float getLowerThumbAnimation()
    {
        assertHostAccess();
        return lowerThumbState.progress();
    }

    float getUpperThumbAnimation()
    {
        assertHostAccess();
        return upperThumbState.progress();
    }

    float getLowerHighlight()
    {
        assertHostAccess();
        return lowerHighlight.progress();
    }

    float getUpperHighlight()
    {
        assertHostAccess();
        return upperHighlight.progress();
    }

    float getFocusAnimation()
    {
        assertHostAccess();
        return focusIndicator.progress();
    }

    /**
     * Advances only the focus ring; advanceTo also advances the thumb and highlight feedback.
     */
    @Override
    public Outcome seekTo(long now)
    {
        return focusIndicator.advance(now);
    }

    @Override
    public boolean isAnimating()
    {
        return focusIndicator.isAnimating();
    }

    @Override
    public Outcome finishAnimation()
    {
        return focusIndicator.finish();
    }

    @Override
    public boolean acceptsInput()
    {
        return true;
    }

    /**
     * Validation runs at once on the calling thread, before the write is scheduled. For example,
     * with a range of 0..100, setRange(30, 20) throws IllegalArgumentException and schedules
     * nothing.
     */
    public UiFuture<Long> setRange(long lower, long upper)
    {
        validateRange(model, lower, upper);
        return scheduleWrite(semanticId() + ".values", new OffsetUpdateAction(this, lower, upper));
    }

    /**
     * Same checks as setRange; a null batch is rejected before the values are checked.
     */
    public void setRangeInBatch(UiBatch batch, long lower, long upper)
    {
        UiBatch nonNullBatch = Objects.requireNonNull(batch, "batch");
        validateRange(model, lower, upper);
        writeInBatch(nonNullBatch, semanticId() + ".values", new OffsetUpdateAction(this, lower, upper));
    }

    public UiFuture<Long> setValueHandler(PositionListener newValueHandler)
    {
        PositionListener nonNullHandler = Objects.requireNonNull(newValueHandler, "newValueHandler");
        return scheduleWrite(semanticId() + ".valueHandler", new ViewStateTransition(this, nonNullHandler));
    }

    /**
     * Clamps the thumb to the shorter side and the rail to the height, gets the thumb length and
     * track span from ShadowMetrics, then centres the rail vertically. For example, height 20 and
     * rail 4 give trackY = y + 8. The long arithmetic with toIntExact throws instead of wrapping
     * when the result falls outside int.
     */
    @Override
    protected void onArrange(LayoutContext layoutContext)
    {
        Rect bounds = getBounds();
        Theme theme = layoutContext.theme();
        Integer thumbDiameter = theme.get(ThemeTokens.horizontalSliderThumbDiameter);
        Integer railThickness = theme.get(ThemeTokens.horizontalSliderRailThickness);
        int width = bounds.width();
        int height = bounds.height();
        int shortSide = Math.min(width, height);
        thumbThickness = Math.min(thumbDiameter.intValue(), shortSide);
        int clampedRail = Math.min(railThickness.intValue(), height);
        ShadowMetrics shadow = ShadowMetrics.forTheme(theme);
        thumbLength = Math.min(shadow.passThrough(theme, thumbThickness), width);
        trackStart = Math.toIntExact((long)bounds.x() + shadow.halve(theme, width, thumbLength));
        trackLength = shadow.subtractClamped(theme, width, thumbLength);
        int trackY = Math.toIntExact(bounds.y() + (height - clampedRail) / 2L);

        trackBounds = new Rect(trackStart, trackY, trackLength, clampedRail);
        // Must run after trackBounds, trackStart and trackLength are set, because
        // updateThumbBounds reads all three.
        updateThumbBounds();
        int pressedFlag = pressedThumb != NO_THUMB ? 1 : 0;
        // The focus ring is only animated when the theme has a shadow; otherwise it is reset to
        // its rest state.
        if (shadow.hasShadow())
            focusIndicator.setDesired(pressedFlag != 0 || hovering);
        else
            focusIndicator.reset();
        // When the theme has no sheen, thumb feedback snaps to the current press and hover state
        // instead of animating.
        if (!shadow.hasSheen())
        {
            lowerThumbState.setImmediate(pressedThumb == LOWER_THUMB, hoveredThumb == LOWER_THUMB);
            upperThumbState.setImmediate(pressedThumb == UPPER_THUMB, hoveredThumb == UPPER_THUMB);
        }
        // A fully transparent rim colour turns both track highlights off.
        if (theme.get(ThemeTokens.pressedGlassRim).alphaByte() == 0)
        {
            lowerHighlight.setImmediate(false);
            upperHighlight.setImmediate(false);
        }
        // Ends the animation once no feedback is still moving.
        if (!needsFrame())
            stopAnimation();
    }

    /**
     * A hidden control reports no hover at all.
     */
    @Override
    protected Outcome onHoverAt(int x, int y)
    {
        boolean interactive = isInteractive();
        return setHover(interactive, interactive ? hitTestThumb(x, y) : NO_THUMB);
    }

    @Override
    protected Outcome onHoverEnd()
    {
        return setHover(false, NO_THUMB);
    }

    /**
     * Starts a press: picks the nearest thumb, records the pointer x, and focuses and presses that
     * thumb. A press on the thumb keeps its value; a press on the track moves the thumb there at
     * once.
     */
    @Override
    protected Outcome onPointerMoved(int x, int y)
    {
        if (!isInteractive() || trackLength <= 0)
            return Outcome.NONE;
        int thumb = nearestThumb(x, y);
        lastPointer = x;
        pointerMoved = false;
        // Must be evaluated before pressedThumb changes, while both thumb rectangles still reflect
        // the current values.
        thumbsOverlap = isPointerOnOverlap(x, y);
        pressedThumb = thumb;
        focusedThumb = thumb;
        updateThumbVisuals();
        Rect thumbBounds = getThumbBounds(thumb);
        if (thumbBounds.contains(x, y))
        {
            // For example, a thumb whose left edge is at 100 pressed at x = 108 gives dragOffset
            // 8, so the thumb follows the pointer without jumping.
            dragOffset = x - thumbBounds.x();
            pointerOnThumb = true;
            return THUMB_MOVED;
        }
        // A press on the track jumps the thumb so that its centre lands under the pointer.
        pointerOnThumb = false;
        dragOffset = thumbLength / 2;
        Outcome valueOutcome = setThumbValue(thumb, valueAtPointer(x), "pointer");
        return THUMB_MOVED.and(valueOutcome);
    }

    /**
     * Updates hover from the held position and then applies any drag movement to the pressed
     * thumb.
     */
    @Override
    protected Outcome onPointerHeldAt(int x, int y, boolean flag)
    {
        boolean interactive = flag && isInteractive();
        return setHover(interactive, interactive ? hitTestThumb(x, y) : NO_THUMB).and(updateDrag(x));
    }

    /**
     * Applies the pointer's final x to the pressed thumb, then ends the press. A press on a thumb
     * whose x never changed leaves the value as it was.
     */
    @Override
    protected Outcome onPointerDragged(int x, int y, boolean flag)
    {
        if (pressedThumb == NO_THUMB)
            return Outcome.NONE;
        Outcome result = Outcome.NONE;
        if (isInteractive() && trackLength > 0)
        {
            if (x != lastPointer)
                pointerMoved = true;
            if (!pointerOnThumb || pointerMoved)
            {
                Outcome switchOutcome = switchThumbOnDrag(x);
                long value = valueAtPointer(x);
                // The thumb switch must come first, so the value goes to the thumb chosen by the
                // drag direction.
                result = switchOutcome.and(setThumbValue(pressedThumb, value, "pointer"));
            }
        }
        return result.and(endDrag());
    }

    @Override
    protected Outcome onPopupRelease()
    {
        return endDrag();
    }

    /**
     * Left and Down step the focused thumb down by the small increment; Right and Up step it up;
     * Page keys use the large increment.
     */
    @Override
    protected ActionResult onKeyLeft(InputEvent event)
    {
        return stepValue(-1, smallIncrement);
    }

    @Override
    protected ActionResult onKeyDown(InputEvent event)
    {
        return stepValue(-1, smallIncrement);
    }

    @Override
    protected ActionResult onKeyRight(InputEvent event)
    {
        return stepValue(1, smallIncrement);
    }

    @Override
    protected ActionResult onKeyUp(InputEvent event)
    {
        return stepValue(1, smallIncrement);
    }

    @Override
    protected ActionResult onKeyPageDown(InputEvent event)
    {
        return stepValue(-1, largeIncrement);
    }

    @Override
    protected ActionResult onKeyPageUp(InputEvent event)
    {
        return stepValue(1, largeIncrement);
    }

    /**
     * Home moves the lower thumb to the range minimum, but moves the upper thumb only down to the
     * lower value, so the range collapses.
     */
    @Override
    protected ActionResult onKeyHome(InputEvent event)
    {
        if (!isInteractive())
            return ActionResult.of(Outcome.NONE);
        long target = focusedThumb == LOWER_THUMB ? model.minimum() : lowerValue;
        return ActionResult.of(setThumbValue(focusedThumb, target, "keyboard"));
    }

    /**
     * End moves the lower thumb up to the upper value and the upper thumb to the range maximum.
     */
    @Override
    protected ActionResult onKeyEnd(InputEvent event)
    {
        if (!isInteractive())
            return ActionResult.of(Outcome.NONE);
        long target = focusedThumb == LOWER_THUMB ? upperValue : model.maximum();
        return ActionResult.of(setThumbValue(focusedThumb, target, "keyboard"));
    }

    @Override
    protected ActionResult onKeyEventBase(InputEvent event)
    {
        return dispatchKeyTo(event);
    }

    @Override
    boolean handlesTabKey()
    {
        return true;
    }

    /**
     * Tab moves focus from the lower thumb to the upper one, and Shift+Tab moves it back. For
     * example, with the lower thumb focused, Tab focuses the upper thumb; a second Tab falls
     * through to the default handling.
     */
    @Override
    protected ActionResult onKeyTab(InputEvent event)
    {
        int thumb = event.isBackward() ? LOWER_THUMB : UPPER_THUMB;
        if (focusedThumb == thumb || !isInteractive())
            return super.onKeyTab(event);
        focusedThumb = thumb;
        return ActionResult.of(THUMB_MOVED);
    }

    /**
     * Focus coming back selects the upper thumb, and focus leaving selects the lower thumb.
     */
    @Override
    void onWindowFocus(boolean focused)
    {
        focusedThumb = focused ? UPPER_THUMB : LOWER_THUMB;
    }

    /**
     * Handles commands aimed at a thumb id. Focus and popup-close commands select that thumb; a
     * toggle command sets its value. Commands for other ids, and other command kinds, go to the
     * base class.
     */
    @Override
    protected Outcome onSemanticAction(Identified identified)
    {
        Identified command = Objects.requireNonNull(identified, "command");
        int thumb = indexOfThumb(command.getSemanticId());
        if (thumb == NO_THUMB)
            return super.onSemanticAction(command);
        if (!(command instanceof FocusCommand) && !(command instanceof PopupCloseCommand))
        {
            if (command instanceof ToggleCommand toggle)
            {
                if (!isInteractive())
                    return Outcome.NONE;
                long value = toggle.value();
                // A thumb's allowed span stops at the other thumb. For example, with a range of
                // 0..100, lower 20 and upper 60, the upper thumb accepts 20..100, so a value of 10
                // throws.
                long min = thumb == LOWER_THUMB ? model.minimum() : lowerValue;
                long max = thumb == LOWER_THUMB ? upperValue : model.maximum();
                if (value >= min && value <= max)
                    return setThumbValue(thumb, value, "semantic");
                throw new InvalidSemanticArgumentException("a range slider's thumb stays between the range's end and the other thumb");
            }
            return super.onSemanticAction(command);
        }
        focusedThumb = thumb;
        Outcome focusOutcome = getHostOutcome();
        return THUMB_MOVED.and(focusOutcome);
    }

    /**
     * Clears all press, hover and drag state and animations, keeps both values, and detaches the
     * value handler.
     */
    @Override
    protected void onUnmount()
    {
        pressedThumb = NO_THUMB;
        hoveredThumb = NO_THUMB;
        hovering = false;
        lowerThumbState.reset();
        upperThumbState.reset();
        lowerHighlight.setImmediate(false);
        upperHighlight.setImmediate(false);
        focusIndicator.reset();
        dragOffset = 0;
        lastPointer = 0;
        pointerOnThumb = false;
        pointerMoved = false;
        valueHandler = NO_OP_HANDLER;
    }

    /**
     * Gaining focus changes nothing; losing it cancels any press, and visuals are refreshed only
     * if a thumb was pressed.
     */
    @Override
    protected void onFocusChanged(boolean focused)
    {
        if (focused)
            return;
        int wasPressed = (pressedThumb != NO_THUMB ? 1 : 0);
        pressedThumb = NO_THUMB;
        dragOffset = 0;
        lastPointer = 0;
        pointerOnThumb = false;
        pointerMoved = false;
        if (wasPressed != 0)
            updateThumbVisuals();
    }

    /**
     * Ticks every feedback animation to the given time; the result is always paint-only.
     */
    @Override
    public Outcome advanceTo(long value)
    {
        lowerThumbState.advance(value);
        upperThumbState.advance(value);
        lowerHighlight.advance(value);
        upperHighlight.advance(value);
        focusIndicator.advance(value);
        return NO_CHANGE;
    }

    @Override
    public boolean needsFrame()
    {
        int thumbActive = lowerThumbState.isAnimating() || upperThumbState.isAnimating() ? 1 : 0;
        int highlightActive = lowerHighlight.isAnimating() || upperHighlight.isAnimating() ? 1 : 0;
        return thumbActive != 0 || highlightActive != 0 || focusIndicator.isAnimating();
    }

    /**
     * Jumps every animation to its end state.
     */
    @Override
    public Outcome currentValue()
    {
        lowerThumbState.finish();
        upperThumbState.finish();
        lowerHighlight.finish();
        upperHighlight.finish();
        focusIndicator.finish();
        return NO_CHANGE;
    }

    /**
     * The control itself is a group with no properties; the thumbs are exposed as its children.
     */
    @Override
    protected SemanticsNode createSemanticNode()
    {
        SemanticPropertyMap properties = SemanticPropertyMap.empty();
        SemanticId id = semanticId();
        String label = getLabel();
        boolean chainShown = isChainShown();
        return new SemanticsNode(id, Role.GROUP, label, chainShown, properties, SINGLE_THUMB_ACTIONS);
    }

    /**
     * Each thumb reports a range bounded by the other thumb: the lower thumb gets [minimum,
     * upper], the upper thumb gets [lower, maximum]. A missing thumb label falls back to the
     * control's label, and a thumb counts as focused only while the control has focus.
     */
    @Override
    protected List<LinkedEntry> getSemanticChildren()
    {
        boolean focused = isFocused();
        long min = model.minimum();
        long max = model.maximum();
        boolean lowerFocused = focused && focusedThumb == LOWER_THUMB;
        String label = getLabel();
        String lowerText = lowerLabel == null ? label : lowerLabel;
        String upperText = upperLabel == null ? label : upperLabel;
        SemanticsNode lowerNode = createThumbSemantics(lowerThumbId, lowerText, min, lowerValue, upperValue,
                lowerFocused, pressedThumb == LOWER_THUMB);
        boolean upperFocused = focused && focusedThumb == UPPER_THUMB;
        SemanticsNode upperNode = createThumbSemantics(upperThumbId, upperText, lowerValue, upperValue, max,
                upperFocused, pressedThumb == UPPER_THUMB);
        return List.of(new LinkedEntry(lowerNode, lowerThumbBounds), new LinkedEntry(upperNode, upperThumbBounds));
    }

    private SemanticsNode createThumbSemantics(SemanticId semanticId, String name, long minimum, long value,
            long maximum, boolean focused, boolean pressed)
    {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        builder.put(SemanticProperties.focused, Boolean.valueOf(focused));
        builder.put(SemanticProperties.pressed, Boolean.valueOf(pressed));
        builder.put(SemanticProperties.sliderMinimum, Long.valueOf(minimum));
        builder.put(SemanticProperties.sliderValue, Long.valueOf(value));
        builder.put(SemanticProperties.sliderMaximum, Long.valueOf(maximum));
        SemanticPropertyMap properties = builder.build();
        boolean chainShown = isChainShown();
        return new SemanticsNode(semanticId, Role.SLIDER, name, chainShown, properties, RANGE_ACTIONS);
    }

    private int indexOfThumb(SemanticId id)
    {
        if (lowerThumbId.equals(id))
            return LOWER_THUMB;
        if (upperThumbId.equals(id))
            return UPPER_THUMB;
        return NO_THUMB;
    }

    private Rect getThumbBounds(int thumb)
    {
        return thumb == UPPER_THUMB ? upperThumbBounds : lowerThumbBounds;
    }

    /**
     * The upper thumb is tested first, so where the thumbs overlap the hover goes to the upper
     * thumb.
     */
    private int hitTestThumb(int x, int y)
    {
        if (upperThumbBounds.contains(x, y))
            return UPPER_THUMB;
        if (lowerThumbBounds.contains(x, y))
            return LOWER_THUMB;
        return NO_THUMB;
    }

    /**
     * Picks the thumb a press should grab. A hit on exactly one thumb wins. Otherwise, for
     * example, with centres 50 and 80, x = 70 is 20 and 10 away, so the upper thumb wins; at x =
     * 65 both are 15 away, and x is not past 80, so the lower thumb wins.
     */
    private int nearestThumb(int x, int y)
    {
        int lowerCenter = lowerThumbBounds.x() + thumbLength / 2;
        int upperCenter = upperThumbBounds.x() + thumbLength / 2;
        boolean lowerHit = lowerThumbBounds.contains(x, y);
        boolean upperHit = upperThumbBounds.contains(x, y);
        if (lowerHit && !upperHit)
            return LOWER_THUMB;
        if (upperHit && !lowerHit)
            return UPPER_THUMB;
        // Stacked thumbs: the one that can still move away from its end of the range is chosen.
        if (lowerCenter == upperCenter)
        {
            // Stacked thumbs: prefer the one that can still move away from its end of the range.
            if (upperValue == model.maximum())
                return LOWER_THUMB;
            if (lowerValue == model.minimum())
                return UPPER_THUMB;
            return x > upperCenter ? UPPER_THUMB : LOWER_THUMB;
        }
        long lowerDistance = Math.abs((long)x - lowerCenter);
        long upperDistance = Math.abs((long)x - upperCenter);
        if (lowerDistance == upperDistance)
            return x > upperCenter ? UPPER_THUMB : LOWER_THUMB;
        return lowerDistance < upperDistance ? LOWER_THUMB : UPPER_THUMB;
    }

    /**
     * Ignores calls until the pointer x differs from the press x when the press landed on a thumb,
     * so a plain click does not move the value.
     */
    private Outcome updateDrag(int x)
    {
        if (pressedThumb == NO_THUMB)
            return Outcome.NONE;
        if (!isInteractive() || trackLength <= 0)
            return Outcome.NONE;
        if (x != lastPointer)
            pointerMoved = true;
        if (pointerOnThumb && !pointerMoved)
            return Outcome.NONE;
        Outcome switchOutcome = switchThumbOnDrag(x);
        long value = valueAtPointer(x);
        return switchOutcome.and(setThumbValue(pressedThumb, value, "pointer"));
    }

    // When both thumbs were pressed at once, the first drag direction decides which one moves.
    private Outcome switchThumbOnDrag(int x)
    {
        // Only the first change of x after an overlap press decides. For example, a press at 100
        // followed by a move to 103 picks the upper thumb; after that the flag stays false until
        // the next press.
        if (!thumbsOverlap || x == lastPointer)
            return Outcome.NONE;
        thumbsOverlap = false;
        int thumb = x > lastPointer ? UPPER_THUMB : LOWER_THUMB;
        if (thumb == pressedThumb)
            return Outcome.NONE;
        pressedThumb = thumb;
        focusedThumb = thumb;
        updateThumbVisuals();
        return THUMB_MOVED;
    }

    /**
     * Only true when both thumbs share an x, neither thumb is pinned at its end of the range, and
     * the pointer is inside both. Pinned stacks are settled by the preference in nearestThumb.
     */
    private boolean isPointerOnOverlap(int x, int y)
    {
        if ((lowerThumbBounds.x() == upperThumbBounds.x() ? 1 : 0) != 0 && lowerValue != model.minimum())
        {
            if (upperValue == model.maximum())
                return false;
            else
                return lowerThumbBounds.contains(x, y) && upperThumbBounds.contains(x, y);
        }
        return false;
    }

    /**
     * RangeMath computes the next value from the range; setThumbValue then stops it at the other
     * thumb. For example, with lower 40, upper 45 and a small increment of 10, Right on the lower
     * thumb gets 50, which is reduced to 45.
     */
    private ActionResult stepValue(int step, long amount)
    {
        if (!isInteractive())
            return ActionResult.of(Outcome.NONE);
        long current = focusedThumb == LOWER_THUMB ? lowerValue : upperValue;
        long next = step > 0 ? RangeMath.addClamped(model, current, amount)
                : RangeMath.subtractClamped(model, current, amount);
        return ActionResult.of(setThumbValue(focusedThumb, next, "keyboard"));
    }

    /**
     * Limits the moved thumb by the other one. The lower value becomes min(value, upper) and the
     * upper value becomes max(value, lower). The event carries both the old and the new pair, and
     * it is posted as a task rather than given to the listener directly.
     */
    private Outcome setThumbValue(int thumb, long value, String reason)
    {
        long lower = lowerValue;
        long upper = upperValue;
        long newLower = lower;
        long newUpper = upper;
        if (thumb == LOWER_THUMB)
            newLower = Math.min(value, upper);
        else
            newUpper = Math.max(value, lower);
        // An unchanged pair posts no event, so repeated key presses at a limit stay silent.
        if (newLower == lower && newUpper == upper)
            return Outcome.NONE;
        lowerValue = newLower;
        upperValue = newUpper;
        // The rectangles must match the new values before the result asks for a repaint.
        updateThumbBounds();
        PositionListener listener = valueHandler;
        PositionEvent event = new PositionEvent(lower, upper, newLower, newUpper);
        PositionChangeAction action = new PositionChangeAction(listener, event);
        long changed = thumb == LOWER_THUMB ? newLower : newUpper;
        postDiagnosticTask("rangeSlider:" + reason, changed, action);
        return VALUE_CHANGED;
    }

    /**
     * Inverts the thumb placement. The position is x - dragOffset - (trackStart - thumbLength/2),
     * clamped to 0..trackLength. For example, trackStart 10, thumbLength 20, dragOffset 10 and x =
     * 60 give position 50, which HorizontalSlider then converts to a value.
     */
    private long valueAtPointer(int x)
    {
        int length = thumbLength;
        long offset = (long)x - Math.min(dragOffset, length) - (trackStart - length / 2L);
        int position = Math.toIntExact(Math.max(0L, Math.min(trackLength, offset)));
        return HorizontalSlider.positionToValue(model, position, trackLength);
    }

    /**
     * Does nothing without an active press; otherwise it releases the thumb, restores the visuals
     * and clears all drag bookkeeping.
     */
    private Outcome endDrag()
    {
        if (pressedThumb == NO_THUMB)
            return Outcome.NONE;
        pressedThumb = NO_THUMB;
        thumbsOverlap = false;
        updateThumbVisuals();
        dragOffset = 0;
        lastPointer = 0;
        pointerOnThumb = false;
        pointerMoved = false;
        return THUMB_MOVED;
    }

    private boolean isInteractive()
    {
        return isChainShown() && effectiveVisibility().isVisible();
    }

    /**
     * When the theme has neither animated thumbs nor a focus ring, hover is not tracked: any
     * existing hover state is cleared, and a new hover is ignored.
     */
    private Outcome setHover(boolean hover, int thumb)
    {
        if (hovering == hover && hoveredThumb == thumb)
            return Outcome.NONE;
        if (hover && !hasAnimatedThumbs() && !hasFocusRing())
        {
            if (hovering || hoveredThumb != NO_THUMB)
            {
                hover = false;
                thumb = NO_THUMB;
            }
            else
                return Outcome.NONE;
        }
        hovering = hover;
        hoveredThumb = thumb;
        updateThumbVisuals();
        return NO_CHANGE;
    }

    /**
     * Rebuilds the highlight, the focus ring and both thumbs' feedback from the current press and
     * hover state.
     */
    private void updateThumbVisuals()
    {
        updateHighlight(lowerHighlight, pressedThumb == LOWER_THUMB);
        updateHighlight(upperHighlight, pressedThumb == UPPER_THUMB);
        int pressedFlag = pressedThumb != NO_THUMB ? 1 : 0;
        if (hasFocusRing())
            focusIndicator.setDesired(pressedFlag != 0 || hovering);
        else
            focusIndicator.reset();
        updateThumbState(lowerThumbState, LOWER_THUMB);
        updateThumbState(upperThumbState, UPPER_THUMB);
    }

    /**
     * Without animated thumbs, the state is set directly. A transition that starts is animated if
     * isHostBusy() is true; otherwise it is jumped to its end.
     */
    private void updateThumbState(PressFeedback feedback, int thumb)
    {
        boolean pressed = pressedThumb == thumb;
        boolean hovered = hoveredThumb == thumb;
        if (!hasAnimatedThumbs())
        {
            feedback.setImmediate(pressed, hovered);
            return;
        }
        if (!feedback.transitionTo(pressed, hovered, getAnimationTime()))
            return;
        if (isHostBusy())
            startAnimation();
        else
            feedback.finish();
    }

    private void updateHighlight(ToggleFeedback feedback, boolean pressed)
    {
        if (!hasTrackHighlight())
        {
            feedback.setImmediate(false);
            return;
        }
        if (!feedback.transitionTo(pressed, getAnimationTime()))
            return;
        if (isHostBusy())
            startAnimation();
        else
            feedback.finish();
    }

    /**
     * These theme checks return false while the control is detached, so a detached control never
     * starts animations.
     */
    private boolean hasTrackHighlight()
    {
        if (!getLifecycle().isAttached())
            return false;
        return getHostLayoutContext().theme().get(ThemeTokens.pressedGlassRim).alphaByte() > 0;
    }

    private boolean hasAnimatedThumbs()
    {
        if (!getLifecycle().isAttached())
            return false;
        return ShadowMetrics.forTheme(getHostLayoutContext().theme()).hasSheen();
    }

    private boolean hasFocusRing()
    {
        if (!getLifecycle().isAttached())
            return false;
        return ShadowMetrics.forTheme(getHostLayoutContext().theme()).hasShadow();
    }

    /**
     * Converts both values to track positions. The range bar spans from the lower position to the
     * upper position on the rail, and each thumb is centred at trackStart + position and
     * vertically centred in the bounds. For example, trackStart 10, thumbLength 20 and lowerPos 30
     * give a lower thumb x of 30.
     */
    final void updateThumbBounds()
    {
        int lowerPos = HorizontalSlider.valueToPosition(model, lowerValue, trackLength);
        int upperPos = HorizontalSlider.valueToPosition(model, upperValue, trackLength);
        int trackX = trackBounds.x();
        int trackY = trackBounds.y();
        int trackHeight = trackBounds.height();
        rangeBounds = new Rect(trackX + lowerPos, trackY, upperPos - lowerPos, trackHeight);
        Rect bounds = getBounds();
        int thumbY = Math.toIntExact(bounds.y() + (bounds.height() - thumbThickness) / 2L);
        int lowerX = Math.toIntExact((long)trackStart - thumbLength / 2 + lowerPos);
        lowerThumbBounds = new Rect(lowerX, thumbY, thumbLength, thumbThickness);
        int upperX = Math.toIntExact((long)trackStart - thumbLength / 2 + upperPos);
        upperThumbBounds = new Rect(upperX, thumbY, thumbLength, thumbThickness);
    }

    /**
     * Both values must lie in the range, and lower must not exceed upper; equal values are
     * allowed.
     */
    private static void validateRange(Range range, long lower, long upper)
    {
        range.requireContains(lower, "lowerValue");
        range.requireContains(upper, "upperValue");
        if (lower > upper)
            throw new IllegalArgumentException("lowerValue must not exceed upperValue");
    }
}
