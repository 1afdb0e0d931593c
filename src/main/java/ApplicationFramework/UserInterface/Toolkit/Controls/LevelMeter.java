package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

public final class LevelMeter extends BaseControl {
	public static final SkinFamily<LevelMeterView> LEVEL_METER_TYPE = new SkinFamily<>(
			"levelMeter",
			LevelMeter.class,
			LevelMeterView.class,
			LevelMeterView::new
	);

	/**
	 * Levels are counted in ten-thousandths of capacity, so 10000 is full and 2500 is a quarter.
	 */
	public static final int MAX_LEVEL = 10000;

	/**
	 * Above {@code 70%} a meter is drawn with theme token {@link ThemeTokens#heapMiddle}.
	 */
	static final int MID_THRESHOLD = 7000;

	/**
	 * Above {@code 90%} a meter is drawn with theme token {@link ThemeTokens#heapHigh}.
	 */
	static final int HIGH_THRESHOLD = 9000;
	/**
	 * Above 95% isCritical reports true. This threshold has no effect on the fill colour.
	 */
	static final int CRITICAL_THRESHOLD = 9500;

	/**
	 * Actions offered only when a command is attached.
	 */
	private static final Set<SemanticRole> ENABLED_SEMANTICS = Set.of(
			SemanticRole.ACTIVATE,
			SemanticRole.FOCUS
	);
	/**
	 * A meter without a command offers no semantic actions.
	 */
	private static final Set<SemanticRole> DISABLED_SEMANTICS = Set.of();
	private final String label;
	private final ActionHandler source;
	String reading;
	String detail;
	int level;
	private boolean pressed;

	public LevelMeter(SemanticId semanticId, String label) {
		this(new LevelMeterSpec(semanticId, label));
	}

	LevelMeter(LevelMeterSpec spec) {
		super(spec.semanticId, spec.text, spec.style, spec.layout);

		registerSkinFamily(LEVEL_METER_TYPE);

		this.label = spec.label;
		this.source = spec.command;
		this.reading = spec.reading;
		this.detail = spec.detail;
		this.level = spec.level;
	}

	public static LevelMeterSpec newBuilder(SemanticId semanticId, String label) {
		return new LevelMeterSpec(
				semanticId,
				label
		);
	}

	/**
	 * Converts a {@code 0.0}–{@code 1.0} ratio into a level, rounding to the nearest level.
	 */
	public static int toLevel(float ratio) {
		// Rejects NaN, both infinities and anything outside 0..1 before any rounding.
		if (!Float.isFinite(ratio) || ratio < 0.0f || ratio > 1.0f) {
			throw new IllegalArgumentException("a meter's ratio lies between zero and one");
		}

		// For example, 0.75f gives 7500 and 1.0f gives MAX_LEVEL.
		return Math.round(ratio * MAX_LEVEL);
	}

	/**
	 * Selects the fill colour a level draws with, banding it by threshold.
	 */
	static ArgbColor levelColor(Theme theme, int level) {
		// The comparisons are strict, so exactly 9000 is still middle and exactly 7000 is still
		// low.
		if (level > HIGH_THRESHOLD) {
			return theme.get(ThemeTokens.heapHigh);
		}

		if (level > MID_THRESHOLD) {
			return theme.get(ThemeTokens.heapMiddle);
		}

		return theme.get(ThemeTokens.heapLow);
	}

	/**
	 * Maps a level (0..10000) onto the range 0..value.
	 */
	static int scale(int value, int level) {
		// The long product avoids int overflow, and adding MAX_LEVEL / 2 rounds to nearest. For
		// example, scale(200, 3333) = (666600 + 5000) / 10000 = 67. The min caps the result at
		// value when level exceeds MAX_LEVEL.
		return (int) Math.min(value, ((long) value * level + MAX_LEVEL / 2) / MAX_LEVEL);
	}

	@Override
	protected SkinFamily<?> getSkinFamily() {
		return LEVEL_METER_TYPE;
	}

	public String getMeterLabel() {
		assertHostAccess();
		return this.label;
	}

	public String getReading() {
		assertHostAccess();
		return this.reading;
	}

	/**
	 * The secondary line that qualifies the reading.
	 */
	public String getDetail() {
		assertHostAccess();
		return this.detail;
	}

	/**
	 * The level as a number of ten-thousandths of the capacity
	 */
	public int getLevel() {
		assertHostAccess();
		return this.level;
	}

	/**
	 * Whether this meter's level lies above the critical threshold.
	 */
	boolean isCritical() {
		assertHostAccess();
		return this.level > CRITICAL_THRESHOLD;
	}

	/**
	 * Whether the meter is pressed.
	 */
	boolean isPressedState() {
		assertHostAccess();
		return this.pressed;
	}

	/**
	 * Whether a command is attached to this meter.
	 */
	public boolean hasCommand() {
		// A null command is what marks a meter as display-only.
		return this.source != null;
	}

	/**
	 * Updates the reading, the detail line and the level a meter shows.
	 * @param replacementReading The reading the gauge shows
	 * @param replacementDetail The line that qualifies the reading
	 * @param newLevel The fill bar's portion of capacity, from {@code 0} (empty) to {@link #MAX_LEVEL} (full)
	 * @return An awaitable handle for the request.
	 */
	public UiFuture<Long> updateReading(CharSequence replacementReading, CharSequence replacementDetail, int newLevel) {
		LevelMeterUpdate operation = this.newUpdate(replacementReading, replacementDetail, newLevel);

		// The write is keyed by this meter's semantic id plus ".reading".
		return this.scheduleWrite(getSemanticId() + ".reading", operation);
	}

	/**
	 * Schedules the same reading update as {@link #updateReading(CharSequence, CharSequence, int)} within
	 * the given batch.
	 */
	public void updateReadingBatch(UiBatch batch, CharSequence replacementReading, CharSequence replacementDetail, int newLevel) {
		UiBatch checkedBatch = Objects.requireNonNull(
				batch,
				"batch"
		);

		LevelMeterUpdate operation = this.newUpdate(replacementReading, replacementDetail, newLevel);

		this.writeInBatch(checkedBatch, getSemanticId() + ".reading", operation);
	}

	/**
	 * Whether a meter is interactable.
	 */
	@Override
	public boolean acceptsInput() {
		// Input is accepted only when a command is attached and the control chain is shown.
		return hasCommand() && isChainShown();
	}

	/**
	 * The pointer shape depends on whether a command is attached.
	 */
	@Override
	public ControlPointerShape getSemanticRole() {
		if (!hasCommand()) {
			return ControlPointerShape.ORDINARY;
		}

		return ControlPointerShape.ACTIONABLE;
	}


	@Override
	protected Outcome onHoverAt(int localX, int localY) {
		return setPressed(true);
	}

	@Override
	protected Outcome onPointerHeldAt(int local, int height, boolean activate) {
		return setPressed(activate);
	}

	@Override
	protected Outcome onHoverEnd() {
		return setPressed(false);
	}

	@Override
	protected Outcome onPointerMoved(int localX, int localY) {
		if (hasCommand() && isChainShown()) {
			// The host's outcome is combined with the outcome of posting the command.
			return getHostOutcome().combine(this.writeAndGetTimestamp("pointer"));
		}

		return Outcome.NONE;
	}

	@Override
	protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event) {
		return this.activateFromKeyboard();
	}

	@Override
	protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event) {
		return this.activateFromKeyboard();
	}

	@Override
	protected Outcome onSemanticAction(Identified command) {
		Identified checked = Objects.requireNonNull(
				command,
				"command"
		);

		// Only a BlurCommand runs the attached command; every other command goes to the base
		// class.
		if (!(checked instanceof BlurCommand)) {
			return super.onSemanticAction(checked);
		}

		return this.writeAndGetTimestamp("semantic");
	}

	/**
	 * Describes the meter for assistive technology: its progress values and a description
	 * made of its label, reading and detail.
	 */
	@Override
	protected SemanticsNode createSemanticNode() {
		SemanticsBuilder properties = SemanticPropertyMap.builder();

		properties.put(
				SemanticProperties.indeterminate,
				false
		);

		// Widened to long because the progress properties are stored as long.
		long value = this.level;

		properties.put(
				SemanticProperties.progressCompleted,
				value
		);
		properties.put(
				SemanticProperties.progressMaximum,
				(long) MAX_LEVEL
		);

		String description = this.buildDescription();

		// When label, reading and detail are all blank, no description property is set.
		if (!description.isEmpty()) {
			properties.put(
					SemanticProperties.description,
					description
			);
		}

		SemanticPropertyMap semanticProperties = properties.build();

		SemanticId ownerId = this.getSemanticId();
		String name = this.getLabel();
		boolean visible = this.isChainShown();

		// With a command the node is a button offering activate and focus; without one it is a
		// meter with no actions.
		if (this.hasCommand()) {
			return new SemanticsNode(
					ownerId,
					Role.BUTTON,
					name,
					visible,
					semanticProperties,
					ENABLED_SEMANTICS
			);
		}

		return new SemanticsNode(
				ownerId,
				Role.METER,
				name,
				visible,
				semanticProperties,
				DISABLED_SEMANTICS
		);
	}

	private String buildDescription() {
		StringBuilder builder = new StringBuilder();

		appendPart(
				builder,
				this.label
		);
		appendPart(
				builder,
				this.reading
		);
		appendPart(
				builder,
				this.detail
		);

		return builder.toString();
	}

	private static void appendPart(StringBuilder builder, String part) {
		// Blank parts are skipped and the rest are stripped and joined with ", ". For example,
		// "CPU", " 42% ", "" gives "CPU, 42%". The part must be non-null.
		if (part.isBlank()) {
			return;
		}

		if (!builder.isEmpty()) {
			builder.append(", ");
		}

		builder.append(part.strip());
	}

	/**
	 * Both texts and the level are validated here, so a bad argument throws before anything is
	 * scheduled or batched.
	 */
	private LevelMeterUpdate newUpdate(CharSequence replacementReading, CharSequence replacementDetail, int newLevel) {
		CharSequence readingText = Objects.requireNonNull(
				replacementReading,
				"replacementReading"
		);
		CharSequence detailText = Objects.requireNonNull(
				replacementDetail,
				"replacementDetail"
		);
		int checkedLevel = checkLevel(newLevel);

		String readingString = readingText.toString();
		String detailString = detailText.toString();

		return new LevelMeterUpdate(
				this,
				readingString,
				detailString,
				checkedLevel
		);
	}

	private static int checkLevel(int level) {
		if (level < 0 || level > MAX_LEVEL) {
			throw new IllegalArgumentException("a meter's level lies between 0 and 10000");
		}

		return level;
	}

	/**
	 * Runs the attached command on a key or pointer action when the meter accepts input.
	 */
	private ActionResult activateFromKeyboard() {
		if (this.hasCommand() && isChainShown()) {
			return ActionResult.of(this.writeAndGetTimestamp("keyboard"));
		}

		return ActionResult.none();
	}

	/**
	 * Posts the attached command as a task keyed by the triggering input.
	 */
	private Outcome writeAndGetTimestamp(String name) {
		// Rechecked here because onSemanticAction calls this without checking first.
		if (!this.hasCommand() || !isChainShown()) {
			return Outcome.NONE;
		}

		EmptyRecord environment = new EmptyRecord();
		LevelMeterActivation snapshot = new LevelMeterActivation(
				this.source,
				environment
		);

		String key = "levelMeter:" + name;
		long capacity = 1L;

		this.postDiagnosticTask(
				key,
				capacity,
				snapshot
		);

		return Outcome.HANDLED;
	}

	private Outcome setPressed(boolean next) {
		// Returning NONE for an unchanged state avoids a needless repaint.
		if (this.pressed == next) {
			return Outcome.NONE;
		}

		this.pressed = next;

		return Outcome.REPAINT;
	}

}
