/*
 * Describes a form field: a text label above exactly one child input, plus an error part and a
 * description part that exists only when a description is given. buildControl assembles the
 * control from the build context. applyState later pushes label and description text changes and
 * the derived accessible names into an existing control through the node's batch. validate runs on
 * the context before building and rejects a field that has neither a name nor label text, or that
 * wraps another form field.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.FormFieldBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabelBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.UiBatch;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.List;

/**
 * A label above its single input, with an error line and, when given, a description under the
 * input. Without an accessible name the label text names the field.
 */
public final class FormField extends ControlDesign<ApplicationFramework.UserInterface.Toolkit.Controls.FormField> {
	/**
	 * Label text; when the field has no name of its own, it also supplies the accessible name.
	 */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.FormField, TextValue> LABEL = Property.define("text", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Label", "Label preceding the input.");
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.FormField, TextValue> DESCRIPTION = Property.define("description", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Description",
	                                                                                                                  "D369: a line under the input that says more about it; none unless given.");
	private static final SchemaMigration CHILD_RULE = new ProgressVariant(1L);
	public static final FormField INSTANCE = new FormField();

	private FormField() {
		// The child range 1 to 1 means exactly one child, which becomes the field's input.
		super("form-field", ApplicationFramework.UserInterface.Toolkit.Controls.FormField.class, 1, 1, withCommonProperties(LABEL, DESCRIPTION));
	}

	@Override
	public long getVersion() {
		return 2;
	}

	@Override
	protected
	List<SchemaMigration> getPrerequisites() {
		return List.of(CHILD_RULE);
	}

	@Override
	protected
	void validate(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.FormField> context) {
		// getNameOrText falls back to the label text. A field with no name and a blank label is
		// rejected.
		context.require(
			!context.getNameOrText(LABEL).isBlank(), "name",
			"form-field requires a name or label text"
		);
		// Only the first child is checked, which is enough because the field takes exactly one.
		context.require(
			!context.getNode().getChildren().getFirst().getType().equals(
				"form-field"
			), "",
			"a form field cannot wrap another form field"
		);
	}

	@Override
	protected
	List<String> getAliases(String selector) {
		// Each part gets its own selector. A field selected as "email" also answers to
		// "email.label", "email.error" and "email.description".
		return List.of(
			selector + ".label", selector + ".error", selector + ".description"
		);
	}

	@Override
	protected
	ApplicationFramework.UserInterface.Toolkit.Controls.FormField buildControl(
		BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.FormField> context, List<?> children
	) {
		List<BaseControl> visuals = copyControls(children);
		SemanticId id = context.getId();
		String name = context.getNameOrText(LABEL);
		Alignment alignment = context.getAlignment();
		SemanticId labelId = context.getPartId("label");
		SemanticId errorId = context.getPartId("error");
		// The label's name is the field name plus " label", so a field named "Email" gets a label
		// named "Email label".
		TextLabel label = TextLabel.builder(
			labelId, name + " label", TextSource.of(context.getText(LABEL))
		).build();
		// The single child becomes the input. The error part is created from errorId alone, with
		// no text set here.
		FormFieldBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.FormField.create(
			id, name, visuals.getFirst(), errorId
		);
		builder.label(label);
		// The description control exists only when DESCRIPTION differs from the default at build.
		// applyState writes the description only to a control that exists.
		if (!context.get(DESCRIPTION).equals(Defaults.EMPTY_TEXT)) {
			TextLabelBuilder description = TextLabel.builder(
				context.getPartId("description"), TextSource.of(context.getText(DESCRIPTION))
			);
			description.setForeground(ThemeTokens.captionFont);
			description.setBackground(ThemeTokens.muted);
			builder.description(description.build());
		}
		builder.alignment(alignment);
		return builder.build();
	}

	@Override
	protected
	void applyState(
		ApplicationFramework.UserInterface.Toolkit.Controls.FormField control, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.FormField> instance
	) {
		boolean labelChanged = instance.isChanged(LABEL);
		boolean descriptionChanged = instance.isChanged(DESCRIPTION);
		boolean labelModeChanged = instance.isChanged(Defaults.NAME);
		// Nothing is written unless the label, the description or the name changed.
		if (!labelChanged && !descriptionChanged && !labelModeChanged) {
			return;
		}
		UiBatch batch = instance.getBatch();
		String text = instance.getText(LABEL);
		String names = instance.getName();
		// buildControl always attaches a label, so the label is expected to be present here.
		TextLabel label = control.getLabelControl().orElseThrow();
		if (labelChanged) {
			label.animateText(batch, TextSource.of(text));
		}
		if (descriptionChanged) {
			String description = instance.getText(DESCRIPTION);
			// getTrailing is empty when the field was built without a description. A later
			// description change then writes nothing.
			control.getTrailing().ifPresent(trailing -> trailing.animateText(
				batch, TextSource.of(description)
			));
		}
		// Without an accessible name the label text names the field and its label.
		if (labelModeChanged || names.isEmpty()) {
			// For example, with no name and label text "Email", the field is named "Email" and its
			// label "Email label".
			String accessible = names.isEmpty() ? text : names;
			control.setName(batch, accessible);
			label.setName(batch, accessible + " label");
		}
	}
}
