/*
 * Describes an editable text field used as a search box, reusing the shared TextFieldDesign
 * properties. validate checks the name and the initial text length, build configures width, length
 * limit, placeholder and callbacks, and applyState pushes only placeholder changes to a live
 * field.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.function.Consumer;

/**
 * Build-time definition of {@link TextField}.
 */
public final class SearchBox extends ControlDesign {

	/** Singleton design. */
	public static final SearchBox INSTANCE = new SearchBox();

	private SearchBox() {
		super("search-box", TextField.class, 0, 0, withCommonProperties(TextFieldDesign.TEXT,
			TextFieldDesign.WIDTH, TextFieldDesign.MAXIMUM_LENGTH, TextFieldDesign.ON_EDIT,
			TextFieldDesign.ON_COMMIT, TextFieldDesign.PLACEHOLDER));
	}

	@Override
	protected void validate(BuildContext context) {
		context.require(!context.getName().isBlank(), "name",
			"search-box requires an accessible name");
		String text = context.getString(TextFieldDesign.TEXT);
		// The maximum length is read as a Long; text of 5 characters with a maximum of 4 fails,
		// while 4 with 4 passes.
		long maximumLength = (Long) context.get(TextFieldDesign.MAXIMUM_LENGTH);
		context.require(text.length() <= maximumLength, "text", "initial text exceeds maximum length");
	}

	protected TextField buildSearchBox(BuildContext<TextField> context, List<?> children) {
		SemanticId semanticId = context.getSemanticId();
		String name = context.getName();
		Alignment alignment = context.getAlignment();
		TextFieldBuilder builder = TextField.builder(semanticId, name, context.getString(TextFieldDesign.TEXT));
		builder.markEditable();
		int width = context.get(TextFieldDesign.WIDTH).intValue();
		int maximumLength = context.get(TextFieldDesign.MAXIMUM_LENGTH).intValue();
		// A width of zero or less leaves the builder's own width.
		if (width > 0) {
			builder.setWidth(width);
		}
		// Unlike width, the length limit is always passed, narrowed to int.
		builder.setMaximumLength(maximumLength);
		builder.setAlignment(alignment);
		builder.setPlaceholder(context.getString(TextFieldDesign.PLACEHOLDER));
		Consumer onEdit = context.get(TextFieldDesign.ON_EDIT);
		// Default callbacks are detected by TextFieldDesign.isDefaultCallback and not bound; the
		// method reference adapts the raw Consumer to the builder's handler type.
		if (!TextFieldDesign.isDefaultCallback(onEdit)) {
			builder.setEditHandler(onEdit::accept);
		}
		Consumer onCommit = context.get(TextFieldDesign.ON_COMMIT);
		if (!TextFieldDesign.isDefaultCallback(onCommit)) {
			builder.setCommitHandler(onCommit::accept);
		}
		return builder.build();
	}

	protected void applyState(TextField textField, BoundNode<TextField> state) {
		// TEXT is consumed without being written to the field, so an existing field keeps its
		// current text and only the placeholder is updated.
		state.consume(TextFieldDesign.TEXT);
		if (state.has(TextFieldDesign.PLACEHOLDER)) {
			textField.setPlaceholder(state.batch(),
				TextSource.of(state.getString(TextFieldDesign.PLACEHOLDER)));
		}
	}

	@Override
	protected void applyState(Object control, BoundNode state) {
		applyState((TextField) control, state);
	}

	@Override
	protected Object build(BuildContext context, List children) {
		return buildSearchBox(context, children);
	}
}
