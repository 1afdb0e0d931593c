package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builds a button consuming one concrete child.
 *
 * <p>The activatable flag defaults to {@code true} and can later be changed through
 * {@link ProgressButton}.
 * </p>
 */
public final class ProgressButtonBuilder {
	/**
	 * The associated semantic id.
	 */
	final SemanticId semanticId;
	/**
	 * The semantic label.
	 */
	final String semanticName;
	/**
	 * The mandatory content child.
	 */
	final BaseControl content;
	/**
	 * The pointer and keyboard activation policy.
	 */
	boolean activatable = true;
	/**
	 * The default fit.
	 */
	Alignment defaultFit = Alignment.DEFAULT;
	/**
	 * The value-producing factory.
	 */
	ControlSkinInstance<ProgressButtonView> valueFactory;
	/**
	 * The optional activation handler.
	 */
	ActionHandler action;
	/**
	 * Set to false by build. After that, every setter and build throw IllegalStateException.
	 */
	private boolean buildable = true;
	
	/**
	 * Creates the builder
	 *
	 * @param semanticId    the associated semantic id
	 * @param semanticName the semantic label
	 * @param content       the content child
	 */
	ProgressButtonBuilder(SemanticId semanticId, String semanticName, BaseControl content) {
		// These checks happen only here. The button's constructor reads these package-private
		// fields directly without checking them again.
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
		this.content = Objects.requireNonNull(content, "content");
	}
	
	/**
	 * Sets the activation policy.
	 *
	 * @param value {@code true} for an active button
	 *
	 * @return this builder
	 */
	public ProgressButtonBuilder withActivatable(boolean value) {
		ensureBuildable();
		// A boolean needs no null check. The flag defaults to true.
		activatable = value;
		return this;
	}
	
	/**
	 * Sets the default fit.
	 *
	 * @param value the fit
	 *
	 * @return this builder
	 */
	public ProgressButtonBuilder withDefaultFit(Alignment value) {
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
	public ProgressButtonBuilder withValueFactory(ControlSkinInstance<ProgressButtonView> value) {
		ensureBuildable();
		valueFactory = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the activation handler.
	 *
	 * @param value the activation handler
	 *
	 * @return this builder
	 */
	public ProgressButtonBuilder withAction(ActionHandler value) {
		ensureBuildable();
		// Null is rejected. To build a button with no handler, leave this unset, and activation
		// then does nothing.
		action = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Builds the button.
	 *
	 * @return the button
	 */
	public ProgressButton build() {
		ensureBuildable();
		// The builder is closed before the button reads its fields. A constructor that throws
		// still leaves the builder unusable, and nothing can change the fields after a build.
		buildable = false;
		return new ProgressButton(this);
	}
	
	/**
	 * Validates that this builder is still active.
	 */
	private void ensureBuildable() {
		if (!buildable)
			throw new IllegalStateException("a progress button builder builds once");
	}
}
