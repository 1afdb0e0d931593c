package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * The close button of a tab was pressed.
 *
 * @param tabId the tab to close
 */
public record TabCloseEvent(SemanticId tabId) {
}
