/*
 * Describes a plain-text editor that has no children and is configured with initial text, a
 * maximum length and placeholder text. validate runs on the context before buildControl and
 * rejects a missing name or initial text that is too long. buildControl passes the text as a
 * TextDocument together with the limit and placeholder. After building, applyState writes only
 * placeholder changes.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;

/**
 * Design for the plain-text editor: initial text, maximum length and placeholder.
 *
 * <p>The initial text must already fit within the declared maximum length.
 */
public final class PlainTextEditor extends ControlDesign<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor> {
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor, TextValue> TEXT = Property.define(
		"text", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Text",
		"Initial text."
	);
	/**
	 * Lengths run from 1 to Integer.MAX_VALUE, so the long value always fits in an int when cast.
	 */
	private static final ValueType<Long> LENGTH_RANGE = RangeType.of(1L, Integer.MAX_VALUE);
	/**
	 * The default of 4096 characters applies when no maximum length is declared.
	 */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor, Long> MAXIMUM_LENGTH = Property.define(
		"maximum-length", LENGTH_RANGE, 4096L, "Behaviour",
		"Maximum length", "Initial maximum length."
	);
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor, TextValue> PLACEHOLDER = Property.define(
		"placeholder", ValueType.COLOR, Defaults.EMPTY_TEXT, "Appearance", "Placeholder",
		"Hint while the text is empty."
	);
	private static final SchemaMigration CHILD_RULE = new ProgressVariant(1L);
	public static final PlainTextEditor INSTANCE = new PlainTextEditor();

	private PlainTextEditor() {
		// Minimum and maximum child counts of 0 mean the editor accepts no children.
		super(
			"plain-text-editor", ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor.class, 0,
			0, withCommonProperties(TEXT, MAXIMUM_LENGTH, PLACEHOLDER)
		);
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
	void validate(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor> context) {
		// An editor has no visible label of its own here, so the name is required.
		context.require(
			!context.getName().isBlank(), "name",
			"plain-text-editor requires an accessible name"
		);
		String text = context.getText(TEXT);
		long cap = context.get(MAXIMUM_LENGTH);
		// Checked against the configured maximum. For example, a 5000-character initial text with
		// the default 4096 fails, while 4096 characters pass.
		context.require(
			text.length() <= cap, "text",
			"initial text exceeds maximum length"
		);
	}

	@Override
	protected
	ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor buildControl(
		BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor> context, List<?> children
	) {
		SemanticId id = context.getId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		String text = context.getText(TEXT);
		PlainTextEditorBuilder builder = ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor.builder(
			id, name, new TextDocument(
				text
			)
		);
		// This cast is lossless because LENGTH_RANGE caps the value at Integer.MAX_VALUE.
		builder.setLimits((int) context.get(MAXIMUM_LENGTH).longValue());
		builder.setFontSettings(alignment);
		builder.setContentText(context.getText(PLACEHOLDER));
		return builder.build();
	}

	@Override
	protected
	void applyState(
		ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor control, BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor> instance
	) {
		// TEXT is acknowledged rather than written, so changing the text after building does not
		// replace what the editor holds.
		instance.acknowledge(TEXT);
		// The placeholder is the only property written to a built editor, and only when it
		// changed.
		if (instance.isChanged(PLACEHOLDER)) {
			control.setPlaceholderInBatch(
				instance.getBatch(),
				TextSource.of(
					instance.getText(PLACEHOLDER)
				)
			);
		}
	}
}
