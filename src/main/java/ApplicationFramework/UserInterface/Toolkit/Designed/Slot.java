/*
 * Describes a placeholder whose control comes from Java: build returns whatever the bound
 * SlotContent produces, so the default MissingSlotContent makes build throw
 * IllegalArgumentException until content is supplied.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;

import java.util.List;

/**
 * A child control supplied by the application in Java.
 */
public final class Slot extends ControlDesign {

	private static final SlotContent defaultContent = new MissingSlotContent();
	private static final ValueType<SlotContent> contentType =
		ValueType.javaOnly("slot content", SlotContent.class);
	/** Fresh application-owned control supplied by the host application. */
	public static final Property<BaseControl, SlotContent> contentKey =
		Property.createSlot("content", contentType, defaultContent, "Behaviour", "Content",
			"Fresh application control supplied in Java.");

	/** Singleton design. */
	public static final Slot INSTANCE = new Slot();

	private Slot() {
		// Registers the content property through withBaseProperty rather than
		// withCommonProperties.
		super("slot", BaseControl.class, 0, 0, withBaseProperty(contentKey));
	}

	protected BaseControl buildSlot(BuildContext<BaseControl> context, List<?> children) {
		// Calls getContent on each build, so the supplier decides whether a fresh control is made
		// each time.
		return context.get(contentKey).getContent();
	}

	protected void applyState(BaseControl control, BoundNode<BaseControl> state) {
		// Consumes the text key and leaves the control untouched.
		state.consume(Defaults.text);
	}

	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((BaseControl) control, state);
	}

	@Override
	protected Object build(BuildContext context, List children) {
		return buildSlot(context, children);
	}
}
