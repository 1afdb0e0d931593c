package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * Fluent builder for {@link TimeSelector} instances. No setter takes {@code null} and the
 * required construction inputs are carried by
 * {@link TimeSelector#builder(SemanticId, String)}'s arguments.
 */
public final class TimeSelectorBuilder
{
	/**
	 * The durable node id passed to {@link TimeSelector#builder}.
	 */
	final SemanticId semanticId;

	/**
	 * The user-facing semantic name passed to {@link TimeSelector#builder}.
	 */
	final String name;

	/**
	 * Precision this selector edits at.
	 */
	TimePrecision precision = TimePrecision.MINUTE;

	/**
	 * Initial value.
	 */
	TimeSelectorValue value = TimeSelectorValue.empty();

	/**
	 * Initial value-change handler.
	 */
	TimeChangeHandler handler = TimeSelector.NO_OP_HANDLER;

	/**
	 * The initial state.
	 */
	Alignment initialState = Alignment.START;

	/**
	 * The installed skin, or {@code null} when none is set.
	 */
	ControlSkinInstance<TimeSelectorAccessor> skin;

	/**
	 * Whether the builder is still open.
	 */
	private boolean open = true;

	/**
	 * Creates a builder through {@link TimeSelector#builder}.
	 *
	 * @param semanticId the durable node id.
	 * @param semanticName the accessibility name, non-blank.
	 */
	TimeSelectorBuilder(final SemanticId semanticId, final String semanticName)
	{
		// The id is required; a null or blank name throws IllegalArgumentException, not
		// NullPointerException.
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");

		if (semanticName == null || semanticName.isBlank())
		{
			throw new IllegalArgumentException("semanticName must not be blank");
		}

		name = semanticName;
	}

	/**
	 * Sets the edit precision.
	 *
	 * @param configuredPrecision the precision.
	 * @return this builder.
	 */
	public TimeSelectorBuilder withPrecision(final TimePrecision configuredPrecision)
	{
		checkOpen();
		precision = Objects.requireNonNull(configuredPrecision, "configuredPrecision");
		return this;
	}

	/**
	 * Sets the initial value, "no time" by default.
	 *
	 * @param configuredValue the initial value, not null.
	 * @return this builder.
	 */
	public TimeSelectorBuilder withValue(final TimeSelectorValue configuredValue)
	{
		checkOpen();
		// The value is checked against the precision only when the selector is constructed, so
		// withValue and withPrecision may come in either order.
		value = Objects.requireNonNull(configuredValue, "configuredValue");
		return this;
	}

	/**
	 * Sets the value-change handler.
	 *
	 * @param handler the handler, not null.
	 * @return this builder.
	 */
	public TimeSelectorBuilder withHandler(final TimeChangeHandler handler)
	{
		checkOpen();
		this.handler = Objects.requireNonNull(handler, "handler");
		return this;
	}

	/**
	 * Sets the initial state.
	 *
	 * @param configuredInitialState the initial state.
	 * @return this builder.
	 */
	public TimeSelectorBuilder withInitialState(final Alignment configuredInitialState)
	{
		checkOpen();
		initialState = Objects.requireNonNull(configuredInitialState, "configuredInitialState");
		return this;
	}

	/**
	 * Installs the skin instance.
	 *
	 * @param configuredSkin the installed skin instance.
	 * @return this builder.
	 */
	public TimeSelectorBuilder withSkin(final ControlSkinInstance<TimeSelectorAccessor> configuredSkin)
	{
		// skin stays null unless set here, and this setter refuses null.
		checkOpen();
		skin = Objects.requireNonNull(configuredSkin, "configuredSkin");
		return this;
	}

	/**
	 * Builds the time selector.
	 *
	 * @return the configured time selector.
	 */
	public TimeSelector build()
	{
		checkOpen();
		// The builder closes before construction, so even a build that throws leaves it unusable;
		// a second build throws IllegalStateException.
		open = false;
		return new TimeSelector(this);
	}

	/**
	 * Fails when the builder has already produced its object.
	 */
	private void checkOpen()
	{
		if (!open)
		{
			throw new IllegalStateException("time-selector builder is closed");
		}
	}
}
