/*
 * Checks the builder's editors and derives the construction state from them: a TextDiff sized by
 * both documents' lengths when changes were given, and a horizontal split pane with the before
 * editor and the after editor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/** Construction record that pairs the two editors in a split pane and captures an optional initial diff. */
final class CodeDifferenceConfig
{
	final SemanticId semanticId;
	final String name;
	final CodeEditor before;
	final CodeEditor after;
	final HorizontalSplitPane panes;
	final TextDiff difference;
	CodeDifferenceConfig(CodeDifferenceBuilder builder)
	{
		semanticId = builder.semanticId;
		name = builder.name;
		before = builder.beforeEditor;
		after = builder.afterEditor;
		// Identity comparison: one editor cannot serve as both panes.
		if (before == after)
			throw new IllegalArgumentException("a difference requires two distinct code editors");
		before.checkAvailableForDifference();
		after.checkAvailableForDifference();
		long leftLength = before.getDocumentLength();
		long rightLength = after.getDocumentLength();
		// Null differences mean no initial diff, but an empty list still builds a TextDiff.
		difference = builder.differences == null ? null : new TextDiff(leftLength, rightLength, builder.differences);
		SplitPaneBuilder bounds = HorizontalSplitPane.builder(semanticId.appendPrivate("panes"), name, before, after);
		bounds.setRequestedDividerPosition(0);
		bounds.setKeyboardChange(10);
		panes = bounds.build();
	}
}
