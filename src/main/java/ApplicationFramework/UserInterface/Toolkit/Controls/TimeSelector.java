package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.time.LocalTime;
import java.util.Objects;
import java.util.Set;

import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * A field for a local time, with an optional "no time" state and a configurable precision.
 *
 *  <p>The time can be typed in, and the arrows step the part under the caret.
 */
public final class TimeSelector extends BaseControl implements TimedTransitionControl
{
	/**
	 * Skin capability family for time-selector skins.
	 */
	public static final SkinFamily<TimeSelectorAccessor> TIME_SELECTOR_FAMILY =
		new SkinFamily<>("timeSelector", TimeSelector.class, TimeSelectorAccessor.class,
			TimeSelectorAccessor::new);

	/**
	 * Default capacity of the type-to-edit text buffer.
	 */
	public static final int DEFAULT_CAPACITY = 16;

	/**
	 * The glyph shown when no time is set and nothing is being edited.
	 */
	private static final String EMPTY_DISPLAY = "\u2014";

	/**
	 * The separator between clock parts.
	 */
	private static final char SEPARATOR_COLON = ':';

	/**
	 * The decimal point that opens the fraction-of-a-second part.
	 */
	private static final char DECIMAL_POINT = '.';

	/**
	 * The index of the hour part.
	 */
	private static final int FIELD_HOUR = 0;

	/**
	 * The index of the minute part.
	 */
	private static final int FIELD_MINUTE = 1;

	/**
	 * The index of the whole-second part.
	 */
	private static final int FIELD_SECOND = 2;

	/**
	 * The index of the fraction-of-a-second part.
	 */
	private static final int FIELD_FRACTION = 3;

	/**
	 * One past the highest part index.
	 */
	private static final int FIELD_END = 4;

	/**
	 * The number of nanoseconds in one millisecond.
	 */
	private static final int NANOS_PER_MILLISECOND = 1000000;

	/**
	 * The handler applied to every change until one is set, so the handler is never {@code null}.
	 */
	static final TimeChangeHandler NO_OP_HANDLER = new NoOpTimeChangeHandler();

	/**
	 * The outcome reported when a committed time changes the value.
	 */
	static final Outcome CHANGED = Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

	/**
	 * The outcome reported when a keystroke is consumed without changing the value.
	 */
	private static final Outcome HANDLED =
		Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

	/**
	 * The outcome reported when a control-geometry update needs only a layout pass.
	 */
	private static final Outcome CONSUMED = Outcome.LAYOUT;

	/**
	 * The semantic capabilities declared for this control.
	 */
	private static final Set<SemanticRole> SUPPORTED_ROLES = Set.of(SemanticRole.TIME_FIELD);


	/**
	 * Returns the family this control resolves to a skin instance.
	 */
	@Override
	protected SkinFamily<?> getSkinFamily()
	{
		return TIME_SELECTOR_FAMILY;
	}

	/**
	 * The precision this selector edits at.
	 */
	private final TimePrecision precision;

	/**
	 * The type-to-edit text buffer: the typed characters and the caret state.
	 */
	private final TextBuffer textBuffer = new TextBuffer(DEFAULT_CAPACITY);

	/**
	 * The shared text field state: icon state, geometry cache, and hover/press tracking.
	 */
	private final TextFieldState fieldState = new TextFieldState(textBuffer);

	/**
	 * The transition driver for the icon reveal; this selector is its clock.
	 */
	private final TransitionController transition = new TransitionController(this, this);

	/**
	 * The current value.
	 */
	volatile TimeSelectorValue value;

	/**
	 * The formatted current value, or "" when no time is set.
	 */
	private String valueText;

	/**
	 * The text the field shows: the buffer while editing, the value otherwise.
	 */
	private String displayText;

	/**
	 * The text source built from {@link #displayText}.
	 */
	private TextSource displayedSource;

	/**
	 * The index of the part under the caret, counted from the separators before it.
	 */
	private int separatorCount = 1;

	/**
	 * The handler every change reports to, or the shared no-op until one is set.
	 * Never null.
	 */
	TimeChangeHandler handler = NO_OP_HANDLER;

	/**
	 * The typed value listener, informed alongside the handler.
	 */
	private TimeSelectorListener listener = TimeSelectorListener.noOp;

	/**
	 * Constructs a time selector from a fully-collected {@link TimeSelectorBuilder}.
	 *
	 * @param builder the validated builder carrying every construction input.
	 */
	TimeSelector(final TimeSelectorBuilder builder)
	{
		super(builder.semanticId, builder.name, builder.initialState, builder.skin);
		registerSkinFamily(TIME_SELECTOR_FAMILY);
		precision = builder.precision;
		// precision is assigned first because validateValue checks the value against it. A time
		// finer than the precision throws IllegalArgumentException here, at build time.
		value = validateValue(builder.value, precision);
		handler = builder.handler;
		// refreshDisplay reads both value and precision, so it runs last. With no buffer open, the
		// field shows the formatted value or the dash.
		refreshDisplay();
	}

	/**
	 * Creates a typed builder for a time selector.
	 *
	 * @param semanticId   the durable id matched to the node.
	 * @param semanticName the accessibility name.
	 * @return a typed time-selector builder.
	 */
	public static TimeSelectorBuilder builder(final SemanticId semanticId, final String semanticName)
	{
		return new TimeSelectorBuilder(semanticId, semanticName);
	}

	/**
	 * Returns the precision this selector edits at.
	 *
	 * @return the precision.
	 */
	public TimePrecision getPrecision()
	{
		return precision;
	}

	/**
	 * Returns the current value.
	 *
	 * @return the current value.
	 */
	public TimeSelectorValue getValue()
	{
		return value;
	}

	/**
	 * Returns whether text is currently being edited.
	 *
	 * @return {@code true} while a text buffer is open.
	 */
	public boolean hasTypedText()
	{
		assertHostAccess();
		return textBuffer.isInitialized();
	}

	/**
	 * Returns the text the field should display right now (the buffer content while
	 * typing, the time text otherwise).
	 *
	 * @return the displayed text.
	 */
	public String getDisplayText()
	{
		assertHostAccess();
		return displayText;
	}

	/**
	 * Returns the laid-out field bounds.
	 *
	 * @return the laid-out field bounds.
	 */
	Rect getFieldBounds()
	{
		assertHostAccess();
		return fieldState.getBounds();
	}

	/**
	 * Returns the bounds of the up button.
	 *
	 * @return the up-button bounds.
	 */
	Rect getUpButtonBounds()
	{
		assertHostAccess();
		return fieldState.getUpButtonBounds();
	}

	/**
	 * Returns the bounds of the down button.
	 *
	 * @return the down-button bounds.
	 */
	Rect getDownButtonBounds()
	{
		assertHostAccess();
		return fieldState.getDownButtonBounds();
	}

	/**
	 * Returns the displayed source.
	 *
	 * @return the text source of the displayed text.
	 */
	TextSource getDisplayedSource()
	{
		assertHostAccess();
		return displayedSource;
	}

	/**
	 * Returns whether the left zone is hovered.
	 *
	 * @return {@code true} if hovered.
	 */
	boolean isLeftHover()
	{
		assertHostAccess();
		// Hover codes: 1 is the left arrow zone, -1 the right, 0 neither.
		return fieldState.getHover() == 1;
	}

	/**
	 * Returns whether the right zone is hovered.
	 *
	 * @return {@code true} if hovered.
	 */
	boolean isRightHover()
	{
		assertHostAccess();
		return fieldState.getHover() == -1;
	}

	/**
	 * Returns whether the left arrow zone is pressed.
	 *
	 * @return {@code true} if the zone is pressed.
	 */
	boolean isLeftPressed()
	{
		assertHostAccess();
		// Press zones use the same 1 / -1 / 0 coding as hover.
		return fieldState.getPress() == 1;
	}

	/**
	 * Returns whether the right arrow zone is pressed.
	 *
	 * @return {@code true} if the zone is pressed.
	 */
	boolean isRightPressed()
	{
		assertHostAccess();
		return fieldState.getPress() == -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean acceptsInput()
	{
		return true;
	}

	/**
	 * Schedules setting the current value. The value is checked here, not when the
	 * write is applied.
	 *
	 * @param newValue the value to set.
	 * @return the scheduled write.
	 */
	public UiFuture<Long> setValueAsync(final TimeSelectorValue newValue)
	{
		// The value is checked now, so a value finer than the precision throws to the caller
		// rather than when the write is applied.
		final TimeSelectorValue checked = validateValue(newValue, precision);
		return scheduleWrite(getSemanticId() + ".value", new SelectedTimeAssignment(this, checked));
	}

	/**
	 * Submits setting the current value as part of a batch.
	 *
	 * @param batch    the batch the write joins.
	 * @param newValue the value to set.
	 */
	public void setValueInBatch(final UiBatch batch, final TimeSelectorValue newValue)
	{
		final UiBatch checkedBatch = Objects.requireNonNull(batch, "batch");
		// The value is checked before the write joins the batch, as in setValueAsync.
		final TimeSelectorValue checked = validateValue(newValue, precision);
		writeInBatch(checkedBatch, getSemanticId() + ".value", new SelectedTimeAssignment(this, checked));
	}

	/**
	 * Schedules installing the change handler; a null handler throws immediately.
	 *
	 * @param newValueHandler the handler.
	 * @return the scheduled write.
	 */
	public UiFuture<Long> setValueHandlerAsync(final TimeChangeHandler newValueHandler)
	{
		final TimeChangeHandler checked = Objects.requireNonNull(newValueHandler, "newValueHandler");

		return scheduleWrite(getSemanticId() + ".valueHandler", new ValueHandlerSetter(this, checked));
	}

	/**
	 * Installs the typed value listener — the observer informed alongside the
	 * handler.
	 *
	 * @param newObserver the observer informed alongside the handler.
	 */
	void setObserver(final TimeSelectorListener newObserver)
	{
		listener = Objects.requireNonNull(newObserver, "newObserver");
	}

	/**
	 * Applies a new value from a host command, without calling the handler.
	 *
	 * @param newValue the new value from the host.
	 * @return the scene-change outcome.
	 */
	Outcome applyValue(final TimeSelectorValue newValue)
	{
		assertHostAccess();
		// The value is validated before the buffer is touched, so a rejected value leaves any
		// typed text open.
		final TimeSelectorValue checked = validateValue(newValue, precision);
		// Typed text is dropped, not parsed: a host value replaces an edit in progress.
		commitBuffer();

		// An equal value still reports HANDLED, since closing the buffer may have changed what is
		// shown.
		if (value.equals(checked))
		{
			return HANDLED;
		}

		// The handler and listener are not told; only changeValue informs them.
		value = checked;
		refreshDisplay();
		return CHANGED;
	}

	/**
	 * Same as {@link #applyValue}, under the name the date-time selector calls.
	 */
	Outcome updateValue(final TimeSelectorValue newValue)
	{
		return applyValue(newValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onArrange(final LayoutContext context)
	{
		final Theme theme = context.getTheme();
		final Rect bounds = getBounds();
		fieldState.layoutIcon(bounds, theme);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean hasCustomMeasure()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Size measureContent(final LayoutContext context, final Constraints constraints)
	{
		// The width is measured from a fixed sample, the last time of the day at this precision,
		// so it does not follow the current value.
		final LocalTime time = precision.truncate(LocalTime.MAX);
		final String text = precision.format(time);
		return TextFieldState.measureText(context, constraints, textBuffer, text);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPaintContent(final PaintContext2 canvas)
	{
		final Rect bounds = getBounds();
		final boolean chainShown = isChainShown();
		final boolean focused = isFocused();
		final float progress = transition.getProgress();
		fieldState.paint(canvas, bounds, displayedSource, chainShown, focused, progress, false, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onPointerMoved(final int x, final int y)
	{
		return pointerDownAt(x, y, false, 1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onPointerDown(final PointerEvent pointerEvent)
	{
		return pointerDownAt(pointerEvent.x(), pointerEvent.y(), pointerEvent.modifiers().isShiftDown(),
			pointerEvent.clickCount());
	}

	/**
	 * Applies a pointer down at a coordinate: inside the text it opens the edit buffer
	 * and places the caret; on an arrow zone it steps the part under the caret.
	 *
	 * @param pointerX    the pointer position, window coordinates.
	 * @param pointerY    the pointer position, window coordinates.
	 * @param shiftDown   {@code true} to extend the selection.
	 * @param clickNumber the consecutive click count.
	 * @return the repaint/semantics outcome.
	 */
	private Outcome pointerDownAt(final int pointerX, final int pointerY, final boolean shiftDown,
		final int clickNumber)
	{
		if (!isInteractive())
		{
			return Outcome.NONE;
		}

		// A non-zero zone is also the step direction handed to stepAndCommit: 1 steps up, -1 steps
		// down.
		final int field = fieldState.hitTest(pointerX, pointerY);

		if (field == 0)
		{
			// Zone 0 is not an arrow, but the point may still lie outside the field.
			if (!fieldState.getBounds().contains(pointerX, pointerY))
			{
				return Outcome.NONE;
			}
			// This is read before pushValueToBuffer, which may open the buffer; it decides how
			// caretX resolves the hit.
			final boolean wasInitialized = textBuffer.isInitialized();
			pushValueToBuffer();
			final long hit = caretPositionAt(pointerX, wasInitialized);
			textBuffer.setCaretFromPointer(hit, shiftDown, clickNumber);
			// The caret moved, so the part that arrow steps target follows it.
			recountSeparators();
			return HANDLED;
		}

		// CONSUMED adds the layout pass for the hover change to the step's own outcome.
		fieldState.setHover(field);
		final Outcome stepped = stepAndCommit(field, "pointer");
		return CONSUMED.then(stepped);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onHoverAt(final int x, final int y)
	{
		return arrowOutcome(fieldState.hitTest(x, y))
			.then(hasVisibleIcon() ? pointerOutcome(x, y, true) : Outcome.NONE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onPointerHeldAt(final int x, final int y, final boolean shiftDown)
	{
		final Outcome coarse = hasVisibleIcon()
			? pointerOutcome(x, y, shiftDown) : Outcome.NONE;

		// While composing, a scroll only moves the caret; the buffer is not reopened from the
		// value.
		if (textBuffer.isComposing() && isInteractive())
		{
			final long hit = caretPositionAt(x, true);
			textBuffer.setCaretPosition(hit);
			recountSeparators();
			return HANDLED.then(coarse);
		}

		// Without shift the press zone is cleared.
		return arrowOutcome(shiftDown ? fieldState.hitTest(x, y) : 0).then(coarse);
	}

	/**
	 * Clears the press zone and deactivates the transition.
	 *
	 * @return the combined outcome.
	 */
	@Override
	protected Outcome onHoverEnd()
	{
		// Idle clears any press and lets the icon transition settle.
		return arrowOutcome(0).then(transition.deactivate());
	}

	/**
	 * Sets whether the icon should be revealed: only when allowed and the pointer
	 * is inside the field bounds.
	 *
	 * @param mx the pointer position, window coordinates.
	 * @param my the pointer position, window coordinates.
	 * @param shiftDown whether the reveal is allowed.
	 * @return the transition outcome.
	 */
	private Outcome pointerOutcome(final int mx, final int my, final boolean shiftDown)
	{
		final Rect bounds = fieldState.getBounds();
		// shiftDown acts as the reveal flag here; onHoverAt always passes true.
		final boolean inside = shiftDown && bounds.contains(mx, my);
		return transition.setDesired(inside);
	}

	/**
	 * Whether the icon reveal is allowed at all: only while hosted and when the
	 * theme shows the icon.
	 */
	private boolean hasVisibleIcon()
	{
		// getHostLayoutContext is reached only once isHosted is true.
		if (!isHosted())
		{
			return false;
		}

		return TextFieldState.isIconVisible(getHostLayoutContext().getTheme());
	}

	/**
	 * Returns the eased progress of the icon transition.
	 *
	 * @return the eased interpolant.
	 */
	float getScale()
	{
		return transition.getProgress();
	}

	/**
	 * Advances the icon transition to a clock time.
	 *
	 * @param timeMillis the tick timestamp, in milliseconds.
	 * @return the transition outcome.
	 */
	@Override
	public Outcome seekTo(final long timeMillis)
	{
		return transition.advance(timeMillis);
	}

	/**
	 * Whether any animation is mid-flight.
	 *
	 * @return {@code true} while a transition is mid-flight.
	 */
	@Override
	public boolean isAnimating()
	{
		return transition.isAnimating();
	}

	/**
	 * Jumps every animation to its resting state.
	 *
	 * @return the transition outcome.
	 */
	@Override
	public Outcome finishAnimation()
	{
		return transition.finish();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onPointerDragged(final int mx, final int my, final boolean shiftDown)
	{
		textBuffer.clearComposing();
		return arrowOutcome(shiftDown ? fieldState.hitTest(mx, my) : 0).then(arrowOutcomeSecondary());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Outcome onPopupRelease()
	{
		textBuffer.clearComposing();
		return arrowOutcomeSecondary();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyEventBase(final InputEvent keyEvent)
	{
		return dispatchKeyTo(keyEvent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyUp(final InputEvent keyEvent)
	{
		// Up steps the part under the caret up, Down steps it down.
		return stepField(1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyDown(final InputEvent keyEvent)
	{
		return stepField(-1);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyEnter(final UnmodifiedControlKey key, final InputEvent event)
	{
		// With no buffer open the key is left unhandled; otherwise it commits the typed text.
		if (!textBuffer.isInitialized())
		{
			return ActionResult.empty();
		}

		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		return ActionResult.of(commitTypedText("keyboard"));
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Closes an open edit buffer; ignored when no buffer is open.
	 */
	@Override
	protected ActionResult onKeyEscape(final InputEvent keyEvent)
	{
		if (!textBuffer.isInitialized())
		{
			return ActionResult.empty();
		}

		return ActionResult.of(commitBuffer());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyBackspace(final InputEvent keyEvent)
	{
		return deleteKey(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyDelete(final InputEvent keyEvent)
	{
		return deleteKey(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyLeft(final InputEvent keyEvent)
	{
		return applyKeyMove(keyEvent, false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyRight(final InputEvent keyEvent)
	{
		return applyKeyMove(keyEvent, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyHome(final InputEvent keyEvent)
	{
		return moveCaretTo(keyEvent, 0L);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeyEnd(final InputEvent keyEvent)
	{
		if (isInteractive())
		{
			pushValueToBuffer();
		}

		// The length is read after pushValueToBuffer, so the caret lands at the end of the
		// buffer's current text.
		return moveCaretTo(keyEvent, textBuffer.getLength());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ActionResult onKeySelectAll(final InputEvent keyEvent)
	{
		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		pushValueToBuffer();
		textBuffer.selectAll();
		return ActionResult.of(HANDLED);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected InputResult onKeyFormat(final CharInput charInput)
	{
		Objects.requireNonNull(charInput, "input");

		if (!isInteractive())
		{
			return InputResult.empty();
		}

		/* Characters typed with Ctrl or Alt are left unconsumed. */
		final boolean ctrl = charInput.isCtrlDown();
		final boolean alt = charInput.isAltDown();
		if (!ctrl && !alt)
		{
			final int cp = charInput.codePoint();
			// Only digits, ':' and '.' go into the buffer; every other character is left
			// unconsumed.
			final boolean edit = TextBuffer.isDigit(cp)
				|| cp == SEPARATOR_COLON || cp == DECIMAL_POINT;
			// A buffer that cannot take another character leaves the input unconsumed.
			if (edit && textBuffer.canInsert())
			{
				textBuffer.insert((char) cp);
				// The display follows the buffer at once.
				refreshDisplay();
				return InputResult.of(HANDLED);
			}
		}

		return InputResult.empty();
	}

	/**
	 * Handles focus changes: losing focus commits the typed text and closes the
	 * edit buffer.
	 *
	 * @param focused {@code true} when this control gained focus.
	 */
	@Override
	protected void onFocusChanged(final boolean focused)
	{
		if (focused)
		{
			return;
		}

		// Hover, press and composing are dropped before committing, so no transient state survives
		// the blur.
		fieldState.reset();
		textBuffer.clearComposing();

		/* The typed text is committed only while the control is active; the buffer closes either way. */
		if (getLifecycle().isActive() && isInteractive())
		{
			commitTypedText("focus");
		}
		// This closes the buffer even when the text did not parse, so unparsed text is discarded
		// on blur.
		commitBuffer();
	}

	/**
	 * Drops every piece of transient display state so a remount paints from rest.
	 */
	@Override
	protected void onUnmount()
	{
		fieldState.reset();
		transition.reset();
		// Typed text is dropped here without being committed.
		commitBuffer();
		// After a remount the handler is the no-op again and must be installed anew.
		handler = NO_OP_HANDLER;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SemanticsNode createSemanticNode()
	{
		final SemanticsBuilder builder = SemanticPropertyMap.builder();
		final boolean focused = isFocused();
		final boolean hovered = fieldState.getHover() != 0;
		final boolean hasTime = value.hasTime();
		final boolean initialized = textBuffer.isInitialized();
		final long anchor = textBuffer.getAnchor();
		final long caret = textBuffer.getCaret();

		builder.put(SemanticProperties.focused, focused);
		builder.put(SemanticProperties.pressed, hovered);
		builder.put(SemanticProperties.dateEditing, initialized);
		builder.put(SemanticProperties.timePresent, hasTime);

		if (hasTime)
		{
			// This is present only with a time, truncated to whole milliseconds.
			final long millis = toMillisOfDay(value.getTime());
			builder.put(SemanticProperties.timeMillisecondOfDay, millis);
		}

		/* The displayed text: the committed value while idle, the buffer while typing. */
		builder.put(SemanticProperties.datePresentationText, displayText);

		builder.put(SemanticProperties.selectionAnchor, anchor);
		builder.put(SemanticProperties.selectionCaret, caret);

		final SemanticPropertyMap properties = builder.build();
		final SemanticId id = getSemanticId();
		final String label = getLabel();
		final boolean chainShown = isChainShown();
		return new SemanticsNode(id, Role.TIME_SELECTOR,
			label, chainShown, properties, SUPPORTED_ROLES);
	}

	/**
	 * Encodes a time as a millisecond-of-day count; nanoseconds truncate to whole
	 * milliseconds.
	 *
	 * @param time the time to encode.
	 * @return the millisecond-of-day count.
	 */
	static long toMillisOfDay(final LocalTime time)
	{
		// Example: 12:00:00.5 is 43,200,500,000,000 ns, giving 43,200,500 ms; 1,999,999 ns gives
		// 1.
		return time.toNanoOfDay() / NANOS_PER_MILLISECOND;
	}

	/**
	 * Parses a clock string: either parts separated by ':' with an optional
	 * decimal point before the fraction of a second, or a compact digit run. A
	 * fraction shorter than three digits is right-padded to milliseconds:
	 * "9.5" is 9.500 s. The result is truncated to the precision.
	 *
	 * @param text      the text.
	 * @param precision the precision to truncate to.
	 * @return the parsed time truncated to the precision, or {@code null} when
	 *         the text does not parse or a part is out of range.
	 */
	static LocalTime parseTime(final String text, final TimePrecision precision)
	{
		// Parts not given stay zero: "9:30" is 09:30:00.000.
		final int[] parts = new int[FIELD_FRACTION + 1];
		// Any ':' or '.' selects the separated form; a bare digit run is compact.
		final boolean separated = text.indexOf(SEPARATOR_COLON) >= 0
			|| text.indexOf(DECIMAL_POINT) >= 0;

		if (separated)
		{
			if (!parseSeparated(text, parts))
			{
				return null;
			}
		}
		else if (!parseCompact(text, parts))
		{
			return null;
		}

		final int hour = parts[FIELD_HOUR];
		final int minute = parts[FIELD_MINUTE];
		final int second = parts[FIELD_SECOND];
		final int fraction = parts[FIELD_FRACTION];

		// Two-digit groups allow up to 99, so ranges are checked here. The fraction has at most
		// three digits and so is at most 999.
		if (hour > 23 || minute > 59 || second > 59)
		{
			return null;
		}

		// 999 ms is 999,000,000 ns, within int range. Parts finer than the precision are cut off
		// here rather than rejected.
		return precision.truncate(
			LocalTime.of(hour, minute, second, fraction * NANOS_PER_MILLISECOND));
	}

	/**
	 * Parses the separated form "H[H][:m[m][:s[s][.f[f[f]]]]]", one digit group
	 * per part; the decimal point is only allowed after the seconds.
	 *
	 * @param text  the clock text.
	 * @param parts the receiving [hour, minute, second, fraction-millis].
	 * @return {@code true} when the text parses; {@code false} on a separator
	 *         out of place or an over-long group.
	 */
	private static boolean parseSeparated(final String text, final int[] parts)
	{
		int field = 0;
		int parsedDigits = 0;
		int fractionDigits = 0;
		final int length = text.length();
		for (int i = 0; i < length; i++)
		{
			final char c = text.charAt(i);
			if (c == SEPARATOR_COLON)
			{
				// A colon is refused once the seconds part is reached, or before any hour digit:
				// ":30" and "1:2:3:4" fail.
				if (field >= FIELD_SECOND || (field == 0 && parsedDigits == 0))
				{
					return false;
				}
				field++;
				parsedDigits = 0;
			}
			else if (c == DECIMAL_POINT)
			{
				// Only the seconds part may take a fraction: "12:30.5" fails, while "12:30:05.5"
				// parses.
				if (field != FIELD_SECOND)
				{
					return false;
				}
				field = FIELD_FRACTION;
			}
			else
			{
				final int digit = c - '0';
				if (field == FIELD_FRACTION)
				{
					fractionDigits++;
					// At most three fraction digits are allowed, since the fraction counts
					// milliseconds.
					if (fractionDigits > 3)
					{
						return false;
					}
					parts[FIELD_FRACTION] = parts[FIELD_FRACTION] * 10 + digit;
				}
				else
				{
					parsedDigits++;
					// At most two digits are allowed per clock part: "123:00" fails.
					if (parsedDigits > 2)
					{
						return false;
					}
					parts[field] = parts[field] * 10 + digit;
				}
			}
		}
		/* Right-pad the fraction to millis: ".5" is five tenths, not five millis. */
		for (int pad = fractionDigits; pad > 0 && pad < 3; pad++)
		{
			parts[FIELD_FRACTION] *= 10;
		}
		return field > 0 || parsedDigits > 0;
	}

	/**
	 * Parses the compact form: the hour takes one digit for an odd run of up to
	 * five digits and two otherwise, minute and second take two each, and any
	 * remaining digits are the fraction of a second.
	 *
	 * @param text  the compact digits.
	 * @param parts the receiving [hour, minute, second, fraction-millis].
	 * @return {@code true} on success; {@code false} for an empty run or one
	 *         longer than nine digits.
	 */
	private static boolean parseCompact(final String text, final int[] parts)
	{
		final int length = text.length();
		// At most nine digits: two each for hour, minute and second, plus three for milliseconds.
		if (length == 0 || length > 2 + 2 + 2 + 3)
		{
			return false;
		}
		/* An odd run of up to five digits gives the hour one digit:
		   "0130" is 01:30, "30152" is 3:01:52. */
		final int hourDigits = length % 2 == 1 && length <= 5 ? 1 : 2;
		int index = 0;
		// A short run fills only the leading parts: "9" is 09:00 and "12" is 12:00.
		for (int part = 0; part < FIELD_FRACTION && index < length; part++)
		{
			final int end = Math.min(length, index + (part == 0 ? hourDigits : 2));
			for (int i = index; i < end; i++)
			{
				parts[part] = parts[part] * 10 + (text.charAt(i) - '0');
			}
			index = end;
		}
		// Digits left after three parts are the fraction: "1234567" leaves "7", so 12:34:56.700;
		// "123456789" is 12:34:56.789.
		final String fraction = text.substring(index);
		final int fractionLength = fraction.length();
		for (int i = 0; i < fractionLength; i++)
		{
			parts[FIELD_FRACTION] = parts[FIELD_FRACTION] * 10 + (fraction.charAt(i) - '0');
		}
		/* Right-pad short fractions to millisecond units: two digits are hundredths. */
		for (int pad = fractionLength; pad > 0 && pad < 3; pad++)
		{
			parts[FIELD_FRACTION] *= 10;
		}
		return true;
	}

	/**
	 * Returns a checked value: not null, and with no time finer than the precision.
	 *
	 * @param value     the value to check.
	 * @param precision the configured precision.
	 * @return the checked value.
	 */
	private static TimeSelectorValue validateValue(final TimeSelectorValue value,
		final TimePrecision precision)
	{
		final TimeSelectorValue checked = Objects.requireNonNull(value, "value");

		if (!checked.hasTime())
		{
			return checked;
		}

		final LocalTime time = checked.getTime();

		// A time that changes under truncation carries parts the precision does not edit; a value
		// with no time always passes.
		if (!precision.truncate(time).equals(time))
		{
			throw new IllegalArgumentException("the time has parts finer than the selector's precision");
		}

		return checked;
	}

	/**
	 * The shared keyboard step of the part under the caret.
	 *
	 * @param pressure the step direction.
	 * @return the result.
	 */
	private ActionResult stepField(final int pressure)
	{
		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		return ActionResult.of(stepAndCommit(pressure, "keyboard"));
	}

	/**
	 * Writes the formatted value into the buffer, the base every buffer edit shares.
	 */
	private void pushValueToBuffer()
	{
		// valueText is "" when no time is set, so the buffer then starts empty.
		textBuffer.setText(valueText);
	}

	/**
	 * Moves the caret one step, extending the selection when shift is held.
	 *
	 * @param keyEvent the key event.
	 * @param forward {@code true} endward; {@code false} towards the start.
	 * @return the result.
	 */
	private ActionResult applyKeyMove(final InputEvent keyEvent, final boolean forward)
	{
		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		pushValueToBuffer();
		final boolean extend = keyEvent.isShiftDown();
		textBuffer.moveCaret(forward, extend);
		recountSeparators();
		return ActionResult.of(HANDLED);
	}

	/**
	 * Moves the caret to a position, extending the selection when shift is held.
	 *
	 * @param keyEvent the key event.
	 * @param target the caret position.
	 * @return the result.
	 */
	private ActionResult moveCaretTo(final InputEvent keyEvent, final long target)
	{
		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		pushValueToBuffer();
		final boolean extend = keyEvent.isShiftDown();
		textBuffer.setCaret(target, extend);
		recountSeparators();
		return ActionResult.of(HANDLED);
	}

	/**
	 * Deletes the selection when there is one, otherwise the adjacent character.
	 *
	 * @param backward the deletion direction passed to the buffer.
	 * @return the result.
	 */
	private ActionResult deleteKey(final boolean backward)
	{
		if (!isInteractive())
		{
			return ActionResult.of(Outcome.NONE);
		}

		pushValueToBuffer();
		textBuffer.deleteSelectionOrChar(backward);
		refreshDisplay();
		return ActionResult.of(HANDLED);
	}

	/**
	 * Recounts the separators before the caret, so stepping targets the part
	 * under the caret.
	 */
	private void recountSeparators()
	{
		// A caret past the text end counts only the separators actually present.
		final long caret = textBuffer.getCaret();
		int separators = 0;
		for (int i = 0; i < caret && i < textBuffer.getLength(); i++)
		{
			final char c = textBuffer.charAt(i);
			if (c == SEPARATOR_COLON || c == DECIMAL_POINT)
			{
				separators++;
			}
		}
		// The count is clamped so a step never targets a part beyond those the precision edits.
		separatorCount = Math.min(separators, precision.getFieldCount() - 1);
	}

	/**
	 * Maps a pointer x to a caret index in the buffer text.
	 *
	 * @param mx the pointer x, in window coordinates.
	 * @param preferTrailing whether the buffer was already open.
	 * @return the caret index.
	 */
	private long caretPositionAt(final int mx, final boolean preferTrailing)
	{
		// This needs a host, since caret mapping uses the host's measurer and theme.
		final ControlPeer peer = requireHost();
		final Theme theme = getHostLayoutContext().getTheme();
		final TextMeasurer2 measurer = peer.getRenderContext();
		final Rect bounds = fieldState.getBounds();
		return textBuffer.caretX(measurer, theme, bounds, mx, preferTrailing);
	}

	/**
	 * Steps the part under the caret by one unit. A valid typed time is the base
	 * of the step; the buffer closes first, then the stepped value commits. A
	 * value without a time becomes midnight instead.
	 *
	 * @param direction {@code 1} steps up; any other value steps down.
	 * @param trigger   the trigger reported with the change.
	 * @return the outcome; {@link Outcome#NONE} when the typed text did not parse.
	 */
	private Outcome stepAndCommit(final int direction, final String trigger)
	{
		// With no buffer open, or an empty one, the committed value is the base.
		TimeSelectorValue base = value;

		if (textBuffer.isInitialized())
		{
			final String typed = textBuffer.getText();

			if (!typed.isEmpty())
			{
				// Recounted against the open buffer, before commitBuffer clears it.
				recountSeparators();
				final LocalTime parsed = parseTime(typed, precision);
				if (parsed == null)
				{
					// Unparsed text leaves the buffer open and the value unchanged.
					return Outcome.NONE;
				}
				base = TimeSelectorValue.of(parsed);
			}
		}

		// The buffer closes before the change, so the display shows the stepped value, not the
		// typed text.
		final Outcome commit = commitBuffer();

		final TimeSelectorValue midnight = TimeSelectorValue.of(LocalTime.MIDNIGHT);

		if (!base.hasTime())
		{
			// Either direction on "no time" gives midnight.
			return commit.then(changeValue(midnight, trigger));
		}

		// Only 1 steps up; -1 and every other value step down.
		final long delta = direction == 1 ? 1L : -1L;
		return commit.then(
			changeValue(TimeSelectorValue.of(addField(base.getTime(), separatorCount, delta)), trigger));
	}

	/**
	 * Steps one part of a time: hours, minutes, seconds, or otherwise milliseconds,
	 * wrapping around midnight.
	 *
	 * @param base the time to step.
	 * @param slot the part index.
	 * @param delta the signed step.
	 * @return the stepped time.
	 */
	private static LocalTime addField(final LocalTime base, final int slot, final long delta)
	{
		if (slot == FIELD_HOUR)
		{
			return base.plusHours(delta);
		}
		if (slot == FIELD_MINUTE)
		{
			return base.plusMinutes(delta);
		}
		if (slot == FIELD_SECOND)
		{
			return base.plusSeconds(delta);
		}
		// Any other slot steps milliseconds. LocalTime wraps past midnight: 23:30 plus one hour is
		// 00:30, and 00:00 minus 1 ms is 23:59:59.999.
		return base.plusNanos(delta * NANOS_PER_MILLISECOND);
	}

	/**
	 * Commits the typed text into the value: empty text becomes "no time", a
	 * valid time becomes the value, and text that does not parse leaves the
	 * buffer open.
	 *
	 * @param trigger the trigger reported with the change.
	 * @return the outcome; {@link Outcome#NONE} when nothing was committed.
	 */
	private Outcome commitTypedText(final String trigger)
	{
		if (!textBuffer.isInitialized())
		{
			return Outcome.NONE;
		}

		final String text = textBuffer.getText();

		if (text.isEmpty())
		{
			// Empty text clears the time: the buffer closes and the value becomes "no time".
			commitBuffer();
			final Outcome changed = changeValue(TimeSelectorValue.empty(), trigger);
			return HANDLED.then(changed);
		}

		final LocalTime parsed = parseTime(text, precision);

		if (parsed == null)
		{
			// Unparsed text stays in the open buffer; the caller decides whether to close it.
			return Outcome.NONE;
		}

		commitBuffer();

		final Outcome changed = changeValue(TimeSelectorValue.of(parsed), trigger);
		return HANDLED.then(changed);
	}

	/**
	 * Closes the edit buffer, reverting the field to show the committed value.
	 *
	 * @return the outcome; {@link Outcome#NONE} when the buffer was already closed.
	 */
	private Outcome commitBuffer()
	{
		// clear() returns false when no buffer was open.
		if (!textBuffer.clear())
		{
			return Outcome.NONE;
		}

		// Closing switches the display from the typed text back to the value.
		refreshDisplay();
		return HANDLED;
	}

	/**
	 * Applies a changed value: stores it, posts the handler call and informs the
	 * listener.
	 *
	 * @param newValue the new value.
	 * @param trigger  the trigger: {@code "pointer"}, {@code "keyboard"}, or {@code "focus"}.
	 * @return the outcome; {@link Outcome#NONE} for an unchanged value.
	 */
	private Outcome changeValue(final TimeSelectorValue newValue, final String trigger)
	{
		// An equal value posts nothing and informs no one.
		if (value.equals(newValue))
		{
			return Outcome.NONE;
		}

		final TimeSelectorValue previous = value;
		// The value is stored and displayed before the handler task is posted and the listener
		// runs, so both see the new value.
		value = newValue;
		refreshDisplay();

		// The handler is captured now, so a later handler change does not redirect this posted
		// change.
		final TimeChangeHandler currentHandler = handler;
		final TimeChange change = new TimeChange(previous, newValue);
		final TimeChangeAction action = new TimeChangeAction(currentHandler, change);
		final String name = "time:" + trigger;
		// -1 stands for "no time" in the diagnostic task.
		long millis = -1L;
		if (newValue.hasTime())
		{
			millis = toMillisOfDay(newValue.getTime());
		}

		postDiagnosticTask(name, millis, action);

		// The listener's outcome is merged into the result.
		final Outcome outcome = listener.onSelected(newValue);
		return CHANGED.then(outcome);
	}

	/**
	 * Sets the press zone.
	 *
	 * @param zone the zone.
	 * @return the outcome; {@link Outcome#NONE} when unchanged.
	 */
	private Outcome arrowOutcome(final int zone)
	{
		return fieldState.setPressIfChanged(zone) ? CONSUMED : Outcome.NONE;
	}

	/**
	 * Clears the hover state.
	 *
	 * @return the outcome; {@link Outcome#NONE} when nothing was hovered.
	 */
	private Outcome arrowOutcomeSecondary()
	{
		return fieldState.clearHover() ? CONSUMED : Outcome.NONE;
	}

	/**
	 * Returns whether the control takes input: chain-shown and effectively shown.
	 *
	 * @return {@code true} when the control takes input.
	 */
	private boolean isInteractive()
	{
		final boolean chainShown = isChainShown();
		final ControlVisibility visibility = effectiveVisibility();
		return chainShown && visibility.isShown();
	}

	/**
	 * Rebuilds the value string and the display text: the buffer while composing,
	 * the committed time otherwise.
	 */
	final void refreshDisplay()
	{
		final boolean hasTime = value.hasTime();
		// valueText stays "" with no time; only the closed display shows the dash.
		valueText = "";
		if (hasTime)
		{
			final LocalTime time = value.getTime();
			valueText = precision.format(time);
		}

		// An open buffer shows its text even when that text is empty.
		if (textBuffer.isInitialized())
		{
			displayText = textBuffer.getText();
		}
		else
		{
			displayText = hasTime ? valueText : EMPTY_DISPLAY;
		}
		// The text source is rebuilt on every display change.
		displayedSource = TextSource.of(displayText);
	}



}
