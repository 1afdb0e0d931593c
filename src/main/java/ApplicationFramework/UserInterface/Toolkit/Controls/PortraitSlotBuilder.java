package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builds a portrait slot.
 */
public final class PortraitSlotBuilder {
	/**
	 * The associated semantic id.
	 */
	private final SemanticId semanticId;
	/**
	 * The semantic label.
	 */
	private final String semanticName;
	/**
	 * The optional initial image reference.
	 */
	private ImageSource value;
	/**
	 * The default fit.
	 */
	private Alignment defaultFit = Alignment.DEFAULT;
	/**
	 * The value-producing factory.
	 */
	private ControlSkinInstance<PortraitSlotView> valueFactory;
	/**
	 * Whether this builder can produce an element.
	 */
	private boolean buildable = true;
	
	/**
	 * Creates the builder
	 *
	 * @param semanticId    the associated semantic id
	 * @param semanticName the semantic label
	 */
	PortraitSlotBuilder(SemanticId semanticId, String semanticName) {
		// Id and name must be non-null, but a blank name is accepted here.
		this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
		this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
	}
	
	/**
	 * Sets the image reference.
	 *
	 * @param value the image reference
	 *
	 * @return this builder
	 */
	public PortraitSlotBuilder withValue(ImageSource value) {
		ensureBuildable();
		// Null is rejected. Leaving the value unset builds a slot with no image.
		this.value = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Sets the default fit.
	 *
	 * @param value the fit
	 *
	 * @return this builder
	 */
	public PortraitSlotBuilder withDefaultFit(Alignment value) {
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
	public PortraitSlotBuilder withValueFactory(ControlSkinInstance<PortraitSlotView> value) {
		ensureBuildable();
		// If no factory is set, null is passed on to the slot.
		valueFactory = Objects.requireNonNull(value, "value");
		return this;
	}
	
	/**
	 * Builds the slot.
	 *
	 * @return the slot
	 */
	public PortraitSlot build() {
		ensureBuildable();
		// The builder is closed before the slot is constructed. A second build or any setter call
		// afterwards throws, even if that constructor failed.
		buildable = false;
		return new PortraitSlot(semanticId, semanticName, value, defaultFit, valueFactory);
	}
	
	/**
	 * Validates that this builder is still active.
	 */
	private void ensureBuildable() {
		// Guards every setter and build once the first build has started.
		if (!buildable)
			throw new IllegalStateException("a portrait slot builder builds once");
	}
}
