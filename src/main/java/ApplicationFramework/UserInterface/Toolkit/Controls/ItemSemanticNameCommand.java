package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

/**
 * Sets the retained semantic name of one item of a {@link MenuBarMenu}.
 */
final class ItemSemanticNameCommand extends ControlAction {
    private final MenuBarMenu menu;
    private final SemanticId id;
    private final String name;

    ItemSemanticNameCommand(MenuBarMenu menu, SemanticId id, String name) {
        this.menu = Objects.requireNonNull(menu, "menu");
        this.id = Objects.requireNonNull(id, "id");
        this.name = Objects.requireNonNull(name, "name");
    }

    @Override
    BaseControl getTarget() {
        return menu;
    }

    @Override
    protected Outcome computeResult() {
        String previous = menu.itemSemanticNames.put(id, name);
        return name.equals(previous) ? Outcome.NONE : Outcome.SEMANTICS_CHANGED;
    }
}
