/*
 * Describes a separator control with optional label text and an orientation that defaults to
 * horizontal. validate requires a non-blank name; build sets the text only when it differs from
 * the empty default, while applyState writes the text whenever the key is in the bound state.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorOrientation;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorControl;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * Build-time definition of {@link SeparatorControl}.
 */
public final class Separator extends ControlDesign {

	/** Separator label. */
	public static final Property<SeparatorControl, TextValue> textKey =
		Property.create("text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text",
			"Initial text.");

	/** Rule orientation. */
	public static final Property<SeparatorControl, SeparatorOrientation> orientationKey =
		Property.create("orientation", RangeType.ORIENTATION, SeparatorOrientation.HORIZONTAL, "Behaviour",
			"Orientation", "Initial orientation.");

	/** Singleton design. */
	public static final Separator INSTANCE = new Separator();

	private Separator() {
		super("separator", SeparatorControl.class, 0, 0, withCommonProperties(textKey, orientationKey));
	}

	@Override
	protected void validate(BuildContext context) {
		context.require(!context.getName().isBlank(), "name", "separator requires an accessible name");
	}

	protected SeparatorControl buildSeparator(BuildContext<SeparatorControl> context,
			List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		TextValue text = context.get(textKey);
		// The decision uses equals against Defaults.EMPTY on the TextValue, not a string test, so
		// any value not equal to the default is passed through getString.
		boolean txt = !Defaults.EMPTY.equals(text);
		SeparatorOrientation orientation = context.get(orientationKey);
		SeparatorBuilder builder = SeparatorControl.builder(semanticId, name);
		if (txt) {
			builder.setText(context.getString(textKey));
		}
		// Orientation and alignment are always set, even at their defaults.
		builder.setOrientation(orientation);
		builder.setAlignment(alignment);
		return builder.build();
	}

	protected void applyState(SeparatorControl separator, BoundNode<SeparatorControl> state) {
		// Only text is updated on a live separator; orientation changes are not applied here.
		if (!state.has(textKey)) {
			return;
		}
		separator.setText(state.batch(), TextSource.of(state.getString(textKey)));
	}

	/**
	 * Raw-typed bridge casting to SeparatorControl.
	 */
	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((SeparatorControl) control, state);
	}

	@Override
	protected Object build(BuildContext context, List children) {
		return buildSeparator(context, children);
	}
}
