/*
 * A date field control that keeps a committed partial date (committedValue) alongside its
 * exact-date view (currentInput), and changes it through typed text, a calendar popup, semantic
 * commands or scheduled writes. Typed characters collect in a fixed buffer and are parsed only on
 * commit. Every user-driven change goes through commitValue, which updates both values and
 * pickerDate, refreshes the display text, posts a selection action to the host, merges the
 * observer's outcome and closes any open popup. The precision chosen at construction decides which
 * handler receives changes, which semantic traits are exposed and which values pass validation.
 * Hover, hold and animation calls are handed to a transition controller.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.InvalidSemanticArgumentException;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class DateSelector extends BaseControl implements TimedTransitionControl {

	/**
	 * The {@code dateSelector} skin family
	 * ({@link DateSelectorView}).
	 */
	public static final SkinFamily<DateSelectorView>
			DESCRIPTOR = new SkinFamily<>(
					"dateSelector",
					DateSelector.class, DateSelectorView.class,
					DateSelectorView::new);

	/** Maximum length of keyboard-typed input. */
	public static final int MAX_LENGTH = 40;

	/**
	 * Placeholder display text used by refreshDisplayText when no date is committed and nothing is
	 * typed.
	 */
	private static final String EMPTY_TEXT = "\u2014";

	@Override
	protected SkinFamily<?> getSkinFamily() { return DESCRIPTOR; }

	/**
	 * No-op handler installed by default and restored by onUnmount, so a posted selection action
	 * always has a non-null target.
	 */
	static final SelectionListener
			DEFAULT_SELECTION_HANDLER = new NoOpDateSelectionListener();

	static final DateChangeHandler
			DEFAULT_PARTIAL_SELECTION_HANDLER = new NoOpPartialDateSelectionListener();

	/**
	 * Repaint plus semantics rebuild; returned whenever the pending flag or the typed buffer
	 * changes without a value change.
	 */
	private static final Outcome CHANGED = Outcome.of(
					InvalidationKind.PAINT,
					InvalidationKind.SEMANTICS);

	private static final Set<SemanticRole> EXACT_TRAITS = Set.of(
					SemanticRole.FOCUS,
					SemanticRole.ACTIVATE,
					SemanticRole.SET_DATE);

	/**
	 * Same as EXACT_TRAITS plus SET_PARTIAL_DATE; createSemanticNode picks this set whenever
	 * precision is not exact-day.
	 */
	private static final Set<SemanticRole> PARTIAL_TRAITS = Set.of(
					SemanticRole.FOCUS,
					SemanticRole.ACTIVATE,
					SemanticRole.SET_DATE,
					SemanticRole.SET_PARTIAL_DATE);

	private final PopupId popupId;

	private final SemanticId popupSurface;

	private final SemanticId pickerSurface;

	/**
	 * Every committed value, initial value and initial picker date is checked against this range.
	 */
	final DateRange range;

	final Locale locale;

	private final String languageTag;

	private final DateTimeFormatter displayFormatter;

	/**
	 * Hover, pointer-hold and animation callbacks all delegate here; onUnmount resets it.
	 */
	private final TransitionController popupCoordinator =
			new TransitionController(this, this);

	/**
	 * Returned by both context() and getStateSource(), so both accessors expose the same object.
	 */
	private final DateSelectorHost stateRegistry =
			new DateSelectorHost(this);

	/**
	 * EXACT_DAY for the exact-value constructor; otherwise the coarsest precision allowed, checked
	 * through isAtLeast.
	 */
	private final DatePrecision precision;

	private final DateTimeFormatter patternFormatter;

	private final DateTimeFormatter yearFormatter;

	/**
	 * Holds one char per accepted code point; only the first typedLength entries are meaningful.
	 */
	private final char[] inputBuffer = new char[MAX_LENGTH];

	/**
	 * Created lazily by getParser on first use.
	 */
	private DateParser parser;

	/**
	 * Non-zero means the user is editing; typed text then replaces the formatted date in the
	 * display and is dropped on commit, blur or unmount.
	 */
	private int typedLength;

	/**
	 * Volatile so getValue and getPartialValue, which skip assertHostAccess, see the latest write;
	 * commitValue and updateValue always assign both fields together.
	 */
	volatile PartialDate committedValue;

	volatile DateSelectorValue currentInput;

	/**
	 * Day the calendar opens on when nothing is committed; moved to the earliest day of each
	 * non-empty committed value and left unchanged when the value is cleared.
	 */
	LocalDate pickerDate;

	private String displayText;

	private TextSource displayLabel;

	DateChangeHandler partialSelectionHandler =
			DEFAULT_PARTIAL_SELECTION_HANDLER;

	SelectionListener selectionHandler =
			DEFAULT_SELECTION_HANDLER;

	/**
	 * Set only when openCalendar's popup reports open; cleared by onPopupClosed for the same
	 * handle and by onUnmount.
	 */
	private PopupHandle openPopup;

	/**
	 * Set by a pointer move while interactive and cleared by drag, popup release and focus change;
	 * published as the pressed semantic property.
	 */
	private boolean selectionPending;

	/**
	 * Its applyDateSelection outcome is merged into commitValue's result whenever the date
	 * actually changes.
	 */
	private DateSelectorAction observer =
			DateSelectorAction.DEFAULT;

	/**
	 * Always builds an exact-day selector, with popup id derived from the semantic id, the no-op
	 * handler, default alignment and no initial skin.
	 */
	public DateSelector(
			SemanticId id,
			String name,
			DateRange range,
			DateSelectorValue initialValue,
			LocalDate initialPickerDate,
			Locale locale) {

		this(
				id,
				name,
				PopupId.of(id, "date"),
				range,
				initialValue,
				initialPickerDate,
				locale,
				DEFAULT_SELECTION_HANDLER,
				Alignment.DEFAULT,
				null);
	}

	DateSelector(
			SemanticId id,
			String name,
			PopupId popupId,
			DateRange range,
			DateSelectorValue initialValue,
			LocalDate initialPickerDate,
			Locale locale,
			SelectionListener initialSelectionHandler,
			Alignment alignment,
			ControlSkinInstance<DateSelectorView> initialSkin) {

		super(id, name, alignment, initialSkin);

		registerSkinFamily(DESCRIPTOR);

		this.popupId =
				Objects.requireNonNull(popupId, "popupId");

		this.range =
				Objects.requireNonNull(range, "range");

		// The range check runs before locale and formatters are set, so an out-of-range value
		// fails before any formatter is built.
		DateSelectorValue checkedValue =
				this.range.requireValue(
						initialValue,
						"initialValue");

		// Validated even when unused, because pickerDate falls back to it only when the initial
		// value is empty.
		LocalDate checkedPickerDate =
				this.range.requireDate(
						initialPickerDate,
						"initialPickerDate");

		this.locale =
				Objects.requireNonNull(locale, "locale");

		this.precision =
				DatePrecision.EXACT_DAY;

		this.languageTag =
				this.locale.toLanguageTag();

		DecimalStyle decimalStyle =
				DecimalStyle.of(this.locale);

		// Medium localized style with the locale's own digits; used for exact-day values by
		// refreshDisplayText.
		this.displayFormatter =
				DateTimeFormatter.ofLocalizedDate(
						FormatStyle.MEDIUM)
						.withLocale(this.locale)
						.withDecimalStyle(decimalStyle);

		this.patternFormatter =
				createPatternFormatter(
						this.locale,
						decimalStyle);

		this.yearFormatter =
				createYearFormatter(
						this.locale,
						decimalStyle);

		this.currentInput = checkedValue;

		this.committedValue =
				PartialDate.ofValue(checkedValue);

		this.pickerDate =
				checkedValue.hasDate()
						? checkedValue.getDate()
						: checkedPickerDate;

		this.selectionHandler =
				Objects.requireNonNull(
						initialSelectionHandler,
						"initialSelectionHandler");

		this.popupSurface =
				id.appendPrivate("datePopup");

		this.pickerSurface =
				id.appendPrivate("datePicker");

		registerSemanticIds(
				id,
				name,
				this.popupSurface,
				this.pickerSurface);

		// Runs last because it reads typedLength, committedValue and all three formatters, which
		// are only set above.
		refreshDisplayText();
	}

	/**
	 * Builds a selector whose committed value may be coarser than a day, down to
	 * coarsestPermittedPrecision; it reports changes as DateChange objects to the partial handler.
	 */
	DateSelector(
			SemanticId id,
			String name,
			PopupId popupId,
			DateRange range,
			PartialDate initialValue,
			LocalDate initialPickerDate,
			Locale locale,
			DatePrecision coarsestPermittedPrecision,
			DateChangeHandler initialPartialSelectionHandler,
			Alignment alignment,
			boolean partialOnly,
			ControlSkinInstance<DateSelectorView> initialSkin) {

		super(id, name, alignment, initialSkin);

		registerSkinFamily(DESCRIPTOR);

		this.popupId =
				Objects.requireNonNull(
						popupId,
						"popupId");

		this.range =
				Objects.requireNonNull(range, "range");

		this.precision =
				Objects.requireNonNull(
						coarsestPermittedPrecision,
						"coarsestPermittedPrecision");

		// With partialOnly set, passing EXACT_DAY throws, since such a selector could never hold a
		// coarse value.
		if (partialOnly && this.precision.isExactDay()) {

			throw new IllegalArgumentException(
					"coarsestPermittedPrecision must permit partial-date precision");
		}

		// Static validators are used because the instance validateValue reads fields not yet
		// assigned here.
		PartialDate checkedValue =
				validateInRange(
						this.range,
						initialValue,
						"initialValue");

		validatePrecision(
				this.precision,
				checkedValue,
				"initialValue");

		LocalDate checkedPickerDate =
				this.range.requireDate(
						initialPickerDate,
						"initialPickerDate");

		this.locale =
				Objects.requireNonNull(locale, "locale");

		this.partialSelectionHandler =
				Objects.requireNonNull(
						initialPartialSelectionHandler,
						"initialPartialSelectionHandler");

		this.languageTag =
				this.locale.toLanguageTag();

		DecimalStyle decimalStyle =
				DecimalStyle.of(this.locale);

		this.displayFormatter =
				DateTimeFormatter.ofLocalizedDate(
						FormatStyle.MEDIUM)
						.withLocale(this.locale)
						.withDecimalStyle(decimalStyle);

		this.patternFormatter =
				createPatternFormatter(
						this.locale,
						decimalStyle);

		this.yearFormatter =
				createYearFormatter(
						this.locale,
						decimalStyle);

		this.committedValue = checkedValue;

		this.currentInput = checkedValue.toValue();

		// For a coarse value the picker starts on the first day of its period.
		this.pickerDate =
				checkedValue.hasDate()
						? checkedValue.getEarliest()
						: checkedPickerDate;

		this.popupSurface =
				id.appendPrivate("datePopup");

		this.pickerSurface =
				id.appendPrivate("datePicker");

		registerSemanticIds(
				id,
				name,
				this.popupSurface,
				this.pickerSurface);

		refreshDisplayText();
	}

	public PopupId getPopupId() {

		return popupId;
	}

	public DateRange getRange() {

		return range;
	}

	public Locale getLocale() {

		return locale;
	}

	/**
	 * The exact intended date; empty when no date is intended.
	 */
	public DateSelectorValue getValue() {

		return currentInput;
	}

	/**
	 * The coarse state currently stated — the selected day for an
	 * exact selector, the selected period for a coarse one.
	 */
	public PartialDate getPartialValue() {

		return committedValue;
	}

	/**
	 * The coarsest precision this field permits; fixed at
	 * construction.
	 */
	public DatePrecision getCoarsestPrecision() {

		// Unlike getValue and getPartialValue, these getters require host access.
		assertHostAccess();

		return precision;
	}

	public LocalDate getPickerDate() {

		assertHostAccess();

		return pickerDate;
	}

	public String getDisplayText() {

		assertHostAccess();

		return displayText;
	}

	/**
	 * Registers the selector's identity together with the identities
	 * of its private popup surface and date picker.
	 */
	private static void registerSemanticIds(
			SemanticId selectorId,
			String selectorName,
			SemanticId popupSurfaceId,
			SemanticId pickerSurfaceId) {

		// For a name such as Due, the three strings are date selector "Due", private popup surface
		// of date selector "Due" and private date picker of date selector "Due".
		AccessibilityNames registry =
				new AccessibilityNames();

		String selector = "date selector \"" + selectorName + "\"";

		registry.register(
				selectorId,
				selector);

		registry.register(
				popupSurfaceId,
				"private popup surface of " + selector);

		registry.register(
				pickerSurfaceId,
				"private date picker of " + selector);
	}

	TextSource getDisplayLabel() {

		assertHostAccess();

		return displayLabel;
	}

	boolean isSelectionPending() {

		assertHostAccess();

		return selectionPending;
	}

	/** The context through which this selector's date picker reaches it. */
	ControlContext context() {

		return stateRegistry;
	}

	/**
	 * Uses getOpenPopup, so a stored handle whose state is no longer open counts as closed;
	 * isPopupOpen checks the stored handle only.
	 */
	boolean hasOpenPopup() {

		assertHostAccess();

		return getOpenPopup() != null;
	}

	/**
	 * Schedules a write setting the <em>exact intended date</em>;
	 * the value must be empty or within the range.
	 */
	public UiFuture<Long> setValue(DateSelectorValue value) {

		// The value is checked and converted to a PartialDate before scheduling, so a bad value
		// throws at the call site; all four setValue overloads write under the same ".value" key.
		PartialDate checkedValue =
				PartialDate.ofValue(
						range.requireValue(
								value,
								"value"));

		return scheduleWrite(
				semanticId() + ".value",
				new DateRangeUpdate(
						this,
						checkedValue));
	}

	/**
	 * Records a write setting the <em>exact intended date</em> into
	 * a batch; the value must be empty or within the range.
	 */
	public void setValue(UiBatch batch, DateSelectorValue value) {

		UiBatch checkedBatch =
				Objects.requireNonNull(batch, "batch");

		PartialDate checkedValue =
				PartialDate.ofValue(
						range.requireValue(
								value,
								"value"));

		writeInBatch(
				checkedBatch,
				semanticId() + ".value",
				new DateRangeUpdate(
						this,
						checkedValue));
	}

	/**
	 * Schedules a write setting the <em>coarse state itself</em>; the
	 * value must be empty or within the range and use a permitted
	 * precision.
	 */
	public UiFuture<Long> setValue(PartialDate value) {

		// validateValue applies both the range overlap check and the precision check.
		PartialDate checkedValue =
				validateValue(value, "value");

		return scheduleWrite(
				semanticId() + ".value",
				new DateRangeUpdate(
						this,
						checkedValue));
	}

	/**
	 * Records a write setting the <em>coarse state itself</em> into a
	 * batch; the value must be empty or within the range and use a
	 * permitted precision.
	 */
	public void setValue(UiBatch batch, PartialDate value) {

		UiBatch checkedBatch =
				Objects.requireNonNull(batch, "batch");

		PartialDate checkedValue =
				validateValue(value, "value");

		writeInBatch(
				checkedBatch,
				semanticId() + ".value",
				new DateRangeUpdate(
						this,
						checkedValue));
	}

	/**
	 * Schedules replacing the exact-date selection handler. Exact
	 * selectors only.
	 *
	 * @throws IllegalStateException on a
	 *         precision-permitting selector
	 */
	public UiFuture<Long> setSelectionHandler(
			SelectionListener handler) {

		// The null check runs before the mode check, so a null handler throws NullPointerException
		// even on the wrong kind of selector.
		SelectionListener checkedHandler =
				Objects.requireNonNull(handler, "value");

		requireExactOnly();

		return scheduleWrite(
				semanticId() + ".selectionHandler",
				new DateSelectionUpdate(
						this,
						checkedHandler));
	}

	/**
	 * Schedules replacing the partial-date selection handler.
	 * Precision-permitting selectors only.
	 *
	 * @throws IllegalStateException on an
	 *         exact-date-only selector
	 */
	public UiFuture<Long> setPartialSelectionHandler(
			DateChangeHandler handler) {

		DateChangeHandler checkedHandler =
				Objects.requireNonNull(handler, "value");

		requirePrecisionPermitting();

		return scheduleWrite(
				semanticId() + ".partialSelectionHandler",
				new PartialDateSelectionUpdate(
						this,
						checkedHandler));
	}

	@Override
	public boolean acceptsInput() { return true; }

	@Override
	protected Outcome onHoverAt(int x, int y) {

		return popupCoordinator.refresh();
	}

	@Override
	protected Outcome onPointerHeldAt(
			int x,
			int y,
			boolean forward) {

		// The forward flag becomes the controller's desired transition direction.
		return popupCoordinator.setDesired(forward);
	}

	@Override
	protected Outcome onHoverEnd() {

		return popupCoordinator.deactivate();
	}

	float getTransitionProgress() { return popupCoordinator.getProgress(); }

	@Override
	public Outcome seekTo(long era) {

		return popupCoordinator.advance(era);
	}

	@Override
	public boolean isAnimating() {

		return popupCoordinator.isAnimating();
	}

	@Override
	public Outcome finishAnimation() {

		return popupCoordinator.finish();
	}

	/**
	 * Marks a press as pending; a following drag or popup release consumes the flag.
	 */
	@Override
	protected Outcome onPointerMoved(int x, int y) {

		if (!isInteractive()) {

			return Outcome.NONE;
		}

		selectionPending = true;

		return CHANGED;
	}

	@Override
	protected Outcome onPointerDragged(
			int x,
			int y,
			boolean inside) {

		// A drag without a prior pending press is ignored; otherwise the flag is cleared and the
		// calendar opens only when the pointer ends inside and the control is interactive.
		if (!selectionPending) {

			return Outcome.NONE;
		}

		selectionPending = false;

		if (inside && isInteractive()) {

			return CHANGED.combine(openCalendar());
		}

		return CHANGED;
	}

	@Override
	protected Outcome onPopupRelease() {

		if (!selectionPending) {

			return Outcome.NONE;
		}

		selectionPending = false;

		return CHANGED;
	}

	@Override
	protected ActionResult onKeyEnter(
			UnmodifiedControlKey key,
			InputEvent event) {

		// With typed text Enter commits it; a parse failure leaves the text in place for
		// correction.
		if (typedLength > 0) {

			return ActionResult.of(
					applyTypedText("typed"));
		}

		return openCalendarOrNone();
	}

	@Override
	protected ActionResult onKeySpace(
			UnmodifiedControlKey key,
			InputEvent event) {

		// While typing, Space is consumed without being inserted and without opening the calendar.
		if (typedLength > 0) {

			return ActionResult.consumed();
		}

		return openCalendarOrNone();
	}

	@Override
	protected ActionResult onKeyEscape(InputEvent event) {

		// Reported unhandled when nothing is typed so the key can reach other handlers; otherwise
		// only the typed text is dropped and the committed date stays.
		if (typedLength == 0) {

			return ActionResult.unhandled();
		}

		return ActionResult.of(
				clearTypedInput());
	}

	@Override
	protected ActionResult onKeyBackspace(InputEvent event) {

		return removeLastCharacter();
	}

	@Override
	protected ActionResult onKeyDelete(InputEvent event) {

		// Delete clears both the typed text and the committed date.
		if (!isInteractive()) {

			return ActionResult.of(Outcome.NONE);
		}

		return ActionResult.of(
				clearValue("cleared"));
	}

	@Override
	protected InputResult onKeyFormat(CharInput input) {

		CharInput checkedInput =
				Objects.requireNonNull(input, "input");

		if (!isInteractive()) {

			return InputResult.unhandled();
		}

		// Ctrl or Alt combinations are left for shortcuts.
		if (checkedInput.isControlDown()
				|| checkedInput.isAltDown()) {

			return InputResult.unhandled();
		}

		int codePoint = checkedInput.codePoint();

		// Characters outside the BMP are refused because the buffer stores exactly one char per
		// accepted character.
		if (!Character.isBmpCodePoint(codePoint)
				|| !acceptsCharacter(codePoint)) {

			return InputResult.unhandled();
		}

		// A full buffer refuses further input: the 41st character of a 40-char buffer is
		// unhandled.
		if (typedLength == MAX_LENGTH) {

			return InputResult.unhandled();
		}

		inputBuffer[typedLength] = (char) codePoint;

		typedLength++;

		refreshDisplayText();

		return InputResult.of(CHANGED);
	}

	/**
	 * Shortens typed text only while more than one character remains; with one or zero characters
	 * it acts like Delete and also clears the committed date.
	 */
	private ActionResult removeLastCharacter() {

		if (!isInteractive()) {

			return ActionResult.of(Outcome.NONE);
		}

		if (typedLength > 1) {

			typedLength--;

			refreshDisplayText();

			return ActionResult.of(CHANGED);
		}

		return ActionResult.of(
				clearValue("cleared"));
	}

	private ActionResult openCalendarOrNone() {

		return ActionResult.of(isInteractive()
				? openCalendar()
				: Outcome.NONE);
	}

	@Override
	protected Outcome onSemanticAction(Identified action) {

		if (action instanceof BlurCommand
				&& isInteractive()) {

			return openCalendar();
		}

		// The open popup is passed along so commitValue closes it after applying the value.
		if (action instanceof DateCommand command) {

			if (!isInteractive()) {

				return Outcome.NONE;
			}

			DateSelectorValue semanticValue =
					command.getValue();

			// Only the range is checked here, and a violation is reported as an invalid semantic
			// argument.
			if (!range.contains(semanticValue)) {

				throw new InvalidSemanticArgumentException(
						"date value must be empty or within the fixed range");
			}

			PopupHandle popup =
					getOpenPopup();

			return commitValue(
					PartialDate.ofValue(
							semanticValue),
					popup,
					"semantic");
		}

		if (action instanceof PartialDateCommand command) {

			if (!isInteractive()) {

				return Outcome.NONE;
			}

			// Range and precision failures become InvalidSemanticArgumentException through
			// validatePartialValue.
			return commitValue(
					validatePartialValue(
							command.getValue()),
					getOpenPopup(),
					"semantic");
		}

		return super.onSemanticAction(action);
	}

	@Override
	protected void onFocusChanged(boolean focused) {

		// The pending press is always cleared; losing focus also discards typed text without
		// committing it.
		selectionPending = false;

		if (focused) {

			return;
		}

		typedLength = 0;

		refreshDisplayText();
	}

	/**
	 * Restores default handlers and drops transient input and popup state; the committed value and
	 * pickerDate remain.
	 */
	@Override
	protected void onUnmount() {

		selectionHandler = DEFAULT_SELECTION_HANDLER;

		partialSelectionHandler =
				DEFAULT_PARTIAL_SELECTION_HANDLER;

		openPopup = null;

		selectionPending = false;

		typedLength = 0;

		refreshDisplayText();

		popupCoordinator.reset();
	}

	@Override
	protected SemanticsNode createSemanticNode() {

		SemanticsBuilder builder =
				SemanticPropertyMap.builder();

		boolean focused = isFocused();
		// Presence comes from the exact-value view, while period details below come from
		// committedValue.
		boolean present = currentInput.hasDate();
		boolean editing = typedLength > 0;

		builder.put(
				SemanticProperties.focused,
				focused);

		builder.put(
				SemanticProperties.pressed,
				selectionPending);

		builder.put(
				SemanticProperties.dateEditing,
				editing);

		builder.put(
				SemanticProperties.datePresent,
				present);

		if (present) {

			long value =
					currentInput.getDate()
							.toEpochDay();

			builder.put(
					SemanticProperties.dateEpochDay,
					value);
		}

		// Only coarse-capable selectors publish precision and period bounds.
		if (!precision.isExactDay()) {

			describeValue(builder);
		}

		long minimumEpochDay =
				range.getStart()
						.toEpochDay();

		long maximumEpochDay =
				range.getEnd()
						.toEpochDay();

		builder.put(
				SemanticProperties.dateMinimumEpochDay,
				minimumEpochDay);

		builder.put(
				SemanticProperties.dateMaximumEpochDay,
				maximumEpochDay);

		// While the user is typing, this carries the typed text rather than the formatted date.
		builder.put(
				SemanticProperties.datePresentationText,
				displayText);

		builder.put(
				SemanticProperties.dateLocaleTag,
				languageTag);

		SemanticPropertyMap properties =
				builder.build();

		SemanticId nodeId =
				semanticId();

		String nodeLabel = getLabel();

		boolean visible =
				isChainShown();

		Set<SemanticRole> traits =
				precision.isExactDay()
						? EXACT_TRAITS
						: PARTIAL_TRAITS;

		return new SemanticsNode(
				nodeId,
				Role.DATE_SELECTOR,
				nodeLabel,
				visible,
				properties,
				traits);
	}

	/**
	 * Converts IllegalArgumentException into InvalidSemanticArgumentException; a null value still
	 * throws NullPointerException, which is not caught here.
	 */
	private PartialDate validatePartialValue(
			PartialDate value) {

		try {

			return validateValue(
					value,
					"partial date value");
		}
		catch (IllegalArgumentException exception) {

			throw new InvalidSemanticArgumentException(
					"partial date value must be empty, within the fixed range, and use a permitted precision");
		}
	}

	/**
	 * Publishes the precision name and the first and last epoch days of the committed period; an
	 * empty value adds nothing.
	 */
	private void describeValue(SemanticsBuilder builder) {

		if (!committedValue.hasDate()) {

			return;
		}

		String level =
				committedValue.getPrecision()
						.name();

		builder.put(
				SemanticProperties.datePrecision,
				level);

		long periodStart =
				committedValue.getEarliest()
						.toEpochDay();

		builder.put(
				SemanticProperties.datePeriodStartEpochDay,
				periodStart);

		long periodEnd =
				committedValue.getLatest()
						.toEpochDay();

		builder.put(
				SemanticProperties.datePeriodEndEpochDay,
				periodEnd);
	}

	Outcome applyPopupValue(
			PopupHandle popup,
			PartialDate resultingValue,
			String origin) {

		PopupHandle checkedPopup =
				Objects.requireNonNull(popup, "popup");

		// Validation runs before the staleness check, so an invalid value throws even from a stale
		// popup.
		PartialDate checkedValue =
				validateValue(
						resultingValue,
						"resultingValue");

		String checkedOrigin =
				Objects.requireNonNull(origin, "origin");

		// A popup that is not the one this selector recorded, or is no longer open, cannot commit
		// a value.
		if (openPopup != checkedPopup
				|| !checkedPopup.getState().isOpen()) {

			return Outcome.NONE;
		}

		return commitValue(
				checkedValue,
				checkedPopup,
				checkedOrigin);
	}

	boolean hasTypedText() { return typedLength > 0; }

	/**
	 * Forwards to onKeyFormat, so the same modifier, BMP, parser and length filters apply.
	 */
	InputResult handleInput(CharInput charInput) {

		return onKeyFormat(charInput);
	}

	ActionResult commitTyped() {

		return ActionResult.of(
				applyTypedText("typed"));
	}

	/**
	 * Same as Backspace, including clearing the committed date when one or no characters remain.
	 */
	ActionResult backspaceTyped() {

		return removeLastCharacter();
	}

	Outcome clearTyped() {
		return clearTypedInput();
	}

	DateSelectorValue getInput() {
		return currentInput;
	}

	PartialDate getValueState() {

		return committedValue;
	}

	boolean isPrecisionPermitted(
			DatePrecision actualPrecision) {

		return precision.isAtLeast(actualPrecision);
	}

	boolean isPopupOpen() {

		assertHostAccess();

		return openPopup != null;
	}

	void onPopupClosed(PopupHandle popup) {

		PopupHandle checkedPopup =
				Objects.requireNonNull(popup, "popup");

		// Only the matching handle is cleared, so a late close notification from an older popup
		// leaves a newer one recorded.
		if (openPopup == checkedPopup) {

			openPopup = null;
		}
	}

	ControlContext getStateSource() {

		return stateRegistry;
	}

	/**
	 * Does nothing while a popup reported as open exists; the picker starts on the committed
	 * period's first day or pickerDate, raised to the range start if earlier.
	 */
	private Outcome openCalendar() {

		if (hasOpenPopup()) {

			return Outcome.NONE;
		}

		PartialDate currentValue = committedValue;

		LocalDate initialDate =
				currentValue.hasDate()
						? currentValue.getEarliest()
						: pickerDate;

		LocalDate earliest = range.getStart();

		if (initialDate.isBefore(earliest)) {

			initialDate = earliest;
		}

		CalendarZoom zoom =
				precisionFor(currentValue);

		String baseLabel = getLabel();

		DatePicker picker =
				new DatePicker(
						this,
						pickerSurface,
						baseLabel + " calendar",
						initialDate,
						zoom);

		PopupSurfaceBuilder surfaceBuilder =
				PopupSurface.newBuilder(
						popupSurface,
						baseLabel + " calendar popup",
						picker);

		surfaceBuilder.withAnchor(this);

		PopupSurface surface =
				surfaceBuilder.build();

		CalendarPopupSpec spec =
				new CalendarPopupSpec(
						popupId,
						this,
						surface,
						picker);

		PopupHandle popup =
				requireHost().openPopup(spec);

		// The picker is bound only after the host returns the handle it must report through.
		picker.bindPopup(popup);

		Outcome outcome =
				popup.createOpenOutcome();

		// A popup that is not open immediately is not recorded, so hasOpenPopup and
		// applyPopupValue treat it as absent.
		if (popup.getState().isOpen()) {

			openPopup = popup;
		}

		return outcome;
	}

	/**
	 * Single commit path: updates both value fields, repaints if needed, posts the selection
	 * action, and closes the popup last, after state is consistent.
	 */
	private Outcome commitValue(
			PartialDate stagedDate,
			PopupHandle popup,
			String changeCause) {

		PartialDate previousPartial = committedValue;
		DateSelectorValue previousInput = currentInput;

		boolean wasEditing = typedLength > 0;

		// Typed text is always discarded on commit, even when the value is unchanged.
		typedLength = 0;

		boolean dateChanged =
				!previousPartial.equals(stagedDate);

		if (dateChanged) {

			committedValue = stagedDate;

			currentInput = stagedDate.toValue();

			// Clearing the value keeps pickerDate, so the next calendar opens where the user last
			// was.
			if (stagedDate.hasDate()) {

				pickerDate = stagedDate.getEarliest();
			}
		}

		if (dateChanged || wasEditing) {

			refreshDisplayText();
		}

		// Built and posted even when nothing changed, so handlers see every commit, including
		// re-selecting the same date.
		Runnable action =
				createSelectionAction(
						previousPartial,
						previousInput,
						stagedDate);

		// The post key is the epoch day of the earliest day, for example 0 for the epoch day
		// itself, or Long.MIN_VALUE for an empty value.
		long timestamp = Long.MIN_VALUE;

		if (stagedDate.hasDate()) {

			timestamp =
					stagedDate.getEarliest()
							.toEpochDay();
		}

		requireHost().post(
				getSemanticId().asString(),
				"selectDate:" + changeCause,
				timestamp,
				action);

		Outcome outcome =
				dateChanged
						? Outcome.VALUE_CHANGED
						: Outcome.HANDLED;

		if (wasEditing) {

			outcome = outcome.combine(CHANGED);
		}

		if (dateChanged) {

			// Reads the field after it was updated above, so the observer sees the new value.
			DateSelectorValue currentInput =
					this.currentInput;

			outcome = outcome.combine(
					this.observer.applyDateSelection(
							currentInput));
		}

		if (popup != null
				&& popup.getState().isOpen()) {

			outcome = outcome.combine(
					popup.closePopup());
		}

		return outcome;
	}

	private PopupHandle getOpenPopup() {

		PopupHandle popup = openPopup;

		// A stored handle counts only while its state reports open.
		return popup != null
				&& popup.getState().isOpen()
						? popup
						: null;
	}

	private Outcome applyTypedText(
			String changeCause) {

		if (typedLength == 0) {

			return Outcome.NONE;
		}

		if (!isInteractive()) {

			return Outcome.NONE;
		}

		String rawInput =
				new String(
						inputBuffer,
						0,
						typedLength);

		PartialDate staged =
				getParser().parse(rawInput);

		// Unparseable text or a value failing range or precision leaves the typed text in place
		// and changes nothing.
		if (staged == null
				|| !isInRange(staged)) {

			return Outcome.NONE;
		}

		// CHANGED is added because the typed text is being replaced by the formatted date.
		return CHANGED.combine(
				commitValue(
						staged,
						getOpenPopup(),
						changeCause));
	}

	private Outcome clearTypedInput() {

		if (typedLength == 0) {

			return Outcome.NONE;
		}

		typedLength = 0;

		refreshDisplayText();

		return CHANGED;
	}

	private Outcome clearValue(String changeCause) {

		Outcome outcome = clearTypedInput();

		// An already empty field posts no selection action when cleared.
		if (!committedValue.hasDate()) {

			return outcome;
		}

		return outcome.combine(
				commitValue(
						PartialDate.empty(),
						getOpenPopup(),
						changeCause));
	}

	private boolean acceptsCharacter(int codePoint) {

		// The parser is told whether this would be the first character, so it can apply different
		// rules to the start of input.
		return getParser().accepts(
				codePoint,
				typedLength > 0);
	}

	/**
	 * Boolean form of validateInRange plus validatePrecision, used for typed input; a period
	 * passes if it overlaps the range, for example days 1 to 30 against a range starting on day
	 * 10.
	 */
	private boolean isInRange(PartialDate value) {

		if (!value.hasDate()) {

			return true;
		}

		DatePrecision valuePrecision =
				value.getPrecision();

		if (!precision.isAtLeast(valuePrecision)) {

			return false;
		}

		LocalDate earliest =
				value.getEarliest();

		LocalDate latest =
				value.getLatest();

		LocalDate minimum =
				range.getStart();

		LocalDate maximum =
				range.getEnd();

		return !latest.isBefore(minimum)
				&& !earliest.isAfter(maximum);
	}

	private DateParser getParser() {

		if (parser == null) {

			parser =
					new DateParser(locale);
		}

		return parser;
	}

	/**
	 * Typed text wins; otherwise the value's precision picks among the day, pattern and year
	 * formatters, which format the period's first day; an empty value shows the placeholder.
	 */
	final void refreshDisplayText() {

		if (typedLength > 0) {

			displayText =
					new String(
							inputBuffer,
							0,
							typedLength);

			displayLabel =
					TextSource.of(
							displayText);

			return;
		}

		if (committedValue.hasDate()) {

			displayText =
					committedValue.getPrecision()
							.selectFormatter(
									displayFormatter,
									patternFormatter,
									yearFormatter)
							.format(
									committedValue.getEarliest());
		}
		else {

			displayText = EMPTY_TEXT;
		}

		// displayLabel always mirrors displayText after each refresh.
		displayLabel =
				TextSource.of(
						displayText);
	}

	private Runnable createSelectionAction(
			PartialDate previousPartial,
			DateSelectorValue previousInput,
			PartialDate newPartial) {

		// Exact-day selectors send old and new exact values to selectionHandler; others send old
		// and new partial dates to partialSelectionHandler.
		if (precision.isExactDay()) {

			DateSelectorValue newInput =
					newPartial.toValue();

			DateSelectionIntent intent =
					new DateSelectionIntent(
							previousInput,
							newInput);

			// The handler is captured now, so replacing it later does not redirect an action
			// already posted.
			return new SelectionDispatch(
					selectionHandler,
					intent);
		}

		DateChange change =
				new DateChange(
						previousPartial,
						newPartial);

		return new PartialSelectionAction(
				partialSelectionHandler,
				change);
	}

	private CalendarZoom precisionFor(
			PartialDate value) {

		if (!value.hasDate()) {

			return CalendarZoom.DAY;
		}

		return CalendarZoom.of(
				value.getPrecision());
	}

	private PartialDate validateValue(
			PartialDate value,
			String label) {

		PartialDate checkedValue =
				validateInRange(
						range,
						value,
						label);

		validatePrecision(
				precision,
				checkedValue,
				label);

		return checkedValue;
	}

	private void requireExactOnly() {

		if (!precision.isExactDay()) {

			throw new IllegalStateException(
					"a precision-permitting date selector delivers partial-date intents");
		}
	}

	private void requirePrecisionPermitting() {

		if (precision.isExactDay()) {

			throw new IllegalStateException(
					"an exact-date-only date selector delivers exact-date intents");
		}
	}

	/**
	 * Null throws NullPointerException with the label; a non-empty value passes if any part of its
	 * period overlaps the range.
	 */
	private static PartialDate validateInRange(
			DateRange range,
			PartialDate value,
			String label) {

		PartialDate checkedValue =
				Objects.requireNonNull(value, label);

		if (!checkedValue.hasDate()) {

			return checkedValue;
		}

		LocalDate earliest =
				checkedValue.getEarliest();

		LocalDate latest =
				checkedValue.getLatest();

		LocalDate minimum =
				range.getStart();

		LocalDate maximum =
				range.getEnd();

		if (latest.isBefore(minimum)
				|| earliest.isAfter(maximum)) {

			throw new IllegalArgumentException(
					label
							+ " must be empty or within the date range");
		}

		return checkedValue;
	}

	private static void validatePrecision(
			DatePrecision precision,
			PartialDate value,
			String label) {

		if (!value.hasDate()) {

			return;
		}

		// Throws when the value is coarser than the permitted precision.
		if (!precision.isAtLeast(
				value.getPrecision())) {

			throw new IllegalArgumentException(
					label
							+ " states a coarser date than this selector permits");
		}
	}

	private static DateTimeFormatter createPatternFormatter(
			Locale locale,
			DecimalStyle decimalStyle) {

		// Uses the picker's locale pattern with the locale's own digits for values whose precision
		// selects it.
		return DateTimeFormatter.ofPattern(
						DatePicker.dateFormatPattern(
								locale),
						locale)
				.withDecimalStyle(decimalStyle);
	}

	private static DateTimeFormatter createYearFormatter(
			Locale locale,
			DecimalStyle decimalStyle) {

		// Prints only the year, four digits minimum, in the locale's digits.
		return DateTimeFormatter.ofPattern(
						"uuuu",
						locale)
				.withDecimalStyle(decimalStyle);
	}

	/**
	 * Input acts only while the whole parent chain is shown and the effective visibility is
	 * visible.
	 */
	private boolean isInteractive() {

		return isChainShown()
				&& effectiveVisibility().isVisible();
	}

	void setObserver(
			DateSelectorAction newObserver) {

		observer =
				Objects.requireNonNull(
						newObserver,
						"newObserver");
	}

	/**
	 * Sets the value directly without posting a selection action or consulting the observer;
	 * returns VALUE_CHANGED on change, CHANGED when only typed text was dropped, otherwise NONE.
	 */
	Outcome updateValue(
			DateSelectorValue newValue) {

		assertHostAccess();

		DateSelectorValue checkedValue =
				Objects.requireNonNull(
						newValue,
						"newValue");

		PartialDate newPartial =
				PartialDate.ofValue(
						checkedValue);

		boolean wasEditing = typedLength > 0;

		typedLength = 0;

		if (committedValue.equals(newPartial)) {

			if (wasEditing) {

				refreshDisplayText();
			}

			return wasEditing
					? CHANGED
					: Outcome.NONE;
		}

		committedValue = newPartial;

		currentInput = checkedValue;

		if (newPartial.hasDate()) {

			pickerDate = newPartial.getEarliest();
		}

		refreshDisplayText();

		return Outcome.VALUE_CHANGED;
	}

	public static DateSelectorBuilder create(
			SemanticId id,
			String name,
			DateRange range,
			DateSelectorValue initialValue,
			LocalDate initialPickerDate,
			Locale locale) {

		// Exact-day builder: the partial initial value slot is null and precision is EXACT_DAY.
		return new DateSelectorBuilder(
				id,
				name,
				range,
				initialValue,
				null,
				initialPickerDate,
				locale,
				DatePrecision.EXACT_DAY);
	}

	public static DateSelectorBuilder create(
			SemanticId id,
			String name,
			DateRange range,
			PartialDate initialValue,
			LocalDate initialPickerDate,
			Locale locale,
			DatePrecision permittedPrecision) {

		// The partial value is checked for null here, and the exact-value slot is passed as null.
		PartialDate checkedValue =
				Objects.requireNonNull(
						initialValue,
						"initialValue");

		return new DateSelectorBuilder(
				id,
				name,
				range,
				null,
				checkedValue,
				initialPickerDate,
				locale,
				permittedPrecision);
	}
}
