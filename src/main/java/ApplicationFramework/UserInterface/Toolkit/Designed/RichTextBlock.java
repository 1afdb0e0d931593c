/*
 * Describes a read-only styled text block with two properties, its text and a whole-block bold
 * flag. Both build and applyState route the text through styleText, so the initial control and
 * later updates produce the same styling.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlockBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.FontWeight;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledText;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.StyledTextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTone;

import java.util.List;

/**
 * Build-time definition of {@link ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock}.
 */
public final class RichTextBlock extends ControlDesign {

	/** Rich text content. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock, TextValue> textKey =
		Property.create("text", ValueType.COLOR, Defaults.EMPTY, "Appearance", "Text",
			"Initial text.");

	/** Whole-block bold styling. */
	public static final Property<ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock, Boolean> boldKey =
		Property.create("bold", ValueType.BOOLEAN, Boolean.FALSE, "Appearance", "Bold",
			"Use bold text.");

	/** Singleton design. */
	public static final RichTextBlock INSTANCE = new RichTextBlock();

	private RichTextBlock() {
		super("rich-text-block", ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock.class, 0,
			0, withCommonProperties(textKey, boldKey));
	}

	protected ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock
		buildRichText(BuildContext<ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock>
				context, List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		StyledText text = styleText(context.getString(textKey), context.get(boldKey));
		// A blank name selects the builder overload without a name; otherwise the name is passed
		// along.
		RichTextBlockBuilder builder = name.isBlank()
			? ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock.createBuilder(semanticId)
			: ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock.createBuilder(semanticId, name);
		builder.setText(text);
		builder.setAlignment(alignment);
		return builder.build();
	}

	protected void applyState(ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock control,
			BoundNode<ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock> state) {
		// Updates only when text is in the bound state; bold is read alongside it, so bold is
		// re-applied only together with text.
		if (!state.has(textKey)) {
			return;
		}
		control.applyText(state.batch(), styleText(state.getString(textKey), state.getValue(boldKey)));
	}

	/**
	 * Bold styles the whole range: for "Hi" it applies BOLD from 0 to 2; with bold false the text
	 * stays unstyled, and empty text skips applyStyle since the range would be empty.
	 */
	private static StyledText styleText(String text, boolean bold) {
		StyledTextBuilder builder = StyledText.builder(text);
		int length = text.length();
		if (bold && length > 0) {
			builder.applyStyle(0, length, FontWeight.BOLD, TextTone.DEFAULT);
		}
		return builder.build();
	}

	/**
	 * Raw-typed bridge that casts to the rich text control and delegates.
	 */
	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock) control, state);
	}

	/**
	 * Raw-typed entry point delegating to buildRichText.
	 */
	@Override
	protected Object build(BuildContext context, List children) {
		return buildRichText(context, children);
	}
}
