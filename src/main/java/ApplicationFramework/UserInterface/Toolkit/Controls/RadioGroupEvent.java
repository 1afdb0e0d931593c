package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

/**
 * A radio button of a group was selected.
 *
 * @param previous the selection before, possibly empty
 * @param selected the button selected now
 */
public record RadioGroupEvent(RadioGroupSelection previous, SemanticId selected) {
}
