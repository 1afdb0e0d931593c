/*
 * Assembles a split button's parts before the control exists. It derives the menu toggle's id from
 * the control id through PanelRole.MENU and creates the toggle labelled with the menu button name.
 * It fixes the children as the main button followed by the toggle, then validates the semantic ids
 * against the menu items.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;

final class SplitButtonParts {
    final SemanticId id;
    final String name;
    final ContextMenuSpecification specification;
    final Button button;
    final ToggleButton menuToggle;
    final String menuButtonName;
    final List<BaseControl> children;

    SplitButtonParts(SemanticId id, String name, ContextMenuSpecification specification, Button button, String menuButtonName) {
        this.id = id;
        this.name = name;
        this.specification = specification;
        this.button = button;
        this.menuButtonName = menuButtonName;
        SemanticId menuId = PanelRole.MENU.resolveIn(id);
        menuToggle = new ToggleButton(menuId, menuButtonName);
        children = List.of(button, menuToggle);
        SplitButtonControl.validateSemantics(id, name, button.semanticId(), menuId, specification.items());
    }
}
