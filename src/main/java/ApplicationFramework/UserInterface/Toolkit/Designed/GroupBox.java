/*
 * Describes a group box that wraps exactly one child and shows a title above it. buildControl
 * picks one of two builders depending on whether an accessible name is set. applyState changes
 * only the title after the control has been built.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * A grouping around exactly one child, with a title as caption. Without an accessible name the
 * group is built from its identifier alone.
 */
public final class GroupBox extends ControlDesign<ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox> {
	/**
	 * Caption text; its default is the empty text.
	 */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox, TextValue> TITLE = Property.define("title", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Title", "Caption above the group.");
	public static final GroupBox INSTANCE = new GroupBox();

	private GroupBox() {
		// The child range 1 to 1 requires exactly one child, taken as the group's content.
		super("group-box", ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox.class, 1, 1, withCommonProperties(TITLE));
	}

	/**
	 * There is no validate override here, so an empty name reaches this method and selects the
	 * identifier-only builder.
	 */
	@Override
	protected
	ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox buildControl(
		BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox> context, List<?> children
	) {
		List<BaseControl> visuals = copyControls(children);
		SemanticId id = context.getId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		BaseControl single = visuals.getFirst();
		String title = context.getText(TITLE);
		// The test is isEmpty, not isBlank: a name of spaces still uses the labelled builder.
		GroupBoxBuilder builder = name.isEmpty()
			? ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox.builderWithId(
			id, single
		)
			: ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox.builderWithLabel(
			id, name, single
		);
		builder.withTitleText(title);
		builder.withDecoration(alignment);
		return builder.build();
	}

	@Override
	protected
	void applyState(
		ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox control, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox> instance
	) {
		// Title is the only property applied after building. Any other changed property is left as
		// built.
		if (!instance.isChanged(TITLE)) {
			return;
		}
		control.setTitle(
			instance.getBatch(), TextSource.of(
				instance.getText(TITLE)
			)
		);
	}
}
