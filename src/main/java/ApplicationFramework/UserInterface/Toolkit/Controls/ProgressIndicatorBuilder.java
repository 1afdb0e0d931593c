package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builds a progress indicator with a required initial progress value.
 *
 * <p>Indeterminate progress is selected through {@link #withIndeterminate()}.
 * </p>
 */
public final class ProgressIndicatorBuilder {
	/**
	 * The associated semantic id.
	 */
	final SemanticId semanticId;
	/**
	 * The semantic label.
	 */
	final String semanticName;
	/**
	 * The initial progress value.
	 */
	final DeterminateProgress initialProgressValue;
	/**
	 * The default fit.
	 */
	Alignment defaultFit = Alignment.DEFAULT;
	/**
	 * The value-producing factory.
	 */
	ControlSkinInstance<ProgressIndicatorView> valueFactory;
	/**
	 * The shape of the indicator.
	 */
	ProgressIndicatorShape shape = ProgressIndicatorShape.BAR;
	/**
	 * The initial visual state.
	 */
	ProgressState state = ProgressState.RUNNING;
	/**
	 * Whether the indicator is indeterminate.
	 */
	boolean indeterminate;
	/**
	 * Cleared by build. After that, every setter and build throw IllegalStateException.
	 */
	private boolean buildable = true;
	
	/**
	 * Creates the builder
	 *
	 * @param semanticId           the associated semantic id
	 * @param semanticName         the semantic label, not blank
	 * @param initialProgressValue the initial progress value
	 */
	ProgressIndicatorBuilder(SemanticId semanticId, String semanticName, DeterminateProgress initialProgressValue) {
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		// The name must contain a non-whitespace character. A null name throws
		// IllegalArgumentException, not NullPointerException.
		if (semanticName == null || semanticName.isBlank())
			throw new IllegalArgumentException("semanticName must not be blank");
		this.semanticName = semanticName;
		// An initial value is required even when the indicator will be built indeterminate.
		this.initialProgressValue = Objects.requireNonNull(initialProgressValue, "initialProgressValue");
	}
	
	/**
	 * Sets the default fit.
	 *
	 * @param value the fit
	 *
	 * @return this builder
	 */
	public ProgressIndicatorBuilder withDefaultFit(Alignment value) {
		ensureBuildable();
		defaultFit = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the per-instance value-producing factory.
	 *
	 * @param value the value-producing factory
	 *
	 * @return this builder
	 */
	public ProgressIndicatorBuilder withValueFactory(ControlSkinInstance<ProgressIndicatorView> value) {
		ensureBuildable();
		valueFactory = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the shape.
	 *
	 * @param value the shape
	 *
	 * @return this builder
	 */
	public ProgressIndicatorBuilder withShape(ProgressIndicatorShape value) {
		ensureBuildable();
		shape = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the initial visual state.
	 *
	 * @param value the visual state
	 *
	 * @return this builder
	 */
	public ProgressIndicatorBuilder withState(ProgressState value) {
		ensureBuildable();
		state = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Selects indeterminate progress.
	 *
	 * @return this builder
	 */
	public ProgressIndicatorBuilder withIndeterminate() {
		ensureBuildable();
		// No setter on this builder turns this off again. Once called, the indicator is built
		// indeterminate. Without it, the defaults stay: BAR shape, RUNNING state, determinate.
		indeterminate = true;
		return this;
	}
	
	/**
	 * Builds the indicator.
	 *
	 * @return the indicator
	 */
	public ProgressIndicator build() {
		ensureBuildable();
		// The builder is closed before construction, and ProgressIndicator reads the
		// package-private fields from it. A constructor that throws still leaves the builder
		// closed.
		buildable = false;
		return new ProgressIndicator(this);
	}
	
	/**
	 * Validates that this builder is still active.
	 */
	private void ensureBuildable() {
		if (!buildable)
			throw new IllegalStateException("progress-indicator builder is closed");
	}
}
