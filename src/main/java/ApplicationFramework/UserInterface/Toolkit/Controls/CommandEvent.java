package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * A tool panel's share of its dock edge changed.
 *
 * @param edge the dock edge the panel sits on
 * @param panel the panel's id
 * @param before the share before the change
 * @param after the share after the change
 */
public record CommandEvent(DockSide edge, SemanticId panel, int before, int after) {
}
