package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * A tab strip's selected tab changed, or the selected tab was picked again.
 *
 * @param previous the tab selected before
 * @param selected the tab selected now
 */
public record TabSelectionEvent(SemanticId previous, SemanticId selected) {
}
