package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * A hosted fixed-choice cell's selection change, with the source revision it was read against,
 * the cell position and the option selected before and after.
 */
public record FixedChoiceIntent(long revision, long rowIndex, long columnIndex, SemanticId before, SemanticId after) {
}
